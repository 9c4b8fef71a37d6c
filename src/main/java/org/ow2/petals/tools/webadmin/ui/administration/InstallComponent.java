/*
 * Installs a component on a server of the domain from an archive uploaded through a form. The
 * uploaded bytes are first written into a new subdirectory of an "upload" folder. That folder sits
 * beside the web application's own directory. An HTTP URL pointing at the written file is then
 * built from the request URL, with "localhost" replaced by the first reachable local address. That
 * URL is passed to the install service of the chosen server's client, which is obtained from the
 * shared collector. Each failure type maps to its own info-bean message, and the action always
 * forwards to "success".
 */
package org.ow2.petals.tools.webadmin.ui.administration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.DynaValidatorForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * Install component
 */
public class InstallComponent extends AdminAction {

	/**
	 * Action title
	 */
	private static final String actionTitle = "install component";

	/**
	 * log component
	 */
	final Logger log = Logger.getLogger(InstallComponent.class);
	
    /**
     * {@inheritDoc}
     * @see org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction#executeAdminAuthentified(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
	@Override
	public ActionForward executeAdminAuthentified(ActionMapping iActionMapping,
			ActionForm iActionForm, HttpServletRequest iServletRequest,
			HttpServletResponse iServletResponse) {

		// The form is expected to carry the componentFile, server and subdomain properties read
		// below.
		DynaValidatorForm form = (DynaValidatorForm) iActionForm;
		AdminSession adminSession = AdminSession
				.getAdminSession(iServletRequest.getSession());
		adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);

		// A non-empty refreshAll parameter skips the upload and the install, so only the page is
		// refreshed.
		try {
			// component installing still useful by ajax
			if (StringHelper.isNullOrEmpty(iServletRequest
					.getParameter("refreshAll"))) {

				// get parameters
				FormFile componentFile = (FormFile) form.get("componentFile");
				// A null server name still stores the file but skips the install call, and the
				// success message is shown.
				String serverName = (String) form.get("server");
				String subdomain = (String) form.get("subdomain");
				
				// just to get the same menu
				iServletRequest.setAttribute("server", serverName);
				iServletRequest.setAttribute("subdomain", subdomain);
							 
				/*
				 * Copy file to tmp directory
				 */

				byte[] fileData = componentFile.getFileData();

				// get web app path
				ServletContext context = iServletRequest.getSession()
						.getServletContext();
				// The last segment of the context path is kept, e.g. "/webadmin" gives "webadmin".
				String reqPath = iServletRequest.getContextPath();
				reqPath = reqPath.substring(reqPath.lastIndexOf("/") + 1);
				// The real path is resolved through the servlet context, so it depends on the
				// container serving the application from a file-system directory.
				String realContextPath = context.getRealPath(iServletRequest
						.getContextPath());
				// rootPath is everything before the last occurrence of that segment. For example,
				// real path "/srv/apps/webadmin" with segment "webadmin" gives "/srv/apps/". An
				// empty context path makes lastIndexOf return the full length, so rootPath is the
				// whole real path.
				String rootPath = realContextPath.substring(0, realContextPath
						.lastIndexOf(reqPath));

				//     create upload directory if needed
				File uploadDir = new File(rootPath + "upload/");
				// mkdir creates a single level, so rootPath itself must already exist.
				if (!uploadDir.exists() && !uploadDir.mkdir()) {
					fillInfoBean(adminSession,
							"Error: can't create upload directory",
							InfoBean.ERROR_MESSAGE);
					return iActionMapping.findForward("success");
				}

				// create tmp directory
				String tmpDir = String.valueOf(new Date().getTime());
				uploadDir = new File(rootPath + "upload/" + tmpDir);
				if (!uploadDir.exists() && !uploadDir.mkdir()) {
					fillInfoBean(adminSession,
							"Error: can't create upload directory",
							InfoBean.ERROR_MESSAGE);
					return iActionMapping.findForward("success");
				}

