/*
 * Resets both servers, logs on, and then, once for the class, installs the service engine and the
 * assembly on server0 through UploadAndInstallFile.do, starts both, and turns on monitoring with
 * message contents. Tests send messages through Console.send over JMX and read the monitoring
 * pages. Because the collector stores exchanges asynchronously, waitForExchange polls the listing
 * before the pages are checked. Nothing clears the stored exchanges, so they pile up across the
 * tests in the class.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.tools.webadmin.Console.Browser;

/**
 * The monitoring and live console pages through the running console: an assembly deployed on
 * server0 through the live console upload, started, and monitored with message contents.
 */
public class MonitoringTest {

    private static final String SERVER0 = "subdomain=subdomain1&server=server0";

    private static Browser browser;

    @BeforeClass
    public static void deployAndMonitor() throws Exception {
        Console.resetServers();
        browser = Browser.loggedOn();
        assertTrue(browser.upload("UploadAndInstallFile.do?server=server0&fileName=se.zip&fileType=component",
                "file", "se.zip", Console.zip("se", new HashMap<String, byte[]>()))
                .contains("Component successfully installed"));
        // fileType is "SA" here; the upload is expected to succeed with this spelling.
        assertTrue(browser.upload("UploadAndInstallFile.do?server=server0&fileName=sa.zip&fileType=SA", "file",
                "sa.zip", Console.assembly()).contains("Component successfully installed"));
        // These responses aren't checked; the tests rely on the component and assembly being
        // Started and monitoring being on.
        browser.get("ChangeComponentState.do?" + SERVER0 + "&component=petals-se-sample&action=start");
        browser.get("ChangeSAState.do?" + SERVER0 + "&sa=sa-sample&action=start");
        browser.get("StartStopMonitoring.do?subdomain=subdomain1&serv=server0&monitoring=true&show=true");
    }

    private static String cell(final String page, final String id) {
        // Takes the text of the first element with that id, up to the next "<": id="uptime">3 s 12
        // ms< gives "3 s 12 ms". A missing id fails with the id as message.
        Matcher matcher = Pattern.compile("id=\"" + id + "\">([^<]*)<").matcher(page);
        assertTrue(id, matcher.find());
        return matcher.group(1);
    }

