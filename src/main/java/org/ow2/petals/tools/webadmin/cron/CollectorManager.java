package org.ow2.petals.tools.webadmin.cron;

import javax.servlet.http.HttpServlet;

import org.hsqldb.DatabaseManager;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;

/**
 * servlet to initialize data collection thread at WebAdmin starting 
 */
public final class CollectorManager extends HttpServlet {

	/**
	 * SUID
	 */
	private static final long serialVersionUID = 6616831543123182042L;

	/**
	 * One collector is shared by the whole web application. It is built on first use from the
	 * connection fields below.
	 */
	private static CollectorServer collector = null;

	private static String host = "localhost";

	private static String port = "7700";

	private static String user = "petals";

	private static String pwd = "petals";

	/**
	 * Preparation of PEtALS field to be used to initialize the embed ESB.
	 * @param petalsHost PEtALS host
	 * @param petalsPort PEtALS port
	 * @param petalsUser PEtALS user
	 * @param petalsPwd PEtALS password
	 */
	static public void initCollector(final String petalsHost,
			final String petalsPort, final String petalsUser, final String petalsPwd) {
		// These values only reach a collector built after this call; an existing one keeps its
		// settings until it is reset.
		host = petalsHost;
		port = petalsPort;
		user = petalsUser;
		pwd = petalsPwd;
	}

	/**
	 * Should be call to allow the initialization of the collector thread 
	 * @return true if the collector is created
	 */
	static public boolean isCollectorInitialized() {
		return collector != null;
	}

	/**
	 * setting collector to null
	 */
	static public void resetCollector() {
		// Only drops the reference and stops nothing. The next getCollector() builds a new
		// collector from the current settings.
		collector = null;
	}

	/**
	 * @return a created or existing ESB  depending on {@link #isCollectorInitialized()}
	 * @throws DataCollectorServerException
	 */
	static public synchronized CollectorServer getCollector()
			throws DataCollectorServerException {
		if (collector == null) {
			collector = new CollectorServer(host, port, user, pwd);
		}
		return collector;
	}
	
	/**
	 * release the collector if not null
	 */
	public void destroy(){
		// The listeners, the HSQL server and the database timer are shut down only when a
		// collector was created.
		if(collector!=null){
			collector.stopQueuesListening();
			CollectorServer.stopHSQLServer();
			DatabaseManager.getTimer().shutDown();
			// Cleared last, so a later getCollector() builds a fresh collector.
			destroyCollector();
		}
	}

	/**
	 * set the collector null to be reloaded later
	 */
	static public void destroyCollector() {
		collector = null;
	}
}
