<%@ include file="header.jspf" %>
<logic:present name="adminSubdomainFormDisplay" property="subdomainName">
<bean:define id="subdomainName" name="adminSubdomainFormDisplay" property="subdomainName" type="java.lang.String"/>
<h1>Subdomain <bean:write name="subdomainName"/></h1>
<table border="1">
<tr><th>Server</th><th>Monitoring</th><th>Message contents</th><th>Change</th></tr>
<logic:present name="adminSubdomainFormDisplay" property="servers">
<logic:iterate id="server" name="adminSubdomainFormDisplay" property="servers">
<bean:define id="serverName" name="server" property="name" type="java.lang.String"/>
<tr><td><a href="ShowAdminServer.do?subdomain=<%= subdomainName %>&amp;server=<%= serverName %>"><%= serverName %></a></td>
<td><bean:write name="server" property="monitor"/></td>
<td><bean:write name="server" property="showMessageContent"/></td>
<td><a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=<%= serverName %>&amp;monitoring=true&amp;show=true">start with contents</a>
<a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=<%= serverName %>&amp;monitoring=true&amp;show=false">start</a>
<a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=<%= serverName %>&amp;monitoring=false">stop</a></td></tr>
</logic:iterate>
</logic:present>
<tr><td>all</td><td></td><td></td>
<td><a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=all&amp;monitoring=true&amp;show=true">start with contents</a>
<a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=all&amp;monitoring=true&amp;show=false">start</a>
<a href="StartStopMonitoring.do?subdomain=<%= subdomainName %>&amp;serv=all&amp;monitoring=false">stop</a></td></tr>
</table>
</logic:present>
</body></html>