				//    copy file
				String fileName = new File(componentFile.getFileName()).getName();
				File targetFile = new File(uploadDir, fileName);
				// An empty name, or a name whose canonical parent is not the upload directory, is
				// rejected. It raises FileNotFoundException, which the first catch reports.
				if (fileName.length() == 0 || !uploadDir.getCanonicalFile().equals(
						targetFile.getCanonicalFile().getParentFile())) {
					throw new FileNotFoundException(componentFile.getFileName());
				}
				// Any existing file with that name in the directory is overwritten.
				FileOutputStream fos = new FileOutputStream(targetFile);
				try {
					fos.write(fileData);
				} finally {
					// The stream is closed in the finally block, so a failed write still releases
					// the file handle.
					fos.close();
					// The upload's temporary data is released once the copy is written or has failed.
					componentFile.destroy();
				}

				/*
				 * Install component
				 */
				if (serverName != null) {
					// collector and client
					CollectorServer collector = CollectorManager
							.getCollector();

					// file url
					String requestUrl = iServletRequest.getRequestURL()
							.toString();
					int lastSeparator = requestUrl.lastIndexOf("/") + 1;
					String httpUrl = requestUrl.substring(0, lastSeparator)
							+ "upload/" + tmpDir + "/"
							+ fileName;

					/*
					 * Register component URL:
					 * replace localhost by first reachable ip address
					 */
					String ipAddress = "";

					// Resolves every address of the local host name; an unresolvable name raises
					// UnknownHostException.
					InetAddress[] all = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
					// The loop stops at the first address that answers.
					for (int i = 0; i < all.length && StringHelper.isNullOrEmpty(ipAddress); i++) {
						 InetAddress ia = all[i];
						 // Each unreachable address can take up to 5000 ms, so the total wait
						 // grows with the number of local addresses.
						 if (ia.isReachable(5000)) {
							 ipAddress = ia.getHostAddress();
						 }
					}
					// If no address answered, the URL keeps its original host text.
					if (StringHelper.isNotNullAndNotEmpty(ipAddress)) {
						// String.replace substitutes every occurrence of "localhost" in the URL,
						// not only the host part.
						httpUrl = httpUrl.replace("localhost", ipAddress);
					}

					// The install service receives the URL rather than the bytes.
					collector.getCollectorClient(serverName)
							.getInstallService().installComponent(httpUrl);
				}

				//    notify user
				fillInfoBean(adminSession, "Component successfully installed",
						InfoBean.SUCCESS_MESSAGE);

				// update local data
				adminSession.setDomain(DataCollectorHelper
						.updateDomainInfo());
			}

		} catch (FileNotFoundException e) {
			// This catch must stay before the IOException one, because FileNotFoundException is a
			// subclass of IOException and would otherwise be unreachable.
			fillInfoBean(adminSession, "Error: SA archive file not found",
					InfoBean.ERROR_MESSAGE);
			log.error("Error : can't " + actionTitle, e);
		} catch (UnknownHostException e) {
			// Also an IOException subclass, so it too must precede the general IOException catch.
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
					.getMessage());
			log.error("Error : can't " + actionTitle, e);
		} catch (IOException e) {
			// Catches the remaining I/O failures, from reading the upload, canonicalizing paths,
			// writing the file or probing reachability.
			fillInfoBean(adminSession,
					"Error : SA archive file not readable",
					InfoBean.ERROR_MESSAGE);
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorClientException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
					.getMessage());
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorServerException e) {
			fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
					.getMessage());
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorClientDoesNotExistException e) {
			fillInfoBean(adminSession,
					"Can't reach PEtALS client, your server list must be out of date",
					InfoBean.ERROR_MESSAGE);
			log.error("Error : can't " + actionTitle, e);
		} catch (DataCollectorServerNotInitializedException e) {
			// Resetting the collector makes the next request rebuild the connection through
			// CollectorManager.getCollector.
			CollectorManager.resetCollector();
			fillInfoBean(adminSession,
					"Connection to PEtALS lost, please refresh",
					InfoBean.ERROR_MESSAGE);
			log.error("Connection to PEtALS lost : can't " + actionTitle, e);
		}

		// return ActionForward
		return iActionMapping.findForward("success");
	}
}
