<%@ include file="header.jspf" %>
<h1>Message exchanges</h1>
<logic:present name="exchangesForm" property="exchanges">
<bean:define id="start" name="exchangesForm" property="startMessage" type="java.lang.String"/>
<bean:define id="perPage" name="exchangesForm" property="messagesPerPage" type="java.lang.String"/>
<bean:define id="total" name="exchangesForm" property="totalMessages" type="java.lang.String"/>
<% int first = Integer.parseInt(start), size = Integer.parseInt(perPage), count = Integer.parseInt(total); %>
<p><%= count %> exchanges, from <%= first + 1 %>:
<% if (first > 0) { %><a href="ShowExchanges.do?startMessage=<%= Math.max(0, first - size) %>&amp;messagesPerPage=<%= size %>">previous</a><% } %>
<% if (first + size < count) { %><a href="ShowExchanges.do?startMessage=<%= first + size %>&amp;messagesPerPage=<%= size %>">next</a><% } %></p>
<table border="1">
<tr><th>Id</th><th>Date</th><th>Status</th><th>Pattern</th><th>Endpoint</th><th>Service</th><th>Interface</th><th>Operation</th><th>Consumer</th><th>Provider</th></tr>
<logic:iterate id="exchange" name="exchangesForm" property="exchanges">
<tr><td><a href="ShowExchangeDetails.do?exchangeId=<bean:write name="exchange" property="id"/>" class="exchange"><bean:write name="exchange" property="id"/></a></td>
<td><bean:write name="exchange" property="date" format="yyyy-MM-dd HH:mm:ss"/></td><td><bean:write name="exchange" property="status"/></td>
<td><bean:write name="exchange" property="pattern"/></td><td><bean:write name="exchange" property="endpoint"/></td>
<td><bean:write name="exchange" property="service"/></td><td><bean:write name="exchange" property="interfaceName"/></td>
<td><bean:write name="exchange" property="operation"/></td><td><bean:write name="exchange" property="consumer"/></td>
<td><bean:write name="exchange" property="provider"/></td></tr>
</logic:iterate>
</table>
</logic:present>
</body></html>
