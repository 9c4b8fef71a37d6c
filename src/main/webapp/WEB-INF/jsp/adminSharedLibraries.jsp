<%@ include file="header.jspf" %>
<logic:present name="adminSLForm" property="slList">
<bean:define id="serverName" name="adminSLForm" property="server" type="java.lang.String"/>
<bean:define id="sub" name="adminSLForm" property="subdomain" type="java.lang.String"/>
<% String target = "subdomain=" + sub + "&amp;server=" + serverName; %>
<h1>Shared libraries of <a href="ShowAdminServer.do?<%= target %>"><%= serverName %></a></h1>
<table border="1">
<tr><th>Shared library</th><th>Change</th></tr>
<logic:iterate id="sl" name="adminSLForm" property="slList" type="java.lang.String">
<tr><td><%= sl %></td><td><a href="UninstallSharedLibrary.do?<%= target %>&amp;sl=<%= sl %>">uninstall</a></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
