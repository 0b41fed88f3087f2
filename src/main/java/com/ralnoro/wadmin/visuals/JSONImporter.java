/*
 * Sets up the source designer wizard for JSON libraries in the same way as the other importers:
 * initPlugin sets the tab ids, transitions and node details, and the create methods add the
 * connection and table pages. Through MultipleNodeInterface it also exposes four parallel lists of
 * names, tooltips, icons and descriptions, where index 0 of each describes the one node. The lists
 * are built only by initPlugin, so each getter returns null before it has run. isEngineSupported
 * accepts the engine name or the node's description text.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import javax.swing.ImageIcon;

/**
 * Source designer plugin for libraries of the JSON engine, shown as one node under the database
 * sources folder.
 */
public class JSONImporter extends SASImporter implements MultipleNodeInterface {
    private static WAdminResource bundle =
        WAdminResource.getBundle(JSONImporter.class);

    private java.util.ArrayList m_NameList;
    private java.util.ArrayList m_ToolTipList;
    private java.util.ArrayList m_DescriptionsList;
    private java.util.ArrayList m_ImageIconList;

    public void initPlugin() {

        m_LIBRARY_TAB = "JSONImportertab1";
        m_TABLES_TAB = "JSONImportertab2";

        String[][] standardTransitionList = {
            { m_LIBRARY_TAB, "NEXT", m_TABLES_TAB }, { m_TABLES_TAB, "NEXT", "SASImportertab4" }
        };

        m_transitionList = standardTransitionList;

        m_name = bundle.getString("JSONImporter.pluginname.txt");
        m_icon = bundle.getImageIcon("JSONImporter.image");
        m_tooltip = bundle.getString("JSONImporter.ToolTip.txt");

        // One entry per list, for the one JSON node.
        buildNameList();
        buildTooltipList();
        buildIconList();
        buildDescriptionList();
    }

    public void buildDescriptionList() {
        m_DescriptionsList = new java.util.ArrayList();
        // This same bundle string is also accepted as an engine name by isEngineSupported.
        m_DescriptionsList.add(bundle.getString("JSONImporter.description.JSON.notrans"));
    }

    public void buildIconList() {
        m_ImageIconList = new java.util.ArrayList();
        m_ImageIconList.add(bundle.getImageIcon("JSONImporter.image"));
    }

    public void buildTooltipList() {
        m_ToolTipList = new java.util.ArrayList();
        m_ToolTipList.add(bundle.getString("JSONImporter.ToolTip.JSON.txt"));
    }

    public void buildNameList() {
        m_NameList = new java.util.ArrayList();
        // The node name is a dotted path: folder text F and name text N give "F.N".
        String folderName = bundle.getString("JSONImporter.FolderName.DatabaseSources.txt") + ".";
        m_NameList.add(folderName + bundle.getString("JSONImporter.Name.JSON.txt"));
    }

    /**
     * The getters hand out the plugin's own lists, so a caller that changes one changes what later
     * callers see.
     */
    public java.util.ArrayList getDescriptions() {
        return m_DescriptionsList;
    }

    public java.util.ArrayList getIcons() {
        return m_ImageIconList;
    }

    public java.util.ArrayList getNames() {
        return m_NameList;
    }

    public java.util.ArrayList getToolTips() {
        return m_ToolTipList;
    }

    public String getDescription() {
        return bundle.getString("JSONImporter.description.txt");
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // "JSON" here matches the engine set on the tables page and the name isEngineSupported
        // checks.
        m_libraryTab = new DBMSLibraryConnectWizardTab("JSON", bundle
                .getString("JSONConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("json_win");
        m_wizardDialog.addTab(bundle.getString("JSONConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("JSON");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }

    public boolean isEngineSupported(String engineName) {
        // A null name is rejected. Otherwise either "JSON" or the description text matches,
        // ignoring case, and the bundle string is looked up again on each call.
        return engineName != null && (engineName.equalsIgnoreCase("JSON")
            || engineName.equalsIgnoreCase(bundle.getString("JSONImporter.description.JSON.notrans")));
    }
}
