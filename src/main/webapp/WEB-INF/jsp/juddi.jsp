<%@ include file="header.jspf" %>
<h1>Publish a PEtALS service to the UDDI registry</h1>
<form action="SubmitPetalsService.do" method="post">
<p>Component <input type="text" name="component" value="<bean:write name="juddiAddPetalsServiceDisplay" property="component" ignore="true"/>"/>
Server <input type="text" name="server" value="<bean:write name="juddiAddPetalsServiceDisplay" property="server" ignore="true"/>"/></p>
<p>Organization <input type="text" name="organization" value="<bean:write name="juddiAddPetalsServiceDisplay" property="organization2" ignore="true"/>"/>
<button type="submit" name="submitType" value="1">Change organization</button></p>
<p>Service <input type="text" name="service"/></p>
<p>Binding name <input type="text" name="bindingName"/></p>
<p>Access URL <input type="text" name="bindingAccessUrl"/></p>
<p>Description <input type="text" name="bindingDescription"/></p>
<p>WSDL URL <input type="text" name="bindingWsdlUrl"/></p>
<p>Interface description <input type="text" name="interfaceWsdlDescription"/></p>
<p><button type="submit" name="submitType" value="2">Ok</button></p>
</form>
</body></html>
