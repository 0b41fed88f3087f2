package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Wizard plugin for importing JDBC tables. It reuses the SAS importer with a library tab, a tables
 * tab and a finish tab.
 */
public class JDBCImporter extends SASImporter implements MultipleNodeInterface
{
    private static WAdminResource bundle = WAdminResource.getBundle(JDBCImporter.class);

    private ArrayList m_NameList, m_ToolTipList, m_DescriptionsList, m_ImageIconList;

    /**
     * Initialize instance variables
     */
    public void initPlugin()
    {
        super.initPlugin();

        m_LIBRARY_TAB = "SASImportertab1";
        m_TABLES_TAB = "SASImportertab2";

        // Transitions go library, then tables, then finish, each moved forward by "NEXT". The tab
        // IDs must match those passed to addTab.
        String[][] standardTransitionList =
        {
            {
                m_LIBRARY_TAB, "NEXT", m_TABLES_TAB
            },
            {
                m_TABLES_TAB, "NEXT", "SASImportertab4"
            }
        };

        m_transitionList = standardTransitionList;

        m_name = bundle.getString("JDBCImporter.pluginname.txt");
        m_tooltip = bundle.getString("JDBCImporter.ToolTip.txt");

    }


    /**
     * Initial properties are set and tabs are added to the wizard
     * @param wizardDialog Pointer to the wizard dialog.  Can be used to get utilities
     * @param wizardModel transition model from the wizard
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
    {
        m_wizardDialog = wizardDialog;
        m_wizardModel = wizardModel;

        createLibraryTab();
        createTablesTab();
        createFinishTab();
        // Transitions are added only after all three tabs exist, so every ID they name is already
        // registered.
        m_wizardModel.addTransitions(getTransitions());
        setTransitionsAdded(true);
        return true;
    }


    /**
     * return the category in the NewTree folder that this pulgin belongs to
     * @return the string representing the category.  null means none
     */
    public String getCategory()
    {
        return bundle.getString("JDBCImporter.FolderName.DatabaseSources.txt");
    }


    /**
     * a proxy that sets a property on a tab
     * @param tabConstant the identifying constant name of the the tab
     * @param propertyName the name of the property to set
     * @param propertyValue the value of the above property
     */
    public void setTabProperty(int tabConstant, String propertyName, Object propertyValue)
    {
        // Constants 1, 2 and 4 correspond to the tab IDs ending in those digits. Any other value
        // is ignored.
        switch (tabConstant)
        {
            case 1: // SASImportertab1
                m_libraryTab.setTabProperty(propertyName, propertyValue);
                break;
            case 2: // SASImportertab2
                m_tablesTab.setTabProperty(propertyName, propertyValue);
                break;
            case 4: // SASImportertab4
                m_finishTab.setTabProperty(propertyName, propertyValue);
                break;
            default:
                break;
        }
    }

	/**
	 * return an ArrayList of String descriptions of all the sub views
	 * @return an ArrayList of Strings.  null means no subviews
	 */
	public ArrayList getDescriptions()
	{
		return null;
	}

	/**
	 * return an ArrayList of icons of all the sub views
	 * @return an ArrayList of icons.  null means no subviews
	 */
	public ArrayList getIcons()
	{
		return null;
	}

	/**
	 * return an ArrayList of tooltips of all the sub views
	 * @return an ArrayList of Strings.  null means no subviews
	 */
	public ArrayList getToolTips()
	{
		return null;
	}

	/**
	 * return an ArrayList of String names of all the sub views
	 * @return an ArrayList of Strings.  null means no subviews
	 */
	public ArrayList getNames()
	{
		return null;
	}

	/**
	 * returns a string specifying the display name of the plugin
	 * @return a String specifying the name of the plugin, or null if no plugin name is specificied
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * sets the display name of the plugin, overriding whatever was in the properties
	 * @param name the new name of the plugin
	 */
	public void setName(String name)
	{
		m_name = name;
	}


    /**
     * This method is used within the NEW wizard template to determine if a given engine name is supported
     * by this plug in. The engine names should be in the "sas<engine name>" format and all lower case.
     * @param engineName name of the SAS data engine to check for this plug in.
     * @return true if the given name is supported, false if it is not supported or the engineName variable is
     * null.
     */
    public boolean isEngineSupported(String engineName)
    {
        if (engineName == null)
            return false;
        // The match ignores case, so "SASIOJDB" is also accepted.
        return engineName.equalsIgnoreCase("sasiojdb");
    }


    /**
     * This method determines wether or not to change the name of the engine in the 
     * wizard data.
     * 
     * @param wizardDialog The reference to this wizard dialog
     */
    public void updateEngineName(WAWizardDialog wizardDialog)
	{
        String nodeName = (String)wizardDialog.getWizardData("SELECTEDNODE");
		// A null selected node throws here. Any other node leaves the inherited engine value
		// unchanged before it is stored.
		if(nodeName.equalsIgnoreCase(bundle.getString("JDBCImporter.Name.JDBC.txt")))
		{
			m_strEngine = bundle.getString("JDBCImporter.description.JDBC.notrans");
		}
		wizardDialog.addWizardData("ENGINETYPE", m_strEngine);
	}


    /**
     * Adds the JDBC connection information tab to the wizard
     */
    protected void createLibraryTab()
    {

        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");

        // This connect tab is given "SASIOJDBC" but then set to engine type "SASIOJDB", the same
        // value the tables tab and isEngineSupported use.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASIOJDBC", bundle.getString("JDBCConnectWizardTab.Description.txt"));


        m_libraryTab.setEngineType("SASIOJDB");
        m_wizardDialog.addTab(bundle.getString("JDBCConnectWizardTab.Title.txt"),
                              m_LIBRARY_TAB,
                              m_libraryTab,
                              "wa_source_connectInfo.gif",
                              image,
                              false);
    }


    /**
     * Adds the table selection tab to the wizard
     */
    protected void createTablesTab()
    {

        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");

        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASIOJDB");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"),
                              m_TABLES_TAB,
                              m_tablesTab,
                              "gen_select_table.gif",
                              image,
                              false);

    }


  
}
