<%@ include file="header.jspf" %>
<h1>Log on to PEtALS</h1>
<html:form action="/Logon">
<p>Host <html:text property="host"/></p>
<p>Port <html:text property="port"/></p>
<p>User <html:text property="user"/></p>
<p>Password <html:password property="password"/></p>
<p><html:submit value="Log on"/></p>
</html:form>
</body></html>
