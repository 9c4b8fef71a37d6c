package org.ow2.petals.tools.webadmin.datacollector.client.exception;

/**
 * A call to a PEtALS server failed or was refused.
 */
public class DataCollectorClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message carries the server's or connection's text; the cause keeps the JMX exception.
     */
    public DataCollectorClientException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
