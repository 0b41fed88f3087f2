/*
 * Shows and edits the load-technique settings of a table loader transform model in a Swing
 * property tab. The constructor registers a model listener and builds the combo models, then
 * creates the controls, lays them out and loads values from the model, in that order. User edits
 * go straight from the control action listeners into model setters. The model then fires events,
 * which a listener routes through handleModelChanged to per-setting handlers that refill combo
 * choices and selections. A shared listening-for-changes flag is turned off while the tab fills
 * its own controls or moves match columns, so the events this causes are not applied a second
 * time, and a card layout shows the update panel named by the model's modify type.
 */
package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Uses the inherited WAPropertyTab helpers setListeningForChanges, isListeningForChanges,
 * listenForDataChangesTo, setDataChanged and isEditable to coordinate control edits with model
 * events.
 */
public class TableLoader42LoadTechniquePropertyTab extends WAPropertyTab
{
    // Instance variables
    private static final WAdminResource m_bundle = WAdminResource
            .getBundle(TableLoader42LoadTechniquePropertyTab.class);

    // Model
    protected TableLoaderTransformModel m_model;
    /**
     * Built from the model's load techniques in the constructor, before any control exists, and
     * attached to m_cmbLoadStyle in initializeModels.
     */
    private NameValueComboBoxModel m_mdlLoadStyle;
    /**
     * Registered on the transform's owning model in the constructor and removed in
     * saveSettingsAndCleanUp; while registered it drives all UI refreshes after model changes.
     */
    private TableLoaderModelListener m_listener;

    // Models
    private NameValueComboBoxModel m_mdlReplaceType = null;
    /**
     * Choices are not fixed here: handleMatchingRowsChanged clears and refills this model from the
     * transform's valid values on every matching-rows event.
     */
    private NameValueComboBoxModel m_mdlMatchingRows = null;
    private NameValueComboBoxModel m_mdlNewRows = null;
    /**
     * The four before/after models below share the CIAction resource prefix but are separate
     * instances, so each combo keeps its own selection; their display names are later rewritten by
     * resetCIComboText.
     */
    private NameValueComboBoxModel m_mdlIndexBefore = null;
    private NameValueComboBoxModel m_mdlIndexAfter = null;
    private NameValueComboBoxModel m_mdlConstraintBefore = null;
    private NameValueComboBoxModel m_mdlConstraintAfter = null;
    /**
     * Created in initializeModels from index names, in the same order as getAvailableIndexes, and
     * cModifyIndexListener depends on that shared ordering to map a combo position back to an
     * IIndex.
     */
    private DefaultComboBoxModel m_mdlModifyIndexes = null;

    // Dual List Selector Models
    private DefaultListModel m_adpAvailable;
    /**
     * Target side of the match-column selector; it is refilled in moveDataToView and kept in step
     * with the MatchColumnAdded, MatchColumnRemoved and MatchColumnMoved events.
     */
    private DefaultListModel m_adpSelected;

    // Controls
    private WAComboBox m_cmbLoadStyle;
    private WAComboBox m_cmbReplaceType;
    private WAComboBox m_cmbMatchingRows;
    private JCheckBox m_chkNoMissingCheck;
    private WAComboBox m_cmbNewRows;
    private WAComboBox m_cmbConstraintBefore;
    private WAComboBox m_cmbConstraintAfter;
    private WAComboBox m_cmbIndexBefore;
    private WAComboBox m_cmbIndexAfter;
    /**
     * Holds three cards, keyed "", "ModifyByColumn" and "ModifyUsingIndex", which are added in
     * createUpdateLayoutPanel.
     */
    private WAPanel m_pnlUpdateLayout;
    /**
     * Created in initialize, but only installed on m_pnlUpdateLayout by createUpdateLayoutPanel,
     * so it cannot switch cards before the layout step has run.
     */
    private CardLayout m_crdUpdateLayout;
    private WAComboBox m_cmbModifyIndex;
    private JCheckBox m_chkModifyIndexMatchFromTop;
    /**
     * Selector subclass that mirrors each move between its two lists into the transform's
     * matching-column list.
     */
    private cMatchColumnsDualListSelector m_dlsColumns;

    // Listeners
    private ActionListener m_cmbLoadStyleListener = null;
    /**
     * The listeners are kept in fields so that saveSettingsAndCleanUp can detach the same
     * instances it attached.
     */
    private ActionListener m_cmbReplaceTypeListener = null;
    private ActionListener m_cmbMatchingRowsListener = null;
    private ActionListener m_cmbNewRowsListener = null;
    private ActionListener m_chkNoMissingCheckListener = null;
    private ActionListener m_chkModifyIndexMatchFromTopListener = null;
    private ActionListener m_cmbConstraintBeforeListener = null;
    private ActionListener m_cmbConstraintAfterListener = null;
    private ActionListener m_cmbIndexBeforeListener = null;
    private ActionListener m_cmbIndexAfterListener = null;
    private ActionListener m_cmbModifyIndexListener = null;

    /**
     * The construction order matters: the combo models must exist before initializeModels attaches
     * them, and the controls must exist before initializeLayout places them.
     */
    public TableLoader42LoadTechniquePropertyTab(
            TableLoaderTransformModel model)
    {
        super();
        setName(m_bundle
                .getString("TableLoaderTransformAdapter.LoadTechniquePropertyTab.Title.txt"));
        m_model = model;
        m_listener = new TableLoaderModelListener();
        // The tab listens on the transform's owning model rather than on the transform itself;
        // TableLoaderModelListener then filters events down to this transform.
        m_model.getModel().addModelListener(m_listener);

        // Create combo box models
        m_mdlLoadStyle = getLoadStyleModel(m_model);
        // Replace type, matching rows and new rows get their own resource prefixes. The handle
        // methods replace their contents with the model's current valid values.
        m_mdlReplaceType = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.ReplaceType", true);
        m_mdlMatchingRows = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.MatchingRows", true);
        m_mdlNewRows = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.NewRows", true);
        // Index and constraint combos share the CIAction resource prefix, because their item names
        // are recomputed from action codes by resetCIComboText.
        m_mdlIndexBefore = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.CIAction", true);
        m_mdlIndexAfter = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.CIAction", true);
        m_mdlConstraintBefore = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.CIAction", true);
        m_mdlConstraintAfter = new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter.CIAction", true);

        // Set help topic for tab
        setHelpTopic("load_technique2_tab");

        // initialize controls
        initialize();
        // initializeLayout adds controls created by initialize, and the card layout installed here
        // must exist before initializeModels calls setUpdatePanelVisible.
        initializeLayout();
        // Loads current model values last, once every control and panel exists, because the
        // handlers it calls touch the combos, checkbox and card panel.
        initializeModels();
    }

    /**
     * Creates a new combo box model for which the string resources start with
     * "TableLoaderTransformAdapter.".
     * 
     * @param sName
     *            combo box name. This corresponds to the second part of the
     *            string name in resources.
     * @param bSorted
     *            true if the model should be sorted
     * @return new combo box model whose string resource names start with
     *         "TableLoaderTransformAdapter.".
     */
    protected NameValueComboBoxModel createNewComboModel(String sName,
            boolean bSorted)
    {
        // The name is appended to the fixed prefix; for example, "LoadStyle" gives the prefix
        // "TableLoaderTransformAdapter.LoadStyle" for the model's resource lookups.
        return new NameValueComboBoxModel(m_bundle,
                "TableLoaderTransformAdapter." + sName, bSorted);
    }

