/*
 * Registers an importer wizard plugin for the XMLV2 engine that offers two selectable nodes under
 * one folder. initPlugin sets the wizard tab ids and their NEXT order, and the plugin's own name,
 * icon and tooltip. It then fills four lists whose entries line up by index, one entry per node.
 * During the wizard, createLibraryTab adds the connection tab. updateEngineName turns the chosen
 * node into an engine string and stores it as ENGINETYPE wizard data.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import javax.swing.ImageIcon;

public class XMLV2Importer extends SASImporter implements MultipleNodeInterface {
    private static WAdminResource bundle=
        WAdminResource.getBundle(XMLV2Importer.class);

    /**
     * These four are parallel lists. Index 0 is the XMLV2ALL node and index 1 the XMLV2XMLMAP
     * node, so all four must keep the same length and order.
     */
    private java.util.ArrayList m_XMLNameList;
    private java.util.ArrayList m_ToolTipList;
    private java.util.ArrayList m_DescriptionsList;
    private java.util.ArrayList m_ImageIconList;

    /**
     * The four node lists are built only when their build methods run. Until then each getter
     * below returns null.
     */
    public void initPlugin() {

        m_LIBRARY_TAB = "XMLV2Importertab1";
        m_TABLES_TAB = "XMLV2Importertab2";

    // Each row names a tab, the NEXT action and the tab it leads to: the library tab leads to the
    // tables tab, which leads to SASImportertab4.
    String[][] standardTransitionList = {
            { m_LIBRARY_TAB, "NEXT", m_TABLES_TAB }, { m_TABLES_TAB, "NEXT", "SASImportertab4" }
    };
    
        m_transitionList = standardTransitionList;
    
        m_name = bundle.getString("XMLImporter.pluginname.txt");
        m_icon = bundle.getImageIcon("XMLImporter.image"); 
        m_tooltip = bundle.getString("XMLImporter.ToolTip.txt");

        buildNameList();
        buildTooltipList();
        buildIconList();
        buildDescriptionList();
    }   

    public void buildDescriptionList() {
        m_DescriptionsList = new java.util.ArrayList();
        m_DescriptionsList.add(bundle.getString("XMLImporter.description.XMLV2ALL.notrans"));
        m_DescriptionsList.add(bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans"));
    }
    
    private void buildIconList() {
        m_ImageIconList = new java.util.ArrayList();
        // Both nodes share one image. It is added once per node so this list has the same length
        // as the two names.
        for (int j = 0; j < 2; j++) {
            m_ImageIconList.add(bundle.getImageIcon("XMLImporter.image"));
        }
    }

    public void buildTooltipList() {
        m_ToolTipList = new java.util.ArrayList();
        m_ToolTipList.add(bundle.getString("XMLImporter.ToolTip.XMLV2ALL.txt"));
        m_ToolTipList.add(bundle.getString("XMLImporter.ToolTip.XMLV2XMLMAP.txt"));
    }

    private void buildNameList() {
        m_XMLNameList = new java.util.ArrayList();
        // Each node name is prefixed with the folder name and a dot. For example, folder text F
        // and node text N give F.N.
        String folderName =  bundle.getString("XMLImporter.FolderName.DatabaseSources.txt") + ".";
        
        m_XMLNameList.add(folderName + bundle.getString("XMLImporter.Name.XMLV2ALL.txt"));
        m_XMLNameList.add(folderName + bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt"));
    }

    public java.util.ArrayList getDescriptions() {
        return m_DescriptionsList;
    }   
    
    public java.util.ArrayList getIcons() {
        return m_ImageIconList;
    }

    public java.util.ArrayList getNames() {
        return m_XMLNameList;
    }

    public java.util.ArrayList getToolTips() {
        return m_ToolTipList;
    }

    public String getDescription() {
        return bundle.getString("XMLImporter.description.txt");
    }
    
    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        m_libraryTab = new DBMSLibraryConnectWizardTab("XMLV2", bundle
                .getString("XMLV2ConnectWizardTab.Description.txt"));
        // Sets the help topic opened from this connection tab.
        m_libraryTab.setHelpTopic("xmlv2_win");
        m_wizardDialog.addTab(bundle.getString("XMLV2ConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    /**
     * Compares the selected node, ignoring case, with the bare node names, which carry no folder
     * prefix. If neither name matches, m_strEngine keeps whatever value it already held, and that
     * value is still written as ENGINETYPE.
     */
    public void updateEngineName(WAWizardDialog wizardDialog) {
        String nodeName = (String)wizardDialog.getWizardData("SELECTEDNODE");
        if(nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLV2ALL.txt"))) {
            m_strEngine = bundle.getString("XMLImporter.description.XMLV2ALL.notrans");
        }
        else if (nodeName.equalsIgnoreCase(bundle.getString("XMLImporter.Name.XMLV2XMLMAP.txt"))) {
            m_strEngine = bundle.getString("XMLImporter.description.XMLV2XMLMAP.notrans");
        }
        wizardDialog.addWizardData("ENGINETYPE", m_strEngine);
    }
    
    /**
     * This is a case-sensitive prefix test, so any engine name that begins with XMLV2 is accepted.
     */
    public boolean isEngineSupported(String engineName) {
        if (engineName.startsWith("XMLV2")) {
            return true;
        }
        return false;
    }
}
