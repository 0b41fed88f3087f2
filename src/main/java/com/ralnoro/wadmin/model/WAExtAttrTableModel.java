package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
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

/**
 * Table of the extended attributes (Extension objects) of a metadata object:
 * name, value and description, with the Extension in the hidden last cell
 * (null for a row not saved yet). Changes reach the object on moveDataToStore.
 */
public class WAExtAttrTableModel extends WsAbstractTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(WAExtAttrTableModel.class);

    public static final int NAME_COLUMN      = 0;
    public static final int VALUE_COLUMN     = 1;
    public static final int DESCR_COLUMN     = 2;
    public static final int EXTENSION_COLUMN = 3;

    private static final int VISIBLE_COLUMNS = 3;
    private static final int HIDDEN_COLUMNS  = 1;

    protected Root  m_oData;
    protected int[] m_aRowMappings;

    public WAExtAttrTableModel()
    {
        m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];
        m_aColumns[NAME_COLUMN] = new WsUniqueNameTableColumn(this, NAME_COLUMN, bundle.getString("WAExtAttrTableModel.Name.txt"), 100, 60);
        m_aColumns[VALUE_COLUMN] = new WsStringTableColumn(VALUE_COLUMN, bundle.getString("WAExtAttrTableModel.Value.txt"), 100, 256);
        m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN, bundle.getString("WAExtAttrTableModel.Description.txt"), 200, 200);
        m_aColumns[EXTENSION_COLUMN] = new WsMetadataTableColumn();
    }

    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }

    public int getHiddenColumnCount()
    {
        return HIDDEN_COLUMNS;
    }

    public void setMetadataObject(Root oData)
    {
        m_oData = oData;
    }

    /** The order of the rows in the view: entry i is the model row shown at row i; null keeps the model order. */
    public void setRowMappings(int[] aRowMappings)
    {
        m_aRowMappings = aRowMappings;
    }

    /**
     * This only marks the store as populated; the rows are read from the object in
     * moveDataToModel.
     */
    public void populateStore() throws MdException, RemoteException
    {
        if (isStorePopulated())
            return;
        setStorePopulated(true);
    }

    public void moveDataToModel() throws MdException, RemoteException
    {
        clear();
        // m_oData must be set through setMetadataObject before loading or saving.
        AssociationList alExtensions = m_oData.getExtensions();
        for (int iExt = 0; iExt < alExtensions.size(); iExt++)
        {
            Extension oExt = (Extension)alExtensions.get(iExt);
            List lRow = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
            lRow.add(oExt.getName());
            lRow.add(oExt.getValue());
            lRow.add(oExt.getDesc());
            lRow.add(oExt);
            m_lData.add(lRow);
        }
        fireTableModelPopulated();
        m_nRowInstances = m_lData.size();
    }

    /**
     * Writes the rows to the object's extensions in the view order: rows of
     * existing extensions update them, new rows create extensions, and
     * extensions that no longer have a row are deleted.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        AssociationList alExtensions = m_oData.getExtensions();
        // This copies the current extensions before the list is replaced, so the ones whose rows
        // were removed can be found later.
        List lOld = new ArrayList(alExtensions);
        List lNew = new ArrayList();
        int nRows = getRowCount();
        for (int iView = 0; iView < nRows; iView++)
        {
            // The mapping is used only for the view rows it covers; past its length, view and
            // model rows match. For example, {2, 0, 1} writes model row 2 first.
            int iRow = (m_aRowMappings != null && iView < m_aRowMappings.length) ? m_aRowMappings[iView] : iView;
            List lRow = (List)m_lData.get(iRow);
            String sName = (String)lRow.get(NAME_COLUMN);
            Extension oExt = (Extension)lRow.get(EXTENSION_COLUMN);
            // A null Extension marks a row added since the last save.
            if (oExt == null)
            {
                // The new extension gets the row's name and is created in the object's store and
                // repository.
                oExt = (Extension)Workspace.getMdFactory().createComplexMetadataObject(
                    m_oData.getObjectStore(), sName, "Extension", m_oData.getRepositoryID());  //$NON-NLS-1$
                // It is kept in the row, so a later save updates this extension instead of
                // creating another.
                lRow.set(EXTENSION_COLUMN, oExt);
            }
            else if (!sName.equals(oExt.getName()))
            {
                // The extension is renamed only on a change; value and description are written
                // every time.
                oExt.setName(sName);
            }
            oExt.setValue((String)lRow.get(VALUE_COLUMN));
            oExt.setDesc((String)lRow.get(DESCR_COLUMN));
            lNew.add(oExt);
        }
        // Extensions with no row left are deleted.
        for (int iOld = 0; iOld < lOld.size(); iOld++)
        {
            if (!lNew.contains(lOld.get(iOld)))
                ((Extension)lOld.get(iOld)).delete();
        }
        // The object's extensions become the rows' extensions, in view order.
        alExtensions.clear();
        alExtensions.addAll(lNew);
    }
}
