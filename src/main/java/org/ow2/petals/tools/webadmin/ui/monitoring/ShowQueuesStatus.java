/*
 * Builds the queue status page for one server. The server name comes from the request, and the
 * collector's transport monitoring service is asked for the current size of each queue of each
 * component on that server. The resulting nested map becomes one ComponentLVO per component, each
 * holding one QueueLVO per queue. The list, a timestamp and the server name are put in the form
 * before the success forward. A collector failure leaves those form fields untouched and sets a
 * session message; an uninitialized collector is reset and the request is sent to logon.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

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
import org.ow2.petals.tools.webadmin.ui.infra.action.MonitoringAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.bean.QueueLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DateHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * Get PEtALS queues current status
 */
public class ShowQueuesStatus extends MonitoringAction {

	/**
	 * Action label passed to fillInfoBeanWithExceptionMessage, so error messages name what was
	 * attempted.
	 */
	private static final String actionTitle = "get PEtALS queues current status";
	
	final Logger log = Logger.getLogger(ShowQueuesStatus.class);
	
	public ShowQueuesStatus() {
		super();
	}
	
	@SuppressWarnings("boxing")
	@Override
    public ActionForward executeMonitoringAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm, final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
		
		final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
		adminSession.setSelectedMenu(AdminSession.MONITORING);
		
		//serverName parameter : first, try to grab it from request, and if not (automatic refresh for example)
		//  grab it from the form.
		String serverName = iServletRequest.getParameter("server");
		final DynaActionForm form = (DynaActionForm)iActionForm;
		// A missing parameter and an empty one both fall back to the form value, which the end of
		// the try block writes back on each successful pass.
		if (StringHelper.isNullOrEmpty(serverName)) {
			serverName = form.getString("serverName");
		}
		
		// Filled inside the try block and put in the form only after the whole map has been
		// walked, so a failure part way through never replaces the form's list with a partial one.
		final ArrayList<ComponentLVO> componentsLVO = new ArrayList<ComponentLVO>();
		
		try {
			CollectorServer collector = CollectorManager.getCollector();
			
			//create components list
			Map<String,Map<String,Long>> allQueues = collector.getCollectorClient(serverName).getTransportMonitoringService().getAllCurrentComponentQueuesStatus(serverName);
					
			for(String component : allQueues.keySet()) {
				ComponentLVO cLVO = new ComponentLVO(component,"unknown");
				Map<String,Long> queues = allQueues.get(component);
				for (String queue : queues.keySet()) {
					// Only the text after the last hyphen is kept, with " queue" added, so "a-b-c"
					// becomes "c queue". A name with no hyphen, or whose only hyphens are
					// trailing, is shown unchanged, because split drops trailing empty parts and
					// "a-" gives one part.
					String nameArray[] = queue.split("-");
					String formattedQueue = "";
					if(nameArray.length > 1) {
						formattedQueue= nameArray[nameArray.length-1]+" queue";
					}
					else {
						formattedQueue = queue; 
					}
					// The size is stored as text; a null entry in the map would read as "null".
					QueueLVO qLVO = new QueueLVO(formattedQueue,"unknown", String.valueOf(queues.get(queue)));
					cLVO.addQueue(qLVO);
				}
				componentsLVO.add(cLVO);	
			}
			
			//fill formBean
			form.set("components",componentsLVO);
			form.set("time", DateHelper.format(new Date()));
			form.set("serverName", serverName);
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS queues current status",e);
		} catch (DataCollectorClientException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS queues current status",e);
		} catch (DataCollectorClientDoesNotExistException e) {
			this.fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
			log.error("Error : can't get PEtALS queues current status",e);
		} catch (DataCollectorServerNotInitializedException e) {
			// the collectorserver must be reset
			CollectorManager.resetCollector();
			this.fillInfoBean(adminSession,"Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't get PEtALS queues current status", e);
			// This is the only failure that skips the success forward.
			return LogonUtil.getLogonForward(iServletRequest);
		}
		
		return iActionMapping.findForward("success");
	}
}
