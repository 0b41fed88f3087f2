/*
 * Builds the rows of a table from the documents associated with one Root metadata object. The
 * constructor defines three columns, two shown and a hidden third that keeps the Document itself.
 * moveDataToModel reads m_oMetadata.getDocuments() and turns each document into a row through
 * createRowValues, which insertRow also uses to append a single document. populateStore only sets
 * the populated flag, because the rows come straight from the metadata object. Location cells are
 * edited through whatever dialog adapter m_dlgURLEditor holds when
 * cURLTableColumn.createCellEditor runs.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * Table model listing the documents of a metadata object: the name, the
 * location (edited through a file dialog) and the Document itself in the
 * hidden last cell.
 */
public class JOMADocumentTableModel extends WsAbstractTableModel
{
    private static WAdminResource bundle = WAdminResource.getBundle(JOMADocumentTableModel.class);

    /**
     * These indexes follow the order in which createRowValues adds values: name first, URI second,
     * Document third.
     */
    public static final int NAME_COL = 0;
    public static final int URL_COL  = 1;
    public static final int DOC_COL  = 2;

    /**
     * getColumnCount reports only these two, so the Document at DOC_COL stays in every row but is
     * never shown.
     */
    private static final int VISIBLE_COLUMNS = 2;
    private static final int HIDDEN_COLUMNS  = 1;

    protected Root m_oMetadata;
    protected WsDialogTableCellEditorInterface m_dlgURLEditor;

    public JOMADocumentTableModel(Root oMetadata)
    {
        m_oMetadata = oMetadata;
        // The array holds 2 visible plus 1 hidden definition, so DOC_COL (2) is the last slot.
        m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];
        m_aColumns[NAME_COL] = new WsStringTableColumn(NAME_COL, bundle.getString("JOMADocumentTableModel.Name.txt"), 205);
        // An inner class is used so that its editor can read m_dlgURLEditor of this model
        // instance.
        m_aColumns[URL_COL] = new cURLTableColumn();
        m_aColumns[DOC_COL] = new WsMetadataTableColumn();
    }

    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }

    public int getHiddenColumnCount()
    {
        return HIDDEN_COLUMNS;
    }

    /** The dialog that the location cells are edited with. */
    public void setURLEditorDialogAdapter(WsDialogTableCellEditorInterface dlgURLEditor)
    {
        m_dlgURLEditor = dlgURLEditor;
    }

    /**
     * There is nothing to fetch ahead of time; the flag makes every later call return at once.
     */
    public void populateStore() throws MdException, RemoteException
    {
        if (isStorePopulated())
            return;
        setStorePopulated(true);
    }

    /**
     * Rows follow the order of getDocuments(); m_nRowInstances is then set to the row count, for
     * example 3 for three documents.
     */
    public void moveDataToModel() throws MdException, RemoteException
    {
        clear();
        AssociationList alDocuments = m_oMetadata.getDocuments();
        for (int iDocument = 0; iDocument < alDocuments.size(); iDocument++)
            m_lData.add(createRowValues((Document)alDocuments.get(iDocument)));
        fireTableModelPopulated();
        m_nRowInstances = m_lData.size();
    }

    /** Appends a row for the document. */
    public void insertRow(Document oDocument)
    {
        try
        {
            // Passing getRowCount() as the position appends the row at the end. If reading the
            // name or URI throws, the exception goes to Workspace.handleRemoteException and no row
            // is added.
            insertRow(getRowCount(), createRowValues(oDocument));
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    /**
     * A null name or URI becomes an empty string, so the string columns never receive null, and
     * the Document goes last to match DOC_COL.
     */
    protected List createRowValues(Document oDocument) throws RemoteException
    {
        List lRow = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
        String sName = oDocument.getName();
        String sURI = oDocument.getURI();
        lRow.add(sName != null ? sName : "");  //$NON-NLS-1$
        lRow.add(sURI != null ? sURI : "");  //$NON-NLS-1$
        lRow.add(oDocument);
        return lRow;
    }

    /** The location column: its cells are edited through the URL editor dialog. */
    protected class cURLTableColumn extends WsStringTableColumn
    {
        public cURLTableColumn()
        {
            super(URL_COL, bundle.getString("JOMADocumentTableModel.Location.txt"), 375);
        }

        protected TableCellEditor createCellEditor()
        {
            // A new editor is made around the adapter the field holds at this moment, so the
            // adapter has to be set before this runs.
            return new WsDialogTableCellEditor(m_dlgURLEditor);
        }
    }
}
