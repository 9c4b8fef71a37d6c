/*
 * Builds the page listing the service assemblies of one server in one subdomain. The server and
 * subdomain names are read from the request, attribute first and parameter second, and copied into
 * the form so the page can show them even when the lookup fails. The domain tree comes from the
 * admin session and is loaded through DataCollectorHelper only when the session holds none. The
 * named server's assemblies then go into the form's "saList" field. Lookup misses and collector
 * errors become messages in the session's info bean, and only a lost collector connection sends
 * the user to logon instead of "success".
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
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * Shows service assemblies of the server.
 *
 */
public class ShowAdminSA extends AdminAction {

    /**
     * Used in the info-bean and log messages, giving for example "Error : can't get PEtALS service
     * assemblies".
     */
    private static final String actionTitle = "get PEtALS service assemblies";

    final Logger log = Logger.getLogger(ShowAdminSA.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {

        // The menu choice is recorded before any lookup, so it still holds when the request ends
        // in an error message.
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        String serverName;

        // Request attributes can only be set by server-side code, so a value placed earlier in the
        // same request overrides the "server" query parameter; with neither present the name stays
        // null.
        if (iServletRequest.getAttribute("server") != null) {
            serverName = (String) iServletRequest.getAttribute("server");
        } else {
            serverName = iServletRequest.getParameter("server");
        }

        String subdomainName;

        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }

        // The names are stored before the try block so the form carries them whatever happens
        // below.
        DynaActionForm form = (DynaActionForm) iActionForm;
        form.set("server", serverName);
        form.set("subdomain", subdomainName);

        try {
            // The domain is fetched only when the session has none; after that the stored tree is
            // reused for this session and is not refreshed here.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();

            // An unknown or null subdomain or server name leaves "saList" unset and posts an error
            // message instead.
            if (nLVO.getSubdomains().containsKey(subdomainName)) {
                // A null ServerLVO is handled as an unknown server in the branch below.
                ServerLVO sLVO = nLVO.getSubdomains().get(subdomainName)
                        .getServerLVO(serverName);
                if (sLVO != null) {
                    form.set("saList", sLVO.getServiceAssemblies());
                } else {
                    fillInfoBean(adminSession,
                            "Can't get PEtALS service assemblies : can't find server " + serverName
                            , InfoBean.ERROR_MESSAGE);
                }
            } else {
                fillInfoBean(adminSession,
                        "Can't get PEtALS service assemblies : can't find subdomain " + subdomainName
                        , InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorClientException e) {
            // Client and server collector failures are both reported with the exception's own
            // message and actionTitle; the request still ends on the success forward.
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // A missing collector client is reported with a fixed message instead of the
            // exception's text.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // The collector is reset before the user is routed to logon; this is the only branch
            // that leaves without the success forward.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        // Reached on success and on every handled error but the lost connection, so the page must
        // cope with "saList" being unset.
        return iActionMapping.findForward("success");
    }
}
