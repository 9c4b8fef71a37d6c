/*
 * Struts action whose handler ignores the request, form and response and only returns the
 * "success" forward.
 */
package org.ow2.petals.tools.webadmin.ui.liveconsole;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.ui.infra.action.AuthentifiedAction;

public class GetServiceAssembly extends AuthentifiedAction {

    /** the logger */
    final Logger log = Logger.getLogger(GetServiceAssembly.class);
    
    private static final String actionTitle = "get service assembly";

    @Override
    public ActionForward executeAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
        
        // The page reached is set entirely by the mapping's "success" forward; findForward gives
        // null if the mapping lacks one.
        return iActionMapping.findForward("success");
    }
}
