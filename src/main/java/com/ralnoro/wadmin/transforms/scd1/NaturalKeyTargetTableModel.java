/*
 * Keeps a two-column Swing table model in step with the match key mappings of an SCD type 1
 * transform's compare-tables object, showing each mapping's source column name and target column
 * name. A mapping row holds five values: the two visible names, then hidden slots for the source
 * column, the target column and the mapping itself. Actions taken in the table (adding, deleting,
 * reordering, browsing for a new target) change the compare-tables model directly inside compound
 * undoable steps. An inner model listener reacts to model events by inserting, removing, moving or
 * updating rows. The constructor registers that listener and dispose removes it, so each instance
 * needs a dispose call once the table is no longer in use.
 */
package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *
 *  This class handles the MatchKey Mappings (stored in the Compare mapping)
 *
 */
public class NaturalKeyTargetTableModel extends DefaultSelectorTableModel
{
/**
 * Supplies the column headers, dialog titles, messages and the None label shown for a row without
 * a target.
 */
private static final WAdminResource bundle = 
	WAdminResource.getBundle(NaturalKeyTargetTableModel.class);

	// Column index for source column name.
	protected static final int SOURCE_COL_NAME = 0;
	/**
	 * Row slot for the target column's display name; together with SOURCE_COL_NAME these are the
	 * only slots the table shows.
	 */
	protected static final int COMPARE_COL_NAME = 1;
	/**
	 * Hidden slot holding the source IColumn; the browse button reads its type to filter the
	 * selectable targets.
	 */
	protected static final int SOURCE_COL = 2;
	/**
	 * Hidden slot holding the current target IColumn, which replaceTargetColumn needs as the
	 * column to swap out.
	 */
	protected static final int COMPARE_COL = 3;
	/**
	 * Hidden slot holding the IMapping; getMappingRowIndex finds rows by comparing this slot by
	 * reference.
	 */
	protected static final int MAPPING_COL = 4;
	/**
	 * Total slots in a mapping row, in the order given by the constants above.
	 */
	protected static final int COLUMNS_IN_TABLE = 5;
	/**
	 * Number of trailing slots kept out of the view; 5 - 3 leaves the two name columns visible.
	 */
	protected static final int HIDDEN_COLUMNS = 3;

    /**
     * The transform being edited. It supplies the model the listener is registered on, and
     * addColumnsToSpecialWorkTables is called on it after each add or removal of a match key
     * mapping.
     */
    private ISCDType1TransformModel m_compareModel;
    /**
     * Read once in the constructor; every read and write of match key mappings in this class goes
     * through this object.
     */
    private ICompareTables m_compare;
    /**
     * Kept so dispose can unregister the same listener instance.
     */
    private ModelListener m_lsnrModel;

    public NaturalKeyTargetTableModel(ISCDType1TransformModel compareModel)
    {
        m_compareModel = compareModel;
        // Assigned only here, so this model keeps using the compare-tables object it received at
        // construction.
        m_compare = m_compareModel.getCompareTablesObject();

        // Columns
        m_aColumns = new WsAbstractTableColumn[COLUMNS_IN_TABLE];
        m_aColumns[SOURCE_COL_NAME] = new WsStringTableColumn(SOURCE_COL_NAME,
        		bundle.getString("NaturalKeyTargetTableModel.SourceColumnName.txt"),100);
        // The target column uses a custom column whose renderer and editor carry a browse button;
        // that button is the only way a row's target is changed from the table.
        m_aColumns[COMPARE_COL_NAME] = new ButtonTableColumn(COMPARE_COL_NAME,
        		bundle.getString("NaturalKeyTargetTableModel.TargetColumnName.txt"),100);
        // The three hidden slots are plain object columns; they never appear in the view because
        // getColumnCount leaves them out.
        m_aColumns[SOURCE_COL] = new WsObjectTableColumn();
        m_aColumns[COMPARE_COL] = new WsObjectTableColumn();
        m_aColumns[MAPPING_COL] = new WsObjectTableColumn();
        // Source names cannot be edited in place; only the target column accepts edits.
        m_aColumns[SOURCE_COL_NAME].setEditable(false);
        
        m_lsnrModel = new ModelListener();
        // The listener stays registered until dispose; without that call this table model keeps
        // reacting to the transform's model.
        m_compareModel.getModel().addModelListener(m_lsnrModel);
    }

