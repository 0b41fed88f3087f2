package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.common.ISortColumn;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.dualselector.JTableDualSelectorAdapter;
import com.ralnoro.workspace.visuals.dualselector.TreeTableSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * <p>
 * 
 * TreeTableSelector that moves column nodes from a source tree into a table
 * of sort columns, skipping columns that are already present, and keeps the
 * sort model in step when target items are reordered.
 * 
 */

public class SortingColumnsTreeTableSelector extends TreeTableSelector {

    /**
     * Index of the hidden table column that holds the ISortColumn in each target row. It is read
     * when checking a new column against the columns already listed.
     */
    private int m_iObjectColumn;

    /**
     * Creates the selector for the given source tree and target table.
     * 
     */
    public SortingColumnsTreeTableSelector(JTree sJTree, JTable tJTable,
	    int iObjectColumn) {
	super(sJTree, tJTable);
	m_iObjectColumn = iObjectColumn;
    }

    /*******************************************************************************
     * Move the selected items from one adapter to the other. Either from
     * source to target or target to source. Passed list is an overlay for
     * selected list when reordering.
     * 
     * @param fromAdapter
     *            source of requested item relocation
     * @param toAdapter
     *            target of requested item relocation
     * @param passedItems
     *            list of items to be relocated, may be null.
     ******************************************************************************/
    protected synchronized void transferItems(DualSelectorInterface fromAdapter,
	    DualSelectorInterface toAdapter, List passedItems) {

	// -1 means no limit. Only a transfer out of the source side is checked against the target's
	// maximum count.
	int maxCnt = -1;
	int selectedCount;
	int index;

	// if we are transferring selected items from sourceJTable, get the
	// maximum count for the
	// targetTable. We are limiting the number of items that can be in the
	// targetJTable.
	if (fromAdapter == sourceAdapter) {
	    maxCnt = getTargetMaximumCount();

	}

	if (passedItems == null) {
	    // get the target items selected as retaining them when they are
	    // transferred by reordering
	    // them
	    selectedItems = fromAdapter.getSelectedItems();
	    selectedCount = fromAdapter.getSelectedCount();
	    index = fromAdapter.getLastSelectedIndex();
	} else {
	    // must have reordered the items. Put items in currently selected
	    // items
	    selectedItems = passedItems;
	    selectedCount = passedItems.size();
	    // When items are passed in, the last selected index is set to the list size. The
	    // reselection at the end is then clamped to the last row.
	    index = selectedCount;

	}

	// A null or empty selection ends the transfer before any adapter is locked and before any
	// property change is fired.
	if (selectedItems == null || selectedCount <= 0)
	    return;

	if (selectedItems != null) {

	    // Both adapters are locked, source first and then target. Other code that locks the same
	    // pair should use the same order, or the two threads can deadlock.
	    synchronized (fromAdapter) {
		synchronized (toAdapter) {

		    // We respect the maximum count
		    //
		    int count = selectedItems.size() + toAdapter.getCount();
		    // The whole transfer is refused when it would go over the maximum count. Nothing is
		    // moved in part, and no selection or button state is updated.
		    if (maxCnt != -1 && count > maxCnt) {
			return;
		    }
		    // remove items from source table if we are reordering
		    // them
		    if (fromAdapter == targetAdapter) {

			// Moving items back from the target only removes them. The list is cleared afterwards,
			// so nothing in it is added anywhere.
			fromAdapter.removeItems(selectedItems);

			// prevent reinsertion
			selectedItems.clear(); // Empty the list so it won't be

		    } else { // adding items to target table. Remove duplicates
			     // before adding

			// Eliminate non-Column Nodes
			if (selectedItems.size() > 0
				&& fromAdapter == sourceAdapter) {
			    // Only column nodes can become sort columns. Table and folder nodes are dropped
			    // here, and i is stepped back so the next element is not skipped.
			    for (int i = 0; i < selectedItems.size(); i++) {
				Object currObject = selectedItems.get(i);
				if (currObject instanceof TreePath) {
				    TreePath currPath = (TreePath) currObject;
				    ITreeNode node = (ITreeNode) currPath
					    .getLastPathComponent();
				    if (!(node instanceof TablesPaletteTreeModel.cColumnNode)) {
					selectedItems.remove(currPath);
					i--;
				    }
				}
			    }

			    // Use list to get all of the current items in the
			    // Target table, make sure we don't add a column that
			    // already exists.
			    List lTargetItems = toAdapter.getAllItems();

			    // Each item left in the list is cast to a TreePath whose last component is a
			    // cColumnNode. This only holds because the loop above removed every other node.
			    Iterator iter = selectedItems.iterator();
			    while (iter.hasNext()) {
				Object item = iter.next();

				item = ((TreePath) item).getLastPathComponent();

				TablesPaletteTreeModel.cColumnNode columnTreeNode = (TablesPaletteTreeModel.cColumnNode) item;
				IColumn selectedColumn = (IColumn) columnTreeNode
					.getData();
				ITable selectedTable = columnTreeNode
					.getTable();
				// A column counts as a duplicate when both its name and its table name match an
				// existing row, ignoring case. Only the first match matters, so the inner loop
				// breaks there.
				for (int i = 0; i < lTargetItems.size(); i++) {
				    ArrayList item2 = (ArrayList) lTargetItems
					    .get(i);
				    ISortColumn sortColumn = (ISortColumn) item2
					    .get(m_iObjectColumn);
				    IColumn targetColumn = sortColumn.getColumn();
				    if (selectedColumn.getName()
					    .equalsIgnoreCase(
						    targetColumn.getName())
					    && selectedTable
						    .getName()
						    .equalsIgnoreCase(
							    targetColumn
								    .getTable()
								    .getName())) {
					iter.remove();
					break;
				    }
				}
			    }

			    // Only source-to-target transfers reach this call. Items passed in from a reorder
			    // whose adapter is not the target are never added.
			    toAdapter.addItems(selectedItems);
			}

		    }
		    // don't reselect items if removing them altogether
		    if (fromAdapter == sourceAdapter)
			fromAdapter.setSelectedIndex(index);
		    else
			// if multiple items have not been reordered select next
			// largest index
			fromAdapter.setSelectedIndex(Math.min(index,
				fromAdapter.getAllItems().size() - 1));

		    // Listeners get a signal to refresh both lists, with null old and new values. The
		    // change is always fired, even when every item was dropped as a duplicate.
		    ensureButtonsEnabled();
		    firePropertyChange("sourceItems", null, null);
		    firePropertyChange("targetItems", null, null);
		}
	    }
	    // Just in case some other method uses the selectedItems
	    selectedItems = null;
	}

    }

