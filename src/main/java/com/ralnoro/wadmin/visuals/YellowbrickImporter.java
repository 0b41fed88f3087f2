/*
 * Registers an importer wizard plugin for Yellowbrick database sources that offers a single
 * selectable node. initPlugin sets the tab ids and their NEXT order, the plugin name, icon and
 * tooltip. It then fills four one-entry lists that line up by index. createLibraryTab adds a
 * connection tab bound to the SASIOYLB engine. updateEngineName stores the engine string for the
 * chosen node as ENGINETYPE wizard data, and isEngineSupported accepts only SASIOYLB, ignoring
 * case.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import javax.swing.ImageIcon;

public class YellowbrickImporter extends SASImporter implements MultipleNodeInterface {
    private static final WAdminResource bundle = WAdminResource.getBundle(YellowbrickImporter.class);

    /**
     * These are parallel one-entry lists. Any node added later must be added at the same index in
     * all four.
     */
    private java.util.ArrayList m_NameList;
    private java.util.ArrayList m_ToolTipList;
    private java.util.ArrayList m_DescriptionsList;
    private java.util.ArrayList m_ImageIconList;

    /**
     * The node lists stay null until their build methods run here, so the getters return null
     * before initPlugin.
     */
    public void initPlugin() {

        m_LIBRARY_TAB = "YellowbrickImportertab1";
        m_TABLES_TAB = "YellowbrickImportertab2";

    // The library tab leads on NEXT to the tables tab, which leads on NEXT to SASImportertab4.
    String[][] standardTransitionList = {
            { m_LIBRARY_TAB, "NEXT", m_TABLES_TAB }, { m_TABLES_TAB, "NEXT", "SASImportertab4" }
    };
    
        m_transitionList = standardTransitionList;
    
        m_name = bundle.getString("YellowbrickImporter.pluginname.txt");
        // The same image key serves as the plugin icon and as the single node icon in
        // buildIconList.
        m_icon = bundle.getImageIcon("DBMSImporter.YELLOWBRICK.image"); 
        m_tooltip = bundle.getString("YellowbrickImporter.ToolTip.txt");

        buildNameList();
        buildTooltipList();
        buildIconList();
        buildDescriptionList();
    }   
    
    public void buildDescriptionList() {
        m_DescriptionsList = new java.util.ArrayList();
        m_DescriptionsList.add(bundle.getString("YellowbrickImporter.description.Yellowbrick.notrans"));    
    }
    public void buildIconList() {
        m_ImageIconList = new java.util.ArrayList();
        m_ImageIconList.add(bundle.getImageIcon("DBMSImporter.YELLOWBRICK.image"));
    }
    public void buildNameList() {
        m_NameList = new java.util.ArrayList();
        // The node name is the folder name, a dot, then the node text. The same folder text is
        // what getCategory returns.
        String folderName =  bundle.getString("YellowbrickImporter.FolderName.DatabaseSources.txt") + ".";
        m_NameList.add(folderName + bundle.getString("YellowbrickImporter.Name.Yellowbrick.txt"));
    }
    public void buildTooltipList() {
        m_ToolTipList = new java.util.ArrayList();
        m_ToolTipList.add(bundle.getString("YellowbrickImporter.ToolTip.Yellowbrick.txt"));    
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        // The engine id SASIOYLB is passed to the tab constructor and also set as the engine type.
        // It is the only name isEngineSupported accepts.
        m_libraryTab =
                new DBMSLibraryConnectWizardTab("SASIOYLB", bundle
                        .getString("YellowbrickConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("yellowbrick_win");
        m_libraryTab.setEngineType("SASIOYLB");
        m_wizardDialog.addTab(bundle.getString("YellowbrickConnectWizardTab.Title.txt"), m_LIBRARY_TAB, m_libraryTab,
                "wa_source_connectInfo.gif", image, false);
    }
    public String getDescription() {
        return bundle.getString("YellowbrickImporter.description.txt");
    }

    public String getCategory() {
        return bundle.getString("YellowbrickImporter.FolderName.DatabaseSources.txt");        
    }
    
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
    /**
     * The match ignores case, so sasioylb is accepted too.
     */
    public boolean isEngineSupported(String engineName) {
        if(engineName.equalsIgnoreCase("SASIOYLB")) {
            return true;
        }
        return false;
    }
    /**
     * The selected node is compared, ignoring case, with the bare node name, which has no folder
     * prefix. If it does not match, m_strEngine keeps its earlier value, and that value is still
     * written as ENGINETYPE.
     */
    public void updateEngineName(WAWizardDialog wizardDialog) {
        String nodeName = (String)wizardDialog.getWizardData("SELECTEDNODE");
        if(nodeName.equalsIgnoreCase(bundle.getString("YellowbrickImporter.Name.Yellowbrick.txt"))) {
            m_strEngine = bundle.getString("YellowbrickImporter.description.Yellowbrick.notrans");
        }
        wizardDialog.addWizardData("ENGINETYPE", m_strEngine);
    }
}
