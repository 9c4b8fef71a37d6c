<%@ include file="header.jspf" %>
<logic:present name="serverForm" property="serverName">
<bean:define id="serverName" name="serverForm" property="serverName" type="java.lang.String"/>
<% String target = "subdomain=" + request.getParameter("subdomain") + "&amp;server=" + serverName; %>
<h1>Server <%= serverName %></h1>
<p><a href="ShowQueuesInfo.do?<%= target %>">Queues</a> |
<a href="ShowQueuesStatus.do?<%= target %>">Queues status</a> |
<a href="ShowSystemInfo.do?<%= target %>">System info</a></p>
<h2>Binding components</h2>
<ul>
<logic:present name="serverForm" property="bindingComponents">
<logic:iterate id="component" name="serverForm" property="bindingComponents">
<li><bean:write name="component" property="name"/> (<bean:write name="component" property="state"/>)</li>
</logic:iterate>
</logic:present>
</ul>
<h2>Service engines</h2>
<ul>
<logic:present name="serverForm" property="serviceEngines">
<logic:iterate id="component" name="serverForm" property="serviceEngines">
<li><bean:write name="component" property="name"/> (<bean:write name="component" property="state"/>)</li>
</logic:iterate>
</logic:present>
</ul>
</logic:present>
</body></html>
