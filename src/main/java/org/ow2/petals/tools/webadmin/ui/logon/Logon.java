/*
 * Struts action that takes host, port, user and password from the logon form, points the shared
 * CollectorManager at that server and checks that a collector can be obtained. On success the
 * session is marked logged on and its cached domain is dropped. On failure the session is marked
 * logged off and the error text is left for the logon page.
 */
package org.ow2.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;

/**
 * Connects the collector to the PEtALS server given on the logon page; the session is logged on
 * when it connects, else the logon page shows why.
 */
public class Logon extends Action {

    final Logger log = Logger.getLogger(Logon.class);

    @Override
    public ActionForward execute(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
        DynaActionForm form = (DynaActionForm) iActionForm;
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());

        // Order matters here: the form's values are handed over and the collector is reset before
        // getCollector, whose exception is this action's only sign of a failed connection.
        CollectorManager.initCollector(form.getString("host"), form.getString("port"), form.getString("user"),
                form.getString("password"));
        CollectorManager.resetCollector();
        try {
            CollectorManager.getCollector();
        } catch (DataCollectorServerException e) {
            log.error("Error : can't log on", e);
            adminSession.setLogged(false);
            InfoBean infoBean = new InfoBean();
            infoBean.setMessage(e.getMessage());
            infoBean.setType(InfoBean.ERROR_MESSAGE);
            adminSession.setInfoBean(infoBean);
            return LogonUtil.getLogonForward(iServletRequest);
        }
        adminSession.setLogged(true);
        // The domain cached in the session came from the previous connection, so it is cleared.
        adminSession.setDomain(null);
        return iActionMapping.findForward("success");
    }
}
