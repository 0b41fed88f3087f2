package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.util.JavaCollectionPermuter;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.visuals.dualselector.SelectorTable;
import com.ralnoro.workspace.visuals.dualselector.SelectorTableModel;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JTableDualSelectorAdapterCompareTables implements DualSelectorInterface,
		DualSelectorUpDownInterface, DropTargetListener, DragSourceListener,
		DragGestureListener {
	private SelectorTableModel tableModel;
	protected JTable component;
	protected SelectorTable selector;
	protected JScrollPane containerComponent;

	protected JComponent parentSelector;
	

	public DropTarget dropTarget = null;
	public DragSource dragSource = null;


	/**
	 * The table must be a SelectorTable, and the parent must be a BaseDualSelector or the cast
	 * below throws ClassCastException. Drag and drop is turned off on the parent, so dragEnter
	 * accepts nothing until it is enabled again.
	 */
	public JTableDualSelectorAdapterCompareTables(JTable jtable, JComponent parent){
		super();
		if (!(jtable instanceof SelectorTable))
			throw new IllegalArgumentException(
					"JTable must be an instance of SelectorTable");
		this.component = jtable;
		this.selector = (SelectorTable)jtable;
		this.parentSelector = parent;
		containerComponent = new JScrollPane(jtable);
		tableModel = (SelectorTableModel) component.getModel();
		
		((BaseDualSelector)parentSelector).setDragAndDropEnabled(false);
	}
	
	/**
	 * clear the selections
	 */
	public void clearSelections() {
		component.clearSelection();
	}

	/**
	 * get the number of items
	 */
	public int getCount() {
		return component.getModel().getRowCount();
	}

	/**
	 * get the number of selected items
	 */
	public int getSelectedCount() {
		// This counts only the rows that resolve to model items, not the raw selection length.
		List list = getSelectedItems();
		return list.size();
	}

	/**
	 * get the last selected index
	 */
	public int getLastSelectedIndex() {
		// JTable returns the selected rows in ascending order, so the last entry is the highest
		// selected row. The result is -1 when nothing is selected.
		int[] rows = selector.getSelectedRows();
		if (rows.length == 0)
			return -1;
		return rows[rows.length - 1];
	}

	/**
	 * set the selected index
	 */
	public void setSelectedIndex(int i) {
		selector.setSelectedRow(i);
	}

	/**
	 * set the selected indices
	 */
	public void setSelectedIndices(int[] i) {
		selector.setSelectedRows(i);
	}

	/**
	 * get the component
	 */
	public JComponent getComponent() {
		return component;
	}

	/**
	 * get the scroll pane containing the component
	 */
	public JComponent getContainerComponent() {
		return containerComponent;
	}

	public List getSelectedItems() {
		// The model is re-read from the table on each call, so a model set on the table after
		// construction is still used.
		tableModel = (SelectorTableModel) component.getModel();
		List items = new ArrayList();
		if (tableModel != null && tableModel.getRowCount() > 0) {
			int[] selectedIndexes = selector.getSelectedRows();
			((WsTable) component).convertRowIndexesToModel(selectedIndexes);
			int cnt = selectedIndexes.length;
			for (int i = 0; i < cnt; i++) {
				try {
					items.add(tableModel.getRow(selectedIndexes[i]));
				} catch (ArrayIndexOutOfBoundsException ex) {
					continue;
				}
			}
		}
		return items;
	}

	/**
	 * get all of the items in the list
	 */
	public List getAllItems() {
		tableModel = (SelectorTableModel) component.getModel();
		List items = new ArrayList();
		// getCount re-reads the row count on each pass. Rows are read by model index from 0 up to
		// that count.
		for (int i = 0; i < getCount(); i++) {
			items.add(tableModel.getRow(i));
		}
		return items;
	}

	/**
	 * get all of the moveable items
	 */
	public List getAllMoveableItems() {
		// Every item counts as moveable here.
		return getAllItems();
	}


	/**
	 * add the items to the jtable
	 */
	public void addItems(List list) {
		tableModel = (SelectorTableModel) component.getModel();
		for (int i = 0; i < list.size(); i++) {
			tableModel.addRow(list.get(i));
		}
	}

	/**
	 * remove the items from the jtable
	 */
	public void removeItems(List list) {
		tableModel = (SelectorTableModel) component.getModel();
		int size = list.size();
		// When the list is as long as the table, the whole model is cleared without checking that
		// the items actually match its rows.
		if (size == tableModel.getRowCount()) {
			tableModel.clear();
		} else {
			for (int i = 0; i < list.size(); i++) {
				tableModel.deleteRow(tableModel.indexOf(list.get(i)));
			}
		}
	}

	public boolean isInAdapter(Object item) {
		tableModel = (SelectorTableModel) component.getModel();
		return tableModel.indexOf(item) != -1;
	}

	public int[] getSelectedIndices() {
		return selector.getSelectedRows();
	}

	public void moveItems(int[] selectedIndices, int offset) {
		List dataToMove = new ArrayList();

		tableModel = (SelectorTableModel) component.getModel();
		// The finally block writes dataToMove back over every row even when the permuter throws
		// IllegalArgumentException. The table then ends up with either the permuted order or its
		// own original order.
		try {
			// copy the table rows
			for (int i = 0; i < tableModel.getRowCount(); i++)
				dataToMove.add(tableModel.getRow(i));

			// move the indexes
			if (selectedIndices.length == 1)
				JavaCollectionPermuter.move(dataToMove, selectedIndices[0],
						offset);
			else
				JavaCollectionPermuter.move(dataToMove, selectedIndices,
						offset);

			// new locations should reflect the "offsets" applied
			int[] newLocations = selectedIndices;
			// newLocations is the caller's selectedIndices array, so the caller's indices are
			// shifted in place. For example, [2, 3] with offset -1 becomes [1, 2], and that array
			// is then used as the new selection.
			for (int i = 0; i < newLocations.length; i++) {
				newLocations[i] += offset;
			}
			selector.setSelectedRows(newLocations);
		} catch (IllegalArgumentException ex) {
		} finally {
			// write the rows back to the table
			for (int i = 0; i < dataToMove.size(); i++)
				tableModel.setRow(dataToMove.get(i), i);
		}
	}

	public boolean isSelectedIndex(int i) {
		return component.isRowSelected(i);
	}


	/**
	 * can we perform the move
	 */
	public boolean canMove(int[] selectedIndices, int offset) {
		// Only offsets of -1 and 1 can return true. -1 needs row 0 to be unselected, and 1 needs
		// the last row to be unselected.
		boolean b = false;
		if (offset == -1 && !isSelectedIndex(0))
			b = true;
		if (offset == 1 && !isSelectedIndex(getCount() - 1))
			b = true;
		return b;
	}

	
	/*
	 * DropTargetListener
	 */
	
	/**
	 * a drag has entered the related {@link JComponent}
	 */
	public void dragEnter(DropTargetDragEvent event) {
		// This accepts a move only while the parent selector has drag and drop enabled. Otherwise
		// the drag is neither accepted nor rejected here.
		if (((BaseDualSelector)parentSelector).isDragAndDropEnabled())
				event.acceptDrag(DnDConstants.ACTION_MOVE);
	}

	/**
	 * a drag has left the related {@link JComponent}
	 */
	public void dragExit(DropTargetEvent event) {
	}

	/**
	 * a drag has moved over the {@link JComponent}
	 */
	public void dragOver(DropTargetDragEvent event) {
	}

	/**
	 * the drop action has changed for the {@link JComponent}
	 */
	public void dropActionChanged(DropTargetDragEvent event) {
	}
	
	/**
	 * a drop has occured into the related {@link JComponent}
	 */
	public void drop(DropTargetDropEvent dtde) {
		if (((BaseDualSelector)parentSelector).isDragAndDropEnabled()) {
		}
	}

	/**
	 * A drag has occurred in the related {@link JComponent}
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
	}


	/*
	 * DragSourceListener methods
	 */

	/**
	 * a drag has finished
	 */
	public void dragDropEnd(DragSourceDropEvent event) {
		if (event.getDropSuccess()) {
		}
	}

	/**
	 * a drag has entered the related {@link JComponent}
	 */
	public void dragEnter(DragSourceDragEvent event) {
	}

	/**
	 * a drag has exited the related {@link JComponent}
	 */
	public void dragExit(DragSourceEvent event) {
	}

	/**
	 * a drag has moved over the related {@link JComponent}
	 */
	public void dragOver(DragSourceDragEvent event) {
	}

	/**
	 * the drop action has changed during the drag over the related
	 * {@link JComponent}
	 */
	public void dropActionChanged(DragSourceDragEvent event) {
	}

}
