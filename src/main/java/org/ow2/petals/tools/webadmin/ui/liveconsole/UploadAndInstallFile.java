/*
 * Struts action that receives an uploaded .zip archive and has a chosen server install it as a
 * component or deploy it as a service assembly. The server name, file name and file type come from
 * request parameters read before the multipart body is parsed, and they are checked first. The
 * archive is saved to a new folder named after the current time under an "upload" directory. The
 * target server's collector client is then given the HTTP URL of the saved file. Every outcome,
 * success or any failure, writes a message to the session info bean and returns the "success"
 * forward.
 */
package org.ow2.petals.tools.webadmin.ui.liveconsole;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.FileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.AuthentifiedAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * 
 * Installation of LaszLO module.
 */
public class UploadAndInstallFile extends AuthentifiedAction {

    /** the logger */
    final Logger log = Logger.getLogger(UploadAndInstallFile.class);

    /**
     * Label used in fillInfoBeanWithExceptionMessage for the collector and IO failures.
     */
    private static final String actionTitle = "install entity";

    /**
     * Checks run in a fixed order: server, then archive name, then type. The first one that fails
     * sets the message and returns, so nothing is uploaded.
     */
    @Override
    public ActionForward executeAuthentified(final ActionMapping iActionMapping, final ActionForm iActionForm,
            final HttpServletRequest iServletRequest, final HttpServletResponse iServletResponse) {

        final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());

        final String serverName = iServletRequest.getParameter("server");
        final String fileName = iServletRequest.getParameter("fileName");
        final String fileType = iServletRequest.getParameter("fileType");

        if (StringHelper.isNullOrEmpty(serverName)) {
            this.fillInfoBean(adminSession, "Error: you must select a destination server", InfoBean.ERROR_MESSAGE);
            return iActionMapping.findForward("success");
        }

        // The suffix test is case-sensitive: "comp.zip" passes, "comp.ZIP" is rejected.
        if ((StringHelper.isNullOrEmpty(fileName)) || (!fileName.endsWith(".zip"))) {
            this.fillInfoBean(adminSession, "Error: archive must be a .zip", InfoBean.ERROR_MESSAGE);
            return iActionMapping.findForward("success");
        }

        // Only AdminSession's two LASZLO_ type values are accepted, ignoring case; a missing value
        // or any other value stops here.
        if ((StringHelper.isNullOrEmpty(fileType))
                || (!(AdminSession.LASZLO_COMPONENT.equalsIgnoreCase(fileType) || AdminSession.LASZLO_SA
                        .equalsIgnoreCase(fileType)))) {
            this.fillInfoBean(adminSession, "Error: could'nt determine file type (sa or component)",
                    InfoBean.ERROR_MESSAGE);
            return iActionMapping.findForward("success");
        }

        // Example: with context path "/webadmin", reqPath becomes "webadmin". If getRealPath
        // returns "/srv/webapps/webadmin/webadmin", cutting at the last "webadmin" gives rootPath
        // "/srv/webapps/webadmin/", so files go under "/srv/webapps/webadmin/upload/".
        ServletContext context = iServletRequest.getSession().getServletContext();
        String reqPath = iServletRequest.getContextPath();
        reqPath = reqPath.substring(reqPath.lastIndexOf("/") + 1);
        final String realContextPath = context.getRealPath(iServletRequest.getContextPath());
        final String rootPath = realContextPath.substring(0, realContextPath.lastIndexOf(reqPath));
        File uploadDir = new File(rootPath + "upload/");
        // mkdir, not mkdirs, so only this last directory level is created; rootPath must already
        // exist.
        if (!uploadDir.exists()) {
            if (!uploadDir.mkdir()) {
                this.fillInfoBean(adminSession, "Error: can't create upload directory", InfoBean.ERROR_MESSAGE);
                return iActionMapping.findForward("success");
            }
        }

        // A per-request subfolder named by the current time in milliseconds keeps archives with
        // the same name from different uploads apart.
        final String tmpDir = String.valueOf((new Date()).getTime());
        uploadDir = new File(rootPath + "upload/" + tmpDir);
        if (!uploadDir.exists()) {
            if (!uploadDir.mkdir()) {
                this.fillInfoBean(adminSession, "Error: can't create upload directory", InfoBean.ERROR_MESSAGE);
                return iActionMapping.findForward("success");
            }
        }
        // The trailing separator is added before MultipartRequest writes the uploaded files here.
        // The size cap is 100 * 1024 * 1024 = 104,857,600 bytes, and a larger post makes
        // MultipartRequest throw IOException, handled below.
        final String saveDirectory = uploadDir.getAbsolutePath() + File.separator;
        final int maxPostSize = 100 * 1024 * 1024;
        try {
            // Only the last path element of fileName is kept ("dir/comp.zip" gives "comp.zip").
            // The rename policy saves the upload under that name so it matches the URL built
            // below. The MultipartRequest object itself is not kept; only the saving of the file
            // is used.
            final String archiveName = new File(fileName).getName();
            new MultipartRequest(iServletRequest, saveDirectory, maxPostSize, "MS950", new FileRenamePolicy() {
                public File rename(final File f) {
                    return new File(f.getParentFile(), archiveName);
                }
            });

            if (serverName != null) {
                final CollectorServer collector = CollectorManager.getCollector();
                // Example: a request URL ending in "/webadmin/install.do" gives an httpUrl ending
                // in "/webadmin/upload/<tmpDir>/comp.zip", which is what the target server is told
                // to fetch.
                final String requestUrl = iServletRequest.getRequestURL().toString();
                int lastSeparator = requestUrl.lastIndexOf("/") + 1;
                final String httpUrl = requestUrl.substring(0, lastSeparator) + "upload/" + tmpDir + "/" + archiveName;

                // Matching ignores case, like the check above, and only a type that passed that
                // check gets here.
                if (AdminSession.LASZLO_COMPONENT.equalsIgnoreCase(fileType)) {
                    collector.getCollectorClient(serverName).getInstallService().installComponent(httpUrl);
                } else if (AdminSession.LASZLO_SA.equalsIgnoreCase(fileType)) {
                    collector.getCollectorClient(serverName).getDeployService().deployServiceAssembly(httpUrl);
                }
            }
        } catch (DataCollectorClientException e) {
            // Each failure returns at once after reporting, so the success message at the end is
            // only reached when the upload and the install or deploy call both completed.
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't install entity", e);
            return iActionMapping.findForward("success");
        } catch (DataCollectorServerException e) {
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't install entity", e);
            return iActionMapping.findForward("success");
        } catch (IOException e) {
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't install entity", e);
            return iActionMapping.findForward("success");
        } catch (DataCollectorClientDoesNotExistException e) {
            // Raised when the collector has no client for serverName; the user is told to refresh
            // the server list instead of being shown the exception text.
            this.fillInfoBean(adminSession, "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't install entity", e);
            return iActionMapping.findForward("success");
        } catch (DataCollectorServerNotInitializedException e) {
            // The collector held by CollectorManager is reset before the lost-connection message
            // is shown.
            CollectorManager.resetCollector();
            this.fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh", InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't install entity", e);
            return iActionMapping.findForward("success");
        }

        this.fillInfoBean(adminSession, "Component successfully installed", InfoBean.SUCCESS_MESSAGE);
        return iActionMapping.findForward("success");
    }
}
