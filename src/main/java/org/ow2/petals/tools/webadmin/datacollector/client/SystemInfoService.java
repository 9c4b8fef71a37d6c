/*
 * Reads figures of the remote JVM from its standard java.lang platform MBeans over the shared JMX
 * connection. Every public getter goes through get, which builds the MBean name from a type such
 * as Runtime or Threading, and most also go through getLong, which turns a missing or non-numeric
 * attribute into -1. Only an IOException, a broken connection, reaches the caller; any other
 * failure reads as an absent figure.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * Figures of the server's JVM, read from its platform MBeans. A figure that can't be read is -1.
 */
public class SystemInfoService {

    /**
     * Shared with the other services, so closing the collector client ends these reads as well.
     */
    private final MBeanServerConnection connection;

    public SystemInfoService(final MBeanServerConnection connection) {
        this.connection = connection;
    }

    /**
     * @return the attribute, or null when the JVM has no such figure
     * @throws DataCollectorClientException when the connection fails
     */
    private Object get(final String type, final String attribute) throws DataCollectorClientException {
        try {
            // The type "Threading" gives the MBean name java.lang:type=Threading.
            return connection.getAttribute(new ObjectName("java.lang:type=" + type), attribute);
        } catch (IOException e) {
            throw new DataCollectorClientException(e.toString(), e);
        } catch (Exception e) {
            // An unknown MBean or attribute lands here and reads as absent, not as an error.
            return null;
        }
    }

    private long getLong(final String type, final String attribute) throws DataCollectorClientException {
        Object value = get(type, attribute);
        // A Long of 42 gives 42, while null or a non-number gives -1, so a caller can't tell a
        // failed read from a real -1.
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }

    public long getUptime() throws DataCollectorClientException {
        return getLong("Runtime", "Uptime");
    }

    public long getDaemonThreadCount() throws DataCollectorClientException {
        return getLong("Threading", "DaemonThreadCount");
    }

    public long getPeakThreadCount() throws DataCollectorClientException {
        return getLong("Threading", "PeakThreadCount");
    }

    public long getTotalStartedThreadCount() throws DataCollectorClientException {
        return getLong("Threading", "TotalStartedThreadCount");
    }

    public int getThreadCount() throws DataCollectorClientException {
        // Narrowed to int; -1 stays -1.
        return (int) getLong("Threading", "ThreadCount");
    }

    public int getPendingObjects() throws DataCollectorClientException {
        return (int) getLong("Memory", "ObjectPendingFinalizationCount");
    }

    /**
     * @return the heap's used, committed, init and max sizes
     */
    public CompositeDataSupport getMemoryUsage() throws DataCollectorClientException {
        // Returns null when the attribute can't be read, since no -1 fallback applies to a
        // composite value.
        return (CompositeDataSupport) get("Memory", "HeapMemoryUsage");
    }

    public long getTotalPhysicalMemorySize() throws DataCollectorClientException {
        // This attribute and the two below are not part of the standard OperatingSystemMXBean
        // interface, so a JVM that lacks them gives -1.
        return getLong("OperatingSystem", "TotalPhysicalMemorySize");
    }

    public long getFreePhysicalMemorySize() throws DataCollectorClientException {
        return getLong("OperatingSystem", "FreePhysicalMemorySize");
    }

    public long getProcessCPUTime() throws DataCollectorClientException {
        return getLong("OperatingSystem", "ProcessCpuTime");
    }
}
