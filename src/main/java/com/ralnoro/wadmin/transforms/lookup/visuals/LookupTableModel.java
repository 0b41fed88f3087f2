package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.lookup.LookupMapping;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>LookupTableModel</code> controls the list of lookup tables for a lookup
 * transform. It is a column based model used with a table view.
 */
public class LookupTableModel extends WsAbstractTableModel {
    private WAdminResource bundle = // to hold resource bundle contents
        WAdminResource.getBundle(LookupTableModel.class);

    private static final int METADATA_NAME_COLUMN = 0;
    private static final int PHYSICAL_NAME_COLUMN = 1;
    private static final int METADATA_DESC_COLUMN = 2;
    /**
     * The hidden mapping column sits right after the three visible ones, so LOOKUP_MAPPING must
     * equal VISIBLE_COLUMNS.
     */
    private static final int LOOKUP_MAPPING = 3;
    private static final int VISIBLE_COLUMNS = 3;
    private static final int HIDDEN_COLUMNS = 1;
    private static final int COLUMN_WIDTH = 200;

    private LookupTransformModel m_lookup; // the lookup transform model

    /**
     * Creates a <code>LookupTableModel</code>.
     * 
     * @param lookup
     *            the lookup transform model
     */
    public LookupTableModel(LookupTransformModel lookup) {
        m_lookup = lookup;
        createColumnDefinitions();
    }

    /**
     * Set the model associated with this transform
     * 
     * @param lookup
     *            the lookup model.
     */
    public void setLookupModel(LookupTransformModel lookup) {
        m_lookup = lookup;
    }

    /**
     * Creates column definitions for the table.
     */
    protected void createColumnDefinitions() {
        // create columns
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[METADATA_NAME_COLUMN] =
            new WsStringTableColumn(METADATA_NAME_COLUMN, bundle
                .getString("LookupTableModel.MDNameColumn.name.txt"), COLUMN_WIDTH);
        m_aColumns[METADATA_NAME_COLUMN].setEditable(false);

        m_aColumns[PHYSICAL_NAME_COLUMN] =
            new WsStringTableColumn(PHYSICAL_NAME_COLUMN, bundle
                .getString("LookupTableModel.PhysNameColumn.name.txt"), COLUMN_WIDTH);
        m_aColumns[PHYSICAL_NAME_COLUMN].setEditable(false);

        m_aColumns[METADATA_DESC_COLUMN] =
            new WsStringTableColumn(METADATA_DESC_COLUMN, bundle
                .getString("LookupTableModel.MDDescColumn.name.txt"), COLUMN_WIDTH);
        m_aColumns[METADATA_DESC_COLUMN].setEditable(false);

        // store the lookup mapping in the hidden column
        m_aColumns[LOOKUP_MAPPING] = new WsMetadataTableColumn();
    }

    /**
     * Marks the table data store as populated.
     */
    public void populateStore() {
        // Nothing is read here; rows are built only in moveDataToModel.
        if (isStorePopulated()) {
            return;
        }

        setStorePopulated(true);
    }

    /**
     * Populates the table UI from the data model.
     * 
     * @throws MdException
     *             when errors occur with metadata
     * @throws RemoteException
     *             when communication errors occur
     */
    public void moveDataToModel() throws MdException, RemoteException {
        // Returns without clearing the table, so any old rows remain.
        if (m_lookup == null) {
            return;
        }

        // Clear the table to start with
        clear();

        // loop through mapping objects and add rows to the table
        List lLookupMappings = m_lookup.getLookupMappings();
        for (int iMapping = 0; iMapping < lLookupMappings.size(); iMapping++) {
            LookupMapping lookupMapping = (LookupMapping) lLookupMappings.get(iMapping);
            IPhysicalTable lookupTable = lookupMapping.getLookupTable();

            String sTableName = lookupTable.getName();

            String sPhysicalName = lookupTable.getSASTableName();
            ILibrary library = lookupTable.getLibrary();
            if (library != null) {
                // With a library the physical name becomes "library.table"; without one, only the
                // SAS table name is shown.
                sPhysicalName = library.getName() + "." + sPhysicalName;
            }

            String sTableDesc = lookupTable.getDescription();

            // create a row object to be added to table
            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

            alRow.add(sTableName);
            alRow.add(sPhysicalName);
            alRow.add(sTableDesc);

            // keep the lookup mapping in the hidden column
            alRow.add(lookupMapping);

            // add the row object to the table
            m_lData.add(alRow);
        }

        // notify listeners that the table is populated
        fireTableModelPopulated();
    }

    /**
     * Moves data from the UI into the model.
     */
    public void moveDataToStore() {
    }

    /**
     * Returns the number of visible columns for this table model.
     * 
     * @return type <code>int</code> The number of visible columns
     */
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    /**
     * Returns the number of hidden columns for this table model. <br>
     * A hidden column is used to hold the lookup mapping associated with each row.
     * It is not displayed as a column.
     * 
     * @return type <code>int</code> The number of hidden columns
     */
    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    /**
     * Return the lookup mapping at the specified zero-based row.
     * 
     * @param iRow
     *            The index into the row to get the lookup object.
     * 
     * @return type <code>LookupMapping</code> The lookup.
     */
    public LookupMapping getLookupMapping(int iRow) {
        // getValueAt can reach the hidden column, so the stored mapping comes back without being
        // displayed.
        return (LookupMapping) getValueAt(iRow, LOOKUP_MAPPING);
    }

}
