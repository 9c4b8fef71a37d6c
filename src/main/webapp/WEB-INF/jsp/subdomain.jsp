<%@ include file="header.jspf" %>
<%@ page import="org.ow2.petals.tools.webadmin.ui.infra.bean.*,org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession" %>
<logic:present name="subdomainForm" property="subdomainName">
<bean:define id="subdomainName" name="subdomainForm" property="subdomainName" type="java.lang.String"/>
<h1>Subdomain <%= subdomainName %></h1>
<p><a href="ShowEndpoints.do?subdomain=<%= subdomainName %>">Endpoints</a></p>
<ul>
<% DomainLVO domain = AdminSession.getAdminSession(session).getDomain();
   SubdomainLVO subdomain = domain == null ? null : domain.getSubdomain(subdomainName);
   if (subdomain != null) for (ServerLVO server : subdomain.getServers()) { %>
<li><a href="ShowServer.do?subdomain=<%= subdomainName %>&amp;server=<%= server.getName() %>">Server <%= server.getName() %></a></li>
<% } %>
</ul>
</logic:present>
</body></html>
