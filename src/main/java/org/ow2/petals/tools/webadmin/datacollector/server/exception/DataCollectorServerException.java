package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * The collector could not connect to PEtALS or read its domain.
 */
public class DataCollectorServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Wraps connection or store failures; the message names the address or the store.
     */
    public DataCollectorServerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