    /**
     * Get the Load Style model for the Table Loader.
     */
    protected NameValueComboBoxModel getLoadStyleModel(
            TableLoaderTransformModel model)
    {
        // The model is created as sorted, so the techniques are not necessarily shown in the order
        // getLoadTechniques returns them.
        NameValueComboBoxModel loadStyle = createNewComboModel("LoadStyle",
                true);
        List loadStyles = model.getLoadTechniques();
        for (int i = 0; i < loadStyles.size(); i++)
        {
            // Each technique is added as a String; any element that is not a String would fail the
            // cast here.
            loadStyle.addItem((String) loadStyles.get(i));
        }
        return loadStyle;
    }

    /**
     * Initialize all controls.
     */
    public void initialize()
    {
        String resource;

        // Create Load Style combo box
        m_cmbLoadStyle = new WAComboBox();
        // Only the load style and replace type combos are marked sorted; the other combos show
        // items in the order their models hold them.
        m_cmbLoadStyle.setSorted(true);
        m_cmbLoadStyleListener = new cLoadStyleListener();
        m_cmbLoadStyle.addActionListener(m_cmbLoadStyleListener);
        // Each control is passed to the inherited change tracking, so that user edits mark the tab
        // as having changed data.
        listenForDataChangesTo(m_cmbLoadStyle);

        // Create Replace Type combo box
        m_cmbReplaceType = new WAComboBox();
        m_cmbReplaceType.setSorted(true);
        m_cmbReplaceTypeListener = new cReplaceTypeListener();
        m_cmbReplaceType.addActionListener(m_cmbReplaceTypeListener);
        listenForDataChangesTo(m_cmbReplaceType);

        // Create Matching Rows combo box
        m_cmbMatchingRows = new WAComboBox();
        m_cmbMatchingRowsListener = new cMatchingRowsListener();
        m_cmbMatchingRows.addActionListener(m_cmbMatchingRowsListener);
        listenForDataChangesTo(m_cmbMatchingRows);

        // Create NoMissingCheck checkbox
        resource = "TableLoader.NoMissingCheck";
        // The label text and tooltip for the checkbox come from the "TableLoader.NoMissingCheck"
        // resource entries.
        m_chkNoMissingCheck = WsUIUtilities.createCheckBox(m_bundle, resource,
                5);
        m_chkNoMissingCheckListener = new cNoMissingCheckListener();
        m_chkNoMissingCheck.addActionListener(m_chkNoMissingCheckListener);
        listenForDataChangesTo(m_chkNoMissingCheck);

        // Create New Rows combo box
        m_cmbNewRows = new WAComboBox();
        m_cmbNewRowsListener = new cNewRowsListener();
        m_cmbNewRows.addActionListener(m_cmbNewRowsListener);
        listenForDataChangesTo(m_cmbNewRows);

        // Create Constraint Before combo box
        m_cmbConstraintBefore = new WAComboBox();
        m_cmbConstraintBeforeListener = new cConstraintBeforeListener();
        m_cmbConstraintBefore.addActionListener(m_cmbConstraintBeforeListener);
        listenForDataChangesTo(m_cmbConstraintBefore);

        // Create Constraint After combo box
        m_cmbConstraintAfter = new WAComboBox();
        m_cmbConstraintAfterListener = new cConstraintAfterListener();
        m_cmbConstraintAfter.addActionListener(m_cmbConstraintAfterListener);
        listenForDataChangesTo(m_cmbConstraintAfter);

        // Create Index Before combo box
        m_cmbIndexBefore = new WAComboBox();
        m_cmbIndexBeforeListener = new cIndexBeforeListener();
        m_cmbIndexBefore.addActionListener(m_cmbIndexBeforeListener);
        listenForDataChangesTo(m_cmbIndexBefore);

        // Create Index After combo box
        m_cmbIndexAfter = new WAComboBox();
        m_cmbIndexAfterListener = new cIndexAfterListener();
        m_cmbIndexAfter.addActionListener(m_cmbIndexAfterListener);
        listenForDataChangesTo(m_cmbIndexAfter);

        // Create Update panel
        m_pnlUpdateLayout = new WAPanel();
        // The card layout is only created here; it becomes the panel's layout in
        // createUpdateLayoutPanel.
        m_crdUpdateLayout = new CardLayout();

        // Create Modify Index combo box
        m_cmbModifyIndex = new WAComboBox();
        m_cmbModifyIndexListener = new cModifyIndexListener();
        m_cmbModifyIndex.addActionListener(m_cmbModifyIndexListener);
        listenForDataChangesTo(m_cmbModifyIndex);

        // Create Modify Index Match From Top checkbox
        resource = "TableLoader.ModifyIndexMatchFromTop";
        m_chkModifyIndexMatchFromTop = WsUIUtilities.createCheckBox(m_bundle,
                resource, 5);
        m_chkModifyIndexMatchFromTopListener = new cModifyIndexMatchFromTopListener();
        m_chkModifyIndexMatchFromTop
                .addActionListener(m_chkModifyIndexMatchFromTopListener);
        listenForDataChangesTo(m_chkModifyIndexMatchFromTop);

        // Create match columns dual list selector
        m_dlsColumns = new cMatchColumnsDualListSelector();
        // The preferred size gives the selector a starting height of 150 pixels inside the
        // expandable update area.
        m_dlsColumns.setPreferredSize(new Dimension(100, 150));
        // Columns offered for matching are on the available side; the selected side is bound to
        // the transform model.
        m_adpAvailable = new SourceMatchColumnOrderedListModel();
        m_adpSelected = new TargetMatchColumnListModel(m_model);
        m_dlsColumns.setTargetControlsVisible(true);
        m_dlsColumns.setAlternatingSingleButtonStyle(false);
        m_dlsColumns.setModel(m_adpAvailable);
        // Both lists use cListCellRenderer, which casts every element to IColumn, so only columns
        // may be put in either list model.
        m_dlsColumns.setSourceCellRenderer(new cListCellRenderer());
        m_dlsColumns.setTargetCellRenderer(new cListCellRenderer());
        // The target model is set after the source model and both renderers, so the selector has
        // both sides configured before any label or tooltip is applied.
        m_dlsColumns.setTargetModel(m_adpSelected);
        m_dlsColumns
                .setSourceLabel(m_bundle
                        .getString("TableLoaderLoadTechniquePropertyTab.AvailableColumns.txt"));
        // Tooltips go on the list components; the mnemonic goes on the label component, which is
        // cast to JLabel.
        m_dlsColumns
                .getSourceComponent()
                .setToolTipText(
                        m_bundle.getString("TableLoaderLoadTechniquePropertyTab.AvailableColumns.tip"));
        ((JLabel) m_dlsColumns
                .getSourceLabelComponent())
                .setDisplayedMnemonic(m_bundle.getString(
                        "TableLoaderLoadTechniquePropertyTab.AvailableColumns.mnem").charAt(
                        0));
        m_dlsColumns
                .setTargetLabel(m_bundle
                        .getString("TableLoaderLoadTechniquePropertyTab.SelectedColumns.txt"));
        m_dlsColumns
                .getTargetComponent()
                .setToolTipText(
                        m_bundle.getString("TableLoaderLoadTechniquePropertyTab.SelectedColumns.tip"));
        ((JLabel) m_dlsColumns
                .getTargetLabelComponent())
                .setDisplayedMnemonic(m_bundle.getString(
                        "TableLoaderLoadTechniquePropertyTab.SelectedColumns.mnem").charAt(
                        0));
    }

