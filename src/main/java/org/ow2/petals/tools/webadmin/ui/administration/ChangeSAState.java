/*
 * Stops, starts or shuts down a service assembly on one server of the domain, at an authenticated
 * administrator's request. The request gives the server, subdomain, assembly name and action. The
 * session is marked as being in the administration menu, and the mandatory parameters are checked.
 * Then the client for that server is taken from the shared collector that CollectorManager holds,
 * and its deploy service carries out the change. Success or failure is reported through the
 * session's info bean, and after success the cached domain data is reloaded. The forward depends
 * on whether the caller is the Laszlo client.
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
 * Action to change Service Assembly's State
 */
public class ChangeSAState extends AdminAction {

    /**
     * Reused in the mandatory-parameter message, the info-bean error text and the log lines, so
     * the wording appears in all three.
     */
    private static final String actionTitle = "change service assembly's state";

    /**
     * log component
     */
    final Logger log = Logger.getLogger(ChangeSAState.class);
    
    /**
     * {@inheritDoc}
     * @see org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction#executeAdminAuthentified(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward executeAdminAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {

        // Read first and only used at the end to choose between the "laszlo_success" and "success"
        // forwards.
        String clientType = iServletRequest.getParameter("clientType");
        // get parameters
        String server = iServletRequest.getParameter("server");
        String subdomain = iServletRequest.getParameter("subdomain");
        // Name of the service assembly passed unchanged to the deploy service.
        String sa = iServletRequest.getParameter("sa");
        String action = iServletRequest.getParameter("action");
        
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        // Set before any validation, so every outcome of this action displays under the
        // administration menu.
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);
        iServletRequest.setAttribute("server", server);
        // Copied into request attributes before the check below, so a page rendered after a failed
        // check still shows the same server and subdomain.
        iServletRequest.setAttribute("subdomain", subdomain);

        // All three of server, sa and action must be present; otherwise the inherited check
        // reports the failure and the plain "success" forward is returned, even for Laszlo
        // clients.
        if (!checkMandatoryParameters(iServletRequest, new String[] { "server", "sa", "action" },
                actionTitle)) {
            return iActionMapping.findForward("success");
        }

        // The four catch blocks below cover the failures of the collector lookup, the client
        // lookup and the deploy service calls.
        try {
            // state changing still useful by ajax
            if (StringHelper.isNullOrEmpty(iServletRequest.getParameter("refreshAll"))) {

                // get client
                CollectorServer collector = CollectorManager.getCollector();

                // check state
                if ("stop".equalsIgnoreCase(action)) {
                    // The action word is matched case-insensitively against stop, start and
                    // shutdown, in that order.
                    collector.getCollectorClient(server).getDeployService().stopServiceAssembly(sa);
                } else if ("start".equalsIgnoreCase(action)) {
                    collector.getCollectorClient(server).getDeployService().startServiceAssembly(sa);
                } else if ("shutdown".equalsIgnoreCase(action)) {
                    collector.getCollectorClient(server).getDeployService().shutdownServiceAssembly(sa);
                }

                //  fill info bean
                fillInfoBean(adminSession, "State of " + sa + " successfully changed", InfoBean.SUCCESS_MESSAGE);
        
                // update local data
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }

        } catch (DataCollectorClientException e) {
            // Client-side failures show the exception message through the shared exception-message
            // format.
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // Raised when the collector holds no client under this server name.
            fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // Dropping the collector here forces CollectorManager.getCollector to rebuild it on
            // the next request.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
        }

        // A null clientType does not match, so requests without it take the "success" forward.
        if (AdminSession.LASZLO_CLIENT.equalsIgnoreCase(clientType)) {
            return iActionMapping.findForward("laszlo_success");
        } else {
            return iActionMapping.findForward("success");
        }
    }
}
