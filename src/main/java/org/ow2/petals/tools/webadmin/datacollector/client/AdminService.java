package org.ow2.petals.tools.webadmin.datacollector.client;

import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * Components' life cycle, the server's version, its components and its endpoints.
 */
public class AdminService extends PetalsService {

    /**
     * Shares the collector client's connection and the server's MBean name with the other
     * services.
     */
    public AdminService(final MBeanServerConnection connection, final ObjectName mbean) {
        super(connection, mbean);
    }

    /**
     * Each life cycle call runs the MBean operation of the same name, with the component's name as
     * its only String parameter.
     */
    public void startComponent(final String component) throws DataCollectorClientException {
        invoke("startComponent", component);
    }

    public void stopComponent(final String component) throws DataCollectorClientException {
        invoke("stopComponent", component);
    }

    public void shutdownComponent(final String component) throws DataCollectorClientException {
        invoke("shutdownComponent", component);
    }

    /**
     * @return the name of the server's domain
     */
    public String getDomainName() throws DataCollectorClientException {
        // An attribute that isn't a String throws ClassCastException here rather than a
        // DataCollectorClientException.
        return (String) get("DomainName");
    }

    /**
     * @return one map a server of the domain: name, subdomain, host and JMX port
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> getTopology() throws DataCollectorClientException {
        // The cast is unchecked: a value that is a List passes here, and elements of another shape
        // fail only when read.
        return (List<Map<String, String>>) get("Topology");
    }

    /**
     * @return the server's version
     */
    public String getSystemInfo() throws DataCollectorClientException {
        return (String) get("SystemInfo");
    }

    /**
     * @return one map a component: name, type (binding-component or service-engine) and state
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> getComponents() throws DataCollectorClientException {
        return (List<Map<String, String>>) get("Components");
    }

    /**
     * @return one map an active endpoint: endpoint, service, interface and component
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> getEndpoints() throws DataCollectorClientException {
        return (List<Map<String, String>>) get("Endpoints");
    }
}
