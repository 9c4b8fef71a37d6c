/*
 * Turns collector data into the pages' beans in two ways. updateDomainInfo walks the collector's
 * topology, one map per server, and groups the servers into subdomains by name. It then asks each
 * server's client for its components, service assemblies, shared libraries and endpoints, and
 * builds a new DomainLVO on every call. The exchange methods run SQL against the exchange store
 * and wrap each row in a MessageExchangeLVO keyed by lower-cased column name. Nothing is cached
 * here, so each call reads the data again.
 */
package org.ow2.petals.tools.webadmin.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.CollectorClient;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.EndPointLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.MessageExchangeLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.SubdomainLVO;

/**
 * Builds the pages' beans from what the collector reads.
 */
public final class DataCollectorHelper {

    private DataCollectorHelper() {
    }

    /**
     * @return the domain, its subdomains and servers, and what each server holds now
     */
    public static DomainLVO updateDomainInfo() throws DataCollectorServerException, DataCollectorClientException,
            DataCollectorClientDoesNotExistException, DataCollectorServerNotInitializedException {
        CollectorServer collector = CollectorManager.getCollector();
        DomainLVO domain = new DomainLVO(collector.getDomainName());
        for (Map<String, String> server : collector.getTopology()) {
            // Subdomains are keyed by name in the domain's insertion-ordered map: the first server
            // of a subdomain creates it and later ones join it. For example, servers A in sd1, B
            // in sd2 and C in sd1 give sd1 holding A and C, and sd2 holding B.
            SubdomainLVO subdomain = domain.getSubdomain(server.get("subdomain"));
            if (subdomain == null) {
                subdomain = new SubdomainLVO(server.get("subdomain"));
                domain.getSubdomains().put(subdomain.getName(), subdomain);
            }
            // The server's name serves both as the bean's name and as the key that looks up its
            // collector client.
            ServerLVO serverLVO = new ServerLVO(server.get("name"), server.get("host"), server.get("port"));
            CollectorClient client = collector.getCollectorClient(serverLVO.getName());
            for (Map<String, String> component : client.getAdminService().getComponents()) {
                ComponentLVO componentLVO = new ComponentLVO(component.get("name"), component.get("state"));
                // The type must equal one of ComponentLVO's constants for the component to appear
                // in the server's binding-component or service-engine list.
                componentLVO.setType(component.get("type"));
                serverLVO.getComponents().add(componentLVO);
            }
            for (Map<String, String> sa : client.getDeployService().getServiceAssemblies()) {
                // Only name and state are read for a service assembly, so its type stays unset.
                serverLVO.getServiceAssemblies().add(new ComponentLVO(sa.get("name"), sa.get("state")));
            }
            serverLVO.getSharedLibraries().addAll(client.getInstallService().getSharedLibraries());
            for (Map<String, String> endpoint : client.getAdminService().getEndpoints()) {
                serverLVO.getEndpoints().add(new EndPointLVO(endpoint.get("endpoint"), endpoint.get("service"),
                        endpoint.get("interface"), endpoint.get("component")));
            }
            // An exception from any client call propagates out of this method, so no partly built
            // domain is returned.
            subdomain.getServers().add(serverLVO);
        }
        return domain;
    }

    /**
     * @return every stored exchange
     */
    public static List<MessageExchangeLVO> getExchanges() throws DataCollectorClientException,
            DataCollectorServerException, DataCollectorServerNotInitializedException {
        return queryExchanges("SELECT * FROM EXCHANGES");
    }

    /**
     * @return the stored exchange of this id, or null
     */
    public static MessageExchangeLVO getExchange(final String exchangeId) throws DataCollectorClientException,
            DataCollectorServerException, DataCollectorServerNotInitializedException {
        // The id is bound as a parameter instead of being joined into the SQL text; if several
        // rows match, only the first is used.
        List<MessageExchangeLVO> exchanges = queryExchanges("SELECT * FROM EXCHANGES WHERE ID = ?", exchangeId);
        return exchanges.isEmpty() ? null : exchanges.get(0);
    }

    private static List<MessageExchangeLVO> queryExchanges(final String sql, final String... params)
            throws DataCollectorClientException, DataCollectorServerException,
            DataCollectorServerNotInitializedException {
        List<MessageExchangeLVO> exchanges = new ArrayList<MessageExchangeLVO>();
        // Each query opens its own connection, and the finally block closes it whether or not the
        // reading succeeds.
        Connection store = CollectorServer.getExchangeStoreConnection();
        try {
            PreparedStatement query = store.prepareStatement(sql);
            // JDBC parameters are numbered from 1, hence i + 1.
            for (int i = 0; i < params.length; i++) {
                query.setString(i + 1, params[i]);
            }
            ResultSet rows = query.executeQuery();
            ResultSetMetaData columns = rows.getMetaData();
            while (rows.next()) {
                Map<String, Object> fields = new HashMap<String, Object>();
                for (int i = 1; i <= columns.getColumnCount(); i++) {
                    // Column names are lower-cased so that MessageExchangeLVO finds fields such as
                    // "created" and "in_content" in whatever case the database reports them.
                    fields.put(columns.getColumnName(i).toLowerCase(), rows.getObject(i));
                }
                exchanges.add(new MessageExchangeLVO(fields));
            }
            return exchanges;
        } catch (SQLException e) {
            // SQL failures are rethrown as the client exception, keeping the cause.
            throw new DataCollectorClientException("Can't read the exchange store : " + e.getMessage(), e);
        } finally {
            try {
                store.close();
            } catch (SQLException e) {
                // the exchanges are read
            }
        }
    }
}
