package com.ralnoro.wadmin.transforms.rank;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

/**
  * Panel which lists variable and associated Rank column
  */

public class SASRankVariablesPanel extends WAPanel {

	private static WAdminResource bundle = WAdminResource
			.getBundle(SASRankVariablesPanel.class);

	/** columns view model */
	protected RankTransformModel m_RankTransformModel;

	/** Variables view panel */
	protected WAPanel varColumnsPanel;

	/** Rank view panel */
	protected WAPanel rankColumnsPanel;

	/** Variables view */
	protected DoubleListSelector varList;

	/** Rank view */
	protected DoubleListSelector rankList;

	protected CollectionToListModelAdapter varSourceModel;

	protected CollectionToListModelAdapter varTargetModel;

	protected ArrayList allSourceNumericColumns;

	protected ArrayList allSelectedVarNumericColumns;

	protected CollectionToListModelAdapter rankSourceModel;

	protected CollectionToListModelAdapter rankTargetModel;

	protected ArrayList allTargetNumericColumns;

	protected ArrayList allSelectedRankNumericColumns;

	SASRankVariablesPropertyTab parentTab = null;

	static final int TYPE_CHARACTER = 0;

	static final int TYPE_NUMERIC = 1;
	
	static final int VAR = 0;
	static final int RANK = 1;

	/** Whether user moved the columns */
	protected boolean bColumnMoved = false;

	/**
	  *Creates the panel. Typically called only by the tab
	  *@param rankTransformModel the rank transform model on which this panel will operate.
	  */
	public SASRankVariablesPanel(RankTransformModel rankTransformModel) {
		m_RankTransformModel = rankTransformModel;
		initialize();
		layoutWidgets();
	}

	/**
	  * Moves the data to the view when not saving to the model.
	  *@param bSaveToModel true to copy data from UI to data store
	  *@return true if success, false on failure
	  *@throws MdException if the underlying Mdcom repository throws an exception
	  *@throws RemoteException if unexpected errors occur.
	  */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException {
		// Only the load direction is handled here; saving to the model happens in validateData
		// through the rank mappings, so this always reports success.
		if (!bSaveToModel) { // moveDataToView
			// ensure we populate the store if needed
			populateStore();

			// populate the columns panel
			moveDataToView();
		}

		return true;
	}

	/**
	  * Marks the store as populated and starts listening for changes.
	  * Does nothing if the store is already populated.
	  */
	public void populateStore() {
		// Runs once; later calls return early so listening is not switched on again.
		if (isStorePopulated())
			return;

		setStorePopulated(true);

		setListeningForChanges(true);
	}

	public void moveDataToView() throws RemoteException {

		// Listening is turned off while the lists are reloaded so the reload is not reported as a
		// user edit, then the data-changed flag is cleared.
		setListeningForChanges(false);
		//populate Var columns
		populateVarColumns();
		
		//populate Rank columns
		populateRankColumns();

		setListeningForChanges(true);
		setDataChanged(false);
	}

