package com.ralnoro.wadmin.reports.jobdoc;

import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.reports.AbstractReport;
import com.ralnoro.wadmin.reports.ReportingController;
import com.ralnoro.wadmin.reports.jobdoc.iomi.IOMIAccess;
import com.ralnoro.wadmin.reports.jobdoc.iomi.IOMIConnectionProvider;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.parser.HTMLGenerator;
import com.ralnoro.wadmin.reports.jobdoc.visuals.JobDocPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Report writer for the job documentation (jobdoc) report.
 */
public class JobDoc extends AbstractReport {

	private static WAdminResource bundle = new WAdminResource(JobDoc.class);
	
	/**
	 * Small icon for the plugin.
	 */
	protected ImageIcon icon = null;
	/**
	 * Large icon for the plugin.
	 */
	protected ImageIcon icon32 = null;

	/**
	 * String description used as a tooltip.
	 */
	protected String toolTip  = null;

	/**
	 * The plugin name.
	 */
	protected String name  = null;

	/**
	 * A plugin description.
	 */
	protected String description = null;
	
	/**
	 * Stores a flag to indicate if the search was run successfully.
	 */
	protected boolean    bSuccessful  = true;
	
	/**
	 * Stores a flag that indicates we are using the default template files.
	 */
	private boolean m_bUseDefaultLayout = true;
	
	/**
	 * Stores a flag that indicates all tables are included.
	 */
	private boolean m_bAllTables = true;
	
	/**
	 * Stores the template path that is in use.
	 */
	private String m_sDefaultPath = "";
	
	/**
	 * Constructs a <code>JobDoc</code> object.
	 */
	public JobDoc() {

		// The tooltip and the description read the same resource key.
		toolTip = bundle.getString("JobDoc.description.txt");

		name = bundle.getString("JobDoc.Name.txt");
		description = bundle.getString("JobDoc.description.txt");

		// Runs during construction, so the manifest details are logged each time a report object
		// is created.
		doPrintPluginVersion();
		
		// The output file name is fixed; isFileNameFieldEditable returns false so the user cannot
		// change it.
		setFileName("index.html");
	}

	/**
	 * Launch the report.
	 */
	@Override
	public void onSelected() {
		// Marks the run as started from the user interface; doRunSearch passes this flag to the
		// connection provider.
		GlobalProperties.instance().setCalledFromConsole(false);
		
		GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
		GlobalProperties.instance().setUsername(Workspace.getWorkspace().getUsername());
		Date d = new Date();
		GlobalProperties.instance().setDate(DateFormat.getDateInstance(DateFormat.LONG).format(d));
		GlobalProperties.instance().setDatetime(DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).format(d));

