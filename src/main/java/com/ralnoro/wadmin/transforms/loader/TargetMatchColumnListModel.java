package com.ralnoro.wadmin.transforms.loader;

import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * List of the loader's match columns. The list shows them in the order of the transform's match
 * columns; when the user reorders the list, the new order is given to the transform, once the
 * list holds exactly its match columns again.
 */
public class TargetMatchColumnListModel extends DefaultListModel
{
    private TableLoaderTransformModel m_model;

    public TargetMatchColumnListModel(TableLoaderTransformModel model)
    {
        m_model = model;
    }

    public void addElement(Object element)
    {
        // The element is added first, so the size check below counts it.
        super.addElement(element);
        List lMatchColumns = m_model.getMatchingColumnsList();
        // While the list is still being filled, its size differs from the match columns and
        // nothing is written back.
        if (getSize() != lMatchColumns.size())
            return;
        List lShown = new ArrayList(getSize());
        for (int i = 0; i < getSize(); i++)
        {
            // If a shown column is not a match column, the transform keeps its order.
            if (!lMatchColumns.contains(get(i)))
                return;
            lShown.add(get(i));
        }
        // The list is rewritten only when the shown order differs.
        if (!lShown.equals(lMatchColumns))
        {
            lMatchColumns.clear();
            lMatchColumns.addAll(lShown);
        }
    }
}
