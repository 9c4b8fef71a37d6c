/*
 * Plugs the jUDDI page's actions into the logon check. AuthentifiedAction.execute calls
 * executeAuthentified only for a session that has logged on, and this class passes that call on
 * unchanged to executeJuddiAuthentified.
 */
package org.ow2.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * An action of the jUDDI page.
 */
public abstract class JuddiAction extends AuthentifiedAction {

    @Override
    public ActionForward executeAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse)
            throws Exception {
        // Forwards all four arguments untouched and returns the subclass's forward as is.
        return executeJuddiAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }

    /**
     * Declares no checked exceptions, so implementations must catch failures and report them, for
     * instance through fillInfoBean.
     */
    public abstract ActionForward executeJuddiAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse);
}
