<%@ include file="header.jspf" %>
<h1>Service assemblies</h1>
<ul>
<logic:present name="adminSession" property="domain" scope="session">
<logic:iterate id="subdomain" name="adminSession" property="domain.subdomains" scope="session">
<logic:iterate id="server" name="subdomain" property="value.servers">
<logic:iterate id="sa" name="server" property="serviceAssemblies">
<li><bean:write name="server" property="name"/>: <bean:write name="sa" property="name"/> (<bean:write name="sa" property="state"/>)</li>
</logic:iterate>
</logic:iterate>
</logic:iterate>
</logic:present>
</ul>
</body></html>
