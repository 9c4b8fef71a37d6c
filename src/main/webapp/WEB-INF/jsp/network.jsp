<%@ include file="header.jspf" %>
<h1>Network</h1>
<table border="1">
<tr><th>Subdomain</th><th>Server</th><th>Host</th><th>Port</th></tr>
<logic:present name="adminSession" property="domain" scope="session">
<logic:iterate id="subdomain" name="adminSession" property="domain.subdomains" scope="session">
<logic:iterate id="server" name="subdomain" property="value.servers">
<tr><td><bean:write name="subdomain" property="key"/></td><td><bean:write name="server" property="name"/></td>
<td><bean:write name="server" property="host"/></td><td><bean:write name="server" property="port"/></td></tr>
</logic:iterate>
</logic:iterate>
</logic:present>
</table>
</body></html>
