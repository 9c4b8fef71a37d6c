<%@ include file="header.jspf" %>
<h1>Message exchanges, custom paging</h1>
<form action="ShowExchanges.do" method="get">
<p>From exchange <input type="text" name="startMessage" value="0"/>
<input type="text" name="messagesPerPage" value="10"/> a page <input type="submit" value="Show"/></p>
</form>
</body></html>
