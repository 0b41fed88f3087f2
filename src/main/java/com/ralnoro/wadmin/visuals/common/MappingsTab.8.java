package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IReflectiveObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.FileReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.FileWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.impl.SelectResultsContainer;
import com.ralnoro.wadmin.transforms.sql.editor.INavigationListener;
import com.ralnoro.wadmin.transforms.sql.editor.NavigationEvent;
import com.ralnoro.wadmin.transforms.sql.editor.SQLExpressionActions;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class MappingsTab extends WAPropertyTab {
	private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

	// --------------------------------------------------------------
	//     Member Variables
	// --------------------------------------------------------------
	private IMappingsContainer m_container;
	private DesignTimeJobModel m_mdlJob;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private TargetColumnsTableModel m_mdlTargetColumns;
	private Configuration m_configuration;

	private WsTable m_tblSourceColumns;
	private WsTable m_tblTargetColumns;

	private TableMappingsPanel m_pnlMappings;

	/** support to navigate target to source or source to target tables */
	private List m_lSQLNavigateListeners;
	private boolean m_bSQLNavigateEventsEnabled;


	/////////////////////////////////////////////////////////////////////////////
	//   Member Classes
	/////////////////////////////////////////////////////////////////////////////

	private class SelectPairingsUndoable extends AbstractUndoableEdit {
		private WsMapping[] m_aPairings;	// the pairings to (re)select
		private boolean m_bOnUndo;			// select these pairings after undo
		private boolean m_bOnRedo;			// select these pairings after redo

		public SelectPairingsUndoable(	WsMapping[] aPairings,
										boolean bOnUndo,
										boolean bOnRedo) {
			m_aPairings = aPairings;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		public void undo() {
			super.undo();
			if (m_bOnUndo) {selectPairings(m_aPairings);}
		}
		public void redo() {
			super.redo();
			if (m_bOnRedo) {selectPairings(m_aPairings);}
		}

		public void die() {
			super.die();
			Arrays.fill(m_aPairings, null);
			m_aPairings = null;
		}
	}// end class SelectPairingsUndoable


	/////////////////////////////////////////////////////////////////////////////
	//   Private Methods - Support Methods
	/////////////////////////////////////////////////////////////////////////////
	private void moveSourceColumn(int iFrom, int iTo) {
		if (!stopCellEditing()) {return;}
		ITable table = getSelectedSourceTable();
		table.getModel().startCompoundUndoable();
		try {
			m_tblSourceColumns.clearSelection();
			IColumn column = m_mdlSourceColumns.getSourceColumn(iFrom);
			// The selection edits bracket the move inside one compound undoable, so undo and redo
			// both leave the moved column selected.
			table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, true, false));
			table.moveColumn(column, iTo);
			m_tblSourceColumns.selectRow(iTo);
			table.getModel().undoableEditHappened(new SelectSourceColumnsUndoable(column, false, true));
		} finally {
			table.getModel().endCompoundUndoable();
		}
	}

	private void moveTargetColumn(int iFrom, int iTo) {
		if (!stopCellEditing()) {return;}
		ITable table = getSelectedTargetTable();
		table.getModel().startCompoundUndoable();
		try {
			m_tblTargetColumns.clearSelection();
			IColumn column = m_mdlTargetColumns.getTargetColumn(iFrom);
			table.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(column, true, false));
			table.moveColumn(column, iTo);
			m_tblTargetColumns.selectRow(iTo);
			table.getModel().undoableEditHappened(new SelectTargetColumnsUndoable(column, false, true));
		} finally {
			table.getModel().endCompoundUndoable();
		}
	}

	private void moveSelectedTargetColumns(int eDir) {
		// 0 moves up, 1 moves down
		if (eDir!=0 && eDir!=1) {
			throw new IllegalArgumentException("Direction must be UP or DOWN but is: " + eDir);
		}
		if (!stopCellEditing()) {return;}
		m_container.getModel().startCompoundUndoable();
		setWaitCursor(true);
		try {
			int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			IColumn[] aColumns = new IColumn[aRows.length];
			for (int iRow=0; iRow<aRows.length; iRow++) {
				aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(aRows[iRow]);
			}
			///  Clear the selection
			m_tblTargetColumns.clearSelection();
			// Recorded before the moves so that undo restores this selection after the columns are
			// put back; the matching edit after the moves restores it on redo.
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, true, false));
			///  Move selected target columns
			ITable table = getSelectedTargetTable();
			if (eDir==1) {
				// Moving down walks from the bottom so a lower selected column is moved out of the
				// way before the one above it takes its slot; the reverse order would swap
				// adjacent selected columns back.
				for (int iRow=aRows.length-1; iRow>=0; iRow--) {
					table.moveColumn(aColumns[iRow], aRows[iRow]+1);
				}
			} else {
				// Moving up walks from the top for the same reason as moving down walks from the
				// bottom.
				for (int iRow=0; iRow<aRows.length; iRow++) {
					table.moveColumn(aColumns[iRow], aRows[iRow]-1);
				}
			}
			///  Select columns that were originally selected
			selectTargetColumns(aColumns);
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, false, true));
		} finally {
			m_container.getModel().endCompoundUndoable();
			setWaitCursor(false);
		}
	}

	/**
	 * Makes the current sorted view order the stored column order of the selected source table.
	 */
	private void saveCurrentSourceColumnOrder() {
		if (!stopCellEditing()) {return;}
		///  Remember the current order, then toggle back to original
		m_container.getModel().startCompoundUndoable();
		try {
			// Captures the columns in their current sorted view order before the sort is reset,
			// because resetting changes what convertRowIndexToModel returns.
			IColumn[] aColumns = new IColumn[m_tblSourceColumns.getRowCount()];
			for (int iViewRow=0; iViewRow<m_tblSourceColumns.getRowCount(); iViewRow++) {
				aColumns[iViewRow] = m_mdlSourceColumns.getSourceColumn(
						m_tblSourceColumns.convertRowIndexToModel(iViewRow));
			}
			///  Clear the sorting and selection
			m_tblSourceColumns.resetToOriginalOrder();
			///  Move columns to match the current appearance
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				// Moving each captured column to its view index in turn makes the stored order
				// match what the user saw.
				getSelectedSourceTable().moveColumn(aColumns[iColumn], iColumn);
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	/**
	 * Makes the current sorted view order the stored column order of the selected target table.
	 */
	private void saveCurrentTargetColumnOrder() {
		if (!stopCellEditing()) {return;}
		///  Remember the current order, then toggle back to original
		m_container.getModel().startCompoundUndoable();
		try {
			IColumn[] aColumns = new IColumn[m_tblTargetColumns.getRowCount()];
			for (int iViewRow=0; iViewRow<m_tblTargetColumns.getRowCount(); iViewRow++) {
				aColumns[iViewRow] = m_mdlTargetColumns.getTargetColumn(
						m_tblTargetColumns.convertRowIndexToModel(iViewRow));
			}
			///  Clear the sorting and selection
			m_tblTargetColumns.resetToOriginalOrder();
			///  Move columns to match the current appearance
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				getSelectedTargetTable().moveColumn(aColumns[iColumn], iColumn);
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	private void deleteSelectedSourceColumns() {
		if (!stopCellEditing()) {return;}
		///  Before doing anything, we must check to make sure that
		///  none of the columns is used in a constraint
		int[] aRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		// Every selected column is checked before any is removed, so a column used in a constraint
		// cancels the whole delete with nothing changed.
		for (int iRow=aRows.length-1; iRow>=0; iRow--) {
			int iModelRow = m_tblSourceColumns.convertRowIndexToModel(aRows[iRow]);
			aColumns[iRow] = m_mdlSourceColumns.getSourceColumn(iModelRow);
			if( aColumns[iRow] instanceof IReflectiveObject )
			{
				// Reflective columns are swapped for their underlying object, so the constraint
				// check and the removal work on that object.
				aColumns[iRow] = (IColumn)((IReflectiveObject)aColumns[iRow]).getOMRObject();
			}
			ITable table = aColumns[iRow].getTable();
			if (table instanceof IPhysicalTable &&
				((IPhysicalTable) table).isColumnUsedInConstraint(aColumns[iRow])) {
				String sMessage = bundle.formatString(
						"MappingsTab.Error.DeleteColumnInConstraint.txt",
						aColumns[iRow].getName());
				MessageUtil.displayMessage(sMessage, 0);
				return;
			}
		}
		///  Now delete the columns
		m_tblSourceColumns.clearSelection();
		setWaitCursor(true);
		m_container.getModel().startCompoundUndoable();
		try {
			m_container.getModel().undoableEditHappened(
					new SelectSourceColumnsUndoable(aColumns, true, false));
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				IColumn column = aColumns[iColumn];
				column.getTable().removeColumn(column);
			}
			m_container.getModel().undoableEditHappened(
					m_tblSourceColumns.createClearSelectionUndoable(true, true));
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
		// After deleting n rows, the last selected view row shifts up by n-1; e.g. rows 2,5,7
		// deleted selects row 5 (7-2), clamped to the new last row, or nothing when the table is
		// empty.
		int iRow =
				 Math.min(aRows[aRows.length-1] - (aRows.length-1),
						m_tblSourceColumns.getRowCount()-1);
		if (iRow >= 0) {m_tblSourceColumns.selectRow(iRow);}
	}

	private void deleteSelectedTargetColumns() {
		if (!stopCellEditing()) {return;}
		///  Before doing anything, we must check to make sure that
		///  none of the columns is used in a constraint
		int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		for (int iRow=aRows.length-1; iRow>=0; iRow--) {
			int iModelRow = m_tblTargetColumns.convertRowIndexToModel(aRows[iRow]);
			aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(iModelRow);
			
			if( aColumns[iRow] instanceof IReflectiveObject )
			{
				aColumns[iRow] = (IColumn)((IReflectiveObject)aColumns[iRow]).getOMRObject();
			}
			
			ITable table = aColumns[iRow].getTable();
			if (table instanceof IPhysicalTable &&
				((IPhysicalTable) table).isColumnUsedInConstraint(aColumns[iRow])) {
				String sMessage = bundle.formatString(
						"MappingsTab.Error.DeleteColumnInConstraint.txt",
						aColumns[iRow].getName());
				MessageUtil.displayMessage(sMessage, 0);
				return;
			}
		}			
		///  Now delete the columns
		m_tblTargetColumns.clearSelection();
		setWaitCursor(true);
		m_container.getModel().startCompoundUndoable();
		try {
			m_container.getModel().undoableEditHappened(
					new SelectTargetColumnsUndoable(aColumns, true, false));
			for (int iColumn=0; iColumn<aColumns.length; iColumn++) {
				IColumn column = aColumns[iColumn];
				column.getTable().removeColumn(column);
			}
			m_container.getModel().undoableEditHappened(
					m_tblTargetColumns.createClearSelectionUndoable(true, true));
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
		int iRow =
				 Math.min(aRows[aRows.length-1] - (aRows.length-1),
						m_tblTargetColumns.getRowCount()-1);
		if (iRow >= 0) {m_tblTargetColumns.selectRow(iRow);}
	}

	private void deleteSelectedPairings() {
		if (!stopCellEditing()) {return;}
		///  Now delete the mappings
		setWaitCursor(true);
		m_container.getModel().startCompoundUndoable();
		try {
			List lMappings = m_pnlMappings.getSelectedMappings();
			m_pnlMappings.deselectAllMappings();
			// The mappings are copied into an array and deselected first, since the loop below
			// removes sources from the mappings that the selection refers to.
			WsMapping[] aMappings =
					(WsMapping[])lMappings.toArray(new WsMapping[lMappings.size()]);
			// Only undo reselects these pairings; redo leaves them unselected, because they no
			// longer exist.
			m_container.getModel().undoableEditHappened(
					new SelectPairingsUndoable(aMappings, true, false));
			for (int iMapping=0; iMapping<aMappings.length; iMapping++) {
				WsMapping pairing = aMappings[iMapping];
				IColumn colSource = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
				IMapping mapping = m_mdlTargetColumns.getMapping(pairing.getTarget());
				mapping.removeSource(colSource);
			}
		} finally {
			setWaitCursor(false);
			m_container.getModel().endCompoundUndoable();
		}
	}

/*****************************************************************************/
	/**
	 * Some SQL-related actions within this panel can provoke events that force navigation to
	 * another window or part model. Any listeners scheduled to receive those
	 * events may respond to the event as appropriate.
	 */
	public void fireNavigationEvent(NavigationEvent ev){
		// Events are dropped while navigation events are disabled or before any listener has been
		// added.
		if (!m_bSQLNavigateEventsEnabled){
			return;
		}

		if (m_lSQLNavigateListeners == null)
		{
			return;
		}

		fireNavigationEventImpl(ev);
	}

/*****************************************************************************/
	/**
	 * Same as fireNavigationEvent( new NavigationEvent( this, modelObject ) ).
	 * <p>Some SQL-related actions within this panel can provoke events that force navigation to
	 * another window or part model. Any listeners scheduled to receive those
	 * events may respond to the event as appropriate.
	 */
	public void fireNavigationEvent(IObject modelObject){
		fireNavigationEvent(new NavigationEvent(this, modelObject));
	}
/*****************************************************************************/
	private void fireNavigationEventImpl(NavigationEvent ev)
	{
		logNavigationEvent(ev);
		// Listeners are called in the order they were added.
		for (int iListener = 0; iListener < m_lSQLNavigateListeners.size(); iListener++){
			((INavigationListener)m_lSQLNavigateListeners.get(iListener)).navigationChanged(ev);
		}
	}
/*****************************************************************************/
	private void logNavigationEvent(NavigationEvent ev)
	{
		String sObject = (ev.getModelObject() != null) ? ev.getModelObject().toString() : "model";
		ModelLogger.getDefaultLogger().debug("NavigationEvent:" + "for " + sObject);
	}
/*****************************************************************************/
	public void addSQLNavigationListener(INavigationListener lsnr){
		// The listener list is created on first use; until then firing and removal do nothing.
		if (m_lSQLNavigateListeners == null) {m_lSQLNavigateListeners = new ArrayList();}
		m_lSQLNavigateListeners.add(lsnr);
	}
/*****************************************************************************/
	public void removeSQLNavigationListener(INavigationListener lsnr){
		if (m_lSQLNavigateListeners != null) m_lSQLNavigateListeners.remove(lsnr);
	}
/*****************************************************************************/

	private void undo() {
		setWaitCursor(true);
		try {
			m_container.getModel().getUndoManager().undo();
		} finally {
			setWaitCursor(false);
		}
	}

	private void redo() {
		setWaitCursor(true);
		try {
			m_container.getModel().getUndoManager().redo();
		} finally {
			setWaitCursor(false);
		}
	}

	private void showExpressionBuilderDialog() {
		// Uses the first selected row only; this needs at least one selected cell or the array
		// index fails.
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		String sExpression = m_mdlTargetColumns.getExpressionText(iRow);
		String sNewExpression = showExpressionBuilderDialog(iRow, sExpression);
		if (sNewExpression != null) {
			m_mdlTargetColumns.setExpressionText(iRow, sNewExpression);
		}
	}

	private String showExpressionBuilderDialog(int iRow, String sExpression) {
		IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
		// A target column with no mapping gets an empty source list, not null.
		IColumn[] aSourceColumns = mapping != null ? mapping.getSources() : (new IColumn[0]);
		IColumn targetColumn = m_mdlTargetColumns.getTargetColumn(iRow);
	
		String targetColName = "";
		if (targetColumn != null) {
			targetColName = targetColumn.getName();
		}
		
		ITable[] aSourceTables = m_container.getSourceTables();
		boolean bUseQuotes = false;
		// Stops at the first quoted source table.
		for (int iSourceTable = 0; iSourceTable < aSourceTables.length && !bUseQuotes; iSourceTable++) {
			bUseQuotes = aSourceTables[iSourceTable].isQuoted();
		}
		ExpressionBuilderTab tabExpression = new ExpressionBuilderTab( 
				aSourceColumns, 
				m_container.getSourceTables(),		
				m_configuration.isUsingSQLSyntax());
		// Only these container types have the dialog validate the expression with a select.
		if (m_container instanceof SelectResultsContainer || 
				m_container instanceof ExtractTransformModel ||
				m_container instanceof FileReaderTransformModel ||
				m_container instanceof FileWriterTransformModel ||
				m_container instanceof LookupTransformModel ||
				m_container instanceof TableLoaderTransformModel) {
			tabExpression.setUseValidateSelect(true);
		}
		tabExpression.setExpression(sExpression);
		String sDialogTitle;
		if (targetColName.isEmpty()) {
			sDialogTitle = bundle.getString("MappingsTab.Expression.Title.txt");
		} else {
			sDialogTitle = bundle.formatString("MappingsTab.Expression.Title.ColumnName.fmt", targetColName);
		}
		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), sDialogTitle, true, tabExpression);
		dialog.setResizable(true);
		dialog.show();
		// Returns null when the dialog is cancelled, and callers then leave the expression
		// unchanged.
		return dialog.getReturnValue() == 1 ? tabExpression.getExpression() : null;
	}

	private void showCaseDialog() {
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
		// A target without a mapping gets one with no sources, so the CASE statement has an ID to
		// attach to.
		if (mapping == null) {
			mapping = m_container.addMapping(new IColumn[0], new IColumn[]{
				m_mdlTargetColumns.getTargetColumn(iRow)});
		}

		IExpression expression = mapping.getExpression();
		ICaseStatement caseStatement = null;
		boolean bNew = false;
		// Any expression that is not already a CASE operand is replaced by a new CASE statement
		// rather than edited.
		if (expression == null || !expression.getExpressionType().equalsIgnoreCase("CaseOperand")) {
			IQuery query = null;
			if (m_container instanceof ISelectResultsContainer) {
				query =
						((ISelectResultsContainer)m_container).getParentQuery();
			}
			caseStatement =
					m_mdlJob.getObjectFactory().createNewSQLCaseStatement(mapping.getID(), query);
			bNew = true;
		} else {
			caseStatement = (ICaseStatement)expression;
		}
		showCaseDialog(caseStatement, mapping, bNew);
	}

	private void showCaseDialog(ICaseStatement caseStatement, IMapping mapping,
			boolean bNew) {
		m_container.getModel().startCompoundUndoable();
		try {
			// Dialog edits go to a separate undo manager, so that cancelling can roll them back
			// without touching the model's history.
			UndoManager mgrNew = new ModelUndoManager();
			boolean bOK = SQLExpressionActions.showCaseDialog(
					caseStatement, (IClause)m_container, mgrNew);
			// The manager is ended before it is added as a single edit or undone.
			mgrNew.end();
			if (bOK) {
				IModel mdl = caseStatement.getModel();
				mdl.startCompoundUndoable();
				try {
					// On OK, all dialog edits and the new expression assignment are added as one
					// compound edit on the case statement's model.
					mdl.undoableEditHappened(mgrNew);
					if (bNew) {
						mapping.setExpression(caseStatement);
					}
				} finally {
					mdl.endCompoundUndoable();
				}
			} else {
				if (bNew) {
					// A cancelled new statement was never attached, so it is disposed. A cancelled
					// existing one has its dialog edits undone.
					caseStatement.dispose();
				} else {
					mgrNew.undo();
				}
			}
		} finally {
			m_container.getModel().endCompoundUndoable();
		}
	}

	private void showChooseColumnsDialog() {
		int iRow = m_tblTargetColumns.convertRowIndexToModel(
				m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
		TablesPaletteTreeModel mdlTree =
				new TablesPaletteTreeModel(m_container.getSourceTables());
		String sExpression = SQLExpressionActions.showChooseColumnsDialog(
				mdlTree, m_configuration.isUsingSQLSyntax());
		if (sExpression != null) {
			m_mdlTargetColumns.setExpressionText(iRow, sExpression);
		}
	}


}// end class MappingsTab