	/**
	  * Respond to changes in the enabled state of the dialog
	  *@param bEditable true to enable the widgets
	  */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);

		varList.setEnabled(bEditable);
		rankList.setEnabled(bEditable);
	}

	/**
	 * Notifies whether the store is populated or not.
	 * 
	 * @param bStorePopulated
	 *            true if the store is populated
	 */
	public void setStorePopulated(boolean bStorePopulated) {
		super.setStorePopulated(bStorePopulated);
	}

	/**
	  * Check if data is acceptable
	  *@return true if ok
	  */
	public boolean validateData() {
		int varSize = varList.getTargetModel().getSize();	
		int rankSize = rankList.getTargetModel().getSize();	

		// Var columns with no Rank columns is allowed only if the user confirms the warning;
		// closing the dialog or pressing Cancel keeps the tab from committing.
		if ( varSize > 0 && rankSize == 0) {
			int n = JOptionPane
					.showConfirmDialog(
							SASRankVariablesPanel.this,
							bundle.getString("SASRankVariablesPanel.NoRankColumns.msg"),
							bundle.getString("SASRankVariablesPanel.NoRankColumns.Title.msg"),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);

			switch (n) {
			case JOptionPane.OK_OPTION:
				// do nothing
				break;

			case JOptionPane.CLOSED_OPTION:
			case JOptionPane.CANCEL_OPTION:			
				return false;

			// Any other dialog result counts as acceptance and returns before the mapping step, so
			// no mappings are rebuilt in that case.
			default:
				return true;
			}
		} 
		else if (varSize != rankSize && rankSize > 0) {
			JOptionPane.showMessageDialog(SASRankVariablesPanel.this,
					bundle.getString("SASRankVariablesPanel.UnequalVarRankColumns.msg"),
					bundle.getString("SASRankVariablesPanel.UnequalVarRankColumns.Title.msg"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Mappings are rebuilt only when the user moved a column since the last load; otherwise
		// the model keeps its existing pairs untouched.
		if (isColumnMoved()) {
			// All existing rank mappings are dropped first so that a column moved back to its
			// source list does not keep a stale pairing.
			m_RankTransformModel.removeRankMappings();
			//add the mapping for selected columns
			ListModel varModel = varList.getTargetModel();
			ListModel rankModel = rankList.getTargetModel();
			// Pairs are made by position: the first selected Var column maps to the first selected
			// Rank column, and so on. Example: Var list [a, b] with Rank list [r1, r2] gives a->r1
			// and b->r2, so reordering either list changes the pairing.
			for (int iColumn = 0; iColumn < varSize; iColumn++) {							
				// Skips any Var position that has no Rank column at the same index; after the size
				// checks above this only happens when the Rank list is empty.
				if ((rankModel.getSize()-1 >= iColumn) &&(rankModel.getSize()-1 >= iColumn)) {
					m_RankTransformModel.addRankMapping((IColumn)varModel.getElementAt(iColumn), (IColumn)rankModel.getElementAt(iColumn));
				}
			}			
		}
		

		return true;
	}
	
	public boolean isColumnMoved() {
		return bColumnMoved;
	}

	/**
	  * @param bMoved true if the user moved columns.
	  */
	public void setColumnMoved(boolean bMoved) {
		bColumnMoved = bMoved;
	}

	/**
	  * Initializes instance data.
	  */
	public void initialize() { 	
			// Any failure while building the selectors is logged and shown to the user instead of
			// thrown, so the constructor still returns and layoutWidgets runs on whatever was
			// created.
			try {
				allSelectedVarNumericColumns = new ArrayList();
				allSelectedRankNumericColumns = new ArrayList();

				varColumnsPanel = new WAPanel();
				varColumnsPanel.setBorder(BorderFactory.createLineBorder(
						Color.DARK_GRAY, 1));
				varList = new DoubleListSelector(VAR);				
				// Hiding the target controls and turning off drag and drop leaves the arrow
				// buttons as the only way to move items, and the overridden transfer methods below
				// see each move.
				varList.setTargetControlsVisible(false);
				varList.setDragAndDropEnabled(false);
				varList
						.getSourceComponent()
						.setToolTipText(
								bundle
										.getString("SASRankVariablesPanel.Varcolumns.SourceList.ToolTip.txt"));
				varList
						.getTargetComponent()
						.setToolTipText(
								bundle
										.getString("SASRankVariablesPanel.Varcolumns.TargetList.ToolTip.txt"));
				varList
						.setRightButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Varcolumns.RightButton.ToolTip.txt"));
				varList
						.setAllRightButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Varcolumns.AllRightButton.ToolTip.txt"));
				varList
						.setLeftButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Varcolumns.LeftButton.ToolTip.txt"));
				varList
						.setAllLeftButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Varcolumns.AllLeftButton.ToolTip.txt"));
				varList.setSourceLabel(bundle.getString("SASRankVariablesPanel.Varcolumns.Source.Label.txt"));
				varList.setTargetLabel(bundle.getString("SASRankVariablesPanel.Varcolumns.Target.Label.txt"));
				varList.setSourceLabelMnemonic(bundle.getString("SASRankVariablesPanel.Varcolumns.Source.Label.mnem"));
				varList.setTargetLabelMnemonic(bundle.getString("SASRankVariablesPanel.Varcolumns.Target.Label.mnem"));
				varList.setAlternatingSingleButtonStyle(false);
				varList.setAlternatingMultipleButtonStyle(false);
				
				rankColumnsPanel = new WAPanel();
				rankColumnsPanel.setBorder(BorderFactory.createLineBorder(
						Color.DARK_GRAY, 1));
				rankList = new DoubleListSelector(RANK);
				rankList.setTargetControlsVisible(false);				
				rankList.setDragAndDropEnabled(false);
				rankList
						.getSourceComponent()
						.setToolTipText(
								bundle
										.getString("SASRankVariablesPanel.Rankcolumns.SourceList.ToolTip.txt"));
				rankList
						.getTargetComponent()
						.setToolTipText(
								bundle
										.getString("SASRankVariablesPanel.Rankcolumns.TargetList.ToolTip.txt"));
				rankList
						.setRightButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Rankcolumns.RightButton.ToolTip.txt"));
				rankList
						.setAllRightButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Rankcolumns.AllRightButton.ToolTip.txt"));
				rankList
						.setLeftButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Rankcolumns.LeftButton.ToolTip.txt"));
				rankList
						.setAllLeftButtonToolTipText(bundle
								.getString("SASRankVariablesPanel.Rankcolumns.AllLeftButton.ToolTip.txt"));
				rankList.setSourceLabel(bundle.getString("SASRankVariablesPanel.Rankcolumns.Source.Label.txt"));
				rankList.setTargetLabel(bundle.getString("SASRankVariablesPanel.Rankcolumns.Target.Label.txt"));
				rankList.setSourceLabelMnemonic(bundle.getString("SASRankVariablesPanel.Rankcolumns.Source.Label.mnem"));
				rankList.setTargetLabelMnemonic(bundle.getString("SASRankVariablesPanel.Rankcolumns.Target.Label.mnem"));				
				rankList.setAlternatingSingleButtonStyle(false);
				rankList.setAlternatingMultipleButtonStyle(false);

				varList.setSourceCellRenderer(new cListCellRenderer());
				varList.setTargetCellRenderer(new cListCellRenderer());
				rankList.setSourceCellRenderer(new cListCellRenderer());
				rankList.setTargetCellRenderer(new cListCellRenderer());

			} catch (Exception e) {
				Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$  
				JOptionPane.showMessageDialog(this, e.toString(), "",
						JOptionPane.ERROR_MESSAGE);
			}
	}

	/**
	  * Places the UI elements in the panel.
	  */
	protected void layoutWidgets() {

		varColumnsPanel.setLayout(new GridBagLayout());
		varColumnsPanel.add(varList, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		rankColumnsPanel.setLayout(new GridBagLayout());
		rankColumnsPanel.add(rankList, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		setLayout(new GridBagLayout());			
		add(varColumnsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// The Rank selector sits below the Var selector in row 1, and both take an equal share of
		// the extra height.
		add(rankColumnsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
	}

	/**
	 * Loads the numeric source columns and the selected Var columns into the Var list
	 */
	protected void populateVarColumns() {

		// The source list starts with every numeric source column, and each already selected Var
		// column is then removed from it so no column appears on both sides.
		allSourceNumericColumns = new ArrayList();
		varTargetModel = new CollectionToListModelAdapter();
		varSourceModel = new CollectionToListModelAdapter();

		IColumn[] aISourceColumn = m_RankTransformModel
				.getSourceNumericColumns();
		for (int i = 0; i < aISourceColumn.length; i++) {
			allSourceNumericColumns.add(aISourceColumn[i]);
		}
		
		// The selected list field is cleared and refilled rather than replaced, so it keeps the
		// same instance across reloads.
		allSelectedVarNumericColumns.clear();
		IColumn[] aITargetColumn = m_RankTransformModel
				.getSelectedVarNumericColumns();
		for (int i = 0; i < aITargetColumn.length; i++) {
			allSelectedVarNumericColumns.add(aITargetColumn[i]);
			allSourceNumericColumns.remove(aITargetColumn[i]);
		}
		
		varSourceModel.setModel(allSourceNumericColumns);
		varList.setModel(varSourceModel);

		varTargetModel.setModel(allSelectedVarNumericColumns);
		varList.setTargetModel(varTargetModel);

	}	

	/**
	 * Loads the numeric target columns and the selected Rank columns into the Rank list
	 */
	protected void populateRankColumns() {
		rankTargetModel = new CollectionToListModelAdapter();
		rankSourceModel = new CollectionToListModelAdapter();
		// Same split as for Var columns, but built from the target numeric columns: selected Rank
		// columns are removed from the available list.
		allTargetNumericColumns = new ArrayList();		
		
		IColumn[] aISourceColumn = m_RankTransformModel
				.getTargetNumericColumns();
		for (int i = 0; i < aISourceColumn.length; i++) {
			allTargetNumericColumns.add(aISourceColumn[i]);
		}
		// The selected list field is cleared and refilled rather than replaced, so it keeps the
		// same instance across reloads.
		allSelectedRankNumericColumns.clear();

		IColumn[] aITargetColumn = m_RankTransformModel
				.getSelectedRankNumericColumns();
		for (int i = 0; i < aITargetColumn.length; i++) {
			allSelectedRankNumericColumns.add(aITargetColumn[i]);
			allTargetNumericColumns.remove(aITargetColumn[i]);
		}
		
		rankSourceModel.setModel(allTargetNumericColumns);
		rankList.setModel(rankSourceModel);

		rankTargetModel.setModel(allSelectedRankNumericColumns);
		rankList.setTargetModel(rankTargetModel);
	}


	/**
	  *Specialized double list selector that allows per-instance tooltips to be set and
	  *records when the user moves columns.
	  */
	private class DoubleListSelector extends DualListSelector {

		int m_modelID;

		/** Construct new double list selector */
		public DoubleListSelector(int iID) {
			setModelID(iID);
			sourceLabel.setLabelFor(sourceJList); // mark the columns label as
			// sourceJList's label
			targetLabel.setLabelFor(targetJList); // mark the columns label as
			// targetJList's label
		}

		/** sets model id */
		public void setModelID(int iID) {
			m_modelID = iID;
		}

		/** returns model id */
		public int getModelID() {
			return m_modelID;
		}

		/** @param tooltip tooltip to associate with right button (>) */
		public void setRightButtonToolTipText(String tooltip) {
			rightButton.setToolTipText(tooltip);
		}

		/** @param tooltip tooltip to associate with all right button (>>) */
		public void setAllRightButtonToolTipText(String tooltip) {
			allRightButton.setToolTipText(tooltip);
		}

		/** @param tooltip tooltip to associate with left button (<) */
		public void setLeftButtonToolTipText(String tooltip) {
			leftButton.setToolTipText(tooltip);
		}

		/** @param tooltip tooltip to associate with all left button (<<) */
		public void setAllLeftButtonToolTipText(String tooltip) {
			allLeftButton.setToolTipText(tooltip);
		}

		/** @param mnemonic mnemonic to associate with source label */
		public void setSourceLabelMnemonic(String mnemonic) {
			// Only the first character of the resource string is used, so an empty mnemonic string
			// throws here.
			sourceLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		}

		/** @param mnemonic mnemonic to associate with target label */
		public void setTargetLabelMnemonic(String mnemonic) {
			targetLabel.setDisplayedMnemonic(mnemonic.charAt(0));
		}

		/**
		  *transfers the items and marks the columns as moved
		  */
		protected synchronized void transferItems(
				DualSelectorInterface fromAdapter,
				DualSelectorInterface toAdapter, List passedItems) {

			super.transferItems(fromAdapter, toAdapter, passedItems);
			SASRankVariablesPanel.this.setColumnMoved(true);
		}

		/**
		 * Moving all items is recorded in the same way as moving a single item.
		 */
		protected synchronized void transferAllItems(
				DualSelectorInterface fromAdapter,
				DualSelectorInterface toAdapter) {

			super.transferAllItems(fromAdapter, toAdapter);
			SASRankVariablesPanel.this.setColumnMoved(true);
		}

	}

	/**
	 * Shows each column by its name, with an icon for its type, in all four lists.
	 */
	public class cListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int iRow, boolean bSelected, boolean bHasFocus) {
			super.getListCellRendererComponent(list, value, iRow, bSelected,
					bHasFocus);

			// Values that are not IColumn keep the default text and no type icon.
			if ((value instanceof IColumn)) {
				IColumn oColumn = (IColumn) value;
				setIcon(ColumnUIUtilities.getTypeIcon(oColumn));
				setText(oColumn.getName());
			}
			return this;
		}
	}
}
