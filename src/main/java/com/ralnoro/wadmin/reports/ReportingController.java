/*
 * Keeps one shared controller that collects the available reports when it is built: the two
 * built-in reports first, then each ReportingInterface plugin the workspace's plugin loader
 * returns, every one filed under its category. runReport asks a report for its code, wraps it in
 * grid submit prefix and suffix code when a prefix is produced, and passes it to the shared server
 * request to submit. viewReport opens a finished report's url with a platform command.
 * ODSOptionsPanel reaches the same server request through getServerRequest for remote browsing, so
 * that request object is shared state.
 */
package com.ralnoro.wadmin.reports;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.ReportingInterface;
import com.ralnoro.wadmin.reports.impl.TableListingReport;
import com.ralnoro.wadmin.reports.jobdoc.JobDoc;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.visuals.SubmitType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Holds the reports that will be available to the user, grouped by
 * category, and runs them. It is also responsible for finding the plugins
 * that can be loaded.
 */
public class ReportingController {

	/**
	 * Built eagerly when the class loads, so the workspace's plugin loader is queried at that
	 * moment.
	 */
	private static ReportingController INSTANCE = new ReportingController();

	/**
	 * Bundle instance for text resources on this class
	 */
	private static final WAdminResource bundle = WAdminResource
	.getBundle(ReportingController.class);

	/**
	 * All reports in the order addReport received them.
	 */
	private List m_lReports;

	/**
	 * Category names in first-seen order; each appears once because addReport adds a name only
	 * when the map lacks that key.
	 */
	private List m_lCategories;

	/**
	 * Maps each category to the ArrayList of its reports; addReport casts the values back to
	 * ArrayList.
	 */
	private HashMap m_hmByCategory;

	private WsServerRequest m_svrRequest;

	/**
	 * Matched as a prefix of the os.name system property.
	 */
	private static final String WIN_ID = "Windows";

	private static final String WIN_PATH = "rundll32";

	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

	// The browser used on non-Windows platforms.
	private static final String UNIX_PATH = "netscape";

	// The flag to display a url.
	private static final String UNIX_FLAG = "-remote openURL";

	/**
	 * Constructs the controller for the bean list.
	 */
	private ReportingController() {
		initialize();
	}

	/**
	 * Initialize the controller.
	 */
	private void initialize() {
		// The collections must exist before the addReport calls below, which write into them.
		m_lReports = new ArrayList();
		m_lCategories = new ArrayList();
		m_hmByCategory = new HashMap();
		// add all internal reports
		addReport(new TableListingReport());
		// add jobdoc creation to available reports.
		addReport(new JobDoc());
		// Plugins are added after the built-in reports, so built-in categories come first in the
		// category list.
		List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins(
		"com.ralnoro.wadmin.plugins.ReportingInterface"); // NOI18N
		for (int i = 0; i < plugins.size(); i++) {
			addReport((ReportingInterface) plugins.get(i));
		}
		m_svrRequest = new WsServerRequest(null);
	}

	public static ReportingController getInstance() {
		return (INSTANCE);
	}

