/*
 * STAND-IN, not a UDDI server product: a launcher that gives jUDDI's engine the HTTP front it
 * lacks. It starts jUDDI on an in-memory HSQLDB (juddi.properties beside this file) and serves
 * UDDI v2 SOAP on 127.0.0.1: the body element of each request to /juddi/inquiry goes to jUDDI's
 * local InquiryService, of each request to /juddi/publish to its PublishService, and the node
 * they return goes back in a SOAP envelope; a refused request gets a SOAP fault.
 *
 * Start (classpath: the project's test classpath, which holds jUDDI and HSQLDB):
 *   java -cp CLASSPATH stubs/juddi/JuddiRegistry.java [PORT, default 8081]
 */
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.juddi.registry.local.InquiryService;
import org.apache.juddi.registry.local.PublishService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class JuddiRegistry {

    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    interface Service {
        Node call(Element request) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        if (System.getProperty("juddi.propertiesFile") == null) {
            System.setProperty("juddi.propertiesFile", "stubs/juddi/juddi.properties");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/juddi/inquiry", exchange -> handle(exchange, new InquiryService()::inquire));
        server.createContext("/juddi/publish", exchange -> handle(exchange, new PublishService()::publish));
        server.start();
        System.out.println("UDDI registry stand-in on http://127.0.0.1:" + port + "/juddi/inquiry and /juddi/publish");
    }

    static void handle(HttpExchange exchange, Service service) {
        int status = 200;
        Document response;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = (Element) request.getElementsByTagNameNS(SOAP, "Body").item(0);
            Element call = null;
            for (Node n = body.getFirstChild(); call == null && n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    call = (Element) n;
                }
            }
            response = envelope(factory);
            Node result = service.call(call);
            if (result instanceof Document) {
                result = ((Document) result).getDocumentElement();
            }
            response.getDocumentElement().getFirstChild().appendChild(response.importNode(result, true));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            try {
                response = envelope(DocumentBuilderFactory.newInstance());
                // Every failure gets the same Client fault code and the exception message, with no
                // detail element. UDDI v2 puts a dispositionReport in the detail of its faults.
                Element fault = response.createElementNS(SOAP, "soapenv:Fault");
                Element code = response.createElement("faultcode");
                code.setTextContent("soapenv:Client");
                Element text = response.createElement("faultstring");
                text.setTextContent(String.valueOf(e.getMessage()));
                fault.appendChild(code);
                fault.appendChild(text);
                response.getDocumentElement().getFirstChild().appendChild(fault);
            } catch (Exception cannot) {
                throw new IllegalStateException(cannot);
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(bytes));
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    static Document envelope(DocumentBuilderFactory factory) throws Exception {
        Document document = factory.newDocumentBuilder().newDocument();
        Element envelope = document.createElementNS(SOAP, "soapenv:Envelope");
        envelope.appendChild(document.createElementNS(SOAP, "soapenv:Body"));
        document.appendChild(envelope);
        return document;
    }
}
