/*
 * Builds the workspace menu bar and toolbar from XML definitions whose locations come from this
 * class's resource bundle. It also publishes string constants used as plug-in insertion points,
 * menu and tool ids, and command names. The constructor runs in a fixed order: superclass setup,
 * then one shared command listener, then the menu bar, then the toolbar with its dynamic
 * submit-type combo box. An XMLVisualException at any step skips the remaining steps, but the
 * constructor still returns normally.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLVisualException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.visuals.SubmitType;

/**
 * WAMenuSupport is the WAdmin implementation of WorkspaceMenuSupport.  It implements menu
 * names and definition files.
 */
public class WAMenuSupport extends WorkspaceMenuSupport {

	// contstants defining menu locations - allow plug-in contribution of menu items
	public static final String MENULOCATION_AFTER_FILE    = "AfterFile";
     public static final String MENULOCATION_AFTER_EDIT    = "AfterEdit";
     public static final String MENULOCATION_AFTER_NEW     = "AfterNew";
     public static final String MENULOCATION_END_OF_VIEW   = "EndOfView";
     public static final String MENULOCATION_AFTER_VIEW	   = "AfterView";
     public static final String MENULOCATION_AFTER_CHANGE  = "AfterChange";
	public static final String MENULOCATION_AFTER_TOOLS   = "AfterTools";
	public static final String MENULOCATION_AFTER_WINDOW  = "AfterWindow";

	// constants defining toolbar locations - allow plug-in contribution of toolbar items
	public static final String TOOLLOCATION_AFTER_NEW     = "AfterNew";
	/**
	 * TOOLLOCATION_AFTER_NEW has the same value, "AfterNew", as MENULOCATION_AFTER_NEW, so the
	 * string alone does not tell a menu location from a tool location. Which bar is meant depends
	 * on the bar the value is handed to.
	 */
	public static final String TOOLLOCATION_END			  = "ToolbarEnd";

	// Constants for defining "global" menu ids
	public static final String ID_BACKGROUND = "background";
	public static final String ID_MESSAGEWINDOW = "messagewindow";
	/**
	 * The value is spelled "newboject", and CMD_NEWOBJECT repeats that exact spelling inside
	 * underscores. Any code matching this id must use the literal string, not a spelling inferred
	 * from the constant name.
	 */
	public static final String ID_NEWOBJECT = "newboject";
	public static final String ID_QUICKPROPERTIES = "quickproperties";
	public static final String ID_QUERYDESIGNERPROPERTIES = "querydesignerproperties";
	public static final String ID_SET_SUBMIT_ALL_PRIOR_STEPS = "submitpriorsteps";
	public static final String ID_SUBMIT_VALIDATE = "submitvalidate";
	public static final String ID_SQLEDITORMENU = "sqleditormenu";
	public static final String ID_SAVEALL = "saveall";
	public static final String ID_PFDMENU = "pfdmenu";
	public static final String ID_GENERATE = "generate";

	// Constants for defining common "object viewing" menu ids
	public static final String ID_VIEWCODE = "viewcode";
	public static final String ID_VIEWSTEPCODE = "viewstepcode";
	public static final String ID_USESAVEDSOURCE = "usesavedsource";
    public static final String ID_MAKEOUTPUT = "makeoutput";
    public static final String ID_VIEWDATA = "viewdata";
    public static final String ID_VIEWFILE = "viewfile";
	public static final String ID_VIEWTABLESTATISTICS = "viewtablestatistics";
    public static final String ID_VIEWJOB = "viewjob";
    public static final String ID_VIEWJOBSOURCE = "viewjobsource";
    public static final String ID_VIEWTASOURCE = "viewtasource";
    public static final String ID_CREATEWEBSTREAM = "createwebstream";

    public static final String ID_DEPLOY = "deploy";

	// Constants for defining common tool ids
	public static final String ID_QUICKMAP = "quickmap";
	public static final String ID_EXPRESSION = "expression";
	public static final String ID_NEWCOLUMN = "newcolumn";
	public static final String ID_NEWMAPPING = "newmapping";
	public static final String ID_IMPORTCOLUMNS = "importcolumns";
	public static final String ID_PROPOGATE = "propogate";
	public static final String ID_AUTOMAP = "automap";
	public static final String ID_QUICKPROPAGATE = "quickpropagate";
	public static final String ID_PROPAGATEMODELCOLUMNS = "propagatemodelcolumns";
	public static final String ID_DISPLAYLIBRARY = "displaylibrary";
	public static final String ID_DISPLAYLIBNAME = "displaylibname";
	public static final String ID_ACTIONOPTIONS = "actionoptions";
	public static final String ID_CLEARALL = "clearall";
	public static final String ID_VIEWPFDJOB = "viewpfdjob";

