package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * The connection to a PEtALS server, or the exchange store, is gone.
 */
public class DataCollectorServerNotInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown for a lost server connection or an exchange store not yet started.
     */
    public DataCollectorServerNotInitializedException(final String message) {
        super(message);
    }
}
