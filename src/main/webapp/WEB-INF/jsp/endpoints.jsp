<%@ include file="header.jspf" %>
<% String sub = (String) request.getAttribute("subdomain");
   String[][] columns = {{"endpoint", "Endpoint"}, {"service", "Service"}, {"interface", "Interface"}, {"component", "Component"}}; %>
<h1>Endpoints of <%= sub %></h1>
<table border="1">
<tr><% for (String[] column : columns) { %><th><%= column[1] %>
<a href="ShowEndpoints.do?subdomain=<%= sub %>&amp;sort=<%= column[0] %>&amp;order=asc">asc</a>
<a href="ShowEndpoints.do?subdomain=<%= sub %>&amp;sort=<%= column[0] %>&amp;order=desc">desc</a></th><% } %></tr>
<logic:present name="endpointsForm" property="endpoints">
<logic:iterate id="endpoint" name="endpointsForm" property="endpoints">
<tr><td><bean:write name="endpoint" property="endpointName"/></td><td><bean:write name="endpoint" property="serviceName"/></td>
<td><bean:write name="endpoint" property="interfaceName"/></td><td><bean:write name="endpoint" property="componentName"/></td></tr>
</logic:iterate>
</logic:present>
</table>
</body></html>
