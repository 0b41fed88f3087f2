package com.ralnoro.wadmin.model;

import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;

import java.util.ArrayList;

/**
 * The undoable record of a row inserted into a table model: undo takes the
 * row out again, redo puts the same row back at the same place.
 */
public class UndoableInsertRow extends WAUndoable
{
    protected WATableModel m_model;
    protected ArrayList    m_row;
    protected int          m_iRow;

    public UndoableInsertRow(WATableModel model, ArrayList row, int iRow)
    {
        m_model = model;
        m_row = row;
        m_iRow = iRow;
    }

    public void undo()
    {
        // The base class is updated first, then the row is removed.
        super.undo();
        // Deletion is by index, so it relies on the row still being at m_iRow. Redo puts the same
        // list object back there.
        m_model.deleteRow(m_iRow);
    }

    public void redo()
    {
        super.redo();
        m_model.insertRow(m_iRow, m_row);
    }
}
