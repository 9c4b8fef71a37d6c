<%@ include file="header.jspf" %>
<logic:present name="adminMenuForm" property="domain">
<h1>Domain <bean:write name="adminMenuForm" property="domain.name"/></h1>
<ul>
<logic:iterate id="subdomain" name="adminMenuForm" property="domain.subdomains">
<bean:define id="subdomainName" name="subdomain" property="key" type="java.lang.String"/>
<li><html:link action="/ShowAdminSubdomain" paramId="subdomain" paramName="subdomainName">Subdomain <bean:write name="subdomainName"/></html:link>
<ul>
<logic:iterate id="server" name="subdomain" property="value.servers">
<li><a href="ShowAdminServer.do?subdomain=<bean:write name="subdomainName"/>&amp;server=<bean:write name="server" property="name"/>">Server <bean:write name="server" property="name"/></a></li>
</logic:iterate>
</ul></li>
</logic:iterate>
</ul>
</logic:present>
</body></html>
