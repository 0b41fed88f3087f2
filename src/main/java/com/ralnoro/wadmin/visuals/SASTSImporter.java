/*
 * Configures the SAS import wizard for the SASTS engine: a connection tab, then a table selection
 * tab, then the shared SASImportertab4. Its texts and images come from this class's bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.ImageIcon;

public class SASTSImporter extends SASImporter {
    private static WAdminResource bundle = WAdminResource.getBundle(SASTSImporter.class);

    public SASTSImporter() {}

    public void initPlugin() {
        m_LIBRARY_TAB = "SASTSImportertab1";
        m_TABLES_TAB = "SASTSImportertab2";

        // NEXT moves from the library tab to the tables tab, and from the tables tab to
        // SASImportertab4.
        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };

        m_transitionList = standardTransitionList;

        m_name = bundle.getString("SASTSImporter.pluginname.notrans");
        m_icon = bundle.getImageIcon("SASTSImporter.image");

        m_tooltip = bundle.getString("SASTSImporter.ToolTip.txt");
        m_category = "";
    }

    public String getDescription() {
        return bundle.getString("SASTSImporter.description.txt");
    }

    /**
     * Accepts only the engine name SASTS, ignoring case.
     */
    public boolean isEngineSupported(String engineName) {
        if (engineName.equalsIgnoreCase("SASTS")) {
            return true;
        }
        return false;
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");

        // Builds the connection tab from the generic DBMS connect tab for the SASTS engine.
        m_libraryTab = new DBMSLibraryConnectWizardTab("SASTS",
                bundle.getString("SASTSConnectWizardTab.Description.txt"));
        m_wizardDialog.addTab(bundle.getString("SASTSConnectWizardTab.Title.txt"),
                              m_LIBRARY_TAB, m_libraryTab, "wa_source_connectInfo.gif",
                              image, false);
    }

    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");

        // Limits the table selection tab to the SASTS engine.
        m_tablesTab = new DefineTablesWizardTab();
        m_tablesTab.setEngine("SASTS");
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"),
                              m_TABLES_TAB, m_tablesTab, "gen_select_table.gif", image, false);
    }

}
