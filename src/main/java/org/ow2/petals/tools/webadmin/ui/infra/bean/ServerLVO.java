/*
 * Describes one server as read from the collector. The constructor fixes name, host and port;
 * version and the two display flags are set later; and four lists created with the object hold
 * components, service assemblies, shared library names and endpoints. The list getters return the
 * lists themselves, which is how DataCollectorHelper fills them. Binding components and service
 * engines are not stored separately: each call filters them from the components list by type.
 */
package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A PEtALS server: where it listens, what it holds, and the flags the pages read from it.
 */
public class ServerLVO {

    private final String name;

    private final String host;

    private final String port;

    private String version;

    private String monitor;

    private String showMessageContent;

    private final List<ComponentLVO> components = new ArrayList<ComponentLVO>();

    /**
     * Service assemblies reuse ComponentLVO only for its name and state, and their type is left
     * unset.
     */
    private final List<ComponentLVO> serviceAssemblies = new ArrayList<ComponentLVO>();

    private final List<String> sharedLibraries = new ArrayList<String>();

    private final List<EndPointLVO> endpoints = new ArrayList<EndPointLVO>();

    public ServerLVO(final String name, final String host, final String port) {
        this.name = name;
        this.host = host;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(final String monitor) {
        this.monitor = monitor;
    }

    public String getShowMessageContent() {
        return showMessageContent;
    }

    public void setShowMessageContent(final String showMessageContent) {
        this.showMessageContent = showMessageContent;
    }

    public List<ComponentLVO> getComponents() {
        return components;
    }

    public List<ComponentLVO> getBindingComponents() {
        return getComponents(ComponentLVO.BINDING_COMPONENT);
    }

    public List<ComponentLVO> getServiceEngines() {
        return getComponents(ComponentLVO.SERVICE_ENGINE);
    }

    /**
     * Builds a new list on each call and keeps the components' order, so changes to the result do
     * not reach the stored list. The type constant is the receiver of equals, so a component with
     * a null type is skipped instead of throwing.
     */
    private List<ComponentLVO> getComponents(final String type) {
        List<ComponentLVO> result = new ArrayList<ComponentLVO>();
        for (ComponentLVO component : components) {
            if (type.equals(component.getType())) {
                result.add(component);
            }
        }
        return result;
    }

    /**
     * @return the service assemblies, each with its name and state
     */
    public List<ComponentLVO> getServiceAssemblies() {
        return serviceAssemblies;
    }

    public List<String> getSharedLibraries() {
        return sharedLibraries;
    }

    public List<EndPointLVO> getEndpoints() {
        return endpoints;
    }
}
