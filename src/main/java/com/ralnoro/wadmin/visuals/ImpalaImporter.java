/*
 * Sets up the source designer wizard for SASIOIMP libraries. initPlugin fills the tab ids, the
 * page transitions and the tree node's name, icon, tooltip and folder. createLibraryTab and
 * createTablesTab then add the connection page and the table selection page to the wizard dialog
 * under those ids. initPlugin must therefore run before either create method, since both register
 * their pages under the ids it sets.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of Impala (engine SASIOIMP) libraries.
 */
public class ImpalaImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(ImpalaImporter.class);

    public void initPlugin() {
        m_LIBRARY_TAB = "ImpalaImportertab1";
        m_TABLES_TAB = "ImpalaImportertab2";

        // Each row reads from-tab, action, to-tab, so NEXT leads from the library page to the
        // tables page, and from there to "SASImportertab4".
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("ImpalaImporter.Name.Impala.txt");
        m_icon = bundle.getImageIcon("ImpalaImporter.image");
        m_tooltip = bundle.getString("ImpalaImporter.ToolTip.txt");
        m_category = bundle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
    }

    public String getDescription() {
        return bundle.getString("ImpalaImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SASIOIMP");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine string here and in setEngine below is the same one isEngineSupported accepts.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASIOIMP",
                bundle.getString("ImpalaConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("impala_win");
        // The page is registered under m_LIBRARY_TAB, the id the transition list uses to reach it.
        m_wizardDialog.addTab(bundle.getString("ImpalaConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASIOIMP");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