	// Constants for defining common job action ids
	public static final String ID_TERMINATEJOB = "terminatejob";
	public static final String ID_KILLJOB = "killjob";
	public static final String ID_RESUBMITJOB = "resubmitjob";
	public static final String ID_JOBSTATUSMANAGER = "jobstatusmanager";
	public static final String ID_JOBMENU = "jobmenu";
	public static final String ID_SUBMITJOB = "submitjob";

	// menu IDs for comparison viewer
	public static final String ID_COMPARISONMENU = "comparisonmenu";
	public static final String ID_COMPVIEWDIFFERENCES = "compviewdifferences";
	public static final String ID_COMPVIEWACTIVITY = "compviewactivity";
	public static final String ID_COMPAPPLYCHANGES = "compapplychanges";
	public static final String ID_COMPRECOMPARE = "comprecompare";

	// menu ids for the differences viewer
	public static final String ID_DIFFERENCESMENU = "differencesmenu";
	public static final String ID_DIFFAPPLYCHANGES = "diffapplychanges";
	public static final String ID_DIFFREMOVE = "diffremove";
	public static final String ID_DIFFRECOMPARE = "diffrecompare";
	public static final String ID_VIEWFULLTEXT = "viewfulltext";

	//menu ids for impact reports
	public static final String ID_IMPACTANALYSIS = "impactanalysis";
	public static final String ID_REVERSEIMPACTANALYSIS = "reverseimpactanalysis";
	/**
	 * The value is "impactmenu", not "impact", so look it up through this constant rather than
	 * rebuilding it from the name.
	 */
	public static final String ID_IMPACT = "impactmenu";

	//menu ids for metadata types
	public static final String ID_CANCELJOB = "canceljob";
	/**
	 * "kill" is a separate id from ID_KILLJOB's "killjob", so a handler can tell the two actions
	 * apart by string.
	 */
	public static final String ID_KILL = "kill";
	public static final String ID_RESYNC = "resync";

	// menu ids for puttable menu items
	public static final String ID_COPYOBJECT = "copyobject";
	public static final String ID_ADDTOPROJECT = "addtoproject";
	public static final String ID_CHECKIN = "checkin";
	public static final String ID_CHECKOUT = "checkout";
	public static final String ID_UNDOCHECKOUT = "undocheckout";
	public static final String ID_UNLOCK = "unlock";
	public static final String ID_LOCK = "lock";
	public static final String ID_FETCH = "fetch";

	public static final String ID_GROUP = "group";
	public static final String ID_DESTROY = "destroy";

	public static final String ID_HISTORY = "history";

	public static final String ID_TRANSFORMG = "transformg";
	public static final String ID_TRANSFORMI = "transformi";
	public static final String ID_ADDOUTPUTTEMPLATE = "addoutput";
	public static final String ID_ADDINPUTTEMPLATE = "addinput";
	public static final String ID_CLEARPROJECT = "clearproject";

	/**
	 * Several command names are a global id wrapped in underscores. For example, ID_BACKGROUND
	 * "background" becomes CMD_BACKGROUND "_background_", and the same holds for messagewindow,
	 * newboject and saveall. CMD_OVERVIEWWINDOW ("_overviewwindowmenu_") has no matching ID_
	 * constant, and the underscores keep command names from equalling any id.
	 */
	public static final String CMD_BACKGROUND = "_background_";
	public static final String CMD_CLOSEALL = "_closeall_";
	public static final String CMD_FINDREPLACE = "_findreplace_";
	public static final String CMD_MESSAGEWINDOW = "_messagewindow_";
	public static final String CMD_NEWOBJECT = "_newboject_";
	public static final String CMD_OVERVIEWWINDOW = "_overviewwindowmenu_";
	public static final String CMD_SAVEALL = "_saveall_";
	public static final String CMD_SELECTALL = "_selectall_";

