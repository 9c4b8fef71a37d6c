/*
 * Prepares the page for one server of one subdomain. The server name comes from the request
 * parameter, and the subdomain comes from a request attribute or parameter. The server's binding
 * components and service engines are copied into the form from the domain model cached in the
 * AdminSession. That model is fetched through DataCollectorHelper only when the session has none,
 * so later requests in the same session reuse it. Collector failures set a session message and
 * still forward to success; an uninitialized collector is reset and the request is sent to logon.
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
import org.ow2.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

public class ShowServer extends MonitoringAction {
	
    /**
     * Action label used in messages built by fillInfoBeanWithExceptionMessage.
     */
    private static final String actionTitle = "get PEtALS server";

	final Logger log = Logger.getLogger(ShowServer.class);
	
	public ShowServer() {
		//empty constructor
	}
	
	@Override
    public ActionForward executeMonitoringAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm, final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
		
		final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
		adminSession.setSelectedMenu(AdminSession.MONITORING);
		// Clears any component selection left in the session by earlier pages.
		adminSession.setSelectedComponent("");
		final DynaActionForm serverForm = (DynaActionForm)iActionForm;
		
		//get the servername
		final String serverName = iServletRequest.getParameter("server");
		// Stored before any lookup, so the form carries the requested name even when the server is
		// not found or the lookup fails; a missing parameter stores null.
		serverForm.set("serverName", serverName);
		
		String subdomainName;
		// A request attribute with this name takes priority over the query parameter of the same
		// name. Without either, subdomainName is null and reaches the containsKey check below as
		// null.
		if(iServletRequest.getAttribute("subdomain") != null) {
			subdomainName = (String)iServletRequest.getAttribute("subdomain");
		}
		else {
			subdomainName = iServletRequest.getParameter("subdomain");
		}
	
		try {
			// look for information
			if (adminSession.getDomain() == null) {
				adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
			}
			
			//fill form with subdomain information
			DomainLVO nLVO = adminSession.getDomain();
			// An unknown subdomain or server leaves the component lists in the form unchanged and
			// only sets an error message.
			if(nLVO.getSubdomains().containsKey(subdomainName)) {
				// A null result selects the server-not-found message instead of filling the two
				// component lists.
				ServerLVO sLVO =  nLVO.getSubdomains().get(subdomainName).getServerLVO(serverName);
				if(sLVO != null) {
				    serverForm.set("bindingComponents", sLVO.getBindingComponents());
			        serverForm.set("serviceEngines", sLVO.getServiceEngines());
				}
				else {
					fillInfoBean(adminSession, "Can't get PEtALS server : can't find server "+serverName, InfoBean.ERROR_MESSAGE);
				}
			}
			else {
				fillInfoBean(adminSession, "Can't get PEtALS server : can't find subdomain "+subdomainName, InfoBean.ERROR_MESSAGE);
			}
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS server",e);
		} catch (DataCollectorClientException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS server",e);
		} catch (DataCollectorClientDoesNotExistException e) {
			this.fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
			log.error("Error : can't get PEtALS server",e);
		} catch (DataCollectorServerNotInitializedException e) {
			// the collectorservice must be reset
			CollectorManager.resetCollector();
			this.fillInfoBean(adminSession,"Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't get PEtALS server", e);
			// Only this branch skips the success forward, after the collector has been reset and a
			// message set.
			return LogonUtil.getLogonForward(iServletRequest);
		}
		
		return iActionMapping.findForward("success");
	}
}
