package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Table model for the info map filters property set. Each row holds name, value and description,
 * plus a hidden fourth cell with the backing Property, which is null for rows not yet saved.
 */
public class InfoMapFiltersTableModel extends WsAbstractTableModel {

    //************************************************************
    //********************* Static Instance Variables **************
    //************************************************************
    private static WAdminResource bundle = new WAdminResource(InfoMapFiltersTableModel.class);

    /***************************************************************************
     * Static definitions to identify the table columns if needed.
     * Note that adding or removing columns must be accompanied
     * with an update to these definitions or problems are bound to occur.
     ***************************************************************************/
    final public static int NAME_COLUMN = 0;
    final public static int VALUE_COLUMN = 1;
    final public static int DESCR_COLUMN = 2;
    final public static int EXTENSION_COLUMN = 3;
    /**
     * Shares index 1 with VALUE_COLUMN, so the filter expression is the value cell.
     */
    final public static int EXPRESSION_COLUMN = 1;

    // widths for each column
    protected final static int NAME_WIDTH = 100;
    protected final static int VALUE_WIDTH = 100;
    protected final static int DESCR_WIDTH = 200;

    /**************************************************************************
     * Counts for the table columns, including support columns
     * as well as hidden columns.
     * Note that adding or removing columns that are not accompanied
     * with the corresponding update to these definitions is bound
     * to cause unpredictable problems!  The "hidden" columns must
     * likewise have corresponding column definitions.
     * The hidden column definitions must ALWAYS follow the normal
     * definitions, with the highest index at the end of the list.
     **************************************************************************/
    protected final static int TOTAL_COLS = 3;
    /**
     * The one hidden column is EXTENSION_COLUMN (index 3), so the column array is sized 3 + 1 = 4.
     */
    protected final static int TOTAL_HIDDEN_COLS = 1;

    //************************************************************
    //********************** Instance Variables *****************
    //************************************************************

    /**
     * Metadata associated with this model instance.
     * It is the caller's responsibility to render the metadata up-to-date when appropriate.
     */
    protected Root m_metadata;

    /**
     * Map from table row numbers to model row numbers,
     * if the rows are currently being sorted or filtered
     * by this model or another one.
     * If null, this is assumed to be a 1-to-1 mapping.
     */
    protected int[] m_aRowMappings;

    //************************************************************
    //********************** Constructors **********************
    //************************************************************
    /** default constructor */
    public InfoMapFiltersTableModel() {
        // Runs before any data is loaded, because getValueAt and setValueAt rely on m_aColumns
        // being filled.
        createColumnDefinitions();
    }