    public void dispose()
    {
        m_compareModel.getModel().removeModelListener(m_lsnrModel);
    }

    public ICompareTables getCompareTablesModel()
    {
        return m_compare;
    }
    
    public int getColumnCount()
    {
        // Reports 2 columns (5 slots minus 3 hidden), so JTable asks only for the name cells,
        // while getValueAt can still reach slots 2 to 4.
        return m_aColumns.length - HIDDEN_COLUMNS;
    }

    // object contains IColumn
    protected List<Object> createRowValues(Object obj, int iRow)
    {    	
        // A bare column with no mapping gives a four-entry row: its name, no target name, the
        // column itself and no target; there is no mapping slot.
        if (obj instanceof IColumn)
        {
            IColumn oColumn = (IColumn)obj;
            List<Object> lRowValues = new ArrayList<Object>();
            lRowValues.add(oColumn.getName());
            lRowValues.add(null);
            lRowValues.add(oColumn);
            lRowValues.add(null);
            return lRowValues;
        }
        // object contains a mapping that is already established
        else if (obj instanceof IMapping)
        {
            // An existing mapping gives the full five-slot row. Only the first source and first
            // target are used, and a missing or empty side leaves both its name and its column
            // null.
            IMapping oMap = (IMapping)obj;
            List<Object> lRowValues = new ArrayList<Object>();

            // put the source into the row
            IColumn sCol = null;
            IColumn[] sCols = oMap.getSources();
            if ((sCols != null) && (sCols.length > 0))
            {
                sCol = sCols[0];
                lRowValues.add(sCol.getName());
            }
            else
                lRowValues.add(null);

            // put the target into the row
            IColumn tCol = null;
            IColumn[] tCols = oMap.getTargets();
            if ((tCols != null) && (tCols.length > 0))
            {
                tCol = tCols[0];
                lRowValues.add(tCol.getName());
            }
            else
                lRowValues.add(null);

            lRowValues.add(sCol);
            lRowValues.add(tCol);
            lRowValues.add(oMap);
            return lRowValues;
        }
        else if (obj instanceof List)
        	return (List<Object>)obj;

        // Any other object produces no row values.
        return null;
    }

    // creates the row values for the given object
    protected List<Object> createRowValues(Object obj)
    {
        // Row index -1 is passed because the values built do not depend on the row.
        return createRowValues(obj, -1);
    }

    public void addRow(Object obj)
    {
        // Only list rows coming from the selector are handled; any other object is ignored. The
        // second entry of the list is taken as the column to map.
        if (obj instanceof List)
        {
            Object col = ((List)obj).get(1);
            // Creating the mapping and refreshing the work tables form one undo step; the finally
            // block ends the step even if either call throws.
            m_compare.getModel().startCompoundUndoable();
            try
            {
                IMapping newMap = m_compare.addNewMatchKeyMapping((IColumn)col, true);
                // Called after each add or removal of a match key mapping in this class, so the
                // transform's special work tables follow the current mapping set.
                m_compareModel.addColumnsToSpecialWorkTables();
                // The listener may already have inserted a row for this mapping on its
                // MatchKeyMappingAdded event, so the check stops a second row. Otherwise the row
                // is inserted with getRowCount() - 1, the offset used here to put it at the end.
                if (getMappingRowIndex(newMap) < 0)
                    insertRow(getRowCount() - 1,
                                createRowValues(newMap));
            }
            finally
            {
                m_compare.getModel().endCompoundUndoable();
            }
        }

    }


