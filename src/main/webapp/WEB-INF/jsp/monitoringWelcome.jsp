<%@ include file="header.jspf" %>
<h1>PEtALS monitoring</h1>
<p><html:link action="/ShowMonitoringMenu">Domain</html:link> |
<html:link action="/ShowNetwork">Network</html:link> |
<html:link action="/ShowExchanges">Exchanges</html:link> |
<html:link action="/ShowExchangesCustom">Exchanges, custom paging</html:link></p>
</body></html>
