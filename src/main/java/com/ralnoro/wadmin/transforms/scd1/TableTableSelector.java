package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.beans.Util;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.swing.models.ViewDefaultModel;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.wadmin.transforms.comparetables.JTableDualSelectorAdapterCompareTables;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.dualselector.SelectorTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This class extends a dualselector and implements ViewDefaultModel to
 * connect a source JTable and a target JTable.
 */ 
public class TableTableSelector extends BaseDualSelector implements
        ListSelectionListener, ViewDefaultModel {

    /**
     * Shared by all instances; the resource bundle supplies the duplicate column warning text.
     */
    private static WAdminResource bundle = WAdminResource
            .getBundle(TableTableSelector.class);
    private transient TableModel sourceTableModel;
    private transient TableModel targetTableModel;
    protected JTable sourceJTable;
    protected JTable targetJTable;

    /**
     * Constructor TableTableSelector.
     */
    public TableTableSelector(JTable sTable, JTable tTable) {
        super();

        // Design time state comes from the beans utility, so the selector behaves the same in a
        // builder and at run time.
        setDesignTime(Util.isDesignTime());
        setOpaque(true);

        //unlimited targets
        targetMaximumCount = -1;

        // Keep local references to optimize performance.
        sourceAdapter = new JTableDualSelectorAdapterCompareTables(sTable, this);
        // Both sides use the compare tables adapter so that each JTable's rows are read and
        // written as item lists.
        targetAdapter = new JTableDualSelectorAdapterCompareTables(tTable, this);

        // The adapters own the components, so the local JTable references are taken back from them
        // rather than from the arguments.
        sourceJTable = (JTable) sourceAdapter.getComponent();
        targetJTable = (JTable) targetAdapter.getComponent();

        // Base initialization must run after both adapters exist, because it builds the controls
        // that act on them.
        initializeBaseDualSelector();
        
        // The mouse listeners are created by the base initialization, so these calls must follow
        // it.
        sourceJTable.addMouseListener(sourceMouseListener);
        targetJTable.addMouseListener(targetMouseListener);

        //only change models when the input ones are passed as defaults
        if (getModel() == null) {
            // setModel accepts only a SelectorTableModel, so a plain table model here throws
            // IllegalArgumentException.
            setModel(sTable.getModel());
        }

        if (getTargetModel() == null) {
            setTargetModel(tTable.getModel());
        }

        // The flag is set only after both models are attached, so button state and listeners see a
        // complete selector.
        initialized = true;
        
        ensureButtonsEnabled();
        addListeners();
        // Refreshes the look once adapters, models and listeners are all in place.
        updateUI();
    }
    /**
     * True only for an empty DefaultTableModel, which is treated as a placeholder not bound to
     * this selector.
     */
    public boolean isDefaultModelAttached() {
        //if DefaultTableModel the we don't have a real model
        if (this.getModel() instanceof DefaultTableModel) {
            if (this.getModel().getRowCount() == 0) {
                //we have a default model not bound to us
                return true;
            }
        }

        return false;
    }

    /**
     * @see ViewDefaultModel#getModel()
     */
    public TableModel getModel() {
        return sourceTableModel;
    }
    /**
     * Returns the model of the target table.
     */
    public TableModel getTargetModel() {
        return targetTableModel;

    }

    /**
     * Sets the model of the target table.
     */
    public void setTargetModel(TableModel tableModel)
            throws IllegalArgumentException {

        // Only SelectorTableModel is accepted; anything else, including null, throws
        // IllegalArgumentException.
        if (tableModel instanceof SelectorTableModel) {
            TableModel oldModel = targetTableModel;

            if (tableModel != null) {
                targetTableModel = tableModel;
            }

            // When the target table exists it shows the new model; otherwise the stored model is
            // replaced by an empty DefaultTableModel.
            if (targetJTable != null) {
                targetJTable.setModel(targetTableModel);
            } else {
                targetTableModel = new DefaultTableModel();

                if (targetJTable != null) {
                    targetJTable.setModel(targetTableModel);
                }
            }

            // Listeners receive the previous and the new target model under the name
            // targetListModel.
            firePropertyChange("targetListModel", oldModel, targetTableModel);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * @see ViewDefaultModel#setModel(TableModel)
     */
    public void setModel(TableModel tableModel) throws IllegalArgumentException {
        // Same rule as for the target: only a SelectorTableModel is accepted, and null throws.
        if (tableModel instanceof SelectorTableModel) {
            TableModel oldModel = sourceTableModel;

            if (tableModel != null) {
                sourceTableModel = tableModel;
            }

            if (sourceJTable != null) {
                sourceJTable.setModel(sourceTableModel);
            } else {
                sourceTableModel = new DefaultTableModel();

                if (sourceJTable != null) {
                    sourceJTable.setModel(sourceTableModel);
                }
            }

            // Listeners receive the previous and the new source model under the name
            // sourceListModel.
            firePropertyChange("sourceListModel", oldModel, sourceTableModel);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * A selection in one table points the alternating buttons toward the other table and clears
     * the other table's selection, so only one side is selected at a time.
     */
    @Override
    public void valueChanged(ListSelectionEvent ie) {
        // The event source is the selection model, which is compared with each table's model to
        // tell the sides apart.
        ListSelectionModel lsm = (ListSelectionModel) ie.getSource();

        // A selection in an empty source table counts as a target selection.
        if ((lsm == sourceJTable.getSelectionModel())
                && (sourceTableModel.getRowCount() > 0))
            direction = false;
        else
            direction = true;

        // Clearing the other table's selection fires this listener again; the flag stops that
        // nested event from running this logic a second time.
        if (!clearSelection) {
            if (ie.getFirstIndex() >= 0) {
                if (direction) {
                    if (alternatingMultipleButtonStyle) {
                        alternatingMultipleButton
                                .setIcon(getAlternatingButtonIcon(
                                        "alternatingMultipleButton", true));
                    }

                    if (alternatingSingleButtonStyle) {
                        alternatingSingleButton
                                .setIcon(getAlternatingButtonIcon(
                                        "alternatingSingleButton", true));
                    }
                } else {
                    if (alternatingMultipleButtonStyle) {
                        alternatingMultipleButton
                                .setIcon(getAlternatingButtonIcon(
                                        "alternatingMultipleButton", false));
                    }

                    if (alternatingSingleButtonStyle) {
                        alternatingSingleButton
                                .setIcon(getAlternatingButtonIcon(
                                        "alternatingSingleButton", false));
                    }
                }

                ensureButtonsEnabled();

                // Clear selection.
                clearSelection = true;

                // The finally block resets the flag even if clearing throws, so later selection
                // events are not ignored.
                try {
                    if (direction) {
                        sourceJTable.getSelectionModel().clearSelection();
                        direction = true;
                    } else {
                        targetJTable.getSelectionModel().clearSelection();
                        direction = false;
                    }
                } finally {
                    clearSelection = false;
                }
            }
        }
    }
    
    /**
     * Removing before adding keeps this listener from being registered twice when addListeners
     * runs more than once.
     */
    @Override
    protected void addListeners() {
        super.addListeners();

        sourceJTable.getSelectionModel().removeListSelectionListener(this);
        sourceJTable.getSelectionModel().addListSelectionListener(this);

        targetJTable.getSelectionModel().removeListSelectionListener(this);
        targetJTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Transfers items from one adaptor to another. Each adaptor must be
     * non-null and have a valid component. If passedItems is null, the
     * selected items of fromAdapter are transferred.
     * 
     * @param fromAdapter the item selector adapter to transfer from
     * @param toAdapter the item selector adapter to transfer to
     * @param passedItems the items to transfer, or null for the selected items
     */
    protected synchronized void transferItems(DualSelectorInterface fromAdapter,
            DualSelectorInterface toAdapter, List passedItems) {
        // A limit of -1 means no limit; a limit applies only when moving from source to target.
        int maxCnt = -1;
        
        if (fromAdapter == sourceAdapter) {
            maxCnt = getTargetMaximumCount();
        }

        int selectedCount;
        int index;
        
        // With passed items, the index after the move is the item count rather than the last
        // selected row.
        if (passedItems == null) {
            selectedItems = fromAdapter.getSelectedItems();
            selectedCount = fromAdapter.getSelectedCount();
            index = fromAdapter.getLastSelectedIndex();
        } else {
            selectedItems = passedItems;
            selectedCount = passedItems.size();
            index = selectedCount;
        }

        // Add any selected items.
        if ((selectedItems != null) && (selectedCount > 0)) {
            // Both adapters are locked so that neither list changes while items are checked and
            // moved.
            synchronized (fromAdapter) {
                synchronized (toAdapter) {
                    // a -1 max cnt indicates infinite...

                    int count = selectedItems.size() + toAdapter.getCount();
                    // The move happens only when the target would stay within the limit; otherwise
                    // nothing changes.
                    if ((maxCnt == -1) || (count <= maxCnt)) {
                        //if we transferred from the target, remove items...
                        if (fromAdapter == targetAdapter) {
                            // Moving back to the source only removes the rows from the target; the
                            // source list is not added to.
                            fromAdapter.removeItems(selectedItems);
                            selectedItems.clear();
                        } else if (selectedItems.size() > 0) {
                            //we are going from source to target
                            //check the target list to see if selected items are
                            //already in it by column name and remove them
                            if (fromAdapter == sourceAdapter) {
                                // Source rows hold the column at position 1, target rows at
                                // position 2; a name matching a target row, ignoring case, drops
                                // the item and records it for the warning.
                                List lTargetItems = toAdapter.getAllItems();
                                List duplicateColumns = new ArrayList();
                                for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
                                    Object item = iter.next();
                                    IColumn selectedColumn = (IColumn) ((List) item).get(1);

                                    //check through target table
                                    for (int i=0; i<lTargetItems.size(); i++) {
                                        ArrayList item2 = (ArrayList) lTargetItems.get(i);
                                        IColumn targetColumn = (IColumn) item2.get(2);
                                        if (selectedColumn.getName().equalsIgnoreCase(targetColumn.getName())) {
                                            //add used column to warning list and remove from list
                                            duplicateColumns.add(selectedColumn.getName());
                                            iter.remove();
                                            break;
                                        }
                                    }
                                }

                                // With a natural key model, items are also dropped when their name
                                // matches the first source column of an existing compare mapping,
                                // ignoring case.
                                if(this.targetTableModel instanceof NaturalKeyTargetTableModel) {

                                    //check through natural key table from compareColumnsTable
                                    List lTargetItems2 = ((NaturalKeyTargetTableModel)this.targetTableModel).getCompareTablesModel().getCompareColumnsMappingsList();
                                    for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
                                        Object item = iter.next();
                                        IColumn selectedColumn = (IColumn) ((List) item).get(1);

                                        //check through target table
                                        for (int i=0; i<lTargetItems2.size(); i++) {
                                            IMapping mkMap = (IMapping) lTargetItems2.get(i);
                                            IColumn[] tCols = mkMap.getSources();
                                            if(tCols != null && tCols.length > 0) {
                                                IColumn tCol = tCols[0];
                                                if (selectedColumn.getName().equalsIgnoreCase(tCol.getName())) {
                                                    //add used column to warning list and remove from list
                                                    duplicateColumns.add(selectedColumn.getName());
                                                    iter.remove();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } //if target model is NaturalKey

                                // One message lists every skipped name, and the remaining items
                                // are still added.
                                if (duplicateColumns.size() > 0) {
                                    MessageUtil.displayListMessage(
                                            bundle.getString("TableTableSelector.DuplicateColumnWarning.txt"), 
                                                    duplicateColumns, 
                                                    JOptionPane.INFORMATION_MESSAGE);
                                }
                                toAdapter.addItems(selectedItems);
                            } //from source adaptor
                        }

                        //for multiples we want to select the last item moved from source list
                        if (fromAdapter == sourceAdapter) {
                            // In the source list the last selected index stays selected; in the
                            // target it is limited to the new last row.
                            fromAdapter.setSelectedIndex(index);
                        } else {
                            fromAdapter.setSelectedIndex(Math.min(index,
                                    fromAdapter.getAllItems().size() - 1));
                        }

                        ensureButtonsEnabled();
                        // Property events carry null values and only tell listeners that both
                        // lists changed.
                        firePropertyChange("sourceItems", null, null);
                        firePropertyChange("targetItems", null, null);

                        // The field is reset so the items are not kept after the move.
                        selectedItems = null;

                    } //if we are under or infinite

                } //synch

            }//synch

        }

    }

    
    /**
     * Use this method to move target items up and down in their list. It extends 
     * the superclass by also syncing the model and compare model.
     * 
     * @param moveItemUp boolean Denotes direction. If true, move item up; if
     *                false move item down.
     */
    protected synchronized void moveTargetItem(boolean moveItemUp) {
        // A selection of none or one row still syncs the compare model below, and this method
        // assumes a NaturalKeyTargetTableModel.
        int[] selectedIndices = ((DualSelectorUpDownInterface) targetAdapter)
                .getSelectedIndices();

        //keep a copy of the original indices
        int[] modelIndices = new int[selectedIndices.length];
        // A copy is kept because moveItems may change the selected index array.
        for (int i = 0; i < selectedIndices.length; i++) {
            modelIndices[i] = selectedIndices[i];
        }

        if ((selectedIndices != null) && (selectedIndices.length > 0)) {
            int offset = -1;

            if (!moveItemUp)
                offset = 1;

            ((DualSelectorUpDownInterface) targetAdapter)
                    .moveItems(selectedIndices, offset);
        }

        ensureButtonsEnabled();
        ((JTableDualSelectorAdapterCompareTables) targetAdapter).clearSelections();

        // The compare tables model is moved with the original indices so its order matches the
        // table rows.
        NaturalKeyTargetTableModel nktModel = (NaturalKeyTargetTableModel) targetJTable.getModel();
        nktModel.moveCompareTablesModelItems(modelIndices, moveItemUp);

        //reselect the moved items at their new positions
        int offset = -1;

        if (!moveItemUp)
            offset = 1;

        // Moved rows are reselected one position away; for example, rows 2 and 3 moved up are
        // selected again as 1 and 2.
        for (int i = 0; i < modelIndices.length; i++) {
            selectedIndices[i] = modelIndices[i] + offset;
        }

        if (targetAdapter instanceof JTableDualSelectorAdapterCompareTables) {
            ((JTableDualSelectorAdapterCompareTables) targetAdapter)
                .setSelectedIndices(selectedIndices);
        }
    }
}
