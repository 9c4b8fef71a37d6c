/*
 * Struts action handler that fetches one message exchange by the exchangeId request parameter. It
 * puts the exchange into the DynaActionForm for the success view, along with the message and role
 * currently being viewed. Collector errors are reported on the session's InfoBean and still lead
 * to the success forward. A collector that is not initialized resets the CollectorManager and
 * sends the user to the logon forward.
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
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.MonitoringAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.bean.MessageExchangeLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class ShowExchangeDetails extends MonitoringAction {
    private static final String actionTitle = "get Message Exchange details";
    final Logger log = Logger.getLogger(ShowExchangeDetails.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        DynaActionForm form = (DynaActionForm) iActionForm;

        String exchangeId = iServletRequest.getParameter("exchangeId");

        // currentMessage and currentRole select which part of the exchange the view shows.
        String currentMessage = iServletRequest.getParameter("currentMessage");
        String currentRole = iServletRequest.getParameter("currentRole");

        // Defaults to the in message only when both values are missing or empty. If a role is
        // given, currentMessage keeps its request value, null included. Example: no parameters
        // gives currentMessage "in" and currentRole null.
        if (StringHelper.isNullOrEmpty(currentMessage) && StringHelper.isNullOrEmpty(currentRole)) {
            currentMessage = "in";
        }

        try {
            // If the lookup throws, none of the three form fields below is set, so the form keeps
            // whatever it already held.
            MessageExchangeLVO ex = DataCollectorHelper.getExchange(exchangeId);

            form.set("messageExchange", ex);
            form.set("currentMessage", currentMessage);
            form.set("currentRole", currentRole);

        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get Message Exchange details", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get Message Exchange details", e);
        } catch (DataCollectorServerNotInitializedException e) {

            // Same recovery as the other monitoring actions: reset the collector, record a
            // message, and return the logon forward instead of success.
            CollectorManager.resetCollector();
            // return to the logon page
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get Message Exchange details", e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        return iActionMapping.findForward("success");
    }
}
