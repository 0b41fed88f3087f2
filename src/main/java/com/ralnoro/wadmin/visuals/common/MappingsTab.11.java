package com.ralnoro.wadmin.visuals.common;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import javax.swing.JCheckBox;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * A property tab that shows source columns, target columns and the mappings between them, with
 * actions that edit the mappings and table selection through the job model's undo support.
 */
public class MappingsTab extends WAPropertyTab {

	/*
	 * Static Variables
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(MappingsTab.class);

	/*
	 * Instance Variables
	 */
	private IMappingsContainer m_container;
	private DesignTimeJobModel m_mdlJob;
	private TargetColumnsTableModel m_mdlTargetColumns;

	private JCheckBox m_ckbAllFields;
	private JCheckBox m_ckbDistinctRows;

	private WsTable m_tblSourceColumns;
	private WsTable m_tblTargetColumns;

	private WsAbstractAction m_actMapAll;
	private WsAbstractAction m_actMapSelected;
	private WsAbstractAction m_actFixSourceColumn;
	private WsAbstractAction m_actSelectAllSourceColumns;
	private WsAbstractAction m_actSelectAllTargetColumns;

	protected WsAbstractAction getMapAll() {
		return m_actMapAll;
	}

	protected WsAbstractAction getMapSelected() {
		return m_actMapSelected;
	}

	protected WsAbstractAction getFixSourceColumn() {
		return m_actFixSourceColumn;
	}

	protected WsAbstractAction getSelectAllSourceColumns() {
		return m_actSelectAllSourceColumns;
	}

	protected WsAbstractAction getSelectAllTargetColumns() {
		return m_actSelectAllTargetColumns;
	}

	private class FixWarningAction extends WsAbstractAction {
		public FixWarningAction() {
			super(bundle, "MappingsTab.Action.FixWarning", 258);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
		}
	}

	private class FixWarningDropMenuAction extends WsDropMenuAction {
		public FixWarningDropMenuAction() {
			super(bundle, "MappingsTab.Action.FixWarningDropMenu", 18);
		}
	}

