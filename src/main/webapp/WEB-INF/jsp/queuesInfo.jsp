<%@ include file="header.jspf" %>
<bean:define id="serverName" name="queuesInfoForm" property="serverName" type="java.lang.String"/>
<h1>Queues of <%= serverName %></h1>
<form action="ShowQueuesInfo.do" method="get">
<input type="hidden" name="server" value="<%= serverName %>"/>
<input type="hidden" name="subdomain" value="<%= request.getParameter("subdomain") %>"/>
<p>Component <select name="selectedComponent">
<logic:present name="queuesInfoForm" property="components">
<logic:iterate id="component" name="queuesInfoForm" property="components" type="org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO">
<option<%= component.getName().equals(((org.apache.struts.action.DynaActionForm) session.getAttribute("queuesInfoForm")).get("selectedComponent")) ? " selected=\"selected\"" : "" %>><%= component.getName() %></option>
</logic:iterate>
</logic:present>
</select> <input type="submit" value="Select"/></p>
</form>
<p>Selected: <span id="selected"><bean:write name="queuesInfoForm" property="selectedComponent" ignore="true"/></span>,
<a href="ShowQueuesStatus.do?server=<%= serverName %>">queues status</a></p>
</body></html>
