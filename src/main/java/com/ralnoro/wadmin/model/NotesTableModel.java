package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Table model listing the notes of a metadata object: column 0 holds the
 * note's name (the only editable column), column 1 the TextStore itself.
 */
public class NotesTableModel extends WATableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(NotesTableModel.class);

    public static final int NAME_COL = 0;
    public static final int NOTE_COL = 1;
    static final int TOTAL_COLS = 2;

    protected Root m_oMetadata;

    public NotesTableModel()
    {
        super();
        columnNames.add(bundle.getString("NotesTableModel.Name.txt"));
        // column holding the TextStore object itself
        columnNames.add("Note");  //$NON-NLS-1$
    }

    public void setObject(Root oMetadata)
    {
        m_oMetadata = oMetadata;
    }

    /** Sets the object and loads its notes, as they stand locally, into the rows. */
    public void localSetup(Root oMetadata)
    {
        setObject(oMetadata);
        moveDataToModel();
    }

    /** Replaces the rows with the notes of the object, one row per note. */
    public void moveDataToModel()
    {
        // Rows and the instance count are reset together, so a reload never appends.
        data.clear();
        instanceCount = 0;
        if (m_oMetadata != null)
        {
            try
            {
                AssociationList alNotes = m_oMetadata.getNotes();
                for (int iNote = 0; iNote < alNotes.size(); iNote++)
                {
                    TextStore oNote = (TextStore)alNotes.get(iNote);
                    ArrayList alRow = new ArrayList();
                    alRow.add(oNote.getName());
                    alRow.add(oNote);
                    data.add(alRow);
                    instanceCount++;
                }
            }
            catch (MdException e)
            {
                // A read failure is shown to the user, and the rows read before it stay in the
                // table.
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");  //$NON-NLS-1$
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
        // This fires in every case, also with no object or after an error, so the view matches the
        // rows.
        fireTableDataChanged();
    }

    /**
     * Writes the rows back to the object: each note takes its row's name and
     * is linked to the object, and the object's notes become the rows' notes,
     * in row order.
     */
    public void moveDataToStore()
    {
        // With no object, nothing is written.
        if (m_oMetadata == null)
            return;
        try
        {
            ArrayList lNotes = new ArrayList();
            for (int iRow = 0; iRow < data.size(); iRow++)
            {
                ArrayList alRow = (ArrayList)data.get(iRow);
                String sName = (String)alRow.get(NAME_COL);
                TextStore oNote = (TextStore)alRow.get(NOTE_COL);
                // The note is renamed only on a change, so an unchanged note is not written.
                if (!sName.equals(oNote.getName()))
                    oNote.setName(sName);
                // The link is added only when absent, so saving twice does not link the object
                // twice.
                if (!oNote.getObjects(false).contains(m_oMetadata))
                    oNote.getObjects(false).add(m_oMetadata);
                lNotes.add(oNote);
            }
            // The object's notes become exactly the rows' notes, in row order. A note with no row
            // is dropped from the object's list.
            m_oMetadata.setNotes(lNotes);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Updating");  //$NON-NLS-1$
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    public int getColumnCount()
    {
        return TOTAL_COLS;
    }

    public Class getColumnClass(int col)
    {
        return col == NOTE_COL ? TextStore.class : String.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        return col == NAME_COL;
    }

    public void setValueAt(Object value, int row, int col)
    {
        // The undo flag is set and the persisted undo reset even when the new name is then
        // rejected. A name of only whitespace counts as blank.
        undoableSet = true;
        resetPersistedUndo();
        // prevent changing a name to blank
        if (col == NAME_COL && ((String)value).trim().length() == 0)
            return;
        super.setValueAt(value, row, col);
    }

    /** Appends a row for the note and returns the edit that takes it out again. */
    public WAUndoable undoableInsertRow(TextStore oNote)
    {
        try
        {
            instanceCount++;
            ArrayList alRow = new ArrayList();
            String sName = oNote.getName();
            // A note with no name shows as a single space.
            alRow.add(sName != null ? sName : " ");  //$NON-NLS-1$
            alRow.add(oNote);
            data.add(alRow);
            fireTableRowsInserted(data.size()-1, data.size()-1);
            // The edit holds this row list and its index, which is the last row. On a remote error
            // the method returns null.
            return new UndoableInsertRow(this, alRow, data.size()-1);
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
            return null;
        }
    }
}