		Util.printLogln("***** JobDoc.onSelected()");
		Util.printLogln("jobdoc.onselected");
		doOnSelected();
	}

	/**
	 * Return the large icon for the plugin.
	 * 
	 * @return the large icon for the report.
	 */
	public Icon getLargeIcon() {
		return icon32;
	}

	/**
	 * Return the Description of the plugin for diplay in the user interface.
	 * 
	 * @return the Description of the plugin for diplay in the user interface.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Return the small icon for the plugin.
	 * 
	 * @return the small icon for the report. 
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Return the name of the plugin for display.
	 * 
	 * @return the name of the plugin for display.
	 */
	@Override
	public String getName() {
		return name;
	}

	private void doPrintPluginVersion() {
		
		try {

			URL url = JobDoc.class.getClassLoader().getResource("com/ralnoro/wadmin/reports/jobdoc/JobDoc.class");
			
			if (url == null) {
				return;
			}
			
			// extract the jar file path from the class resource location
			String s = url.getFile();
			// Assumes a jar URL of the form "jar:file:/path!/entry"; with no "!" substring throws,
			// which the catch below only logs.
			int i = s.indexOf("file:/");
			i = i + "file:/".length();
			int j = s.indexOf('!');
			s = s.substring(i, j);
			JarFile jf = new JarFile(s);
			Manifest m = jf.getManifest();
			
			Attributes attrs= m.getMainAttributes();
			
			Util.printLogln("*******************************************************************************");
			Util.printLogln("Plugin-Init:              " + attrs.getValue("Plugin-Init"));
			Util.printLogln("Extension-Name:           " + attrs.getValue("Extension-Name"));
			Util.printLogln("Implementation-Title:     " + attrs.getValue("Implementation-Title"));
			Util.printLogln("Implementation-Vendor-Id: " + attrs.getValue("Implementation-Vendor-Id"));
			Util.printLogln("Implementation-Version:   " + attrs.getValue("Implementation-Version"));
			Util.printLogln("Implementation-Vendor:    " + attrs.getValue("Implementation-Vendor"));
			Util.printLogln("*******************************************************************************");
			
		} catch (Exception e) {
			Util.printStackTrace(e);
		}
	}

	/**
	 * Returns the Category name used to group similar plugins.
	 * 
	 * @return Category that this plugin is associated with.
	 */
	@Override
	public String getCategory() {
		return bundle.getString("JobDoc.Category.txt");
	}

	/**
	 * Returns the name of the report class that is launched from the
	 * controller.
	 * 
	 * @return name of the report view class
	 */
	@Override
	public String getReportingClass() {
		return "com.ralnoro.wadmin.reports.jobdoc.JobDoc";
	}
	
	/**
	 * This report generates no source code.
	 * 
	 * @return <code>null</code>.
	 */
	@Override
	public StringBuffer getSourceCode() {
		return null;
	}
	
	/**
	 * Method that is called once selected from a calling plugin.
	 */
	public void doOnSelected() {

		GlobalProperties.instance().setOutputdirectory(getOutputDirectory());
		// Generation needs an output path; with none set the user is told and nothing is run or
		// viewed.
		if (getPath() == null || getPath().length() == 0) {
			// No path set
			MessageUtil.displayMessage(bundle.getString("JobDoc.dlg.nopath.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String templatedir = m_bUseDefaultLayout ? "" : "" + getTemplateDirectory();
		
		// An empty template directory selects the default layout; otherwise the directory chosen
		// in the options dialog is used.
		GlobalProperties.instance().setTemplatedirectory(m_bUseDefaultLayout ? "" : "" + getTemplateDirectory());
		GlobalProperties.instance().setOutputdirectory("" + getPath());
		Util.printLogln("template directory at start: " + templatedir);
		Util.printLogln("output directory at start: " + getPath());
		
		// Show the progress dialog and run the generation
		doShowProgressBarOnSearch();
		Util.printLogln("returned from running");

		// view the report.
		ReportingController.viewReport(getURL());
	}

	private void doRunJobGeneration(OpRequestUI oui) {
		
		Util.printLogln("***** JobDocDialog.doRunJobGeneration(): starting");
		boolean rc = true; 
		try {
			doRunSearch(oui);
		} catch (Exception e) {
			Util.printLogln("##### JobDocDialog.doRunJobGeneration(): " + PluginLogger.getStackTrace(e));
			rc = false;
		}

		if (rc == false) {
			// Show a details dialog reporting the failure
						
			MessageUtil.displayDetailsMessage(
				bundle.getString("JobDoc.dlg.failure.txt"), 
				JOptionPane.ERROR_MESSAGE,
				bundle.getString("JobDoc.dlg.resultstitle.txt"));
		}
		
		Util.printLogln("***** JobDocDialog.doRunJobGeneration(): closing");
	}

	/**
	 * The global properties are set again here because this runs on the worker thread started by
	 * the progress dialog and the generators read them from there.
	 */
	private void doRunSearch(OpRequestUI oui) {
				
		IOMIConnectionProvider icp = new IOMIConnectionProvider(GlobalProperties.instance().isCalledFromConsole());
		
		GlobalProperties.instance().setHostname(Workspace.getWorkspace().getServerName());
		GlobalProperties.instance().setTemplatedirectory(m_bUseDefaultLayout ? "" : "" + getTemplateDirectory());
		GlobalProperties.instance().setOutputdirectory("" + getOutputDirectory());
		GlobalProperties.instance().setIncludeall(m_bAllTables);
		
		Util.printLogln("template directory at start: " + getTemplateDirectory());
		Util.printLogln("output directory at start: " + getPath());
		
		IOMIAccess access = new IOMIAccess(icp);
		oui.setMessage(bundle.getString("JobDocRun.init.txt"));
		// Initialisation must come before the cross references, which must exist before HTML
		// generation runs.
		access.init();
				
		oui.setMessage(bundle.getString("JobDocRun.createxref.txt"));
		access.createCrossReferences();
	
		HTMLGenerator hg = new HTMLGenerator();
		hg.init();
		oui.setMessage(bundle.getString("JobDocRun.runningjob.txt"));
		hg.run();
		Util.printLogln("returned from run");
	
		// The connection is closed only when every step succeeds; an exception above skips this
		// call.
		access.close();
	}
	
	private void doShowProgressBarOnSearch() {
		
		final OpRequestUI oui = new OpRequestUI(
				Workspace.getWorkspace(), 
				bundle.getString("JobDoc.dlg.prglabel.txt"),
				bundle.getString("JobDoc.dlg.prgtitle.txt"));
		
		oui.setProgressShownOnStatusBar(false);
		oui.setMessagePreferredSize(new Dimension(200, 50)); // width, height
		
		// Delay before the cancel dialog appears, passed as given.
		oui.setDelayBeforeProgressCancelDialog(200);
		
		oui.execute(new Runnable() {
			@Override
			public void run() {		
				doRunJobGeneration(oui);
			}
		});
	}

	private String getOutputDirectory() {
		return super.getPath();
	}
	
	/**
	 * Returns the template path that is in use.
	 * 
	 * @return the template path that is in use.
	 */
	public String getTemplateDirectory() {
		return m_sDefaultPath;
	}
	
	/**
	 * Method is called so we can process user preferences from options dialog.
	 * 
	 * @param controller the Controller of the Dialog.
	 */ 
	@Override
	public void showOptionsDialog(ReportingController controller) {
		WAStandardDialog dialog = new WAStandardDialog(
				Workspace.getWorkspace(), bundle.getString("JobDoc.Options.Title.txt"), true);

		JobDocPanel pnlOptions = new JobDocPanel(controller);

		dialog.setMainPanel(pnlOptions);
		dialog.setResizable(true);
		dialog.show();
		// A return value of OK means the dialog was accepted; any other value keeps the previous
		// settings.
		if (dialog.getReturnValue() == WAStandardDialog.OK) {
			// save layout preferences
			m_bUseDefaultLayout = pnlOptions.isDefaultLayout();
			
			if (pnlOptions.getTemplateDirectory() != null && pnlOptions.getTemplateDirectory().length() > 0) {
				
				String proposedTemplateDir = pnlOptions.getTemplateDirectory();
				// A template directory is accepted only if it exists and lists at least one entry;
				// otherwise the previous path is kept and an error is shown.
				File test = new File(proposedTemplateDir);
				boolean bExists =  test.exists();
				if ( bExists == true ) {
					// list() returns null when the path is not a directory or cannot be read,
					// which is treated like an empty directory.
					String [] listOfFiles = test.list();
					if ( listOfFiles == null || listOfFiles.length == 0 ) {
						bExists = false;
					}
				}				
				if (bExists == false) {
					MessageUtil.displayMessage(bundle.getString("JobDoc.Options.ErrorNoTemplatesDir.txt"),  JOptionPane.ERROR_MESSAGE); 
				} else {
					m_sDefaultPath = pnlOptions.getTemplateDirectory();
				}
			}
			m_bAllTables = pnlOptions.isAllTables();
		}
		dialog.dispose();
	}
		
	/**
	 * Method used to control whether or not the filename can
	 * be modified in the default file dialog.
	 * 
	 * @return <code>false</code> indicating that the filename field is not editable.
	 */
	@Override
	public boolean isFileNameFieldEditable() {
		return false;
	}
	
	/**
	 * Method used to control whether or not the file should
	 * be opened in a browser window or an ODS viewer.
	 * 
	 * @return true indicating that the file should be opened
	 *              in a system browser..
	 */
	@Override
	public boolean isLocalBrowse() {
		return true;
	}

}
