/*
 * Opens one authenticated JMX connection to a PEtALS server and builds the service objects that
 * all make their calls over it. The constructor connects first, then resolves the server's MBean
 * name, then creates five services bound to that connection and name, plus a system-information
 * service bound to the connection alone. Callers reach the services through the getters.
 * isConnected probes the link, and close ends it for every service at once, since they all share
 * it.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The JMX connection to one PEtALS server and the services that call it.
 */
public class CollectorClient {

    /** The name under which a PEtALS server registers its MBean. */
    public static final String PETALS_MBEAN = "Petals:type=Server";

    private final JMXConnector connector;

    private final MBeanServerConnection connection;

    private final AdminService adminService;

    private final DeployService deployService;

    private final InstallService installService;

    private final MonitoringService monitoringService;

    private final TransportMonitoringService transportMonitoringService;

    private final SystemInfoService systemInfoService;

    /**
     * Connects to the server's JMX RMI connector.
     * @throws IOException when the server can't be reached
     * @throws SecurityException when it refuses the user or password
     */
    public CollectorClient(final String host, final String port, final String user, final String pwd)
            throws IOException {
        Map<String, Object> environment = new HashMap<String, Object>();
        // The JMX RMI connector reads credentials under this key as a two-element String array,
        // user first, then password.
        environment.put(JMXConnector.CREDENTIALS, new String[] {user, pwd});
        connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":"
                + port + "/jmxrmi"), environment);
        connection = connector.getMBeanServerConnection();
        ObjectName mbean;
        try {
            mbean = new ObjectName(PETALS_MBEAN);
        } catch (MalformedObjectNameException e) {
            // The name is a constant, so a parse failure can only be a programming error, and it
            // is rethrown unchecked rather than as an IOException.
            throw new IllegalStateException(e);
        }
        adminService = new AdminService(connection, mbean);
        deployService = new DeployService(connection, mbean);
        installService = new InstallService(connection, mbean);
        monitoringService = new MonitoringService(connection, mbean);
        transportMonitoringService = new TransportMonitoringService(connection, mbean);
        // Reads the JVM's platform MBeans rather than the PEtALS MBean, so it takes no ObjectName.
        systemInfoService = new SystemInfoService(connection);
    }

    /**
     * @return whether the server still answers
     */
    public boolean isConnected() {
        try {
            // The probe needs no MBean name or arguments. Only an IOException counts as
            // disconnected; any other exception reaches the caller.
            connection.getMBeanCount();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes the connection.
     */
    public void close() throws IOException {
        // Every service held here uses this connector's connection, so each fails on its next call
        // after this.
        connector.close();
    }

    public AdminService getAdminService() {
        return adminService;
    }

    public DeployService getDeployService() {
        return deployService;
    }

    public InstallService getInstallService() {
        return installService;
    }

    public MonitoringService getMonitoringService() {
        return monitoringService;
    }

    public TransportMonitoringService getTransportMonitoringService() {
        return transportMonitoringService;
    }

    public SystemInfoService getSystemInfoService() {
        return systemInfoService;
    }
}
