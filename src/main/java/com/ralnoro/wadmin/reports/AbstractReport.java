package com.ralnoro.wadmin.reports;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.plugins.ReportingInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsServerRequest;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/*
 *
 * This is an 'interface-like' base implementation for a report.  Plugin authors
 * writing a new report should extend AbstractReport to be able to implement a
 * ReportingInterface plugin.
 */

public abstract class AbstractReport implements ReportingInterface {

	private static final WAdminResource bundle = WAdminResource
	.getBundle(AbstractReport.class);

	private String m_defaultPath;

	private String m_defaultFileName;

	private String m_ODSFormatType = "";

	private String m_ODSStyleSheet = "";

	private String m_ODSAdditonalOptions = "";

	private Root m_metadataObject;

	/**
	 * Get a small icon that represents this report
	 *
	 * @return An Icon that represents the report
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * Set the filename which will be used when the report is run
	 *
	 * @param filename
	 *            The name (i.e. test.html, report.pdf) to use for the report
	 */
	public void setFileName(String filename) {
		// The name is trimmed, so a null argument throws here.
		m_defaultFileName = filename.trim();
	}

	/**
	 * Returns the filename that is going to be used when the report is run
	 *
	 * @return The name of the file to be created with the report when it is run
	 */
	public String getFileName() {
		String sDefaultName;
		// The default name is the report name with every space removed plus the current format,
		// e.g. "Table Listing" with "pdf" gives "TableListing.pdf". It is built on every call,
		// even when a stored name is used.
		sDefaultName = this.getName().replaceAll(" ", "").trim() + "."
		+ getODSFormatType();
		// A null or empty name is replaced by the default and stored, so later calls keep that
		// name even if the format changes.
		if (m_defaultFileName == null) {
			m_defaultFileName = sDefaultName;
			return m_defaultFileName;
		} else if (m_defaultFileName.length() <= 0) {
			m_defaultFileName = sDefaultName;
			return m_defaultFileName;
		}
		// Now for plugins with a dialog, we need to make sure that they
		// received a file name with the proper extension based on the
		// selected output options.
		if (hasAnOptionsDialog()) {
			String extension = getODSFormatType();
			if (extension.length() > 0) {
				int index = m_defaultFileName.lastIndexOf(".");
				String filename = "";
				if (index != -1) {
					filename = m_defaultFileName.substring(0, index + 1);
					m_defaultFileName = filename + extension;
				} else {
					m_defaultFileName = m_defaultFileName + "." + extension;
				}
			}
		}
		return m_defaultFileName;
	}

	/**
	 * Specify the path (i.e. c:\temp) to store the report in
	 *
	 * @param path
	 *            Specifies the default path to the output directory (server or
	 *            client based on isLocalBrowse), that will be used when viewing
	 *            the report (i.e. c:\temp)
	 */
	public void setPath(String path) {
		m_defaultPath = path;
	}

	/**
	 * Returns the default path to the output (can be a client or a server
	 * directory depending on how isLocalBrowse is returning)
	 *
	 * @return A path (example: c:\temp)
	 */
	public String getPath() {
		if (m_defaultPath == null) {
			return ""; // NOI18N
		}
		if (m_defaultPath.length() == 0) {
			return ""; // NOI18N
		}
		return m_defaultPath;
	}

