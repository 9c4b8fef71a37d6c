/*
 * Builds the subdomain administration page. The subdomain named in the request is found in the
 * session's domain tree, which is loaded through DataCollectorHelper only when the session holds
 * none. For each of its servers, the collector client under that server's name is asked whether
 * monitoring is on and whether message content is shown, and both answers are written onto the
 * ServerLVO as "true" or "false". The subdomain name and its server collection then go into the
 * form. An unknown subdomain or a collector error yields an info-bean message, and an
 * uninitialized collector sends the user to logon.
 */
package org.ow2.petals.tools.webadmin.ui.administration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.SubdomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * Shows administration information of a subdomain.
 *
 */
public class ShowAdminSubdomain extends AdminAction {

    /**
     * Used in messages such as "Error : can't get PEtALS subdomain details".
     */
    private static final String actionTitle = "get PEtALS subdomain details";

    final Logger log = Logger.getLogger(ShowAdminSubdomain.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());

        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        DynaActionForm adminSubdomainFormDisplay = (DynaActionForm) iActionForm;

        String subdomainName;

        // The attribute, settable only by server-side code, wins over the "subdomain" parameter;
        // with neither the name is null.
        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }

        try {
            // The tree is loaded only when absent and reused afterwards for the rest of the
            // session.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();

            // One collector instance serves every client lookup in the loop below.
            CollectorServer collector = CollectorManager.getCollector();

            SubdomainLVO subLVO = nLVO.getSubdomain(subdomainName);

            if (subLVO != null) {
                // The form gets the name held by subLVO, not the raw request value, and gets it
                // before the loop, so if a client call throws partway the form has the name but no
                // "servers".
                adminSubdomainFormDisplay.set("subdomainName", subLVO.getName());

                // Two client calls are made per server, so a subdomain of three servers costs six.
                // Each server's flags are set before the next one is queried, so after a failure
                // the earlier servers carry fresh flags and the later ones keep their old values.
                for (ServerLVO sLVO : subLVO.getServers()) {
                    boolean isMonitoring = collector.getCollectorClient(sLVO.getName())
                    .getMonitoringService().isMonitoring();
                    boolean isMessageContentShown = collector.getCollectorClient(sLVO.getName())
                    .getMonitoringService().isMessageContentShown();

                    sLVO.setMonitor(Boolean.toString(isMonitoring));
                    sLVO.setShowMessageContent(Boolean.toString(isMessageContentShown));
                }
                // For a subdomain with no servers the loop is skipped and the empty collection is
                // still stored.
                adminSubdomainFormDisplay.set("servers", subLVO.getServers());
            } else {
                fillInfoBean(adminSession,
                        "Can't get PEtALS subdomain details : can't find subdomain "
                        + subdomainName, InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorClientException e) {
            // The collector's message is reported with actionTitle and the flow still ends on
            // "success".
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // A missing client gets a fixed message instead of the exception's text.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // The collector is reset and the user routed to logon; this is the only early return.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        return iActionMapping.findForward("success");
    }
}
