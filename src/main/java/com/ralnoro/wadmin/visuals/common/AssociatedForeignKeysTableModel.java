/*
 * Read-only table model that lists the foreign keys whose partner is one given key. It shows the
 * table name and key name and keeps the foreign-key object in a hidden third column. The
 * constructor registers a model listener on the key's model and defines the columns, but loads no
 * rows; dispose detaches the listener. moveDataToModel loads the keys from the metadata server and
 * fills the rows. The listener then adds or removes a row when a foreign key pointing at this key
 * is added or removed.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table model listing the foreign keys that reference a given key.
 */
public class AssociatedForeignKeysTableModel extends
    WsAbstractTableModel{
    
    
     private final static WAdminResource bundle=
    WAdminResource.getBundle(AssociatedForeignKeysTableModel.class);
    
     /**
      * The two visible columns plus the one hidden column give a column array of three entries.
      */
     private final static int VISIBLE_COLUMNS = 2;
    private final static int HIDDEN_COLUMNS = 1;

    public final static int TABLENAME_COLUMN = 0;
    public final static int KEYNAME_COLUMN = 1;
    /**
     * The hidden column holds the IForeignKey itself. removeForeignKey finds rows by this object.
     */
    private final static int KEYOBJECT_COLUMN = 2;
    
    private final static int TABLENAME_WIDTH = 175;
    private final static int KEYNAME_WIDTH = 175;
    
    private IKey m_key;
    private IModelListener m_lsnrModel;

    /**
     * The listener is registered as soon as the model is built. Callers must call dispose to
     * detach it from the key's model.
     */
    public AssociatedForeignKeysTableModel(IKey key)  {
        
        m_key = key;
        m_lsnrModel = createModelListener();
        
        //---- Add model listener to ModelController ----
        m_key.getModel().addModelListener(m_lsnrModel);

        createColumnDefinitions();
    }

    public void dispose() {
        m_key.getModel().removeModelListener(m_lsnrModel);
    }

    public IModelListener createModelListener() {
        return new ModelListener();
    }

    private void createColumnDefinitions() {
        m_aColumns = new WsAbstractTableColumn[getColumnCount()
                                               + getHiddenColumnCount()];
    
        // The column array is sized from getColumnCount plus getHiddenColumnCount, which gives 2 +
        // 1 = 3 slots, and each column is made read-only.
        m_aColumns[TABLENAME_COLUMN] = new WsStringTableColumn(TABLENAME_COLUMN, // columnIndex
                                                                bundle.getString("AssociatedForeignKeysTableModel.TableName.txt"), // columnName
                                                                TABLENAME_WIDTH); // minimumWidth

        m_aColumns[TABLENAME_COLUMN].setEditable(false);
        
        m_aColumns[KEYNAME_COLUMN] = new WsStringTableColumn(KEYNAME_COLUMN, // columnIndex
                                                                bundle.getString("AssociatedForeignKeysTableModel.KeyName.txt"), // columnName
                                                                KEYNAME_WIDTH); // minimumWidth
        m_aColumns[KEYNAME_COLUMN].setEditable(false);
        
        
        m_aColumns[KEYOBJECT_COLUMN] = new WsObjectTableColumn();
        m_aColumns[KEYOBJECT_COLUMN].setEditable(false);
    }

    /**
     * The number of the columns.
     * 
     * @return Returns the number of columns shown in table.
     */
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    /**
     * @return Returns the number of columns hidden in table.
     */
    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    
    protected class ModelListener implements IModelListener {

        /**
         * Only foreign-key add and remove events are handled. An event is ignored unless the
         * foreign key's partner is this exact key object.
         */
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();
            if (sType==    "PhysicalTable:ForeignKeyAdded") {
                IForeignKey foreignKey = (IForeignKey) ev.getData();
                IKey partnerKey = foreignKey.getPartnerKey();
                if (partnerKey != m_key )
                    return;

                addForeignKey(foreignKey);
            } else    if (sType== "PhysicalTable:ForeignKeyRemoved") {
                IForeignKey foreignKey = (IForeignKey) ev.getData();
                IKey partnerKey = foreignKey.getPartnerKey();
                if (partnerKey != m_key )
                    return;

                removeForeignKey(foreignKey);
            }
                    
        }
     
        
    }

  
    public void moveDataToModel() throws MdException, RemoteException {
        clear();

        // The listener is detached while rows load, so any add events fired during the load cannot
        // insert rows a second time. It is attached again at the end.
        m_key.getModel().removeModelListener(m_lsnrModel);
        IForeignKey[] aKeys = m_key.loadForeignKeysFromOMR();
        
        for (int iKey = 0; iKey < aKeys.length; iKey++) {
            IForeignKey fKey= aKeys[iKey];
            List lValues = new ArrayList();
            lValues.add(fKey.getTable().getName());
            lValues.add(fKey.getName());
            lValues.add(fKey);
  
            m_lData.add(lValues);
        }

        fireTableModelPopulated();
        m_nRowInstances = m_lData.size()+1;
        m_key.getModel().addModelListener(m_lsnrModel);
    
    
    }
    
   

 
    public void moveDataToStore() throws MdException, RemoteException {
       
    }

    public void populateStore() throws MdException, RemoteException {
       
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return super.getValueAt(rowIndex, columnIndex);
    }

  
    /**
     * The row values follow the column order: table name, key name, then the hidden key object.
     * The insert position is one less than the row count, so with three rows it is index 2.
     */
    private void addForeignKey(IForeignKey foreignKey) {
        List lValues = new ArrayList();
        lValues.add(foreignKey.getTable().getName());
        lValues.add(foreignKey.getName());
        lValues.add(foreignKey);
        
        insertRow(getRowCount()-1, lValues);
    }

    private void removeForeignKey(IForeignKey foreignKey) {
        // Rows are matched by object identity. Only the first matching row is deleted, and then
        // the loop stops.
        for (int rowIndex=0; rowIndex<getRowCount(); rowIndex++) {
            IForeignKey keyInTable = (IForeignKey) getValueAt(rowIndex, KEYOBJECT_COLUMN);
            if (keyInTable == foreignKey) {
                deleteRow(rowIndex);
                break;
            }
            
        }
    }
}
