/*
 * Struts action handler that lists the endpoints of one subdomain for the monitoring view, sorted
 * as the request asks. It resolves the subdomain name and loads the domain into the AdminSession
 * only if none is cached there. It then takes that subdomain's endpoints, sorts them and stores
 * them in the DynaActionForm for the success view. Data-collector failures become InfoBean error
 * messages on the session. A collector that is not initialized resets the CollectorManager and
 * returns the logon forward instead.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import java.util.Collections;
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
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.EndPointLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.infra.util.EndpointLVOComparator;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

public class ShowEndpoints extends MonitoringAction {
    /**
     * Label passed to fillInfoBeanWithExceptionMessage so the error text names the operation that
     * failed.
     */
    private static final String actionTitle = "get endpoints";
    final Logger log = Logger.getLogger(ShowEndpoints.class);

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        DynaActionForm form = (DynaActionForm) iActionForm;

        // Sort key and direction go into the form unchanged, even when absent (null), so the view
        // can show the current sort. The same values drive the EndpointLVOComparator below.
        String sortType = iServletRequest.getParameter("sort");
        String sortOrder = iServletRequest.getParameter("order");

        form.set("sortType", sortType);
        form.set("sortOrder", sortOrder);

        String subdomainName;
        // A request attribute of this name wins over the query parameter, so a subdomain already
        // placed on the request is used before the URL value.
        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }

        // Writes the chosen name back as an attribute so later processing of this request sees it.
        // Under the Servlet API a null value removes the attribute.
        iServletRequest.setAttribute("subdomain", subdomainName);

        try {
            // Domain data is fetched from the collector only when the session holds none.
            // Otherwise the cached DomainLVO is reused as it is.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();
            if (nLVO.getSubdomains().containsKey(subdomainName)) {
                List<EndPointLVO> epsLVO = nLVO.getSubdomains().get(subdomainName).getAllEndpoints();
                // Collections.sort reorders the returned list in place, and that same list is then
                // stored under endpoints.
                Collections.sort(epsLVO, new EndpointLVOComparator(sortType, sortOrder));
                form.set("endpoints", epsLVO);
            } else {
                // An unknown subdomain is not an exception. Only an error message is recorded,
                // endpoints stays unset, and the success forward is still returned.
                fillInfoBean(adminSession, "Can't get endpoints : can't find subdomain " + subdomainName, InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get endpoints", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't get endpoints", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get endpoints", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // The collector is reset before leaving. This branch alone skips the success forward
            // and sends the user to the logon forward.
            CollectorManager.resetCollector();
            // return to the logon page
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get endpoints", e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        // Reached after success and after every handled error except the uninitialized collector.
        return iActionMapping.findForward("success");
    }
}
