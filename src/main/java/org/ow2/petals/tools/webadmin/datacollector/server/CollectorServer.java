package org.ow2.petals.tools.webadmin.datacollector.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hsqldb.Server;
import org.ow2.petals.tools.webadmin.datacollector.client.CollectorClient;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;

/**
 * Connects to a PEtALS domain through one of its servers, reads its topology and holds one
 * collector client a server. Also owns the exchange store, an HSQLDB server on 127.0.0.1 started
 * by the first collector.
 */
public class CollectorServer {

    /** The exchange store's fields, in the order of its table's columns. */
    public static final String[] EXCHANGE_FIELDS = {"id", "created", "status", "pattern", "endpoint", "service",
        "interface", "operation", "consumer", "provider", "in_content", "out_content", "fault_content"};

    /**
     * Fixed, so the JVM's collectors all share the one store.
     */
    private static final int HSQL_PORT = 9001;

    private static final String STORE_URL = "jdbc:hsqldb:hsql://127.0.0.1:" + HSQL_PORT + "/exchanges";

    /**
     * Shared by every collector and guarded by the class's lock; non-null only once the table
     * exists.
     */
    private static Server hsqlServer = null;

    private final String domainName;

    private final List<Map<String, String>> topology;

    /**
     * Keyed by server name, in topology order; a repeated name replaces the earlier client without
     * closing it.
     */
    private final Map<String, CollectorClient> clients = new LinkedHashMap<String, CollectorClient>();

    /**
     * Connects to every server of the domain that the server at host:port belongs to.
     * @throws DataCollectorServerException when a server can't be reached, refuses the user or
     *         password, or the exchange store can't start
     */
    public CollectorServer(final String host, final String port, final String user, final String pwd)
            throws DataCollectorServerException {
        // The address of the server being reached, named when it fails.
        String address = host + ":" + port;
        try {
            // This connection only reads the domain and topology; every server, this one included,
            // is reached again through the topology.
            CollectorClient first = new CollectorClient(host, port, user, pwd);
            domainName = first.getAdminService().getDomainName();
            topology = first.getAdminService().getTopology();
            first.close();
            for (Map<String, String> server : topology) {
                // Updated before each connect, so the error names the server that failed.
                address = server.get("host") + ":" + server.get("port");
                clients.put(server.get("name"), new CollectorClient(server.get("host"), server.get("port"), user,
                        pwd));
            }
        } catch (Exception e) {
            throw new DataCollectorServerException("Can't connect to PEtALS at " + address + " : "
                    + e.getMessage(), e);
        }
        try {
            // Runs only after every server is connected.
            startHSQLServer();
        } catch (Exception e) {
            throw new DataCollectorServerException("Can't start the exchange store : " + e.getMessage(), e);
        }
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * @return one map a server: name, subdomain, host and port
     */
    public List<Map<String, String>> getTopology() {
        return topology;
    }

    /**
     * @throws DataCollectorClientDoesNotExistException when the domain has no such server
     * @throws DataCollectorServerNotInitializedException when the server's connection is lost
     */
    public CollectorClient getCollectorClient(final String server) throws DataCollectorClientDoesNotExistException,
            DataCollectorServerNotInitializedException {
        CollectorClient client = clients.get(server);
        if (client == null) {
            throw new DataCollectorClientDoesNotExistException("No PEtALS server named " + server);
        }
        // Costs a remote call on every lookup.
        if (!client.isConnected()) {
            throw new DataCollectorServerNotInitializedException("Connection to PEtALS server " + server + " lost");
        }
        return client;
    }

    /**
     * Stops storing the exchanges of every server.
     */
    public void stopQueuesListening() {
        for (CollectorClient client : clients.values()) {
            client.getMonitoringService().stopListening();
        }
    }

    private static synchronized void startHSQLServer() throws SQLException, ClassNotFoundException {
        // Only the first collector starts the store; later ones reuse it until stopHSQLServer.
        if (hsqlServer == null) {
            // Loads the HSQLDB JDBC driver so DriverManager resolves the URL.
            Class.forName("org.hsqldb.jdbcDriver");
            Server server = new Server();
            server.setLogWriter(null);
            server.setSilent(true);
            // Listens on the loopback address only.
            server.setAddress("127.0.0.1");
            server.setPort(HSQL_PORT);
            server.setDatabaseName(0, "exchanges");
            // An in-memory database: exchanges are lost on shutdown and the table is created on
            // each start.
            server.setDatabasePath(0, "mem:exchanges");
            server.start();
            // "sa" with an empty password is HSQLDB's default user for a new database.
            Connection store = DriverManager.getConnection(STORE_URL, "sa", "");
            try {
                // ID and CREATED have their own types, so the loop starts at index 2. Column order
                // must follow EXCHANGE_FIELDS, as inserts name no columns.
                StringBuilder table = new StringBuilder("CREATE TABLE EXCHANGES (ID VARCHAR PRIMARY KEY, CREATED BIGINT");
                for (int i = 2; i < EXCHANGE_FIELDS.length; i++) {
                    table.append(", ").append(EXCHANGE_FIELDS[i]).append(" LONGVARCHAR");
                }
                store.createStatement().execute(table.append(')').toString());
            } finally {
                store.close();
            }
            // Set last, so getExchangeStoreConnection refuses until the table exists.
            hsqlServer = server;
        }
    }

    /**
     * Stops the exchange store, if started.
     */
    public static synchronized void stopHSQLServer() {
        if (hsqlServer != null) {
            // Discards the in-memory exchanges; a later collector starts an empty store.
            hsqlServer.shutdown();
            hsqlServer = null;
        }
    }

    /**
     * @return a new connection to the exchange store, to be closed by the caller
     * @throws DataCollectorServerNotInitializedException when no collector started the store
     * @throws DataCollectorServerException when the store refuses the connection
     */
    public static synchronized Connection getExchangeStoreConnection()
            throws DataCollectorServerNotInitializedException, DataCollectorServerException {
        // Each call opens a new connection; none is pooled.
        if (hsqlServer == null) {
            throw new DataCollectorServerNotInitializedException("The exchange store is not started");
        }
        try {
            return DriverManager.getConnection(STORE_URL, "sa", "");
        } catch (SQLException e) {
            throw new DataCollectorServerException("Can't reach the exchange store : " + e.getMessage(), e);
        }
    }
}
