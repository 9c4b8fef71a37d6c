package org.ow2.petals.tools.webadmin.ui.infra.bean;

/**
 * The message an action leaves for the next page: its text and whether it tells of a success or
 * of an error.
 */
public class InfoBean {

    public static final String SUCCESS_MESSAGE = "success";

    public static final String ERROR_MESSAGE = "error";

    private String message;

    /**
     * Either SUCCESS_MESSAGE or ERROR_MESSAGE; Logon sets ERROR_MESSAGE when the collector can't
     * connect.
     */
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
