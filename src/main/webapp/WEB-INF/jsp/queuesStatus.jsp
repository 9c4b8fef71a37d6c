<%@ include file="header.jspf" %>
<h1>Queues of <bean:write name="queuesStatusForm" property="serverName"/> at <bean:write name="queuesStatusForm" property="time"/></h1>
<p><a href="ShowQueuesStatus.do">refresh</a></p>
<table border="1">
<tr><th>Component</th><th>Queue</th><th>Size</th></tr>
<logic:present name="queuesStatusForm" property="components">
<logic:iterate id="component" name="queuesStatusForm" property="components">
<logic:iterate id="queue" name="component" property="queues">
<tr><td><bean:write name="component" property="name"/></td><td><bean:write name="queue" property="name"/></td><td><bean:write name="queue" property="size"/></td></tr>
</logic:iterate>
</logic:iterate>
</logic:present>
</table>
</body></html>
