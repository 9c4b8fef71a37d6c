/*
 * Feeds the left menu with the whole domain tree. The tree is read from the admin session, loaded
 * through DataCollectorHelper only when the session holds none, and placed in the form's "domain"
 * field. Collector errors become info-bean messages and leave "domain" unset. Unlike the detail
 * pages, a lost collector connection resets the collector but still returns "success" rather than
 * the logon forward.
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
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * Drives the display of the left menu : loads the domain into the form.
 *
 */
public class ShowMenu extends AdminAction {

    /**
     * Appears in messages such as "Error : can't get PEtALS components".
     */
    private static final String actionTitle = "get PEtALS components";

    final Logger log = Logger.getLogger(ShowMenu.class);

    @Override
    public ActionForward executeAdminAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

        DynaActionForm form = (DynaActionForm) iActionForm;

        try {
            // Uses the same lazy load as the detail pages: once the session holds a domain, the
            // menu and those pages read that stored tree.
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper.updateDomainInfo());
            }
            DomainLVO nLVO = adminSession.getDomain();

            // Only reached when a domain is available; any failure above skips this and leaves the
            // field unset.
            form.set("domain", nLVO);

        } catch (DataCollectorServerException e) {
            // Server and client collector failures report the exception's message with actionTitle
            // and fall through to "success".
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);

        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't " + actionTitle, e);

        } catch (DataCollectorClientDoesNotExistException e) {
            // A missing collector client gets a fixed message instead of the exception's text.
            fillInfoBean(adminSession,
                    "Can't reach PEtALS client, your server list must be out of date", InfoBean.ERROR_MESSAGE);
            log.error("Error : can't " + actionTitle, e);

        } catch (DataCollectorServerNotInitializedException e) {
            // The collector is reset, but there is no early return, so control reaches the success
            // forward with "domain" unset.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't " + actionTitle, e);
        }

        // Every path ends here, including the lost-connection case.
        return iActionMapping.findForward("success");
    }

}
