/*
 * Runs a two-table picker in which rows chosen in the left (source) table are moved into the right
 * (target) table and can be removed from it again, built on the shared dual-selector base. The
 * constructor wraps both tables in compare-tables adapters, attaches their models and registers
 * selection listeners, so it must finish before any transfer takes place. Selecting rows in one
 * table clears the other table's selection and sets the direction flag that the base class's
 * transfer buttons use. Transfers from the source skip columns whose names already appear in the
 * target or, for a match-key target, in the compare model's mappings. Up and down moves on the
 * target are repeated in the compare model so both keep the same order.
 */
package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.beans.Util;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.swing.models.ViewDefaultModel;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * TableTableSelector is a Table to Table version of DualSelector class
 * 
 */
public class TableTableSelector extends BaseDualSelector implements ListSelectionListener, ViewDefaultModel
{
    /**
     * Resource bundle that supplies the duplicate-column warning text shown by transferItems.
     */
    private static WAdminResource bundle =
      WAdminResource.getBundle(TableTableSelector.class);
    
    /**
     * The table model used to populate the left side table
     */
    private transient javax.swing.table.TableModel sourceTableModel;

    /**
     * The table model used to populate the right side table
     */
    private transient javax.swing.table.TableModel targetTableModel;

    /* 
     * Used for the left side table
     */
    protected JTable                    sourceJTable;
    /*
     *  Used for the right side table
     */
    protected JTable                    targetJTable;

    /** 
     * Constructor
     * @param sTable JTable
     * @param tTable JTable
     */
    public TableTableSelector(JTable sTable, JTable tTable)
    {
	    super();

	    this.setDesignTime(Util.isDesignTime());
	    
	    this.setOpaque(true);

	    // A maximum of -1 means no limit, because transferItems accepts any number of items when
	    // maxCnt is -1.
	    super.targetMaximumCount = -1;

	    // The adapters give the base class one item interface over each table, and the tables read
	    // back from them just below are the ones that every listener in this class uses.
	    sourceAdapter = new JTableDualSelectorAdapterCompareTables(sTable, this);
	    targetAdapter = new JTableDualSelectorAdapterCompareTables(tTable, this);

	    sourceJTable = (JTable) sourceAdapter.getComponent();
	    targetJTable = (JTable) targetAdapter.getComponent();

	    // Base initialization runs only after both adapters and both tables have been assigned.
	    super.initializeBaseDualSelector();

	    sourceJTable.addMouseListener(sourceMouseListener);
	    targetJTable.addMouseListener(targetMouseListener);

	    // When no source model has been set, the table's own model is used, and setModel throws
	    // IllegalArgumentException unless that model is a SelectorTableModel, so the tables passed
	    // in must already carry one.
	    if (getModel() == null)
	    {
	        setModel( sTable.getModel());
	    }

	    if (getTargetModel() == null)
	    {
	        setTargetModel( tTable.getModel());
	    }

	    // Setup is marked finished before the buttons are enabled and the listeners are added.
	    super.initialized = true;
	    super.ensureButtonsEnabled();

	    addListeners();
	    
	    super.updateUI();

    }
    
    /**
     * Returns true only when the source model is a DefaultTableModel with no rows, which is the
     * case when setModel had no source table and fell back to an empty DefaultTableModel.
     */
    public boolean isDefaultModelAttached()
    {
        if ( (getModel() instanceof javax.swing.table.DefaultTableModel) && (getModel().getRowCount() == 0))
            return true;
        else
            return false;
    }

    /** Get the source table model associated with this dual selector */
    public javax.swing.table.TableModel getModel()
    {
       return sourceTableModel;
    }

    /** Get the target table model associated with this dual selector */
    public javax.swing.table.TableModel getTargetModel()
    {
       return targetTableModel;
    }

