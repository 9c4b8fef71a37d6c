package org.ow2.petals.tools.webadmin.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the web console configuration, an XML file of the classpath whose sections hold one
 * element per key: &lt;webconsole&gt;&lt;juddi&gt;&lt;query-url&gt;...&lt;/query-url&gt;...
 */
public final class WebconsoleConfigHelper {

    /**
     * Null until init succeeds; a failed init leaves the previous document in place.
     */
    private static Document config;

    private WebconsoleConfigHelper() {
    }

    /**
     * Loads the file from the classpath.
     * @param file the file name, as "webconsole.cfg.xml"
     * @throws WebConsoleConfigException when it can't be found or parsed
     */
    public static synchronized void init(final String file) throws WebConsoleConfigException {
        try {
            InputStream in = WebconsoleConfigHelper.class.getClassLoader().getResourceAsStream(file);
            if (in == null) {
                throw new WebConsoleConfigException("Configuration file not found : " + file, null);
            }
            try {
                config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                // Closed whether parsing succeeds or not.
                in.close();
            }
        } catch (WebConsoleConfigException e) {
            // Rethrown as is, so the catch below doesn't wrap the not-found error.
            throw e;
        } catch (Exception e) {
            throw new WebConsoleConfigException("Can't read configuration file " + file, e);
        }
    }

    /**
     * @param section the section element's name
     * @param key the key element's name in that section
     * @return its trimmed text, empty when the element is empty
     * @throws WebConsoleConfigException when no file is loaded or the key is missing
     */
    public static synchronized String getProperty(final String section, final String key)
            throws WebConsoleConfigException {
        if (config != null) {
            // getElementsByTagName searches all descendants, so a section or key nested deeper
            // still matches; only the first in document order is read.
            NodeList sections = config.getDocumentElement().getElementsByTagName(section);
            if (sections.getLength() > 0) {
                NodeList keys = ((Element) sections.item(0)).getElementsByTagName(key);
                if (keys.getLength() > 0) {
                    // An element holding only whitespace gives the empty string, not an error.
                    return keys.item(0).getTextContent().trim();
                }
            }
        }
        throw new WebConsoleConfigException("Missing configuration value " + section + "/" + key, null);
    }
}
