/*
 * Struts action handler for the monitoring start page. It marks the monitoring menu as selected in
 * the AdminSession and returns the success forward, with no data collector access or form data.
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

public class ShowMonitoringWelcome extends MonitoringAction {
    final Logger log = Logger.getLogger(ShowMonitoringWelcome.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        // The selected menu is held in the session, so it stays set for later requests until
        // another action changes it.
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        return iActionMapping.findForward("success");
    }
}
