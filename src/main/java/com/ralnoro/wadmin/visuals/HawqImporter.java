/*
 * Sets up a source designer plug-in for HAWQ. initPlugin fixes the ids of its two wizard pages and
 * the transitions between them, then reads its name, icon, tooltip and category from resources.
 * The two create methods build the connection page and the table page, both bound to the SASIOHWQ
 * engine, and add them to the wizard dialog under those same ids. The ids must be set before the
 * pages are added under them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of HAWQ (engine SASIOHWQ) libraries.
 */
public class HawqImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(HawqImporter.class);

    public void initPlugin() {
        m_LIBRARY_TAB = "HawqImportertab1";
        m_TABLES_TAB = "HawqImportertab2";

        // Each row is from-page, action, to-page. NEXT leads from the library page to the tables
        // page, and from the tables page to the page with id SASImportertab4.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("HawqImporter.Name.HAWQ.txt");
        m_icon = bundle.getImageIcon("HawqImporter.image");
        m_tooltip = bundle.getString("HawqImporter.ToolTip.txt");
        m_category = bundle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
    }

    public String getDescription() {
        return bundle.getString("HawqImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SASIOHWQ");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine passed here matches the one accepted by isEngineSupported and the one given
        // to the table page.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASIOHWQ",
                bundle.getString("HawqConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("hawq_win");
        m_wizardDialog.addTab(bundle.getString("HawqConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASIOHWQ");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
