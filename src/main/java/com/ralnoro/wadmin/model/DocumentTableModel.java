/*
 * Lists the documents linked to a metadata object, one row per document holding its name, its URI
 * and the Document object itself, in the inherited data list. populateData asks the metadata
 * factory to load the object's Documents association; populate then reads getDocuments and appends
 * a row for each document. insertRow and undoableInsertRow append single rows, and the undoable
 * variant also returns an undo record. New name cells get a generated name that validateName
 * checks against the names already in the table. Metadata and remote errors are shown through the
 * workspace message helpers and are not rethrown.
 */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
* Table model listing the documents associated with a metadata object.
*/
public class DocumentTableModel extends WATableModel
{

        private static WAdminResource bundle = WAdminResource.getBundle(DocumentTableModel.class);

        /**
         * Column indexes match the order in which every row list is filled: name, URI, then the
         * Document.
         */
        public static final int NAME_COL = 0;
        public static final int URL_COL = 1;
        public static final int DOC_COL = 2;
        /**
         * TOTAL_COLS is the column count that getColumnCount reports.
         */
        static final int TOTAL_COLS = 3;

        /**
         * Caps how many times getDefaultObject asks for a new name after its first candidate fails
         * validation.
         */
        private static final int MAX_NAME_GENERATION_ATTEMPTS = 4;

        /**
         * Flags cover only the name and path columns; isCellEditable rejects DOC_COL before it
         * indexes this array.
         */
        boolean[] baColumnsEditable = {true, true};
        
        public DocumentTableModel()
        {
                super();
                // Labels are added to the inherited columnNames list in column-index order, so the
                // list position equals the column constant.
                columnNames.add(bundle.getString("DocumentTableModel.Name.txt"));
                columnNames.add(bundle.getString("DocumentTableModel.Path.txt"));
                
                // column holding the Document object itself
                columnNames.add("Document");
        }
       
       
        ///////////////////////////////////////////////////////////////////////////
        //
        // Public Methods
        //
        ///////////////////////////////////////////////////////////////////////////
        public void populateData(Root oMetadata)
        {
        try
        {
                // The template and the single "Documents" association limit the fetch to the
                // object's documents; depth 12 and the true flag are passed straight to
                // getMetadataAllDepths.
                String sTemplate = "<Templates><Documents/></Templates>";
                Vector vAssociations = new Vector();
                vAssociations.add("Documents");

                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
                        oMetadata, null,vAssociations, sTemplate, 12,true);
        }
        catch (MdException e)
        {
                // The failure is reported and the method returns normally, so the caller cannot
                // tell that the load failed.
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        catch (RemoteException re)
        {
                Workspace.handleRemoteException(re);
        }
        } 
        
