/*
 * Starts, once per test JVM, an embedded Jetty that serves src/main/webapp at /webadmin on a free
 * port, two PEtALS server processes run from stubs/petals with the java launcher, and on request a
 * UDDI registry compiled from stubs/juddi and run in this JVM. Its static state (base URL, running
 * processes, registry flag) is shared by every test class. start must run before any Browser
 * request, because requests resolve their paths against base. Browser keeps one session cookie,
 * follows 302 redirects with a GET, and returns the body text. zip and assembly build archives
 * from the samples, and send calls sendMessage on server0's JMX MBean.
 */
package org.ow2.petals.tools.webadmin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.tools.ToolProvider;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * What the tests run the console against, started once for the test JVM: the web app in Jetty,
 * the two PEtALS stand-in servers of stubs/petals/domain.xml, and on demand the UDDI registry
 * stand-in. Also a browser that keeps one HTTP session.
 */
public final class Console {

    /**
     * Null until the first start, and set once Jetty is running, so start can use it as the
     * started-once marker.
     */
    private static String base;

    /**
     * Running server processes by name. A name is present only between a successful startServer
     * and stopServer, and start restarts any missing one.
     */
    private static final Map<String, Process> SERVERS = new HashMap<String, Process>();

    /**
     * Set once the registry has been started, so a second call does nothing.
     */
    private static boolean registry;

    private Console() {
    }

