/*
 * Checks the logon form and what happens to a logged-on session when a server process dies. Each
 * test uses its own Browser, so sessions don't mix. The console and servers are started without a
 * reset, and the last test starts server1 again after each stop, so it ends with both servers
 * running.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.tools.webadmin.Console.Browser;

/**
 * The logon, and the collector's lost connection, through the running console.
 */
public class LogonTest {

    @BeforeClass
    public static void startConsole() throws Exception {
        Console.start();
    }

    @Test
    public void pageBeforeLogonGetsTheLogonPage() throws Exception {
        // A new Browser has no cookie, so the menu request gets the logon page instead.
        String page = new Browser().get("ShowAdminMenu.do");
        assertTrue(page.contains("Log on to PEtALS"));
        assertFalse(page.contains("Domain PEtALS"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsOn() throws Exception {
        Browser browser = new Browser();
        String refused = browser.post("Logon.do", "host", "localhost", "port", "7700", "user", "petals",
                "password", "wrong");
        assertTrue(refused.contains("Log on to PEtALS"));
        assertTrue(refused.contains("Invalid user or password"));
        // A refused logon leaves the session unauthenticated, so the menu still sends it to logon.
        assertTrue(browser.get("ShowAdminMenu.do").contains("Log on to PEtALS"));

        String accepted = browser.post("Logon.do", "host", "localhost", "port", "7700", "user", "petals",
                "password", "petals");
        assertTrue(accepted.contains("PEtALS administration"));
        assertTrue(browser.get("ShowAdminMenu.do").contains("Domain PEtALS"));
    }

    @Test
    public void lostConnectionResetsTheCollectorAndGoesToLogon() throws Exception {
        Browser browser = Browser.loggedOn();
        String server1 = "ShowAdminServer.do?subdomain=subdomain1&server=server1";
        assertTrue(browser.get(server1).contains("Server server1"));

        // Kills server1's process; the same session's next page is expected to report the lost
        // connection along with the logon form.
        Console.stopServer("server1");
        String lost = browser.get(server1);
        assertTrue(lost.contains("Connection to PEtALS lost, please refresh"));
        assertTrue(lost.contains("Log on to PEtALS"));
        // a logon through server0 is refused with the address of the server that can't be reached
        assertTrue(new Browser().post("Logon.do", "host", "localhost", "port", "7700", "user", "petals",
                "password", "petals").contains("Can't connect to PEtALS at localhost:7701"));

        // the next request rebuilds the collector from the stored settings
        Console.startServer("server1");
        // The same session, without a new logon, gets server1's page again.
        assertTrue(browser.get(server1).contains("Server server1"));

        Console.stopServer("server1");
        // The laszlo client type also reports the lost connection when its server is down.
        assertTrue(browser.get("ChangeComponentState.do?clientType=laszlo&server=server1&component=x&action=start")
                .contains("Connection to PEtALS lost, please refresh"));
        // Leaves server1 running and registered for the tests that follow in this JVM.
        Console.startServer("server1");
    }
}
