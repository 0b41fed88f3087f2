/*
 * Provides a wizard plug-in, built on SASImporter, that registers many database source entries and
 * builds connection and table-selection tabs for each engine type. initPlugin fills four lists
 * from the resource bundle: entry names, tooltips, icons and descriptions. The getters hand these
 * lists out. While the wizard runs, updateEngineName maps the SELECTEDNODE text to an engine code
 * and stores it as ENGINETYPE. That code then picks the starting tab, the tab for a numeric
 * constant, and the tab that receives a property. Library tab IDs DBMSImportertab1X pair with
 * table tab IDs DBMSImportertab2X by their shared suffix, so every method that names a tab ID must
 * use the same strings.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Works with state from its superclass chain: m_wizardDialog, m_strEngine, m_finishTab and the
 * plug-in name, icon and tooltip fields. m_strEngine, m_name, m_icon and m_tooltip are assigned
 * here, so they are instance fields reached through SASImporter. The four list getters near the
 * end return the lists built in initPlugin.
 */
public class DBMSImporter extends SASImporter implements MultipleNodeInterface {

    /**
     * A single bundle, loaded for this class and shared by all instances. Every label,
     * description, tooltip, help text, image and display name in this class is read through it.
     * updateEngineName also compares catalog node text against its .notrans name strings, so
     * editing those strings changes which node maps to which engine code.
     */
    private static WAdminResource bundleDBMS = WAdminResource.getBundle(DBMSImporter.class); 
	
	/**
	 * ODBC library tab
	 */
    protected DBMSLibraryConnectWizardTab m_ODBCLibTab;
	/**
	 * DB2OS390 library tab
	 */
    protected DBMSLibraryConnectWizardTab m_DB2OS390LibTab;
	/**
	 * DB2UNXPC library tab
	 */
    protected DBMSLibraryConnectWizardTab m_DB2UNXPCLibTab;
	/**
	 * SQLSVR library tab
	 */
    protected DBMSLibraryConnectWizardTab m_SQLSVRLibTab;
	/**
	 * SYBASE library tab
	 */
    protected DBMSLibraryConnectWizardTab m_SYBASELibTab;
	/**
	 * TERADATA library tab
	 */
    protected DBMSLibraryConnectWizardTab m_TERADATALibTab;
	/**
	 * EXCEL library tab
	 */
    protected DBMSLibraryConnectWizardTab m_EXCELLibTab;
	/**
	 * ACCESS library tab
	 */
    protected DBMSLibraryConnectWizardTab m_ACCESSLibTab;	
	/**
	 * SASSPDS library tab
	 */
    protected DBMSLibraryConnectWizardTab m_SASSPDSLibTab;
    /**
     * INFORMIX library tab
     */
    protected DBMSLibraryConnectWizardTab m_INFORMIXLibTab;
	/**
	 * MYSQL library tab
	 */
    protected DBMSLibraryConnectWizardTab m_MYSQLLibTab;
    /**
     * OLEDB library tab
     */
    protected DBMSLibraryConnectWizardTab m_OLEDBLibTab;
    /**
     * Neoview library tab
     */
    protected DBMSLibraryConnectWizardTab m_NEOVIEWLibTab;
    /**
     * Netezza library tab
     */
    protected DBMSLibraryConnectWizardTab m_NETEZZALibTab;
    /**
     * Aster library tab
     */
    protected DBMSLibraryConnectWizardTab m_ASTERLibTab;
    /**
     * Sybase IQ library tab
     */
    protected DBMSLibraryConnectWizardTab m_SYBASEIQLibTab;
    /**
     * Greenplum library tab
     */
    protected DBMSLibraryConnectWizardTab m_GREENPLUMLibTab;
    /**
     * Federation Server library tab
     */
    protected DBMSLibraryConnectWizardTab m_FEDERATIONSERVERLibTab;
    /**
     * Postgres library tab
     */
    protected DBMSLibraryConnectWizardTab m_POSTGRESLibTab;
    /**
     * SAP HANA library tab
     */
    protected DBMSLibraryConnectWizardTab m_SAPHANALibTab;
    /**
     * Vertica library tab
     */
    protected DBMSLibraryConnectWizardTab m_VERTICALibTab;
	
	/**
	 * Tables tabs
	 */
    protected DefineTablesWizardTab m_ODBCTablesTab;
    /**
     * Like the library tab fields above, these fields stay null until createTablesTab assigns
     * them. setTabProperty for the table tab (constant 2) therefore has to run after
     * createTablesTab, or the matching field is still null when it is dereferenced.
     */
    protected DefineTablesWizardTab m_DB2OS390TablesTab;
    protected DefineTablesWizardTab m_DB2UNXPCTablesTab;
    protected DefineTablesWizardTab m_SQLSVRTablesTab;
    protected DefineTablesWizardTab m_SYBASETablesTab;
    protected DefineTablesWizardTab m_TERADATATablesTab;
    protected DefineTablesWizardTab m_EXCELTablesTab;
    protected DefineTablesWizardTab m_ACCESSTablesTab;
    /**
     * The SPDS table tab is a DefineTablesWizardSASTab, not a DefineTablesWizardTab.
     * createTablesTab otherwise builds it the same way as the others: setEngine, then addTab with
     * the ID DBMSImportertab28.
     */
    protected DefineTablesWizardSASTab m_SASSPDSTablesTab;
    protected DefineTablesWizardTab m_INFORMIXTablesTab;
    protected DefineTablesWizardTab m_MYSQLTablesTab;
    protected DefineTablesWizardTab m_OLEDBTablesTab;
    protected DefineTablesWizardTab m_NEOVIEWTablesTab;
    protected DefineTablesWizardTab m_NETEZZATablesTab;
    protected DefineTablesWizardTab m_ASTERTablesTab;
    protected DefineTablesWizardTab m_SYBASEIQTablesTab;
    protected DefineTablesWizardTab m_GREENPLUMTablesTab;
    protected DefineTablesWizardTab m_FEDERATIONSERVERTablesTab;
    protected DefineTablesWizardTab m_POSTGRESTablesTab;
    protected DefineTablesWizardTab m_SAPHANATablesTab;
    protected DefineTablesWizardTab m_VERTICATablesTab;
	
	/**
	 * Holds the dotted display paths built by buildNameList: 39 entries after initPlugin. Together
	 * with the tooltip, description and icon lists below, it is null until initPlugin runs. Each
	 * build method replaces its list with a new ArrayList instead of clearing it.
	 */
	private ArrayList m_DBMSNameList;
	private ArrayList m_ToolTipList;
	/**
	 * Filled by buildDescriptionList with 30 copies of one shared description text. Its size is
	 * therefore not the 39 of the name, tooltip and icon lists.
	 */
	private ArrayList m_DescriptionsList;
	private ArrayList m_ImageIconList;
	/**
	 * Engine codes used in three ways: passed to each tab as its engine name, compared against
	 * ENGINETYPE in the dispatch methods, and written as literals by updateEngineName. Renaming
	 * one here without the matching literal there breaks the lookups.
	 */
	private static final String ODBC="ODBC";
	private static final String DB2OS390="DB2OS390";
	private static final String DB2UNXPC="DB2UNXPC";
	private static final String SQLSVR="SQLSVR";
	private static final String SYBASE="SYBASE";
	private static final String TERADATA="TERADATA";
	private static final String EXCEL="EXCEL";
	/**
	 * SASSPDS is used in three places: the library tab, the SAS-specific table tab and the bare
	 * name entry that buildNameList adds last.
	 */
	private static final String SASSPDS="SASSPDS";
    private static final String INFORMIX="INFORMIX";
	private static final String MYSQL="MYSQL";	
    private static final String OLEDB="OLEDB";
    private static final String NEOVIEW="NEOVIEW";
    private static final String NETEZZA="NETEZZA";
    private static final String ASTER="ASTER";
    private static final String SYBASEIQ="SYBASEIQ";
    /**
     * Three codes differ from their field names: GREENPLUM holds GREENPLM, FEDERATIONSERVER holds
     * FEDSVR and SAPHANA holds SASIOHNA. updateEngineName stores these exact strings, which is why
     * the uppercase prefix checks elsewhere match. For example, a Greenplum node yields GREENPLM,
     * and GREENPLM.startsWith(GREENPLM) selects DBMSImportertab1G.
     */
    private static final String GREENPLUM="GREENPLM";
    private static final String FEDERATIONSERVER="FEDSVR";
    private static final String POSTGRES="POSTGRES";
    private static final String SAPHANA="SASIOHNA";
    private static final String VERTICA="VERTICA";

	/**
	 * Does no setup. The four lists stay null until initPlugin runs, so calling getNames,
	 * getToolTips, getIcons or getDescriptions before that returns null.
	 */
	public DBMSImporter() {

	}