    /**
     * Starts the console once, and the PEtALS servers that are not running.
     * @return the console's base URL, ending with "/"
     */
    public static synchronized String start() throws Exception {
        if (base == null) {
            // Port 0 lets the system choose a free port; the actual port is read back once Jetty
            // has started.
            Server jetty = new Server(0);
            // Inserts annotation processing into the default configuration list, ahead of
            // JettyWebXmlConfiguration.
            Configuration.ClassList.setServerDefault(jetty).addBefore(
                    "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
            WebAppContext webapp = new WebAppContext("src/main/webapp", "/webadmin");
            // Limits the container jars that are scanned to those whose file name contains
            // "taglib".
            webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                    ".*/[^/]*taglib[^/]*\\.jar$");
            jetty.setHandler(webapp);
            jetty.start();
            base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/webadmin/";
            // At JVM exit the server processes are destroyed; Jetty isn't stopped explicitly.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    for (Process server : SERVERS.values()) {
                        server.destroy();
                    }
                }
            });
        }
        // Runs on every call, so a server removed by stopServer is started again here.
        for (String server : new String[] {"server0", "server1"}) {
            if (!SERVERS.containsKey(server)) {
                startServer(server);
            }
        }
        return base;
    }

    private static void compile(final String source, final File target) {
        // Uses the system compiler to write classes into target; a nonzero result means failure.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", target.getPath(), source) != 0) {
            throw new IllegalStateException("Can't compile " + source);
        }
    }

    /** Starts a PEtALS stand-in server with an empty state. */
    public static void startServer(final String name) throws Exception {
        // Runs the java of the current JVM's java.home on the .java source with the domain file
        // and server name as arguments. stderr is merged so that startup errors end up in the text
        // read below.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/petals/PetalsServer.java", "stubs/petals/domain.xml", name).redirectErrorStream(true)
                .start();
        InputStream out = server.getInputStream();
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time and stops as soon as the text so far contains "listening" or
        // the stream ends, so this blocks until the server reports it is ready.
        for (int c; !line.toString().contains("listening") && (c = out.read()) != -1;) {
            line.append((char) c);
        }
        // The stream ended first: the exception carries everything the process printed.
        if (!line.toString().contains("listening")) {
            throw new IllegalStateException("PEtALS stand-in " + name + " did not start: " + line);
        }
        // Registered only once ready, so start won't launch it twice.
        SERVERS.put(name, server);
    }

    /** Stops a PEtALS stand-in server, as a crash would. */
    public static void stopServer(final String name) throws Exception {
        // The name must be running: for an unknown name remove returns null and destroy throws a
        // NullPointerException.
        Process server = SERVERS.remove(name);
        server.destroy();
        // Returns only after the process has exited.
        server.waitFor();
    }

    /** Stops and starts both PEtALS servers, which then hold only their shared libraries. */
    public static void resetServers() throws Exception {
        // The first start makes sure both names are in SERVERS so they can be stopped, and the
        // second launches fresh processes.
        start();
        stopServer("server0");
        stopServer("server1");
        start();
    }

    /** Starts the UDDI registry stand-in once, on the port of webconsole.cfg.xml. */
    public static synchronized void startRegistry() throws Exception {
        if (!registry) {
            // Compiles into a new temporary directory and loads the class with a loader whose
            // parent is the test class loader. It then calls its static main with "8081" inside
            // this JVM.
            File classes = Files.createTempDirectory("juddi").toFile();
            compile("stubs/juddi/JuddiRegistry.java", classes);
            new URLClassLoader(new URL[] {classes.toURI().toURL()}, Console.class.getClassLoader())
                    .loadClass("JuddiRegistry").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {"8081"});
            registry = true;
        }
    }

    /** Sends a message to an endpoint of server0 as a consumer would; returns the exchange id. */
    public static String send(final String endpoint, final String content) throws Exception {
        Map<String, Object> env = new HashMap<String, Object>();
        // User and password go as a String[] under the standard JMX credentials key, the same pair
        // that Browser.loggedOn uses.
        env.put(JMXConnector.CREDENTIALS, new String[] {"petals", "petals"});
        JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(
                "service:jmx:rmi:///jndi/rmi://localhost:7700/jmxrmi"), env);
        try {
            // Calls sendMessage(endpoint, "echo", content) on Petals:type=Server. The signature
            // array must list the three String parameter types for the call to match, and the
            // result is cast to the exchange id. finally closes the connector even if the call
            // throws.
            return (String) connector.getMBeanServerConnection().invoke(new ObjectName("Petals:type=Server"),
                    "sendMessage", new Object[] {endpoint, "echo", content},
                    new String[] {"java.lang.String", "java.lang.String", "java.lang.String"});
        } finally {
            connector.close();
        }
    }

    /** Zips a sample of stubs/petals/samples, with the extra entries given. */
    public static byte[] zip(final String sample, final Map<String, byte[]> extra) throws Exception {
        // Copies extra so the caller's map is left alone. jbi.xml is put afterwards, so it
        // replaces an extra entry of the same name. Entries are written in HashMap order.
        Map<String, byte[]> entries = new HashMap<String, byte[]>(extra);
        entries.put("META-INF/jbi.xml", Files.readAllBytes(new File("stubs/petals/samples/" + sample
                + "/META-INF/jbi.xml").toPath()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            zip.putNextEntry(new ZipEntry(entry.getKey()));
            zip.write(entry.getValue());
        }
        // close writes the zip's central directory, so the bytes are taken only after it.
        zip.close();
        return bytes.toByteArray();
    }

    /** The service assembly sample, its service unit inside. */
    public static byte[] assembly() throws Exception {
        // The service unit's zip is nested as the entry su-sample.zip inside the sa archive.
        Map<String, byte[]> unit = new HashMap<String, byte[]>();
        unit.put("su-sample.zip", zip("su", new HashMap<String, byte[]>()));
        return zip("sa", unit);
    }

    /** A browser with its own HTTP session. */
    public static class Browser {

        /**
         * The name=value part of the last Set-Cookie seen, sent back on each request; null until
         * the server sets one.
         */
        private String cookie;

        /** A new session, logged on to server0 with the right password. */
        public static Browser loggedOn() throws Exception {
            Browser browser = new Browser();
            // Logs on to localhost:7700 as petals/petals, and the session cookie comes from this
            // response or its redirect.
            browser.post("Logon.do", "host", "localhost", "port", "7700", "user", "petals", "password", "petals");
            return browser;
        }

        public String get(final String path) throws Exception {
            return request("GET", path, null, null);
        }

        /** Posts a form of name and value pairs. */
        public String post(final String path, final String... fields) throws Exception {
            StringBuilder form = new StringBuilder();
            // fields alternate name, value, and an odd count throws
            // ArrayIndexOutOfBoundsException. Only values are URL-encoded:
            // ("host","localhost","port","7700") gives host=localhost&port=7700.
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return request("POST", path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
        }

        /** Posts a multipart form with one file, and name and value pairs. */
        public String upload(final String path, final String field, final String fileName, final byte[] file,
                final String... fields) throws Exception {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < fields.length; i += 2) {
                // Text fields come first, then the file part. The boundary XyZ must not appear in
                // any value or in the file, and values aren't escaped.
                body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + fields[i + 1] + "\r\n").getBytes("UTF-8"));
            }
            body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            // The closing boundary carries the extra "--" that ends the multipart body.
            body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            return request("POST", path, "multipart/form-data; boundary=XyZ", body.toByteArray());
        }

        private String request(final String method, final String path, final String type, final byte[] body)
                throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), path).openConnection();
            // Redirects aren't followed automatically, so a Set-Cookie sent with a 302 is captured
            // before the redirect is followed.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Keeps only name=value and drops attributes such as Path.
                cookie = setCookie.split(";")[0];
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Follows the redirect with a GET through this browser, so the cookie goes along.
                // The original method and body aren't repeated, and new URL(base, path) accepts an
                // absolute or relative Location.
                return get(connection.getHeaderField("Location"));
            }
            // For statuses of 400 and above getInputStream throws, so the body is read from the
            // error stream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            String page = new String(in.readAllBytes(), "UTF-8");
            // a page's text as a reader sees it; a plain text answer as it is
            return connection.getContentType().startsWith("text/html") ? page.replace("&#39;", "'") : page;
        }
    }
}
