package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;

import javax.swing.DefaultListModel;

/**
 * List of ColumnItems kept in the order their columns have in the table. Inserts only go through
 * addElement.
 */
public class OrderedColumnListModel extends DefaultListModel { 
	/**
	 * Adding an element at a specific index is not permitted; this
	 * operation always throws an <code>UnsupportedOperationException</code>.
	 * 
	 */
	public void add(int index, Object element) {
		// Inserting at a chosen index would break the table order, so this is refused.
		throw new UnsupportedOperationException("Adds at specific index positions not supported for OrderedListModel");
	}		 
	
	/**
	 * Adds an element to the model. This method requires the object
	 * supplied as a parameter to be an instance of <code>ColumnItem</code>.
	 * The element is inserted before the first item whose column comes
	 * later in the table than the column represented by the new
	 * <code>ColumnItem</code>, or at the end if there is none.
	 * 
	 */
	public void addElement(Object element) {
		if (! (element instanceof ColumnItem)) {
			throw new IllegalArgumentException("Illegal argument for OrderedListModel.addElement; expecting ColumnItem, got: " +
				element.getClass().getName());
		}
		ColumnItem newItem = (ColumnItem)element;
		IColumn newColumn = newItem.getColumn();
		ITable table = newColumn.getTable();
		// Position in the table is the sort key. Every item is assumed to belong to the same table
		// as the new one.
		int newIndex = table.indexOfColumn(newColumn);
		int index = -1;
		int i=0;
		for (i=0; i < this.getSize(); i++) {
			ColumnItem item = (ColumnItem)this.get(i);
			IColumn column = item.getColumn();
			index = table.indexOfColumn(column);
			// Stops at the first item whose column comes later. For example, with columns at table
			// positions 0, 2 and 5 and a new one at 3, i stops at 2 and the new item goes before
			// the column at 5.
			if (index > newIndex) {
				break;
			}
		}
		if (index < 0) {
			index = 0;
		}
		// i equals getSize() when no later column exists, so the item is added at the end. An item
		// at an equal position goes after the existing ones.
		super.add(i, newItem);
	}
}