        public void populate(Root oMetadata)
        {
        try
        {
                // Each document in the association becomes one three-cell row appended after any
                // rows already held.
                AssociationList alDocuments = oMetadata.getDocuments();
                int nDocuments = alDocuments.size();
                
                for(int iDocument = 0; iDocument < nDocuments; iDocument++)
                {
                        Document oDocument = (Document)alDocuments.get(iDocument);
                        ArrayList alRow = new ArrayList();
                        alRow.add(oDocument.getName());
                        alRow.add(oDocument.getURI());
                        alRow.add(oDocument);
                        data.add(alRow);
                        instanceCount++;
                }

                // The notified range starts at row 0 and ends at the last row of data, so earlier
                // rows are included too.
                fireTableRowsInserted(0, data.size()-1);
        }
        catch (MdException e)
        {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        catch (RemoteException re)
        {
                Workspace.handleRemoteException(re);
        }
        }
        ///////////////////////////////////////////////////////////////////////////
        //
        // Overriden Methods
        //
        ///////////////////////////////////////////////////////////////////////////
        public int getColumnCount()
        {
                return TOTAL_COLS;
        }
        
        public Class getColumnClass(int col)
        {
                switch (col)
                {
                        case NAME_COL: return String.class;
                        case URL_COL: return String.class;
                        case DOC_COL: return String.class;
                        case TOTAL_COLS: return Document.class;
                        default: return Object.class;
                }
        }
        
        /**
         * Supplies the starting value for a cell of a new row, chosen by the column class and
         * index.
         */
        protected Object getDefaultObject(Class c, int col)
        {
                if (c==String.class)
                {
                        if (col==NAME_COL)
                        {
                                // Only the name column gets a generated name; other String columns
                                // start empty.
                                String newName = WsMetadataNameUtil.getUniqueNameForType("Document", bundle.getString("Common.Untitled2.txt"));
                                int attempts = 0;
                            // Post-increment means the loop regenerates at most four times:
                            // attempts 0 to 3 pass the check, 4 stops it, so up to five candidates
                            // are tried and the last one is returned whether or not it validated.
                            while (!validateName(newName, -1) && attempts++ < MAX_NAME_GENERATION_ATTEMPTS) {
                                newName = WsMetadataNameUtil.getUniqueNameForType("Document", bundle.getString("Common.Untitled2.txt"));
                            }
 
                                return newName;
                        }
                        else
                        {
                                return "";
                        }
                }
                else if (c==Document.class)
                {
                        // A Document column starts as a single space rather than an object.
                        return " ";
                }
                else
                {
                        return super.getDefaultObject(c,col);
                }
        }
        
        public boolean isCellEditable(int row, int col)
        {
                // The Document column is never editable, whatever the flag array holds.
                return col != DOC_COL && baColumnsEditable[col];
        }
        
        public void setValueAt(Object value, int row, int col)
        {
                // Undo state is updated before the blank-name check, so a rejected blank name
                // still clears the persisted undo.
                undoableSet=true;
                resetPersistedUndo();
                // prevent changing name to blank
                if (col==0)
                {
                        String text=(String)value;
                        // A name that is empty after trimming is silently ignored and no event is
                        // fired.
                        if (text.trim().length()==0) {
                                return;
                        }
                }
                super.setValueAt(value, row, col);
        }
        
        /**
         * Returns false for a blank name or one already used in column 0 of another row; row is
         * the row being edited and is excluded, and -1 matches no row, so every row is checked.
         */
        public boolean validateName(String newName, int row) {
           ArrayList m = null;
           if (newName.trim().length() == 0) {
                return false;
               }
           // make sure we're not using dupe name
            for (int i = 0; i < getRowCount(); i++)
            {
               m = (ArrayList)data.get(i);
               String name = (String)m.get(0);
               // Comparison is exact and case-sensitive, so "Doc" and "doc" do not clash.
               if (name.equals(newName) && i != row) {
                    // we've got a dupe name
                    return false;
               }     
            }
            return true;
        }

        public boolean insertRow(Document _doc)
        {
                try
                {
                        instanceCount++;
    
                        ArrayList m = new ArrayList();
                        m.add( _doc.getName() );
                        m.add( _doc.getURI() );
                        m.add(_doc);
                        data.add(m);

                        fireTableRowsInserted(data.size()-1, data.size()-1);
                        return true;
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                        return false;
                }                
        }

        /**
         * Like insertRow, but a null name or URI is stored as a single space, and the return is an
         * undo record for the new row, or null after a remote failure.
         */
        public WAUndoable undoableInsertRow(Document _doc)
        {
                try
                {
                        instanceCount++;
    
                        ArrayList m = new ArrayList();
                        String n = (String) _doc.getName();
                        String u = (String) _doc.getURI();
                        if (n != null)
                           { m.add( _doc.getName() ); }
                          else { m.add( " " ); }
                        if (u != null)
                           { m.add( _doc.getURI() ); }
                          else { m.add( " " ); }
                        m.add(_doc);
                        data.add(m);

                        fireTableRowsInserted(data.size()-1, data.size()-1);

                        // The record holds the row list and its index, data.size()-1, the position
                        // of the row just appended.
                        return new UndoableInsertRow(this, m, data.size()-1);
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                        return null;
                }                
        }


}
