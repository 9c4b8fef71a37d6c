/*
 * JUnit tests that start a UDDI registry once, then check the juddiAdmin create and search calls
 * and the console's PEtALS service page. Beyond the library's own search, checks read back through
 * inquire, which posts a UDDI v2 request in a SOAP envelope straight to the registry and extracts
 * one regex group from the reply. Both tests share the registry and the two library objects, and
 * they use distinct names.
 */
package org.ow2.petals.tools.juddiAdmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.tools.juddiAdmin.Object.Contact;
import org.ow2.petals.tools.juddiAdmin.search.SearchRegistry;
import org.ow2.petals.tools.juddiAdmin.search.SearchRegistryImpl;
import org.ow2.petals.tools.juddiAdmin.update.UpdateRegistry;
import org.ow2.petals.tools.juddiAdmin.update.UpdateRegistryImpl;
import org.ow2.petals.tools.webadmin.Console;
import org.ow2.petals.tools.webadmin.Console.Browser;

/**
 * The juddiAdmin library and the jUDDI page, against the UDDI registry stand-in.
 */
public class JuddiTest {

    /**
     * Attribute tail and namespace shared by every UDDI v2 request; "<find_tModel" + UDDI gives
     * the element's full opening tag.
     */
    private static final String UDDI = " generic='2.0' xmlns='urn:uddi-org:api_v2'>";

    private static UpdateRegistry update;

    private static SearchRegistry search;

    @BeforeClass
    public static void startRegistry() throws Exception {
        Console.startRegistry();
        update = new UpdateRegistryImpl();
        search = new SearchRegistryImpl();
    }

    /** Asks the registry itself, in UDDI v2, and returns the first value of the pattern's group. */
    private static String inquire(final String request, final String regex) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/juddi/inquiry")
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml");
        OutputStream out = connection.getOutputStream();
        out.write(("<Envelope xmlns='http://schemas.xmlsoap.org/soap/envelope/'><Body>" + request
                + "</Body></Envelope>").getBytes("UTF-8"));
        out.close();
        // Reading the input stream sends the request and collects the whole reply. The assert
        // fails with the regex as its message when nothing matches; otherwise group 1 of the first
        // match is returned.
        Matcher matcher = Pattern.compile(regex).matcher(new String(connection.getInputStream().readAllBytes(),
                "UTF-8"));
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    /**
     * True when any object's name value equals the name exactly; the find-all results can also
     * hold objects created by the other test.
     */
    private static boolean named(final Iterable<? extends RegistryObject> objects, final String name)
            throws Exception {
        for (RegistryObject object : objects) {
            if (object.getName().getValue().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void libraryCreatesAndFindsOrganizationsServicesAndTmodels() throws Exception {
        assertTrue(update.createBusinessEntity("Library Org", "an organization",
                new Contact("Jane Roe", "2 main street", "jane@library.org", "555-0100")));
        Organization organization = search.findOrganizationByName("Library Org");
        assertNotNull(organization);
        // The organization search must match whole names only, so a prefix finds nothing.
        assertNull(search.findOrganizationByName("Library"));
        assertTrue(named(search.findAllOrganizations(), "Library Org"));

        assertTrue(update.createBusinessService("LibraryService", "a service", organization));
        assertEquals("LibraryService", search.findServiceByName("LibraryService").getName().getValue());
        assertNull(search.findServiceByName("NoSuchService"));
        assertTrue(named(search.findAllServices(), "LibraryService"));

        // No library lookup for tModels is used here. The tModel is found by name through a raw
        // find_tModel, and its key then fetches the detail whose name and overview URL are
        // checked.
        assertTrue(update.createTmodelService("LibraryWsdl", "its WSDL", "http://localhost/library?wsdl", "WSDL"));
        String tModel = inquire("<find_tModel" + UDDI + "<name>LibraryWsdl</name></find_tModel>",
                "tModelKey=\"([^\"]*)\"");
        String detail = "<get_tModelDetail" + UDDI + "<tModelKey>" + tModel + "</tModelKey></get_tModelDetail>";
        assertEquals("LibraryWsdl", inquire(detail, "<name[^>]*>([^<]*)</name>"));
        assertEquals("http://localhost/library?wsdl", inquire(detail, "<overviewURL>([^<]*)<"));
    }

    @Test
    public void pageBindsAPetalsServiceToTheOrganizationsService() throws Exception {
        // This test also needs the console itself, and it sets up its organization and service
        // through the library before logging on.
        Console.start();
        update.createBusinessEntity("Acme", "Acme services", new Contact("John Doe", "1 main street",
                "john@acme.org", "555-1234"));
        update.createBusinessService("Billing", "Billing service", search.findOrganizationByName("Acme"));
        Browser browser = Browser.loggedOn();

        // Submit type 1 with only an organization must render the form with that organization
        // filled in.
        assertTrue(browser.post("SubmitPetalsService.do", "submitType", "1", "organization", "Acme").contains(
                "name=\"organization\" value=\"Acme\""));
        String access = "http://localhost:8084/petals/services/EchoService";
        // Submit type 2 sends the full binding; the page must then show the success text and keep
        // the chosen component in its form.
        String page = browser.post("SubmitPetalsService.do", "submitType", "2", "organization", "Acme", "service",
                "Billing", "component", "petals-se-sample", "server", "server0", "bindingName", "EchoBinding",
                "bindingAccessUrl", access, "bindingDescription", "Echo", "bindingWsdlUrl", access + "?wsdl",
                "interfaceWsdlDescription", "Echo interface");
        assertTrue(page.contains("PEtALS Service successfully added"));
        assertTrue(page.contains("name=\"component\" value=\"petals-se-sample\""));

        // The binding is checked in the registry itself. The service found by name must have the
        // given access point, and the tModel it refers to must be named after the service with an
        // Interface suffix (Billing gives BillingInterface) and carry the WSDL URL.
        String service = inquire("<find_service" + UDDI + "<name>Billing</name></find_service>", "serviceKey=\"([^\"]*)\"");
        String detail = "<get_serviceDetail" + UDDI + "<serviceKey>" + service + "</serviceKey></get_serviceDetail>";
        assertEquals(access, inquire(detail, "<accessPoint[^>]*>([^<]*)<"));
        String tModel = inquire(detail, "tModelKey=\"([^\"]*)\"");
        String interfaceDetail = "<get_tModelDetail" + UDDI + "<tModelKey>" + tModel + "</tModelKey></get_tModelDetail>";
        assertEquals("BillingInterface", inquire(interfaceDetail, "<name[^>]*>([^<]*)</name>"));
        assertEquals(access + "?wsdl", inquire(interfaceDetail, "<overviewURL>([^<]*)<"));
    }
}
