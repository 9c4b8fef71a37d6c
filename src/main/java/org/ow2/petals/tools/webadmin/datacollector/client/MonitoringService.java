/*
 * Reads and switches the server's monitoring flags through the inherited get and invoke. It also
 * registers itself as a JMX listener on the server MBean, so that each notified exchange becomes
 * one row of the EXCHANGES table in the exchange store that CollectorServer runs. startListening
 * and stopListening share the listening flag under this object's lock. handleNotification runs on
 * the connection's notification thread: it opens its own store connection each time and logs
 * failures instead of throwing them.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;

/**
 * The server's monitoring: its flags, and the listening that stores each exchange it notifies in
 * the exchange store.
 */
public class MonitoringService extends PetalsService implements NotificationListener {

    final Logger log = Logger.getLogger(MonitoringService.class);

    /**
     * Guarded by this object's lock; it is true only after the listener has been registered.
     */
    private boolean listening;

    public MonitoringService(final MBeanServerConnection connection, final ObjectName mbean) {
        super(connection, mbean);
    }

    public boolean isMonitoring() throws DataCollectorClientException {
        // Unboxing throws a NullPointerException if the attribute reads as null.
        return (Boolean) get("Monitoring");
    }

    public boolean isMessageContentShown() throws DataCollectorClientException {
        return (Boolean) get("MessageContentShown");
    }

    /**
     * @param showMessages whether the notified exchanges carry their messages' contents
     */
    public void activateMonitoring(final boolean showMessages) throws DataCollectorClientException {
        invoke("activateMonitoring", showMessages);
    }

    public void deactivateMonitoring() throws DataCollectorClientException {
        invoke("deactivateMonitoring");
    }

    /**
     * Stores from now on each exchange the server notifies; a second call changes nothing.
     */
    public synchronized void startListening() throws DataCollectorClientException {
        if (!listening) {
            try {
                // A null filter and a null handback mean every notification from the server MBean
                // reaches handleNotification.
                connection.addNotificationListener(mbean, this, null, null);
            } catch (Exception e) {
                throw new DataCollectorClientException(e.toString(), e);
            }
            // Set only once registration has succeeded, so a failed call leaves the flag false and
            // the call can be retried.
            listening = true;
        }
    }

    /**
     * Stops storing the server's exchanges.
     */
    public synchronized void stopListening() {
        if (listening) {
            // Cleared before the removal, so the flag reads false even when the removal below
            // fails.
            listening = false;
            try {
                connection.removeNotificationListener(mbean, this);
            } catch (ListenerNotFoundException e) {
                log.debug("listener already removed", e);
            } catch (Exception e) {
                log.warn("Can't stop listening to PEtALS exchanges", e);
            }
        }
    }

    /**
     * Stores the exchange a notification carries, one value per field of the store.
     */
    @SuppressWarnings("unchecked")
    public void handleNotification(final Notification notification, final Object handback) {
        // The user data must be a map from field name to value; a field missing from the map is
        // stored as null.
        Map<String, Object> exchange = (Map<String, Object>) notification.getUserData();
        StringBuilder sql = new StringBuilder("INSERT INTO EXCHANGES VALUES (?");
        // With 13 fields the loop adds 12 ", ?" to the leading "?", which gives 13 placeholders,
        // one for each column in field order.
        for (int i = 1; i < CollectorServer.EXCHANGE_FIELDS.length; i++) {
            sql.append(", ?");
        }
        try {
            // Throws, and is logged below, until a CollectorServer has started the store.
            Connection store = CollectorServer.getExchangeStoreConnection();
            try {
                PreparedStatement insert = store.prepareStatement(sql.append(')').toString());
                for (int i = 0; i < CollectorServer.EXCHANGE_FIELDS.length; i++) {
                    // JDBC parameters count from 1, so field i goes to placeholder i + 1.
                    insert.setObject(i + 1, exchange.get(CollectorServer.EXCHANGE_FIELDS[i]));
                }
                insert.executeUpdate();
            } finally {
                // Each notification opens its own connection, and it is closed even when the
                // insert fails.
                store.close();
            }
        } catch (Exception e) {
            // Failures are only logged: the notification comes from the connection's thread, so no
            // caller would receive them.
            log.error("Can't store exchange " + exchange.get("id"), e);
        }
    }
}
