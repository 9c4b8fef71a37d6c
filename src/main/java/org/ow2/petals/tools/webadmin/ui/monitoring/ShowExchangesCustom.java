/*
 * Struts action handler that only returns the success forward. It looks up the AdminSession and
 * discards the result, and it touches neither the selected menu nor the form.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.ui.infra.action.MonitoringAction;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;

public class ShowExchangesCustom extends MonitoringAction {
    public static String MESSAGES_PER_PAGE = "10";
    private static final String actionTitle = "get PEtALS messages exchanges";
    final Logger log = Logger.getLogger(ShowExchanges.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        // The return value is not kept, and the selected menu is not set here, unlike the other
        // monitoring actions.
        AdminSession.getAdminSession(iServletRequest.getSession());

        return iActionMapping.findForward("success");
    }
}
