package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsObjectSelectionEvent;
import com.ralnoro.workspace.WsObjectSelectionListener;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.UndoManager;

public class MappingsTab extends WAPropertyTab
{
	// Model data
	private IMappingsContainer      m_container;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private TargetColumnsTableModel m_mdlTargetColumns;
	private ITable[]                m_aSourceTables;
	private boolean[]               m_aSourceTableEditables;
	private ITable[]                m_aTargetTables;
	private boolean[]               m_aTargetTableEditables;
	private Configuration           m_configuration;

	// Visual Components
	private JCheckBox        		m_ckbAllFields;
	private JCheckBox        		m_ckbDistinctRows;
	private JSplitPane       		m_spltInner;
	private JSplitPane       		m_spltOuter;
	private WsTable          		m_tblSourceColumns;
	private WAComboBox       		m_cmbSourceTables;
	private JPopupMenu       		m_mnuSourceTablePopup;
	private JPopupMenu       		m_mnuSourceViewportPopup;
	private WsTable          		m_tblTargetColumns;
	private WAComboBox       		m_cmbTargetTables;
	private JPopupMenu       		m_mnuTargetTablePopup;
	private JPopupMenu       		m_mnuTargetViewportPopup;
	private TableMappingsPanel  	m_pnlMappings;
	private JPopupMenu       		m_mnuMappingsPopup;

	// Menu Actions
	private WsAbstractAction        m_actUndo;
	private WsAbstractAction        m_actRedo;
	private WsAbstractAction        m_actSelectAllSourceColumns;
	private WsAbstractAction        m_actSelectAllMappings;
	private WsAbstractAction        m_actSelectAllTargetColumns;

	private JRootPane				m_rootPane;

	//
	// Navigate to the subquery of the selected target column, creating
	// the mapping and the subquery if needed
	//
	private void showSubquery()
	{
		// The compound undoable starts before the container type check, so the early return still
		// reaches the finally block and the undoable stays balanced. Adding a mapping and
		// attaching a subquery then undo together as one step.
		m_container.getModel().startCompoundUndoable();
		try
		{
			if (!(m_container instanceof ISelectResultsContainer)) return;
			
			// Get selected target
			int iRow = m_tblTargetColumns.convertRowIndexToModel(m_tblTargetColumns.getSelectedRowsFromSelectedCells()[0]);
			IMapping mapping = m_mdlTargetColumns.getMapping(iRow);
			// A target column with no mapping gets one with no source columns, so that it has an
			// expression slot to hold the subquery.
			if (mapping == null)
				mapping = m_container.addMapping(new IColumn[0], new IColumn[] {m_mdlTargetColumns.getTargetColumn(iRow)});
			 
			// Create and select new subquery (or select existing one)
			IExpression expression = mapping.getExpression();
			ISubquery subquery = null;
			// An existing subquery expression is reused. Any other kind of expression is replaced
			// by a new subquery below.
			if (expression instanceof ISubquery)
				subquery = (ISubquery)expression;
			if (subquery == null)
			{
				subquery = ((ISelectResultsContainer)m_container).createNewSubquery();
				mapping.setExpression(subquery);
			}
			fireNavigationEvent(subquery);
		}
		finally
		{
			m_container.getModel().endCompoundUndoable();
		}
	}

	//
	// Stop cell editing in both column tables.
	//
	private boolean stopCellEditing()
	{
		// The && short-circuits: if the source table refuses to stop editing, the target table is
		// never asked and false is returned.
		return m_tblSourceColumns.stopCellEditing() && m_tblTargetColumns.stopCellEditing();
	}

	//
	// Check whether the specified table is one of the source tables
	//
	private boolean isSourceTable(ITable tbl)
	{
		return indexOfSourceTable(tbl) != -1;
	}
	
	//
	// Check whether the specified table is one of the target tables
	//
	private boolean isTargetTable(ITable tbl)
	{
		return indexOfTargetTable(tbl) != -1;
	}
	
	//
	// Return the index of the specified table in the array of source tables.
	//
	private int indexOfSourceTable(ITable tbl)
	{
		for (int iTable = 0; iTable < m_aSourceTables.length; iTable++)
			if (m_aSourceTables[iTable] == tbl) return iTable;
		return -1;
	}

	//
	// Return the index of the specified table in the array of target tables.
	//
	private int indexOfTargetTable(ITable tbl)
	{
		for (int iTable = 0; iTable < m_aTargetTables.length; iTable++)
			if (m_aTargetTables[iTable] == tbl) return iTable;
		return -1;
	}

