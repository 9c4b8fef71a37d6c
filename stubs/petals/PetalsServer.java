/*
 * STAND-IN, not PEtALS: a small PEtALS server replacement that lets the console run here. One
 * process a server: it reads a domain file, listens for JMX over RMI on its host and port (only
 * the domain's user and password), and registers one MBean, "Petals:type=Server", that holds the
 * server's state in memory: components and service assemblies installed from archives at a URL,
 * their life cycle, shared libraries, active endpoints, monitoring flags, the message queues, and
 * one notification per finished exchange while monitoring is on. The JVM's own platform MBeans
 * give the system info. A message is sent to an endpoint with the sendMessage operation, or from
 * the command line.
 *
 * Start:  java stubs/petals/PetalsServer.java DOMAIN_FILE SERVER_NAME
 * Send:   java stubs/petals/PetalsServer.java DOMAIN_FILE SERVER_NAME send ENDPOINT OPERATION CONTENT
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.management.JMX;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PetalsServer implements PetalsApi {

    static final String MBEAN = "Petals:type=Server";

    private final String domainName;
    private final List<Map<String, String>> topology = new ArrayList<>();
    private final List<String> sharedLibraries = new ArrayList<>();
    private final Map<String, Map<String, String>> components = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> assemblies = new LinkedHashMap<>();
    /** By assembly: its endpoints (endpoint, service, interface, component). */
    private final Map<String, List<Map<String, String>>> assemblyEndpoints = new HashMap<>();
    /** By component: the exchanges waiting in its "-in" queue. */
    private final Map<String, List<HashMap<String, Object>>> queues = new HashMap<>();
    private final NotificationBroadcasterSupport emitter = new NotificationBroadcasterSupport();
    private long sequence;
    private boolean monitoring;
    private boolean showMessages;

    PetalsServer(Element domain, Element server) {
        domainName = domain.getAttribute("name");
        NodeList servers = domain.getElementsByTagName("server");
        for (int i = 0; i < servers.getLength(); i++) {
            Element s = (Element) servers.item(i);
            topology.add(map("name", s.getAttribute("name"), "subdomain", s.getAttribute("subdomain"),
                    "host", s.getAttribute("host"), "port", s.getAttribute("port")));
        }
        NodeList libraries = server.getElementsByTagName("shared-library");
        for (int i = 0; i < libraries.getLength(); i++) {
            sharedLibraries.add(((Element) libraries.item(i)).getAttribute("name"));
        }
    }

    public static void main(String[] args) throws Exception {
        Element domain = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]))
                .getDocumentElement();
        Element server = null;
        NodeList servers = domain.getElementsByTagName("server");
        for (int i = 0; i < servers.getLength(); i++) {
            if (((Element) servers.item(i)).getAttribute("name").equals(args[1])) {
                server = (Element) servers.item(i);
            }
        }
        if (server == null) {
            throw new IllegalArgumentException("No server " + args[1] + " in " + args[0]);
        }
        String host = server.getAttribute("host");
        int port = Integer.parseInt(server.getAttribute("port"));
        String user = domain.getAttribute("user");
        String password = domain.getAttribute("password");
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
        if (args.length > 2 && args[2].equals("send")) {
            Map<String, Object> env = new HashMap<>();
            env.put(JMXConnector.CREDENTIALS, new String[] {user, password});
            try (JMXConnector connector = JMXConnectorFactory.connect(url, env)) {
                PetalsApi api = JMX.newMBeanProxy(connector.getMBeanServerConnection(), new ObjectName(MBEAN), PetalsApi.class);
                System.out.println("Exchange " + api.sendMessage(args[3], args[4], args[5]) + " sent");
            }
            return;
        }
        System.setProperty("java.rmi.server.hostname", host);
        LocateRegistry.createRegistry(port);
        PetalsServer petals = new PetalsServer(domain, server);
        ManagementFactory.getPlatformMBeanServer().registerMBean(
                new StandardEmitterMBean(petals, PetalsApi.class, petals.emitter), new ObjectName(MBEAN));
        Map<String, Object> env = new HashMap<>();
        env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
            if (credentials instanceof String[] c && c.length == 2 && user.equals(c[0]) && password.equals(c[1])) {
                return new Subject();
            }
            throw new SecurityException("Invalid user or password");
        });
        JMXConnectorServerFactory.newJMXConnectorServer(url, env, ManagementFactory.getPlatformMBeanServer()).start();
        System.out.println("PEtALS stand-in " + args[1] + " of domain " + petals.domainName + " listening on " + url);
    }

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Map<String, String>> copy(Iterable<Map<String, String>> maps) {
        List<Map<String, String>> copy = new ArrayList<>();
        maps.forEach(m -> copy.add(new HashMap<>(m)));
        return copy;
    }

    /** Reads a whole archive: entry name to content. */
    private static Map<String, byte[]> unzip(InputStream in, String where) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                zip.transferTo(content);
                entries.put(entry.getName(), content.toByteArray());
            }
        }
        if (!entries.containsKey("META-INF/jbi.xml")) {
            throw new Exception("Bad archive " + where + " : no META-INF/jbi.xml");
        }
        return entries;
    }

    private static Element jbi(Map<String, byte[]> archive) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(archive.get("META-INF/jbi.xml"))).getDocumentElement();
    }

    private static Element child(Element parent, String tag, String where) throws Exception {
        NodeList found = parent.getElementsByTagName(tag);
        if (found.getLength() == 0) {
            throw new Exception("Bad archive " + where + " : no " + tag + " in its jbi.xml");
        }
        return (Element) found.item(0);
    }

    private static String name(Element parent, String where) throws Exception {
        return child(child(parent, "identification", where), "name", where).getTextContent().trim();
    }

    private static Map<String, String> find(Map<String, Map<String, String>> all, String kind, String name)
            throws Exception {
        Map<String, String> found = all.get(name);
        if (found == null) {
            throw new Exception("Unknown " + kind + " " + name);
        }
        return found;
    }

    /** Moves a component or an assembly to the target state, from one of the allowed states. */
    private static void move(Map<String, String> entity, String target, String... from) throws Exception {
        for (String state : from) {
            if (state.equals(entity.get("state"))) {
                entity.put("state", target);
                return;
            }
        }
        throw new Exception("Can't make " + entity.get("name") + " " + target + " : it is " + entity.get("state"));
    }

    public String getDomainName() {
        return domainName;
    }

    public List<Map<String, String>> getTopology() {
        return copy(topology);
    }

    public String getSystemInfo() {
        return "PEtALS stand-in 1.0";
    }

    public synchronized List<Map<String, String>> getComponents() {
        return copy(components.values());
    }

    public synchronized List<Map<String, String>> getServiceAssemblies() {
        return copy(assemblies.values());
    }

    public synchronized List<String> getSharedLibraries() {
        return new ArrayList<>(sharedLibraries);
    }

    public synchronized List<Map<String, String>> getEndpoints() {
        List<Map<String, String>> endpoints = new ArrayList<>();
        assemblies.forEach((name, sa) -> {
            if ("Started".equals(sa.get("state"))) {
                endpoints.addAll(copy(assemblyEndpoints.get(name)));
            }
        });
        return endpoints;
    }

    public synchronized boolean isMonitoring() {
        return monitoring;
    }

    public synchronized boolean isMessageContentShown() {
        return showMessages;
    }

    public synchronized void installComponent(String url) throws Exception {
        Element component = child(jbi(unzip(new URL(url).openStream(), url)), "component", url);
        String name = name(component, url);
        if (components.containsKey(name)) {
            throw new Exception("Component " + name + " is already installed");
        }
        components.put(name, map("name", name, "type", component.getAttribute("type"), "state", "Shutdown"));
        queues.put(name, new ArrayList<>());
    }

    public synchronized void startComponent(String name) throws Exception {
        move(find(components, "component", name), "Started", "Stopped", "Shutdown");
        deliver(name);
    }

    public synchronized void stopComponent(String name) throws Exception {
        move(find(components, "component", name), "Stopped", "Started");
    }

    public synchronized void shutdownComponent(String name) throws Exception {
        move(find(components, "component", name), "Shutdown", "Stopped");
    }

    public synchronized void uninstallComponent(String name) throws Exception {
        move(find(components, "component", name), "Uninstalled", "Shutdown");
        components.remove(name);
        queues.remove(name);
    }

    public synchronized void uninstallSharedLibrary(String name) throws Exception {
        if (!sharedLibraries.remove(name)) {
            throw new Exception("Unknown shared library " + name);
        }
    }

    public synchronized void deployServiceAssembly(String url) throws Exception {
        Map<String, byte[]> archive = unzip(new URL(url).openStream(), url);
        Element sa = child(jbi(archive), "service-assembly", url);
        String name = name(sa, url);
        if (assemblies.containsKey(name)) {
            throw new Exception("Service assembly " + name + " is already deployed");
        }
        List<Map<String, String>> endpoints = new ArrayList<>();
        NodeList units = sa.getElementsByTagName("service-unit");
        for (int i = 0; i < units.getLength(); i++) {
            Element target = child((Element) units.item(i), "target", url);
            String component = child(target, "component-name", url).getTextContent().trim();
            String zip = child(target, "artifacts-zip", url).getTextContent().trim();
            if (!components.containsKey(component)) {
                throw new Exception("Component " + component + " targeted by " + name + " is not installed");
            }
            if (!archive.containsKey(zip)) {
                throw new Exception("Bad archive " + url + " : no " + zip);
            }
            NodeList provides = jbi(unzip(new ByteArrayInputStream(archive.get(zip)), zip))
                    .getElementsByTagName("provides");
            for (int j = 0; j < provides.getLength(); j++) {
                Element p = (Element) provides.item(j);
                endpoints.add(map("endpoint", p.getAttribute("endpoint-name"), "service",
                        p.getAttribute("service-name"), "interface", p.getAttribute("interface-name"),
                        "component", component));
            }
        }
        assemblies.put(name, map("name", name, "state", "Shutdown"));
        assemblyEndpoints.put(name, endpoints);
    }

    public synchronized void startServiceAssembly(String name) throws Exception {
        move(find(assemblies, "service assembly", name), "Started", "Stopped", "Shutdown");
    }

    public synchronized void stopServiceAssembly(String name) throws Exception {
        move(find(assemblies, "service assembly", name), "Stopped", "Started");
    }

    public synchronized void shutdownServiceAssembly(String name) throws Exception {
        move(find(assemblies, "service assembly", name), "Shutdown", "Stopped");
    }

    public synchronized void undeployServiceAssembly(String name) throws Exception {
        move(find(assemblies, "service assembly", name), "Undeployed", "Shutdown");
        assemblies.remove(name);
        assemblyEndpoints.remove(name);
    }

    public synchronized void activateMonitoring(boolean show) {
        monitoring = true;
        showMessages = show;
    }

    public synchronized void deactivateMonitoring() {
        monitoring = false;
        showMessages = false;
    }

    public synchronized Map<String, Map<String, Long>> getAllCurrentComponentQueuesStatus(String serverName) {
        Map<String, Map<String, Long>> status = new HashMap<>();
        queues.forEach((component, queue) -> {
            Map<String, Long> sizes = new HashMap<>();
            sizes.put(component + "-in", (long) queue.size());
            status.put(component, sizes);
        });
        return status;
    }

    /**
     * Puts an exchange in the queue of the component that provides the endpoint, and delivers it
     * at once if that component is started.
     * @return the exchange's id
     */
    public synchronized String sendMessage(String endpoint, String operation, String content) throws Exception {
        for (Map<String, String> active : getEndpoints()) {
            if (active.get("endpoint").equals(endpoint)) {
                HashMap<String, Object> exchange = new HashMap<>(active);
                exchange.remove("component");
                exchange.put("id", UUID.randomUUID().toString());
                exchange.put("created", System.currentTimeMillis());
                exchange.put("pattern", "InOut");
                exchange.put("operation", operation);
                exchange.put("consumer", "stand-in consumer");
                exchange.put("provider", active.get("component"));
                exchange.put("in_content", content);
                queues.get(active.get("component")).add(exchange);
                deliver(active.get("component"));
                return (String) exchange.get("id");
            }
        }
        throw new Exception("No active endpoint " + endpoint);
    }

    /** A started component answers each waiting exchange with its in content. */
    private void deliver(String component) {
        if (!"Started".equals(components.get(component).get("state"))) {
            return;
        }
        for (HashMap<String, Object> exchange : queues.get(component)) {
            // Each waiting exchange is answered with its own in content and marked Done at once.
            // In a real PEtALS server the provider component builds the response, but here no
            // service logic runs.
            exchange.put("out_content", exchange.get("in_content"));
            exchange.put("status", "Done");
            if (monitoring) {
                if (!showMessages) {
                    exchange.remove("in_content");
                    exchange.remove("out_content");
                }
                Notification notification = new Notification("petals.exchange", MBEAN, ++sequence,
                        "exchange " + exchange.get("id"));
                notification.setUserData(exchange);
                emitter.sendNotification(notification);
            }
        }
        queues.get(component).clear();
    }
}

/** What the console calls on a server. */
public interface PetalsApi {
    String getDomainName();
    List<Map<String, String>> getTopology();
    String getSystemInfo();
    List<Map<String, String>> getComponents();
    List<Map<String, String>> getServiceAssemblies();
    List<String> getSharedLibraries();
    List<Map<String, String>> getEndpoints();
    boolean isMonitoring();
    boolean isMessageContentShown();
    void installComponent(String url) throws Exception;
    void startComponent(String name) throws Exception;
    void stopComponent(String name) throws Exception;
    void shutdownComponent(String name) throws Exception;
    void uninstallComponent(String name) throws Exception;
    void uninstallSharedLibrary(String name) throws Exception;
    void deployServiceAssembly(String url) throws Exception;
    void startServiceAssembly(String name) throws Exception;
    void stopServiceAssembly(String name) throws Exception;
    void shutdownServiceAssembly(String name) throws Exception;
    void undeployServiceAssembly(String name) throws Exception;
    void activateMonitoring(boolean showMessages);
    void deactivateMonitoring();
    Map<String, Map<String, Long>> getAllCurrentComponentQueuesStatus(String serverName);
    String sendMessage(String endpoint, String operation, String content) throws Exception;
}
