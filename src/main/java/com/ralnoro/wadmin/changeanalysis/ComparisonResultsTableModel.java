/*
 * Finds, in the checkin repository and in the default repository when it differs, each Tree whose
 * TreeType matches ComparisonResultsModel.TREETYPE, wraps it in a ComparisonResultsModel that is
 * populated and loaded, and keeps the models in the order found. Every reload first disposes the
 * previous models and store and then creates a fresh store, so the rows and the store come from
 * the same load. getValueAt works out each cell from the row's model on every call, turning
 * metadata errors into an empty string.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the comparison result trees of the checkin and default repositories, one row
 * a tree. The columns show the name, source file, target location, library and creation date;
 * column 5, not shown, holds the row's loaded {@link ComparisonResultsModel}.
 */
public class ComparisonResultsTableModel extends AbstractTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsTableModel.class);

    private static final String[] COLUMN_KEYS = { "ComparisonResultsTableModel.Column.Name.txt",
        "ComparisonResultsTableModel.Column.SourceFile.txt",
        "ComparisonResultsTableModel.Column.TargetLocation.txt",
        "ComparisonResultsTableModel.Column.Library.txt",
        "ComparisonResultsTableModel.Column.Created.txt" };

    private MdObjectStore m_store;
    /**
     * Holds ComparisonResultsModel objects; a row index is the index in this list.
     */
    private List m_lModels = new ArrayList();

    /**
     * Reads the comparison result trees again, one model each.
     */
    public void moveDataToModel() throws RemoteException, MdException
    {
        // Without this the new models would be appended after the old rows, and the old store
        // would stay open.
        dispose();
        m_store = Workspace.getMdFactory().createObjectStore(null, "ComparisonResultsTableModel");

        List lRepositoryFQIDs = new ArrayList(2);
        String sCheckinRepositoryFQID = Workspace.getWorkspace().getCheckinRepository().getFQID();
        String sDefaultRepositoryFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();
        lRepositoryFQIDs.add(sCheckinRepositoryFQID);
        // When both repositories are the same one it is searched only once, so no tree is listed
        // twice.
        if (!sCheckinRepositoryFQID.equals(sDefaultRepositoryFQID))
            lRepositoryFQIDs.add(sDefaultRepositoryFQID);

        // The XMLSELECT search keeps only Tree objects whose TreeType attribute equals TREETYPE.
        String sOptions = "<XMLSELECT Search=\"*[@TreeType='" + ComparisonResultsModel.TREETYPE + "']\"/>";
        for (int iRepository = 0; iRepository < lRepositoryFQIDs.size(); iRepository++)
        {
            // The trees are read into m_store, the store that dispose releases.
            List lTrees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_store,
                (String) lRepositoryFQIDs.get(iRepository), "Tree", 67109256, sOptions);
            for (int iTree = 0; iTree < lTrees.size(); iTree++)
            {
                ComparisonResultsModel mdl = new ComparisonResultsModel((Tree) lTrees.get(iTree));
                // The model's own store is populated before it loads; a ComparisonResultsException
                // while loading is only logged, while an MdException or RemoteException leaves
                // this method.
                mdl.populateStore();
                try
                {
                    mdl.moveDataToModel();
                }
                catch (ComparisonResultsException e)
                {
                    // The row still shows what could be read, such as a tree whose library is gone.
                    Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
                }
                // The model is added even when its load failed, so the row still appears.
                m_lModels.add(mdl);
            }
        }
        // One notification covers the whole reload rather than one per row.
        fireTableDataChanged();
    }

    /**
     * Returns the store the trees are read into; null before the first load.
     */
    public MdObjectStore getStore()
    {
        return m_store;
    }

    /**
     * Removes the row; the rows after it move up one.
     */
    public void deleteRow(int iRow)
    {
        // The removed model is not disposed by this method and no metadata is deleted; an
        // out-of-range row makes List.remove throw.
        m_lModels.remove(iRow);
        fireTableRowsDeleted(iRow, iRow);
    }

    /**
     * Releases the models and the store.
     */
    public void dispose() throws RemoteException
    {
        // Each model is disposed before the list is cleared and the store is released last; a
        // second call does nothing, because the list is then empty and the store null.
        for (int i = 0; i < m_lModels.size(); i++)
            ((ComparisonResultsModel) m_lModels.get(i)).dispose();
        m_lModels.clear();
        if (m_store != null)
            m_store.dispose();
        m_store = null;
    }

    public int getRowCount()
    {
        return m_lModels.size();
    }

    public int getColumnCount()
    {
        // Only five columns are reported, so column 5 is never shown but getValueAt still answers
        // for it.
        return COLUMN_KEYS.length;
    }

    public String getColumnName(int iColumn)
    {
        return bundle.getString(COLUMN_KEYS[iColumn]);
    }

    public Object getValueAt(int iRow, int iColumn)
    {
        ComparisonResultsModel mdl = (ComparisonResultsModel) m_lModels.get(iRow);
        try
        {
            switch (iColumn)
            {
                case 0:
                    return mdl.getTree().getName();
                case 1:
                    // A model without a source file shows an empty cell.
                    return mdl.getSourceFile() == null ? "" : mdl.getSourceFile().getFileName();
                case 2:
                    return getName(mdl.getTargetLocation());
                case 3:
                    return getName(mdl.getLibrary());
                case 4:
                    return getCreated(mdl.getTree());
                case 5:
                    // Returns the row's model itself, for callers that need more than the shown
                    // text.
                    return mdl;
                default:
                    return null;
            }
        }
        catch (MdException e)
        {
            // A metadata error is logged and shown as an empty cell instead of failing the table's
            // painting.
            Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
            return "";
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
            return "";
        }
    }

    private static String getName(CMetadata mdo) throws MdException, RemoteException
    {
        // A missing object, such as a tree without a library, shows as an empty string.
        return mdo == null ? "" : mdo.getName();
    }

    /** MetadataCreated counts seconds since 1 January 1960. */
    private static String getCreated(Tree mdoTree) throws MdException, RemoteException
    {
        String sCreated = mdoTree.getMetadataCreated();
        if (sCreated == null || sCreated.length() == 0)
            return "";
        try
        {
            // 315619200 is seconds between 1-Jan-1960 and 1-Jan-1970
            long lMillis = (long) ((Double.parseDouble(sCreated) - 315619200.0) * 1000);
            return DateFormat.getDateTimeInstance().format(new Date(lMillis));
        }
        catch (NumberFormatException e)
        {
            // Text that is not a number is shown unchanged.
            return sCreated;
        }
    }
}
