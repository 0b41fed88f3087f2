/*
 * Shows the documents of an IDocumentsContainer as table rows of name, URI and a hidden column
 * holding the IDocument itself. moveDataToModel builds the rows from the container. After that,
 * the inner listener keeps the rows in step with add, remove, rename and URI-change events; it is
 * registered on the container's model in the constructor and removed by dispose. Cell edits in
 * setValueAt write to the IDocument, not to the table, so a name or URI cell changes only when the
 * model fires the matching event.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IDocumentsContainer;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocumentsTableModel extends WsAbstractTableModel
{
    /**
     * Indexed by column: the name entry is false, so name cells are never editable, while URL
     * cells go on to the workspace check in isCellEditable.
     */
    boolean[]                      baColumnsEditable = { false, true };
    private static WAdminResource  bundle            = WAdminResource.getBundle(DocumentsTableModel.class);

    // column indices
    public  static final int       NAME_COL          = 0;
    public  static final int       URL_COL           = 1;
    /**
     * Hidden column holding the IDocument of each row; isCellEditable reads it, and removeDocument
     * compares it by identity.
     */
    public  static final int       DOC_COL           = 2;

    // constants
    private static final int       VISIBLE_COLS      = 2;
    /**
     * Two visible plus one hidden column give the three slots that createColumns allocates.
     */
    private static final int       HIDDEN_COLS       = 1;

    // state
    private IDocumentsContainer    m_container;
    private IModelListener         m_lsnrModel;

    public DocumentsTableModel(IDocumentsContainer container)
    {
        m_container = container;

        m_lsnrModel = new ModelListener();
        createColumns();
        // Registered last, once the columns exist; dispose must be called to remove this listener
        // again.
        m_container.getModel().addModelListener(m_lsnrModel);
    }

    private void createColumns()
    {
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        m_aColumns[NAME_COL] = new WsUniqueNameTableColumn(this, NAME_COL, bundle.getString("DocumentsTableModel.Name.txt"), 1000);
        m_aColumns[URL_COL] = new WsStringTableColumn(URL_COL, bundle.getString("DocumentsTableModel.Path.txt"), 1000);
        m_aColumns[DOC_COL] = new WsObjectTableColumn();

        // The dialog itself is supplied later through setURLEditorDialogAdapter.
        m_aColumns[URL_COL].setCellEditor(new WsDialogTableCellEditor());
    }

    public void setURLEditorDialogAdapter(WsDialogTableCellEditorInterface dialogAdapter)
    {
        // The cast holds because createColumns installs a WsDialogTableCellEditor on this column.
        WsDialogTableCellEditor editor = (WsDialogTableCellEditor) (m_aColumns[URL_COL].getCellEditor());
        editor.setDialog(dialogAdapter);
    }

    public void moveDataToModel()
    {

        // Clearing first keeps repeated calls from doubling the rows.
        clear();

        IDocument[] aDocuments = m_container.getDocuments();
        for (int iDocument = 0; iDocument < aDocuments.length; iDocument++)
        {
            // Each row list follows the column indices: name, URI, then the document for the
            // hidden column.
            List lValues = new ArrayList();
            lValues.add(aDocuments[iDocument].getName());
            lValues.add(aDocuments[iDocument].getURI());
            lValues.add(aDocuments[iDocument]);

            insertRow(this.getRowCount() - 1, lValues);

        }
    }

    public void moveDataToStore()
    {
        // Edits go straight to the documents in setValueAt, so there is nothing to copy back.
        throw new java.lang.UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
    }

    public void populateStore()
    {
        throw new java.lang.UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
    }

    public int getColumnCount()
    {
        return VISIBLE_COLS;
    }

    public int getHiddenColumnCount()
    {
        return HIDDEN_COLS;
    }

    public boolean isCellEditable(int row, int col)
    {

        if (baColumnsEditable[col] == false)
            return false;

        OMRAdapter omrAdapter = null;
        try
        {   
            Document oMDO;
            // The document comes from the hidden column, not from the container.
            IDocument doc = (IDocument) getValueAt(row, DOC_COL);

            // The adapter is built per check and disposed in the finally block, which also runs on
            // both returns.
            omrAdapter = new OMRAdapter(doc.getModel(), Workspace.getMdFactory(), "DocumentEditable." + doc.getName());   
            oMDO = (Document) omrAdapter.acquireOMRObject(doc);

            // A URL cell is editable only when the workspace reports the backing metadata object
            // as editable; a remote failure is reported and counts as not editable.
            if(!Workspace.getWorkspace().isObjectEditable(oMDO))
            {
                return false;
            }
            return true;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return false;
        }
        finally
        {
            omrAdapter.dispose();
        }

    }

    public void setValueAt(Object value, int row, int col)
    {
        // The row index is used directly on the container's array, so the table rows must keep the
        // container's order.
        IDocument oDoc = m_container.getDocuments()[row];

        // Name and URI go to the document only; the listener's NameChanged or URIChanged handling
        // then updates the cell.
        if (col == NAME_COL )
            oDoc.setName((String) value);    
        else if (col == URL_COL )
            oDoc.setURI((String) value);
        else
            super.setValueAt(value, row, col);
    }

    public boolean validateName(String newName, int row)
    {
        ArrayList rowValues = null;

        // Whitespace-only names such as "  " trim to length 0 and are rejected.
        if( newName.trim().length() == 0)
           return false;

        for(int i = 0; i< getRowCount(); i++)
        {
            rowValues = (ArrayList) m_lData.get(i);
            String name = (String) rowValues.get(0);
            // The edited row is skipped, so keeping a row's own name is valid; the comparison is
            // exact and case-sensitive.
            if( name.equals(newName) && i != row)
            {
                return false;
            }
        }
        return true;
    }

    public void dispose()
    {
        m_container.getModel().removeModelListener(m_lsnrModel);
    }

    private void addDocument(IDocument doc)
    {
        List lValues = new ArrayList();
        lValues.add(doc.getName());
        lValues.add(doc.getURI());
        lValues.add(doc);
        // The row position comes from the container's list; a document not in that list gets no
        // row, and the container is not marked changed.
        int iIndex = m_container.getDocumentsList().indexOf(doc);
        if( iIndex != -1)
        {
            insertRow(iIndex-1, lValues);
            m_container.setChanged(true);
        }
    }

    private void removeDocument(IDocument doc)
    {
        for(int iRow=0; iRow< m_lData.size(); iRow++)
        {
            List lValues = (List) m_lData.get(iRow);
            // Documents are matched by identity, and only the first matching row is deleted.
            if( lValues.get(2) == doc)
            {
                deleteRow(iRow);
                m_container.setChanged(true);
                return; 
            }
        }
    }

    private class ModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent e)
        {
            String type = e.getType();
            if( type == "Object:DocumentAdded")
            {
                IDocument oDocument = (IDocument) e.getData();
                addDocument(oDocument);
            }
            else if( type == "Object:DocumentRemoved")
            {
                IDocument oDocument = (IDocument) e.getData();
                removeDocument(oDocument);
            }
            else if( type == "Object:NameChanged" && e.getModelObject() instanceof IDocument)
            {
                IDocument oDocument = (IDocument) e.getModelObject();
                int iIndex = m_container.getDocumentsList().indexOf(oDocument);
                if (iIndex != -1)
                {
                    // Calling the superclass writes the table storage directly, bypassing the
                    // override that would push the name back into the document.
                    DocumentsTableModel.super.setValueAt(oDocument.getName(), iIndex, NAME_COL);
                }
            }
            else if( type == "Document:URIChanged")
            {
                IDocument oDocument = (IDocument) e.getModelObject();
                int iIndex = m_container.getDocumentsList().indexOf(oDocument);
                if( iIndex != -1)
                {
                    DocumentsTableModel.super.setValueAt(oDocument.getURI(), iIndex, URL_COL);
                    // A URI change marks the container changed; the name branch above does not.
                    m_container.setChanged(true);
                }
            }
        }
    }
}
