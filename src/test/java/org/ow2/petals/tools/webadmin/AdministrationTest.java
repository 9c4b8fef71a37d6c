/*
 * Drives the administration pages of the running console over HTTP with one logged-on Browser that
 * every test in the class shares, and checks each returned page for expected HTML fragments. Both
 * PEtALS server processes are restarted first, so they hold only their shared libraries. Each test
 * then installs, changes the state of, or removes its own component, assembly or library, or
 * toggles monitoring, by calling the ".do" URLs with subdomain and server query parameters. Tests
 * work on different artifacts, but they share the servers' state within the class.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.tools.webadmin.Console.Browser;

/**
 * The administration pages through the running console, against both PEtALS stand-in servers.
 */
public class AdministrationTest {

    /**
     * Query prefix naming server0 of subdomain1, appended after "?" or joined to more parameters
     * with "&".
     */
    private static final String SERVER0 = "subdomain=subdomain1&server=server0";

    private static final String SERVER1 = "subdomain=subdomain1&server=server1";

    /**
     * Set once in logOn, so every test sends the same session cookie.
     */
    private static Browser browser;

    @BeforeClass
    public static void logOn() throws Exception {
        // Restarts both server processes so that installs left by earlier test classes in the same
        // JVM are gone, then starts the console if needed.
        Console.resetServers();
        browser = Browser.loggedOn();
    }

    /**
     * Uses find, so the pattern may match anywhere in the page; used where cells can be separated
     * by line breaks.
     */
    private static boolean has(final String page, final String regex) {
        return Pattern.compile(regex).matcher(page).find();
    }

    @Test
    public void menuAndSubdomainListTheServers() throws Exception {
        assertTrue(browser.get("ShowAdminWelcome.do").contains("PEtALS administration"));
        String menu = browser.get("ShowAdminMenu.do");
        assertTrue(menu.contains("Subdomain subdomain1"));
        assertTrue(menu.contains("Server server0") && menu.contains("Server server1"));
        String subdomain = browser.get("ShowAdminSubdomain.do?subdomain=subdomain1");
        assertTrue(subdomain.contains(">server0</a>") && subdomain.contains(">server1</a>"));
    }

    @Test
    public void componentIsInstalledStartedStoppedShutDownAndUninstalled() throws Exception {
        // Posts InstallComponent.do as multipart with the file in field componentFile and server
        // and subdomain as form fields. The archive holds only the bc sample's META-INF/jbi.xml,
        // and the page lists the server's components with the new one in Shutdown state.
        String page = browser.upload("InstallComponent.do", "componentFile", "bc.zip",
                Console.zip("bc", new HashMap<String, byte[]>()), "server", "server0", "subdomain", "subdomain1");
        assertTrue(page.contains("Component successfully installed"));
        assertTrue(page.contains("petals-bc-sample</td><td>binding-component</td><td>Shutdown"));
        page = browser.upload("InstallComponent.do", "componentFile", "se.zip",
                Console.zip("se", new HashMap<String, byte[]>()), "server", "server0", "subdomain", "subdomain1");
        assertTrue(page.contains("petals-se-sample</td><td>service-engine</td><td>Shutdown"));

        // The action is appended per step, as in "...&action=start".
        String change = "ChangeComponentState.do?" + SERVER0 + "&component=petals-se-sample&action=";
        page = browser.get(change + "start");
        assertTrue(page.contains("State of petals-se-sample successfully changed"));
        assertTrue(page.contains("petals-se-sample</td><td>service-engine</td><td>Started"));
        // Uninstalling a Started component is expected to be refused, so the test walks it through
        // stop and shutdown before uninstalling again.
        page = browser.get("UninstallComponent.do?" + SERVER0 + "&component=petals-se-sample");
        assertTrue(page.contains("Error : can't uninstall component : Can't make petals-se-sample Uninstalled : it is Started"));
        assertTrue(browser.get(change + "stop").contains("petals-se-sample</td><td>service-engine</td><td>Stopped"));
        assertTrue(browser.get(change + "shutdown").contains("petals-se-sample</td><td>service-engine</td><td>Shutdown"));
        page = browser.get("UninstallComponent.do?" + SERVER0 + "&component=petals-se-sample");
        assertTrue(page.contains("Component petals-se-sample successfully uninstalled"));
        // Only the named component goes; the binding component installed above stays listed.
        assertFalse(page.contains("<td>petals-se-sample</td>"));
        assertTrue(page.contains("<td>petals-bc-sample</td>"));
    }

