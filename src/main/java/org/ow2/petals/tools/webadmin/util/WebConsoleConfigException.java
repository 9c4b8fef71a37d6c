package org.ow2.petals.tools.webadmin.util;

/**
 * The web console configuration file is missing, unreadable or lacks a value.
 */
public class WebConsoleConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The cause may be null, as when the file or a key is missing.
     */
    public WebConsoleConfigException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
