/*
 * Presents the documents of an IDocumentsContainer as table rows of name, URI and the document
 * object itself, with the third column hidden so each row can be matched back to its document.
 * moveDataToModel fills the rows from the container. After that, table edits are written straight
 * onto the document by setValueAt. A listener registered in the constructor mirrors document
 * additions, removals, renames and URI changes from the container's model into the rows, and
 * dispose must be called to unregister it. Row indexes are used as indexes into the container's
 * document list, so row order has to follow that list.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IDocumentsContainer;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.List;

public class DocumentsTableModelUsingMetadata extends WsAbstractTableModel 
{
    /**
     * Indexed by visible column number only; there is no entry for DOC_COL, so isCellEditable
     * accepts just columns 0 and 1.
     */
    boolean[] baColumnsEditable = {
       true, //NAME_COL
       true, //URL_COL
    };   

    private static WAdminResource bundle = WAdminResource.getBundle(DocumentsTableModelUsingMetadata.class);
    public static final int NAME_COL = 0;
    public static final int URL_COL = 1;
    public static final int DOC_COL = 2;
    /**
     * Together these size the column array: 2 visible plus 1 hidden gives 3 slots, indexes 0 to 2,
     * matching NAME_COL, URL_COL and DOC_COL.
     */
    private static final int VISIBLE_COLS = 2;// number of non-hidden columns
    private static final int HIDDEN_COLS = 1;

    private IDocumentsContainer m_container;

    public DocumentsTableModelUsingMetadata(IDocumentsContainer container)
    {
        m_container = container;

        // The listener is created before it is registered, so the same non-null instance is added
        // here and removed later by dispose.
        m_lsnrModel = new ModelListener();
        createColumns();
        m_container.getModel().addModelListener(m_lsnrModel);
    }

    private IModelListener m_lsnrModel;

    private void createColumns() 
    {
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[NAME_COL] = new WsUniqueNameTableColumn(this, NAME_COL,
            bundle.getString("DocumentsTableModel.Name.txt"), 1000);

        m_aColumns[URL_COL] = new WsStringTableColumn(URL_COL,
                bundle.getString("DocumentsTableModel.Path.txt"), 1000);
        m_aColumns[DOC_COL] = new WsObjectTableColumn();
        // The URL column gets a dialog-based editor, whose dialog is supplied later through
        // setURLEditorDialogAdapter.
        m_aColumns[URL_COL].setCellEditor(new WsDialogTableCellEditor());

    } // createColumns

    public void setURLEditorDialogAdapter(
        WsDialogTableCellEditorInterface dialogAdapter)
    {
        // The cast relies on createColumns having installed a WsDialogTableCellEditor on the URL
        // column.
        WsDialogTableCellEditor editor =
            (WsDialogTableCellEditor)m_aColumns[URL_COL].getCellEditor();
        editor.setDialog(dialogAdapter);
    }
    public void moveDataToModel()
    {
        // Rows are cleared first, so a repeated call rebuilds the table instead of appending
        // duplicates.
        clear();
        IDocument[] aDocuments = m_container.getDocuments();
        for (int iDocument = 0; iDocument < aDocuments.length; iDocument++ )
        {
            List lValues = new ArrayList();
            lValues.add(aDocuments[iDocument].getName());
            lValues.add(aDocuments[iDocument].getURI());
            // The document itself is stored in the hidden DOC_COL slot, and removeDocument finds
            // rows by comparing this reference.
            lValues.add(aDocuments[iDocument]);
            m_lData.add(lValues);
        }
        m_nRowInstances = m_lData.size();
        this.fireTableModelPopulated();
    }


    public void moveDataToStore()
    {
        throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
    }
	public  void populateStore ( ) 
    { throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store"); }
    public int getColumnCount() 
        { return VISIBLE_COLS; }

    public int getHiddenColumnCount() 
        { return HIDDEN_COLS; }

    public boolean isCellEditable(int row, int col)
        { return baColumnsEditable[col];}

    public void setValueAt(Object value, int row, int col)
    {
        // The row index is used directly as an index into the container's documents. For the name
        // and URL columns only the document is changed and the row cell is not written here; the
        // cell changes only when the listener receives the matching event.
        IDocument oDoc = m_container.getDocuments()[row];
        if (col == NAME_COL)
        {
            oDoc.setName((String)value);
        } 
        else if (col == URL_COL)
        {
            oDoc.setURI((String)value);
        }
        else
            super.setValueAt(value, row, col);
    }

    /**
     * Rejects blank or whitespace-only names and any name already held by another row, but accepts
     * the row's own current name. For example, renaming row 2 to its existing name passes, while
     * giving it row 0's name fails.
     */
    public boolean validateName(String newName, int row) 
    {
        ArrayList rowValues = null;
        // Make sure they haven't entered a blank name
        if (newName.trim().length() == 0)
            return false;
        
        for (int i=0; i<getRowCount(); i++)
        {
            rowValues = (ArrayList)m_lData.get(i);
            String name = (String)rowValues.get(NAME_COL);
            // Make sure the new name is unique or the same as the old one
            if (name.equals(newName) && i != row)
                return false;
            
        }

        return true;

    }
    public void dispose()
    {
        // Pairs with the registration in the constructor; until this runs, the container's model
        // keeps a reference to this table model through the listener.
        m_container.getModel().removeModelListener(m_lsnrModel);
    }

    private void addDocument(IDocument doc)
    {
        List lValues = new ArrayList();
        lValues.add(doc.getName());
        lValues.add(doc.getURI());
        lValues.add(doc);
        int iIndex = m_container.getDocumentsList().indexOf(doc);
        //insert row at iIndex-1 because
        //the add already happened in the model
        if (iIndex!=-1)
            insertRow(iIndex-1, lValues);
    }
    private void removeDocument(IDocument doc)
    {
        // Matches by reference identity on the hidden column and deletes only the first matching
        // row; if the document is not shown, nothing changes.
        for (int iRow=0; iRow<m_lData.size(); iRow++)
        {
            List lValues = (List)m_lData.get(iRow);
            if (lValues.get(DOC_COL)==doc)
            {
                deleteRow(iRow);
                return;
            }
        }
    }
    /**
     * Turns container model events into row changes according to the event type string; events of
     * any other type are ignored.
     */
    private class ModelListener implements IModelListener
    {
            public void modelChanged(ModelEvent ev)
            {
                String sType = ev.getType();
                IDocument oDocument;
                if (sType == "Object:DocumentAdded")
                {
                    oDocument = (IDocument)ev.getData();
                    addDocument(oDocument);
                }
                else if (sType == "Object:DocumentRemoved")
                {
                    oDocument = (IDocument)ev.getData();
                    removeDocument(oDocument);
                }
                else if (sType == "Object:NameChanged"  
                        && ev.getModelObject() instanceof IDocument)
                {
                    // The superclass setValueAt is called so that only the table cell is updated;
                    // the override in this class would write the value back onto the document.
                    oDocument = (IDocument)ev.getModelObject();
                    int iIndex = m_container.getDocumentsList().indexOf(oDocument);
                    if (iIndex!=-1)
                        DocumentsTableModelUsingMetadata.super.setValueAt(oDocument.getName(), iIndex, NAME_COL);
                }
                else if (sType == "Document:URIChanged")
                {
                    oDocument = (IDocument)ev.getModelObject();
                    int iIndex = m_container.getDocumentsList().indexOf(oDocument);
                    if (iIndex!=-1)
                        DocumentsTableModelUsingMetadata.super.setValueAt(oDocument.getURI(), iIndex, URL_COL);
                }
            }
    }

} // DocumentsTableModelUsingMetadata
