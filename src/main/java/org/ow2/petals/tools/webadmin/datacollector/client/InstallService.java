/*
 * Wraps the server MBean's operations for installing components and removing components and shared
 * libraries. Each one is a single-String call to the inherited invoke, and the library list is the
 * SharedLibraries attribute read through get. Failures reach the caller as
 * DataCollectorClientException.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * Components and shared libraries: installation and removal.
 */
public class InstallService extends PetalsService {

    public InstallService(final MBeanServerConnection connection, final ObjectName mbean) {
        super(connection, mbean);
    }

    /**
     * @param url where the server downloads the component's archive
     */
    public void installComponent(final String url) throws DataCollectorClientException {
        invoke("installComponent", url);
    }

    public void uninstallComponent(final String component) throws DataCollectorClientException {
        invoke("uninstallComponent", component);
    }

    public void uninstallSharedLibrary(final String sharedLibrary) throws DataCollectorClientException {
        invoke("uninstallSharedLibrary", sharedLibrary);
    }

    /**
     * @return the shared libraries' names
     */
    @SuppressWarnings("unchecked")
    public List<String> getSharedLibraries() throws DataCollectorClientException {
        // The cast checks only that the value is a List; an element that isn't a String fails
        // later, where it is used.
        return (List<String>) get("SharedLibraries");
    }
}
