/*
 * Sets up a source designer plug-in for Hadoop Hive. initPlugin fixes the ids of its two wizard
 * pages and the transitions between them, then reads its name, icon, tooltip and category from
 * resources. The two create methods build the connection page and the table page, both bound to
 * the HADOOP engine, and add them to the wizard dialog under those same ids. The ids must be set
 * before the pages are added under them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of Hadoop Hive (engine HADOOP) libraries.
 */
public class HiveImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(HiveImporter.class);

    public void initPlugin() {
        m_LIBRARY_TAB = "HiveImportertab1";
        m_TABLES_TAB = "HiveImportertab2";

        // Each row is from-page, action, to-page. NEXT leads from the library page to the tables
        // page, and from the tables page to the page with id SASImportertab4.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("HiveImporter.Name.Hive.txt");
        m_icon = bundle.getImageIcon("HiveImporter.image");
        m_tooltip = bundle.getString("HiveImporter.ToolTip.txt");
        m_category = bundle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
    }

    public String getDescription() {
        return bundle.getString("HiveImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("HADOOP");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine passed here matches the one accepted by isEngineSupported and the one given
        // to the table page.
        m_libraryTab = new DBMSLibraryConnectWizardTab("HADOOP",
                bundle.getString("HiveConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("hadoop_win");
        m_wizardDialog.addTab(bundle.getString("HiveConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("HADOOP");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