	// Constants for defining menu ids (deprecated)
	public static final String ID_VIEWDATAMENUDEPRECATED = "viewdatamenudeprecated";
	public static final String ID_NEXTPAGEDEPRECATED = "nextpagedeprecated";
	public static final String ID_PREVPAGEDEPRECATED = "prevpagedeprecated";
	public static final String ID_FIRSTPAGEDEPRECATED = "firstpagedeprecated";
	public static final String ID_LASTPAGEDEPRECATED = "lastpagedeprecated";
	public static final String ID_FINDNEXTDEPRECATED = "findnextdeprecated";
	public static final String ID_SORTBYCOLUMNSDEPRECATED = "sortbycolumnsdeprecated";
	public static final String ID_FILTERDEPRECATED = "filterdeprecated";
	public static final String ID_DISPLAYCOLUMNSDEPRECATED = "displaycolumnsdeprecated";
	public static final String ID_SHOWNAMEDEPRECATED = "shownamedeprecated";
	public static final String ID_SHOWCOLUMNNAMEDEPRECATED = "showcolumnnamedeprecated";
	public static final String ID_SHOWDESCRIPTIONDEPRECATED = "showdescriptiondeprecated";
	public static final String ID_SHOWFORMATTEDDEPRECATED = "showformatteddeprecated";

	// Constants for defining menu ids
	public static final String ID_VIEWDATAMENU = "viewdatamenu";
	public static final String ID_FIRSTROW = "firstrow";
	public static final String ID_LASTROW = "lastrow";
	public static final String ID_FINDNEXT = "findnext";
	public static final String ID_SHOWSORTBYCOLUMNS = "sortbycolumns";
	public static final String ID_SHOWFILTER = "filter";
	public static final String ID_SHOWDISPLAYCOLUMNS = "displaycolumns";
	public static final String ID_SHOWCOLUMNNAME = "showcolumnname";
	/**
	 * The value is "showdescription", which matches ID_SHOWDESCRIPTIONDEPRECATED without its
	 * suffix rather than matching this constant's name.
	 */
	public static final String ID_SHOWLABEL = "showdescription";
	public static final String ID_SHOWMETADATANAME = "showmetadataname";
	public static final String ID_SHOWFORMATTED = "showformatted";

	public static final String ID_SQLMENU = "sqlmenu";
	
	public static final String ID_SQLSHOWCOLUMNS = "sqlshowcolumns";
	public static final String ID_SQLCHANGEBACKGROUND = "sqlchangebackground";


	public static final String ID_MEMBERTYPE = "membertype";


	/** Get a resource bundle using the specified base name, the default locale, and the caller's class loader. */
	private static WAdminResource bundle = WAdminResource.getBundle(WAMenuSupport.class);


/**
 * Constructor.
 */
public WAMenuSupport(Workspace workspace) {
	// m_menubar and m_toolbar are not declared here, so they are inherited fields. The superclass
	// is set up with the workspace before they are assigned.
	super(workspace);

	//build the menus
	DefaultCommandListener cmdListener = new DefaultCommandListener(workspace);
	// The same listener instance goes to both addMenu and addToolBar, so menu and toolbar commands
	// reach one handler. Both bars read the shared "XMLLocation.notrans" and
	// "ImageLocation.notrans" keys and differ only in their default-location key.
	try {
		//initialize the menu system.
		m_menubar = new XMLMenuBar(bundle.getString("DefaultMenuLocation.notrans"),
									bundle.getString("XMLLocation.notrans"),
									bundle.getString("ImageLocation.notrans"));

		//turn off toolbar borders on the menubar
        m_menubar.setBorderPainted(false);

		//set command listeners and add the menus to the menubar.
		addMenu(m_menubar, cmdListener);

		//initialize the toolbar
		m_toolbar = new XMLToolBar(bundle.getString("DefaultToolbarLocation.notrans"),
									  bundle.getString("XMLLocation.notrans"),
									  bundle.getString("ImageLocation.notrans"),
									  1 );

		// The combo box is registered under the id "submittype" before addToolBar runs, so it is
		// already in the toolbar when the toolbar is handed over.
		m_toolbar.addDynamicTool("submittype", SubmitType.getInstance().getSubmitTypeComboBox());
		
		addToolBar(m_toolbar, cmdListener);

	}
	catch(XMLVisualException e) {
		// The exception is only printed. For example, if the XMLMenuBar constructor throws, then
		// addMenu, the toolbar construction and addToolBar are all skipped.
		e.printStackTrace();
	}

}
}