    /** Waits for the collector to store an exchange: the server notifies it asynchronously. */
    private static void waitForExchange(final String id) throws Exception {
        // Polls up to 50 times at 100 ms, about 5 s, with a page size large enough that the id
        // isn't pushed to a later page. On timeout it returns silently and the checks that follow
        // fail.
        for (int i = 0; i < 50 && !browser.get("ShowExchanges.do?messagesPerPage=1000").contains(id); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void exchangesArePagedNewestFirstWithTheirMessages() throws Exception {
        String first = Console.send("EchoEndpoint", "<m1/>");
        // Keeps the sends apart in time, as the listing is expected newest first.
        Thread.sleep(20);
        String second = Console.send("EchoEndpoint", "<m2/>");
        Thread.sleep(20);
        String third = Console.send("EchoEndpoint", "<m3/>");
        waitForExchange(third);

        String page = browser.get("ShowExchanges.do?messagesPerPage=2");
        // With two per page the third exchange comes before the second, and the first goes to the
        // next page. The next link's "&" is escaped as &amp; in the HTML.
        assertTrue(page.indexOf(third) >= 0 && page.indexOf(third) < page.indexOf(second));
        assertFalse(page.contains(first));
        assertTrue(page.contains("ShowExchanges.do?startMessage=2&amp;messagesPerPage=2\">next"));
        // Starting at index 2 skips the two newest, so only the first of these three appears.
        page = browser.get("ShowExchanges.do?startMessage=2&messagesPerPage=2");
        assertTrue(page.contains(first));
        assertFalse(page.contains(second) || page.contains(third));

        String details = "ShowExchangeDetails.do?exchangeId=" + second;
        // The echo returns the same content in and out, shown HTML-escaped.
        assertTrue(browser.get(details).contains("<h2>in message</h2>\n<pre id=\"content\">&lt;m2/&gt;</pre>"));
        assertTrue(browser.get(details + "&currentMessage=out").contains(
                "<h2>out message</h2>\n<pre id=\"content\">&lt;m2/&gt;</pre>"));
        assertTrue(browser.get(details + "&currentRole=provider").contains("<p id=\"role\">petals-se-sample</p>"));
    }

    @Test
    public void queuedMessageIsAnsweredWhenItsComponentStarts() throws Exception {
        String component = "ChangeComponentState.do?" + SERVER0 + "&component=petals-se-sample&action=";
        // With the component stopped, the sent message waits in its queue: the count is 1 and no
        // exchange is listed yet.
        browser.get(component + "stop");
        String id = Console.send("EchoEndpoint", "<late/>");
        String status = browser.get("ShowQueuesStatus.do?server=server0");
        assertTrue(status.contains("<td>petals-se-sample</td><td>in queue</td><td>1</td>"));
        assertFalse(browser.get("ShowExchanges.do").contains(id));

        // Starting the component is expected to drain the queue and produce the exchange.
        browser.get(component + "start");
        waitForExchange(id);
        // a refresh without the server keeps it
        status = browser.get("ShowQueuesStatus.do");
        assertTrue(status.contains("<h1>Queues of server0"));
        assertTrue(status.contains("<td>petals-se-sample</td><td>in queue</td><td>0</td>"));
        assertTrue(browser.get("ShowExchangeDetails.do?currentMessage=out&exchangeId=" + id).contains("&lt;late/&gt;"));

        String info = browser.get("ShowQueuesInfo.do?" + SERVER0);
        assertTrue(info.contains("<option selected=\"selected\">petals-se-sample</option>"));
        // With only the subdomain given, the page is expected to show server0's queues.
        assertTrue(browser.get("ShowQueuesInfo.do?subdomain=subdomain1").contains("<h1>Queues of server0</h1>"));
    }

    @Test
    public void pagesShowTheDomainItsServersEndpointsAndAssemblies() throws Exception {
        assertTrue(browser.get("ShowMonitoringWelcome.do").contains("PEtALS monitoring"));
        assertTrue(browser.get("ShowMonitoringMenu.do").contains(
                "ShowServer.do?subdomain=subdomain1&amp;server=server1\">Server server1</a>"));
        assertTrue(browser.get("ShowSubdomain.do?subdomain=subdomain1").contains(">Server server1</a>"));
        String server = browser.get("ShowServer.do?" + SERVER0);
        // The component must be listed after the "Service engines" heading.
        assertTrue(server.indexOf("<li>petals-se-sample (Started)</li>") > server.indexOf("Service engines"));
        assertTrue(browser.get("ShowEndpoints.do?subdomain=subdomain1&sort=component&order=desc").contains(
                "<tr><td>EchoEndpoint</td><td>EchoService</td>\n<td>EchoInterface</td><td>petals-se-sample</td></tr>"));
        assertTrue(browser.get("ShowNetwork.do").contains("<td>server1</td>\n<td>localhost</td><td>7701</td>"));
        assertTrue(browser.get("GetServers.do").contains("<li>server1</li>"));
        assertTrue(browser.get("GetServiceAssembly.do").contains("<li>server0: sa-sample (Started)</li>"));
        assertTrue(browser.get("ShowExchangesCustom.do").contains("name=\"messagesPerPage\""));
    }

    @Test
    public void systemInfoShowsTheServersJvm() throws Exception {
        String page = browser.get("ShowSystemInfo.do?server=server0");
        // Every figure cell must hold a value other than "unavailable".
        for (String figure : new String[] {"uptime", "processCPUTime", "liveThreads", "daemonThreads", "peak",
            "startedThreads", "currentHeapSize", "committedMemory", "initHeapSize", "maximumHeapSize",
            "pendingObjects", "totalPhysicalMemory", "freePhysicalMemory"}) {
            assertNotEquals(figure, "unavailable", cell(page, figure));
        }
        // Matches forms like "1 h 3 min 5 s 20 ms" or "5 s 20 ms".
        assertTrue(cell(page, "uptime").matches("(\\d+ (d|h|min) )*\\d+ s \\d+ ms"));
        // Matches a grouped count such as "1,048,576 bytes".
        assertTrue(cell(page, "maximumHeapSize").matches("[\\d,]+ bytes"));
        assertNotEquals(cell(page, "totalPhysicalMemory"), cell(page, "freePhysicalMemory"));
    }

    @Test
    public void uploadIsCheckedBeforeAnythingIsWritten() throws Exception {
        byte[] archive = Console.zip("bc", new HashMap<String, byte[]>());
        // Each rejection is a plain text answer compared whole after trim. Here no server is
        // given.
        assertEquals("Error: you must select a destination server", browser.upload(
                "UploadAndInstallFile.do?fileName=bc.zip&fileType=component", "file", "bc.zip", archive).trim());
        // The extension is checked on the fileName parameter (bc.jar), not on the multipart file
        // name.
        assertEquals("Error: archive must be a .zip", browser.upload(
                "UploadAndInstallFile.do?server=server0&fileName=bc.jar&fileType=component", "file", "bc.zip",
                archive).trim());
        // "library" is neither sa nor component, so the type is rejected.
        assertEquals("Error: could'nt determine file type (sa or component)", browser.upload(
                "UploadAndInstallFile.do?server=server0&fileName=bc.zip&fileType=library", "file", "bc.zip",
                archive).trim());
    }
}
