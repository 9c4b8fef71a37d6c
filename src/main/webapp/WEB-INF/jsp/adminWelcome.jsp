<%@ include file="header.jspf" %>
<h1>PEtALS administration</h1>
<p><html:link action="/ShowAdminMenu">Domain</html:link></p>
</body></html>