    //************************************************************
    //********************** Protected Methods *******************
    //************************************************************
    /**
     * Creates the column definitions for the filters table model.
     */
    protected void createColumnDefinitions() {
        // initialize the column definitions
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        // Name cells use a unique-name column type, so duplicate filter names are handled by that
        // column rather than here.
        m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN, bundle.getString("InfoMapFiltersTableModel.Name.txt"), NAME_WIDTH, 60);
        m_aColumns[VALUE_COLUMN] = new WsStringTableColumn(VALUE_COLUMN, bundle.getString("InfoMapFiltersTableModel.Value.txt"), VALUE_WIDTH, 1024);
        m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN, bundle.getString("InfoMapFiltersTableModel.Description.txt"), DESCR_WIDTH, 200);
        // The hidden column holds the Property object itself. It is how moveDataToStore tells
        // existing filters from new ones.
        m_aColumns[EXTENSION_COLUMN] = new WsMetadataTableColumn();
    } // end of createColumnDefinitions

    //************************************************************
    //********************** Methods *******************
    //************************************************************

    /**
     * Sets the metadata object for this model.
     */
    public void setMetadataObject(Root metadata) {
        // The model only holds the reference. populateStore and the move methods read and write
        // this object directly.
        m_metadata = metadata;

    } // end of setMetadataObject

    /**
     * Gets the metadata object for this model.
     */
    public Root getMetadataObject() {
        return m_metadata;

    } // end of getMetadataObject

    /**
     * Sets the row mappings for this model.
     * @param aRowMappings Array of row mappings.
     */
    public void setRowMappings(int[] aRowMappings) {
        // May be null, which means table rows map one-to-one onto model rows. When it is set, it
        // must have an entry for every row in m_lData.
        m_aRowMappings = aRowMappings;

    } // end of setRowMappings

    /**
     * Gets the row mappings for this model.
     */
    public int[] getRowMappings() {
        return m_aRowMappings;

    } // end of getRowMappings

    /**
     * Returns how many columns the model has.
     *
     * @return the number of available columns
     */
    public int getColumnCount() {
        return TOTAL_COLS;

    } // end of getColumnCount

    /**
     * Gets the number of hidden columns at the end of the model.
     * These columns are neither displayed nor persisted.
     * @return Hidden column count.
     */
    public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;

    } // end of getHiddenColumnCount

    /**
     * Validates filter expressions.
     * @return the name of the first filter with an empty value, or null if all have values
     */
    public String validateFilterExpressions() {
        // Stays null when there are no rows or when every value is non-blank.
        String filterName = null;

        // check if any of the rows has an invalid expression
        for (int iRow = 0, nRows = m_lData.size(); iRow < nRows; iRow++) {
            // get the current matrix row (needed because of propagated sorting)
            int iProperty;
            // Reads through the sort mapping so that the reported filter is the first one in
            // display order.
            if (m_aRowMappings != null)
                iProperty = m_aRowMappings[iRow];
            else
                iProperty = iRow;

            // get the values from the matrix
            String sName = (String) getValueAt(iProperty, NAME_COLUMN);
            String vName = (String) getValueAt(iProperty, VALUE_COLUMN);
            // Whitespace-only values count as empty. A null value cell would throw here.
            if (vName.trim().length() <= 0) {
                filterName = sName;
                break;
            }
        }

        return filterName;
    } // end of validateFilterExpressions

    /**
     * Retrieves the property sets of the metadata object associated with this model.
     */
    public void populateStore() throws MdException, RemoteException {
        // Only the PropertySets association is requested, so the fetch stays limited to the filter
        // and option sets.
        List lAssociations = new Vector();
        lAssociations.add("PropertySets");
        // Fetches to a depth of 8 so that property sets come back together with their properties.
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, lAssociations, null, 8, true);

    } // end of populateStore

    /**
     * Moves data from the metadata object to the table model.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        // reset the model by removing all data
        int nRows = m_lData.size();
        // Clears the old rows and notifies listeners before refilling, so that views never index
        // rows that have been removed.
        if (nRows > 0) {
            m_lData.clear();
            fireTableRowsDeleted(0, nRows - 1);
        }
        // Reset so that an object with no filter property set fires no insert event and leaves
        // zero row instances.
        nRows = 0;

        // get the property set that has the filters
        AssociationList alPropertySets = (AssociationList) m_metadata.getPropertySets();
        AssociationList allProperties = null;
        for (int i = 0; i < alPropertySets.size(); i++) {
            PropertySet propertySet = (PropertySet) alPropertySets.get(i);
            // Only the first set whose role matches is used, and the match ignores case.
            if (propertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_FILTER)) {
                allProperties = propertySet.getProperties();
                break;
            }
        }

        // iterate and add data to the matrix
        int iRow = 0;
        // With no filter set the table is left empty.
        if (allProperties != null) {
            for (nRows = allProperties.size(); iRow < nRows; iRow++) {
                // create a new list to represent the row
                Property oProperty = (Property) allProperties.get(iRow);
                // The cells must be added in column-index order: name, value, description, then
                // the hidden Property.
                ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

                // add the name to the row
                alRow.add(oProperty.getName());

                // add the value to the row
                alRow.add(oProperty.getDefaultValue());

                // add the description to the row
                alRow.add(oProperty.getDesc());

                // add the property to the row
                alRow.add(oProperty);

                // add the row to the overall table model data
                m_lData.add(alRow);
            }
        }

        // signal the table to update
        if (nRows > 0)
            fireTableRowsInserted(0, nRows - 1);

        // reset the row instances
        m_nRowInstances = nRows;
    } // end of moveDataToModel

    /**
     * Moves the table data into the metadata object associated with this model.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        // get the desired property set on the infomap object
        AssociationList allPropertySets = (AssociationList) m_metadata.getPropertySets(false);
        PropertySet filtersPropertySet = null;
        for (int i = 0; i < allPropertySets.size(); i++) {
            filtersPropertySet = ((PropertySet) allPropertySets.get(i));
            if (filtersPropertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_FILTER)) {
                break;
            }

            // clear the reference for simplicity
            filtersPropertySet = null;
        }

        // if this is the first time saving filters, the property set must be created and attached
        if (filtersPropertySet == null) {
            // The filter role is also used as the name of the new set, and the set is added to the
            // object's property sets.
            filtersPropertySet = (PropertySet) Workspace.getMdFactory().
                    createComplexMetadataObject((MdObjectStore) m_metadata.getObjectStore(), InfoMapHandler.PROPERTYSET_ROLE_FILTER, "PropertySet", m_metadata.getRepositoryID());
            filtersPropertySet.setSetRole(InfoMapHandler.PROPERTYSET_ROLE_FILTER);
            allPropertySets.add(filtersPropertySet);
            m_metadata.setPropertySets(allPropertySets);
        }

        // get the existing set of properties so we can verify against them and persist any differences
        AssociationList allProperties = (AssociationList) filtersPropertySet.getProperties();

        // copy all original properties to an ArrayList so they can be removed as necessary
        // the property set will be re-populated at the end of this method
        int nProperties = allProperties.size();
        // Takes a snapshot before the live list is emptied. Whatever is still in it after the loop
        // is no longer in the table and gets deleted.
        ArrayList allOldProperties = new ArrayList(nProperties);
        allOldProperties.addAll(allProperties);

        // remove all properties; those still in the table are added back below
        allProperties.removeAllElements();

        // move the data back to the metadata model
        int iRow = 0;
        // Rows are written in display order when a mapping is present, so the saved property order
        // follows the sort.
        for (int nRows = m_lData.size(); iRow < nRows; iRow++) {
            // get the current matrix iRow (in case of propogated sorting)
            int iProperty;
            if (m_aRowMappings != null)
                iProperty = m_aRowMappings[iRow];
            else
                iProperty = iRow;

            // get the name from the matrix
            String sName = (String) getValueAt(iProperty, NAME_COLUMN);

            // determine if our Property is new or reused
            Property oProperty = (Property) getValueAt(iProperty, EXTENSION_COLUMN);
            // A row without a backing Property is new. It gets a Property with a VARCHAR String
            // property type.
            if (oProperty == null) {
                // if the filter is new, create a new property and its string property type
                oProperty = (Property) Workspace.getMdFactory().
                        createComplexMetadataObject((MdObjectStore) m_metadata.getObjectStore(), sName, "Property", m_metadata.getRepositoryID());
                PropertyType oPropertyType  = (PropertyType) Workspace.getMdFactory().
                        createComplexMetadataObject((MdObjectStore) m_metadata.getObjectStore(), "String", "PropertyType" , m_metadata.getRepositoryID());
                oPropertyType.setSQLType(java.sql.Types.VARCHAR);

                // save the new property to the model for future tracking and update the property
                oProperty.setName(sName);
                oProperty.setOwningType(oPropertyType);
                // Storing the new Property in the hidden cell means a second save reuses it
                // instead of creating a duplicate.
                setValueAt(oProperty, iProperty, EXTENSION_COLUMN);
            } else if (!oProperty.getName().equals(sName)) {
                // set the name from the table
                oProperty.setName(sName);
            } // end if

            // update the value if it's different
            String sValue = (String) getValueAt(iProperty, VALUE_COLUMN);
            // Only changed values are set, which avoids marking unchanged properties as modified.
            // A null stored value would throw here.
            if (!oProperty.getDefaultValue().equals(sValue)) {
                oProperty.setDefaultValue(sValue);
            }

            // update the description if it's different
            String sDescr = (String) getValueAt(iProperty, DESCR_COLUMN);
            // The same change-only update is applied to the description.
            if (!oProperty.getDesc().equals(sDescr)) {
                oProperty.setDesc(sDescr);
            }

            // add the property back to the set of properties for the set
            allProperties.add(oProperty);

            // properties still in use must not be deleted below
            if (allOldProperties.contains(oProperty)) {
                // Reused properties are taken out of the delete list. Newly created ones were
                // never in it.
                allOldProperties.remove(oProperty);
            }
        } // end of for loop

        // make sure model updates are reflected in the property set
        filtersPropertySet.setProperties(allProperties);

        // delete the old properties
        MdObjectStore store = (MdObjectStore) m_metadata.getObjectStore();
        // Deletes run only after the set has been repopulated, and they cover only properties
        // dropped from the table.
        for (int i = 0; i < allOldProperties.size(); i++) {
            Property deleteProperty = (Property) allOldProperties.get(i);
            store.deleteObject(deleteProperty);
        }

    } // end of moveDataToStore

} // end of InfoMapFiltersTableModel class
