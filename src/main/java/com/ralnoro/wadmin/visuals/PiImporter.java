/*
 * Sets up the source designer plugin for SASIOPI libraries on top of SASImporter's wizard flow.
 * The SASImporter constructor calls initPlugin, which here sets this importer's tab ids,
 * transitions, name, icon and category. Later, initializeWizard calls the overridden
 * createLibraryTab and createTablesTab, then adds the inherited finish tab and the transitions.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of PI System (engine SASIOPI) libraries.
 */
public class PiImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(PiImporter.class);

    /**
     * Runs from the SASImporter constructor before any instance initializers of this class, so it
     * may rely only on static members such as the bundle.
     */
    public void initPlugin() {
        // These ids are used both when adding the tabs and in the transition list below, so the
        // two must name the same tabs.
        m_LIBRARY_TAB = "PiImportertab1";
        m_TABLES_TAB = "PiImportertab2";

        // Library tab goes to the tables tab, and that goes to "SASImportertab4", the finish tab
        // that SASImporter.createFinishTab adds.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("PiImporter.Name.PI.txt");
        m_icon = bundle.getImageIcon("PiImporter.image");
        m_tooltip = bundle.getString("PiImporter.ToolTip.txt");
        m_category = bundle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
    }

    public String getDescription() {
        return bundle.getString("PiImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SASIOPI");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The connect tab gets the same engine name that isEngineSupported accepts.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASIOPI",
                bundle.getString("PiConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("pi_win");
        m_wizardDialog.addTab(bundle.getString("PiConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        // A plain DefineTablesWizardTab replaces the SAS dictionary tab of the base class, so its
        // engine is set here explicitly.
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASIOPI");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
