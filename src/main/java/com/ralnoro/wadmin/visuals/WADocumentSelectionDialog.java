package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class is a dialog for selecting document objects.
 * <p>
 */
public class WADocumentSelectionDialog extends WAStandardDialog
{
    private static WAdminResource bundle = WAdminResource.getBundle(WADocumentSelectionDialog.class);
    protected cDocumentSelectionPanel m_pnlDocs;
    /**
     * Filled by validateData() with the Document objects of the selected rows; getSelections()
     * returns this same Vector.
     */
    protected Vector m_vAddedDocs;
    /**
     * Text searched for each candidate's FQID; a document whose FQID occurs anywhere in it is left
     * out of the table.
     */
    protected String m_strIdsToRemove;

    /**
     * Constructor
     * <p>
     * @param metadata The CMetadata object parent
     */
    public WADocumentSelectionDialog(final CMetadata metadata, final String ids)
    {
        super(Workspace.getWorkspace(), bundle.getString("WADocumentSelectionDialog.Title.txt"), true);
        m_strIdsToRemove = ids;
        m_pnlDocs = new cDocumentSelectionPanel(metadata);
        setMainPanel(m_pnlDocs);
        // Created after the panel, but the table is filled later in doDataExchange, so it exists
        // before any selection is read.
        m_vAddedDocs = new Vector();
        setHelpProduct("shared");
        setHelpTopic("sel_doc");
    }

    /**
     * Return the list of added Documents 
     * <p>
     * @return Vector
     */
    public Vector getSelections()
    {
        return m_vAddedDocs;
    }

    /**
     * Method allows the component to report it is editable (true) or not (false). 
     * <p>
     * @param  bEditable Sets the component status
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
    }

    /**
     * Override of the WAStandardDialog onCancel.
     * @see com.ralnoro.workspace.WAStandardDialog#onCancel()
     * @return boolean
     */
    public boolean onCancel()
    {
        if (super.onCancel())
            return true;
        return false;
    }

    /**
     * Panel listing the document objects available for selection.
     */
    class cDocumentSelectionPanel extends WAPanel
    {
        private WAdminResource selBundle = WAdminResource.getBundle(cDocumentSelectionPanel.class);
        //Widgets
        protected WATable       m_table;
        protected CMetadata     m_metadata;
        protected DocumentSelectionModel    m_tableModel;
        protected JScrollPane   m_tableScrollPane;

        final int SCROLL_PANE_WIDTH = 265;
        final int SCROLL_PANE_HEIGHT = 315;
        protected JLabel        tempLabel;

        /**
         * Constructor
         * <p>
         * @param metadata metadata associated with the selecton dialog
         */
        public cDocumentSelectionPanel(CMetadata metadata)
        {
            m_metadata = metadata;
            initialize();
            layoutWidgets();
        }

