/*
 * Shows the administration welcome page, doing nothing beyond marking the administration menu as
 * selected in the admin session and returning the "success" forward.
 */
package org.ow2.petals.tools.webadmin.ui.administration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;

/**
 * Display the administration welcome page in authenticated mode.
 *
 */
public class ShowAdminWelcome extends AdminAction {

    final Logger log = Logger.getLogger(ShowAdminWelcome.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping actionMapping,
            final ActionForm actionForm, final HttpServletRequest servletRequest,
            final HttpServletResponse servletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(servletRequest.getSession());

        // No domain data is loaded and the collector is never contacted, so none of the collector
        // errors handled by the other administration actions can arise here.
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        return actionMapping.findForward("success");
    }
}
