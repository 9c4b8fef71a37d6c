<%@ include file="header.jspf" %>
<logic:present name="exchangeDetailsForm" property="messageExchange">
<bean:define id="exchangeId" name="exchangeDetailsForm" property="messageExchange.id" type="java.lang.String"/>
<h1>Exchange <%= exchangeId %></h1>
<p>Endpoint <bean:write name="exchangeDetailsForm" property="messageExchange.endpoint"/>,
operation <bean:write name="exchangeDetailsForm" property="messageExchange.operation"/>,
status <bean:write name="exchangeDetailsForm" property="messageExchange.status"/></p>
<p><% for (String message : new String[] {"in", "out", "fault"}) { %><a href="ShowExchangeDetails.do?exchangeId=<%= exchangeId %>&amp;currentMessage=<%= message %>"><%= message %></a> <% } %>|
<% for (String role : new String[] {"consumer", "provider"}) { %><a href="ShowExchangeDetails.do?exchangeId=<%= exchangeId %>&amp;currentRole=<%= role %>"><%= role %></a> <% } %></p>
<logic:present name="exchangeDetailsForm" property="currentMessage">
<bean:define id="currentMessage" name="exchangeDetailsForm" property="currentMessage" type="java.lang.String"/>
<h2><%= currentMessage %> message</h2>
<pre id="content"><bean:write name="exchangeDetailsForm" property='<%= "messageExchange." + currentMessage %>' ignore="true"/></pre>
</logic:present>
<logic:present name="exchangeDetailsForm" property="currentRole">
<bean:define id="currentRole" name="exchangeDetailsForm" property="currentRole" type="java.lang.String"/>
<h2><%= currentRole %></h2>
<p id="role"><bean:write name="exchangeDetailsForm" property='<%= "messageExchange." + currentRole %>' ignore="true"/></p>
</logic:present>
</logic:present>
</body></html>
