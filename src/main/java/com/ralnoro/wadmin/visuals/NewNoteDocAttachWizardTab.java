/*
 * Shows a read-only metadata tree in which the user picks the objects a new note will be attached
 * to. When the page loads, doDataExchange reads the object-type label and repository from the
 * wizard data, narrows the tree to the matching selected workspace repository and resets it.
 * validateData then checks each selected node and publishes the accepted metadata objects under
 * the wizard key ATTACHOBJECTS, which NewNoteWizardTab reads when it saves the note.
 * createFinishString lists whatever validateData last collected.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class NewNoteDocAttachWizardTab
    extends WsDescriptionWizardTab
    implements MdStoreListener
{
    private static WAdminResource bundle = WAdminResource.getBundle( NewNoteDocAttachWizardTab.class);

    /**
     * Declared as the warehouse tree type, but _initialize may store a WAdminTree_Project here, so
     * that class must be assignable to WAdminTree_Warehouse.
     */
    protected WAdminTree_Warehouse   m_treeBrowse;
    protected JScrollPane         m_treeScrollPane;
    /**
     * Cleared and refilled by each validateData call, and read by createFinishString.
     */
    protected Vector              m_validObjects  = new Vector();

    public NewNoteDocAttachWizardTab()
    {
        super();

        _initialize ();

        setHelpProduct( "shared");
        setHelpTopic( "new_obj_wiz_assoc");
    }
    
    
    /**
     * Only the load direction does any work. The save direction always returns true, because the
     * selection is handed to the wizard in validateData instead.
     */
    public boolean doDataExchange( boolean bSaveToModel)
    throws MdException, RemoteException
    {
        if ( bSaveToModel == false)
        {
            WAWizardDialog myParent = (WAWizardDialog )getTopLevelAncestor();
            myParent = (WAWizardDialog)getTopLevelAncestor();
            
            // MYNEWOBJECTTYPE is written by NewNoteWizardTab when it loads, so that page must have
            // loaded before this one.
            setDescription( bundle.formatString( "NewNoteDocAttachWizardTab.Description.fmt.txt", myParent.getWizardData( "MYNEWOBJECTTYPE")));
            
            CMetadata repository = (CMetadata)myParent.getWizardData( "REPOSITORY");
            // Characters 9 to 16 of the wizard repository's FQID are the key matched against each
            // selected repository. An FQID shorter than 17 characters makes substring throw
            // StringIndexOutOfBoundsException.
            String sRepository = repository.getFQID().substring( 9, 17);
            
            Vector      vRepository = new Vector( 1);
            List        vRepositories = Workspace.getWorkspace().getSelectedRepositories ();
            int         nRepositories = vRepositories.size();
            // The loop stops at the first match, so vRepository ends up holding zero or one entry.
            for ( int iRepository = 0; iRepository < nRepositories; iRepository++)
            {
                CMetadata oRepository = (CMetadata)vRepositories.get(iRepository);
                if ( sRepository.equals( oRepository.getFQID().substring( 9, 17)) == true)
                {
                    vRepository.add( oRepository);
                    break;
                }
            }
            
            // With no match the tree keeps whatever repository list it already had. The list is
            // set before initialize so that the tree is built from the narrowed list.
            if ( vRepository.size() == 1)
            {
                m_treeBrowse.setVectorOfRepositories (vRepository);
            }
            
            m_treeBrowse.initialize ();

            // The tree is reinitialised, made quiet and cleared on every load, so a return visit
            // starts with no selection.
            m_treeBrowse.setListenForChanges (false);
            
            m_treeBrowse.setPopupMenusEnabled(false);
            
            m_treeBrowse.clearSelection ();

            return true;
        }
        else
        {
            return true;
        }
    }
    
    
    public void _initialize()
    {
        setLayout( new GridBagLayout());
        
        // With change management on, the project tree is used instead of the warehouse tree.
        if ( Workspace.getWorkspace().getChangeManagementState () == Workspace.CHANGEMANAGEMENT_ON)
        {
            m_treeBrowse = new WAdminTree_Project ();
        }
        else
        {
            m_treeBrowse = new WAdminTree_Warehouse ();
        }
        m_treeBrowse.setEditable (false);
        
        m_treeScrollPane = new JScrollPane( m_treeBrowse);
        m_treeScrollPane.setToolTipText( bundle.getString( "NewNoteDocAttachWizardTab.Tree.Tooltip.txt"));
        m_treeScrollPane.setPreferredSize( new Dimension( 150, 100));
        
        add( m_treeScrollPane, new GridBagConstraints( 
            0, 0, 3, 7, 1.0, 1.0,  GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 5), 0, 0));
    }
    

    /**
     * Stops at the first selected node that has no metadata or whose type equals "environment" in
     * any letter case. It shows an error, deselects that row and returns false, leaving
     * m_validObjects with only the objects before that node. With an empty selection array it
     * publishes an empty vector and returns true.
     */
    public boolean validateData()
    {
        try
        {
            WsTreeNode m_selnodes[] = m_treeBrowse.getSelectedNodes();
            
            m_validObjects.clear();
      
            // Rows are looked up by the same position i as the nodes.
            int[] rows = m_treeBrowse.getSelectionRows(); 
            for (int i = 0; i < m_selnodes.length; i++) 
            {    
                CMetadata metaObject = m_selnodes[i].getMetadata ();
                String m_selName = m_selnodes[i].getName ();
                if (( metaObject == null) || ( metaObject.getCMetadataType ().equalsIgnoreCase ("environment"))) 
                {
                    MessageUtil.displayMessage (
                        bundle.formatString( "NewNoteDocAttachWizardTab.errorcannotaddto.txt", m_selName),
                        bundle.getString ("NewNoteDocAttachWizardTab.Title.errorattach.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    m_treeBrowse.removeSelectionRow (rows [i]);
                    return false;
                } 
                m_validObjects.add (metaObject);
            }
            
            WAWizardDialog myParent = (WAWizardDialog )getTopLevelAncestor();
            myParent = (WAWizardDialog)getTopLevelAncestor();
            myParent.addWizardData ( "ATTACHOBJECTS", m_validObjects);
            
            return true;
        }
        catch ( RemoteException ex)
        {
            return false;
        }
    }
    

    /**
     * For two objects named A and B, this returns the heading, a blank line, then "   A" and "
     * B" on separate lines. With no objects it returns an empty string.
     */
    public String createFinishString()
    {
        String temp = "";
        
        try
        {
            if ( m_validObjects.size() > 0)
            {
                temp = bundle.getString ("NewNoteDocAttachWizardTab.FinishString.Associate.txt");
                temp = temp + "\n\n";
            }
            for (int i = 0; i < m_validObjects.size(); i++) 
            {
                CMetadata metaObject = ( CMetadata)m_validObjects.get ( i);
                String m_selName = metaObject.getName ();
                temp = temp + "   " + m_selName + "\n";
            }
        }
        catch ( RemoteException ex)
        {
            // On a remote failure, the text built so far is still returned.
            Workspace.handleRemoteException( ex);
        }
        
        return temp;
    }
    

    /**
     * When going back, this refreshes the document path of a NewDocumentWizardTab only if the
     * wizard holds one under THEDOCPATH.
     */
    public void onBack()
    {
        WAWizardDialog myParent = (WAWizardDialog)getTopLevelAncestor();
        
        NewDocumentWizardTab nd = (NewDocumentWizardTab)myParent.getWizardData( "THEDOCPATH");
        if ( nd != null)
        {
            nd . setDocPath();
        }
    }


    /**
     * These store-listener callbacks do nothing on this page.
     */
    public void MdObjectsModified(MdEvent e, List items) {
    }


    public void MdObjectsRemoved(MdEvent e, List items) {
    }


    public void MdObjectsAdded(MdEvent e, List items) {
    }

}