    @Test
    public void assemblyIsStartedStoppedShutDownAndUninstalled() throws Exception {
        // UploadAndInstallFile.do takes server, fileName and fileType in the query string and the
        // file in field "file". The service engine goes to server1 before the assembly, and this
        // first response isn't checked.
        browser.upload("UploadAndInstallFile.do?server=server1&fileName=se.zip&fileType=component", "file", "se.zip",
                Console.zip("se", new HashMap<String, byte[]>()));
        // The success text expected for an assembly is the same "Component successfully installed"
        // message.
        assertTrue(browser.upload("UploadAndInstallFile.do?server=server1&fileName=sa.zip&fileType=sa", "file",
                "sa.zip", Console.assembly()).contains("Component successfully installed"));

        String change = "ChangeSAState.do?" + SERVER1 + "&sa=sa-sample&action=";
        String page = browser.get(change + "start");
        assertTrue(page.contains("State of sa-sample successfully changed"));
        assertTrue(page.contains("<td>sa-sample</td><td>Started</td>"));
        assertTrue(browser.get(change + "stop").contains("<td>sa-sample</td><td>Stopped</td>"));
        assertTrue(browser.get(change + "shutdown").contains("<td>sa-sample</td><td>Shutdown</td>"));
        // A fresh listing of server1's assemblies shows that the Shutdown state holds.
        assertTrue(browser.get("ShowAdminSA.do?" + SERVER1).contains("<td>sa-sample</td><td>Shutdown</td>"));
        page = browser.get("UninstallSA.do?" + SERVER1 + "&sa=sa-sample");
        assertTrue(page.contains("Service Assembly sa-sample successfully uninstalled"));
        assertFalse(page.contains("<td>sa-sample</td>"));
    }

    @Test
    public void sharedLibraryIsUninstalled() throws Exception {
        String page = browser.get("ShowAdminSharedLibraries.do?" + SERVER1);
        // After the reset, server1 lists both shared libraries, and only castor is uninstalled
        // below.
        assertTrue(page.contains("<td>petals-sl-castor</td>") && page.contains("<td>petals-sl-jaxb</td>"));
        page = browser.get("UninstallSharedLibrary.do?" + SERVER1 + "&sl=petals-sl-castor");
        assertTrue(page.contains("Shared Library petals-sl-castor successfully uninstalled"));
        assertFalse(page.contains("<td>petals-sl-castor</td>"));
        assertTrue(page.contains("<td>petals-sl-jaxb</td>"));
    }

    @Test
    public void monitoringIsStartedOnOneServerThenOnAllAndStopped() throws Exception {
        // serv takes a server name or "all"; monitoring and show are the two flags that the table
        // shows as two cells per server.
        String monitoring = "StartStopMonitoring.do?subdomain=subdomain1&serv=";
        String page = browser.get(monitoring + "server0&monitoring=true&show=true");
        // \s* lets the two cells be split over lines; enabling server0 must leave server1 at
        // false, false.
        assertTrue(has(page, "server0</a></td>\\s*<td>true</td>\\s*<td>true</td>"));
        assertTrue(has(page, "server1</a></td>\\s*<td>false</td>\\s*<td>false</td>"));
        // "all" switches server1 on as well.
        page = browser.get(monitoring + "all&monitoring=true&show=true");
        assertTrue(has(page, "server1</a></td>\\s*<td>true</td>\\s*<td>true</td>"));
        assertTrue(browser.get("ShowAdminServer.do?" + SERVER1).contains(
                "Monitoring: true,\nmessage contents shown: true"));
        // show is left out here, and both cells are expected to return to false on both servers.
        page = browser.get(monitoring + "all&monitoring=false");
        assertTrue(has(page, "server0</a></td>\\s*<td>false</td>\\s*<td>false</td>"));
        assertTrue(has(page, "server1</a></td>\\s*<td>false</td>\\s*<td>false</td>"));
    }

    @Test
    public void missingParameterAndUnknownServerAreReported() throws Exception {
        // The component parameter is left out, so the page reports it as missing.
        assertTrue(browser.get("ChangeComponentState.do?" + SERVER0 + "&action=start").contains(
                "Error : can't change component's state : missing mandatory parameter component"));
        // With clientType=laszlo an unknown server gives the out-of-date server list message
        // rather than a "can't find server" one.
        assertTrue(browser.get("UninstallComponent.do?clientType=laszlo&server=server9&component=x").contains(
                "Can't reach PEtALS client, your server list must be out of date"));
        // the page chained without a subdomain, and a monitoring page without its parameters
        assertTrue(browser.get("UninstallSharedLibrary.do").contains(
                "Can't get PEtALS shared libraries : can't find subdomain null"));
        assertTrue(browser.get("ShowServer.do").contains("Can't get PEtALS server : can't find subdomain null"));
        // a server that the subdomain doesn't hold
        String unknown = "subdomain=subdomain1&server=server9";
        // Each page that takes a server reports server9 as not found in subdomain1.
        assertTrue(browser.get("ShowAdminSA.do?" + unknown).contains(
                "Can't get PEtALS service assemblies : can't find server server9"));
        assertTrue(browser.get("ShowAdminSharedLibraries.do?" + unknown).contains(
                "Can't get PEtALS shared libraries : can't find server server9"));
        assertTrue(browser.get("ShowServer.do?" + unknown).contains("Can't get PEtALS server : can't find server server9"));
        assertTrue(browser.get("ShowQueuesInfo.do?" + unknown).contains(
                "Can't get PEtALS queues details : can't find server server9"));
    }
}
