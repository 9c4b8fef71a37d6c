<%@ include file="header.jspf" %>
<h1>Servers</h1>
<ul>
<logic:present name="adminSession" property="domain" scope="session">
<logic:iterate id="subdomain" name="adminSession" property="domain.subdomains" scope="session">
<logic:iterate id="server" name="subdomain" property="value.servers">
<li><bean:write name="server" property="name"/></li>
</logic:iterate>
</logic:iterate>
</logic:present>
</ul>
</body></html>
