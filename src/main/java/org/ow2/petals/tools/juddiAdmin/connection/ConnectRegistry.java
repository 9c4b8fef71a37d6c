/*
 * Builds one shared JAXR connection to a UDDI registry and hands its query and life-cycle managers
 * to the search and update code. The constructor reads the juddi section of the web console
 * configuration into connection properties and opens a connection through the Scout factory. It
 * then attaches the configured user name and password as credentials and keeps the two managers
 * taken from the registry service. Callers reach it only through getConnection, which builds the
 * instance on first use; handleJAXRExceptions is the shared way the other classes report a failed
 * bulk response.
 */
package org.ow2.petals.tools.juddiAdmin.connection;

import java.net.PasswordAuthentication;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.ConnectionFactory;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;

import org.apache.ws.scout.registry.ConnectionFactoryImpl;
import org.ow2.petals.tools.webadmin.util.WebConsoleConfigException;
import org.ow2.petals.tools.webadmin.util.WebconsoleConfigHelper;

public class ConnectRegistry {

	private String httpProxyHost = "";

	private String httpProxyPort = "";
	private String httpsProxyHost = "";
	private String httpsProxyPort = "";
	private String regUrli = "";
	private String regUrlp = "";
	private String username = "";
	private String password = "";
	
	/**
	 * Name of the configuration resource passed to WebconsoleConfigHelper.init; the other
	 * constants are the section and key names read from it.
	 */
	private static final String propertiesFile = "webconsole.cfg.xml";
	private static final String JUDDI = "juddi";
	private static final String QUERY_URL = "query-url";
	private static final String PUBLISH_URL = "publish-url";
	private static final String USER_NAME = "user-name";
	private static final String USER_PASSWORD = "user-password";
	private static final String PROXY_HOST = "http-proxy-host";
	private static final String PROXY_PORT = "http-proxy-port";
	

	/**
	 * Filled by setConnectionProperties and then handed to the connection factory; it stays empty
	 * until that call.
	 */
	private Properties connProps = new Properties();
	private Properties pProp;

	private BusinessQueryManager bqm;

	private BusinessLifeCycleManager blm;

	/**
	 * Lazily created shared instance; it stays null if construction throws, so a later
	 * getConnection call tries again.
	 */
	private static ConnectRegistry connection = null;

	/**
	 * Static method that allows the singleton class invocation
	 * 
	 * 
	 * @return the shared registry connection
	 
	 */
	public static synchronized ConnectRegistry getConnection() throws JAXRException, WebConsoleConfigException
	{
		// Because the method is synchronized, two threads calling at once cannot both see null and
		// build two connections.
		if(connection == null)
			connection = new ConnectRegistry();
		return connection;
	}

	private ConnectRegistry() throws WebConsoleConfigException, JAXRException {

		// Must run first: it fills connProps and the username and password fields that the factory
		// and the credentials below read.
		setConnectionProperties();

		ConnectionFactory factory = ConnectionFactoryImpl.newInstance();
		factory.setProperties(connProps);

		Connection conn = factory.createConnection();

		PasswordAuthentication passwdAuth = new PasswordAuthentication(username, password.toCharArray());
		Set<PasswordAuthentication> creds = new HashSet<PasswordAuthentication>();
		creds.add(passwdAuth);
		conn.setCredentials(creds);

		RegistryService rs = conn.getRegistryService();
		bqm = rs.getBusinessQueryManager();
		blm = rs.getBusinessLifeCycleManager();

	}

	private void setConnectionProperties() throws WebConsoleConfigException 
	{
		// Load the properties file     	
		WebconsoleConfigHelper.init(propertiesFile);
		// Retrieve parameters from the properties
		httpProxyHost = WebconsoleConfigHelper.getProperty(JUDDI,PROXY_HOST);
		// The HTTPS proxy host reuses the HTTP proxy host; only the HTTP host and port are written
		// into connProps.
		httpsProxyHost = httpProxyHost;
		httpProxyPort = WebconsoleConfigHelper.getProperty(JUDDI,PROXY_PORT);
		regUrli = WebconsoleConfigHelper.getProperty(JUDDI,QUERY_URL);
		regUrlp = WebconsoleConfigHelper.getProperty(JUDDI,PUBLISH_URL);        
		username = WebconsoleConfigHelper.getProperty(JUDDI,USER_NAME);
		password = WebconsoleConfigHelper.getProperty(JUDDI,USER_PASSWORD);

		// Each URL goes in under the standard JAXR property name and again under a second, shorter
		// key.
		connProps.setProperty("javax.xml.registry.queryManagerURL", regUrli);
		connProps.setProperty("javax.xml.registry.lifeCycleManagerURL", regUrlp);
		connProps.setProperty("publish.url", regUrlp);
		connProps.setProperty("query.url", regUrli);				
		
		connProps.setProperty("user.name", username);
		connProps.setProperty("user.password", password);

		connProps.setProperty("http.proxy.host", httpProxyHost);        
        connProps.setProperty("http.proxy.port", httpProxyPort);		
	}

	public void handleJAXRExceptions(BulkResponse br) throws JAXRException {
		// Print every exception reported in the response
		System.err.println("One or more JAXRExceptions occurred during the save operation:");
		// Each exception is printed to standard error and the method returns normally, so callers
		// learn of the failure only through their own return value.
		Collection exceptions = br.getExceptions();

		Iterator iter = exceptions.iterator();
		while (iter.hasNext()) {
			Exception e = (Exception) iter.next();
			System.err.println(e.toString());
		}

		return;
	}

	public BusinessLifeCycleManager getBlm() {
		return blm;
	}

	public void setBlm(BusinessLifeCycleManager blm) {
		this.blm = blm;
	}

	public BusinessQueryManager getBqm() {
		return bqm;
	}

	public void setBqm(BusinessQueryManager bqm) {
		this.bqm = bqm;
	}
}
