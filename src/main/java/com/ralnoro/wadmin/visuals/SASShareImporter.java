/*
 * Configures a two-tab source designer wizard for libraries whose engine is REMOTE. initPlugin
 * sets the tab keys, the transition table, the tree name, the icon and the tooltip. The create
 * methods then add a connection tab and a SAS/SHARE table selection tab under those keys. NEXT
 * from the table tab leads to the SASImportertab4 step.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

/**
 * Source designer plugin that registers the tables of SAS/SHARE (engine REMOTE) libraries.
 */
public class SASShareImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(SASShareImporter.class);

    public void initPlugin() {
        m_LIBRARY_TAB = "SASShareImportertab1";
        m_TABLES_TAB = "SASShareImportertab2";

        // Each row is from-tab, event, to-tab. The create methods add their tabs under the
        // m_LIBRARY_TAB and m_TABLES_TAB values set just above, so these rows match them only once
        // initPlugin has run.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        // The name is the node of the source designer tree, which maps it to the engine type.
        m_name = bundle.getString("SASShareImporter.pluginname.notrans");
        m_icon = bundle.getImageIcon("SASShareImporter.image");
        m_tooltip = bundle.getString("SASShareImporter.ToolTip.txt");
    }

    public String getDescription() {
        return bundle.getString("SASShareImporter.description.txt");
    }

    /**
     * Matches the engine name case-insensitively; a null name is not supported.
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("REMOTE");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The connection tab is built for the SASSHARE library type, while isEngineSupported
        // matches the engine name REMOTE.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASSHARE",
                bundle.getString("SASShareConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("sasshare_win");
        m_wizardDialog.addTab(bundle.getString("SASShareConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardSASShareTab();
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }
}