	//
	// Select all the specified source columns in the source columns table.
	//
	private void selectSourceColumns(IColumn[] aColumns)
	{
		// Auto-select stays off while rows are added one at a time, so the mappings panel does not
		// re-sync on every row. It is turned back on and synced once in the finally block, even if
		// the loop throws.
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			m_tblSourceColumns.clearSelection();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			{
				// Model row indexes must be converted to view indexes because the table may be
				// sorted. Columns not shown in the table return -1 and are skipped.
				int iRow = m_mdlSourceColumns.getRowIndex(aColumns[iColumn]);
				if (iRow != -1) m_tblSourceColumns.addRowToSelection(m_tblSourceColumns.convertRowIndexToView(iRow));
			}
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			// The argument tells the panel which table drives the sync: true here for the source
			// table, false for the target table below.
			m_pnlMappings.autoSelectFromTable(true);
		}
	}
	
	//
	// Select all the specified target columns in the target columns table.
	//
	private void selectTargetColumns(IColumn[] aColumns)
	{
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			m_tblTargetColumns.clearSelection();
			for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
			{
				int iRow = m_mdlTargetColumns.getRowIndex(aColumns[iColumn]);
				if (iRow != -1) m_tblTargetColumns.addRowToSelection(m_tblTargetColumns.convertRowIndexToView(iRow));
			}
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			m_pnlMappings.autoSelectFromTable(false);
		}
	}
	
	//
	// Select all the specified column pairs in the mappings panel.
	//
	private void selectPairings(WsMapping[] aPairings)
	{
		// The wait cursor is reset in the finally block, so an exception while selecting cannot
		// leave it stuck.
		setWaitCursor(true);
		m_pnlMappings.setAutoSelectEnabled(false);
		try
		{
			m_pnlMappings.deselectAllMappings();
			for (int iPairing = 0; iPairing < aPairings.length; iPairing++)
				m_pnlMappings.selectMapping(aPairings[iPairing]);
		}
		finally
		{
			m_pnlMappings.setAutoSelectEnabled(true);
			// Once the pairings are selected, the column tables are synced from the mappings
			// panel, the reverse of the column selection methods above.
			m_pnlMappings.autoSelectFromMappings();
			setWaitCursor(false);
		}
	}
	
	//
	// Return an array with the selected source tables, or all the
	// tables if none is selected.
	//
	private ITable[] getSelectedSourceTables()
	{
		ITable tbl = getSelectedSourceTable();
		// This returns the live member array rather than a copy when no table is selected, so
		// callers must not change it.
		return tbl != null ? new ITable[] {tbl} : m_aSourceTables;
	}

	//
	// Return an array with the selected target tables, or all the
	// tables if none is selected.
	//
	private ITable[] getSelectedTargetTables()
	{
		ITable tbl = getSelectedTargetTable();
		return tbl != null ? new ITable[] {tbl} : m_aTargetTables;
	}

	//
	// Return an array with the selected source columns.
	//
	private IColumn[] getSelectedSourceColumns()
	{
		int[] aRows = m_tblSourceColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		for (int iRow = 0; iRow < aRows.length; iRow++)
			aColumns[iRow] = m_mdlSourceColumns.getSourceColumn(m_tblSourceColumns.convertRowIndexToModel(aRows[iRow]));
		return aColumns;
	}
	
	//
	// Return an array with the selected target columns.
	//
	private IColumn[] getSelectedTargetColumns()
	{
		int[] aRows = m_tblTargetColumns.getSelectedRowsFromSelectedCells();
		IColumn[] aColumns = new IColumn[aRows.length];
		for (int iRow = 0; iRow < aRows.length; iRow++)
			aColumns[iRow] = m_mdlTargetColumns.getTargetColumn(m_tblTargetColumns.convertRowIndexToModel(aRows[iRow]));
		return aColumns;
	}
	
	//
	// Return whether all the boolean values in the specified array
	// are 'true'.
	//
	private boolean allTrue(boolean[] aValues)
	{
		// An empty array returns true.
		for (int iValue = 0; iValue < aValues.length; iValue++)
			if (!aValues[iValue]) return false;
		return true;
	}
	
	//
	// Cursor handling
	//
	private void setWaitCursor(boolean bWait)
	{
		// The root pane is looked up lazily on first use and cached. This assumes the tab is
		// already inside a root pane by then.
		if (m_rootPane == null) m_rootPane = SwingUtilities.getRootPane(this);
		Cursor cursor = bWait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
		m_rootPane.setCursor(cursor);
	}
	
	/**********************************************************************************************
	 * Listener Classes
	 *********************************************************************************************/

	// This source table selection listener listens to changes in the list of source tables,
	// sets the selected source table and updates the menu actions.
	private class SourceTableSelectionListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent ev)
		{
			int iSelect = m_cmbSourceTables.getSelectedIndex();
			// Indexes 0 and 1 of the combo hold entries that are not tables, so a combo index of 2
			// or more maps to m_aSourceTables[index - 2]; for example, index 3 selects the second
			// source table. Any index below 2 clears the selection, which makes
			// getSelectedSourceTables fall back to all tables.
			if (iSelect >= 2) setSelectedSourceTable(m_aSourceTables[iSelect - 2]);
			else setSelectedSourceTable(null);
			updateActions();
		}
	}
	
	// This target table selection listener listens to changes in the list of target tables,
	// sets the selected target table and updates the menu actions.
	private class TargetTableSelectionListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent ev)
		{
			int iSelect = m_cmbTargetTables.getSelectedIndex();
			// Same offset as the source combo: combo index i from 2 upward selects
			// m_aTargetTables[i - 2], and anything lower clears the selection.
			if (iSelect >= 2) setSelectedTargetTable(m_aTargetTables[iSelect - 2]);
			else setSelectedTargetTable(null);
			updateActions();
		}
	}
	
	// This source columns selection listener enables and disables the
	// source columns actions.
	private class SourceColumnsSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent ev)
		{
			updateActions();
		}
	}
	
	// This target columns selection listener enables and disables the
	// target columns actions.
	private class TargetColumnsSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent ev)
		{
			updateActions();
		}
	}
	
	// This mapping selection listener enables and disables the
	// mapping actions.
	private class MappingsSelectionListener implements WsObjectSelectionListener
	{
		public void objectChangedSelection(WsObjectSelectionEvent ev)
		{
			updateActions();
		}
	}
	
	// This listener displays the popup menu for the source columns table.
	private class SourceColumnsTablePopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			m_mnuSourceTablePopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
		}
	}

	// This listener displays the popup menu for the source columns table viewport.
	private class SourceColumnsViewportPopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			m_mnuSourceViewportPopup.show(m_tblSourceColumns, ev.getX(), ev.getY());
		}
	}

	// This listener displays the popup menu for the target columns table.
	private class TargetColumnsTablePopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			m_mnuTargetTablePopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}
	
	// This listener displays the popup menu for the target columns table viewport.
	private class TargetColumnsViewportPopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			m_mnuTargetViewportPopup.show(m_tblTargetColumns, ev.getX(), ev.getY());
		}
	}
	
	// This listener displays the popup menu for the mappings panel.
	private class MappingsPopupListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent ev)
		{
			m_mnuMappingsPopup.show(m_pnlMappings, ev.getX(), ev.getY());
		}
	}
	
	// This mouse listener listens for drag gestures on the
	// center panel and drags the two splitter bars.
	private class CenterPanelLabelMouseListener implements MouseListener, MouseMotionListener
	{
		private int _x = -1;
		private boolean _dragging;

		public void mouseDragged(MouseEvent e) 
		{
			if(_dragging)
			{
				Point pt = e.getPoint();
				// Positions are converted to screen coordinates because both dividers move. A
				// point relative to the component would shift as the layout changes during the
				// drag.
				SwingUtilities.convertPointToScreen(pt, e.getComponent()); 
				int x = pt.x;
				// Both dividers move by the same delta so the center panel keeps its width. For
				// example, a drag from x=500 to x=480 moves both dividers 20 pixels left.
				int delta = x-_x;
				int outer = m_spltOuter.getDividerLocation()+delta;
				int inner = m_spltInner.getDividerLocation()+delta;
				// Moving left, the inner divider is checked against its minimum; moving right, the
				// outer divider against its maximum. If the limit would be crossed, the step is
				// dropped and _x is not updated, so the next event measures from the last accepted
				// point.
				if (delta < 0)
				{
					if (inner < m_spltInner.getMinimumDividerLocation())
						return;
				}
				else
				{
					if (outer > m_spltOuter.getMaximumDividerLocation())
						return;
				}
				// Each split pane is validated right after its move, so the next divider location
				// is read against the updated layout.
				m_spltOuter.setDividerLocation(outer);
				m_spltOuter.validate();
				m_spltInner.setDividerLocation(inner);
				m_spltInner.validate();
				_x = x;
			}
		}

		public void mouseMoved(MouseEvent e) {}
		public void mouseClicked(MouseEvent e) {}
		
		public void mousePressed(MouseEvent e)
		{
			_dragging = true;
			Point pt = e.getPoint();
			SwingUtilities.convertPointToScreen(pt, e.getComponent()); 
			_x = pt.x;
		}
		
		public void mouseReleased(MouseEvent e) 
		{
			_dragging = false;
			_x = -1;
		}
		
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}
	
	// Model Listener
	//
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// Cancel cell editing first
			m_tblSourceColumns.cancelCellEditing();
			m_tblTargetColumns.cancelCellEditing();

			// Get event type and model object
			String sType = ev.getType();
			IObject obj = ev.getModelObject();

			// Can't do much efficiently with unknown changes, so move data to view
			if (sType == "ModelController:UnknownChanges")
				moveDataToView();

			// See if this affects our container
			else if (obj == m_container)
			{
				// Adding/Removing a source or target data set
				if (sType == "DataTransform.DataSourceAdded" || sType == "DataTransform.DataSourceRemoved")
				{
					m_aSourceTables = m_container.getSourceTables();
					// The editable flags are rebuilt whenever the table array is replaced, which
					// keeps the two arrays parallel by index.
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
				else if (sType == "DataTransform.DataTargetAdded" || sType == "DataTransform.DataTargetRemoved")
				{
					m_aTargetTables = m_container.getTargetTables();
					m_aTargetTableEditables = getTableEditables(m_aTargetTables);
					refreshTargetPanelLabel();
					updateActions();
				}

				// Show mapped fields or propagated fields
				else if (sType == "MappingsContainer:IncludeInPropagationChanged" || sType == "MappingsContainer:IncludeInMappingsChanged")
					updateActions();

				// Adding and removing mappings
				else if (sType == "MappingsContainer:MappingAdded" || sType == "MappingsContainer:MappingRemoved")
					m_actSelectAllMappings.setEnabled(m_container.getMappingsList().size() != 0);
				else if (sType == "MappingsContainer:MappingChanged")
					updateActions();
				
				// Mining Result Transform changing
				else if (sType == "MiningResultTransformModel:MiningResultChanged")
					moveDataToView();
			}
			
			// See if this affects our parent query
			else if ((m_container instanceof ISelectResultsContainer) && (((ISelectResultsContainer)m_container).getParentQuery() == obj))
			{
				// Changes to the "All Fields" or "Distinct" check boxes
				if (sType == "SelectResults:UseDistinctChanged" && m_configuration.isSetOperatorSpecificsEnabled())
					m_ckbDistinctRows.setSelected(((IQuery)obj).useDistinct());
				// This is an independent if, not else-if, so a single event could in principle
				// drive more than one branch.
				if (sType == "SelectResults:UseImplicitChanged" && m_configuration.isSetOperatorSpecificsEnabled())
					m_ckbAllFields.setSelected(((IQuery)obj).useImplicit());

				// Changes to the query in which the source tables are defined
				if (sType == "SQLObject:QueryTableAdded" || sType == "SQLObject:QueryTableRemoved"
						|| sType == "BaseQuery:SubqueryAdded" || sType == "BaseQuery:SubqueryRemoved"
						|| sType == "SQLFrom:SourceOfFromChanged")
				{
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}
			// Check for join changes (affects source tables)
			else if ((m_container instanceof ISelectResultsContainer) && (obj instanceof IJoin))
			{
				if (sType == "Join:LeftSideChanged" || sType == "Join:RightSideChanged")
				{
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}
			
			// Check for changes to the transform model (affects source and target tables)
			else if ((m_container instanceof ISelectResultsContainer) && (((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj))
			{
				// Changes in the target data sources
				if (sType == "DataTransform.DataTargetAdded" || sType == "DataTransform.DataTargetRemoved")
				{
					m_aTargetTables = m_container.getTargetTables();
					m_aTargetTableEditables = getTableEditables(m_aTargetTables);
					refreshTargetPanelLabel();
					updateActions();
				}
				// Changes in the source data sources
				else if (sType == "DataTransform.DataSourceAdded" || sType == "DataTransform.DataSourceRemoved"){
					m_aSourceTables = m_container.getSourceTables();
					m_aSourceTableEditables = getTableEditables(m_aSourceTables);
					refreshSourcePanelLabel();
					updateActions();
				}
			}

			// Check for name and column changes of a table
			else if (obj instanceof ITable)
			{
				if (sType == "Object:NameChanged")
				{
					// A table is checked against the source list first, so a table present in both
					// lists only refreshes the source label.
					if (isSourceTable((ITable)obj))
						refreshSourcePanelLabel();
					else if (isTargetTable((ITable)obj))
						refreshTargetPanelLabel();
				}
				else if (sType == "Table:ColumnAdded" || sType == "Table:ColumnRemoved")
				{
					if (isSourceTable((ITable)obj))
						m_actSelectAllSourceColumns.setEnabled(m_tblSourceColumns.getRowCount() > 0);
					else if (isTargetTable((ITable)obj))
						m_actSelectAllTargetColumns.setEnabled(m_tblTargetColumns.getRowCount() > 0);
				}
			}
		}
	}
	
	//
	// This listener enables and disables the undo and redo actions
	// when the state of the undo manager changes.
	//
	private class UndoManagerListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent ev)
		{
			// Enable/disable undo/redo actions
			UndoManager mgrUndo = m_container.getModel().getUndoManager();
			m_actUndo.setEnabled(mgrUndo.canUndo());
			m_actRedo.setEnabled(mgrUndo.canRedo());
		}
	}
}
