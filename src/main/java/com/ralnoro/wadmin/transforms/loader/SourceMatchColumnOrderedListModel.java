package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;

import javax.swing.DefaultListModel;

/**
 * List of the columns available for matching, kept in the order the columns have in their table,
 * so a column moved back from the match list returns to its place.
 */
public class SourceMatchColumnOrderedListModel extends DefaultListModel
{
    public void addElement(Object element)
    {
        IColumn newColumn = (IColumn) element;
        ITable table = newColumn.getTable();
        int i = 0;
        // A column without a table has no position to keep and goes to the end.
        if (table != null)
        {
            int newIndex = table.indexOfColumn(newColumn);
            // insert before the first column that comes later in the table
            while (i < getSize() && table.indexOfColumn((IColumn) get(i)) <= newIndex)
                i++;
        }
        else
            i = getSize();
        super.add(i, newColumn);
    }
}
