/*
 * Builds the page listing the shared libraries of one server in one subdomain. The server and
 * subdomain names are taken from the request, attribute before parameter, and put into the form
 * ahead of any lookup so the page can show them even on failure. The domain tree is read from the
 * admin session and loaded through DataCollectorHelper only when missing; the named server's
 * shared libraries are then placed in the form as "slList". Unknown names and collector errors
 * become info-bean messages, and a lost collector connection resets the collector and sends the
 * user to logon.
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
 * Drives the servers shared libraries informations dipslay page.
 *
 */
public class ShowAdminSharedLibraries extends AdminAction {

    /**
     * Appears in messages such as "Error : can't get PEtALS shared libraries".
     */
    private static final String actionTitle = "get PEtALS shared libraries";

    final Logger log = Logger.getLogger(ShowAdminSharedLibraries.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());

        // Set before anything can fail, so the administration menu stays highlighted on error
        // pages too.
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        String serverName;

        // A request attribute, which only server-side code can set, overrides the "server"
        // parameter; if both are absent the name is null.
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

        // Copied to the form before the try block so the names survive any failure below.
        DynaActionForm form = (DynaActionForm) iActionForm;
        form.set("server", serverName);
        form.set("subdomain", subdomainName);

        try {
            // The domain is fetched only once per session; an existing tree is reused and not
            // refreshed here.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();

            // An unknown or null subdomain or server name leaves "slList" unset and posts an error
            // message instead.
            if (nLVO.getSubdomains().containsKey(subdomainName)) {
                // A null ServerLVO is handled as an unknown server in the branch below.
                ServerLVO sLVO = nLVO.getSubdomains().get(subdomainName)
                        .getServerLVO(serverName);
                if (sLVO != null) {
                    form.set("slList", sLVO.getSharedLibraries());
                } else {
                    fillInfoBean(adminSession,
                            "Can't get PEtALS shared libraries : can't find server " + serverName
                            , InfoBean.ERROR_MESSAGE);
                }
            } else {
                fillInfoBean(adminSession,
                        "Can't get PEtALS shared libraries : can't find subdomain " + subdomainName
                        , InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorClientException e) {
            // Both kinds of collector failure report the exception's message together with
            // actionTitle, then fall through to "success".
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorClientDoesNotExistException e) {
            // This case shows a fixed message instead of the exception's text.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);
        } catch (DataCollectorServerNotInitializedException e) {
            // Resetting the collector comes before the logon redirect; this is the only path that
            // skips the success forward.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
            return LogonUtil.getLogonForward(iServletRequest);
        }

        // Reached after success and after every handled error but the lost connection, so "slList"
        // may be unset here.
        return iActionMapping.findForward("success");
    }
}
