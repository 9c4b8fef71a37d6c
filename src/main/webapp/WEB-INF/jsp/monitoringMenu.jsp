<%@ include file="header.jspf" %>
<logic:present name="monitoringMenuForm" property="domain">
<h1>Domain <bean:write name="monitoringMenuForm" property="domain.name"/></h1>
<ul>
<logic:iterate id="subdomain" name="monitoringMenuForm" property="domain.subdomains">
<bean:define id="subdomainName" name="subdomain" property="key" type="java.lang.String"/>
<li><a href="ShowSubdomain.do?subdomain=<%= subdomainName %>">Subdomain <%= subdomainName %></a>
<ul>
<logic:iterate id="server" name="subdomain" property="value.servers">
<li><a href="ShowServer.do?subdomain=<%= subdomainName %>&amp;server=<bean:write name="server" property="name"/>">Server <bean:write name="server" property="name"/></a></li>
</logic:iterate>
</ul></li>
</logic:iterate>
</ul>
</logic:present>
</body></html>
