/*
 * Stops, starts or shuts down one component on a chosen server of the domain, for an authenticated
 * administrator. The request parameters name the server, the component and the action, and the
 * action's result is shown through the session's info bean. After the parameter check, the shared
 * collector from CollectorManager supplies the client for that server, whose admin service
 * performs the change. The session's cached domain data is then refreshed. Losing the connection
 * clears the shared collector, so that the next getCollector call builds a new one.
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
 * Action to change the state of the component
 */
public class ChangeComponentState extends AdminAction {

	/**
	 * log component
	 */
	final Logger log = Logger.getLogger(ChangeComponentState.class);
	
	/**
	 * Action title
	 */
	private static final String actionTitle = "change component's state";

    /**
     * {@inheritDoc}
     * @see org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction#executeAdminAuthentified(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
	@Override
	public ActionForward executeAdminAuthentified(ActionMapping iActionMapping,
			ActionForm iActionForm, HttpServletRequest iServletRequest,
			HttpServletResponse iServletResponse) {

		// clientType may be absent; a null value fails the Laszlo comparison at the end and leads
		// to the plain "success" forward.
		String clientType = iServletRequest.getParameter("clientType");
		String subdomain = iServletRequest.getParameter("subdomain");
		String server = iServletRequest.getParameter("server");
		String component = iServletRequest.getParameter("component");
		// Compared case-insensitively below, so "STOP" and "stop" select the same branch.
		String action = iServletRequest.getParameter("action");
		
		AdminSession adminSession = AdminSession
				.getAdminSession(iServletRequest.getSession());
		// The menu is selected before validation, so even a rejected request renders the
		// administration menu.
		adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);
		
		// just to get the same menu
		iServletRequest.setAttribute("server", server);
		// These attributes are set before the mandatory check, so the page shown after a failed
		// check still knows the server and subdomain.
		iServletRequest.setAttribute("subdomain", subdomain);

		// On a missing server, component or action, the inherited check reports it and this
		// returns "success" whatever the client type, skipping the Laszlo forward.
		if (!checkMandatoryParameters(iServletRequest, new String[] {
				"server", "component", "action" }, actionTitle)) {
			return iActionMapping.findForward("success");
		}

		// A non-empty refreshAll parameter skips the whole state change, and the request only
		// re-renders the current page.
		try {
			// state changing still useful by ajax
			if (StringHelper.isNullOrEmpty(iServletRequest
					.getParameter("refreshAll"))) {

				// get client
				CollectorServer collector = CollectorManager
						.getCollector();

				// check state
				if ("stop".equalsIgnoreCase(action)) {
					// Each branch looks the client up by server name; an unknown name raises
					// DataCollectorClientDoesNotExistException, handled below.
					collector.getCollectorClient(server).getAdminService().stopComponent(component);
				} else if ("start".equalsIgnoreCase(action)) {
					collector.getCollectorClient(server).getAdminService().startComponent(component);
				} else if ("shutdown".equalsIgnoreCase(action)) {
					collector.getCollectorClient(server).getAdminService().shutdownComponent(component);
				}

				//  fill info bean
				fillInfoBean(adminSession, "State of " + component
						+ " successfully changed", InfoBean.SUCCESS_MESSAGE);
		
				// update local data
				adminSession.setDomain(DataCollectorHelper
						.updateDomainInfo());
			}

		} catch (DataCollectorClientException e) {
			// The exception's own message is passed to the info bean, so the user sees the
			// client-side cause.
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
					.getMessage());
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
					.getMessage());
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorClientDoesNotExistException e) {
			fillInfoBean(adminSession,
					"Can't reach PEtALS client, your server list must be out of date",
					InfoBean.ERROR_MESSAGE);
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorServerNotInitializedException e) {
			// Clearing the shared collector makes the next CollectorManager.getCollector call
			// create a fresh CollectorServer instead of reusing the dead connection.
			CollectorManager.resetCollector();
			fillInfoBean(adminSession,
					"Connection to PEtALS lost, please refresh",
					InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't " + actionTitle, e);
		}

		// Laszlo clients get their own forward; every other value, including null, gets "success".
		if (AdminSession.LASZLO_CLIENT.equalsIgnoreCase(clientType)) {
			return iActionMapping.findForward("laszlo_success");
		} else {
			return iActionMapping.findForward("success");
		}
	}

}
