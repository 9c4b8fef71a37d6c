<%@ include file="header.jspf" %>
<logic:present name="adminSAForm" property="saList">
<bean:define id="serverName" name="adminSAForm" property="server" type="java.lang.String"/>
<bean:define id="sub" name="adminSAForm" property="subdomain" type="java.lang.String"/>
<% String target = "subdomain=" + sub + "&amp;server=" + serverName; %>
<h1>Service assemblies of <a href="ShowAdminServer.do?<%= target %>"><%= serverName %></a></h1>
<table border="1">
<tr><th>Service assembly</th><th>State</th><th>Change</th></tr>
<logic:iterate id="sa" name="adminSAForm" property="saList">
<bean:define id="saName" name="sa" property="name" type="java.lang.String"/>
<tr><td><%= saName %></td><td><bean:write name="sa" property="state"/></td>
<td><a href="ChangeSAState.do?<%= target %>&amp;sa=<%= saName %>&amp;action=start">start</a>
<a href="ChangeSAState.do?<%= target %>&amp;sa=<%= saName %>&amp;action=stop">stop</a>
<a href="ChangeSAState.do?<%= target %>&amp;sa=<%= saName %>&amp;action=shutdown">shut down</a>
<a href="UninstallSA.do?<%= target %>&amp;sa=<%= saName %>">uninstall</a></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
