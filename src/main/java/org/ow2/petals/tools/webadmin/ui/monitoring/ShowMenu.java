/*
 * Struts action handler that supplies the domain model for the monitoring menu. It loads the
 * DomainLVO from the data collector only when the AdminSession has none, then stores the session's
 * copy in the DynaActionForm under domain. Each handled error, including a collector that is not
 * initialized, becomes an InfoBean message and a log entry, and the method then returns the
 * success forward.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.MonitoringAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

public class ShowMenu extends MonitoringAction {
    private static final String actionTitle = "get PEtALS components";
    final Logger log = Logger.getLogger(ShowMenu.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);
        DynaActionForm form = (DynaActionForm) iActionForm;

        try {
            // Lazy load: once set, the session's domain is reused by this and the other monitoring
            // actions that check getDomain the same way.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();
            // If the load above throws, domain is not set on the form.
            form.set("domain", nLVO);

        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // Unlike the other monitoring actions that catch this exception, this branch does not
            // return the logon forward. It resets the collector and falls through to success.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS components", e);
        }

        return iActionMapping.findForward("success");
    }
}
