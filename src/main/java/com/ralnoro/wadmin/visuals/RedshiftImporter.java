/*
 * Sets up the source designer plugin for SASIORST libraries, building on SASImporter. The base
 * constructor calls initPlugin to set this importer's own tab ids, transitions, name, icon and
 * category. When the wizard opens, initializeWizard adds the library and tables tabs from the
 * overrides below and then the shared finish tab.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of Amazon Redshift (engine SASIORST) libraries.
 */
public class RedshiftImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(RedshiftImporter.class);

    /**
     * Called during SASImporter construction, ahead of this class's instance initializers, so only
     * static state such as the bundle is ready.
     */
    public void initPlugin() {
        // The same ids name the tabs in addTab and in the transitions, so both must agree.
        m_LIBRARY_TAB = "RedshiftImportertab1";
        m_TABLES_TAB = "RedshiftImportertab2";

        // Library tab to tables tab, then tables tab to the common finish tab "SASImportertab4"
        // created by the base class.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("RedshiftImporter.Name.Redshift.txt");
        m_icon = bundle.getImageIcon("RedshiftImporter.image");
        m_tooltip = bundle.getString("RedshiftImporter.ToolTip.txt");
        m_category = bundle.getString("DBMSImporter.FolderName.DatabaseSources.txt");
    }

    public String getDescription() {
        return bundle.getString("RedshiftImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SASIORST");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // Uses the same engine name that isEngineSupported matches.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASIORST",
                bundle.getString("RedshiftConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("redshift_win");
        m_wizardDialog.addTab(bundle.getString("RedshiftConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        // Unlike the base class's SAS dictionary tab, this plain tables tab needs its engine set
        // here.
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASIORST");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
