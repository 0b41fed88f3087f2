/*
 * Extends the table property sheet model with four editable target-table rows: bulk load, insert
 * buffer, bulk load options and create-view. Each row has a fixed index from
 * initializePropertyIndexes. The constructor registers a renderer and an editor at each of those
 * rows. setPropertyValue writes edits from the sheet into the wrapped TargetTable, and
 * loadPropertyValues copies the table's current values into the temporary value array once the
 * base class has filled its own. handleChange maps named change events back to a row refresh, and
 * rows not owned here fall through to the base class in each method.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

/**
 * Table properties model
 *
 *
 */
public class TargetTablePropertiesModel extends TablePropertiesModel
{
	/** Resource bundle */
	private static WAdminResource bundle = WAdminResource.getBundle(TargetTablePropertiesModel.class);

	private static final int OPTIONCOUNT = 3;
    /**
     * Must equal the number of rows assigned in initializePropertyIndexes: indexes 0 through 19
     * give 20 rows.
     */
    private static final int PROPERTYCOUNT = 20;

    private int m_iBulkload;
    private int m_iInsertBuff;
    private int m_iBulkloadOptions;

	private static final String BULKLOADNAME = bundle.getString("TargetTablePropertiesModel.Property.Bulkload.txt");
    private static final String INSERTBUFFNAME = bundle.getString("TargetTablePropertiesModel.Property.InsertBuff.txt");
    private static final String BULKLOADOPTIONSNAME = bundle.getString("TargetTablePropertiesModel.Property.BulkloadOptions.txt");

    /**
     * Sentinel for an empty insert buffer: the integer editor receives this value as its no-value
     * marker, and setPropertyValue turns an edited value equal to it into an empty string.
     */
    private static final Integer NO_VALUE = new Integer(Integer.MIN_VALUE);

    private TargetTable m_target;

    /**
     * Constructor
     */
    public TargetTablePropertiesModel(TargetTable target, WsAppServer wsAppServer) {
        super(target, wsAppServer);

        m_target = target;

        // Uses the row indexes set in initializePropertyIndexes, so those must already be assigned
        // when the constructor reaches this point; each of these four calls passes true for the
        // editable flag.
        setProperty(m_iBulkload, BULKLOADNAME, Boolean.valueOf(target.isBulkload()), getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
        setProperty(m_iInsertBuff, INSERTBUFFNAME, m_target.getInsertBuff(), getDefaultRenderer(), true, getIntEditor(false, NO_VALUE) );
        setProperty(m_iBulkloadOptions, BULKLOADOPTIONSNAME, m_target.getBulkloadOptions(), getDefaultRenderer(), true, getDefaultEditor() );
        setProperty(m_iCreateView, CREATEVIEWNAME, Boolean.valueOf(target.isTableAView()), getDefaultBooleanRenderer(), true, getDefaultBooleanEditor() );
    }

    /**
     * This method is used to set up property indexes.
     */
    protected void initializePropertyIndexes() {
        m_iName = 0;
        m_iCreateView = 1;
        // Target-specific rows are interleaved with the base rows, so reordering these assignments
        // changes the sheet's row order; each index from 0 to 19 is used exactly once.
        m_iInsertBuff = 2;
        m_iBulkload = 3;
        m_iBulkloadOptions = 4;
        m_iOptions = 5;
        m_iDescription = 6;
        m_iFolderLocation = 7;
        m_iCheckedOutBy = 8;
        m_iTableName = 9;
        m_iLibrary = 10;
        m_iDBMS = 11;
        m_iNumberOfRows = 12;
        m_iNumberOfColumns = 13;
        m_iLastModifiedBy = 14;
        m_iDateUpdated = 15;
        m_iDateCreated = 16;
        m_iLogicalType = 17;
        m_iMetadataID = 18;
        m_iUsageVersion = 19;
    }


    /**
     * This method is used to get the number of properties.
     */
    public int getNumberOfProperties() {
        return TargetTablePropertiesModel.PROPERTYCOUNT;
    }

    /**
     * This method is used to set property values.
     */
    public void setPropertyValue(int iProperty, Object oValue) {

    	if (iProperty == m_iBulkload) {
            m_target.setBulkload(((Boolean)oValue).booleanValue());
        } else if (iProperty == m_iInsertBuff) {
        	// Example: an edited value of 500 is stored as "500", while a value equal to NO_VALUE
        	// is stored as an empty string.
        	m_target.setInsertBuff( oValue.equals(NO_VALUE) ? "" : oValue.toString());
        } else if (iProperty == m_iBulkloadOptions) {
            m_target.setBulkloadOptions((String)oValue);
        } else if (iProperty == m_iCreateView) {
            m_target.setIsTableAView(((Boolean)oValue).booleanValue());
        } else {
            super.setPropertyValue(iProperty, oValue);
        }
    }

    /**
     * This method sets the UI to reflect the property values from the metadata source.
     */
    public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException {

        // Runs first so the base rows are loaded; the three lines below then overwrite only the
        // target-specific slots.
        super.loadPropertyValues();

        m_aTempValues[m_iBulkload] = m_target.isBulkload();
    	m_aTempValues[m_iInsertBuff] = m_target.getInsertBuff();
    	m_aTempValues[m_iBulkloadOptions] = m_target.getBulkloadOptions();

    }

    /**
     * This method is used to fire property changes.
     */
    protected void handleChange(String sAction) {
        // Each recognised action refreshes one row from the current TargetTable value;
        // "MemberTypeChanged" refreshes the create-view row, and any other action goes to the base
        // class.
        if (sAction.equals("bulkloadChanged")) {
            setPropertyValueImpl(m_iBulkload, m_target.isBulkload());
        } else if (sAction.equals("insertBuffChanged")) {
            setPropertyValueImpl(m_iInsertBuff, m_target.getInsertBuff());
        } else if (sAction.equals("bulkloadOptionsChanged")) {
            setPropertyValueImpl(m_iBulkloadOptions, m_target.getBulkloadOptions());
        } else if (sAction.equals("MemberTypeChanged")) {
            setPropertyValueImpl(m_iCreateView, m_target.isTableAView());
        } else {
            super.handleChange(sAction);
        }
    }

}
