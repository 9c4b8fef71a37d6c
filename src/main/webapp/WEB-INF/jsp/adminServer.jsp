<%@ include file="header.jspf" %>
<logic:present name="adminServerFormDisplay" property="serverLVO">
<bean:define id="serverName" name="adminServerFormDisplay" property="serverLVO.name" type="java.lang.String"/>
<% String sub = request.getAttribute("subdomain") != null ? (String) request.getAttribute("subdomain") : request.getParameter("subdomain");
   String target = "subdomain=" + sub + "&amp;server=" + serverName; %>
<h1>Server <%= serverName %></h1>
<p>Version: <bean:write name="adminServerFormDisplay" property="serverLVO.version"/></p>
<p>Monitoring: <bean:write name="adminServerFormDisplay" property="serverLVO.monitor"/>,
message contents shown: <bean:write name="adminServerFormDisplay" property="serverLVO.showMessageContent"/></p>
<p><a href="ShowAdminSA.do?<%= target %>">Service assemblies</a> |
<a href="ShowAdminSharedLibraries.do?<%= target %>">Shared libraries</a></p>
<table border="1">
<tr><th>Component</th><th>Type</th><th>State</th><th>Change</th></tr>
<logic:iterate id="component" name="adminServerFormDisplay" property="serverLVO.components">
<bean:define id="componentName" name="component" property="name" type="java.lang.String"/>
<tr><td><%= componentName %></td><td><bean:write name="component" property="type"/></td><td><bean:write name="component" property="state"/></td>
<td><a href="ChangeComponentState.do?<%= target %>&amp;component=<%= componentName %>&amp;action=start">start</a>
<a href="ChangeComponentState.do?<%= target %>&amp;component=<%= componentName %>&amp;action=stop">stop</a>
<a href="ChangeComponentState.do?<%= target %>&amp;component=<%= componentName %>&amp;action=shutdown">shut down</a>
<a href="UninstallComponent.do?<%= target %>&amp;component=<%= componentName %>">uninstall</a></td></tr>
</logic:iterate>
</table>
<h2>Install a component</h2>
<html:form action="/InstallComponent" method="post" enctype="multipart/form-data">
<input type="hidden" name="server" value="<%= serverName %>"/>
<input type="hidden" name="subdomain" value="<%= sub %>"/>
<html:file property="componentFile"/> <html:submit value="Install"/>
</html:form>
</logic:present>
</body></html>
