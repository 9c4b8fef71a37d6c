<%@ include file="header.jspf" %>
<h1>System info of <%= request.getParameter("server") %></h1>
<table border="1">
<tr><th>Uptime</th><td id="uptime"><bean:write name="systemInfoForm" property="uptime" ignore="true"/></td></tr>
<tr><th>Process CPU time</th><td id="processCPUTime"><bean:write name="systemInfoForm" property="processCPUTime" ignore="true"/></td></tr>
<tr><th>Live threads</th><td id="liveThreads"><bean:write name="systemInfoForm" property="liveThreads" ignore="true"/></td></tr>
<tr><th>Daemon threads</th><td id="daemonThreads"><bean:write name="systemInfoForm" property="daemonThreads" ignore="true"/></td></tr>
<tr><th>Peak threads</th><td id="peak"><bean:write name="systemInfoForm" property="peak" ignore="true"/></td></tr>
<tr><th>Started threads</th><td id="startedThreads"><bean:write name="systemInfoForm" property="startedThreads" ignore="true"/></td></tr>
<tr><th>Current heap size</th><td id="currentHeapSize"><bean:write name="systemInfoForm" property="currentHeapSize" ignore="true"/></td></tr>
<tr><th>Committed memory</th><td id="committedMemory"><bean:write name="systemInfoForm" property="committedMemory" ignore="true"/></td></tr>
<tr><th>Initial heap size</th><td id="initHeapSize"><bean:write name="systemInfoForm" property="initHeapSize" ignore="true"/></td></tr>
<tr><th>Maximum heap size</th><td id="maximumHeapSize"><bean:write name="systemInfoForm" property="maximumHeapSize" ignore="true"/></td></tr>
<tr><th>Objects pending finalization</th><td id="pendingObjects"><bean:write name="systemInfoForm" property="pendingObjects" ignore="true"/></td></tr>
<tr><th>Total physical memory</th><td id="totalPhysicalMemory"><bean:write name="systemInfoForm" property="totalPhysicalMemory" ignore="true"/></td></tr>
<tr><th>Free physical memory</th><td id="freePhysicalMemory"><bean:write name="systemInfoForm" property="freePhysicalMemory" ignore="true"/></td></tr>
</table>
</body></html>
