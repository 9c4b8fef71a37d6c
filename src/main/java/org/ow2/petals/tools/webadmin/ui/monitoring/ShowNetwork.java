/*
 * Struts action handler that only marks the monitoring menu as selected in the AdminSession and
 * returns the success forward. It loads no data from the collector and sets nothing on the form.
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

public class ShowNetwork extends MonitoringAction {
    final Logger log = Logger.getLogger(ShowNetwork.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) throws Exception {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        // Session state is the only effect; the request and response are not otherwise used.
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        return iActionMapping.findForward("success");
    }
}
