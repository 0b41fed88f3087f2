/*
 * A Swing property tab that edits how a table loader transformation step loads its target table.
 * The constructor finds the step's first classifier map and that map's first target table, builds
 * a TableLoaderModel over the map, and then lays out combo boxes, check boxes, a dual list of
 * match columns and a card panel. moveDataToView binds the combo boxes to list models supplied by
 * the model while change tracking is off, and the action listeners then reset dependent model
 * lists and switch the card panel as the choices cascade. moveDataToModel copies the selections
 * that are not held in those combo models back into the model, and moveDataToStore writes to the
 * store only after a change. Which widgets are enabled comes from flags on the model, together
 * with whether a target table was found.
 */
package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.codegen.TableLoaderModel;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class TableLoaderLoadTechniquePropertyTab extends WAPropertyTab {

	/**
	 * Shared resource bundle for every label, tool tip, title and action key used by this tab.
	 */
	private static final WAdminResource bundle =
		WAdminResource.getBundle(TableLoaderLoadTechniquePropertyTab.class);

	/**
	 * The transformation step whose transformations are read by populateStore.
	 */
	private TransformationStep m_metadata;
	/**
	 * The first transformation of the step; the TableLoaderModel is built over it.
	 */
	private ClassifierMap m_classifierMap;
	/**
	 * First classifier target of the map, or null when the map has none; setEditable turns every
	 * control off while this is null.
	 */
	private PhysicalTable m_physicalTable;

	/**
	 * Holds the load technique state; most combo boxes display list models obtained from it, so
	 * their selections live in the model's objects.
	 */
	private TableLoaderModel m_model;

	// Components for General Panel
	private JLabel m_lblLoadStyle;
	/**
	 * A change of load style starts the widest cascade of resets (see cLoadStyleListener).
	 */
	private WAComboBox m_cmbLoadStyle;
	/**
	 * Kept as a field as well as being wrapped by m_btnAdvanced.
	 */
	private WsAbstractAction m_actAdvanced;

	// Components for the replace type
	private JLabel m_lblReplaceType;
	private WAComboBox m_cmbReplaceType;
	/**
	 * Created hidden; setEditable still switches its enabled state together with the load style.
	 */
	private JCheckBox m_chkForce;

	// Components for the Load Technique panel
	private WAPanel m_pnlTechniques;
	private JLabel m_lblMatchingRows;
	private WAComboBox m_cmbMatchingRows;
	private JCheckBox m_chkNoMissingCheck;
	private JLabel m_lblNewRows;
	private WAComboBox m_cmbNewRows;

	// Components for the Additional Constraint Actions panel
	private WAPanel m_pnlAdditionalCActions;
	private JLabel m_lblConstraintBefore;
	private WAComboBox m_cmbConstraintBefore;
	private JLabel m_lblConstraintAfter;
	private WAComboBox m_cmbConstraintAfter;

	// Components for the Additional Index Actions panel
	private WAPanel m_pnlAdditionalIActions;
	private JLabel m_lblIndexBefore;
	private WAComboBox m_cmbIndexBefore;
	private JLabel m_lblIndexAfter;
	private WAComboBox m_cmbIndexAfter;

	// Components for the Update panel
	private WAPanel m_pnlUpdateLayout;
	/**
	 * Cards are "" (a blank panel), "ModifyByColumn" and "ModifyUsingIndex"; the name shown is
	 * whatever the model's getModifyPanel returns.
	 */
	private CardLayout m_crdUpdateLayout;

	// Components for the Modify Using Index panel
	private WAPanel m_pnlModifyIndex;
	private JLabel m_lblModifyIndex;
	private WAComboBox m_cmbModifyIndex;
	private JCheckBox m_chkModifyUnique;

	// Components for the Modify by Column panel
	private WAPanel m_pnlMatchColumns;
	private DualListSelector m_dlsColumns;
	/**
	 * List of columns the user may still pick as match columns, fed by the model in
	 * moveDataToView.
	 */
	private CollectionToListModelAdapter m_adpAvailable;
	/**
	 * List of chosen match columns; moveDataToModel copies its contents back to the model.
	 */
	private CollectionToListModelAdapter m_adpSelected;

	// Buttons at the bottom of the panel
	private JButton m_btnAdvanced;
	private JButton m_btnReset;

	/**
	 * The store must be populated before the model is built, because the model takes the
	 * classifier map that populateStore finds. If either step throws, the error is reported and
	 * construction goes on to initialize anyway.
	 */
	public TableLoaderLoadTechniquePropertyTab(TransformationStep metadata) {
		super();

		m_metadata = metadata;

		try {
			populateStore();
			m_model = new TableLoaderModel(m_classifierMap);
		}
		catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		setHelpTopic("load_technique2_tab");
		initialize();
	}

	/**
	 * Builds every widget and places it on a GridBagLayout. Top level rows: 0 load style and
	 * replace type, 1 force check box, 2 techniques panel, 3 constraint and index panels side by
	 * side, 4 the card panel, 5 the two buttons. listenForDataChangesTo registers a widget so that
	 * user edits mark the tab as changed.
	 */
	public void initialize() {
		// Initialize the load style and replace type components
		m_cmbLoadStyle = new WAComboBox();
		m_lblLoadStyle = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbLoadStyle, bundle, "TableLoader.LoadStyle");
		// The load style and replace type lists are sorted for display; the other combo boxes keep
		// the order of their models.
		m_cmbLoadStyle.setSorted(true);
		m_cmbLoadStyle.addActionListener(new cLoadStyleListener());
		listenForDataChangesTo(m_cmbLoadStyle);

		m_cmbReplaceType = new WAComboBox();
		m_lblReplaceType = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbReplaceType, bundle, "TableLoader.ReplaceType");
		m_cmbReplaceType.setSorted(true);
		m_cmbReplaceType.addActionListener(new cReplaceTypeListener());
		listenForDataChangesTo(m_cmbReplaceType);

		m_chkForce = WsUIUtilities.createCheckBox(bundle, "TableLoader.Force");
		m_chkForce.setVisible(false);
		listenForDataChangesTo(m_chkForce);

		// Initialize remaining components
		m_pnlTechniques = new WAPanel();
		m_pnlTechniques.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("TableLoader.Techniques.title.txt")));
		m_pnlTechniques.setLayout(new GridBagLayout());

		m_cmbMatchingRows = new WAComboBox();
		m_lblMatchingRows = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbMatchingRows, bundle, "TableLoader.MatchingRows");
		// Choosing how matching rows are handled affects the no-missing check and the new rows
		// choices, so it needs its own listener as well as change tracking.
		m_cmbMatchingRows.addActionListener(new cMatchingRowsListener());
		listenForDataChangesTo(m_cmbMatchingRows);

		m_chkNoMissingCheck = WsUIUtilities.createCheckBox(bundle, "TableLoader.NoMissingCheck");
		listenForDataChangesTo(m_chkNoMissingCheck);

		m_cmbNewRows = new WAComboBox();
		m_lblNewRows = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbNewRows, bundle, "TableLoader.NewRows");
		m_cmbNewRows.addActionListener(new cNewRowsListener());
		listenForDataChangesTo(m_cmbNewRows);

		m_pnlTechniques.add(m_lblMatchingRows, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlTechniques.add(m_cmbMatchingRows, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		// This check box spans columns 2 and 3 with a weight of 1.0, so it takes up the spare
		// width of the row.
		m_pnlTechniques.add(m_chkNoMissingCheck, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		m_pnlTechniques.add(m_lblNewRows, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlTechniques.add(m_cmbNewRows, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		m_pnlAdditionalCActions = new WAPanel();
		m_pnlAdditionalCActions.setBorder(WsUIUtilities.createTitledBorder(
			bundle.getString("TableLoader.AdditionalCActions.title.txt")));
		m_pnlAdditionalCActions.setLayout(new GridBagLayout());

		m_cmbConstraintBefore = new WAComboBox();
		m_lblConstraintBefore = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbConstraintBefore, bundle, "TableLoader.ConstraintBefore");
		m_cmbConstraintBefore.addActionListener(new cConstraintBeforeListener());
		listenForDataChangesTo(m_cmbConstraintBefore);

		// The after list has no action listener; it is the end of the before-to-after chain and
		// only its change state is tracked.
		m_cmbConstraintAfter = new WAComboBox();
		m_lblConstraintAfter = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbConstraintAfter, bundle, "TableLoader.ConstraintAfter");

		m_pnlAdditionalIActions = new WAPanel();
		m_pnlAdditionalIActions.setBorder(WsUIUtilities.createTitledBorder(
			bundle.getString("TableLoader.AdditionalIActions.title.txt")));
		m_pnlAdditionalIActions.setLayout(new GridBagLayout());

		listenForDataChangesTo(m_cmbConstraintAfter);

		m_cmbIndexBefore = new WAComboBox();
		m_lblIndexBefore = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbIndexBefore, bundle, "TableLoader.IndexBefore");
		m_cmbIndexBefore.addActionListener(new cIndexBeforeListener());
		listenForDataChangesTo(m_cmbIndexBefore);

		// Like the constraint after list, this one only records changes and starts no cascade.
		m_cmbIndexAfter = new WAComboBox();
		m_lblIndexAfter = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbIndexAfter, bundle, "TableLoader.IndexAfter");
		listenForDataChangesTo(m_cmbIndexAfter);

		m_pnlAdditionalCActions.add(m_lblConstraintBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalCActions.add(m_cmbConstraintBefore, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalCActions.add(m_lblConstraintAfter, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalCActions.add(m_cmbConstraintAfter, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		m_pnlAdditionalIActions.add(m_lblIndexBefore, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalIActions.add(m_cmbIndexBefore, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalIActions.add(m_lblIndexAfter, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlAdditionalIActions.add(m_cmbIndexAfter, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		m_pnlModifyIndex = new WAPanel();
		m_pnlModifyIndex.setBorder(WsUIUtilities.createTitledBorder(
			bundle.getString("TableLoader.ModifyUsingIndex.title.txt")));
		m_pnlModifyIndex.setLayout(new GridBagLayout());

		// These components are in the Modify By Index panel
		m_cmbModifyIndex = new WAComboBox();
		m_lblModifyIndex = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbModifyIndex, bundle, "TableLoader.ModifyUsingIndex");
		listenForDataChangesTo(m_cmbModifyIndex);

		m_chkModifyUnique = WsUIUtilities.createCheckBox(bundle, "TableLoader.ModifyUnique");
		listenForDataChangesTo(m_chkModifyUnique);
		m_pnlModifyIndex.add(m_lblModifyIndex, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		m_pnlModifyIndex.add(m_cmbModifyIndex, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		m_pnlModifyIndex.add(m_chkModifyUnique, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		// These components are in the Modify By Columns panel
		m_pnlMatchColumns = new WAPanel();
		m_pnlMatchColumns.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("TableLoader.MatchColumns.title.txt")));
		m_pnlMatchColumns.setLayout(new GridBagLayout());

		m_dlsColumns = new DualListSelector();
		// A small preferred size, so the grid bag BOTH fill and weights inside the card decide the
		// real size.
		m_dlsColumns.setPreferredSize(new Dimension(100, 150));

		m_adpAvailable = new CollectionToListModelAdapter();
		m_adpSelected = new CollectionToListModelAdapter();

		// The dual list is not registered through listenForDataChangesTo. These listeners mark the
		// tab dirty when columns move between the two lists.
		m_adpAvailable.addListDataListener(new DualListener());
		m_adpSelected.addListDataListener(new DualListener());

		m_dlsColumns.setTargetControlsVisible(true);
		m_dlsColumns.setAlternatingSingleButtonStyle(false);
		m_dlsColumns.setModel(m_adpAvailable);
		// Both sides use cListCellRenderer, so each column gets an icon for its type.
		m_dlsColumns.setSourceCellRenderer(new cListCellRenderer());
		m_dlsColumns.setTargetCellRenderer(new cListCellRenderer());
		m_dlsColumns.setTargetModel(m_adpSelected);
		m_dlsColumns.setSourceLabel(bundle.getString("TableLoaderLoadTechniquePropertyTab.AvailableColumns.txt"));
		m_dlsColumns.getSourceComponent().setToolTipText(bundle.getString("TableLoaderLoadTechniquePropertyTab.AvailableColumns.tip"));
		((JLabel) m_dlsColumns.getSourceLabelComponent()).setDisplayedMnemonic(bundle.getString("TableLoaderLoadTechniquePropertyTab.AvailableColumns.mnem").charAt(0));
		m_dlsColumns.setTargetLabel(bundle.getString("TableLoaderLoadTechniquePropertyTab.SelectedColumns.txt"));
		m_dlsColumns.getTargetComponent().setToolTipText(bundle.getString("TableLoaderLoadTechniquePropertyTab.SelectedColumns.tip"));
		((JLabel) m_dlsColumns.getTargetLabelComponent()).setDisplayedMnemonic(bundle.getString("TableLoaderLoadTechniquePropertyTab.SelectedColumns.mnem").charAt(0));
		m_pnlMatchColumns.add(m_dlsColumns, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		// This is the panel that the above two panels will be added to
		m_pnlUpdateLayout = new WAPanel();
		m_crdUpdateLayout = new CardLayout();
		m_pnlUpdateLayout.setLayout(m_crdUpdateLayout);
		// CardLayout shows the first card added, so the blank card stays visible until
		// setUpdatePanelVisible picks another name.
		m_pnlUpdateLayout.add(new JPanel(), "");
		m_pnlUpdateLayout.add(m_pnlMatchColumns, "ModifyByColumn");
		m_pnlUpdateLayout.add(m_pnlModifyIndex, "ModifyUsingIndex");

		// These two buttons are at the bottom of the panel
		m_actAdvanced = new cAdvancedAction();
		m_btnAdvanced = WsUIUtilities.createTextButton(m_actAdvanced);
		// The reset action changes only the model (see resetToDefaultValues).
		m_btnReset = WsUIUtilities.createTextButton(new cResetDefaultsAction());

		// Now add all of the components to this panel
		setLayout(new GridBagLayout());
		add(m_lblLoadStyle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		add(m_cmbLoadStyle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		add(m_lblReplaceType, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		add(m_cmbReplaceType, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		add(m_chkForce, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		add(m_pnlTechniques, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlAdditionalCActions, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(m_pnlAdditionalIActions, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The card panel is the only top level component with both weights at 1.0, so it receives
		// all extra width and height.
		add(m_pnlUpdateLayout, new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		add(m_btnAdvanced, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(m_btnReset, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * Editing is refused when no target table was found, whatever the caller passes. The three
	 * helper calls below do not use bEditable; they compute their state from isEditable() or
	 * isEnabled() and the model's flags.
	 */
	public void setEditable(boolean bEditable) {
		bEditable = bEditable && m_physicalTable != null;

		setReplaceTypeEnabled();
		setMatchingRowsEnabled();
		setNoMissingCheckEnabled();
		m_cmbNewRows.setEnabled(bEditable && m_model.isNewRowsEnabled());

		m_cmbLoadStyle.setEnabled(bEditable);
		m_chkForce.setEnabled(bEditable);

		// Both default to false, so if the model cannot be read the constraint and index lists
		// stay disabled.
		boolean constraintEnabled = false;
		boolean indexEnabled = false;
		try {
			constraintEnabled = m_model.isConstraintEnabled();
			indexEnabled = m_model.isIndexEnabled();
		}
		catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_cmbIndexBefore.setEnabled(bEditable && indexEnabled);
		m_cmbIndexAfter.setEnabled(bEditable && indexEnabled);

		m_cmbConstraintBefore.setEnabled(bEditable && constraintEnabled);
		m_cmbConstraintAfter.setEnabled(bEditable && constraintEnabled);

		m_btnReset.setEnabled(bEditable);
		m_btnAdvanced.setEnabled(bEditable);

		// These three are governed by editability alone; which of them the user sees depends on
		// the card chosen by setUpdatePanelVisible.
		m_chkModifyUnique.setEnabled(bEditable);
		m_dlsColumns.setEnabled(bEditable);
		m_cmbModifyIndex.setEnabled(bEditable);
	}

	/*
	** Sets the enabled/disabled state of the m_cmbMatchingRows component
	*/
	private void setMatchingRowsEnabled() {
		// Depends on the tab's own enabled state, not on the value passed to setEditable.
		m_cmbMatchingRows.setEnabled(isEnabled() && m_model.isMatchingRowsEnabled());
	}

	/*
	** Sets the enabled/disabled state of the replace type value
	*/
	private void setReplaceTypeEnabled() {
		try {
			// Uses the base class isEditable(); a metadata or remote failure is reported and
			// leaves the combo's enabled state unchanged.
			boolean refresh = isEditable() && m_model.isReplaceTypeEnabled();
			m_cmbReplaceType.setEnabled(refresh);
		}
		catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/*
	** Enables the no missing check box only when the model allows it
	*/
	private void setNoMissingCheckEnabled() {
		m_chkNoMissingCheck.setEnabled(isEnabled() && m_model.isNoMissingCheckEnabled());
	}

	/*
	** Shows the modification panel chosen by the model
	*/
	private void setUpdatePanelVisible() {
		// The name returned must match one of the three card names added in initialize;
		// CardLayout.show does nothing for an unknown name, so the current card would stay.
		m_crdUpdateLayout.show(m_pnlUpdateLayout, m_model.getModifyPanel());
	}

	/**
	 * The view is copied into the model first so that validation sees the current selections. If
	 * copying or validating throws, the error is reported and true is returned, so a failure does
	 * not block the caller.
	 */
	public boolean validateData() {
		try {
			moveDataToModel();
			return m_model.validateData();
		}
		catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return true;
	}

	/**
	 * The guard keeps the metadata from being queried twice. Only the first transformation and
	 * only its first target are used. The store is marked populated only when a transformation
	 * exists, so a step with none is queried again on the next call, and m_classifierMap stays
	 * null.
	 */
	public void populateStore() throws MdException, RemoteException {
		if ( isStorePopulated() ) {
			return;
		}

		AssociationList transList = m_metadata.getTransformations(false);

		// If the table loader transformation exists
		if ( !transList.isEmpty() ) {
			m_classifierMap = (ClassifierMap) transList.get(0);

			// If the physical table exists
			if (!m_classifierMap.getClassifierTargets().isEmpty()) {
				m_physicalTable = (PhysicalTable) m_classifierMap.getClassifierTargets().get(0);
			}

			setStorePopulated(true);
		}
	}

	/**
	 * Change tracking is switched off while the widgets are rebound, so replacing models and
	 * selections here does not count as a user edit. The model's moveDataToModel is called first
	 * so that every getter below sees its current state.
	 */
	public void moveDataToView() throws MdException, RemoteException {
		setListeningForChanges(false);
		m_model.moveDataToModel();

		m_cmbLoadStyle.setModel(m_model.getLoadStyleModel());
		m_cmbReplaceType.setModel(m_model.getReplaceTypeModel());
		m_adpAvailable.setModel(m_model.getAvailableMatchColumns());
		m_adpSelected.setModel(m_model.getSelectedMatchColumns());
		m_cmbModifyIndex.setModel(m_model.getMatchIndexModel());
		m_chkNoMissingCheck.setSelected(m_model.getNoMissingCheck());
		m_cmbMatchingRows.setModel(m_model.getMatchingRowsModel());
		m_cmbNewRows.setModel(m_model.getNewRowsModel());
		m_cmbConstraintBefore.setModel(m_model.getConstraintBeforeModel());
		m_cmbConstraintAfter.setModel(m_model.getConstraintAfterModel());
		m_cmbIndexBefore.setModel(m_model.getIndexBeforeModel());
		m_cmbIndexAfter.setModel(m_model.getIndexAfterModel());
		m_chkModifyUnique.setSelected(m_model.getIndexUniqueValue());

		// Runs after all models are bound, because the card chosen depends on the selections just
		// set.
		setUpdatePanelVisible();
		setEditable(isEnabled());
		setListeningForChanges(true);
		// Cleared after listening resumes, which also clears any flag raised by the DualListener
		// while the adapters were given new collections.
		setDataChanged(false);
	}

	/**
	 * Nothing is written unless an edit was recorded. The view is copied into the model before the
	 * model writes, so the store receives the on-screen selections.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		if ( !hasDataChanged() ) {
			return;
		}

		moveDataToModel();
		m_model.moveDataToStore();
		setDataChanged(false);
	}

	/*
	** Copies the selections in the view into the model
	*/
	public void moveDataToModel() throws MdException, RemoteException {
		// The selected columns go into a new ArrayList, so the model does not hold the adapter's
		// own collection. Combo selections are not copied here because they already sit in the
		// model's combo models.
		m_model.setSelectedMatchColumns(new ArrayList<Column>(m_adpSelected.getModel()));
		// The cast accepts null, so an empty index list passes null to the model.
		m_model.setModifyUsingIndex((Index) m_cmbModifyIndex.getSelectedItem());
		m_model.setNoMissingCheck(m_chkNoMissingCheck.isSelected());
		m_model.setIndexUniqueValue(m_chkModifyUnique.isSelected());
	}

	/**
	 * Only the model is reset; the widgets show the new values through the combo models they share
	 * with it.
	 */
	private void resetToDefaultValues() {
		m_model.resetModelDefaults();
	}

	/****************************************************************
	 * Listeners for the Components of the Load Technique Properties
	 ***************************************************************/

	private class cLoadStyleListener implements ActionListener {
		/**
		 * Enabled states are recomputed first, then the dependent lists are reset and the
		 * no-missing check is selected again. The card is chosen last, after every reset that can
		 * change it.
		 */
		public void actionPerformed(ActionEvent event) {
			setReplaceTypeEnabled();
			setMatchingRowsEnabled();
			setNoMissingCheckEnabled();
			m_model.resetNewRowsModel();
			m_chkNoMissingCheck.setSelected(true);
			m_model.resetConstraintBeforeModel();
			m_model.resetIndexBeforeModel();
			setUpdatePanelVisible();
		}
	}

	/**
	 * A new replace type resets the index and constraint before lists and may switch the card.
	 */
	private class cReplaceTypeListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			m_model.resetIndexBeforeModel();
			m_model.resetConstraintBeforeModel();
			setUpdatePanelVisible();
		}
	}

	/**
	 * Changing how matching rows are handled re-enables the no-missing check as the model allows
	 * and rebuilds the new rows choices.
	 */
	private class cMatchingRowsListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			setNoMissingCheckEnabled();
			m_model.resetNewRowsModel();
			setUpdatePanelVisible();
		}
	}

	private class cConstraintBeforeListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Events fired while the before list has no entries are ignored, so the after list is
			// reset only when a before choice exists.
			if (m_cmbConstraintBefore.getModel().getSize() > 0){
				m_model.resetConstraintAfterModel();
				setUpdatePanelVisible();
			}
		}
	}

	private class cIndexBeforeListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Same guard as for constraints: the after list is reset only when the before list has
			// entries.
			if (m_cmbIndexBefore.getModel().getSize() > 0){
				m_model.resetIndexAfterModel();
				setUpdatePanelVisible();
			}
		}
	}

	/*
	** Updates the panel when the new rows value has
	** changed, since the modification panel may change
	*/
	private class cNewRowsListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			setUpdatePanelVisible();
		}
	}

	/****************************************************************
	 * Listeners for the Components of the Technique panel
	 ***************************************************************/

	/*
	** Marks the data as changed whenever the match column lists change
	*/
	private class DualListener implements ListDataListener {
		/**
		 * Every kind of list change, including a column moving from one side to the other, marks
		 * the tab as changed.
		 */
		public void contentsChanged(ListDataEvent e) {
			setDataChanged(true);
		}

		public void intervalAdded(ListDataEvent e) {
			setDataChanged(true);
		}

		public void intervalRemoved(ListDataEvent e) {
			setDataChanged(true);
		}
	}

	/****************************************************************
	 * Listeners for the buttons at the bottom of the dialog
	 ***************************************************************/

	private class cAdvancedAction extends WsAbstractAction {
		public cAdvancedAction() {
			super(bundle, "TableLoader.Action.AdvancedOptions", false, false);
		}

		/*
		** Validates and saves the data, then creates the advanced options dialog
		*/
		public void actionPerformed(ActionEvent e) {
			if ( !validateData() ) {
				return;
			}

			try {
				moveDataToStore();
			}
			catch (MdException ex) {
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				return;
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}

			new WAStandardDialog(Workspace.getWorkspace(),
				bundle.getString("TableLoader.AdvancedOptionsDialog.Title.txt"), true);
		}
	}

	private class cResetDefaultsAction extends WsAbstractAction {
		public cResetDefaultsAction() {
			super(bundle, "TableLoader.Reset");
		}

		public void actionPerformed(ActionEvent event) {
			resetToDefaultValues();
		}
	}

	private class cListCellRenderer extends DefaultListCellRenderer {
		/**
		 * The default renderer sets text and colours first; this method then adds an icon for the
		 * column's type. The value must be a Column. The icon is cleared when the compound holds
		 * no icon, and a remote failure while reading the column type is handed to the workspace
		 * handler.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			try {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				WsCompoundIcon iconCompound = new WsCompoundIcon();
				iconCompound.setIconGap(1);

				String sType = WsColumnMetadataUtil.convertColumnTypeToView(((Column)value).getSASColumnType());
				iconCompound.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));

				if (iconCompound.getIconCount() == 0) {
					setIcon(null);
				}
				else {
					setIcon(iconCompound);
				}

				return this;
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
			return null;
		}
	}
}