	/**
	 * Returns the URL (assembled from the file name and the path of where the
	 * report will be created on the server).
	 *
	 * @return The fully pathed file name (example: c:\temp\result.htm)
	 */
	public String getURL() {
		// A null path is stored as empty, so the result is then just the separator followed by the
		// file name.
		if (null == m_defaultPath) {
			m_defaultPath = ""; // NOI18N
		}
		String sURL = m_defaultPath.trim();
		try {
			WsServerRequest svrRequest = new WsServerRequest(null);
			WsAppServer appServer = svrRequest.getAppServer();
			// The separator follows the operating system reported by the application server, not
			// the client. Any name containing "WIN" gets a backslash and every other name gets a
			// forward slash.
			String strOS = appServer.getOperatingSystem();
			if (strOS.contains("WIN")) {
				if (!sURL.endsWith("\\")) {
					sURL = sURL + "\\";
				}
			} else {
				if (!sURL.endsWith("/")) {
					sURL = sURL + "/";
				}
			}
		} catch (WsAppServerFailException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		sURL = sURL + getFileName().trim();
		return (sURL);
	}

	/**
	 * The reporting panel will set this value if one was selected in order to
	 * run the report.
	 *
	 * @param object
	 *            A valid IOMI object or an IOMI metadata equivalent of a
	 *            repository (e.g. WADefaultLibrary)
	 */
	public void setDefaultMetadataObject(Root object) {
		m_metadataObject = object;
	}

	/**
	 * Returns the default IOMI metadata object to run the report against
	 *
	 * @return A valid IOMI metadata object. Valid objects include any object
	 *         created from the generic class in the iom interface library
	 *         (e.g. IOMIWADefaultLibrary).
	 */
	public Root getDefaultMetadataObject() {
		return m_metadataObject;
	}

	/**
	 * If this method is implemented, it will be called during the activation
	 * The plug in loader this happens when the reports panel is first created.
	 * This would be a good place to initialize lists, etc.
	 */
	public void initPlugin() {
	}

	/**
	 * All reports provide at least the ability to select the ODS settings At a
	 * minimum the HTML, RTF and PDF choices are provided to the user
	 * Additionally format specific options such as a css style sheet can be
	 * chosen.
	 *
	 * @return True if a dialog is provided for additional options settings.
	 *         False is returned if all of the options are set by other means or
	 *         none are needed.
	 */
	public boolean hasAnOptionsDialog() {
		return true;
	}

	/**
	 * Is this report capable of running in a non-interactive batch session.
	 *
	 * @return True if it can be submitted in batch. Otherwise false;
	 */
	public boolean isReportRunnableInBatch() {
		return false;
	}

	/**
	 * If the hasAnOptionsDialog method returned true this method will be called
	 * by the Reporting Interface to show the options dialog.
	 */
	public void showOptionsDialog(ReportingController controller) {
		WAStandardDialog dialog = new WAStandardDialog(Workspace
				.getWorkspace(), bundle
				.getString("AbstractReport.Options.Title.txt"), true); // NOI18N
		ODSOptionsPanel pnlOptions = new ODSOptionsPanel(controller);
		// Empty stored values are not pushed into the panel, so the panel keeps its own defaults
		// for them.
		if (m_ODSFormatType.length() > 0) {
			pnlOptions.setODSFormat(m_ODSFormatType);
		}
		if (m_ODSStyleSheet.length() > 0) {
			pnlOptions.setODSStyle(m_ODSStyleSheet);
		}
		if (m_ODSAdditonalOptions.length() > 0) {
			pnlOptions.setODSOptions(m_ODSAdditonalOptions);
		}
		dialog.setMainPanel(pnlOptions);
		dialog.show();
		// The settings are copied back only when the dialog returns OK. Any other return value
		// leaves the previous settings unchanged.
		if (dialog.getReturnValue() == WAStandardDialog.OK) {
			m_ODSFormatType = pnlOptions.getODSFormat();
			m_ODSStyleSheet = pnlOptions.getODSStyle();
			m_ODSAdditonalOptions = pnlOptions.getODSOptions();
		}
	}

	/**
	 * A package or classes will be unloaded after this method has been called.
	 * Anything dispose should be handled in this method.
	 */
	public void dispose() {
	}

	/**
	 * Return the ODS additional options setting. This is used by the ODSOpitons
	 * panel.
	 *
	 * @return The ODS additional options currently set.
	 */
	public String getODSAdditionalOptions() {
		return m_ODSAdditonalOptions;
	}

	/**
	 * Return the ODS format type selected. This is used by the ODSOptions
	 * panel.
	 *
	 * @return ODS format type currently set.
	 */
	public String getODSFormatType() {
		// A null or empty format falls back to "html" and is stored. Because of this, the getter
		// never returns an empty value.
		if (m_ODSFormatType == null || m_ODSFormatType.length() == 0) {
			m_ODSFormatType = "html"; // NOI18N
		}

		return m_ODSFormatType;
	}

	/**
	 * Return the ODS StyleSheet setting currently being used. This is used by
	 * the ODSOptions panel
	 *
	 * @return ODS style sheet currently set.
	 */
	public String getODSStyleSheet() {
		return m_ODSStyleSheet;
	}

	/**
	 * Set the additional ODS options setting. This is used by the ODSOptions
	 * panel.
	 *
	 * @param addOptions
	 *            New ODS options setting
	 */
	public void setODSAdditionalOptions(String addOptions) {
		m_ODSAdditonalOptions = addOptions;
	}

	/**
	 * Set the ODS format setting. This is used by the ODSOptions panel.
	 *
	 * @param type
	 *            New ODS Output Format type
	 */
	public void setODSFormatType(String type) {
		m_ODSFormatType = type;
	}

	/**
	 * Set the ODS style setting. This is used by the ODSOptions panel.
	 *
	 * @param cssFile
	 *            The ODS StyleSheet setting
	 */
	public void setODSStyleSheet(String cssFile) {
		m_ODSStyleSheet = cssFile;
	}

	/**
	 * Allow the user to edit the file name of the report. A value of 'false'
	 * would be returned by report plugins that always write the same report each
	 * time, but may write to more than one file (e.g. jobdoc report)
	 *
	 * @return True returned if the file name can be edited. False returned if
	 *         it should NOT be edited.
	 */
	public boolean isFileNameFieldEditable() {
		return true;
	}

   /**
    * Allows the client to specify that the report will be run in the client-side Java process
    * and viewed on the client.
    * @return True will be returned by report plugins that run in the client-side Java process
    * */
   public boolean isLocalBrowse() {
   	return false;
   }
}