    /**
     * Set the target table model associated with this dual selector
     * @param tableModel the target table model
     */
    public void setTargetModel(javax.swing.table.TableModel tableModel) throws IllegalArgumentException 
    {

	    // The instanceof test is also false for null, so a null model or any other model type
	    // throws IllegalArgumentException and the current model stays in place.
	    if((tableModel instanceof com.ralnoro.workspace.visuals.dualselector.SelectorTableModel))
	    {
	        javax.swing.table.TableModel  oldModel = targetTableModel;
	
	        if ( tableModel != null)
	            targetTableModel = tableModel;
	
	        // When a target table exists, the new model is pushed to it; otherwise the field is
	        // replaced by an empty DefaultTableModel.
	        if (targetJTable != null)
	            targetJTable.setModel(targetTableModel);
	        else
	        {
	            targetTableModel = new javax.swing.table.DefaultTableModel();
	            if (targetJTable != null)
	                targetJTable.setModel(targetTableModel);
	        }
	        // Listeners get both the previous model and the one that is now in effect.
	        firePropertyChange("targetListModel", oldModel, targetTableModel);
	    }
	    else {
	        throw new IllegalArgumentException();
	    }
    }

    /**
     * Set the source table model associated with this dual selector
     * @param tableModel the source table model
     */
    public void setModel(javax.swing.table.TableModel tableModel) throws IllegalArgumentException 
    {

	    // Same rules as setTargetModel: only SelectorTableModel is accepted, and the fallback is
	    // an empty DefaultTableModel when there is no source table.
	    if((tableModel instanceof com.ralnoro.workspace.visuals.dualselector.SelectorTableModel))
	    {
	        javax.swing.table.TableModel oldModel = sourceTableModel;
	
	        if ( tableModel != null)
	            sourceTableModel = tableModel;
	
	        if (sourceJTable != null)
	            sourceJTable.setModel(sourceTableModel);
	        else
	        {
	            sourceTableModel = new javax.swing.table.DefaultTableModel();
	            if (sourceJTable != null)
	                sourceJTable.setModel(sourceTableModel);
	        }
	        firePropertyChange("sourceListModel", oldModel, sourceTableModel);
	    }
	    else {
	        throw new IllegalArgumentException();
	    }
    }

