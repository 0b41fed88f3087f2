package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import javax.swing.ImageIcon;

/**
 * Source designer plugin for libraries of the XML engine. It shows one node per XML type (all
 * documents, CDISC, Microsoft Access and Oracle); the chosen node gives the engine type.
 */
public class XMLImporter extends SASImporter implements MultipleNodeInterface {
    private static WAdminResource bundle =
        WAdminResource.getBundle(XMLImporter.class);

    /** The XML types, in the order of the nodes. */
    private static final String[] XML_TYPES = { "XMLALL", "XMLCDISC", "XMLACCESS", "XMLORACLE" };

    private java.util.ArrayList m_XMLNameList;
    private java.util.ArrayList m_ToolTipList;
    private java.util.ArrayList m_DescriptionsList;
    private java.util.ArrayList m_ImageIconList;

    public void initPlugin() {

        m_LIBRARY_TAB = "XMLImportertab1";
        m_TABLES_TAB = "XMLImportertab2";

        // The array takes the tab names as they are now, so m_LIBRARY_TAB and m_TABLES_TAB must be
        // set above first. The flow is library tab, then tables tab, then the SASImportertab4 tab.
        String[][] standardTransitionList = {
            { m_LIBRARY_TAB, "NEXT", m_TABLES_TAB }, { m_TABLES_TAB, "NEXT", "SASImportertab4" }
        };

        m_transitionList = standardTransitionList;

        m_name = bundle.getString("XMLImporter.pluginname.txt");
        m_icon = bundle.getImageIcon("XMLImporter.image");
        m_tooltip = bundle.getString("XMLImporter.ToolTip.txt");

        // The four lists are parallel and indexed by node, in the order of XML_TYPES.
        buildNameList();
        buildTooltipList();
        buildIconList();
        buildDescriptionList();
    }

    /**
     * The keys follow "XMLImporter.description." + type + ".notrans", for example
     * "XMLImporter.description.XMLALL.notrans".
     */
    public void buildDescriptionList() {
        m_DescriptionsList = new java.util.ArrayList();
        for (int i = 0; i < XML_TYPES.length; i++) {
            m_DescriptionsList.add(bundle.getString("XMLImporter.description." + XML_TYPES[i] + ".notrans"));
        }
    }

    private void buildIconList() {
        m_ImageIconList = new java.util.ArrayList();
        // Every node shares one icon, added once per node to keep the lists the same length.
        for (int i = 0; i < XML_TYPES.length; i++) {
            m_ImageIconList.add(bundle.getImageIcon("XMLImporter.image"));
        }
    }

    public void buildTooltipList() {
        m_ToolTipList = new java.util.ArrayList();
        for (int i = 0; i < XML_TYPES.length; i++) {
            m_ToolTipList.add(bundle.getString("XMLImporter.ToolTip." + XML_TYPES[i] + ".txt"));
        }
    }

    /**
     * Each name is the folder name, a dot, then the type's name, such as "Folder" + "." + "Name".
     */
    private void buildNameList() {
        m_XMLNameList = new java.util.ArrayList();
        String folderName = bundle.getString("XMLImporter.FolderName.DatabaseSources.txt") + ".";
        for (int i = 0; i < XML_TYPES.length; i++) {
            m_XMLNameList.add(folderName + bundle.getString("XMLImporter.Name." + XML_TYPES[i] + ".txt"));
        }
    }

    /**
     * These getters return null until initPlugin has built the lists.
     */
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
        // The XMLV2 panel shows the libref, XML file and map of XML libraries too; the libraries
        // offered are those of the XML engine.
        m_libraryTab = new DBMSLibraryConnectWizardTab("XMLV2", bundle
                .getString("XMLConnectWizardTab.Description.txt"));
        // The engine is always "XML", whichever node was chosen.
        m_libraryTab.setEngineType("XML");
        m_libraryTab.setHelpTopic("xml_win");
        m_wizardDialog.addTab(bundle.getString("XMLConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    /**
     * Accepts the XML engine and its XML types. XMLV2 libraries are matched by XMLV2Importer, which
     * the engine designer asks first.
     */
    public boolean isEngineSupported(String engineName) {
        // A null engine name is never supported.
        return engineName != null && (engineName.startsWith("XML") || m_DescriptionsList.contains(engineName));
    }
}
