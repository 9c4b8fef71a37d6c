/*
 * Prepares the page for one subdomain. It copies the subdomain request parameter into the form and
 * makes sure the AdminSession holds the domain model, fetching it through DataCollectorHelper only
 * when the session has none. No subdomain lookup happens here: beyond that name, the action only
 * leaves the domain model in the session. Failures set a session message and still forward to
 * success, except an uninitialized collector, which is reset before the request is sent to logon.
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
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * Get PEtALS subdomain information
 */
public class ShowSubdomain extends MonitoringAction {
	
	/**
	 * Action label used in messages built by fillInfoBeanWithExceptionMessage.
	 */
	private static final String actionTitle = "get PEtALS subdomain";

	final Logger log = Logger.getLogger(ShowSubdomain.class);
	
	public ShowSubdomain() {
		//empty constructor
	}
	
	@Override
    public ActionForward executeMonitoringAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm, final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
		
		final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
		adminSession.setSelectedMenu(AdminSession.MONITORING);
		final DynaActionForm subdomainForm = (DynaActionForm)iActionForm;
		
		//get the subdomain name
		final String subdomainName = iServletRequest.getParameter("subdomain");
		// Set before the domain check, so the name reaches the form even when fetching the domain
		// fails; a missing parameter stores null.
		subdomainForm.set("subdomainName", subdomainName);
	
		try {
			// look for information
			if (adminSession.getDomain() == null) {
				adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
			}
			
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS subdomain",e);
		} catch (DataCollectorClientException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS subdomain",e);
		} catch (DataCollectorClientDoesNotExistException e) {
			this.fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
			log.error("Error : can't get PEtALS subdomain",e);
		} catch (DataCollectorServerNotInitializedException e) {
			// the collectorservice must be reset
			CollectorManager.resetCollector();
			this.fillInfoBean(adminSession,"Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't get PEtALS subdomain", e);
			// Only this failure leaves without the success forward.
			return LogonUtil.getLogonForward(iServletRequest);
		}
		
		return iActionMapping.findForward("success");
	}
}
