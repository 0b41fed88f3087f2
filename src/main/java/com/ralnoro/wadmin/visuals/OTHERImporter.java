package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of generic libraries of any other engine (engine type OTHER).
 */
public class OTHERImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(OTHERImporter.class);

    /**
     * Same wizard shape as MongoDBImporter, except that no m_category is assigned here.
     */
    public void initPlugin() {
        m_LIBRARY_TAB = "OTHERImportertab1";
        m_TABLES_TAB = "OTHERImportertab2";

        // Library page, then tables page, then the SASImportertab4 page. The tab names set above
        // must be in place before this table is built.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("OTHERImporter.pluginname.notrans");
        m_icon = bundle.getImageIcon("OTHERImporter.image");
        m_tooltip = bundle.getString("OTHERImporter.ToolTip.txt");
    }

    public String getDescription() {
        return bundle.getString("OTHERImporter.description.txt");
    }

    /**
     * Generic libraries are matched by their prototype, not by an engine name, so only the OTHER
     * type that the source designer gives them is accepted here.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("OTHER");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The OTHER string here, in createTablesTab and in isEngineSupported must agree; change
        // them together.
        m_libraryTab = new DBMSLibraryConnectWizardTab("OTHER",
                bundle.getString("OTHERConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("other_win");
        m_wizardDialog.addTab(bundle.getString("OTHERConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("OTHER");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