    /**
     * Layout components on the tab.
     */
    protected void initializeLayout()
    {
        // Initialize layout
        setLayout(new GridBagLayout());

        // Load style panel
        add(createLoadStylePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Replace type panel
        add(createReplaceTypePanel(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Techniques panel
        add(createTechniquesPanel(), new GridBagConstraints(0, 1, 2, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Constraint condition panel
        add(createConstraintConditionPanel(), new GridBagConstraints(0, 2, 1,
                1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Index condition panel
        add(createIndexConditionPanel(), new GridBagConstraints(1, 2, 1, 1, 1,
                0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Update layout panel
        add(createUpdateLayoutPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Reset button panel
        add(createResetPanel(), new GridBagConstraints(0, 4, 2, 1, 1, 0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Create Load Style panel for the UI.
     */
    protected JPanel createLoadStylePanel()
    {
        // Create label
        JLabel lblLoadStyle = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbLoadStyle, m_bundle,
                        "TableLoader.LoadStyle");

        // Create panel
        JPanel panel = new JPanel();
        // Each row places the label, a 5-pixel strut, then the combo, with trailing glue that
        // keeps the pair on the left when the cell is wider.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(lblLoadStyle);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(m_cmbLoadStyle);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * Create Replace Type panel for the UI.
     */
    protected JPanel createReplaceTypePanel()
    {
        // Create label
        JLabel lblReplaceType = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbReplaceType,
                        m_bundle, "TableLoader.ReplaceType");

        // Create panel
        JPanel panel = new JPanel();
        // The same horizontal row layout as the load style panel, placed in the second column of
        // the tab's top row.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.add(lblReplaceType);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(m_cmbReplaceType);
        panel.add(Box.createHorizontalGlue());

        return panel;

    }

    /**
     * Create Techniques panel.
     */
    protected JPanel createTechniquesPanel()
    {
        // Create Labels
        JLabel lblMatchingRows = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbMatchingRows, m_bundle,
                        "TableLoader.MatchingRows");
        JLabel lblNewRows = WsUIUtilities.createLabelAndToolTipForComponent(
                m_cmbNewRows, m_bundle, "TableLoader.NewRows");

        // Create panel
        JPanel panel = new JPanel();
        // The title comes from resources, and a grid bag layout arranges two rows of
        // label-plus-combo pairs.
        panel.setBorder(WsUIUtilities.createTitledBorder(m_bundle
                .getString("TableLoader.Techniques.title.txt")));
        panel.setLayout(new GridBagLayout());
        // Labels take no extra width (weightx 0), while the combos get weightx 1 and stretch
        // horizontally.
        panel.add(lblMatchingRows, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 0), 0, 0));
        panel.add(m_cmbMatchingRows, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        // The no-missing-check box sits in column 2 of the matching-rows row, because it relates
        // to that setting.
        panel.add(m_chkNoMissingCheck, 
                new GridBagConstraints(2, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 5), 0, 0));
        // The second row has a bottom inset of 5 instead of 0, which closes off the panel's
        // padding.
        panel.add(lblNewRows, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 0), 0, 0));
        panel.add(m_cmbNewRows, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        return panel;

    }

    /**
     * Create constraint condition panel.
     */
    protected JPanel createConstraintConditionPanel()
    {
        // Create Labels
        JLabel lblConstraintBefore = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbConstraintBefore,
                        m_bundle, "TableLoader.ConstraintBefore");
        JLabel lblConstraintAfter = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbConstraintAfter,
                        m_bundle, "TableLoader.ConstraintAfter");

        // Create panel
        JPanel panel = new JPanel();
        // Same two-row label/combo grid as the techniques panel; it sits on the left of the tab's
        // third row.
        panel.setLayout(new GridBagLayout());
        panel.setBorder(WsUIUtilities.createTitledBorder(m_bundle
                .getString("TableLoader.AdditionalCActions.title.txt")));
        // The before action goes on row 0 and the after action on row 1.
        panel.add(lblConstraintBefore, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 0), 0, 0));
        panel.add(m_cmbConstraintBefore, new GridBagConstraints(1, 0, 1, 1, 1,
                0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        panel.add(lblConstraintAfter, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 0), 0, 0));
        panel.add(m_cmbConstraintAfter, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        return panel;
    }

    /**
     * Create index condition panel.
     */
    protected JPanel createIndexConditionPanel()
    {
        // Create Labels
        JLabel lblIndexBefore = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbIndexBefore, m_bundle,
                        "TableLoader.IndexBefore");
        JLabel lblIndexAfter = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbIndexAfter, m_bundle,
                        "TableLoader.IndexAfter");

        // Create panel
        JPanel panel = new JPanel();
        // The index counterpart of the constraint panel; it sits in the right column beside it.
        panel.setLayout(new GridBagLayout());
        panel.setBorder(WsUIUtilities.createTitledBorder(m_bundle
                .getString("TableLoader.AdditionalIActions.title.txt")));
        panel.add(lblIndexBefore, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 0), 0, 0));
        // Row 0 holds the before-load action and row 1 the after-load action, matching the
        // constraint panel.
        panel.add(m_cmbIndexBefore, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        panel.add(lblIndexAfter, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 0), 0, 0));
        panel.add(m_cmbIndexAfter, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    /**
     * Create Update Layout panel.
     */
    protected JPanel createUpdateLayoutPanel()
    {
        // Installs the card layout created in initialize; the card names must match the strings
        // the model returns from getModifyType.
        m_pnlUpdateLayout.setLayout(m_crdUpdateLayout);
        // An empty panel is registered under the empty name, so a modify type of "" shows a blank
        // area.
        m_pnlUpdateLayout.add(new JPanel(), "");
        // The column-matching card holds the dual list selector.
        m_pnlUpdateLayout.add(createMatchByColumnPanel(), "ModifyByColumn");
        // CardLayout.show does nothing for a name that has not been added, so an unknown modify
        // type keeps the current card.
        m_pnlUpdateLayout.add(createModifyUsingIndexPanel(),
                "ModifyUsingIndex");

        return m_pnlUpdateLayout;
    }

    /**
     * Create Modify Using Index panel.
     */
    protected JPanel createModifyUsingIndexPanel()
    {
        // Create Labels
        JLabel lblModifyIndex = WsUIUtilities
                .createLabelAndToolTipForComponent(m_cmbModifyIndex, m_bundle,
                        "TableLoader.ModifyUsingIndex");

        // Create panel
        JPanel panel = new JPanel();
        // Unlike the other panels, the label starts at zero insets, so it aligns with the titled
        // border's inner edge.
        panel.setLayout(new GridBagLayout());
        panel.setBorder(WsUIUtilities.createTitledBorder(m_bundle
                .getString("TableLoader.ModifyUsingIndex.title.txt")));
        panel.add(lblModifyIndex, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        panel.add(m_cmbModifyIndex, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 0), 0, 0));
        // The checkbox spans both columns, and its weighty of 1 takes up the spare height, which
        // keeps the rows above at the top.
        panel.add(m_chkModifyIndexMatchFromTop, new GridBagConstraints(0, 1, 2,
                1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Create the Match By Column panel.
     */
    protected JPanel createMatchByColumnPanel()
    {
        // Create panel
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The compound border adds 5 pixels of padding inside the title, so the selector does not
        // touch the title line.
        panel.setBorder(new CompoundBorder(WsUIUtilities
                .createTitledBorder(m_bundle
                        .getString("TableLoader.MatchColumns.title.txt")),
                new EmptyBorder(5, 5, 5, 5)));

        // Add dual list selector to panel
        panel.add(m_dlsColumns, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Create the reset panel
     */
    protected JPanel createResetPanel()
    {
        // The button's text comes from the action's "TableLoader.Reset" resources, and clicking it
        // calls resetToDefaultValues.
        JButton btnReset = WsUIUtilities
                .createTextButton(new cResetDefaultsAction());
        JPanel panel = new JPanel();
        panel.add(btnReset);

        return panel;
    }

    /**
     * Initialize models here.
     */
    private void initializeModels()
    {
        // Load style
        setListeningForChanges(false);
        // Each combo gets its model first, and then its handler loads the valid values and the
        // model's current selection into it.
        m_cmbLoadStyle.setModel(m_mdlLoadStyle);
        handleLoadStyleChanged();

        // Replace type
        m_cmbReplaceType.setModel(m_mdlReplaceType);
        handleReplaceTypeChanged();

        // Matching rows
        m_cmbMatchingRows.setModel(m_mdlMatchingRows);
        handleMatchingRowsChanged();

        // New Rows
        m_cmbNewRows.setModel(m_mdlNewRows);
        handleNewRowsChanged();

        // Constraint before
        m_cmbConstraintBefore.setModel(m_mdlConstraintBefore);
        handleConstraintBeforeChanged();

        // Constraint After
        m_cmbConstraintAfter.setModel(m_mdlConstraintAfter);
        handleConstraintAfterChanged();

        // Index Before
        m_cmbIndexBefore.setModel(m_mdlIndexBefore);
        handleIndexBeforeChanged();

        // Index After
        m_cmbIndexAfter.setModel(m_mdlIndexAfter);
        handleIndexAfterChanged();

        // Modify Index
        IIndex selectedIndex = m_model.getModifyIndex();
        List indexes = m_model.getAvailableIndexes();
        int indexOfSelectedIndex = 0;
        String[] indexNames = new String[indexes.size()];

        for (int i = 0; i < indexes.size(); i++)
        {
            IIndex indexObject = (IIndex) indexes.get(i);
            indexNames[i] = indexObject.getName();
            // The reference comparison (==) means an equal but distinct IIndex object is not
            // treated as the selected one.
            if ((selectedIndex != null) && indexObject == selectedIndex)
            {
                indexOfSelectedIndex = i;
            }
        }

        // For example, available indexes [A, B, C] with B selected give names ["A","B","C"] and
        // position 1, so the combo selects B.
        m_mdlModifyIndexes = new DefaultComboBoxModel(indexNames);
        m_cmbModifyIndex.setModel(m_mdlModifyIndexes);
        // A position of 0 covers both a match at the first index and no match at all; either way
        // the else branch selects the first entry when the list is not empty.
        if (indexOfSelectedIndex != 0)
        {
            m_cmbModifyIndex.setSelectedIndex(indexOfSelectedIndex);
        }
        else if (m_cmbModifyIndex.getItemCount() > 0)
        {
            m_cmbModifyIndex.setSelectedIndex(0);
        }

        // No missing check.
        m_chkNoMissingCheck.setSelected(m_model.isNoMissingCheck());
        
        // Index value uniqueness
        m_chkModifyIndexMatchFromTop
                .setSelected(m_model.isIndexUniqueValue());

        // Events that arrive from now on refresh the controls again.
        setListeningForChanges(true);
    }

    /**
     * Enable or disable the controls according to the editable state and
     * the data targets of the transform.
     */
    public void setEditable(boolean bEditable)
    {
        // If no data targets defined then disable all the ui elements.
        bEditable = bEditable && m_model.getDataTargetsCount() > 0;

        // These three helpers do not use the parameter; they check the tab's own editable or
        // enabled state together with the model's rules for the first data target.
        setReplaceTypeEnabled();
        setMatchingRowsEnabled();
        setNoMissingCheckEnabled();

        m_cmbNewRows.setEnabled(bEditable && m_model.isNewRowsEnabled());
        m_cmbLoadStyle.setEnabled(bEditable);

        // Constraint and index controls depend on the first data target
        boolean constraintEnabled = false;
        boolean indexEnabled = false;

        // Only the first data target is consulted; for example, if that table allows constraints
        // but not indexes, only the two constraint combos can be enabled.
        if (m_model.getDataTargetsCount() > 0)
        {
            IPhysicalTable dataTarget = (IPhysicalTable) m_model
                    .getDataTargets()[0];
            constraintEnabled = m_model.isConstraintEnabled(dataTarget);
            indexEnabled = m_model.isIndexEnabled(dataTarget);
        }
        m_cmbIndexBefore.setEnabled(bEditable && indexEnabled);
        m_cmbIndexAfter.setEnabled(bEditable && indexEnabled);
        m_cmbConstraintBefore.setEnabled(bEditable && constraintEnabled);
        m_cmbConstraintAfter.setEnabled(bEditable && constraintEnabled);

        // These controls depend only on the combined editable flag, not on any per-target rule.
        m_chkModifyIndexMatchFromTop.setEnabled(bEditable);
        m_dlsColumns.setEnabled(bEditable);
        m_cmbModifyIndex.setEnabled(bEditable);
    }

    /**
     * Save any user info entered about the new table. This is also a house
     * cleaning method since the model is being destroyed.
     */
    public void saveSettingsAndCleanUp()
    {
        // At this point the model is going away so unregister from the model
        super.saveSettingsAndCleanUp();
        // After the parent's save has run, the model listener is detached, so the transform no
        // longer calls back into this tab.
        m_model.getModel().removeModelListener(m_listener);

        // Clean up the control listeners.
        m_cmbLoadStyle.removeActionListener(m_cmbLoadStyleListener);
        m_cmbMatchingRows.removeActionListener(m_cmbMatchingRowsListener);
        m_cmbNewRows.removeActionListener(m_cmbNewRowsListener);
        m_chkNoMissingCheck.removeActionListener(m_chkNoMissingCheckListener);
        m_cmbConstraintBefore
                .removeActionListener(m_cmbConstraintBeforeListener);
        m_cmbIndexBefore.removeActionListener(m_cmbIndexBeforeListener);
    }

    /**
     * Enable the Matching Rows control if the first data target allows it.
     */
    private void setMatchingRowsEnabled()
    {
        // Stays false when there are no data targets, which disables the combo.
        boolean bMatchingRowsEnabled = false;
        if (m_model.getDataTargetsCount() > 0)
        {
        	IPhysicalTable dataTarget = (IPhysicalTable) m_model
                    .getDataTargets()[0];
            bMatchingRowsEnabled = m_model.isMatchingRowsEnabled(dataTarget);
        }

        // Uses the tab's enabled state, combined with the model's rule for the first data target's
        // table.
        m_cmbMatchingRows.setEnabled(this.isEnabled() && bMatchingRowsEnabled);
    }

    /**
     * Enable the Replace Type control if the first data target allows it.
     */
    private void setReplaceTypeEnabled()
    {
        // Disabled when there are no data targets; otherwise the model decides from the first
        // target.
        boolean bisReplaceTypeEnabled = false;
        if (m_model.getDataTargetsCount() > 0)
        {
        	IPhysicalTable dataTarget = (IPhysicalTable) m_model
                    .getDataTargets()[0];
            bisReplaceTypeEnabled = m_model.isReplaceTypeEnabled(dataTarget);
        }

        // Combines the tab's editable state with the model's per-table rule.
        m_cmbReplaceType.setEnabled(this.isEditable()
                && bisReplaceTypeEnabled);
    }

    /**
     * Determine if the no missing check should be enabled.
     */
    private void setNoMissingCheckEnabled()
    {
        // Depends on the model alone, not on any particular data target; it is refreshed whenever
        // load style or matching rows change.
        m_chkNoMissingCheck.setEnabled(this.isEnabled()
                && m_model.isNoMissingCheckEnabled());
    }

    /**
     * Show the correct update panel
     */
    private void setUpdatePanelVisible()
    {
        // The model's modify type names the card to show: "", "ModifyByColumn" or
        // "ModifyUsingIndex".
        m_crdUpdateLayout.show(m_pnlUpdateLayout, m_model.getModifyType());
    }

    /**
     * Validate that the tab is in a consistent state and may be saved.
     */
    public boolean validateData()
    {
        boolean bSuccess = true;
        // Computed once at the start, before any modify index is filled in below.
        boolean noByColumn = m_model.getMatchingColumnsList().isEmpty();
        
        // The index and match-column checks apply only when there is a data target and the load
        // style equals "Update", ignoring case.
        if (m_model.getDataTargetsCount() > 0 &&
                m_model.getLoadStyle().equalsIgnoreCase("Update"))
        {    
            // There must be an index when newrows or matchingrows is equal
            // to ModifyUsingIndex
            if (m_model.getNewRows().equalsIgnoreCase("ModifyUsingIndex") ||
                    m_model.getMatchingRows().equalsIgnoreCase("ModifyUsingIndex"))
            {
                // Make sure that there is a valid selected index
                if (m_model.getModifyIndex() == null)
                {
                    List indexArray = m_model.getAvailableIndexes();

                    // No index is available.... give up
                    if (indexArray == null || indexArray.size() <= 0 )
                    {
                        MessageUtil.displayMessage(
                                m_bundle.getString("TableLoaderModel.NoSelectedIndex.Error.txt"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    else
                    {
                        // Set it to the first available index
                        m_model.setModifyIndex((IIndex) indexArray.get(0));
                    }
                }
            }
            
            // When neither technique uses an index, matching is by columns, so at least one match
            // column must be selected.
            if (!m_model.getNewRows().equalsIgnoreCase("ModifyUsingIndex") 
                    && !m_model.getMatchingRows().equalsIgnoreCase("ModifyUsingIndex"))
            {    
                // If at least one match column has not been selected, then it
                // is flagged as an error.
                if (noByColumn)
                {
                    MessageUtil.displayMessage(
                            m_bundle.getString("TableLoaderModel.NoSelectedColumns.Error.txt"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                
                // Required if MatchingRows is SQL Set
                if (m_model.getMatchingRows().equalsIgnoreCase("SQLSet") && noByColumn)
                {
                    MessageUtil.displayMessage(
                            m_bundle.getString("TableLoaderModel.NoSelectedColumns.Error.txt"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }    
        
        // If the DBMS requires rereads then warn that the DBMS library 
        // is going to be re-read.
        if (m_model.getDataTargetsCount() > 0)
        {
            IPhysicalTable dataTarget = (IPhysicalTable) m_model
                    .getDataTargets()[0];
            // A warning is only possible when the first target has a DBMS type that reports that
            // reread exposure is required.
            if (dataTarget.getDBMSType() != null &&
                    dataTarget.getDBMSType().isRereadExposureRequired())
            {
                // Column-based modification triggers the warning when new rows use it, or when
                // matching rows use it and the matching-rows combo is enabled.
                if (m_model.getNewRows().equalsIgnoreCase("ModifyByColumn") ||
                        ( m_model.getMatchingRows().equalsIgnoreCase("ModifyByColumn") &&
                                m_cmbMatchingRows.isEnabled()))
                {
                    // Issue the DBMS library re-read warning.
                    ILibrary lib = dataTarget.getLibrary();
                    // No warning is shown for a target without a library; pre-assigned libraries
                    // get a different message from other libraries.
                    if (lib != null)
                    {
                        if (lib.isPreAssigned())
                        {
                            MessageUtil.displayMessage(
                                m_bundle.getString("TableLoaderModel.PreassignedDBMSLibraryReread.Warning.txt"),
                                JOptionPane.WARNING_MESSAGE);
                        }
                        else
                        {
                            MessageUtil.displayMessage(
                                m_bundle.getString("TableLoaderModel.DBMSLibraryReread.Warning.txt"),
                                JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            }
        }
        
        // Reached only when no error branch returned false, so a successful validation can still
        // have shown warnings.
        return bSuccess;
    }

    /*
     * Move data in from the property sheet to the model.
     */
    public void populateStore() throws MdException, RemoteException
    {
        // We do all real-time
    }

    /**
     * Move data from the model to the property sheet.
     */
    public void moveDataToView()
    {
        // The match-column lists are rebuilt with event handling off, so model events raised
        // meanwhile are ignored rather than applied on top of the rebuild.
        setListeningForChanges(false);

        // Initialize the available match column list
        m_adpAvailable.clear();
        // The available list is cleared and then filled with the model's current candidate
        // columns, in model order.
        List lAvlColumns = m_model.getAvailableMatchColumns();
        for (int i = 0; i < lAvlColumns.size(); i++)
        {
            m_adpAvailable.addElement(lAvlColumns.get(i));
        }

        // Initialize the selected match column list
        m_adpSelected.clear();
        // The selected list mirrors the model's matching columns in order, which the
        // MatchColumnMoved handler relies on when comparing positions.
        IColumn[] aMatchColumns = m_model.getMatchingColumns();
        for (int i = 0; i < aMatchColumns.length; i++)
        {
            m_adpSelected.addElement(aMatchColumns[i]);
        }
        // Shows the card that matches the model's current modify type.
        setUpdatePanelVisible();

        // Passes the tab's enabled state as the editable flag, and setEditable narrows it further
        // by the data targets.
        setEditable(this.isEnabled());
        // Values that were just loaded from the model are not user edits, so the tab starts out
        // unchanged.
        setDataChanged(false);
        setListeningForChanges(true);
    }

    /**
     * Reset all the values to the default for the load technique tab.
     * 
     */
    private void resetToDefaultValues()
    {
        // Only the model is reset; the controls follow through the change events it fires, which
        // reach handleModelChanged while listening is on.
        m_model.resetModelDefaults();
    }

    //
    // Actions
    //
    private class cResetDefaultsAction extends WsAbstractAction
    {
        public cResetDefaultsAction()
        {
            super(m_bundle, "TableLoader.Reset");
        }

        public void actionPerformed(ActionEvent e)
        {
            resetToDefaultValues();
        }
    }

    //
    // Renderers
    //
    private class cListCellRenderer extends DefaultListCellRenderer
    {
        /**
         * The default renderer is called first to get the selection colours and focus border; then
         * the text and icon are replaced.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);

            int type;
            String sType;

            WsCompoundIcon iconCompound = new WsCompoundIcon();
            iconCompound.setIconGap(1);

            // Every list element must be an IColumn; the column name becomes the cell text.
            IColumn icol = (IColumn) value;

            setText(icol.getName());

            type = icol.getType();

            // Default to numeric
            sType = WsColumnMetadataUtil.getDataNumericType();
            
            // Type 0 is a character column
            if (type == 0)
            {
                sType = WsColumnMetadataUtil.getDataCharacterType();
            }

            iconCompound.addIcon(WsColumnMetadataUtil.getColumnTypeIcon(sType));

            // If the compound icon holds no icons, the cell shows text only instead of an empty
            // icon.
            if (iconCompound.getIconCount() == 0)
            {
                setIcon(null);
            }
            else
            {
                setIcon(iconCompound);
            }

            return this;
        }
    }

    //
    // Controls
    //
    private class cMatchColumnsDualListSelector extends DualListSelector
    {
        protected synchronized void transferItems(
                DualSelectorInterface fromAdapter,
                DualSelectorInterface toAdapter)
        {
            // Listening is turned off because the superclass moves the list items itself; if on,
            // the MatchColumnAdded or MatchColumnRemoved events from the loop below would move
            // each column again.
            setListeningForChanges(false);
            // The selection is captured before the superclass moves it, because the move changes
            // the source list.
            List items = fromAdapter.getSelectedItems();
            super.transferItems(fromAdapter, toAdapter);

            try
            {
                // All additions or removals go into one compound undoable edit, so moving several
                // columns undoes in a single step.
                m_model.getModel().startCompoundUndoable();
                for (int i = 0; i < items.size(); i++)
                {
                    IColumn column = (IColumn) items.get(i);
                    // The direction comes from which adapter is the source: from the available
                    // side adds to the model, and from the selected side removes from it.
                    if (fromAdapter == sourceAdapter)
                    {
                        m_model.addMatchingColumn(column);
                    }
                    else if (fromAdapter == targetAdapter)
                    {
                        m_model.removeMatchingColumn(column);
                    }
                }
            }
            finally
            {
                // The compound edit is closed and listening is restored even if an add or remove
                // throws.
                m_model.getModel().endCompoundUndoable();
                setListeningForChanges(true);
            }
        }

        protected synchronized void transferAllItems(
                DualSelectorInterface fromAdapter,
                DualSelectorInterface toAdapter)
        {
            setListeningForChanges(false);
            // Same as transferItems but for every movable item; the list is captured before the
            // superclass empties the source side.
            List items = fromAdapter.getAllMoveableItems();
            super.transferAllItems(fromAdapter, toAdapter);

            try
            {
                m_model.getModel().startCompoundUndoable();
                for (int i = 0; i < items.size(); i++)
                {
                    IColumn column = (IColumn) items.get(i);
                    if (fromAdapter == sourceAdapter)
                    {
                        m_model.addMatchingColumn(column);
                    }
                    else if (fromAdapter == targetAdapter)
                    {
                        m_model.removeMatchingColumn(column);
                    }
                }
            }
            finally
            {
                m_model.getModel().endCompoundUndoable();
                setListeningForChanges(true);
            }
        }

        /**
         * Listening stays on here; the MatchColumnMoved handler compares model and display
         * positions and only reorders the display when they differ.
         */
        protected synchronized void moveTargetItem(boolean moveItemUp)
        {
            // The reorder is grouped into one undoable edit, which is closed in the finally block
            // even when the move fails.
            m_model.getModel().startCompoundUndoable();
            try
            {
                super.moveTargetItem(moveItemUp);
            }
            finally
            {
                m_model.getModel().endCompoundUndoable();
            }
        }
    }

    //
    // Listeners
    //
    private class cLoadStyleListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Reads the code value behind the selected display name; an empty value leaves the
            // model unchanged.
            String value = ((NameValueComboBoxModel) m_cmbLoadStyle.getModel())
                    .getSelectedValue();
            if (value.length() > 0)
            {
                m_model.setLoadStyle(value);
            }
        }
    }

    private class cReplaceTypeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The size check skips events raised while a handler has emptied the model with
            // removeAllElements and not yet refilled it.
            if (m_cmbReplaceType.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbReplaceType
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Empty values are not written, so a combo with no selection does not clear
                    // the replace type in the model.
                    m_model.setReplaceType(value);
                }
            }
        }
    }

    private class cMatchingRowsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbMatchingRows.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbMatchingRows
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Writing the matching rows makes the model fire MatchingRowsChanged, which
                    // refreshes both the matching-rows and new-rows choices.
                    m_model.setMatchingRows(value);
                }
            }
        }
    }

    private class cNewRowsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbNewRows.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbNewRows
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    m_model.setNewRows(value);
                }
                
                // The card is refreshed even when no value was written, because the modify type
                // can depend on the new-rows setting.
                setUpdatePanelVisible();
            }
        }
    }
    
    private class cNoMissingCheckListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The checkbox state is written straight into the model on every click, and the update
            // card is then refreshed.
            m_model.setNoMissingCheck(m_chkNoMissingCheck.isSelected());
            setUpdatePanelVisible();
        }
    }    

    private class cConstraintBeforeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbConstraintBefore.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbConstraintBefore
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Same guarded pattern as the other combos: write only a non-empty value, then
                    // refresh the update card.
                    m_model.setConstraintBeforeValue(value);
                }
                setUpdatePanelVisible();
            }
        }
    }

    private class cConstraintAfterListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbConstraintAfter.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbConstraintAfter
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Writing the after value makes the model fire ConstraintAfterChanged, whose
                    // handler relabels this combo from the before selection.
                    m_model.setConstraintAfterValue(value);
                }
                setUpdatePanelVisible();
            }
        }
    }

    private class cIndexBeforeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbIndexBefore.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbIndexBefore
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Index before and after use the same guarded write-then-refresh pattern as
                    // the constraint combos.
                    m_model.setIndexBeforeValue(value);
                }
                setUpdatePanelVisible();
            }
        }
    }

    private class cIndexAfterListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbIndexAfter.getModel().getSize() > 0)
            {
                String value = ((NameValueComboBoxModel) m_cmbIndexAfter
                        .getModel()).getSelectedValue();
                if (value.length() > 0)
                {
                    // Writes the after-load index action, and then refreshes the update card.
                    m_model.setIndexAfterValue(value);
                }
                setUpdatePanelVisible();
            }
        }
    }

    private class cModifyIndexMatchFromTopListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The checkbox is stored in the model as the index-unique-value flag.
            m_model.setIndexUniqueValue(m_chkModifyIndexMatchFromTop
                    .isSelected());
            setUpdatePanelVisible();
        }
    }

    private class cModifyIndexListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (m_cmbModifyIndex.getModel().getSize() > 0)
            {
                // The combo position is used to read the IIndex at the same position in
                // getAvailableIndexes, so both lists must still be in the order loaded in
                // initializeModels; for example, position 2 selects the third available index.
                int iSelectedIndex = ((DefaultComboBoxModel) m_cmbModifyIndex
                        .getModel()).getIndexOf(((DefaultComboBoxModel) m_cmbModifyIndex
                        .getModel()).getSelectedItem());
                // With no available indexes, the model's modify index is left unchanged.
                if (m_model.getAvailableIndexes().size() > 0)
                {
                    IIndex oSelectedIndex = (IIndex) m_model
                            .getAvailableIndexes().get(iSelectedIndex);
                    m_model.setModifyIndex(oSelectedIndex);
                }
                setUpdatePanelVisible();
            }
        }
    }

    /**
     * Append "OLD" or "NEW" to the code string, depending on whether the
     * entire table is replaced, before looking up the friendly text to
     * display in the combobox.
     * Here is an example of the codes found in the dictionary that
     * is used to display the names in the combobox:
     * <pre>
     * {"INIT_*_OLD","OnInit"}
     * {"INIT_*_NEW","OnInitNewTable"}
     * {"ASIS_INIT_OLD","OnInit"}
     * {"ASIS_INIT_NEW","OnInitNewTable"}
     * </pre>
     */
    private void resetCIComboText(NameValueComboBoxModel combo1Mdl, NameValueComboBoxModel combo2Mdl)
    {
        // Builds lookup codes for getCIComboText and rewrites each item's display name; the suffix
        // is "NEW" when the model replaces the entire table and "OLD" otherwise, including when
        // there are no data targets.
        boolean isReplacingTable = false;
        if (m_model.getDataTargetsCount() > 0)
        {
        	IPhysicalTable dataTarget = (IPhysicalTable) m_model
                    .getDataTargets()[0];
        	if (dataTarget != null)
        	{
        		isReplacingTable = m_model.isReplacingEntireTable();
        	}
        }
        if (combo2Mdl == null)
        {
            // Single-combo mode labels a before combo: for example, value INIT on an existing
            // table gives code "INIT_*_OLD", which maps to "OnInit".
            for (int i = 0; i < combo1Mdl.getSize(); i++)
            {
                String code = combo1Mdl.getElementValueAt(i) + "_*_"
                        + (isReplacingTable ? "NEW" : "OLD");
                combo1Mdl.setElementNameAt(i, getCIComboText(code));                 
            }
        }
        else
        {
            // Two-combo mode labels an after combo from the before combo's current selection: for
            // example, before ASIS and after INIT while replacing the table give "ASIS_INIT_NEW",
            // which maps to "OnInitNewTable".
            for (int i = 0; i < combo2Mdl.getSize(); i++)
            {
                String code = combo1Mdl.getSelectedValue() + "_"
                        + combo2Mdl.getElementValueAt(i) + "_"
                        + (isReplacingTable ? "NEW" : "OLD");
                combo2Mdl.setElementNameAt(i, getCIComboText(code));
            }
        }
    }


    /* 
     * Here is a list of the codes that can be passed in the codeToFind parameter.
     * The first part of the code is the index before value.
     * The second part of the code is the index after value.
     * The third part of the code is either "OLD" for existing tables
     * 	(i.e. when not replacing the entire table) or "NEW" for a new table.
     * <pre>
     * 	INIT_*_OLD
     * 	INIT_*_NEW
     * 	OFF_*_OLD
     * 	ON_*_OLD
     * 	ASIS_*_OLD
     * 	ASIS_*_NEW
     * 	RECREATEASIS_*_OLD
     * 	INIT_OFF_OLD
     * 	INIT_OFF_NEW
     * 	INIT_ASIS_OLD
     * 	INIT_ASIS_NEW
     * 	OFF_ON_OLD
     * 	OFF_ASIS_OLD
     * 	ON_OFF_OLD
     * 	ON_ASIS_OLD
     * 	ASIS_INIT_OLD
     * 	ASIS_INIT_NEW
     * 	ASIS_OFF_OLD
     * 	ASIS_ON_OLD
     * 	ASIS_ASIS_OLD
     * 	ASIS_ASIS_NEW
     * 	RECREATEASIS_ASIS_OLD
     * </pre>
     */
    private String getCIComboText(String codeToFind)
    {
        String value;
        String propName = "";
        // The code-to-resource table is rebuilt on every call, so each call returns the current
        // bundle text for the code.
        HashMap hMap = new HashMap();
        hMap.put("INIT_*_OLD", "OnInit");
        hMap.put("INIT_*_NEW", "OnInitNewTable");
        hMap.put("OFF_*_OLD", "Off");
        hMap.put("ON_*_OLD", "OnFix");
        hMap.put("ASIS_*_OLD", "DoNothing");
        hMap.put("ASIS_*_NEW", "LeaveOff");
        hMap.put("RECREATEASIS_*_OLD", "RecreateAsis");
        // Combo box items for the second combo box
        hMap.put("INIT_OFF_OLD", "Off");
        hMap.put("INIT_OFF_NEW", "Off");
        hMap.put("INIT_ASIS_OLD", "LeaveOn");
        hMap.put("INIT_ASIS_NEW", "LeaveOn");
        hMap.put("OFF_ON_OLD", "On");
        hMap.put("OFF_ASIS_OLD", "LeaveOff");
        hMap.put("ON_OFF_OLD", "Off");
        hMap.put("ON_ASIS_OLD", "LeaveOn");
        hMap.put("ASIS_INIT_OLD", "OnInit");
        hMap.put("ASIS_INIT_NEW", "OnInitNewTable");
        hMap.put("ASIS_OFF_OLD", "Off");
        hMap.put("ASIS_ON_OLD", "OnFix");
        hMap.put("ASIS_ASIS_OLD", "DoNothing");
        hMap.put("ASIS_ASIS_NEW", "LeaveOff");
        hMap.put("RECREATEASIS_ASIS_OLD", "DoNothing");
        
        // A known code selects a resource suffix, and the text is read from
        // "TableLoaderTransformAdapter.CIComboChoices.<suffix>.txt".
        if (hMap.containsKey(codeToFind))
        {
            propName = hMap.get(codeToFind).toString();
            value = m_bundle.getRawString("TableLoaderTransformAdapter.CIComboChoices." 
                    + propName + ".txt");
            // A missing resource shows "NF: " followed by the suffix, so the gap is visible in the
            // combo rather than showing a null name.
            if (value == null) value = "NF: " + propName;
        }
        else
            value = "NF:" + codeToFind;

        return value;
    }
    

    /**
     * The event listener for the model which handles all ui updates when the
     * model changes.
     */
    private class TableLoaderModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent ev)
        {
            // If we are not currently listening for changes ignore the event
            if (!isListeningForChanges())
            {
                // Events that arrive while the tab is filling itself, or while the selector is
                // moving columns, are dropped here.
                return;
            }

            String type = ev.getType();
            // An unknown-changes event reloads the match lists and control states for any model
            // object, before the object filter below.
            if (type == "ModelController:UnknownChanges")
            {
                moveDataToView();
                return;
            }

            // If the object is not the model of interest, ignore the event
            IObject object = ev.getModelObject();
            // Only events about this transform are passed on; events about other objects in the
            // owning model are ignored.
            if (object != m_model)
            {
                return;
            }
            
            handleModelChanged(ev);            
        }
    }

    /**
     * Handles all model change events.
     * 
     * @param ev
     */
    protected void handleModelChanged(ModelEvent ev)
    {
        // Dispatches on the event type string; each branch refreshes only the controls tied to the
        // setting that changed.
        String type = ev.getType();
        if (type
                .equals("TableLoaderTransformModel:ConstraintAfterChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: CONSTRAINT_AFTER_CHANGED even");
            handleConstraintAfterChanged();
        }
        else if (type
                .equals("TableLoaderTransformModel:ConstraintBeforeChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: CONSTRAINT_BEFORE_CHANGED even");
            handleConstraintBeforeChanged();
        }
        else if (type.equals("TableLoaderTransformModel:IndexAfterChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: INDEX_AFTER_CHANGED even");
            handleIndexAfterChanged();
        }
        else if (type.equals("TableLoaderTransformModel:IndexBeforeChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: INDEX_BEFORE_CHANGED even");
            handleIndexBeforeChanged();
        }
        else if (type.equals("TableLoaderTransformModel:LoadStyleChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: loadstylechanged even");
            handleLoadStyleChanged();
        }
        else if (type.equals("TableLoaderTransformModel:MatchingRowsChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: MATCHINGROWS_CHANGED even");
            // A matching-rows change refreshes both the matching-rows and the new-rows choices and
            // selections.
            handleMatchingRowsChanged();
            handleNewRowsChanged();
        }
        else if (type.equals("TableLoaderTransformModel:NewRowsChanged"))
        {
            Workspace.getDefaultLogger().debug("CHECK: NEWROWS_CHANGED even");
            handleNewRowsChanged();
        }
        else if (type.equals("TableLoaderTransformModel:NoMissingCheckChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: NOMISSINGCHECK_CHANGED even");
            handleNoMissingCheckChanged();
        }
        else if (type.equals("TableLoaderTransformModel:ReplaceTypeChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: REPLACETYPE_CHANGED even");
            handleReplaceTypeChanged();
        }
        else if (type.equals("TableLoaderTransformModel:MatchColumnAdded"))
        {
            // The event data is the column that was added; it moves from the available list to the
            // end of the selected list.
            IColumn column = (IColumn) ev.getData();

            m_adpAvailable.removeElement(column);
            m_adpSelected.addElement(column);

            handleMatchColumnsChanged();
        }
        else if (type.equals("TableLoaderTransformModel:MatchColumnRemoved"))
        {
            IColumn column = (IColumn) ev.getData();

            // Removal puts the column at the end of the available list rather than back at its
            // earlier position.
            m_adpAvailable.addElement(column);
            m_adpSelected.removeElement(column);

            handleMatchColumnsChanged();
        }
        else if (type.equals("TableLoaderTransformModel:MatchColumnMoved"))
        {
            IColumn column = (IColumn) ev.getData();

            // Get the index for the model and check is the index matches the
            // display then return otherwise remove and insert on the display.

            int iLoc = m_model.getMatchingColumnsList().indexOf(column);
            // The identity check returns early when the display already has this column at the
            // model's position, for example when the selector has moved it.
            if (m_adpSelected.getElementAt(iLoc) == (Object) column)
            {
                // They match so return
                return;
            }
            else
            {
                m_adpSelected.removeElement(column);
                m_adpSelected.add(iLoc, column);
            }
        }
        else if (type
                .equals("TableLoaderTransformModel:IndexUniqueValueChanged"))
        {
            // The checkbox is set straight from the model flag, with no other refresh.
            m_chkModifyIndexMatchFromTop.setSelected(m_model
                    .isIndexUniqueValue());
        }
        else if (type
                .equals("TableLoaderTransformModel:ModifyUsingIndexChanged"))
        {
            Workspace.getDefaultLogger().debug(
                    "CHECK: MODIFYUSINGINDEX_CHANGED even");
            // Selects the model's index by name and refreshes the update card.
            handleModifyIndexChanged();
        }
        else if (type
                .equals("TableLoaderTransformModel:NoMissingCheckChanged"))
        {
            Workspace.getDefaultLogger().debug(
                "CHECK: NOMISSINGCHECK_CHANGED even");
            handleNoMissingCheckChanged();
        }
    
    }

    /**
     * Method handleLoadStyleChanged.
     */
    protected void handleLoadStyleChanged()
    {
        // A load style change can change which controls apply, so the enable state of the three
        // dependent controls is recomputed first.
        setReplaceTypeEnabled();
        setMatchingRowsEnabled();
        setNoMissingCheckEnabled();
        // The checkbox takes the model's default for the new load style; initializeModels later
        // overwrites it with the stored value.
        m_chkNoMissingCheck.setSelected(m_model.getDefaultNoMissingCheck());
        m_mdlLoadStyle.setSelectedValue(m_model.getLoadStyle());
        setUpdatePanelVisible();
    }

    /**
     * Method handleReplaceTypeChanged.
     */
    protected void handleReplaceTypeChanged()
    {
        // Clears the choices and reloads them from the values the model considers valid now, then
        // selects the model's current value.
        m_mdlReplaceType.removeAllElements();
        List values = m_model.getValidValuesReplaceType();
        m_mdlReplaceType.addItemList(values);
        m_mdlReplaceType.setSelectedValue(m_model.getReplaceType());
        setUpdatePanelVisible();
    }

    /**
     * Method handleNewRowsChanged.
     */
    protected void handleNewRowsChanged()
    {
        // Only the choices and selection are refreshed; the update card is refreshed by the
        // combo's own listener.
        m_mdlNewRows.removeAllElements();
        List values = m_model.getValidValuesNewRows();
        m_mdlNewRows.addItemList(values);
        m_mdlNewRows.setSelectedValue(m_model.getNewRows());
    }

    /**
     * Method handleMatchingRowsChanged.
     */
    protected void handleMatchingRowsChanged()
    {
        // The enable state of the no-missing check is recomputed before the choices are replaced.
        setNoMissingCheckEnabled();
        m_mdlMatchingRows.removeAllElements();
        List values = m_model.getValidValuesMatchingRows();
        m_mdlMatchingRows.addItemList(values);
        m_mdlMatchingRows.setSelectedValue(m_model.getMatchingRows());
        setUpdatePanelVisible();
    }

    /**
     * Method handleConstraintBeforeChanged.
     */
    protected void handleConstraintBeforeChanged()
    {
        m_mdlConstraintBefore.removeAllElements();
        List values = m_model.getValidValuesConstraintBefore();
        m_mdlConstraintBefore.addItemList(values);
        String sValue = (String) m_model.getConstraintBeforeValue();
        // If the model's value is not among the valid choices, the model's default is selected
        // instead: for example, a stored value that the current table no longer offers falls back
        // to the default.
        if (!values.contains(sValue))
        {
            sValue = (String) m_model.getDefaultConstraintBefore();
        }
        m_mdlConstraintBefore.setSelectedValue(sValue);
        // Relabels this combo's items on their own, with the "_*_" form of code.
        resetCIComboText(m_mdlConstraintBefore, null);
    }

    /**
     * Method handleConstraintAfterChanged.
     */
    protected void handleConstraintAfterChanged()
    {
        m_mdlConstraintAfter.removeAllElements();
        List values = m_model.getValidValuesConstraintAfter();
        m_mdlConstraintAfter.addItemList(values);
        // The model's after value is selected only if it is among the new choices; otherwise the
        // selection is whatever refilling the model left.
        if (m_mdlConstraintAfter.isValueInList(m_model
                .getConstraintAfterValue()))
        {
            m_mdlConstraintAfter.setSelectedValue(m_model
                    .getConstraintAfterValue());
        }
        // The after labels depend on the before combo's selected value, so the before combo must
        // already hold its selection.
        resetCIComboText(m_mdlConstraintBefore, m_mdlConstraintAfter);
    }

    /**
     * Method handleIndexBeforeChanged.
     */
    protected void handleIndexBeforeChanged()
    {
        m_mdlIndexBefore.removeAllElements();
        List values = m_model.getValidValuesIndexBefore();
        m_mdlIndexBefore.addItemList(values);
        String sValue = (String) m_model.getIndexBeforeValue();
        // Same fallback as the constraint before combo: an invalid stored value is replaced by the
        // model's default before it is selected.
        if (!values.contains(sValue))
        {
            sValue = (String) m_model.getDefaultIndexBefore();
        }
        m_mdlIndexBefore.setSelectedValue(sValue);
        resetCIComboText(m_mdlIndexBefore, null);
    }

    /**
     * Method handleIndexAfterChanged.
     */
    protected void handleIndexAfterChanged()
    {
        m_mdlIndexAfter.removeAllElements();
        List values = m_model.getValidValuesIndexAfter();
        m_mdlIndexAfter.addItemList(values);
        // As with the constraint after combo, the selection only changes when the model's value is
        // one of the new choices.
        if (m_mdlIndexAfter.isValueInList(m_model.getIndexAfterValue()))
        {
            m_mdlIndexAfter.setSelectedValue(m_model.getIndexAfterValue());
        }
        // Labels are built from the index before combo's selection combined with each after value.
        resetCIComboText(m_mdlIndexBefore, m_mdlIndexAfter);
    }

    /**
     * Method handleNoMissingCheckChanged.
     */
    protected void handleNoMissingCheckChanged()
    {
        // Shows the model's current no-missing-check flag.
        m_chkNoMissingCheck.setSelected(m_model
                .isNoMissingCheck());
    }

    /**
     * Method handleMatchColumnsChanged.
     */
    protected void handleMatchColumnsChanged()
    {
        // Adding or removing match columns can affect the no-missing-check flag, so the checkbox
        // is reloaded from the model.
        m_chkNoMissingCheck.setSelected(m_model
                .isNoMissingCheck());
    }
    
    /**
     * Method handleModifyIndexChanged.
     */
    protected void handleModifyIndexChanged()
    {
        // The combo selects by index name; with no modify index the combo keeps its current
        // selection.
        if (m_model.getModifyIndex() != null)
        {
            m_mdlModifyIndexes.setSelectedItem(m_model.getModifyIndex()
                    .getName());
        }
        // The update card is refreshed in both cases, because the modify index can affect which
        // card applies.
        setUpdatePanelVisible();
    }
}