    /**
     * Move item up or down.
     * 
     * @param moveItemUp
     *            true = move up false = move down
     */
    protected synchronized void moveTargetItem(boolean moveItemUp) {
	int[] selectedIndices = ((DualSelectorUpDownInterface) targetAdapter)
		.getSelectedIndices();
	if (selectedIndices == null || selectedIndices.length <= 0)
	    return;
	// The selected view indices are copied before moveItems runs. The sort model is then moved
	// using the positions the items had before the move.
	int[] modelIndices = new int[selectedIndices.length];
	for (int i = 0; i < selectedIndices.length; i++) {
	    // get the column in the model index
	    modelIndices[i] = selectedIndices[i];
	}
	
	// One step per call: -1 moves the selection up a row and +1 moves it down.
	int offset = moveItemUp ? -1 : 1;

	((DualSelectorUpDownInterface) targetAdapter).moveItems(
		selectedIndices, offset);

	// The sort model is reordered after the list has moved. Both must get the same indices and
	// direction, or rows and sort entries fall out of step.
	ensureButtonsEnabled();

	// The target table model holds both the list and the sort model,
	// so the sort model has to be reordered as well.
	((AbstractSQLSelectorTableModel) targetJTable.getModel())
		.moveSortModelItems(modelIndices, moveItemUp);
	// The original indices are selected again. This adapter moves its selection by itself only if
	// its moveItems does so.
	if (targetAdapter instanceof JTableDualSelectorAdapter) {
	    ((JTableDualSelectorAdapter) targetAdapter)
		    .setSelectedIndices(selectedIndices);
	}

    }

    /**
     * Handle selection changes in the source tree.
     * 
     * @param ie
     *            The tree selection event
     */
    public void valueChanged(javax.swing.event.TreeSelectionEvent ie) {
	// direction false means the next transfer goes from source to target. Any other event,
	// including one that clears the tree selection, resets it to true.
	Object source = ie.getSource();
	// a new selection in the source tree means transfers go from source
	// to target
	if (ie.getNewLeadSelectionPath() != null && source == sourceJTree)
	    direction = false;// means we transferring from source to target to
			      // transfer
	else
	    direction = true;// default
	// Update button icons
	if (ie.getNewLeadSelectionPath() != null && source == sourceJTree) {

	    // Alternating buttons are switched back to the normal right-arrow icon, because the source
	    // tree now owns the selection.
	    if (alternatingMultipleButtonStyle) {
		alternatingMultipleButton
			.setIcon(getAlternatingButtonIcon(
				"alternatingMultipleButton", false)); // paint
								      // normal,
								      // right
								      // arrow
								      // buttons
	    }
	    if (alternatingSingleButtonStyle) {
		alternatingSingleButton.setIcon(getAlternatingButtonIcon(
			"alternatingSingleButton", false)); // paint normal,
							    // right arrow
							    // buttons
	    }

	    // Enable buttons
	    ensureButtonsEnabled();

	    // Clear selection in target Jtable
	    targetJTable.getSelectionModel().clearSelection();

	    // transfer direction is from source to target
	    direction = false;
	}
    }
}