    /**
     * This is a Listener specific to a Table-Table implementation
     * @param ie ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent ie)
    {
        ListSelectionModel lsm = (ListSelectionModel)ie.getSource();
        
        // direction becomes false only for a selection in the source table while the source has
        // rows; a selection in the target, or one in an empty source, gives true.
        if((lsm == sourceJTable.getSelectionModel()) && ((sourceTableModel.getRowCount() > 0)))
        {
            super.direction = false;
        }
        else
        {
            super.direction = true;
        }

       
        // clearSelection is true while this method is clearing the other table, so the selection
        // event fired by that clearing is ignored here, and events with a negative first index are
        // ignored as well.
        if(!super.clearSelection && (ie.getFirstIndex() >= 0))
        {
            // Each alternating button gets the icon for the current direction: true for
            // target-side selections, false for source-side ones.
            if(super.direction)
            {
                if(super.alternatingMultipleButtonStyle)
                {
                    super.alternatingMultipleButton.setIcon(super.getAlternatingButtonIcon("alternatingMultipleButton", true));
                }
                if(super.alternatingSingleButtonStyle)
                {
                    super.alternatingSingleButton.setIcon(super.getAlternatingButtonIcon("alternatingSingleButton", true));
                }
            }
            else
            {
                if(super.alternatingMultipleButtonStyle)
                {
                    super.alternatingMultipleButton.setIcon(super.getAlternatingButtonIcon("alternatingMultipleButton", false));
                }
                if(super.alternatingSingleButtonStyle)
                {
                    super.alternatingSingleButton.setIcon(super.getAlternatingButtonIcon("alternatingSingleButton", false));
                }
            }

            super.ensureButtonsEnabled();
            
            // The guard is raised before clearing so that the nested valueChanged skips its body.
            super.clearSelection = true;

            try
            {
                if(super.direction)
                {
                    sourceJTable.getSelectionModel().clearSelection();
                    // The nested event came from the source selection model and has already
                    // rewritten direction, so it is set again to match the user's own selection.
                    // The same holds in the other branch.
                    super.direction = true;
                }
                else
                {
                    targetJTable.getSelectionModel().clearSelection();
                    super.direction = false;
                }
            }
            finally
            {
                // Resetting the guard in finally keeps later selections from being ignored if
                // clearing throws.
                super.clearSelection = false;
            }
        }

    }

    /**
     * This is a Listener specific to a Table-Table implementation
     */
    protected void addListeners()
    {
        // Each selection model is stripped of this listener before it is added, so calling
        // addListeners again never registers it twice.
        super.addListeners();
        sourceJTable.getSelectionModel().removeListSelectionListener(this);
        sourceJTable.getSelectionModel().addListSelectionListener(this);
        targetJTable.getSelectionModel().removeListSelectionListener(this);
        targetJTable.getSelectionModel().addListSelectionListener(this);
    }

    
    /**
     * Moves items between the adapters: items coming from the target are only removed, while items
     * coming from the source are filtered for duplicates and added to the target. With passedItems
     * null the adapter's current selection is used; otherwise the given list is used and index is
     * set to its size.
     */
    protected synchronized void  transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems)
    {
        List lTargetItems;
        int cnt,index, maxCnt = -1;

	    // Only transfers into the target are capped, and maxCnt stays -1 (no cap) for
	    // target-to-source removals.
	    if ( fromAdapter == sourceAdapter )
            maxCnt = getTargetMaximumCount();

        if ( passedItems == null)
        {
            selectedItems = fromAdapter.getSelectedItems();
            cnt = fromAdapter.getSelectedCount();
            index = fromAdapter.getLastSelectedIndex();
        }
        else
        {
            selectedItems = passedItems;
            cnt = passedItems.size();
            index = cnt;
        }

        // Nothing happens when there is no selection or the count is zero.
        if((selectedItems != null) && (cnt > 0))
        {
            synchronized(fromAdapter)
            {
                synchronized(toAdapter)
                {
                    /* How many items are we trying to add to  the target list ? */
                    cnt = selectedItems.size() + toAdapter.getCount();

                    /* Do we have the ability to do this (limit on 'to' List != -1) ? */

                    if(((maxCnt == -1) || (cnt <= maxCnt)))
                    {
                        // Removing from the target is all a target-side transfer does, and the
                        // list is emptied after the removal.
                        if(fromAdapter == targetAdapter)
                        {
                            fromAdapter.removeItems(selectedItems);

                            // Remove reference from the transferred item
                            selectedItems.clear();
                        }
                        else if(selectedItems.size() > 0)
                        {
                            if (fromAdapter == sourceAdapter)
                            {
                            /* prevent duplicates from being added to the target list */
                            lTargetItems = toAdapter.getAllItems();
                           
                            // Collects the names of skipped columns so that a single message
                            // covers both checks.
                            List duplicateColumns = new ArrayList();
                            
                            Iterator iter = selectedItems.iterator();
                            while (iter.hasNext())
                            {
                                Object item = iter.next();
                                // Each source row is a List whose element 1 is the IColumn, while
                                // target rows keep their column at element 2.
                                IColumn selectedColumn = (IColumn)((List)item).get(1);

                                for(int i = 0; i < lTargetItems.size(); i++)
                                {
                                    ArrayList item2 = (ArrayList)lTargetItems.get(i);
                                    
                                    IColumn targetColumn = (IColumn)item2.get(2);
                                    
                                    // Names are compared ignoring case, so a selected "id" is
                                    // dropped when the target holds "ID". iter.remove keeps the
                                    // row out of addItems, and break reports each column at most
                                    // once.
                                    if(selectedColumn.getName().equalsIgnoreCase(targetColumn.getName()))
                                    {
                                        duplicateColumns.add(selectedColumn.getName());
                                        iter.remove();
                                        break;
                                    }
                                    
                                }
                            }  // while

                            // if we are using the Keys panel for match Keys, then check the list of mappings to see if this column
                            // has already been selected.
                            if(targetTableModel instanceof MatchKeyTargetTableModel)
                            {
                                // For a match-key target, the compare model's mappings are checked
                                // as well, using the first source column of each mapping; mappings
                                // with a null or empty source array are skipped.
                                List lTargetItems2 = ((MatchKeyTargetTableModel)targetTableModel).getCompareTablesModel().getCompareColumnsMappingsList();
                                
                                Iterator iter1 = selectedItems.iterator();
                                while (iter1.hasNext())
                                {
                                    Object item = iter1.next();
                                    IColumn selectedColumn = (IColumn)((List)item).get(1);
                                    
                                    for(int i = 0; i < lTargetItems2.size(); i++)
                                    {
                                        IMapping    mkMap = (IMapping)lTargetItems2.get(i);
                                        IColumn[]   tCols = mkMap.getSources();

                                        
                                        if(tCols != null)
                                        {
                                            if(tCols.length > 0)
                                            {
                                                IColumn tCol = tCols[0];
                                                
                                                if(selectedColumn.getName().equalsIgnoreCase(tCol.getName()))
                                                {
                                                    duplicateColumns.add(selectedColumn.getName());
                                                    iter1.remove();
                                                    break;
                                                }
                                            }
                                        }
                                            
                                    }
                                }
                                
                            }
                            
                            // Example: selecting "A" and "B" while the target holds "a" and a
                            // mapping starts at "B" leaves an empty list, both names appear in one
                            // information message, and addItems receives nothing.
                            if(duplicateColumns.size() > 0)
                            {
                                MessageUtil.displayListMessage(bundle.getString("TableTableSelector.DuplicateColumnWarning.txt"),duplicateColumns,JOptionPane.INFORMATION_MESSAGE);
                            }
                            toAdapter.addItems(selectedItems);
                            } /* if (fromAdapter == sourceAdapter) */
                        }

                    // After a source transfer the selection moves to index, meaning the last
                    // selected index or, for a passed list, its size. After a target removal the
                    // index is clamped to the last remaining row: removing row 4 of 5 leaves rows
                    // 0-3 and selects 3, and with no rows left it is -1.
                    if(fromAdapter == sourceAdapter)
                    {
                        fromAdapter.setSelectedIndex(index);
                    }
                    else
                    {
                        fromAdapter.setSelectedIndex(Math.min(index, fromAdapter.getAllItems().size() - 1));
                    }

                    super.ensureButtonsEnabled();

                    // Both values are null so the events always fire, telling listeners that both
                    // item lists changed.
                    firePropertyChange("sourceItems", null, null);
                    firePropertyChange("targetItems", null, null);

                    // Remove reference from the transferred item so it can be gc'ed
                    selectedItems = null;
                }
            }
        }
    }
    }

    /**
     * Moves the selected target rows one step up (moveItemUp true) or down in the adapter, repeats
     * the move in the compare tables model, then reselects the rows at their new positions. The
     * target table's model must be a MatchKeyTargetTableModel for the cast below.
     */
    protected synchronized void moveTargetItem(boolean moveItemUp)
    {

        int[] selectedIndices = ((DualSelectorUpDownInterface) targetAdapter)
                        .getSelectedIndices();

        // Keeps the indices from before the move, for the compare model move and for computing the
        // new selection.
        int[] selectedIndices2 = new int[selectedIndices.length];
        
        for (int i = 0; i< selectedIndices.length; i++)
        {
            selectedIndices2[i] = selectedIndices[i];    
        }
        
        if((selectedIndices != null) && (selectedIndices.length > 0))
        {
            int offset = moveItemUp ? (-1) : 1;

            ((DualSelectorUpDownInterface) targetAdapter).moveItems(
                            selectedIndices, offset);
        }

        // Selections are cleared before the compare model is moved, and are set again afterwards.
        ensureButtonsEnabled();
        ((JTableDualSelectorAdapterCompareTables)targetAdapter).clearSelections();

        ((MatchKeyTargetTableModel)targetJTable.getModel()).moveCompareTablesModelItems(selectedIndices2, moveItemUp);
        
        int offset = moveItemUp ? (-1) : 1;
        
        // Example: rows 2 and 3 moved up with offset -1 are reselected as 1 and 2.
        for (int i = 0; i< selectedIndices2.length; i++)
        {
            selectedIndices[i] = selectedIndices2[i] + offset;
        }
        
        if(targetAdapter instanceof JTableDualSelectorAdapterCompareTables)
        {
            ((JTableDualSelectorAdapterCompareTables)targetAdapter).setSelectedIndices(selectedIndices);
        }
    }
}