        /**
         * Create the m_table components of the list
         * <p>
         */
        public void initialize()
        {
            try
            {
                m_tableModel = new DocumentSelectionModel(m_metadata);
                m_table = new WATable(m_tableModel);
                m_table.setEditable(false);
                m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

                Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
                m_tableScrollPane = new JScrollPane();
                m_tableScrollPane.getViewport().setView(m_table);
                m_tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                m_tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                m_tableScrollPane.setBorder(border);
                // Height is used for both dimensions, so the pane is 315 by 315 and
                // SCROLL_PANE_WIDTH goes unused.
                m_tableScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_HEIGHT, SCROLL_PANE_HEIGHT));
                m_tableScrollPane.setToolTipText(selBundle.getString("WADocumentSelectionDialog.TableToolTip.txt"));
                m_table.setToolTipText(selBundle.getString("WADocumentSelectionDialog.TableToolTip.txt"));
                m_table.setShowGrid(false);
            }
            catch (Exception e)
            {
                // A failure is logged and shown, but m_table may then stay null, and later calls
                // on it would throw.
                Workspace.getDefaultLogger().error("", e);
                JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Layout all widgets on the panel.  
         */
        protected void layoutWidgets()
        {
            setLayout(new GridBagLayout());
            add(m_tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,5,10), 0, 0));
        }

        /**
         * setEditable allows the panel to report it is either editable (true), or not (false) 
         * <p>
         * @param bEditable set the editable state of the panel
         * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
         */
        public void setEditable(boolean bEditable)
        {
            // The argument is ignored; the table is read-only no matter which state the dialog
            // asks for.
            super.setEditable(false);
            m_table.setEditable(false);
        }

        /**
         * Exchange data between the UI component and its associated model
         * <p>
         * @param bsaveToModel   true if data is to be moved from the component to the model, false for moving data from the model to the component.
         * @return boolean       true if the data exchange is completed sucessfully, false otherwise.
         */
        public boolean doDataExchange(boolean bsaveToModel) throws MdException, RemoteException
        {
            if (!bsaveToModel)
            {
                m_tableModel.setupModel();
                m_table.enableSorting(true);
                // Sorts by the name column, ascending, after loading.
                m_table.sort(DocumentSelectionModel.COLUMN_COL, true);
                
            }
            return true;
        }

        /**
         * Required method to  Validate the data in the associated UI comonent.
         * <p>
         * @return boolean is the data successfully validated by the underlying object
         */
        public boolean validateData()
        {
            int[] selectedRows = m_table.getSelectedRows();
            // Each call appends the selected rows to m_vAddedDocs, so validating twice adds the
            // same documents twice.
            for (int i=0; i < m_table.getSelectedRowCount(); i++)
            {
                // column 1 of the row data holds the Document object
                Document o_addedDoc = (Document) m_tableModel.getValueAt(selectedRows[i], 1);
                m_vAddedDocs.add(o_addedDoc);
            }
            return true;
        }

        /**
         * hasDataChanged -- this panel never reports changed data.
         */
        public boolean hasDataChanged()
        {
            return false;
        }
    }
    
    public class DocumentSelectionModel extends WATableModel
    {
        protected CMetadata     m_metadata = null;
        protected ArrayList     m_cellChoices = new ArrayList();
        /**
         * Sized for two columns even though TOTAL_COLS limits the table to one shown column.
         */
        protected boolean[]     isColumnEditable = { false, true };
        private boolean modelPopulated = false;
        private WAdminResource  modelBundle = WAdminResource.getBundle(DocumentSelectionModel.class);
        public static final int COLUMN_COL = 0;
        public static final int TOTAL_COLS = 1;

        protected CMetadata m_Object;

        /**
         * Constructor
         * <p>
         * @param inObject -- object containing the categories of docuemnts to vew.
         * @throws MdException
         * @throws RemoteException
         */
        public DocumentSelectionModel(CMetadata inObject) throws MdException, RemoteException
        {
            this.m_metadata = inObject;
            columnNames.add(modelBundle.getString("DocumentSelectionModel.Column.txt"));
        }

        /**
         * Method to load the data for the non-editable table.
         */
        public void setupModel()
        {
            List valDocs = new Vector();
            try
            {
                // The repositories are queried only once; a later call finds valDocs empty and
                // adds no rows, but still fires an insert event for rows already there.
                if (!modelPopulated)
                {
                    if (m_metadata != null)
                    {
                        // The check-in repository (the default one when there is none) gives every
                        // document; the default repository adds only documents whose change state
                        // is empty, when the two differ.
                        String reposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
                        String reposID2 = null;
                        if (Workspace.getWorkspace().getCheckinRepository() != null)
                          reposID2 = Workspace.getWorkspace().getCheckinRepository().getFQID();
                        valDocs = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_metadata.getObjectStore(), (reposID2 != null) ? reposID2 : reposID, "Document", 264, "");

                        if ((reposID2 != null) && !reposID2.equals(reposID))
                        {
                            List valDocs2 = new Vector();
	                        valDocs2 = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_metadata.getObjectStore(), reposID, "Document", 392, "");
	                        for (int x = 0; x < valDocs2.size(); x ++)
	                        {
	                            Document projectDoc = (Document)valDocs2.get(x);
	                            if (projectDoc.getChangeState().length() == 0)
	                            {
	                               valDocs.add(projectDoc);
	                            }
	                        }
                        }
                    }
                    modelPopulated = true;
                }
                //Remove from the list docs that are already present in the list 
                for ( int n = valDocs.size() ; n > 0  ; --n )
                {
                    Document tempDoc = (Document)valDocs.get( n - 1);
                    // A plain substring test, so an FQID that is part of a longer ID in the text
                    // is also removed.
                    if (WADocumentSelectionDialog.this.m_strIdsToRemove.indexOf(tempDoc.getFQID()) > -1)
                    {
                        valDocs.remove(tempDoc);
                    }
                }

                for ( int i = 0 ; i < valDocs.size() ; ++i )
                {
                    Document doc = (Document)valDocs.get(i);
                    String s_noteName = doc.getName();
                    insertRow(s_noteName, doc);
                }

                /*
                 * Notify the dataModel that some rows have been inserted
                 * This is neccessary in order for the table to display 
                 */
                if (data.size() > 0)
                    fireTableRowsInserted(0, data.size() - 1);
            }
            catch (Exception e)
            {
                Workspace.getDefaultLogger().error("", e);
            }
        }
        /**
         * Abstract Impl. No of columns are always the same
         */
        public int getColumnCount()
        {
            return TOTAL_COLS;
        }

        /**
         * Insert the row of data into the tablemodel
         * @param s_docName -- name of the document object
         * @param o_document -- Document object
         * @return boolean
         */
        public boolean insertRow(String s_docName, Document o_document)
        {
            // Each row is a two-element list: index 0 holds the displayed name and index 1 holds
            // the Document.
            instanceCount++;
            ArrayList m = new ArrayList();
            m.add(s_docName);
            m.add(o_document);
            data.add(m);
            return true;
        }
    }
}
