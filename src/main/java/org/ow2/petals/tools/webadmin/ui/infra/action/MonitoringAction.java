/*
 * Plugs the monitoring pages' actions into the logon check. AuthentifiedAction.execute calls
 * executeAuthentified only for a session that has logged on, and this class passes that call on
 * unchanged to executeMonitoringAuthentified.
 */
package org.ow2.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * An action of the monitoring pages.
 */
public abstract class MonitoringAction extends AuthentifiedAction {

    @Override
    public ActionForward executeAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse)
            throws Exception {
        // Forwards all four arguments untouched and returns the subclass's forward as is.
        return executeMonitoringAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }

    /**
     * Unlike the other page families' methods, this one may throw any exception, which then passes
     * up through execute to the Struts framework.
     */
    public abstract ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) throws Exception;
}
