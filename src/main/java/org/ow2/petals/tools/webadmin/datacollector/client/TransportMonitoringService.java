package org.ow2.petals.tools.webadmin.datacollector.client;

import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * The server's message queues.
 */
public class TransportMonitoringService extends PetalsService {

    public TransportMonitoringService(final MBeanServerConnection connection, final ObjectName mbean) {
        super(connection, mbean);
    }

    /**
     * @return by component, the number of messages waiting in each of its queues
     */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Long>> getAllCurrentComponentQueuesStatus(final String serverName)
            throws DataCollectorClientException {
        // An operation rather than an attribute because it takes the server's name; the result's
        // cast is unchecked.
        return (Map<String, Map<String, Long>>) invoke("getAllCurrentComponentQueuesStatus", serverName);
    }
}
