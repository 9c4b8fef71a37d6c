/*
 * Turns message monitoring on or off through the data collector, either for one named server or
 * for every server of the first subdomain held in the admin session domain. The single action
 * method reads the request parameters. Unless a refresh was requested, it loads the domain into
 * the session if absent, then calls activateMonitoring followed by startListening, or
 * deactivateMonitoring, on each target client's monitoring service. It then stores freshly
 * collected domain info in the session. Collector failures become an info-bean message on the
 * session plus a log entry, and the request still forwards to "success".
 */
package org.ow2.petals.tools.webadmin.ui.administration;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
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
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * Start or stop distant monitoring between client and server
 */
public class StartStopMonitoring extends AdminAction {

    // ---------------------------------------------------------- Constants

    /**
     * Name of current action.
     */
    private static final String actionTitle = "use PEtALS monitoring feature";

    // ---------------------------------------------------------- Properties

    /**
     * Our log4j.
     */
    final Logger log = Logger.getLogger(StartStopMonitoring.class);

    // ---------------------------------------------------------- Public methods

    /**
     * Process the user request to start or stop monitoring.
     *
     * @param iActionMapping
     *            The ActionMapping used to select this instance.
     * @param iActionForm
     *            The ActionForm bean for this request.
     * @param iServletRequest
     *            The HTTP request we are processing.
     * @param iServletResponse
     *            The HTTP response we are processing.
     * @return the next struts forward.
     */
    @Override
    public ActionForward executeAdminAuthentified(ActionMapping iActionMapping,
            ActionForm iActionForm, HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) {
        // The admin session wraps the HTTP session, so the selected menu and the domain set below
        // persist across requests from the same user.
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        // Holds either a server name or "all", compared case-insensitively below; it is only read
        // when the monitoring parameter is present.
        String serverName = iServletRequest.getParameter("serv");
        // Defaults: a missing show parameter leaves showMessages false, and doNothing becomes true
        // only when the monitoring parameter is missing.
        boolean monitoring = false;
        boolean showMessages = false;
        boolean doNothing = false;

        String subdomain = iServletRequest.getParameter("subdomain");
        // The subdomain is copied back as a request attribute for the forwarded view, even on
        // refresh requests and when an error occurs.
        iServletRequest.setAttribute("subdomain", subdomain);
        try {
            /* if this is not a refresh */
            if (StringHelper.isNullOrEmpty(iServletRequest.getParameter("refreshAll"))) {

                // The domain is loaded only when the session has none; nLVO is needed only by the
                // "all" branch to list the servers.
                if (adminSession.getDomain() == null) {
                    adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
                }
                DomainLVO nLVO = adminSession.getDomain();

                CollectorServer collector = CollectorManager.getCollector();

                if (iServletRequest.getParameter("monitoring") != null) {
                    // new Boolean(String) yields true only for "true" in any letter case, so
                    // "TRUE" activates while "yes", "1" or an empty value all lead to
                    // deactivation.
                    monitoring = new Boolean(iServletRequest.getParameter("monitoring"));
                } else {
                    // Without a monitoring parameter no client is touched, but the domain info is
                    // still reloaded at the end of the block.
                    doNothing = true;
                }

                if (iServletRequest.getParameter("show") != null) {
                    // Parsed the same way as monitoring; it only matters when monitoring is being
                    // activated, where it is passed to activateMonitoring.
                    showMessages = new Boolean(iServletRequest.getParameter("show"));
                }

                // Do monitoring
                if (!doNothing) {
                    // For example serv=ALL takes the loop branch, while serv=node1 only touches
                    // the client registered under that name.
                    if (!serverName.equalsIgnoreCase("all")) {
                        if (monitoring) {
                            // activate and start listening
                            collector.getCollectorClient(serverName).getMonitoringService()
                                    .activateMonitoring(showMessages);
                            // Listening starts only after activation on the same client; each call
                            // looks the client up again by name.
                            collector.getCollectorClient(serverName).getMonitoringService()
                                    .startListening();
                        } else {
                            // cancel
                            collector.getCollectorClient(serverName).getMonitoringService()
                                    .deactivateMonitoring();
                        }
                    } else {
                        // do that for every servers
                        List<ServerLVO> servs = nLVO.getSubdomains().values()
                                .iterator().next().getServers();
                        // servs holds only the servers of the first subdomain that the map's
                        // iteration yields, so servers in other subdomains are not affected.
                        if (monitoring) {
                            // The loop has no per-server error handling: the first exception
                            // leaves earlier servers already activated, skips the remaining ones,
                            // and skips the domain reload too.
                            for (ServerLVO serv : servs) {
                                // activate and start listening
                                collector.getCollectorClient(serv.getName()).getMonitoringService()
                                        .activateMonitoring(showMessages);
                                collector.getCollectorClient(serv.getName()).getMonitoringService()
                                        .startListening();
                            }
                        } else {
                            // Deactivation follows the same rule: a failure part-way leaves
                            // earlier servers stopped and later ones unchanged.
                            for (ServerLVO serv : servs) {
                                // cancel
                                collector.getCollectorClient(serv.getName()).getMonitoringService()
                                        .deactivateMonitoring();
                            }
                        }
                    }
                }

                // update domain info
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }

        } catch (DataCollectorClientException e) {
            // Any caught exception skips the domain reload at the end of the try block, so the
            // session keeps its previous domain info.
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // This handler shows a fixed message instead of the exception text.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // Only this handler resets the collector, before telling the user to refresh.
            CollectorManager.resetCollector(); // reset the collector
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
        }

        // Every path, whether success or any of the caught failures, forwards to "success";
        // results reach the view through the session info bean.
        return iActionMapping.findForward("success");
    }
}
