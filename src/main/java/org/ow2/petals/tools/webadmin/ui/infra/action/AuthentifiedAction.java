package org.ow2.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * An action that only a session that has logged on may run; any other gets the logon page.
 */
public abstract class AuthentifiedAction extends Action {

    @Override
    public ActionForward execute(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse)
            throws Exception {
        // getSession creates a session when there is none, which is then not logged on.
        if (!AdminSession.getAdminSession(iServletRequest.getSession()).isLogged()) {
            // The action's work is skipped entirely.
            return LogonUtil.getLogonForward(iServletRequest);
        }
        return executeAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }

    /**
     * The action's work, for a session that has logged on.
     */
    public abstract ActionForward executeAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) throws Exception;

    /**
     * Leaves a message for the next page.
     * @param type {@link InfoBean#SUCCESS_MESSAGE} or {@link InfoBean#ERROR_MESSAGE}
     */
    protected void fillInfoBean(final AdminSession adminSession, final String message, final String type) {
        InfoBean infoBean = new InfoBean();
        infoBean.setMessage(message);
        infoBean.setType(type);
        // Replaces any message already left in the session.
        adminSession.setInfoBean(infoBean);
    }

    /**
     * Leaves an error message that tells which action failed and why.
     */
    protected void fillInfoBeanWithExceptionMessage(final AdminSession adminSession, final String actionTitle,
            final String exceptionMessage) {
        // With actionTitle "start component" and message "X" this gives "Error : can't start
        // component : X".
        fillInfoBean(adminSession, "Error : can't " + actionTitle + " : " + exceptionMessage,
                InfoBean.ERROR_MESSAGE);
    }

    /**
     * @return false, with an error message for the next page, when one of the parameters is
     *         missing or empty
     */
    protected boolean checkMandatoryParameters(final HttpServletRequest iServletRequest,
            final String[] parameters, final String actionTitle) {
        // Stops at the first missing parameter, so only that one is reported.
        for (String parameter : parameters) {
            if (StringHelper.isNullOrEmpty(iServletRequest.getParameter(parameter))) {
                fillInfoBean(AdminSession.getAdminSession(iServletRequest.getSession()), "Error : can't "
                        + actionTitle + " : missing mandatory parameter " + parameter, InfoBean.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
}
