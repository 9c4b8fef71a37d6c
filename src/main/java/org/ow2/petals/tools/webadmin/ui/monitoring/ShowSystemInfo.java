/*
 * Fills the system information page for the server named by the request parameter. Ten values are
 * read one by one from the collector client's system information service, with
 * getCollectorClient(server) called again for each. All ten are read before the form is touched,
 * so an exception on any read means no form field is written by this request. Each numeric value
 * then becomes display text, with -1 shown as "unavailable", and the four memory figures are taken
 * by key from a composite data record. Collector failures set a session message and forward to
 * success; an uninitialized collector is reset and the request goes to logon.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import javax.management.openmbean.CompositeDataSupport;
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
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.Formatter;

public class ShowSystemInfo extends MonitoringAction {

	/**
	 * Action label used in messages built by fillInfoBeanWithExceptionMessage.
	 */
	private static final String actionTitle = "get PEtALS system info";
	
	final Logger log = Logger.getLogger(ShowSystemInfo.class);
	
	public ShowSystemInfo() {
		//empty constructor
	}
	
	/**
	 * Get various informations about the current server
	 */
	@Override
    public ActionForward executeMonitoringAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm, final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {
		
		final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
		adminSession.setSelectedMenu(AdminSession.MONITORING);
		final DynaActionForm form = (DynaActionForm)iActionForm;
		
		// May be null when the parameter is absent; it is passed unchanged to every
		// getCollectorClient call below.
		final String server = iServletRequest.getParameter("server");
		
		//get information about the server then fill the form
		try {
			CollectorServer collector = CollectorManager.getCollector();
			long uptime = collector.getCollectorClient(server).getSystemInfoService().getUptime();
			long daemonThreads = collector.getCollectorClient(server).getSystemInfoService().getDaemonThreadCount();
			long peak = collector.getCollectorClient(server).getSystemInfoService().getPeakThreadCount();
			long startedThreads = collector.getCollectorClient(server).getSystemInfoService().getTotalStartedThreadCount();
			int threadCount = collector.getCollectorClient(server).getSystemInfoService().getThreadCount();
			int pendingObjects = collector.getCollectorClient(server).getSystemInfoService().getPendingObjects();
			CompositeDataSupport cds = collector.getCollectorClient(server).getSystemInfoService().getMemoryUsage();
			long totalPhysicalMemory =  collector.getCollectorClient(server).getSystemInfoService().getTotalPhysicalMemorySize();
			long freePhysicalMemory =  collector.getCollectorClient(server).getSystemInfoService().getFreePhysicalMemorySize();
			long processCPUTime =  collector.getCollectorClient(server).getSystemInfoService().getProcessCPUTime();
			
			// Every numeric value follows the same rule: -1 becomes "unavailable" and anything
			// else is formatted. For example, a live thread count of 42 shows "42", and one of -1
			// shows "unavailable".
			if(uptime != -1){
				form.set("uptime", Formatter.formatTime(uptime));
			}
			else {
				form.set("uptime", "unavailable");
			}
			if(daemonThreads != -1) {
				form.set("daemonThreads", String.valueOf(daemonThreads));
			}
			else {
				form.set("daemonThreads", "unavailable");
			}
			if(peak != -1) {
				form.set("peak", String.valueOf(peak));
			}
			else {
				form.set("peak", "unavailable");
			}
			if(startedThreads != -1) {
				form.set("startedThreads", String.valueOf(startedThreads));
			}
			else {
				form.set("startedThreads", "unavailable");
			}
			if(threadCount != -1) {
				form.set("liveThreads", String.valueOf(threadCount));
			}
			else {
				form.set("liveThreads", "unavailable");
			}
			if(totalPhysicalMemory != -1) {
				// Sizes are passed to Formatter.formatSize as decimal strings and gain a " bytes"
				// suffix; the free memory figure and the four heap figures use the same pattern.
				form.set("totalPhysicalMemory", Formatter.formatSize(String.valueOf(totalPhysicalMemory))+" bytes");
			}
			else {
				form.set("totalPhysicalMemory", "unavailable");
			}
			if(freePhysicalMemory != -1) {
				form.set("freePhysicalMemory", Formatter.formatSize(String.valueOf(freePhysicalMemory))+" bytes");
			}
			else {
				form.set("freePhysicalMemory", "unavailable");
			}
			if(processCPUTime != -1) {
				// CPU time goes through formatNanoTime, while uptime uses formatTime.
				form.set("processCPUTime", Formatter.formatNanoTime(processCPUTime));
			}
			else {
				form.set("processCPUTime", "unavailable");
			}
			
			//populate memory usage fields
			
			if(cds.containsKey("used")) {
				Long usedMemory = (Long)cds.get("used");
				form.set("currentHeapSize", Formatter.formatSize(String.valueOf(usedMemory))+" bytes");
			}
			else {
				form.set("currentHeapSize", "unavailable");
			}
			if(cds.containsKey("committed")) {
				Long committedMemory = (Long)cds.get("committed");
				form.set("committedMemory", Formatter.formatSize(String.valueOf(committedMemory))+" bytes");
			}
			else {
				form.set("committedMemory", "unavailable");
			}
			if(cds.containsKey("init")) {
				Long initialMemory = (Long)cds.get("init");
				form.set("initHeapSize", Formatter.formatSize(String.valueOf(initialMemory))+" bytes");
			}
			else {
				form.set("initHeapSize", "unavailable");
			}
			if(cds.containsKey("max")) {
				Long maxMemory = (Long)cds.get("max");
				form.set("maximumHeapSize", Formatter.formatSize(String.valueOf(maxMemory))+" bytes");
			}
			else {
				form.set("maximumHeapSize", "unavailable");
			}
			// pendingObjects was read with the others above but is written last; it follows the
			// same -1 rule.
			if(pendingObjects != -1) {
				form.set("pendingObjects", String.valueOf(pendingObjects));
			}
			else {
				form.set("pendingObjects", "unavailable");
			}
			
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS system info",e);
		} catch (DataCollectorClientException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
			log.error("Error : can't get PEtALS system info",e);
		} catch (DataCollectorClientDoesNotExistException e) {
			this.fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
			log.error("Error : can't get PEtALS system info",e);
		} catch (DataCollectorServerNotInitializedException e) {
			// the collectorserver must be reset
			CollectorManager.resetCollector();
			// Same recovery as in the other monitoring actions, but this message does not ask for
			// a refresh.
			this.fillInfoBean(adminSession,"PEtALS connection lost", InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't get PEtALS system info", e);
			// Only this branch skips the success forward.
			return LogonUtil.getLogonForward(iServletRequest);
		}
		
		return iActionMapping.findForward("success");
	}
}
