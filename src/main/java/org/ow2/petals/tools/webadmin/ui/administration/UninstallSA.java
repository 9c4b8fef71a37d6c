/*
 * Undeploys one service assembly from one server through that server's collector client deploy
 * service, unless the request only asks for a refresh. After a successful undeploy it records a
 * success message in the admin session and reloads the domain info. Collector failures are caught,
 * logged and turned into an error message on the session. The forward is chosen from clientType
 * alone: "laszlo_success" for the Laszlo client, "success" otherwise.
 */
package org.ow2.petals.tools.webadmin.ui.administration;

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
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * Uninstall the Service Assembly
 */
public class UninstallSA extends AdminAction {

    // ---------------------------------------------------------- Constants

    /**
     * Name of current action.
     */
    private static final String actionTitle = "uninstall service assembly";

    // ---------------------------------------------------------- Properties

    /**
     * Our log4j.
     */
    final Logger log = Logger.getLogger(UninstallSA.class);

    // ---------------------------------------------------------- Public methods

    /**
     * Process the user sending a SA uninstallation form.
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
        // set parameters from request
        String clientType = iServletRequest.getParameter("clientType");
        // server and sa are taken from the request unchecked and passed straight to the collector
        // client lookup and the undeploy call.
        String server = iServletRequest.getParameter("server");
        String sa = iServletRequest.getParameter("sa");

        // interpret request
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        // The menu selection is stored in the session first, so it holds even when the request is
        // a refresh or fails.
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        // server and subdomain go back to the view as request attributes, whatever the outcome.
        iServletRequest.setAttribute("server", server);
        String subdomain = iServletRequest.getParameter("subdomain");
        iServletRequest.setAttribute("subdomain", subdomain);
        try {
            /* if this is not a refresh */
            if (StringHelper.isNullOrEmpty(iServletRequest.getParameter("refreshAll"))) {
                CollectorServer collector = CollectorManager.getCollector();

                // The client is found by server name; when that lookup raises
                // DataCollectorClientDoesNotExistException, the handler below reports an
                // out-of-date server list.
                collector.getCollectorClient(server).getDeployService()
                        .undeployServiceAssembly(sa);

                // Reached only if the undeploy returned normally, e.g. sa=orders yields "Service
                // Assembly orders successfully uninstalled". The domain reload follows, so a
                // failure there is still reported after a completed undeploy.
                fillInfoBean(adminSession, "Service Assembly " + sa
                        + " successfully uninstalled", InfoBean.SUCCESS_MESSAGE);
                // update domain info
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }

        } catch (DataCollectorClientException e) {
            // Client and server collector exceptions are handled alike: their message is placed in
            // the info bean under "uninstall service assembly".
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // The lost-connection case is the only one that resets the collector, then asks the
            // user to refresh.
            CollectorManager.resetCollector(); // reset the collector
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
        }
        // check laszlo client
        if (AdminSession.LASZLO_CLIENT.equalsIgnoreCase(clientType)) {
            // equalsIgnoreCase makes the match case-insensitive and a null clientType never
            // matches, so a missing clientType leads to "success"; errors reach this check as
            // well.
            return iActionMapping.findForward("laszlo_success");
        }

        return iActionMapping.findForward("success");
    }
}