	/**
	 * Sets the inherited plug-in name, icon and tooltip, then builds the four entry lists in turn.
	 * Each build method creates a new list, so a second call rebuilds the lists from the bundle
	 * instead of appending duplicates.
	 */
	public void initPlugin() {
		// get the name and Icon
        m_name = bundleDBMS.getString("DBMSImporter.pluginname.txt");
        m_icon= bundleDBMS.getImageIcon("StepOut");
		m_tooltip = bundleDBMS.getString("DBMSImporter.ToolTip.txt");
		buildNameList();
		buildTooltipList();
		buildIconList();
		buildDescriptionList();
		
	}

	/**
	 * Builds each entry as a dotted path: a parent folder label, a period, then a bundle display
	 * name. The first 17 entries share the DatabaseSources folder. The next 10 sit under the
	 * SourceTreeTop pattern formatted with ODBC, and the next 11 under the same pattern formatted
	 * with OLE DB. The last entry, SASSPDS, has no folder prefix. The list ends with 39 entries.
	 */
	public void buildNameList() {
		m_DBMSNameList = new ArrayList();
		// A fresh StringBuffer is created for each of the first 17 entries. This keeps the
		// previous entry's text out of the next one; appending to a single buffer without
		// resetting it would chain the names together.
		StringBuffer strBuffer = new StringBuffer();
		// folderName is reassigned at the ODBC and OLE DB groups below. Each entry therefore takes
		// the folder label in force at the moment it is added, so moving an add across those
		// reassignments moves it to another folder.
		String folderName = bundleDBMS.getString("DBMSImporter.FolderName.DatabaseSources.txt");
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.DB2OS390.notrans"));
		m_DBMSNameList.add(strBuffer.toString());
		
		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.DB2UNXPC.notrans"));
		m_DBMSNameList.add(strBuffer.toString());
		
		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.INFORMIX.notrans"));
		m_DBMSNameList.add(strBuffer.toString());

		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.EXCEL.notrans"));
		m_DBMSNameList.add(strBuffer.toString());
		
		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.SQLSVR.notrans"));
		m_DBMSNameList.add(strBuffer.toString());

		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.MYSQL.notrans"));
		m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.NEOVIEW.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.NETEZZA.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
        
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.ASTER.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.SYBASEIQ.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.GREENPLUM.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        // SYBASE and TERADATA come after GREENPLUM in this list. The index of an entry here
        // depends only on the order of these add calls, so reordering them shifts every later
        // index.
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.SYBASE.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
		strBuffer = new StringBuffer();
		strBuffer.append(folderName);
		strBuffer.append(".");
		strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.TERADATA.notrans"));
		m_DBMSNameList.add(strBuffer.toString());
			
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.FEDERATIONSERVER.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.POSTGRES.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.SAPHANA.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
        strBuffer = new StringBuffer();
        strBuffer.append(folderName);
        strBuffer.append(".");
        strBuffer.append(bundleDBMS.getString("DBMSImporter.Name.VERTICA.notrans"));
        m_DBMSNameList.add(strBuffer.toString());
		
		// Find the folder names for the ODBC options
		folderName = bundleDBMS.formatString("DBMSImporter.SourceTreeTop.txt", ODBC) + ".";
		
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCDB2OS390.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCINFORMIX.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCACCESS.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCEXCEL.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCORACLE.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCOTHER.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCSYBASE.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.ODBCTERADATA.notrans"));
		
		// Find the folder names for the OLE DB options
		folderName = bundleDBMS.formatString("DBMSImporter.SourceTreeTop.txt","OLE DB") + ".";
		
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBACCESS.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBEXCEL.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBORACLE.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBOTHER.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBSYBASE.notrans"));
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBTERADATA.notrans"));
		// OLE DB has one more entry than ODBC: this Netezza one, which gives 11 OLE DB entries
		// against 10 for ODBC.
		m_DBMSNameList.add(folderName+bundleDBMS.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans"));

		// Added with no folder prefix and no period, so this entry is the bare SASSPDS display
		// name at the end of the list.
		m_DBMSNameList.add(bundleDBMS.getString("DBMSImporter.Name.SASSPDS.notrans"));
	}
	
	/**
	 * Each tooltip is the ToolTip.fmt pattern formatted with one bundle display name. Unlike the
	 * name list, no folder path is included. The method adds 39 tooltips, and the order of the add
	 * calls alone decides which tooltip sits at each index.
	 */
	public void buildTooltipList() {
		m_ToolTipList = new ArrayList();
		// Each call performs two bundle reads: the display name, then the format pattern applied
		// to it. A missing or changed .notrans key therefore changes both the name list entry and
		// its tooltip text.
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.DB2OS390.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.DB2UNXPC.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.INFORMIX.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.EXCEL.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.SQLSVR.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.MYSQL.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.NEOVIEW.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.NETEZZA.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ASTER.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.SYBASEIQ.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.GREENPLUM.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.FEDERATIONSERVER.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.POSTGRES.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.SAPHANA.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.VERTICA.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.SYBASE.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.TERADATA.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCDB2OS390.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCINFORMIX.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCACCESS.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCEXCEL.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCORACLE.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCOTHER.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCSYBASE.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.ODBCTERADATA.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBACCESS.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBEXCEL.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBORACLE.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBOTHER.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")));
		// The SASSPDS tooltip is added before the OLE DB Netezza tooltip. In the name list,
		// SASSPDS is added after it.
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.SASSPDS.notrans")));
		m_ToolTipList.add(bundleDBMS.formatString("DBMSImporter.ToolTip.fmt.txt", bundleDBMS.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans")));

	}
	
	/**
	 * Loads 39 icons, one per bundle key of the form DBMSImporter.<engine>.image. The index of
	 * each icon follows the order of these calls, with the direct engines first, then ODBC, then
	 * OLE DB, and SASSPDS last.
	 */
	public void buildIconList() {
		m_ImageIconList = new ArrayList();
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.DB2OS390.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.DB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.INFORMIX.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.EXCEL.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SQLSVR.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.MYSQL.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.NEOVIEW.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.NETEZZA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ASTER.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SYBASEIQ.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.GREENPLUM.image"));
		// In this list SYBASE and TERADATA come right after GREENPLUM and before FEDERATIONSERVER,
		// the same place as in the name list.
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SYBASE.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.TERADATA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.FEDERATIONSERVER.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.POSTGRES.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SAPHANA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.VERTICA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCDB2OS390.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCDB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCINFORMIX.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCACCESS.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCEXCEL.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCSQLSVRPC.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCORACLE.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCOTHER.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCSYBASE.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCTERADATA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBDB2OS390.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBDB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBINFORMIX.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBACCESS.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBEXCEL.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBSQLSVRPC.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBORACLE.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBOTHER.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBSYBASE.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBTERADATA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBNETEZZA.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SASSPDS.image"));

	}
	
	/**
	 * Adds the one shared description text 30 times. The loop bound is a fixed number and is not
	 * derived from the size of the name list, so entries past index 29 have no description in this
	 * list.
	 */
	public void buildDescriptionList() {
		m_DescriptionsList = new ArrayList();
		for (int j=0; j<30; j++) {
			m_DescriptionsList.add(bundleDBMS.getString("DBMSImporter.description.txt"));
		}
	}
	
	/**
	 * @return String
	 */
	public String getDescription() {
		// Reads the bundle on each call instead of caching the text. The result is the same text
		// stored in every element of the description list.
		return bundleDBMS.getString("DBMSImporter.description.txt");
	}
	
	/**
	 * Since the establishment of logins are established in only
	 * one wizard (instead of many plug-ins for this Plug-In), 
	 * there is only one library tab (though many different panels for the various
	 * types of data base sources)
	 */
	protected void createLibraryTab() {
	    // When isUsingEngineType returns true, only the library tab for the engine code already in
	    // ENGINETYPE is built. Otherwise all 20 library tabs are built and added to the same
	    // wizard dialog.
	    if (isUsingEngineType()) {
	        createEngineSpecificLibraryTab();
	    }
	    else {
	        // One connect-info image is shared by all 20 tabs. Each tab gets its own engine code,
	        // description, help topic and an ID from DBMSImportertab11 to DBMSImportertab1K. Those
	        // IDs must match getInitialTabName, getTransitions and getTabNameForConstant.
	        ImageIcon image = bundleDBMS.getImageIcon("SourceDesigner.ConnectInfo.image");
    		// create the Library Tab
    		
    		m_ODBCLibTab = new DBMSLibraryConnectWizardTab(ODBC,bundleDBMS.getString("ODBCConnectWizardTab.Description.txt"));
    		m_ODBCLibTab.setHelpTopic("odbc_win");
    		// The second argument is the tab ID that the transitions and the tab-name lookups
    		// refer to. The file name, image and trailing false are the same for every library tab
    		// in this class.
    		m_wizardDialog.addTab(bundleDBMS.getString("ODBCConnectWizardTab.Title.txt"), "DBMSImportertab11", m_ODBCLibTab, "wa_source_connectInfo.gif", image,false);
    		m_DB2OS390LibTab = new DBMSLibraryConnectWizardTab(DB2OS390,bundleDBMS.getString("DB2OS390ConnectWizardTab.Description.txt"));
    		m_DB2OS390LibTab.setHelpTopic("db2_os390_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("DB2OS390ConnectWizardTab.Title.txt"), "DBMSImportertab12", m_DB2OS390LibTab, "wa_source_connectInfo.gif", image,false);
    		m_DB2UNXPCLibTab = new DBMSLibraryConnectWizardTab(DB2UNXPC,bundleDBMS.getString("DB2UNXPCConnectWizardTab.Description.txt"));
    		m_DB2UNXPCLibTab.setHelpTopic("db2_unix_pc_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("DB2UNXPCConnectWizardTab.Title.txt"), "DBMSImportertab13", m_DB2UNXPCLibTab, "wa_source_connectInfo.gif", image,false);
    		m_SQLSVRLibTab = new DBMSLibraryConnectWizardTab(SQLSVR,bundleDBMS.getString("SQLSVRConnectWizardTab.Description.txt"));
    		m_SQLSVRLibTab.setHelpTopic("mssql_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SQLSVRConnectWizardTab.Title.txt"), "DBMSImportertab14", m_SQLSVRLibTab, "wa_source_connectInfo.gif", image,false);
    		m_SYBASELibTab = new DBMSLibraryConnectWizardTab(SYBASE,bundleDBMS.getString("SYBASEConnectWizardTab.Description.txt"));
    		m_SYBASELibTab.setHelpTopic("sybase_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SYBASEConnectWizardTab.Title.txt"), "DBMSImportertab15", m_SYBASELibTab, "wa_source_connectInfo.gif", image,false);
    		m_TERADATALibTab = new DBMSLibraryConnectWizardTab(TERADATA,bundleDBMS.getString("TERADATAConnectWizardTab.Description.txt"));
    		m_TERADATALibTab.setHelpTopic("teradata_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("TERADATAConnectWizardTab.Title.txt"), "DBMSImportertab16", m_TERADATALibTab, "wa_source_connectInfo.gif", image,false);
    		m_EXCELLibTab = new DBMSLibraryConnectWizardTab(EXCEL,bundleDBMS.getString("EXCELConnectWizardTab.Description.txt"));
    		m_EXCELLibTab.setHelpTopic("excel_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("EXCELConnectWizardTab.Title.txt"), "DBMSImportertab17", m_EXCELLibTab, "wa_source_connectInfo.gif", image,false);
    		m_SASSPDSLibTab = new DBMSLibraryConnectWizardTab(SASSPDS,bundleDBMS.getString("SASSPDSConnectWizardTab.Description.txt"));
    		m_SASSPDSLibTab.setHelpTopic("spds_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SASSPDSConnectWizardTab.Title.txt"), "DBMSImportertab18", m_SASSPDSLibTab, "wa_source_connectInfo.gif", image,false);
    		m_INFORMIXLibTab = new DBMSLibraryConnectWizardTab(INFORMIX,bundleDBMS.getString("INFORMIXConnectWizardTab.Description.txt"));
    		m_INFORMIXLibTab.setHelpTopic("informix_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("INFORMIXConnectWizardTab.Title.txt"), "DBMSImportertab19", m_INFORMIXLibTab, "wa_source_connectInfo.gif", image,false);
    		m_MYSQLLibTab = new DBMSLibraryConnectWizardTab(MYSQL,bundleDBMS.getString("MYSQLConnectWizardTab.Description.txt"));
    		m_MYSQLLibTab.setHelpTopic("mysql");
    		// IDs run from 11 to 19 and then continue with letters, 1A here through 1K. The suffix
    		// after the 1 is a single character, and each library tab's table tab partner uses the
    		// same character after a 2.
    		m_wizardDialog.addTab(bundleDBMS.getString("MYSQLConnectWizardTab.Title.txt"), "DBMSImportertab1A", m_MYSQLLibTab, "wa_source_connectInfo.gif", image,false);
            m_OLEDBLibTab = new DBMSLibraryConnectWizardTab(OLEDB,bundleDBMS.getString("OLEDBConnectWizardTab.Description.txt"));
            m_OLEDBLibTab.setHelpTopic("oledb_win");
            m_wizardDialog.addTab(bundleDBMS.getString("OLEDBConnectWizardTab.Title.txt"), "DBMSImportertab1B", m_OLEDBLibTab, "wa_source_connectInfo.gif", image,false);
            m_NEOVIEWLibTab = new DBMSLibraryConnectWizardTab(NEOVIEW,bundleDBMS.getString("NEOVIEWConnectWizardTab.Description.txt"));
            m_NEOVIEWLibTab.setHelpTopic("neoview");
            m_wizardDialog.addTab(bundleDBMS.getString("NEOVIEWConnectWizardTab.Title.txt"), "DBMSImportertab1C", m_NEOVIEWLibTab, "wa_source_connectInfo.gif", image,false);
            m_NETEZZALibTab = new DBMSLibraryConnectWizardTab(NETEZZA,bundleDBMS.getString("NETEZZAConnectWizardTab.Description.txt"));
            m_NETEZZALibTab.setHelpTopic("netezza");
            m_wizardDialog.addTab(bundleDBMS.getString("NETEZZAConnectWizardTab.Title.txt"), "DBMSImportertab1D", m_NETEZZALibTab, "wa_source_connectInfo.gif", image,false);
            m_ASTERLibTab = new DBMSLibraryConnectWizardTab(ASTER,bundleDBMS.getString("ASTERConnectWizardTab.Description.txt"));
            m_ASTERLibTab.setHelpTopic("aster");
            m_wizardDialog.addTab(bundleDBMS.getString("ASTERConnectWizardTab.Title.txt"), "DBMSImportertab1E", m_ASTERLibTab, "wa_source_connectInfo.gif", image,false);
            m_SYBASEIQLibTab = new DBMSLibraryConnectWizardTab(SYBASEIQ,bundleDBMS.getString("SYBASEIQConnectWizardTab.Description.txt"));
            m_SYBASEIQLibTab.setHelpTopic("sybaseiq");
            m_wizardDialog.addTab(bundleDBMS.getString("SYBASEIQConnectWizardTab.Title.txt"), "DBMSImportertab1F", m_SYBASEIQLibTab, "wa_source_connectInfo.gif", image,false);
            m_GREENPLUMLibTab = new DBMSLibraryConnectWizardTab(GREENPLUM,bundleDBMS.getString("GREENPLUMConnectWizardTab.Description.txt"));
            m_GREENPLUMLibTab.setHelpTopic("greenplum");
            m_wizardDialog.addTab(bundleDBMS.getString("GREENPLUMConnectWizardTab.Title.txt"), "DBMSImportertab1G", m_GREENPLUMLibTab, "wa_source_connectInfo.gif", image,false);
            m_FEDERATIONSERVERLibTab = new DBMSLibraryConnectWizardTab(FEDERATIONSERVER,bundleDBMS.getString("FEDERATIONSERVERConnectWizardTab.Description.txt"));
            m_FEDERATIONSERVERLibTab.setHelpTopic("federation");
            m_wizardDialog.addTab(bundleDBMS.getString("FEDERATIONSERVERConnectWizardTab.Title.txt"), "DBMSImportertab1H", m_FEDERATIONSERVERLibTab, "wa_source_connectInfo.gif", image,false);
            m_POSTGRESLibTab = new DBMSLibraryConnectWizardTab(POSTGRES,bundleDBMS.getString("POSTGRESConnectWizardTab.Description.txt"));
            m_POSTGRESLibTab.setHelpTopic("postgres");
            m_wizardDialog.addTab(bundleDBMS.getString("POSTGRESConnectWizardTab.Title.txt"), "DBMSImportertab1I", m_POSTGRESLibTab, "wa_source_connectInfo.gif", image,false);
            m_SAPHANALibTab = new DBMSLibraryConnectWizardTab(SAPHANA,bundleDBMS.getString("SAPHANAConnectWizardTab.Description.txt"));
            m_SAPHANALibTab.setHelpTopic("sasiohna");
            m_wizardDialog.addTab(bundleDBMS.getString("SAPHANAConnectWizardTab.Title.txt"), "DBMSImportertab1J", m_SAPHANALibTab, "wa_source_connectInfo.gif", image,false);
            m_VERTICALibTab = new DBMSLibraryConnectWizardTab(VERTICA,bundleDBMS.getString("VERTICAConnectWizardTab.Description.txt"));
            m_VERTICALibTab.setHelpTopic("vertica");
            m_wizardDialog.addTab(bundleDBMS.getString("VERTICAConnectWizardTab.Title.txt"), "DBMSImportertab1K", m_VERTICALibTab, "wa_source_connectInfo.gif", image,false);
	    }
	}

	/**
	 * This only creates the library tab appropriate for the
	 * selected engine type.
	 * 
	 */
	protected void createEngineSpecificLibraryTab() {
	    // Reads the engine code that updateEngineName stored. Every branch up to MYSQL uses
	    // equalsIgnoreCase, which returns false for null. The OLEDB branch calls startsWith on the
	    // value itself, though, so ENGINETYPE must be set before this method runs.
	    String engineType = (String) m_wizardDialog.getWizardData("ENGINETYPE");
	    ImageIcon image = bundleDBMS.getImageIcon("SourceDesigner.ConnectInfo.image");
	    // The first nine engines match only by whole name, ignoring case. So ODBCEXCEL does not
	    // match EXCEL here, and DB2OS390 does not match an ODBC or OLE DB DB2 variant.
	    if (DB2OS390.equalsIgnoreCase(engineType)) {
    		m_DB2OS390LibTab = new DBMSLibraryConnectWizardTab(DB2OS390,bundleDBMS.getString("DB2OS390ConnectWizardTab.Description.txt"));
    		m_DB2OS390LibTab.setHelpTopic("db2_os390_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("DB2OS390ConnectWizardTab.Title.txt"), "DBMSImportertab12", m_DB2OS390LibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (DB2UNXPC.equalsIgnoreCase(engineType)) {
    		m_DB2UNXPCLibTab = new DBMSLibraryConnectWizardTab(DB2UNXPC,bundleDBMS.getString("DB2UNXPCConnectWizardTab.Description.txt"));
    		m_DB2UNXPCLibTab.setHelpTopic("db2_unix_pc_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("DB2UNXPCConnectWizardTab.Title.txt"), "DBMSImportertab13", m_DB2UNXPCLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (SQLSVR.equalsIgnoreCase(engineType)) {
    		m_SQLSVRLibTab = new DBMSLibraryConnectWizardTab(SQLSVR,bundleDBMS.getString("SQLSVRConnectWizardTab.Description.txt"));
    		m_SQLSVRLibTab.setHelpTopic("mssql_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SQLSVRConnectWizardTab.Title.txt"), "DBMSImportertab14", m_SQLSVRLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (SYBASE.equalsIgnoreCase(engineType)) {
    		m_SYBASELibTab = new DBMSLibraryConnectWizardTab(SYBASE,bundleDBMS.getString("SYBASEConnectWizardTab.Description.txt"));
    		m_SYBASELibTab.setHelpTopic("sybase_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SYBASEConnectWizardTab.Title.txt"), "DBMSImportertab15", m_SYBASELibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (TERADATA.equalsIgnoreCase(engineType)) {
    		m_TERADATALibTab = new DBMSLibraryConnectWizardTab(TERADATA,bundleDBMS.getString("TERADATAConnectWizardTab.Description.txt"));
    		m_TERADATALibTab.setHelpTopic("teradata_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("TERADATAConnectWizardTab.Title.txt"), "DBMSImportertab16", m_TERADATALibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (EXCEL.equalsIgnoreCase(engineType)) {
    		m_EXCELLibTab = new DBMSLibraryConnectWizardTab(EXCEL,bundleDBMS.getString("EXCELConnectWizardTab.Description.txt"));
    		m_EXCELLibTab.setHelpTopic("excel_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("EXCELConnectWizardTab.Title.txt"), "DBMSImportertab17", m_EXCELLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (SASSPDS.equalsIgnoreCase(engineType)) {
    		m_SASSPDSLibTab = new DBMSLibraryConnectWizardTab(SASSPDS,bundleDBMS.getString("SASSPDSConnectWizardTab.Description.txt"));
    		m_SASSPDSLibTab.setHelpTopic("spds_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("SASSPDSConnectWizardTab.Title.txt"), "DBMSImportertab18", m_SASSPDSLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (INFORMIX.equalsIgnoreCase(engineType)) {
    		m_INFORMIXLibTab = new DBMSLibraryConnectWizardTab(INFORMIX,bundleDBMS.getString("INFORMIXConnectWizardTab.Description.txt"));
    		m_INFORMIXLibTab.setHelpTopic("informix_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("INFORMIXConnectWizardTab.Title.txt"), "DBMSImportertab19", m_INFORMIXLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (MYSQL.equalsIgnoreCase(engineType)) {
    		m_MYSQLLibTab = new DBMSLibraryConnectWizardTab(MYSQL,bundleDBMS.getString("MYSQLConnectWizardTab.Description.txt"));
    		m_MYSQLLibTab.setHelpTopic("mysql");
    		m_wizardDialog.addTab(bundleDBMS.getString("MYSQLConnectWizardTab.Title.txt"), "DBMSImportertab1A", m_MYSQLLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (engineType.startsWith(OLEDB)) {
            m_OLEDBLibTab = new DBMSLibraryConnectWizardTab(OLEDB,bundleDBMS.getString("OLEDBConnectWizardTab.Description.txt"));
            m_OLEDBLibTab.setHelpTopic("oledb_win");
            m_wizardDialog.addTab(bundleDBMS.getString("OLEDBConnectWizardTab.Title.txt"), "DBMSImportertab1B", m_OLEDBLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	    else if (NEOVIEW.equalsIgnoreCase(engineType)) {
	         m_NEOVIEWLibTab = new DBMSLibraryConnectWizardTab(NEOVIEW,bundleDBMS.getString("NEOVIEWConnectWizardTab.Description.txt"));
	         m_NEOVIEWLibTab.setHelpTopic("neoview");
	         m_wizardDialog.addTab(bundleDBMS.getString("NEOVIEWConnectWizardTab.Title.txt"), "DBMSImportertab1C", m_NEOVIEWLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (NETEZZA.equalsIgnoreCase(engineType)) {
	         m_NETEZZALibTab = new DBMSLibraryConnectWizardTab(NETEZZA,bundleDBMS.getString("NETEZZAConnectWizardTab.Description.txt"));
	         m_NETEZZALibTab.setHelpTopic("netezza");
	         m_wizardDialog.addTab(bundleDBMS.getString("NETEZZAConnectWizardTab.Title.txt"), "DBMSImportertab1D", m_NETEZZALibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (ASTER.equalsIgnoreCase(engineType)) {
	         m_ASTERLibTab = new DBMSLibraryConnectWizardTab(ASTER,bundleDBMS.getString("ASTERConnectWizardTab.Description.txt"));
	         m_ASTERLibTab.setHelpTopic("aster");
	         m_wizardDialog.addTab(bundleDBMS.getString("ASTERConnectWizardTab.Title.txt"), "DBMSImportertab1E", m_ASTERLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (SYBASEIQ.equalsIgnoreCase(engineType)) {
	         m_SYBASEIQLibTab = new DBMSLibraryConnectWizardTab(SYBASEIQ,bundleDBMS.getString("SYBASEIQConnectWizardTab.Description.txt"));
	         m_SYBASEIQLibTab.setHelpTopic("sybaseiq");
	         m_wizardDialog.addTab(bundleDBMS.getString("SYBASEIQConnectWizardTab.Title.txt"), "DBMSImportertab1F", m_SYBASEIQLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (GREENPLUM.equalsIgnoreCase(engineType)) {
	         m_GREENPLUMLibTab = new DBMSLibraryConnectWizardTab(GREENPLUM,bundleDBMS.getString("GREENPLUMConnectWizardTab.Description.txt"));
	         m_GREENPLUMLibTab.setHelpTopic("greenplum");
	         m_wizardDialog.addTab(bundleDBMS.getString("GREENPLUMConnectWizardTab.Title.txt"), "DBMSImportertab1G", m_GREENPLUMLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (FEDERATIONSERVER.equalsIgnoreCase(engineType)) {
	         m_FEDERATIONSERVERLibTab = new DBMSLibraryConnectWizardTab(FEDERATIONSERVER,bundleDBMS.getString("FEDERATIONSERVERConnectWizardTab.Description.txt"));
	         m_FEDERATIONSERVERLibTab.setHelpTopic("federation");
	         m_wizardDialog.addTab(bundleDBMS.getString("FEDERATIONSERVERConnectWizardTab.Title.txt"), "DBMSImportertab1H", m_FEDERATIONSERVERLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (POSTGRES.equalsIgnoreCase(engineType)) {
	         m_POSTGRESLibTab = new DBMSLibraryConnectWizardTab(POSTGRES,bundleDBMS.getString("POSTGRESConnectWizardTab.Description.txt"));
	         m_POSTGRESLibTab.setHelpTopic("postgres");
	         m_wizardDialog.addTab(bundleDBMS.getString("POSTGRESConnectWizardTab.Title.txt"), "DBMSImportertab1I", m_POSTGRESLibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (SAPHANA.equalsIgnoreCase(engineType)) {
	         m_SAPHANALibTab = new DBMSLibraryConnectWizardTab(SAPHANA,bundleDBMS.getString("SAPHANAConnectWizardTab.Description.txt"));
	         m_SAPHANALibTab.setHelpTopic("sasiohna");
	         m_wizardDialog.addTab(bundleDBMS.getString("SAPHANAConnectWizardTab.Title.txt"), "DBMSImportertab1J", m_SAPHANALibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else if (VERTICA.equalsIgnoreCase(engineType)) {
	         m_VERTICALibTab = new DBMSLibraryConnectWizardTab(VERTICA,bundleDBMS.getString("VERTICAConnectWizardTab.Description.txt"));
	         m_VERTICALibTab.setHelpTopic("vertica");
	         m_wizardDialog.addTab(bundleDBMS.getString("VERTICAConnectWizardTab.Title.txt"), "DBMSImportertab1K", m_VERTICALibTab, "wa_source_connectInfo.gif", image,false);
        }
	    else {
	        // treat unknown as ODBC
    		m_ODBCLibTab = new DBMSLibraryConnectWizardTab(ODBC,bundleDBMS.getString("ODBCConnectWizardTab.Description.txt"));
    		m_ODBCLibTab.setHelpTopic("odbc_win");
    		m_wizardDialog.addTab(bundleDBMS.getString("ODBCConnectWizardTab.Title.txt"), "DBMSImportertab11", m_ODBCLibTab, "wa_source_connectInfo.gif", image,false);
	    }
	}
	
	/**
	 * Create the tables tab
	 * 
	 */
	protected void createTablesTab() {
		// Always builds all 20 table tabs, whatever the engine type, so the table fields are set
		// even in engine-specific mode. Each tab gets its engine code through setEngine and an ID
		// from DBMSImportertab21 to DBMSImportertab2K. That ID's suffix pairs it with the library
		// tab of the same suffix.
		ImageIcon image = bundleDBMS.getImageIcon("SourceDesigner.SelectTable.image");
		// create the Tables Tab
		        m_ODBCTablesTab = new DefineTablesWizardTab();
		        m_ODBCTablesTab.setEngine(ODBC);
		        m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab21", m_ODBCTablesTab, "gen_select_table.gif", image, false);
				m_DB2OS390TablesTab = new DefineTablesWizardTab();
				m_DB2OS390TablesTab.setEngine(DB2OS390);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab22", m_DB2OS390TablesTab, "gen_select_table.gif", image, false);
				m_DB2UNXPCTablesTab = new DefineTablesWizardTab();
				m_DB2UNXPCTablesTab.setEngine(DB2UNXPC);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab23", m_DB2UNXPCTablesTab, "gen_select_table.gif", image, false);
				m_SQLSVRTablesTab = new DefineTablesWizardTab();
				m_SQLSVRTablesTab.setEngine(SQLSVR);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab24", m_SQLSVRTablesTab, "gen_select_table.gif", image, false);
				m_SYBASETablesTab = new DefineTablesWizardTab();
				m_SYBASETablesTab.setEngine(SYBASE);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab25", m_SYBASETablesTab, "gen_select_table.gif", image, false);
				m_TERADATATablesTab = new DefineTablesWizardTab();
				m_TERADATATablesTab.setEngine(TERADATA);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab26", m_TERADATATablesTab, "gen_select_table.gif", image, false);
				m_EXCELTablesTab = new DefineTablesWizardTab();
				m_EXCELTablesTab.setEngine(EXCEL);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab27", m_EXCELTablesTab, "gen_select_table.gif", image, false);
				// The SPDS table tab is built from DefineTablesWizardSASTab. It is still added
				// under the same shared title and the ID DBMSImportertab28.
				m_SASSPDSTablesTab = new DefineTablesWizardSASTab();
				m_SASSPDSTablesTab.setEngine(SASSPDS);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab28", m_SASSPDSTablesTab, "gen_select_table.gif", image, false);
				m_INFORMIXTablesTab = new DefineTablesWizardTab();
				m_INFORMIXTablesTab.setEngine(INFORMIX);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab29", m_INFORMIXTablesTab, "gen_select_table.gif", image, false);
				m_MYSQLTablesTab = new DefineTablesWizardTab();
				m_MYSQLTablesTab.setEngine(MYSQL);
				m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2A", m_MYSQLTablesTab, "gen_select_table.gif", image, false);

                m_OLEDBTablesTab = new DefineTablesWizardTab();
                m_OLEDBTablesTab.setEngine(OLEDB);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2B", m_OLEDBTablesTab, "gen_select_table.gif", image, false);
                
                m_NEOVIEWTablesTab = new DefineTablesWizardTab();
                m_NEOVIEWTablesTab.setEngine(NEOVIEW);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2C", m_NEOVIEWTablesTab, "gen_select_table.gif", image, false);
                
                m_NETEZZATablesTab = new DefineTablesWizardTab();
                m_NETEZZATablesTab.setEngine(NETEZZA);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2D", m_NETEZZATablesTab, "gen_select_table.gif", image, false);
                
                m_ASTERTablesTab = new DefineTablesWizardTab();
                m_ASTERTablesTab.setEngine(ASTER);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2E", m_ASTERTablesTab, "gen_select_table.gif", image, false);
                
                m_SYBASEIQTablesTab = new DefineTablesWizardTab();
                m_SYBASEIQTablesTab.setEngine(SYBASEIQ);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2F", m_SYBASEIQTablesTab, "gen_select_table.gif", image, false);
                
                m_GREENPLUMTablesTab = new DefineTablesWizardTab();
                m_GREENPLUMTablesTab.setEngine(GREENPLUM);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2G", m_GREENPLUMTablesTab, "gen_select_table.gif", image, false);
                
                m_FEDERATIONSERVERTablesTab = new DefineTablesWizardTab();
                // This call passes the literal text FEDERATIONSERVER to setEngine, while the
                // Federation Server library tab receives the FEDSVR constant.
                m_FEDERATIONSERVERTablesTab.setEngine("FEDERATIONSERVER");
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2H", m_FEDERATIONSERVERTablesTab, "gen_select_table.gif", image, false);
                
                m_POSTGRESTablesTab = new DefineTablesWizardTab();
                m_POSTGRESTablesTab.setEngine(POSTGRES);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2I", m_POSTGRESTablesTab, "gen_select_table.gif", image, false);
                
                m_SAPHANATablesTab = new DefineTablesWizardTab();
                m_SAPHANATablesTab.setEngine(SAPHANA);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2J", m_SAPHANATablesTab, "gen_select_table.gif", image, false);
                
                m_VERTICATablesTab = new DefineTablesWizardTab();
                m_VERTICATablesTab.setEngine(VERTICA);
                m_wizardDialog.addTab(bundleDBMS.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab2K", m_VERTICATablesTab, "gen_select_table.gif", image, false);

	}
	
	/**
	 * @return String
	 */
	public String getInitialTabName() {
	    // Refreshes m_strEngine from the current SELECTEDNODE first, which also overwrites
	    // ENGINETYPE in the wizard data. Only then does it resolve the starting tab, so the result
	    // always follows the node selected at the time of the call.
	    updateEngineName(m_wizardDialog);
		return getInitialTabName(m_strEngine); 
	}
    
    /** 
     * Based on the Engine Name, get the appropriate default starting tab panel
     * 
     * @param theEngine
     * 
     * @return default tab panel to start from
     * 
     */
    public String getInitialTabName(String theEngine) {
        // Check order matters here. The first nine engines use whole-name equality, so SYBASEIQ
        // does not stop at the SYBASE check and reaches its own prefix check, giving
        // DBMSImportertab1F. The OLEDB check is a case-sensitive startsWith, while the later
        // checks uppercase first, so neoview gives DBMSImportertab1C. ODBC codes, OTHER and SAS
        // match nothing and get DBMSImportertab11.
        String tabName;
        if (theEngine.equalsIgnoreCase(DB2OS390)) {
            tabName = "DBMSImportertab12";
        }
        else if (theEngine.equalsIgnoreCase(DB2UNXPC)) {
            tabName = "DBMSImportertab13";
        }
        else if (theEngine.equalsIgnoreCase(SQLSVR)) {
            tabName = "DBMSImportertab14";
        }
        else if (theEngine.equalsIgnoreCase(SYBASE)) {
            tabName = "DBMSImportertab15";
        }
        else if (theEngine.equalsIgnoreCase(TERADATA)) {
            tabName = "DBMSImportertab16";
        }
        else if (theEngine.equalsIgnoreCase(EXCEL)) {
            tabName = "DBMSImportertab17";
        }
        else if (theEngine.equalsIgnoreCase(SASSPDS)) {
            tabName = "DBMSImportertab18";
        }
        else if (theEngine.equalsIgnoreCase(INFORMIX)) {
            tabName = "DBMSImportertab19";
        }
        else if (theEngine.equalsIgnoreCase(MYSQL)) {
            tabName = "DBMSImportertab1A";
        }
        else if (theEngine.startsWith(OLEDB)) {
            tabName = "DBMSImportertab1B";
        }
        else if (theEngine.toUpperCase().startsWith(NEOVIEW)) {
            tabName = "DBMSImportertab1C";
        }
        else if (theEngine.toUpperCase().startsWith(NETEZZA)) {
            tabName = "DBMSImportertab1D";
        }
        else if (theEngine.toUpperCase().startsWith(ASTER)) {
            tabName = "DBMSImportertab1E";
        }
        else if (theEngine.toUpperCase().startsWith(SYBASEIQ)) {
            tabName = "DBMSImportertab1F";
        }
        else if (theEngine.toUpperCase().startsWith(GREENPLUM)) {
            tabName = "DBMSImportertab1G";
        }
        else if (theEngine.toUpperCase().startsWith(FEDERATIONSERVER)) {
            tabName = "DBMSImportertab1H";
        }
        else if (theEngine.toUpperCase().startsWith(POSTGRES)) {
            tabName = "DBMSImportertab1I";
        }
        else if (theEngine.toUpperCase().startsWith(SAPHANA)) {
            tabName = "DBMSImportertab1J";
        }
        else if (theEngine.toUpperCase().startsWith(VERTICA)) {
            tabName = "DBMSImportertab1K";
        }
        else {
            // This default is the ODBC library tab. It is also where
            // createEngineSpecificLibraryTab sends unknown codes, so both methods agree on which
            // tab exists for ODBC and OTHER codes.
            tabName = "DBMSImportertab11";
        }
        return tabName;
    }
	
	 /**
    * @return ArrayList
    */
   public ArrayList getNames() {
		// Returns the list field itself, so changes made by a caller are seen by later callers.
		// The value is null before initPlugin runs.
		return m_DBMSNameList;
	}
	
	/**
	 * @return ArrayList
	 */
	public ArrayList getToolTips() {
		// Returns the live tooltip list built in buildTooltipList, or null before initPlugin.
		return m_ToolTipList;
	}
	
	/**
	 * @return ArrayList
	 */
	public ArrayList getIcons() {
		// Returns the live icon list built in buildIconList, or null before initPlugin.
		return m_ImageIconList;
	}
	
	/**
	 * @return ArrayList
	 */
	public ArrayList getDescriptions() {
		// Returns the live list of 30 identical descriptions, or null before initPlugin.
		return m_DescriptionsList;
	}

	/**
	 * From the current value of SELECTEDNODE (from the catalog tree), set the m_strEngine.
	 * Update it with the given wizard.
	 * 
	 * @param theWizard
	 */
    public void updateEngineName(WAWizardDialog theWizard) {
        // value of "SELECTEDNODE" points to m_strEngine
        String nodeName = (String)theWizard.getWizardData("SELECTEDNODE");
        // Expects SELECTEDNODE to hold a non-null String. A node text of SAS, in any letter case,
        // is stored exactly as given. Every other branch compares the node text, ignoring case,
        // against a bundle display name and stores a fixed engine code. The first matching branch
        // wins, so if two display names are equal, the earlier branch takes the node.
        if (nodeName.equalsIgnoreCase("SAS")) {
    		m_strEngine = nodeName;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.DB2OS390.notrans"))==0){
            m_strEngine = DB2OS390;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.DB2UNXPC.notrans"))==0) {
            m_strEngine = DB2UNXPC;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.SQLSVR.notrans"))==0) {
            m_strEngine = SQLSVR;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.SYBASE.notrans"))==0) {
            m_strEngine = SYBASE;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.TERADATA.notrans"))==0) {
            m_strEngine = TERADATA;
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCOTHER.notrans"))==0) {
            // ODBC and OLE DB nodes get codes starting with ODBC or OLEDB, and later dispatch
            // relies on that prefix. For example, ODBCORACLE resolves to DBMSImportertab11 and
            // DBMSImportertab21 in getTabNameForConstant.
            m_strEngine = "ODBCOTHER";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCACCESS.notrans"))==0) {
            m_strEngine = "ODBCACCESS";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCDB2OS390.notrans"))==0) {
            m_strEngine =  "ODBCDB2OS390";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans"))==0) {
            m_strEngine =  "ODBCDB2UNXPC";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCEXCEL.notrans"))==0) {
            m_strEngine =  "ODBCEXCEL";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCINFORMIX.notrans"))==0) {
            m_strEngine =  "ODBCINFORMIX";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCORACLE.notrans"))==0) {
            m_strEngine = "ODBCORACLE";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCSQLSVR.notrans"))==0) {
            // ODBCSQLSVR is a separate code from ODBCSQLSVRPC below. isEngineSupported returns
            // false only for ODBCSQLSVR.
            m_strEngine = "ODBCSQLSVR";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans"))==0) {
            m_strEngine = "ODBCSQLSVRPC";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCSYBASE.notrans"))==0) {
            m_strEngine = "ODBCSYBASE";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ODBCTERADATA.notrans"))==0) {
            m_strEngine = "ODBCTERADATA";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.EXCEL.notrans"))==0) {
            // The literal EXCEL stored here equals the EXCEL constant, so the equalsIgnoreCase
            // checks in the dispatch methods match it.
            m_strEngine = "EXCEL";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ACCESS.notrans"))==0){
        	// isEngineSupported returns false for ACCESS, and getTabNameForConstant returns an
        	// empty name for it in both the library and table cases.
        	m_strEngine = "ACCESS";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.SASSPDS.notrans"))==0){
        	m_strEngine = "SASSPDS";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.INFORMIX.notrans"))==0){
        	m_strEngine = "INFORMIX";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.MYSQL.notrans"))==0){
        	m_strEngine = "MYSQL";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBOTHER.notrans"))== 0) {
            m_strEngine = "OLEDBOTHER";
        }
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBACCESS.notrans")) == 0) {
            m_strEngine = "OLEDBACCESS";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")) == 0) {
            m_strEngine = "OLEDBDB2OS390";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")) == 0) {
            m_strEngine = "OLEDBDB2UNXPC";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBEXCEL.notrans")) == 0) {
            m_strEngine = "OLEDBEXCEL";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")) == 0) {
            m_strEngine = "OLEDBINFORMIX";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBORACLE.notrans")) == 0) {
            m_strEngine = "OLEDBORACLE";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")) == 0) {
            m_strEngine = "OLEDBSQLSVRPC";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")) == 0) {
            m_strEngine = "OLEDBSYBASE";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")) == 0) {
            m_strEngine = "OLEDBTERADATA";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.NEOVIEW.notrans")) == 0) {
            m_strEngine = "NEOVIEW";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.NETEZZA.notrans")) == 0) {
            m_strEngine = "NETEZZA";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.ASTER.notrans")) == 0) {
            m_strEngine = "ASTER";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.SYBASEIQ.notrans")) == 0) {
            m_strEngine = "SYBASEIQ";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.GREENPLUM.notrans")) == 0) {
            // Stores GREENPLM, the value of the GREENPLUM constant, so the uppercase prefix checks
            // elsewhere match. FEDSVR and SASIOHNA below follow the same rule for their constants.
            m_strEngine = "GREENPLM";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.FEDERATIONSERVER.notrans")) == 0) {
            m_strEngine = "FEDSVR";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.POSTGRES.notrans")) == 0) {
            m_strEngine = "POSTGRES";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.SAPHANA.notrans")) == 0) {
            m_strEngine = "SASIOHNA";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.VERTICA.notrans")) == 0) {
            m_strEngine = "VERTICA";
        } 
        else if (nodeName.compareToIgnoreCase(bundleDBMS.getString("DBMSImporter.Name.OLEDBNETEZZA.notrans")) == 0) {
            // The Netezza OLE DB node is checked last among the named entries. Its code still
            // starts with OLEDB, so it uses the OLE DB tabs, not the NETEZZA ones.
            m_strEngine = "OLEDBNETEZZA";
        } 
        else {
        	// Any node text without a match becomes OTHER. isEngineSupported rejects OTHER,
        	// getInitialTabName and createEngineSpecificLibraryTab send it to the ODBC library
        	// tab, and getTabNameForConstant returns an empty name for it.
        	m_strEngine = "OTHER";
        }  
        // Publishes the code as ENGINETYPE, which createEngineSpecificLibraryTab,
        // getTabNameForConstant and setTabProperty read. Calling this method again replaces the
        // earlier value.
        theWizard.addWizardData("ENGINETYPE", m_strEngine);
    }
    
    /**
     * Returns false for the ODBC bridge for SQL Server, which is not supported. 
     * Also returns false if it is not an engine we recognize.
     * 
     * @param theEngine
     * 
     * @return true if engine is supported, false otherwise
     */
    public boolean isEngineSupported(String theEngine) {
        // Checked before the ODBC prefix test, because ODBCSQLSVR starts with ODBC and would
        // otherwise be accepted by the next branch.
        if (theEngine.equalsIgnoreCase("ODBCSQLSVR")) {
            return false;
        }
        else if (theEngine.startsWith(ODBC) || 
                theEngine.startsWith("DB2") ||
                theEngine.startsWith(OLEDB) ||
                theEngine.equalsIgnoreCase(SYBASE) ||
                theEngine.equalsIgnoreCase(SASSPDS) ||
    			theEngine.equalsIgnoreCase(SQLSVR) ||
    			theEngine.equalsIgnoreCase(EXCEL)  || 
                theEngine.equalsIgnoreCase(INFORMIX) ||
                theEngine.equalsIgnoreCase(MYSQL) ||	
                theEngine.equalsIgnoreCase(TERADATA) ||
                theEngine.toUpperCase().startsWith(NEOVIEW) ||
                theEngine.toUpperCase().startsWith(NETEZZA) ||
                theEngine.toUpperCase().startsWith(ASTER) ||
                theEngine.toUpperCase().startsWith(SYBASEIQ) ||
                theEngine.toUpperCase().startsWith(GREENPLUM) ||
                theEngine.toUpperCase().startsWith(FEDERATIONSERVER) ||
                theEngine.toUpperCase().startsWith(POSTGRES) ||
                theEngine.toUpperCase().startsWith(SAPHANA) ||
                theEngine.toUpperCase().startsWith(VERTICA)
    			) {
    	    return true;
        }
        else {
            return false;
        }
    }
    
	/**
	 * @return String[][]
	 */
	public String[][] getTransitions() {
		// Builds a new array on every call, so a caller may change it without affecting later
		// calls. Each row holds three strings: a tab ID, NEXT, and a target tab ID. The 20 library
		// tabs lead to the table tabs with the same suffix, and all 20 table tabs lead to
		// SASImportertab4, giving 40 rows.
		String[][] m_TransitionList = {
				{"DBMSImportertab11","NEXT","DBMSImportertab21"},
		  		{"DBMSImportertab12","NEXT","DBMSImportertab22"},
		  		{"DBMSImportertab13","NEXT","DBMSImportertab23"},
				{"DBMSImportertab14","NEXT","DBMSImportertab24"},
				{"DBMSImportertab15","NEXT","DBMSImportertab25"},
				{"DBMSImportertab16","NEXT","DBMSImportertab26"},
				{"DBMSImportertab17","NEXT","DBMSImportertab27"},
				{"DBMSImportertab18","NEXT","DBMSImportertab28"},
				{"DBMSImportertab19","NEXT","DBMSImportertab29"},
				{"DBMSImportertab1A","NEXT","DBMSImportertab2A"},
        {"DBMSImportertab1B","NEXT","DBMSImportertab2B"},
        {"DBMSImportertab1C","NEXT","DBMSImportertab2C"},
        {"DBMSImportertab1D","NEXT","DBMSImportertab2D"},
        {"DBMSImportertab1E","NEXT","DBMSImportertab2E"},
        {"DBMSImportertab1F","NEXT","DBMSImportertab2F"},
        {"DBMSImportertab1G","NEXT","DBMSImportertab2G"},
        {"DBMSImportertab1H","NEXT","DBMSImportertab2H"},
        {"DBMSImportertab1I","NEXT","DBMSImportertab2I"},
        {"DBMSImportertab1J","NEXT","DBMSImportertab2J"},
        {"DBMSImportertab1K","NEXT","DBMSImportertab2K"},
				{"DBMSImportertab21","NEXT","SASImportertab4"},
				{"DBMSImportertab22","NEXT","SASImportertab4"},
				{"DBMSImportertab23","NEXT","SASImportertab4"},
				{"DBMSImportertab24","NEXT","SASImportertab4"},
				{"DBMSImportertab25","NEXT","SASImportertab4"},
				{"DBMSImportertab26","NEXT","SASImportertab4"},
				{"DBMSImportertab27","NEXT","SASImportertab4"},
				{"DBMSImportertab28","NEXT","SASImportertab4"},					
				{"DBMSImportertab29","NEXT","SASImportertab4"},										
				{"DBMSImportertab2A","NEXT","SASImportertab4"},
        {"DBMSImportertab2B","NEXT","SASImportertab4"},										
        {"DBMSImportertab2C","NEXT","SASImportertab4"},										
        {"DBMSImportertab2D","NEXT","SASImportertab4"},										
        {"DBMSImportertab2E","NEXT","SASImportertab4"},										
        {"DBMSImportertab2F","NEXT","SASImportertab4"},										
        {"DBMSImportertab2G","NEXT","SASImportertab4"},										
        {"DBMSImportertab2H","NEXT","SASImportertab4"},										
        {"DBMSImportertab2I","NEXT","SASImportertab4"},										
        {"DBMSImportertab2J","NEXT","SASImportertab4"},										
        {"DBMSImportertab2K","NEXT","SASImportertab4"}
			};
		return m_TransitionList;
	}
	
	/**
	 * What is name of Tab for Constant
	 * 
	 * @param tabConstant
	 * @return Tab ID
	 */
  public String getTabNameForConstant(int tabConstant) {
    
    // When ENGINETYPE is unset, the code is derived from SELECTEDNODE through updateEngineName,
    // and the resulting m_strEngine is written back as ENGINETYPE. Later calls then find it
    // already set.
    String engineType = (String)m_wizardDialog.getWizardData("ENGINETYPE");
    if (engineType == null) {
    	updateEngineName(m_wizardDialog);
        engineType = m_strEngine;
        m_wizardDialog.addWizardData("ENGINETYPE", engineType);
    }
    
    return getTabNameForConstant(tabConstant, engineType);
  }

  /**
   * What is name of Tab for Constant given the engineType
   * 
   * @param tabConstant
   * @param engineType
   * @return  Tab Name / ID
   */
  protected String getTabNameForConstant(int tabConstant, String engineType) {
        // A null engine code returns the empty string instead of a tab ID.
        if (engineType == null) {
            return "";
        }
        String tabName = "";
        // Constant 1 selects the library tab, 2 the table tab and 4 the finish tab. Any other
        // constant, or an engine code that no branch matches, leaves the result as the empty
        // string.
        switch (tabConstant) {
            case 1: // library tab
                    // ODBC is tested first, so ODBCDB2OS390 gives DBMSImportertab11, not the DB2
                    // tab. In this case the DB2 codes match by case-sensitive prefix, so DB2OS390
                    // gives DBMSImportertab12.
                    if (engineType.startsWith(ODBC)) {
            			tabName = "DBMSImportertab11";
            		}
            		else if (engineType.startsWith(DB2OS390)) {
            			tabName = "DBMSImportertab12";
            		}
            		else if (engineType.startsWith(DB2UNXPC)) {
            	        tabName = "DBMSImportertab13";
            		}
            		else if (engineType.equalsIgnoreCase(SQLSVR)) {
            			tabName = "DBMSImportertab14";
            		}
            		else if (engineType.equalsIgnoreCase(SYBASE)) {
            			tabName = "DBMSImportertab15";
            		}
            		else if (engineType.equalsIgnoreCase(TERADATA)) {
            			tabName = "DBMSImportertab16";
            		}
            		else if (engineType.equalsIgnoreCase(EXCEL)) {
            			tabName = "DBMSImportertab17";
            		}
            		else if (engineType.equalsIgnoreCase(SASSPDS)) {
            			tabName = "DBMSImportertab18";
            		}
            		else if (engineType.equalsIgnoreCase(INFORMIX)) {
            			tabName = "DBMSImportertab19";
            		}
            		else if (engineType.equalsIgnoreCase(MYSQL)) {
            			tabName = "DBMSImportertab1A";
            		}
            		else if (engineType.startsWith(OLEDB)) {
                        tabName = "DBMSImportertab1B";
		    		}
            		else if (engineType.toUpperCase().startsWith(NEOVIEW)) {
                        tabName = "DBMSImportertab1C";
		    		}
            		else if (engineType.toUpperCase().startsWith(NETEZZA)) {
                        tabName = "DBMSImportertab1D";
		    		}
            		else if (engineType.toUpperCase().startsWith(ASTER)) {
                        tabName = "DBMSImportertab1E";
		    		}
            		else if (engineType.toUpperCase().startsWith(SYBASEIQ)) {
                        tabName = "DBMSImportertab1F";
		    		}
            		else if (engineType.toUpperCase().startsWith(GREENPLUM)) {
                        tabName = "DBMSImportertab1G";
		    		}
            		else if (engineType.toUpperCase().startsWith(FEDERATIONSERVER)) {
                        tabName = "DBMSImportertab1H";
		    		}
            		else if (engineType.toUpperCase().startsWith(POSTGRES)) {
                        tabName = "DBMSImportertab1I";
		    		}
            		else if (engineType.toUpperCase().startsWith(SAPHANA)) {
                        tabName = "DBMSImportertab1J";
		    		}
            		else if (engineType.toUpperCase().startsWith(VERTICA)) {
                        tabName = "DBMSImportertab1K";
		    		}
                break;
            case 2: // table selection tab
            		// In the table case, DB2 codes must equal their constant ignoring case instead
            		// of starting with it. Otherwise the order and the results mirror case 1, with
            		// 2 in place of 1 in the ID; for example, OLEDBEXCEL gives DBMSImportertab2B.
            		if (engineType.startsWith(ODBC)) {
            			tabName = "DBMSImportertab21";
            		}
            		else if (engineType.equalsIgnoreCase(DB2OS390)) {
            			tabName = "DBMSImportertab22";
            		}
            		else if (engineType.equalsIgnoreCase(DB2UNXPC)) {
            	        tabName = "DBMSImportertab23";
            		}
            		else if (engineType.equalsIgnoreCase(SQLSVR)) {
            			tabName = "DBMSImportertab24";
            		}
            		else if (engineType.equalsIgnoreCase(SYBASE)) {
            			tabName = "DBMSImportertab25";
            		}
            		else if (engineType.equalsIgnoreCase(TERADATA)) {
            			tabName = "DBMSImportertab26";
            		}
            		else if (engineType.equalsIgnoreCase(EXCEL)) {
            			tabName = "DBMSImportertab27";
            		}
            		else if (engineType.equalsIgnoreCase(SASSPDS)) {
            			tabName = "DBMSImportertab28";
            		}
            		else if (engineType.equalsIgnoreCase(INFORMIX)) {
            			tabName = "DBMSImportertab29";
            		}
            		else if (engineType.equalsIgnoreCase(MYSQL)) {
            			tabName = "DBMSImportertab2A";
            		}
            		else if (engineType.startsWith(OLEDB)) {
                        tabName = "DBMSImportertab2B";
		    		}
            		else if (engineType.toUpperCase().startsWith(NEOVIEW)) {
                        tabName = "DBMSImportertab2C";
		    		}
            		else if (engineType.toUpperCase().startsWith(NETEZZA)) {
                        tabName = "DBMSImportertab2D";
		    		}
            		else if (engineType.toUpperCase().startsWith(ASTER)) {
                        tabName = "DBMSImportertab2E";
		    		}
            		else if (engineType.toUpperCase().startsWith(SYBASEIQ)) {
                        tabName = "DBMSImportertab2F";
		    		}
            		else if (engineType.toUpperCase().startsWith(GREENPLUM)) {
                        tabName = "DBMSImportertab2G";
		    		}
            		else if (engineType.toUpperCase().startsWith(FEDERATIONSERVER)) {
                        tabName = "DBMSImportertab2H";
		    		}
            		else if (engineType.toUpperCase().startsWith(POSTGRES)) {
                        tabName = "DBMSImportertab2I";
		    		}
            		else if (engineType.toUpperCase().startsWith(SAPHANA)) {
                        tabName = "DBMSImportertab2J";
		    		}
            		else if (engineType.toUpperCase().startsWith(VERTICA)) {
                        tabName = "DBMSImportertab2K";
		    		}
                break;
            case 4: // finish tab
                // The finish tab ID does not depend on the engine. It is also the target of every
                // table tab transition in getTransitions.
                tabName = "SASImportertab4";
                break;
        }
        return tabName;
    }
    
    /** Set Property on Specific Tab
     * @param tabConstant ID to denote which Tab we are setting a property
     * @param propertyName Property name to set
     * @param propertyValue Value of the property
     */
    public void setTabProperty(int tabConstant, String propertyName, Object propertyValue) {
        // Falls back to m_strEngine when ENGINETYPE is unset. Unlike getTabNameForConstant, it
        // does not call updateEngineName, so one of the two must already hold a code, or the first
        // prefix test is made on null.
        String engineName = (String)m_wizardDialog.getWizardData("ENGINETYPE");
        if (engineName == null) {
            engineName = m_strEngine;
        }
        switch (tabConstant) {
            case 1: // library tab
                // OLEDB is tested right after ODBC and before the named engines, and both prefix
                // tests are case sensitive. The chosen field must already hold a tab. In
                // engine-specific mode, only the library tab for the stored engine is built, so
                // the engine code must not have changed since then.
                if (engineName.startsWith(ODBC)) {
                    m_ODBCLibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.startsWith(OLEDB)) {
                    m_OLEDBLibTab.setTabProperty(propertyName, propertyValue);
			    }
            	else if (engineName.equalsIgnoreCase(DB2OS390)) {
                    m_DB2OS390LibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase(DB2UNXPC)) {
                    m_DB2UNXPCLibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase(SQLSVR)) {
                    m_SQLSVRLibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase(SYBASE)) {
                    m_SYBASELibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase(TERADATA)) {
                    m_TERADATALibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase("ACCESS")) {
                    m_ACCESSLibTab.setTabProperty(propertyName, propertyValue);
            	}
            	else if (engineName.equalsIgnoreCase(SASSPDS)) {
                    m_SASSPDSLibTab.setTabProperty(propertyName, propertyValue);
            	}				
            	else if (engineName.equalsIgnoreCase(EXCEL)) {
                    m_EXCELLibTab.setTabProperty(propertyName, propertyValue);
            	}				
            	else if (engineName.equalsIgnoreCase(INFORMIX)) {
                    m_INFORMIXLibTab.setTabProperty(propertyName, propertyValue);
            	}          	     	
            	else if (engineName.equalsIgnoreCase(MYSQL)) {
                    m_MYSQLLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(NEOVIEW)) {
                    m_NEOVIEWLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(NETEZZA)) {
                    m_NETEZZALibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(ASTER)) {
                    m_ASTERLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(SYBASEIQ)) {
                    m_SYBASEIQLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(GREENPLUM)) {
                    m_GREENPLUMLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(FEDERATIONSERVER)) {
                    m_FEDERATIONSERVERLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(POSTGRES)) {
                    m_POSTGRESLibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(SAPHANA)) {
                    m_SAPHANALibTab.setTabProperty(propertyName, propertyValue);
            	}   
            	else if (engineName.toUpperCase().startsWith(VERTICA)) {
                    m_VERTICALibTab.setTabProperty(propertyName, propertyValue);
            	}   
                // An unmatched engine code in case 1 or 2 leaves every tab unchanged, and
                // constants other than 1, 2 and 4 do nothing at all.
                break;
            case 4: // finish tab
                // Goes to the single finish tab whatever the engine; it is the same tab that the
                // table tabs lead to in getTransitions.
                m_finishTab.setTabProperty(propertyName, propertyValue);
                break;
                
            case 2: // table selection tab
    			// All table tab fields are assigned together by createTablesTab, so once it has
    			// run, any matching branch below has a tab to receive the property, whichever
    			// engine is selected.
    			if (engineName.startsWith(ODBC)) {
                    m_ODBCTablesTab.setTabProperty(propertyName, propertyValue);
            	}
              else if (engineName.startsWith(OLEDB)) {
                    m_OLEDBTablesTab.setTabProperty(propertyName, propertyValue);
    		    }
    			else if (engineName.equalsIgnoreCase(DB2OS390)) {
    				m_DB2OS390TablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(DB2UNXPC)) {
    				m_DB2UNXPCTablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(SQLSVR)) {
    				m_SQLSVRTablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(SYBASE)) {
    				m_SYBASETablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(TERADATA)) {
    				m_TERADATATablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase("ACCESS")) {
    				m_ACCESSTablesTab.setTabProperty(propertyName, propertyValue);
    			}	
    			else if (engineName.equalsIgnoreCase(SASSPDS)) {
    				m_SASSPDSTablesTab.setTabProperty(propertyName, propertyValue);
    			}					
    			else if (engineName.equalsIgnoreCase(EXCEL)) {
    				m_EXCELTablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(INFORMIX)) {
    				m_INFORMIXTablesTab.setTabProperty(propertyName, propertyValue);
    			}
    			else if (engineName.equalsIgnoreCase(MYSQL)) {
    				m_MYSQLTablesTab.setTabProperty(propertyName, propertyValue);
    			}
            else if (engineName.toUpperCase().startsWith(NEOVIEW)) {
                m_NEOVIEWTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(NETEZZA)) {
                m_NETEZZATablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(ASTER)) {
                m_ASTERTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(SYBASEIQ)) {
                m_SYBASEIQTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(GREENPLUM)) {
                m_GREENPLUMTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(FEDERATIONSERVER)) {
                m_FEDERATIONSERVERTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(POSTGRES)) {
                m_POSTGRESTablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(SAPHANA)) {
                m_SAPHANATablesTab.setTabProperty(propertyName, propertyValue);
            }
            else if (engineName.toUpperCase().startsWith(VERTICA)) {
                m_VERTICATablesTab.setTabProperty(propertyName, propertyValue);
            }
                break;
        }
    }  
    
}