	/**
	 * A known category returns the live stored list; an unknown one returns a new empty list that
	 * is not stored, so adding to it registers nothing.
	 */
	public List getReportsByCategory(String category) {
		List reports = (List) m_hmByCategory.get(category);
		if (reports == null) {
			reports = new ArrayList();
		}
		return (reports);
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List getCategories() {
		return (m_lCategories);
	}

	public List getAllReports() {
		return (m_lReports);
	}

	public WsServerRequest getServerRequest() {
		return (m_svrRequest);
	}

	public void setServerRequest(WsServerRequest svrRequest) {
		m_svrRequest = svrRequest;
	}

	/**
	 * This code generates and submits the code to run the selected report.
	 *
	 * @param report
	 *            The report to run.
	 */
	public void runReport(ReportingInterface report) {
		WsAppServer appServer;
		// The report's selection hook runs even when no app server is found below.
		report.onSelected();
		// Drops any app server left on this shared request by earlier use before getAppServer is
		// asked for one.
		m_svrRequest.setWsAppServer(null);
		appServer = m_svrRequest.getAppServer();
		if (appServer == null) {
			MessageUtil.displayMessage(bundle.formatString(
			"ReportingController.NoDefaultServer.Error.txt", report
			.getName()), JOptionPane.ERROR_MESSAGE);
			return;
		}
		StringBuffer rptCode = report.getSourceCode();
		// Null or empty report code means nothing is submitted and no message is shown.
		if (rptCode != null && rptCode.length() > 0) {
			try {
			   String appServerFQID = appServer.getServerContext()
				.getFQID();
			   String defaultAppServerId = m_svrRequest
				.getDefaultWsAppServerId();
			   String submitType = SubmitType.getInstance()
				.getSelectedSubmitType();
			   String jobStatus = m_svrRequest
				.getPropertyString("jobstatus"); //$NON-NLS-1$
			   int jsLength = jobStatus.length();
			   // The submit type is replaced when none is set, when jobstatus is empty, or when
			   // this server is the default one; with jobstatus "x" and a non-default server, the
			   // earlier submit type is kept.
			   if (m_svrRequest.getSubmitType() == null
				|| jsLength == 0
				|| (jsLength > 0 && defaultAppServerId
						.equals(appServerFQID))) {
				m_svrRequest.setSubmitType(submitType);
			   }
			   Workspace.getDefaultLogger().info("----- Submitting -----"); //$NON-NLS-1$
            StringBuffer submitCode = new StringBuffer();
            // use new methods on grid to append rsubmit blocks etc.
            SASCodeGeneration codeGen = 
                    new SASCodeGeneration();
            StringBuffer prefixCode = codeGen.getSubmitToGridPrefix(appServer.getServerContext(), 
                            appServer.getServerContext(), submitType);
            // Without a prefix the report code is submitted bare, with no suffix appended either.
            if ( prefixCode != null )
               submitCode.append(prefixCode).append("\n")  //$NON-NLS-1$
               .append(rptCode.toString())
		         .append(codeGen.getSubmitToGridSuffix(appServer.getServerContext(), submitType))
                   .append("\n"); //$NON-NLS-1$
            else
               submitCode.append(rptCode.toString());
			   Workspace.getDefaultLogger().info(
			   submitCode.toString());
			   Workspace.getDefaultLogger().info(
			   "----------------------"); //$NON-NLS-1$
			   // The code must be set on the request before startCodeSubmit runs it.
			   m_svrRequest.setCodeToSubmit(submitCode.toString());
			   m_svrRequest.startCodeSubmit();
			} catch (MdException me) {
			   MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
			} catch (RemoteException re) {
			   Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Asks the user whether to view the report and, if so, opens the given
	 * url in the platform's browser.
	 */
	public static void viewReport(String url) {
		if (JOptionPane.showConfirmDialog(Workspace.getWorkspace(), bundle
		.getString("ReportingController.view.txt"),
				(String) bundle.getString("ReportingController.viewtitle.txt"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			boolean windows = isWindowsPlatform();
			String runTimeCommandFmt = null;
			if (windows) {
				// For url c:\temp\r.html this yields "rundll32 url.dll,FileProtocolHandler
				// c:\temp\r.html"; elsewhere it yields "netscape -remote openURL(c:\temp\r.html)".
				runTimeCommandFmt = WIN_PATH + " " + WIN_FLAG + " {0}";
			} else {
				runTimeCommandFmt = UNIX_PATH + " " + UNIX_FLAG + "({0})";
			}
			MessageFormat fmt = new MessageFormat(runTimeCommandFmt);
			String runTimeCommand = fmt.format(new Object[] { url });
			try {
				// A launch failure is reported through the IOException handler below rather than
				// by return value.
				Process process = Runtime.getRuntime().exec(runTimeCommand);
				if (process == null) {
					MessageUtil
					.displayMessage(
							(String) bundle
							.getString("ReportingController.UnableToViewReport.Error.txt"),
							JOptionPane.ERROR_MESSAGE,
							JOptionPane.DEFAULT_OPTION);
				}
			} catch (IOException e) {
				MessageUtil
				.displayMessage(
						e.getMessage(),
						(String) bundle
						.getString("ReportingController.UnableToViewReport.Error.txt"),
						JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			}
		}
	}

	/**
	 * Checks the client JVM's OS, not the app server's, unlike AbstractReport.getURL which asks
	 * the server.
	 */
	public static boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith(WIN_ID)) {
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Every report is kept in the flat list and in exactly one category list, keyed by its
	 * getCategory value.
	 */
	private void addReport(ReportingInterface report) {
		m_lReports.add(report);
		String category = report.getCategory();
		if (m_hmByCategory.containsKey(category)) {
			ArrayList rpts = (ArrayList) m_hmByCategory.get(category);
			rpts.add(report);
		} else {
			m_lCategories.add(category);
			ArrayList rpts = new ArrayList();
			rpts.add(report);
			m_hmByCategory.put(category, rpts);
		}
	}
}
