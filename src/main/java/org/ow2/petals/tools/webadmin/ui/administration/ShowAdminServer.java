/*
 * Fills the detail page for one server named by the "server" and "subdomain" request values. The
 * domain tree is read from the admin session, loaded through DataCollectorHelper only if absent,
 * and the subdomain and then the server are looked up in it. For a found server, the collector
 * client registered under the server's name is asked three things: whether monitoring is on, the
 * system info text kept as the version, and whether message content is shown. These are written
 * onto the ServerLVO, which is then placed in the form as "serverLVO"; lookup misses and collector
 * errors become info-bean messages instead.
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
 * Drives the display of the server administration page.
 *
 */
public class ShowAdminServer extends AdminAction {

    /**
     * Used in info-bean and log messages, for example "Error : can't get PEtALS server details".
     */
    private static final String actionTitle = "get PEtALS server details";

    final Logger log = Logger.getLogger(ShowAdminServer.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());

        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        // Unlike the service assembly and shared library pages, the names are not copied into the
        // form; only "serverLVO" is set, and only when the server is found.
        DynaActionForm adminServerFormDisplay = (DynaActionForm) iActionForm;

        String subdomainName;

        // The attribute wins over the parameter because request attributes come only from
        // server-side code in this request; with neither present the name is null.
        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }

        String serverName;

        if (iServletRequest.getAttribute("server") != null) {
            serverName = (String) iServletRequest.getAttribute("server");
        } else {
            serverName = iServletRequest.getParameter("server");
        }

        try {
            // The domain is loaded only when the session lacks one; later requests in the session
            // reuse the stored tree.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();

            // Fetched once and reused for the three client calls below.
            CollectorServer collector = CollectorManager.getCollector();

            SubdomainLVO subLVO = nLVO.getSubdomain(subdomainName);

            if (subLVO != null) {
                ServerLVO sLVO = subLVO.getServerLVO(serverName);

                if (sLVO != null) {
                    // Each call looks the client up again by sLVO.getName(); the request's server
                    // name is used only to find sLVO in the domain tree.
                    boolean isMonitoring = collector.getCollectorClient(sLVO.getName()).
                    getMonitoringService().isMonitoring();

                    String version = collector.getCollectorClient(sLVO.getName()).getAdminService()
                    .getSystemInfo();
                    // The version is stored before the message-content query, so if that query
                    // throws, sLVO keeps the new version while its flags and the form stay
                    // unchanged.
                    sLVO.setVersion(version);

                    boolean isMessageContentShown = collector.getCollectorClient(sLVO.getName()).
                    getMonitoringService().isMessageContentShown();

                    // The flags are kept as text: true becomes "true" and false becomes "false".
                    sLVO.setMonitor(Boolean.toString(isMonitoring));
                    sLVO.setShowMessageContent(Boolean.toString(isMessageContentShown));

                    adminServerFormDisplay.set("serverLVO", sLVO);
                } else {
                    fillInfoBean(adminSession,
                            "Can't get PEtALS server details : can't find server "
                            + serverName, InfoBean.ERROR_MESSAGE);
                }

            } else {
                fillInfoBean(adminSession,
                        "Can't get PEtALS server details : can't find subdomain "
                        + subdomainName, InfoBean.ERROR_MESSAGE);
            }

        } catch (DataCollectorClientException e) {
            // The collector's message is passed on with actionTitle, and the flow still reaches
            // the success forward.
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // A missing collector client gets a fixed message about an out-of-date server list.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // An uninitialized collector is reset and the user routed to logon; every other
            // outcome ends on "success".
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        return iActionMapping.findForward("success");
    }
}
