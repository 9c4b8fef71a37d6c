package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A subdomain and its servers.
 */
public class SubdomainLVO {

    private final String name;

    private final List<ServerLVO> servers = new ArrayList<ServerLVO>();

    public SubdomainLVO(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ServerLVO> getServers() {
        return servers;
    }

    /**
     * @return the server of this name, or null
     */
    public ServerLVO getServerLVO(final String serverName) {
        // First match in list order; every server name must be non-null, else this throws.
        for (ServerLVO server : servers) {
            if (server.getName().equals(serverName)) {
                return server;
            }
        }
        return null;
    }

    /**
     * @return a new list of the endpoints of all the servers
     */
    public List<EndPointLVO> getAllEndpoints() {
        // A new list, so adding to it changes no server; the endpoint objects are shared.
        List<EndPointLVO> endpoints = new ArrayList<EndPointLVO>();
        for (ServerLVO server : servers) {
            endpoints.addAll(server.getEndpoints());
        }
        return endpoints;
    }
}
