package com.ralnoro.wadmin.visuals;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.wadmin.plugins.SourceDesignerInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Source designer plugin for libraries of the SAS (BASE) engine, and the base of the other
 * importers. It adds three tabs to the register-tables wizard: the library connection tab, the
 * tables tab and the finish tab, and the transitions between them. Subclasses set their own tab
 * ids, transitions, name and icon in initPlugin and override createLibraryTab and
 * createTablesTab; every importer ends on the finish tab "SASImportertab4".
 */
public class SASImporter implements SourceDesignerInterface, PluginInterface {

    private static WAdminResource bundle = WAdminResource.getBundle(SASImporter.class);

    // Plugin variables
    protected WAWizardDialog m_wizardDialog;
    protected WATransitionWizardModel m_wizardModel;
    protected String m_name;
    protected ImageIcon m_icon;
    protected String m_tooltip;
    /**
     * The category stays empty for this importer. Subclasses set it in initPlugin.
     */
    protected String m_category = "";

    /** The engine the wizard works on; the importers that serve several engines update it. */
    protected String m_strEngine = "SAS";

    // Tab ids, as passed to addTab and used in the transitions
    protected String m_LIBRARY_TAB;
    protected String m_TABLES_TAB;
    protected String[][] m_transitionList;

    // Tabs
    protected DBMSLibraryConnectWizardTab m_libraryTab;
    protected DefineTablesWizardTab m_tablesTab;
    protected WizardFinishTab m_finishTab;

    /** When set, the library is given (from an existing library) instead of chosen by engine. */
    protected boolean m_useEngineType;
    /**
     * This is set by initializeWizard once the transitions are in the model.
     */
    protected boolean m_transitionsAdded;

    /**
     * The plugin is initialized on construction, so that its name, tab ids and, for importers with
     * several nodes, its lists are ready for the source designer tree.
     */
    public SASImporter() {
        // Overrides run here, before a subclass's field initializers. A subclass field with an
        // initializer would overwrite what initPlugin set.
        initPlugin();
    }

    public void initPlugin() {
        m_LIBRARY_TAB = "SASImportertab1";
        m_TABLES_TAB = "SASImportertab2";

        String[][] standardTransitionList =
                {
                {m_LIBRARY_TAB, "NEXT", m_TABLES_TAB},
                {m_TABLES_TAB, "NEXT", "SASImportertab4"}
        };
        m_transitionList = standardTransitionList;

        m_name = bundle.getString("SASImporter.pluginname.notrans");
        m_icon = bundle.getImageIcon("SASImporter.image");
        m_tooltip = bundle.getString("SASImporter.ToolTip.txt");
    }

    public void dispose() {
        // Only the dialog and model references are dropped. The tabs are kept.
        m_wizardDialog = null;
        m_wizardModel = null;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getDescription() {
        return bundle.getString("SASImporter.description.txt");
    }

    public Icon getIcon() {
        return m_icon;
    }

    public String getToolTip() {
        return m_tooltip;
    }

    public String getCategory() {
        return m_category;
    }

    /**
     * The base SAS engines (BASE, V7, V8, V9) reach here renamed to "SAS".
     */
    public boolean isEngineSupported(String engineName) {
        return engineName != null && engineName.equalsIgnoreCase("SAS");
    }

    public void setUseEngineType(boolean useEngineType) {
        m_useEngineType = useEngineType;
    }

    public boolean isUsingEngineType() {
        return m_useEngineType;
    }

    /**
     * Adds the library, tables and finish tabs, then the transitions, which name those tabs.
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel) {
        m_wizardDialog = wizardDialog;
        m_wizardModel = wizardModel;

        // The tabs are created in wizard order before the transitions, which refer to them by id.
        createLibraryTab();
        createTablesTab();
        createFinishTab();
        m_wizardModel.addTransitions(getTransitions());
        setTransitionsAdded(true);
        return true;
    }

    public boolean getTransitionsAdded() {
        return m_transitionsAdded;
    }

    public void setTransitionsAdded(boolean transitionsAdded) {
        m_transitionsAdded = transitionsAdded;
    }

    public String getInitialTabName() {
        return m_LIBRARY_TAB;
    }

    public String[][] getTransitions() {
        // The array itself is returned, so changing it changes this importer's transitions.
        return m_transitionList;
    }

    /**
     * Tab constants 1, 2 and 4 are the library, tables and finish tabs; others are ignored, as are
     * tabs not created yet.
     */
    public void setTabProperty(int tabConstant, String propertyName, Object propertyValue) {
        switch (tabConstant) {
            case 1:
                if (m_libraryTab != null) {
                    m_libraryTab.setTabProperty(propertyName, propertyValue);
                }
                break;
            case 2:
                if (m_tablesTab != null) {
                    m_tablesTab.setTabProperty(propertyName, propertyValue);
                }
                break;
            case 4:
                if (m_finishTab != null) {
                    m_finishTab.setTabProperty(propertyName, propertyValue);
                }
                break;
            default:
                break;
        }
    }

    protected void createLibraryTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.ConnectInfo.image");
        m_libraryTab = new DBMSLibraryConnectWizardTab("SAS",
                bundle.getString("SASConnectWizardTab.Description.txt"));
        m_libraryTab.setHelpTopic("sas_win");
        m_wizardDialog.addTab(bundle.getString("SASConnectWizardTab.Title.txt"), m_LIBRARY_TAB,
                m_libraryTab, "wa_source_connectInfo.gif", image, false);
    }

    /**
     * The tables of SAS engine libraries are read through the SAS dictionary, so the SAS tables
     * tab is used; importers of other sources override this.
     */
    protected void createTablesTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.SelectTable.image");
        m_tablesTab = new DefineTablesWizardSASTab();
        // The engine is read when the tab is made. A later change to m_strEngine does not reach
        // this tab.
        m_tablesTab.setEngine(m_strEngine);
        m_wizardDialog.addTab(bundle.getString("DefineTablesWizardTab.Title.txt"), m_TABLES_TAB,
                m_tablesTab, "gen_select_table.gif", image, false);
    }

    protected void createFinishTab() {
        ImageIcon image = bundle.getImageIcon("SourceDesigner.FinishTab.image");
        m_finishTab = new WizardFinishTab(bundle.getString("SourceDesigner.finishtabtitle.txt"));
        // The finish tab id is fixed, so the transitions of every importer can end on it.
        m_wizardDialog.addTab(bundle.getString("FinishTab.Title.txt"), "SASImportertab4", m_finishTab,
                "gen_summary.gif", image, true);
    }
}