	private class FixSourceColumnAction extends WsAbstractAction {
		public FixSourceColumnAction() {
			super(bundle, "MappingsTab.Action.FixSourceColumn", 256);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IColumn[] sources;
			IColumn[] targets;

			// Acts only when exactly one row is selected; with none or several selected, nothing
			// changes.
			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			if (aRows.length != 1) {
				return;
			}
			// The view row is converted to a model row, so the action finds the right mapping
			// after the table has been sorted or filtered.
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			mapping = m_mdlTargetColumns.getMapping(iRow);
			sources = mapping.getSources();
			targets = mapping.getTargets();
			// only a one-to-one mapping can be fixed
			if (sources.length != 1 || targets.length != 1) {
				return;
			}
			// Type, length, format and informat change as one compound step, so one undo returns
			// the source column to all four earlier values.
			m_mdlJob.startCompoundUndoable();
			try {
				// Type is copied before length, format and informat, so each later setter runs
				// against the type it will end with.
				sources[0].setType(targets[0].getType());
				sources[0].setLength(targets[0].getLength());
				sources[0].setFormat(targets[0].getFormat());
				sources[0].setInformat(targets[0].getInformat());
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class FixTargetColumnAction extends WsAbstractAction {
		public FixTargetColumnAction() {
			super(bundle, "MappingsTab.Action.FixTargetColumn", 256);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IColumn[] sources;
			IColumn[] targets;

			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			if (aRows.length != 1) {
				return;
			}
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			mapping = m_mdlTargetColumns.getMapping(iRow);
			sources = mapping.getSources();
			targets = mapping.getTargets();
			// only a one-to-one mapping can be fixed
			if (sources.length != 1 || targets.length != 1) {
				return;
			}
			// The same compound step as the source fix, but here the target column takes the
			// source column's attributes.
			m_mdlJob.startCompoundUndoable();
			try {
				targets[0].setType(sources[0].getType());
				targets[0].setLength(sources[0].getLength());
				targets[0].setFormat(sources[0].getFormat());
				targets[0].setInformat(sources[0].getInformat());
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class FixExpressionMappingsAction extends WsAbstractAction {
		public FixExpressionMappingsAction() {
			super(bundle, "MappingsTab.Action.FixExpressionMappings", 256);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			int[] aRows;
			int iRow;
			IMapping mapping;
			IExpression expression;
			IObject[] aExpressionColumns;
			IColumn[] aMappingSources;

			aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
			if (aRows.length != 1) {
				return;
			}
			iRow = m_tblTargetColumns.convertRowIndexToModel(aRows[0]);
			mapping = m_mdlTargetColumns.getMapping(iRow);
			expression = mapping.getExpression();
			// A mapping with no expression has nothing to sync, so it is left as it is.
			if (expression == null) {
				return;
			}
			// Both passes sit in one compound undoable, so a single undo restores the mapping's
			// sources exactly as they were before the action.
			m_mdlJob.startCompoundUndoable();
			try {
				aExpressionColumns = expression.getSources();
				for (int iExpressionColumn = 0; iExpressionColumn < aExpressionColumns.length; iExpressionColumn++) {
					// Add each column or table the expression reads that the mapping lacks as a
					// source; non-column objects from getSources() are skipped, so the mapping's
					// sources only ever hold columns.
					if (aExpressionColumns[iExpressionColumn] instanceof IColumn && !mapping.containsInSources((IColumn) aExpressionColumns[iExpressionColumn])) {
						mapping.addSource((IColumn) aExpressionColumns[iExpressionColumn]);
					}
				}
				// Sources are read again after the add loop so the prune below also sees columns
				// that were just added; each of those is in the expression and so is kept.
				aMappingSources = mapping.getSources();
				// The loop walks a copy taken before any removal, so removing sources inside it
				// does not shift the indexes it still has to visit.
				for (int iMappingColumn = 0; iMappingColumn < aMappingSources.length; iMappingColumn++) {
					if (!expression.containsColumn(aMappingSources[iMappingColumn])) {
						mapping.removeSource(aMappingSources[iMappingColumn]);
					}
				}
			} finally {
				m_mdlJob.endCompoundUndoable();
			}
		}
	}

	private class SaveCurrentSourceColumnOrderAction extends WsAbstractAction {
		public SaveCurrentSourceColumnOrderAction() {
			super(bundle, "MappingsTab.Action.SaveCurrentSourceColumnOrder", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			saveCurrentSourceColumnOrder();
		}
	}

	private class SaveCurrentTargetColumnOrderAction extends WsAbstractAction {
		public SaveCurrentTargetColumnOrderAction() {
			super(bundle, "MappingsTab.Action.SaveCurrentTargetColumnOrder", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			saveCurrentTargetColumnOrder();
		}
	}

	private class UndoAction extends WsAbstractAction {
		public UndoAction() {
			super(bundle, "MappingsTab.Action.Undo", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Undo"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			undo();
		}
	}

	private class RedoAction extends WsAbstractAction {
		public RedoAction() {
			super(bundle, "MappingsTab.Action.Redo", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("Common:Redo"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			redo();
		}
	}

	private class ExpandSourcePanelAction extends WsAbstractAction {
		public ExpandSourcePanelAction() {
			super(bundle, "MappingsTab.Action.ExpandSourcePanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpandLeftPanel"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			setSourcePanelExpanded(true);
		}
	}

	private class CollapseSourcePanelAction extends WsAbstractAction {
		public CollapseSourcePanelAction() {
			super(bundle, "MappingsTab.Action.CollapseSourcePanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setSourcePanelExpanded(false);
		}
	}

	private class ExpandTargetPanelAction extends WsAbstractAction {
		public ExpandTargetPanelAction() {
			super(bundle, "MappingsTab.Action.ExpandTargetPanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpandRightPanel"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			setTargetPanelExpanded(true);
		}
	}

	private class CollapseTargetPanelAction extends WsAbstractAction {
		public CollapseTargetPanelAction() {
			super(bundle, "MappingsTab.Action.CollapseTargetPanel", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ShowBothPanels"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setTargetPanelExpanded(false);
		}
	}

	private class DeleteAction extends WsDropMenuAction {
		public DeleteAction() {
			super(bundle, "MappingsTab.Action.Delete", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("DeleteDropMenu"));
		}
	}

	private class DeleteSourceColumnsAction extends WsAbstractAction {
		public DeleteSourceColumnsAction() {
			super(bundle, "MappingsTab.Action.DeleteSourceColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			deleteSelectedSourceColumns();
		}
	}

	private class DeleteTargetColumnsAction extends WsAbstractAction {
		public DeleteTargetColumnsAction() {
			super(bundle, "MappingsTab.Action.DeleteTargetColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			deleteSelectedTargetColumns();
		}
	}

	private class DeleteMappingsAction extends WsAbstractAction {
		public DeleteMappingsAction() {
			super(bundle, "MappingsTab.Action.DeleteMappings", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			deleteSelectedPairings();
		}
	}

	private class ExpressionAction extends WsAbstractAction {
		public ExpressionAction() {
			super(bundle, "MappingsTab.Action.Expression", 256);
			setIcon(AppIconFactory.getInstance().getIconForAction("Expression"));
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
		}
	}

	private class ExpressionDropMenuAction extends WsDropMenuAction {
		public ExpressionDropMenuAction() {
			super(bundle, "MappingsTab.Action.ExpressionDropMenu", 16);
			setIcon(AppIconFactory.getInstance().getIconForAction("ExpressionDropMenu"));
		}
	}

	private class ChooseColumnsAction extends WsAbstractAction {
		public ChooseColumnsAction() {
			super(bundle, "MappingsTab.Action.ChooseColumns", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showChooseColumnsDialog();
		}
	}

	private class CaseAction extends WsAbstractAction {
		public CaseAction() {
			super(bundle, "MappingsTab.Action.Case", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showCaseDialog();
		}
	}

	private class SubqueryAction extends WsAbstractAction {
		public SubqueryAction() {
			super(bundle, "MappingsTab.Action.Subquery", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showSubquery();
		}
	}

	private class AdvancedAction extends WsAbstractAction {
		public AdvancedAction() {
			super(bundle, "MappingsTab.Action.Advanced", 257);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			showExpressionBuilderDialog();
		}
	}

	private class SelectAllSourceColumnsAction extends WsAbstractAction {
		public SelectAllSourceColumnsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			m_tblSourceColumns.selectAll();
		}
	}

	private class SelectAllTargetColumnsAction extends WsAbstractAction {
		public SelectAllTargetColumnsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			m_tblTargetColumns.selectAll();
		}
	}

	private class SelectAllMappingsAction extends WsAbstractAction {
		public SelectAllMappingsAction() {
			super(bundle, "MappingsTab.Action.SelectAll", 257);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			selectAllMappings();
		}
	}

	private class AllFieldsToggleAction extends WsAbstractToggleAction {
		public AllFieldsToggleAction() {
			super(bundle, "MappingsTab.Action.AllFields", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IQuery query;
			query = null;
			// Only a container that belongs to an SQL select has a parent query; with any other
			// container the checkbox changes nothing.
			if (m_container instanceof ISelectResultsContainer) {
				query = ((ISelectResultsContainer) m_container).getParentQuery();
				// The query takes the checkbox state, not the toggle action's own state, so the
				// two must be kept in step.
				query.setUseImplicit(m_ckbAllFields.isSelected());
			}
		}
	}

	private class DistinctRowsToggleAction extends WsAbstractToggleAction {
		public DistinctRowsToggleAction() {
			super(bundle, "MappingsTab.Action.DistinctRows", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			IQuery query;
			query = null;
			if (m_container instanceof ISelectResultsContainer) {
				query = ((ISelectResultsContainer) m_container).getParentQuery();
				// As with all fields, the distinct flag is read from the checkbox and applies only
				// to a select container.
				query.setUseDistinct(m_ckbDistinctRows.isSelected());
			}
		}
	}

	/**
	 * An undoable edit that changes no model data but reselects source columns in the table when
	 * it is undone or redone. Each flag says whether that step reselects, so an edit can restore
	 * selection in one direction only.
	 */
	private class SelectSourceColumnsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private IColumn[] m_aColumns;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		public SelectSourceColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo) {
			this(new IColumn[] { column }, bOnUndo, bOnRedo);
		}

		/**
		 * The array is kept as given, not copied, so the caller must not reuse or change it after
		 * passing it here.
		 */
		public SelectSourceColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo) {
			super();
			m_aColumns = aColumns;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			// super.undo() comes first so that AbstractUndoableEdit throws CannotUndoException
			// before the selection changes if the edit cannot be undone.
			super.undo();
			if (m_bOnUndo) {
				selectSourceColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
			if (m_bOnRedo) {
				selectSourceColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			super.die();
			// The array is cleared when the edit dies, so the undo history keeps no columns alive;
			// after die() this edit must not be undone or redone.
			Arrays.fill(m_aColumns, null);
			m_aColumns = null;
		}
	}

	/**
	 * The target table counterpart of SelectSourceColumnsUndoable, with the same flag rules.
	 */
	private class SelectTargetColumnsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private IColumn[] m_aColumns;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		public SelectTargetColumnsUndoable(IColumn column, boolean bOnUndo, boolean bOnRedo) {
			this(new IColumn[] { column }, bOnUndo, bOnRedo);
		}

		public SelectTargetColumnsUndoable(IColumn[] aColumns, boolean bOnUndo, boolean bOnRedo) {
			super();
			m_aColumns = aColumns;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			super.undo();
			if (m_bOnUndo) {
				selectTargetColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
			if (m_bOnRedo) {
				selectTargetColumns(m_aColumns);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			super.die();
			Arrays.fill(m_aColumns, null);
			m_aColumns = null;
		}
	}

	/**
	 * Reselects pairings on undo or redo according to its flags; unlike the column edits, it has
	 * no single-item constructor.
	 */
	private class SelectPairingsUndoable extends AbstractUndoableEdit {

		/*
		 * Instance Variables
		 */
		private WsMapping[] m_aPairings;
		private boolean m_bOnUndo;
		private boolean m_bOnRedo;

		public SelectPairingsUndoable(WsMapping[] aPairings, boolean bOnUndo, boolean bOnRedo) {
			m_aPairings = aPairings;
			m_bOnUndo = bOnUndo;
			m_bOnRedo = bOnRedo;
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		@Override
		public void undo() {
			super.undo();
			if (m_bOnUndo) {
				selectPairings(m_aPairings);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		@Override
		public void redo() {
			super.redo();
			if (m_bOnRedo) {
				selectPairings(m_aPairings);
			}
		}

		/**
		 * @see javax.swing.undo.AbstractUndoableEdit#die()
		 */
		@Override
		public void die() {
			super.die();
			// Clearing the array here also clears it for any caller that still holds it, because
			// the edit keeps the caller's own array.
			Arrays.fill(m_aPairings, null);
			m_aPairings = null;
		}
	}
}