    /**
     * Add the data to the model.
     */
    public void moveDataToModel()
    {
        // clear out old data
        super.clear();

        // show what's in the model
        IMapping[] mkMappings = m_compare.getMatchKeyMappings();
        // super.clear above empties only the rows; this class's own clear would also delete every
        // match key mapping from the model. Rows are rebuilt in model order, so afterwards row i
        // shows mapping i.
        for (int i = 0; i < mkMappings.length; i++)
        {
            IMapping mkMap = mkMappings[i];
            List<Object> row = new ArrayList<Object>();

            // put the source into the row
            IColumn sCol = null;
            // Same slot layout that createRowValues builds for a mapping: first source and first
            // target, null when absent.
            IColumn[] sCols = mkMap.getSources();
            if ((sCols != null) && (sCols.length > 0))
            {
                sCol = sCols[0];
                row.add(sCol.getName());
            }
            else
                row.add(null);

            // put the target into the row
            IColumn tCol = null;
            IColumn[] tCols = mkMap.getTargets();
            if ((tCols != null) && (tCols.length > 0))
            {
                tCol = tCols[0];
                row.add(tCol.getName());
            }
            else
                row.add(null);

            row.add(sCol);
            row.add(tCol);
            row.add(mkMap);
            // Rows are appended straight to the data list with no per-row event; the single
            // populated event that follows tells the table to redraw everything.
            m_lData.add(row);
            m_nRowInstances++;
        }
        fireTableModelPopulated();
    }


    /**
     * Nothing to write back: addRow, deleteRow, clear, the reorder method and the browse editor
     * change the compare-tables model as they happen.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // don't need
    }

    /**
     * Empty for the same reason as moveDataToStore.
     */
    public void populateStore() throws MdException, RemoteException
    {
        // don't need
    }

    public Object getRow(int iRow)
    {
        // An index past the last row gives null; negative indexes are not checked here.
        if (iRow > getRowCount() - 1)
            return null;

        // Builds a new five-entry list in slot order, copying the visible names and the hidden
        // source, target and mapping values.
        String sSourceColName = (String)getValueAt(iRow, SOURCE_COL_NAME);
        String sTargetColName = (String)getValueAt(iRow, COMPARE_COL_NAME);

        IColumn oSourceColumn = (IColumn)getValueAt(iRow, SOURCE_COL);
        IColumn oTargetColumn = (IColumn)getValueAt(iRow, COMPARE_COL);
        IMapping oMapping = (IMapping)getValueAt(iRow, MAPPING_COL);

        List<Object> lRowValues = new ArrayList<Object>();
        lRowValues.add(sSourceColName);
        lRowValues.add(sTargetColName);
        
        lRowValues.add(oSourceColumn);
        lRowValues.add(oTargetColumn);
        lRowValues.add(oMapping);
        return lRowValues;
    }

