/*
 * Adapts the SAS importer plug-in to SPDE libraries. initPlugin renames the library and tables
 * tabs, sets the wizard transitions, and loads the name, icon and tooltip from the bundle.
 * createLibraryTab registers an SPDE connect tab under the library tab's key. Only the engine name
 * SPDE, in any letter case, is accepted.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

public class SPDEImporter extends SASImporter {
	
    private static WAdminResource bundle = WAdminResource.getBundle(SPDEImporter.class);

	public void initPlugin()   {
			// The tab keys are set before standardTransitionList is built, because its initializer
			// copies the fields' current values; assigning them afterwards would leave the rows
			// with the old keys.
			m_LIBRARY_TAB = "SPDEImportertab1";
			m_TABLES_TAB = "SPDEImportertab2";
			// Each row reads from-tab, action, to-tab: NEXT leads from the library tab to the
			// tables tab, then from the tables tab to SASImportertab4.
			String[][] standardTransitionList =
				{
					{m_LIBRARY_TAB,"NEXT",m_TABLES_TAB},
					{m_TABLES_TAB,"NEXT","SASImportertab4"}
				};

			m_transitionList =  standardTransitionList;
			m_name = bundle.getString("SPDEImporter.pluginname.notrans");
			m_icon = bundle.getImageIcon("SPDEImporter.SPDE.image");
			m_tooltip = bundle.getString("SPDEImporter.ToolTip.txt");
	} ;

    public String getDescription(){
    	return bundle.getString("SPDEImporter.description.txt");
 	}

	 // return true if this connector type is supported
	 public boolean isEngineSupported(String engineName) {
	 	if ( engineName.equalsIgnoreCase("SPDE") )
			return true;
		else
			return false;
	}

	// SPDE specific library tab impl
	protected void createLibraryTab() {
	   ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
    	  m_libraryTab = new DBMSLibraryConnectWizardTab( "SPDE", bundle.getString("SPDEConnectWizardTab.Description.txt"));
          m_libraryTab.setHelpTopic("spde_win");
    	  m_wizardDialog.addTab(bundle.getString("SPDEConnectWizardTab.Title.txt"), 
    	      m_LIBRARY_TAB, 
    	      	m_libraryTab, "wa_source_connectInfo.gif",image,false);
		}


} // class
