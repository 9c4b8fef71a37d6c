package org.ow2.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

/**
 * Where a request goes when it needs a logon.
 */
public final class LogonUtil {

    /** The logon page. */
    public static final String LOGON_PAGE = "/WEB-INF/jsp/logon.jsp";

    private LogonUtil() {
    }

    /**
     * @param request the request that needs a logon
     * @return a forward to the logon page
     */
    public static ActionForward getLogonForward(final HttpServletRequest request) {
        // The request is not read; every caller gets the same page.
        return new ActionForward(LOGON_PAGE);
    }
}
