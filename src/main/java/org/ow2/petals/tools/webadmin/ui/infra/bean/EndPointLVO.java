/*
 * Immutable record of an endpoint's four names, all given to the constructor. DataCollectorHelper
 * fills it from the collector's endpoint maps, and EndpointLVOComparator sorts on one of the four
 * getters.
 */
package org.ow2.petals.tools.webadmin.ui.infra.bean;

/**
 * An active endpoint: its name, its service and interface, and the component that provides it.
 */
public class EndPointLVO {

    private final String endpointName;

    private final String serviceName;

    private final String interfaceName;

    private final String componentName;

    /**
     * Nothing here checks for null; when sorting, the comparator treats a null name as the text
     * "null".
     */
    public EndPointLVO(final String endpointName, final String serviceName, final String interfaceName,
            final String componentName) {
        this.endpointName = endpointName;
        this.serviceName = serviceName;
        this.interfaceName = interfaceName;
        this.componentName = componentName;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getComponentName() {
        return componentName;
    }
}
