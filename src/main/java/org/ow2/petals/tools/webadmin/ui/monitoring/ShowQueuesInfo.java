/*
 * Struts action handler that lists the components of one server in a subdomain and chooses which
 * component the view shows as selected. Server and component come from request parameters, falling
 * back to values already in the DynaActionForm, while the subdomain comes from a request attribute
 * or parameter. The domain is loaded into the AdminSession only when absent. The server's
 * components and a selected component are then written to the form. Collector errors become
 * InfoBean messages, and an uninitialized collector resets CollectorManager and returns the logon
 * forward.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import java.util.List;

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
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class ShowQueuesInfo extends MonitoringAction {
    private static final String actionTitle = "get PEtALS queues details";
    final Logger log = Logger.getLogger(ShowQueuesInfo.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);
        String serverName = iServletRequest.getParameter("server");
        String component = iServletRequest.getParameter("selectedComponent");
        DynaActionForm form = (DynaActionForm) iActionForm;
        // Empty or missing parameters fall back to the form's current values, so a request without
        // them keeps what the form already holds.
        if (StringHelper.isNullOrEmpty(component)) {
            component = form.getString("selectedComponent");
        }
        if (StringHelper.isNullOrEmpty(serverName)) {
            serverName = form.getString("serverName");
        }

        String subdomainName;
        // Attribute first, then parameter. Unlike the endpoints action, the chosen name is not
        // written back to the request.
        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }

        try {
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();
            if (nLVO.getSubdomains().containsKey(subdomainName)) {
                // A null from getServerLVO means the server was not found, and components is then
                // null too.
                ServerLVO sLVO = nLVO.getSubdomains().get(subdomainName).getServerLVO(serverName);
                List<ComponentLVO> components = sLVO == null ? null : sLVO.getComponents();
                // An unknown server records an error, but processing continues. components is set
                // to null on the form, and the selection logic below still runs.
                if (sLVO == null) {
                    fillInfoBean(adminSession, "Can't get PEtALS queues details : can't find server " + serverName, InfoBean.ERROR_MESSAGE);
                }

                form.set("components", components);
                // re-select the previously selected component if needed (if there is one)
                if (StringHelper.isNullOrEmpty(component)) {
                    // no component selected -> select first one
                    if (components != null && components.size() > 0) {
                        // Example: components named A and B with no component requested gives
                        // selectedComponent A. An empty or null list leaves selectedComponent as
                        // it was.
                        form.set("selectedComponent", components.get(0).getName());
                    }
                } else {
                    // a component was previously selected -> keep it
                    form.set("selectedComponent", component);
                }
            } else {
                // Unknown subdomain: neither components nor selectedComponent is changed on the
                // form.
                fillInfoBean(adminSession, "Can't get PEtALS queues details : can't find subdomain " + subdomainName, InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorServerNotInitializedException e) {
            CollectorManager.resetCollector();
            // return to the logon page
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS queues details", e);
            // Returning here skips the serverName update at the end.
            return LogonUtil.getLogonForward(iServletRequest);
        }

        // Runs on success and after every handled error except the uninitialized collector, so the
        // form holds the server name resolved above for the fallback on the next request.
        form.set("serverName", serverName);

        return iActionMapping.findForward("success");
    }
}
