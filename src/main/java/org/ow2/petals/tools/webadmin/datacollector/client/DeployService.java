/*
 * Wraps the server MBean's service-assembly operations. Each method passes its single String
 * argument to the inherited invoke, which types it as a String parameter. The assembly list comes
 * from reading the ServiceAssemblies attribute through get. A refusal or a transport failure
 * reaches the caller as a DataCollectorClientException.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * Service assemblies: deployment, life cycle and list.
 */
public class DeployService extends PetalsService {

    public DeployService(final MBeanServerConnection connection, final ObjectName mbean) {
        super(connection, mbean);
    }

    /**
     * @param url where the server downloads the assembly's archive
     */
    public void deployServiceAssembly(final String url) throws DataCollectorClientException {
        // Only the URL travels over JMX, so the archive must be reachable from the server's side,
        // not from this client's.
        invoke("deployServiceAssembly", url);
    }

    public void undeployServiceAssembly(final String sa) throws DataCollectorClientException {
        // The assembly is named, not given by URL, as it already sits on the server.
        invoke("undeployServiceAssembly", sa);
    }

    public void startServiceAssembly(final String sa) throws DataCollectorClientException {
        invoke("startServiceAssembly", sa);
    }

    public void stopServiceAssembly(final String sa) throws DataCollectorClientException {
        invoke("stopServiceAssembly", sa);
    }

    public void shutdownServiceAssembly(final String sa) throws DataCollectorClientException {
        invoke("shutdownServiceAssembly", sa);
    }

    /**
     * @return one map an assembly: name and state
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, String>> getServiceAssemblies() throws DataCollectorClientException {
        // The cast checks only that the value is a List; an element that isn't a map of strings
        // fails later, where it is read.
        return (List<Map<String, String>>) get("ServiceAssemblies");
    }
}
