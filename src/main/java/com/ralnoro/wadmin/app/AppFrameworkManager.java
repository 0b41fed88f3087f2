/*
 * Builds and manages the main window layout around the workspace desktop. restoreLayout places the
 * tree component beside the desktop through the split manager, then a quick-properties pane below
 * the trees and a tabbed information panel below the desktop that holds the runtime manager and
 * actions history tabs. Whether each part is shown is tracked in boolean fields that are read from
 * and written back to the application defaults file. The setters that call the split manager rely
 * on fields set by restoreLayout, and saveLayout resets that state again. String keys select
 * components for getComponent, setSelectedComponent and setVisible, and the findIn methods select
 * objects in the folders or transformations trees.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.run.RuntimeStatusPanel;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.wadmin.visuals.properties.PropertiesAdapter;
import com.ralnoro.wadmin.visuals.properties.PropertiesTable;
import com.ralnoro.wadmin.visuals.properties.WAQuickPropertiesPane;
import com.ralnoro.workspace.SplitManager;
import com.ralnoro.workspace.SplitManager.ComponentNotFoundException;
import com.ralnoro.workspace.SplitManager.IllegalAdditionException;
import com.ralnoro.workspace.SplitManager.IllegalDirectionException;
import com.ralnoro.workspace.SplitManager.IllegalOrientationException;
import com.ralnoro.workspace.SplitManager.ManagerNotEmptyException;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceTreeObject;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsMessagesPropertyTab;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsStatusBarUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.CheckoutsTree;
import com.ralnoro.workspace.visuals.tree.FoldersTree;
import com.ralnoro.workspace.visuals.tree.InventoryTree;
import com.ralnoro.workspace.visuals.tree.TransformationsTree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class AppFrameworkManager extends WsAbstractApplicationFrameworkManager
    {
    /**
     * Supplies the localized titles of the information tabs.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(AppFrameworkManager.class);

    /**
     * These keys are accepted by getComponent and setSelectedComponent; only QUICK_PROPERTIES,
     * RUNTIME_MANAGER and ACTIONS_HISTORY are accepted by setVisible.
     */
    public static final String FOLDERS = "Folders"; //$NON-NLS-1$
    public static final String INVENTORY = "Inventory"; //$NON-NLS-1$
    public static final String CHECKOUTS = "Checkouts"; //$NON-NLS-1$
    public static final String TRANSFORMATIONS = "Transformations"; //$NON-NLS-1$
    public static final String QUICK_PROPERTIES = "QuickProperties"; //$NON-NLS-1$
    public static final String RUNTIME_MANAGER = "RuntimeManager"; //$NON-NLS-1$
    public static final String ACTIONS_HISTORY = "ActionsHistory"; //$NON-NLS-1$

    private Workspace m_workspace;
    /**
     * Holds the persisted layout: the visibility flags and the sizes of the trees and the
     * information tabs.
     */
    private WorkspaceFile m_appDefaultsFile;

    /**
     * Set in restoreLayout; the visibility setters add and remove split panes through it, so they
     * need restoreLayout to have run first.
     */
    private SplitManager m_splitManager;
    private JComponent m_treeComponent;

    private PropertiesAdapter m_adpQuickProperties;
    private PropertiesTable m_tblQuickProperties;
    private JScrollPane m_spnQuickProperties;
    private WATitledPane m_tpnQuickProperties;
    private JTabbedPane m_pnlInformationTabs;
    private JComponent m_tabRuntimeManager;
    private JComponent m_tabActionsHistory;

    /**
     * Each flag records whether its part is in the layout now. The setters compare against it, so
     * a repeated call with the same value does nothing, except that the runtime manager setter
     * still reselects its tab.
     */
    private boolean m_bQuickPropertiesVisible;
    private boolean m_bInformationTabsVisible;
    private boolean m_bRuntimeManagerVisible;
    private boolean m_bActionsHistoryVisible;
    /**
     * True only between a restoreLayout that built the layout and the next saveLayout; it keeps
     * saveLayout from writing the defaults a second time.
     */
    private boolean m_bApplicationComponentsVisible;

    public AppFrameworkManager()
        {
        initialize();
        }

    /**
     * All components are created up front so they exist before restoreLayout places them; nothing
     * is added to the layout here.
     */
    private void initialize()
        {
        // init quick properties (and related components)
        m_tblQuickProperties = new PropertiesTable();
        m_tblQuickProperties.restoreSettings("QuickPropertiesTable"); //$NON-NLS-1$
        // The adapter fills the table from a selection provider and is connected only while quick
        // properties are shown.
        m_adpQuickProperties = new PropertiesAdapter(m_tblQuickProperties, false);
        m_spnQuickProperties = new JScrollPane(m_tblQuickProperties);
        m_tpnQuickProperties = new WAQuickPropertiesPane();
        m_tpnQuickProperties.setContents(m_spnQuickProperties);
        // A zero preferred size means the pane requests no space of its own; its share comes from
        // the divider position passed to the split manager.
        m_tpnQuickProperties.setPreferredSize(new Dimension(0, 0));

        // init information tabs
        m_pnlInformationTabs = new JTabbedPane();
        m_tabRuntimeManager = new RuntimeStatusPanel();
        // The actions history tab is the shared instance from WsMessagesPropertyTab rather than a
        // new component.
        m_tabActionsHistory = WsMessagesPropertyTab.getInstance();

        // init workspace defaults
        m_workspace = Workspace.getWorkspace();
        m_appDefaultsFile = m_workspace.getAppDefaultsFile();
        }

    public void findInFolders(SimpleObject obj)
        {
        // The single-object overloads wrap the object in a one-element array; without the flag the
        // folders tree is not brought to view.
        findInFolders(new SimpleObject[] {obj}, false);
        }

    @Override
    public void findInFolders(SimpleObject obj, boolean bFolderTreeVisible)
        {
        findInFolders(new SimpleObject[] {obj}, bFolderTreeVisible);
        }

    @Override
    public void findInFolders(SimpleObject[] aObjects)
        {
        findInFolders(aObjects, false);
        }

    public void findInFolders(SimpleObject[] aObjects, boolean bFolderTreeVisible)
        {
        // Objects are selected in the folders tree whether or not it is shown; bFolderTreeVisible
        // only decides whether it is made visible first.
        WAdminTreeObject to = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
        if (bFolderTreeVisible)
            to.setVisible("FoldersTree", true); //$NON-NLS-1$
        to.getFoldersTree().selectObjects(aObjects);
        }

    public void findInTransformations(SimpleObject[] aObjects)
        {
        WAdminTreeObject to = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
        // Unlike findInFolders, the transformations tree is always made visible before its objects
        // are selected.
        to.setVisible("TransformationsTree", true); //$NON-NLS-1$
        to.getTransformationsTree().selectObjects(aObjects);
        }

    @Override
    public void saveLayout()
        {
        // Returns at once unless restoreLayout built the layout, so a second call cannot overwrite
        // the stored values with the flags already reset to false.
        if (!m_bApplicationComponentsVisible)
            return;
        m_bApplicationComponentsVisible = false;

        // open the file, if necessary
        if (!m_appDefaultsFile.isOpen())
            {
            // When the defaults file has no name yet, it is opened from the workspace file path
            // instead.
            String strFileName = m_appDefaultsFile.getFileName();
            if (strFileName == null)
                strFileName = Workspace.getDataIntegrationStudioWorkspaceFilePath();
            m_appDefaultsFile.openExisting(strFileName);
            }

        // get the tree object
        WorkspaceTreeObject treeObject = m_workspace.getTreeObject();
        Component treeComponent = null;
        if (treeObject != null)
            {
            // The tree object saves its own state before its component's size is read; without a
            // tree object no tree sizes are stored.
            treeObject.saveState();
            treeComponent = treeObject.getTreeComponent();
            }

        // save the layout
        m_appDefaultsFile.setPropertyBoolean("AppFrameworkManager.QuickPropertiesVisible", //$NON-NLS-1$
                m_bQuickPropertiesVisible);
        m_appDefaultsFile.setPropertyBoolean("AppFrameworkManager.RuntimeManagerVisible", //$NON-NLS-1$
                m_bRuntimeManagerVisible);
        m_appDefaultsFile.setPropertyBoolean("AppFrameworkManager.ActionsHistoryVisible", //$NON-NLS-1$
                m_bActionsHistoryVisible);
        if (treeComponent != null)
            {
            // Tree width is always stored, but tree height only while quick properties are shown,
            // because only then does the trees' height follow the divider between trees and quick
            // properties.
            m_appDefaultsFile.setPropertyInt("AppFrameworkManager.TreesWidth", treeComponent //$NON-NLS-1$
                    .getWidth());
            if (m_bQuickPropertiesVisible)
                m_appDefaultsFile.setPropertyInt("AppFrameworkManager.TreesHeight", treeComponent //$NON-NLS-1$
                        .getHeight());
            }
        // The information tab height is stored only while the tabs are in the layout; hiding them
        // through setInformationTabsVisible stores it as well.
        if (m_bInformationTabsVisible)
            m_appDefaultsFile.setPropertyInt("AppFrameworkManager.InformationTabsHeight", //$NON-NLS-1$
                    m_pnlInformationTabs.getHeight());

        // save the file
        m_appDefaultsFile.saveExisting();

        // reset the visibility states
        m_bQuickPropertiesVisible = false;
        // All flags start again from false and the tabs are emptied, so the next restoreLayout
        // re-adds each part that the saved defaults mark as visible.
        m_bInformationTabsVisible = false;
        m_bRuntimeManagerVisible = false;
        m_bActionsHistoryVisible = false;

        // clear information tabs
        m_pnlInformationTabs.removeAll();
        }

    @Override
    public void restoreLayout()
        {
        // initialize fields
        m_splitManager = m_workspace.getSplitManager();
        // restoreLayout needs the workspace to have a tree object, whereas saveLayout checks for
        // its absence.
        m_treeComponent = (JComponent)m_workspace.getTreeObject().getTreeComponent();

        // The layout is built only into an empty split manager, so calling restoreLayout while the
        // layout is in place changes nothing.
        if (m_splitManager != null && m_splitManager.isEmpty())
            {
            // restore the status bar panels
            WsStatusBarUtilities.addAppserverPanel();
            WsStatusBarUtilities.addUserPanel();
            WsStatusBarUtilities.addServerPanel();

            // read from the saved defaults
            boolean bQuickPropertiesVisible = m_appDefaultsFile
                    .getPropertyBoolean("AppFrameworkManager.QuickPropertiesVisible", true); //$NON-NLS-1$
            // Each part defaults to visible when the defaults file has no entry, and the trees
            // default to 200 pixels wide.
            boolean bRuntimeManagerVisible = m_appDefaultsFile
                    .getPropertyBoolean("AppFrameworkManager.RuntimeManagerVisible", true); //$NON-NLS-1$
            boolean bActionsHistoryVisible = m_appDefaultsFile
                    .getPropertyBoolean("AppFrameworkManager.ActionsHistoryVisible", true); //$NON-NLS-1$
            int iTreesWidth = m_appDefaultsFile.getPropertyInt(
                    "AppFrameworkManager.TreesWidth", 200); //$NON-NLS-1$

            // adds tree component to the framework
            try
                {
                // The desktop goes into the split manager first; the tree component is then added
                // against it at the saved width.
                m_splitManager.add(m_workspace.getCustomDesktop());
                m_splitManager.add(1, m_treeComponent, m_workspace
                        .getCustomDesktop(), iTreesWidth, 0.0);
                // Quick properties are placed and the workspace validated before the information
                // tabs are added, because setInformationTabsVisible reads the desktop's laid-out
                // height to position its divider.
                setQuickPropertiesVisible(bQuickPropertiesVisible);
                m_workspace.validate();
                setRuntimeManagerVisible(bRuntimeManagerVisible);
                setActionsHistoryVisible(bActionsHistoryVisible);
                }
            catch (IllegalOrientationException e)
                {
                // A split-manager failure is printed, and the title and the built flag below are
                // still set.
                e.printStackTrace();
                }
            catch (IllegalAdditionException e)
                {
                e.printStackTrace();
                }
            catch (IllegalDirectionException e)
                {
                e.printStackTrace();
                }
            catch (ManagerNotEmptyException e)
                {
                e.printStackTrace();
                }
            catch (ComponentNotFoundException e)
                {
                e.printStackTrace();
                }

            // add the workspace name to the title
            String newTitle = m_workspace.getTitle() + " - " //$NON-NLS-1$
                    + m_workspace.getWorkspaceFile().getPropertyString("Name"); //$NON-NLS-1$
            m_workspace.setTitle(newTitle);

            m_bApplicationComponentsVisible = true;
            }
        }

    @Override
    public void setVisible(String sKey, boolean bVisible)
        {
        try
            {
            // Only these three keys are toggled; a tree key or an unknown key throws
            // IllegalArgumentException, while split-manager exceptions from the setters are
            // printed and swallowed.
            if (QUICK_PROPERTIES.equals(sKey))
                setQuickPropertiesVisible(bVisible);
            else if (RUNTIME_MANAGER.equals(sKey))
                setRuntimeManagerVisible(bVisible);
            else if (ACTIONS_HISTORY.equals(sKey))
                setActionsHistoryVisible(bVisible);
            else
                throw new IllegalArgumentException("the component " + sKey //$NON-NLS-1$
                        + " is not in the framework, or its visibility cannot be modified"); //$NON-NLS-1$
            }
        catch (IllegalOrientationException e)
            {
            e.printStackTrace();
            }
        catch (IllegalAdditionException e)
            {
            e.printStackTrace();
            }
        catch (IllegalDirectionException e)
            {
            e.printStackTrace();
            }
        catch (ManagerNotEmptyException e)
            {
            e.printStackTrace();
            }
        catch (ComponentNotFoundException e)
            {
            e.printStackTrace();
            }
        }

    public FoldersTree getFoldersTree()
        {
        // Each tree getter casts what getComponent returns for its key, so it depends on the tree
        // object returning that tree type.
        return (FoldersTree)getComponent(FOLDERS);
        }

    public InventoryTree getInventoryTree()
        {
        return (InventoryTree)getComponent(INVENTORY);
        }

    public TransformationsTree getTransformationsTree()
        {
        return (TransformationsTree)getComponent(TRANSFORMATIONS);
        }

    public CheckoutsTree getCheckoutsTree()
        {
        return (CheckoutsTree)getComponent(CHECKOUTS);
        }

    public JComponent getComponent(String sKey)
        {
        // Tree keys are answered by the workspace tree object and the other keys by components
        // this manager owns; an unknown key throws IllegalArgumentException.
        WAdminTreeObject treeObject = (WAdminTreeObject)m_workspace.getTreeObject();
        if (FOLDERS.equals(sKey))
            return treeObject.getFoldersTree();
        if (INVENTORY.equals(sKey))
            return treeObject.getInventoryTree();
        if (CHECKOUTS.equals(sKey))
            return treeObject.getCheckoutsTree();
        if (TRANSFORMATIONS.equals(sKey))
            return treeObject.getTransformationsTree();
        if (QUICK_PROPERTIES.equals(sKey))
            return m_tpnQuickProperties;
        if (RUNTIME_MANAGER.equals(sKey))
            return m_tabRuntimeManager;
        if (ACTIONS_HISTORY.equals(sKey))
            return m_tabActionsHistory;
        throw new IllegalArgumentException("the component " + sKey + " is not in the framework"); //$NON-NLS-1$//$NON-NLS-2$
        }

    public void setSelectedComponent(String sKey)
        {
        WAdminTreeObject treeObject = (WAdminTreeObject)m_workspace.getTreeObject();
        // A tree key makes that tree visible, quick properties gets keyboard focus, and an
        // information key switches to its tab, which Swing rejects if the tab is not currently in
        // the tabbed pane.
        if (FOLDERS.equals(sKey))
            treeObject.setVisible("FoldersTree", true); //$NON-NLS-1$
        else if (INVENTORY.equals(sKey))
            treeObject.setVisible("InventoryTree", true); //$NON-NLS-1$
        else if (CHECKOUTS.equals(sKey))
            treeObject.setVisible("CheckoutsTree", true); //$NON-NLS-1$
        else if (TRANSFORMATIONS.equals(sKey))
            treeObject.setVisible("TransformationsTree", true); //$NON-NLS-1$
        else if (QUICK_PROPERTIES.equals(sKey))
            m_tblQuickProperties.requestFocus();
        else if (RUNTIME_MANAGER.equals(sKey))
            m_pnlInformationTabs.setSelectedComponent(m_tabRuntimeManager);
        else if (ACTIONS_HISTORY.equals(sKey))
            m_pnlInformationTabs.setSelectedComponent(m_tabActionsHistory);
        else
            throw new IllegalArgumentException("the component " + sKey //$NON-NLS-1$
                    + " is not in the framework, or it cannot be selected"); //$NON-NLS-1$
        }

    /**
     * Forwards the new selection provider to the actions manager and, if visible, to the quick properties.
     */
    @Override
    public void setSelectionProvider(WsSelectionProvider provider)
        {
        // The adapter is updated only while the pane is shown, because
        // setQuickPropertiesVisible(true) fetches the current provider itself when the pane
        // appears.
        WsAbstractApplicationActionsManager.getInstance().setSelectionProvider(provider);
        if (m_bQuickPropertiesVisible)
            m_adpQuickProperties.setSelectionProvider(provider);
        }

    /**
     * Shows or hides the quick properties pane below the tree panel.
     * 
     * @param bVisible <code>true</code> to show the quick properties pane, <code>false</code> to hide it
     */
    private void setQuickPropertiesVisible(boolean bVisible) throws IllegalOrientationException,
        IllegalAdditionException, IllegalDirectionException, ManagerNotEmptyException,
        ComponentNotFoundException
        {

        // if not changed, return
        if (m_bQuickPropertiesVisible == bVisible)
            return;
        // The flag changes before the split manager is called, so it already reports the new state
        // if that call throws.
        m_bQuickPropertiesVisible = bVisible;

        if (m_bQuickPropertiesVisible)
            {
            // adapt the tree panel
            m_adpQuickProperties.setSelectionProvider(WsAbstractApplicationActionsManager
                    .getInstance().getSelectionProvider());

            // adds the properties tree component to the framework
            int iTreesHeight = m_appDefaultsFile.getPropertyInt(
                    "AppFrameworkManager.TreesHeight", 350); //$NON-NLS-1$
            // The saved trees height, 350 by default, places the divider between the trees and the
            // quick-properties pane beneath them.
            m_splitManager.add(0, m_treeComponent, m_tpnQuickProperties,
                    iTreesHeight, 1.0);
            }
        else
            {
            // unadapt the panel
            m_adpQuickProperties.setSelectionProvider(null);
            // The adapter is disconnected first so the hidden table stops following selection
            // changes.
            m_splitManager.remove(m_tpnQuickProperties);
            }
        }

    /**
     * Makes the runtime manager appear in the information tabs in the south of the window.
     * 
     * @param bVisible make visible if <code>true</code>
     */
    private void setRuntimeManagerVisible(boolean bVisible) throws IllegalOrientationException,
        IllegalAdditionException, IllegalDirectionException, ManagerNotEmptyException,
        ComponentNotFoundException
        {

        // if not changed, return
        if (m_bRuntimeManagerVisible == bVisible)
            {
            // Showing an already visible runtime manager again still brings its tab to the front.
            if (bVisible)
                m_pnlInformationTabs.setSelectedComponent(m_tabRuntimeManager);
            return;
            }
        m_bRuntimeManagerVisible = bVisible;

        // retrieve the corresponding toggle action
        WsAbstractToggleAction act = (WsAbstractToggleAction)AppActionsManager.getInstance()
                .getAction("View:RuntimeManager"); //$NON-NLS-1$
        // The View:RuntimeManager toggle action is kept in step so its checked state matches; the
        // cast requires that action to be a toggle action.
        act.setSelected(bVisible);

        if (m_bRuntimeManagerVisible)
            {
            // Inserted at index 0, so the runtime manager is always the first tab, whereas actions
            // history is appended.
            m_pnlInformationTabs.insertTab(bundle
                    .getString("AppFrameworkManager.RuntimeManager.txt"), null, //$NON-NLS-1$
                    m_tabRuntimeManager, null, 0);
            // A tab count of one right after inserting means the tabbed pane was empty, so the
            // panel itself must now enter the layout.
            m_pnlInformationTabs.setSelectedComponent(m_tabRuntimeManager);

            // if the information tabs were not visible, show them
            if (m_pnlInformationTabs.getTabCount() == 1)
                setInformationTabsVisible(true);
            }
        else
            {
            // if there is no other component in the tabbed pane, hide it
            if (m_pnlInformationTabs.getTabCount() == 1)
                setInformationTabsVisible(false);
            // The count is checked before removing: a count of one means this is the last tab, so
            // the panel leaves the layout first and its height is saved while the tab is still
            // present.
            m_pnlInformationTabs.remove(m_tabRuntimeManager);
            }
        }

    /**
     * Makes the actions history component appear in the information tabs in the south of the window.
     * 
     * @param bVisible make visible if <code>true</code>
     */
    private void setActionsHistoryVisible(boolean bVisible) throws IllegalOrientationException,
        IllegalAdditionException, IllegalDirectionException, ManagerNotEmptyException,
        ComponentNotFoundException
        {

        // if not changed, return
        if (m_bActionsHistoryVisible == bVisible)
            return;
        m_bActionsHistoryVisible = bVisible;

        if (m_bActionsHistoryVisible)
            {
            // Appended after any runtime manager tab; as there, a count of one after adding means
            // the panel was empty and is now put into the layout.
            m_pnlInformationTabs.addTab(bundle
                    .getString("AppFrameworkManager.ActionsHistory.txt"), //$NON-NLS-1$
                    m_tabActionsHistory);
            m_pnlInformationTabs.setSelectedComponent(m_tabActionsHistory);

            // if the information tabs were not visible, show them
            if (m_pnlInformationTabs.getTabCount() == 1)
                setInformationTabsVisible(true);
            }
        else
            {
            // if there is no other component in the tabbed pane, hide it
            if (m_pnlInformationTabs.getTabCount() == 1)
                setInformationTabsVisible(false);
            // As with the runtime manager, the panel is hidden before its last tab is removed so
            // its height is saved first.
            m_pnlInformationTabs.remove(m_tabActionsHistory);
            }
        }

    /**
     * Sets the information tabs in the south of the window visible.
     * 
     * @param bVisible make visible if <code>true</code>
     */
    private void setInformationTabsVisible(boolean bVisible) throws IllegalOrientationException,
        IllegalAdditionException, IllegalDirectionException, ManagerNotEmptyException,
        ComponentNotFoundException
        {
        if (m_bInformationTabsVisible == bVisible)
            return;
        m_bInformationTabsVisible = bVisible;
        if (m_bInformationTabsVisible)
            {
            // adds tabbed panel at the right position
            int cyInformation = m_appDefaultsFile.getPropertyInt(
                    "AppFrameworkManager.InformationTabsHeight", 150); //$NON-NLS-1$
            // The divider position comes from the desktop's current height, so the desktop must
            // already be laid out when this runs.
            int cyDesktop = m_workspace.getCustomDesktop().getHeight();
            // The cast requires the look and feel to supply the divider size as an Integer.
            int cyDivider = ((Integer)UIManager.get("SplitPane.dividerSize")).intValue(); //$NON-NLS-1$
            // The divider is set so the tabs keep their saved height, but at least 300 pixels down
            // and at most 30 above the desktop's bottom. With desktop 700, divider 5 and height
            // 150, min(max(300, 545), 670) gives 545; with desktop 400, min(max(300, 245), 370)
            // gives 300; below 330 the upper bound wins, so a desktop of 200 gives 170.
            int yDivider = Math.min(Math.max(300, cyDesktop - cyDivider - cyInformation),
                    cyDesktop - 30);
            m_splitManager.add(0, m_workspace.getCustomDesktop(),
                    m_pnlInformationTabs, yDivider, 1.0);
            }
        else
            {
            // The height is stored when the tabs are hidden, so showing them again restores the
            // same size.
            m_appDefaultsFile.setPropertyInt("AppFrameworkManager.InformationTabsHeight", //$NON-NLS-1$
                    m_pnlInformationTabs.getHeight());
            m_splitManager.remove(m_pnlInformationTabs);
            }
        }
    }
