package org.ow2.petals.tools.webadmin.ui.infra.session;

import javax.servlet.http.HttpSession;

import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;

/**
 * What the console keeps for one HTTP session: whether it has logged on, the selected menu and
 * component, the domain last read from PEtALS, and the message for the next page.
 */
public class AdminSession {

    /** Session attribute that holds it. */
    public static final String ADMIN_SESSION = "adminSession";

    public static final String PETALS_ADMINISTRATION = "administration";

    public static final String MONITORING = "monitoring";

    public static final String JUDDI_ADMINISTRATION = "juddi";

    /** clientType of the Laszlo console. */
    public static final String LASZLO_CLIENT = "laszlo";

    /** fileType of a component archive sent by the Laszlo console. */
    public static final String LASZLO_COMPONENT = "component";

    /** fileType of a service assembly archive sent by the Laszlo console. */
    public static final String LASZLO_SA = "sa";

    /**
     * False until Logon connects; a failed logon sets it false again.
     */
    private boolean logged;

    private String selectedMenu;

    private String selectedComponent;

    /**
     * Logon clears it on each successful logon, so no domain read under an earlier connection is
     * kept.
     */
    private DomainLVO domain;

    /**
     * Logon leaves its error message here for the logon page.
     */
    private InfoBean infoBean;

    /**
     * @return the session's AdminSession, created on first use
     */
    public static synchronized AdminSession getAdminSession(final HttpSession session) {
        // Synchronized on the class, so two requests of one session can't both find no attribute
        // and each store a new object; it also serializes this call across all sessions.
        AdminSession adminSession = (AdminSession) session.getAttribute(ADMIN_SESSION);
        if (adminSession == null) {
            adminSession = new AdminSession();
            session.setAttribute(ADMIN_SESSION, adminSession);
        }
        return adminSession;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(final boolean logged) {
        this.logged = logged;
    }

    public void setSelectedMenu(final String selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    public void setSelectedComponent(final String selectedComponent) {
        this.selectedComponent = selectedComponent;
    }

    public DomainLVO getDomain() {
        return domain;
    }

    public void setDomain(final DomainLVO domain) {
        this.domain = domain;
    }

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(final InfoBean infoBean) {
        this.infoBean = infoBean;
    }
}