    /**
     * Prompts the user for a group of columns to add to the table.
     * @return an array of IColumn objects that's been selected by the user.
     */
    protected IColumn[] promptForColumnsToAdd(int colType)
    {
        // With no comparison table there is nothing to choose from, so the user is told and null
        // is returned; the browse handler then leaves the mapping unchanged.
        if (m_compare.getComparisonTable() == null)
        {
            MessageUtil.displayMessage(
                            bundle.getString("NaturalKeyTargetTableModel.NoOutputTable.txt"),
                            JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // The dialog title names the comparison table.
        String title = bundle.formatString("NaturalKeyTargetTableModel.SelectColumn.Title.txt", 
        		m_compare.getComparisonTable().getName());
        ColumnSelectorPanel colSelector = new ColumnSelectorPanel(
                        m_compare.getComparisonTable(), 
                        bundle.getString("NaturalKeyTargetTableModel.SelectColumn.Desc.txt"),
                        false);

        // Get a list of all the columns that are already on the outputs on this model.
        List<IColumn> hiddenColumns = new ArrayList<IColumn>();
        // Builds the list of columns the selector must not offer. First come the comparison-table
        // columns whose type differs from colType; for a source of type A, columns of any other
        // type are hidden and only type-A columns stay selectable.
        IPhysicalTable compTable = m_compare.getComparisonTable();
        IColumn[] allColumns = compTable.getColumns();
        for (int i = 0; i < allColumns.length; i++)
        {
            IColumn col = allColumns[i];
            // we only want to work with the same types
            if (col.getType() != colType)
                if (!hiddenColumns.contains(col))
                {
                    hiddenColumns.add(col);
                }
        }
        // Add the target columns of the match key mapping and the regular mappings
        IMapping[] mkMappings = m_compare.getMatchKeyMappings();
        // Next the first target of each match key mapping is hidden, including the current target
        // of the row being browsed, so one comparison column is not the target of two match keys.
        // The contains check keeps duplicates out, which the count test below relies on.
        for (int i = 0; i < mkMappings.length; i++)
        {
            IMapping mkMap = mkMappings[i];
            IColumn[] tCols = mkMap.getTargets();
            if ((tCols != null) && (tCols.length > 0))
            {
                IColumn tCol = tCols[0];
                if (!hiddenColumns.contains(tCol))
                    hiddenColumns.add(tCol);
            }
        }
        // First targets of the compare-columns mappings are hidden as well, so a column already
        // used there is not offered either.
        IMapping[] ccMappings = m_compare.getCompareColumnsMappings();
        for (int i = 0; i < ccMappings.length; i++)
        {
            IMapping ccMap = ccMappings[i];
            IColumn[] tCols = ccMap.getTargets();
            if ((tCols != null) && (tCols.length > 0))
            {
                IColumn tCol = tCols[0];
                if (!hiddenColumns.contains(tCol))
                    hiddenColumns.add(tCol);
            }
        }
        // if we've already used all the columns, let the user know
        if (m_compare.getComparisonTable().getColumnCount() == hiddenColumns.size())
        {
            // When every comparison column is hidden the selector would be empty. For example,
            // with 4 columns, 3 of another type and 1 already a target, the user gets a message
            // and null comes back instead of a dialog.
            MessageUtil.displayMessage(
                        bundle.getString("NaturalKeyTargetTableModel.NoColumns.txt"),
                        JOptionPane.INFORMATION_MESSAGE);
            return null;            
        }
        // Hiding is applied only after the empty check, so a selector with nothing left is built
        // but never shown.
        colSelector.hideColumns(hiddenColumns);

        WAStandardDialog dialog = new WAStandardDialog(
                                            Workspace.getWorkspace(),
                                            title,
                                            true,
                                            colSelector);
        dialog.setResizable(true);
        dialog.show();
        // A return value of OK means the dialog was confirmed; any other outcome returns null.
        if (dialog.getReturnValue() == WAStandardDialog.OK)
            return colSelector.getSelectedColumns();
            
        return null;
    }
    
    public void clear()
    {
        // super.clear empties the rows first; the match key mappings are then removed directly
        // from the list the compare-tables object returns.
        super.clear();
        // remove all match key mappings from the model
        List lMappings = m_compare.getMatchKeyMappingsList();
        int size = lMappings.size();

        // cycle through and remove them backwards
        m_compare.getModel().startCompoundUndoable();
        try
        {
            // Walks from the end so each index stays valid as the list shrinks: with 3 mappings it
            // removes indexes 2, 1 and 0. The work tables are refreshed after each removal, all
            // inside one undo step.
            for (int i = size - 1; i > -1; i--)
            {
                lMappings.remove(lMappings.get(i));
                m_compareModel.addColumnsToSpecialWorkTables();
            }
        }
        finally
        {
            m_compare.getModel().endCompoundUndoable();
        }

    }

    
    public void deleteRow(int iRow)
    {
        // -1 is what getMappingRowIndex returns for an unknown mapping, so removeMappingRow can
        // pass its result straight through.
        if (iRow == -1)
            return;
        
        // The mapping is read before the row is removed, because the row values are gone
        // afterwards.
        IMapping oMapping = (IMapping)getRowValues(iRow).get(MAPPING_COL);

        // The row is removed before the model changes. If removing the mapping raises
        // MatchKeyMappingRemoved, the listener then finds no row, and its deleteRow(-1) returns at
        // once.
        List lDeletedRowValues = (List)m_lData.remove(iRow);
        fireTableRowDeleted(iRow, lDeletedRowValues);
        m_compare.getModel().startCompoundUndoable();
        try
        {
            // When deleteRow is reached from the listener's MatchKeyMappingRemoved branch, a
            // mapping no longer in the list is skipped instead of being removed a second time.
            if (m_compare.getMatchKeyMappingsList().contains(oMapping))
                m_compare.removeMatchKeyMapping(oMapping);
            // The work tables are refreshed even when the mapping was already gone from the list.
            m_compareModel.addColumnsToSpecialWorkTables();
        }
        finally
        {
            m_compare.getModel().endCompoundUndoable();
        }
    }


    private void removeMappingRow(IMapping oMap)
    {
        // Used by the listener for MatchKeyMappingRemoved; an unknown mapping gives -1 and nothing
        // happens.
        deleteRow(getMappingRowIndex(oMap));
    }
    
    
    // Removes the table row without removing the mapping
    // from the compare tables model.
    // This is called by the model listener
    public void removeRow (int iRow)
    {
        // Unlike deleteRow, this leaves the compare-tables model untouched, so the
        // MatchKeyMappingMoved branch can take a row out and reinsert it at the mapping's new
        // position.
        if (iRow == -1)
            return;
        
        IMapping oMapping = (IMapping)getRowValues(iRow).get(MAPPING_COL);

        List lDeletedRowValues = (List)m_lData.remove(iRow);
        fireTableRowDeleted(iRow, lDeletedRowValues);
    }


    private void removeMappingRowOnly(IMapping oMap)
    {
        // Row-only counterpart of removeMappingRow; an unknown mapping gives -1, which removeRow
        // ignores.
        removeRow(getMappingRowIndex(oMap));
    }


    /**
    * Move the selected match key mappings in the compare tables model.
    * The table rows follow through the model events.
    * @param selectedIndices - the rows in the table that were selected.
    * @param bMovingUp - true if moving up, false if moving down.
    */
    public void moveCompareTablesModelItems(int[] selectedIndices, boolean bMovingUp)
    {
        // A null or empty selection changes nothing and opens no undo step.
        if ((selectedIndices == null) || (selectedIndices.length <= 0))
            return;
        try
        {
            m_compare.getModel().startCompoundUndoable();

            // The array is read once before any move, so each selected index looks up the mapping
            // that stood there at the start. Row indexes double as model indexes, which holds
            // while rows follow model order.
            IMapping[] mkMappings = m_compare.getMatchKeyMappings();   

            if (bMovingUp)  // going forward through selected items
            {
                // Moving up goes in ascending order so each mapping steps into the slot the
                // previous one just left. For selection {1, 2}, mapping 1 moves to 0, then mapping
                // 2 moves to 1, and their relative order is kept.
                for (int i = 0; i < selectedIndices.length; i ++)
                {
                    // get selected mapping
                    IMapping currentMap = mkMappings[selectedIndices[i]];
                    m_compare.moveMatchKeyMapping(currentMap, selectedIndices[i] - 1);
                }
            }
            else    // go backwards through selected items
            {
                // Moving down goes in descending order for the same reason: for {1, 2}, mapping 2
                // moves to 3 first, then mapping 1 moves to 2.
                for (int i = selectedIndices.length - 1; i >= 0; i--)
                {
                    // get selected mapping
                    IMapping currentMap = mkMappings[selectedIndices[i]];
                    // modify model
                    m_compare.moveMatchKeyMapping(currentMap, selectedIndices[i] + 1);
                }
            }
        }
        finally
        {
            // All the moves form one undo step; the listener repositions rows when it receives
            // MatchKeyMappingMoved events.
            m_compare.getModel().endCompoundUndoable();
        }
    }
    
    // Gets the mapping's row index in the table model's rows by searching 
    // through the table's objects for an instance of the mapping.
    // Returns -1 if there is no such row.
    public int getMappingRowIndex(IMapping oMap)
    {
        // Matches by reference (==), so a row counts only when it holds this very mapping object
        // in slot 4.
        for (int iRow = 0; iRow < m_lData.size(); iRow++)
        {
            List lValues = (List)m_lData.get(iRow);

            // Don't need to test for instanceof IMapping because we know this because it's
            // a match key mapping which means we can assume its the right thing at this index.
            if (lValues.get(MAPPING_COL) == oMap)
                return iRow;
        }

        return -1;
    }
    
    // Gets the mapping's index in the compare table.
    // Returns -1 if there is no such index.
    public int getMappingIndexFromModel(IMapping oMap)
    {
        // indexOf compares with equals, unlike the row search, and gives -1 when the mapping is
        // not in the list.
        List mappings = m_compare.getMatchKeyMappingsList();
        return mappings.indexOf(oMap);
    }        

    /**
     * Turns events from the transform's model into row changes. Inserts, moves and target updates
     * touch only rows; removals go through deleteRow, whose contains check guards the model step.
     */
    private class ModelListener implements IModelListener
    {
            // for mapping listener 
            public void modelChanged(ModelEvent ev)
            {
                String sType = ev.getType();
                IObject obj = ev.getModelObject();
                ev.getData();

                // The event type string picks the branch; obj is the object that raised the event,
                // and the Mapping branches use it to find the row.
                if (sType == "ModelController:UnknownChanges")
                {
                    // A change of unknown kind is handled by rebuilding every row from the model.
                    moveDataToModel();
                }                
                else if (sType == "CompareTables:MatchKeyMappingAdded")
                {
                    // the data is the mapping being added.
                    IMapping oMap = (IMapping)ev.getData();
                    
                    // if not a mapping, return
                    if (!(oMap instanceof IMapping))
                        return;
                
                    // get mapping's row index
                    int iRowIndex = getMappingRowIndex(oMap);
                
                    // If there already is such a row, then return
                    if (iRowIndex > -1)
                        return;
                        
                    // A mapping that already has a row, such as one inserted by addRow, is left
                    // alone. Otherwise the row is placed by the mapping's model index with the
                    // same minus-one offset addRow uses, so a mapping at model index 2 gives
                    // insertRow(1, ...).
                    int iRow = getMappingIndexFromModel(oMap);
                    
                    insertRow(iRow-1, createRowValues(oMap));
                }
                else if (sType == "CompareTables:MatchKeyMappingRemoved")
                {
                    // same as deleting this mapping
                    IMapping oMap = (IMapping)ev.getData();
                    
                    // Removal goes through deleteRow, whose contains check keeps the mapping from
                    // being removed from the model a second time.
                    if (oMap instanceof IMapping)
                        removeMappingRow(oMap);
                }
                else if (sType == "Mapping:TargetColumnRemoved")
                {
                    System.out.println("target column removed");
                    // Only a mapping that has a row is updated. The hidden target is cleared and
                    // the visible name is set to the None label, matching what the renderer shows
                    // for a null value.
                    if (obj instanceof IMapping)
                    {
                        int iRowIndex = getMappingRowIndex((IMapping)obj);
                        if (iRowIndex >= 0)
                        {
                            IColumn oCol = (IColumn)ev.getData();
                            
                            // Null means selecting None.
                            NaturalKeyTargetTableModel.super.setValueAt(null, iRowIndex, COMPARE_COL);
                            // set name to None
                            NaturalKeyTargetTableModel.super.setValueAt(bundle.getString("NaturalKeyTargetTableModel.None.txt"), iRowIndex, COMPARE_COL_NAME);
                            // update the changed cells
                            fireTableCellUpdated(iRowIndex, COMPARE_COL);
                            fireTableCellUpdated(iRowIndex, COMPARE_COL_NAME);
                        }
                    }
                }
                else if (sType == "Mapping:TargetColumnAdded")
                {
                    // This branch and the one above are the only places an existing row's target
                    // cells are written: the new column goes into the hidden slot and its name
                    // into the visible one.
                    if (obj instanceof IMapping)
                    {
                        int iRowIndex = getMappingRowIndex((IMapping)obj);
                        if (iRowIndex >= 0)
                        {
                            IColumn oCol = (IColumn)ev.getData();
                            
                            // put object in table
                            NaturalKeyTargetTableModel.super.setValueAt(oCol, iRowIndex, COMPARE_COL);                
                            // set name for display
                            NaturalKeyTargetTableModel.super.setValueAt(oCol.getName(), iRowIndex, COMPARE_COL_NAME);
                            // update the changed cells
                            fireTableCellUpdated(iRowIndex, COMPARE_COL);
                            fireTableCellUpdated(iRowIndex, COMPARE_COL_NAME);
                        }
                    }     
                }
                else if (sType == "CompareTables:MatchKeyMappingMoved")
                {
                    // must figure out where the model objects want to be now
                    IMapping oMap = (IMapping)ev.getData();
                    
                    // if not a mapping, return
                    if (!(oMap instanceof IMapping))
                        return;
                
                    // get mapping's row index
                    int iRowIndex = getMappingRowIndex(oMap);
                    
                    // Compares the row position with the model position; when they already agree,
                    // nothing is done.
                    int iRow = getMappingIndexFromModel(oMap);
                    
                    System.out.println("iRowIndex is: " + iRowIndex + " and iRow is: " + iRow);
                    // no need to do anything.
                    if (iRowIndex == iRow)
                        return;
                    
                    // Must move it.
                    removeMappingRowOnly(oMap);
                    // Otherwise the row is taken out without touching the model and reinserted at
                    // the model index minus one. A mapping moved from index 0 to 1 has row 0 but
                    // model index 1, so row 0 is removed and insertRow(0, ...) is called.
                    insertRow(iRow-1, createRowValues(oMap));
                    
                }
            }
    }
    
    /**
     * Renders and edits the target column name with a browse button.
     */
    private class ButtonTableColumn extends WsAbstractTableColumn
    {
        public ButtonTableColumn(int iModelIndex, String sName, int cxWidth)
        {
            super(iModelIndex, sName, cxWidth);
            // The column reports String as its class; both the renderer and the editor also accept
            // an IColumn value and show its name.
            setColumnClass(String.class);
        }

        protected TableCellRenderer createCellRenderer()
        {       
            return new ButtonCellRenderer();
        }

        protected TableCellEditor createCellEditor()
        {
            return new ButtonCellEditor();
        }

        public Object createDefaultValue()
        {
            // New cells start with no target, which the renderer shows as the None label.
            return null;
        }

        class ButtonCellRenderer extends WsDefaultTableCellRenderer
        {
            /**
             * One panel, one label and one button are reused for every cell, since a renderer only
             * paints; this button is drawn but never clicked.
             */
            JPanel m_pnlRenderer = new JPanel();
            JLabel m_lblRenderer = new JLabel();
            JButton m_btnBrowse = WsUIUtilities.createBrowseButton();

            ButtonCellRenderer()
            {
                m_lblRenderer.setOpaque(true);
                m_lblRenderer.setBackground(SystemColor.window);
                m_lblRenderer.setForeground(SystemColor.windowText);
                
                m_pnlRenderer.setLayout(new BorderLayout());
                m_pnlRenderer.add(m_lblRenderer, BorderLayout.CENTER);
                m_pnlRenderer.add(m_btnBrowse, BorderLayout.EAST);
            }

            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The cell is read through the table, not from the value argument. Null and
                // unrecognised types show the None label, a String is shown as it is, and an
                // IColumn is shown by its name.
                String sLabel = bundle.getString("NaturalKeyTargetTableModel.None.txt");

                Object myValue = table.getValueAt(row, column);
                if (myValue != null)
                {
                    if (myValue instanceof String)
                    {
                        sLabel = (String)myValue;
                    }
                    else if (myValue instanceof IColumn)
                    {
                        IColumn target = (IColumn)myValue;
                        sLabel = target.getName();
                    }
                }

                m_lblRenderer.setText(sLabel);

                return m_pnlRenderer;
            }
        }
        class ButtonCellEditor extends DefaultTableCellEditor
        {
            /**
             * Value, row and column of the cell being edited; getTableCellEditorComponent sets
             * them and the browse handler reads the row.
             */
            Object m_Value;
            int m_iRow, m_iCol;
            JLabel m_lblEditor = new JLabel();
            JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
            
            /**
             * When the editor panel is asked to take focus, it hands focus to the browse button
             * and cancels editing, so giving it focus leaves no edit open.
             */
            JPanel m_pnlEditor = new JPanel()
            {
                // passes the focus to the browse button and ends editing
                public void requestFocus()
                {
                    m_btnBrowse.requestFocus();
                    cancelCellEditing();
                }
            };

            ButtonCellEditor()
            {
                m_lblEditor.setOpaque(true);
                m_lblEditor.setBackground(SystemColor.window);
                m_lblEditor.setForeground(SystemColor.windowText);

                // A single click starts editing, which places a working browse button into the
                // cell.
                setClickCountToStart(1);
                m_btnBrowse.addActionListener(new ActionListener()
                {
                   public void actionPerformed(ActionEvent e)
                   {
                        // The edited row's source column type limits the choices to comparison
                        // columns of the same type.
                        IColumn srcCol = (IColumn)getValueAt(m_iRow, SOURCE_COL);
                        int colType = srcCol.getType();
                        IColumn[] compCol = promptForColumnsToAdd(colType);
                        // replace the target of the row's mapping
                        if ((compCol != null) && (compCol.length > 0))
                        {
                            // Only the first selected column is used.
                            IColumn col = compCol[0]; 

                            m_Value = col.getName();
                            m_lblEditor.setText(col.getName());
                            // must replace the current column with the mapping instead
                            IMapping currentMap = (IMapping)getValueAt(m_iRow, MAPPING_COL);
                            IColumn currentTarget = (IColumn)getValueAt(m_iRow, COMPARE_COL);

                            // The mapping's target is swapped in the model; no table cell is
                            // written here, since the row's target cells are set only by the
                            // listener's Mapping:TargetColumn branches.
                            currentMap.replaceTargetColumn(currentTarget, col);                            
                            cancelCellEditing();
                        }
                        // Editing ends whether or not a column was picked.
                        cancelCellEditing();
                    }
                });
                
                m_pnlEditor.setLayout(new BorderLayout());
                m_pnlEditor.add(m_lblEditor, BorderLayout.CENTER);
                m_pnlEditor.add(m_btnBrowse, BorderLayout.EAST);
            }

            public boolean stopCellEditing()
            {
                // Stopping is turned into cancelling, so JTable does not write getCellEditorValue
                // back into the cell; the only effect of an edit is the mapping change made by the
                // browse handler.
                cancelCellEditing();
                return true;
            }



            public Component getTableCellEditorComponent(
                JTable table,Object value,boolean isSelected,int row,int column)
            {
                // remember row user is editing
                m_Value = value;
                // The row is kept so the browse handler knows which row's source, target and
                // mapping to read.
                m_iRow = row;
                m_iCol = column;
                // Same label rules as the renderer: None for null or other types, a String as it
                // is, an IColumn by its name.
                String sText = bundle.getString("NaturalKeyTargetTableModel.None.txt");
                if (value != null)
                {
                    if (value instanceof String)
                    {
                        sText = (String)value;
                    }
                    else if (value instanceof IColumn)
                    {
                        IColumn target = (IColumn)value;
                        sText = target.getName();
                    }
                }
                m_lblEditor.setText(sText);

                return m_pnlEditor;
            }

            public Object getCellEditorValue()
            {
                // Returns the value the editor was opened with, or the picked column's name after
                // a successful browse.
                return m_Value;
            }
        }
    }
}
