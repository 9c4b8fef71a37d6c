/*
 * Struts action handler that pages through all message exchanges returned by the data collector.
 * It reads the start offset and page size from request parameters, with defaults, and sorts the
 * full list with MessageExchangeLVOComparator. It then copies out one page and stores the page,
 * offset, page size and total count in the DynaActionForm. Collector and number-parsing errors
 * become InfoBean messages and still lead to the success forward. An uninitialized collector
 * resets CollectorManager and returns the logon forward.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.ow2.petals.tools.webadmin.ui.infra.util.MessageExchangeLVOComparator;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class ShowExchanges extends MonitoringAction {
    /**
     * Page size, as a string, used when the request gives no messagesPerPage. Because it is public
     * and non-final, other code can change it.
     */
    public static String MESSAGES_PER_PAGE = "10";
    private static final String actionTitle = "get PEtALS messages exchanges";
    final Logger log = Logger.getLogger(ShowExchanges.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        DynaActionForm form = (DynaActionForm) iActionForm;

        String startMessage = iServletRequest.getParameter("startMessage");
        String messagesPerPage = iServletRequest.getParameter("messagesPerPage");

        if (StringHelper.isNullOrEmpty(startMessage)) {
            // first time
            startMessage = "0";
        }
        if (StringHelper.isNullOrEmpty(messagesPerPage)) {
            messagesPerPage = MESSAGES_PER_PAGE;
        }

        try {
            // A null list sets nothing on the form and falls through to the success forward.
            List<MessageExchangeLVO> exchanges = DataCollectorHelper.getExchanges();
            if (exchanges != null) {
                // The whole list is sorted in place before slicing, so page boundaries follow the
                // comparator's order.
                Collections.sort(exchanges, new MessageExchangeLVOComparator());
                List<MessageExchangeLVO> result = new ArrayList<MessageExchangeLVO>();
                // Non-numeric parameters throw NumberFormatException, reported as an error below.
                // A negative offset reads from the first exchange.
                int currentMsg = Math.max(0, Integer.parseInt(startMessage));
                // finalMsg is the last index of the page, inclusive. Example: startMessage "20"
                // and messagesPerPage "10" give indices 20 to 29. With 25 exchanges the size check
                // stops the loop after index 24, so the page holds 5 entries. A page size of zero
                // or less makes finalMsg smaller than currentMsg, and the page is empty.
                int finalMsg = Integer.parseInt(messagesPerPage) + currentMsg - 1;
                for (int i = currentMsg; i <= finalMsg && i < exchanges.size(); ++i) {
                    result.add(exchanges.get(i));
                }
                // The clamped offset is echoed back, so a negative request value shows as 0.
                form.set("startMessage", String.valueOf(currentMsg));
                form.set("messagesPerPage", messagesPerPage);
                // The total is stored as a string, like the paging parameters as they arrive.
                form.set("totalMessages", String.valueOf(exchanges.size()));

                form.set("exchanges", result);
            }
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS messages exchanges", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS messages exchanges", e);
        } catch (NumberFormatException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS messages exchanges", e);
        } catch (DataCollectorServerNotInitializedException e) {
            CollectorManager.resetCollector();
            // return to the logon page
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS messages exchanges", e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        return iActionMapping.findForward("success");
    }
}
