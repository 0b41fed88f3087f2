/*
 * Defines the table of custom-assignment rows, which shows three columns: column name, type and
 * assign string. It also keeps nine hidden metadata columns. Each column object is stored in
 * m_aColumns at the handler's index for that value, so the table reads the same row positions that
 * the edit panel's getRow writes. The rows passed to the constructor are kept as given, and null
 * becomes an empty list.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

public class DataValidationCustomAssignTableModel extends DataValidationTableModel {
    private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomAssignTableModel.class);

    protected List m_rows = null;

    /**
     * These counts match createColumns: three string columns and nine metadata columns.
     */
    static final int NUM_VISIBLE_COLUMNS  = 3;
    static final int NUM_HIDDEN_COLUMNS   = 9;


    /**
     *  Constructor - instantiates a DataValidationCustomAssignTableModel.
     *
     *  @param  validationType the data validation type.
     *  @param  rows           the metadata rows; an empty list is used when null.
     */
    public DataValidationCustomAssignTableModel( String validationType,
                                                 List rows ){
        super( validationType );

        if( rows == null ){
            m_rows = new ArrayList( 0 );
        }else{
            // The list is kept by reference rather than copied, so getMetadataRows returns the
            // same list object.
            m_rows = rows;
        }

        initialize();
    }


    //  >>>>>>  Section Number of Columns & Column Metadata  -------------------------------------------------------------------

    public void createColumns(){
        // Array slots are addressed by handler index rather than display order.
        m_aColumns[ m_handler.getColumnNameIndex() ] =
            new WsStringTableColumn(
                m_handler.getColumnNameIndex(),
                bundle.getString("DataValidationTableModel.Custom.Column.label.txt"),
                150 );

        m_aColumns[ m_handler.getTypeIndex() ] =
            new WsStringTableColumn(
                m_handler.getTypeIndex(),
                bundle.getString("DataValidationTableModel.Type.label.txt"),
                200 );

        m_aColumns[ m_handler.getAssignStringIndex() ] =
            new WsStringTableColumn(
                m_handler.getAssignStringIndex(),
                bundle.getString("DataValidationTableModel.Assign.label.txt"),
                200 );

        //  Hidden columns:

       m_aColumns[ m_handler.getMetaTypeIndex() ] =
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getExpressionIndex() ] =
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransTableIndex() ] =
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransFromIndex() ] =
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransToIndex() ] =
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransSetValueToIndex() ]=
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransSetValueToFlagIndex() ]=
            new WsMetadataTableColumn();

        m_aColumns[ m_handler.getTransExceptionIndex() ]=
            new WsMetadataTableColumn();

        // The Column object itself is hidden, and only its name is shown through the column name
        // index.
        m_aColumns[ m_handler.getColumnIndex() ] =
            new WsMetadataTableColumn();
    }


    /**
     *  Returns the rows given to the constructor.
     */
    public List getMetadataRows(){
        return m_rows;
    }

    public int getColumnCount(){
        return NUM_VISIBLE_COLUMNS;
    }

    public int getHiddenColumnCount(){
        return NUM_HIDDEN_COLUMNS;
    }

}  //  DataValidationCustomAssignTableModel
