package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * No collector client holds the asked server name.
 */
public class DataCollectorClientDoesNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown by getCollectorClient for a name absent from the topology.
     */
    public DataCollectorClientDoesNotExistException(final String message) {
        super(message);
    }
}
