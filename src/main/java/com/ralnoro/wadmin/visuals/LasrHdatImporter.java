/*
 * Plugs SASHDAT libraries into the source designer's wizard. initPlugin sets the two tab keys, the
 * NEXT transitions between them, and the name, icon and tooltip. createLibraryTab and
 * createTablesTab then add the connection page and the table-selection page to m_wizardDialog
 * under those keys. isEngineSupported decides which engine this plugin answers for.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of SASHDAT (engine SASHDAT) libraries.
 */
public class LasrHdatImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(LasrHdatImporter.class);

    public void initPlugin() {
        // These keys name the pages in both the transition list and the two addTab calls, so all
        // of them must stay in step.
        m_LIBRARY_TAB = "LasrHdatImportertab1";
        m_TABLES_TAB = "LasrHdatImportertab2";

        // Each row reads {from tab, action, to tab}: NEXT leads from the library page to the
        // tables page, and from there to "SASImportertab4".
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("LasrHdatImporter.Name.LasrHdat.txt");
        m_icon = bundle.getImageIcon("LasrHdatImporter.image");
        m_tooltip = bundle.getString("LasrHdatImporter.ToolTip.txt");
    }

    public String getDescription() {
        return bundle.getString("LasrHdatImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SASHDAT");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine name here, in setEngine and in isEngineSupported is the same "SASHDAT", so a
        // change must be made in all three.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASHDAT",
                bundle.getString("LasrHdatConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("sashdat_win");
        m_wizardDialog.addTab(bundle.getString("LasrHdatConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        // The tables page gets the same engine name as the library page.
        m_tablesTab.setEngine("SASHDAT");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
