package org.ow2.petals.tools.webadmin.datacollector.client;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * A group of calls on the PEtALS server's MBean, over the collector client's connection.
 */
public abstract class PetalsService {

    protected final MBeanServerConnection connection;

    protected final ObjectName mbean;

    protected PetalsService(final MBeanServerConnection connection, final ObjectName mbean) {
        this.connection = connection;
        this.mbean = mbean;
    }

    /**
     * Runs an operation of the server's MBean, whose parameters are Strings or booleans.
     * @throws DataCollectorClientException with the server's message when it refuses
     */
    protected Object invoke(final String operation, final Object... params) throws DataCollectorClientException {
        // A Boolean is declared as primitive "boolean" and anything else, null included, as
        // String; the MBean's operations must match those signatures.
        String[] signature = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            signature[i] = params[i] instanceof Boolean ? "boolean" : String.class.getName();
        }
        try {
            return connection.invoke(mbean, operation, params, signature);
        } catch (MBeanException e) {
            // Both JMX wrappers hold the exception the operation raised; its message is the
            // server's.
            throw new DataCollectorClientException(e.getCause().getMessage(), e);
        } catch (RuntimeMBeanException e) {
            throw new DataCollectorClientException(e.getCause().getMessage(), e);
        } catch (Exception e) {
            // Other failures, such as an IOException, keep their class name in the message through
            // toString.
            throw new DataCollectorClientException(e.toString(), e);
        }
    }

    /**
     * Reads an attribute of the server's MBean.
     */
    protected Object get(final String attribute) throws DataCollectorClientException {
        try {
            return connection.getAttribute(mbean, attribute);
        } catch (Exception e) {
            throw new DataCollectorClientException(e.toString(), e);
        }
    }
}
