/*
 * Wizard tab where the user names a new physical table and picks its folder. It then creates the
 * table object in the wizard's metadata store and shares it with later tabs through the dialog's
 * wizard data. On load, doDataExchange(false) proposes a unique default name and takes the folder
 * from the "GROUP" entry or the store's default folder. validateData checks the name and folder,
 * creates the table once through makeTable, rekeys new objects when the folder's repository
 * changes, and copies panel values into the table. onNext publishes the table as "TDNEWTABLE" and
 * seeds its columns from "EMCOLUMNSLIST"; onBack withdraws it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.SasName;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreListener;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class TDInfoTab extends WsDescriptionWizardTab implements MdStoreListener
{
    
    /**
     * Static, so all instances of this tab read their localized strings from one bundle.
     */
    private static WAdminResource m_bundle = WAdminResource.getBundle(TDInfoTab.class);
    
    /**
     * Resolved lazily from the top-level ancestor in doDataExchange; validateData, makeTable,
     * onNext and onBack use it without a null check, so they rely on doDataExchange having run
     * first.
     */
    private WAWizardDialog m_parent = null;
    /**
     * Stays null until the first successful pass of validateData creates it through makeTable;
     * later passes reuse the same object.
     */
    private PhysicalTable m_table = null;
    private WAGeneralPanel m_generalPanel;
    /**
     * Repository ID the table was created in, or was last moved to; validateData compares the
     * owning folder's repository against it to detect a move.
     */
    private String m_savedReposID = null;
    
    /**
     * Handed to the general panel in _initialize; the no-argument constructor leaves it null.
     */
    private Tree m_oDefaultTreeLocation = null;
    /**
     * Read from wizard data on every validateData pass and consulted again by onNext to seed the
     * table's columns.
     */
    private List emColumns;
    
    private static final String PUBLICTYPE_PHYSICALTABLE = "Table"; //$NON-NLS-1$
    
    public TDInfoTab( )
    {
        super(m_bundle.getString("TDInfoTab.Top.txt")); //$NON-NLS-1$
        // _initialize also sets the help topic and product, so this constructor gets the same help
        // as the other one.
        _initialize();
    }
    
    public TDInfoTab( Tree oDefaultTreeLocation)
    {
        super(m_bundle.getString("TDInfoTab.Top.txt")); //$NON-NLS-1$
        setHelpTopic("table_new_wizard");
        setHelpProduct("wdb");
        // Must be assigned before _initialize, which passes it to the new WAGeneralPanel.
        m_oDefaultTreeLocation = oDefaultTreeLocation;
        _initialize();
    }
    
    public void saveSettingsAndCleanUp()
    {
        // After this the panel is null, so no other method of this tab can run afterwards.
        m_generalPanel.saveSettingsAndCleanUp();
        m_parent = null;
        m_table = null;
        m_generalPanel = null;
    }
    
    /**
     * Always returns true; a ServiceException while finding the folder is shown to the user
     * instead of being thrown.
     */
    public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException
    {
        if (m_parent == null)
        {
            m_parent = (WAWizardDialog) getTopLevelAncestor();
        }
        
        if (bSaveToModel == false)
        {
            m_generalPanel.doDataExchange(false);
            // Asks for a name unique among "PhysicalTable" objects, starting from the localized
            // default name.
            String newName = WsMetadataNameUtil.getUniqueNameForType( "PhysicalTable", m_bundle.getString("TDInfoTab.DefaultTableName.txt"));
            m_generalPanel.setNameField(newName);
            
            // A folder already stored under "GROUP" takes priority; only when it is absent does
            // the store's default folder become the owner.
            Tree tree = (Tree) m_parent.getWizardData("GROUP"); //get folder if folder was selected first
            
            try
            {
                if (tree != null)
                {
                    m_generalPanel.setOwningTree(tree);
                }
                else
                {
                    MdObjectStore store  = (MdObjectStore) m_parent.getWizardData("OBJECTSTORE");
                    tree = WsMetadataUtil.getDefaultFolder(store);
                    m_generalPanel.setOwningTree(tree);
                }
            }
            catch (ServiceException se)
            {
                MessageUtil.displayServiceExceptionMessage(se);
            }
        }
        else
        {
            // The save direction dereferences m_table, so it depends on validateData having
            // created the table first; the table's trees are cleared and refilled with just the
            // owning folder, leaving the table in exactly one folder.
            m_parent.setMasterObject(m_table);
            if (m_generalPanel.getOwningTree() != null)
            {
                m_table.getTrees().clear();
                Tree newTree = m_generalPanel.getOwningTree();
                m_table.getTrees().add(newTree);
            }
        }
        
        return (true);
    }
    
    public boolean validateData()
    {
        String IllegalChars = " ";
        String LegalChars = "_";
        
        // The panel's own checks run first; a failure there returns before any folder, name or
        // store work.
        boolean state = m_generalPanel.validateData();
        if (!state)
        {
            return false;
        }
        
        try
        {
            Tree tree = m_generalPanel.getOwningTree();
            if (tree == null)
            {
                MessageUtil.displayMessage(m_bundle.getString("TDInfoTab.missingfolder.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Recording the folder here lets doDataExchange(false) and the summary in
            // TDPhysicalTab find it later.
            m_parent.addWizardData("GROUP", tree);
            
            // Uniqueness is checked only within the chosen folder and only against objects of the
            // public type "Table".
            boolean bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(m_generalPanel.getNameComponent().getText(), tree, PUBLICTYPE_PHYSICALTABLE);
            
            if (!bIsUniqueName)
            {
                MessageUtil.displayMessage(m_bundle.getString("TDInfoTab.DuplicateName.Message.txt"), m_bundle.getString("TDInfoTab.DuplicateName.Title.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                return false;
            }
            
            MdObjectStore store  = (MdObjectStore) m_parent.getWizardData("OBJECTSTORE");
            // Registered on every pass, so MdObjectsModified refreshes the panel whenever store
            // objects change.
            store.addMdStoreListener(this);
            if (m_table == null)
            {
                makeTable(store);
            }
            else
            {
                // Skipped with change management on, because makeTable then always uses the
                // default repository, whatever the folder.
                if (!Workspace.getWorkspace().isChangeManagementOn())
                {
                    // Only a folder in a different repository, compared case-insensitively,
                    // triggers rekeying; staying in the same repository leaves keys alone.
                    if (!m_generalPanel.getOwningTree().getRepositoryID().equalsIgnoreCase(m_savedReposID))
                    {
                        String newReposID = m_generalPanel.getOwningTree().getRepositoryID();
                        // The map's values are copied into a list first, so the loop below is not
                        // walking the map's key set while changeHashKey runs.
                        ArrayList changes = new ArrayList(); //do not declare specific size
                        
                        Map map = store.getDetailObjectMap();
                        Set keys = map.keySet();
                        Iterator cIter = keys.iterator();
                        
                        while (cIter.hasNext())
                        {
                            changes.add(map.get(cIter.next()));
                        }
                        
                        // move new objects into the newly selected repository
                        for (int i=0; i<changes.size(); i++)
                        {
                            // Each detail-map value is cast to Root; only objects flagged as new
                            // are rekeyed, and existing objects keep their IDs.
                            Root oObject = (Root) changes.get(i);
                            
                            if ( oObject.isNewObject() )
                            {
                                String oldID = oObject.getFQID();
                                // New key is the new repository ID followed by characters 8 to 16
                                // of the old FQID; e.g. an old ID "ABCDEFGHIJKLMNOPQR" contributes
                                // "IJKLMNOPQ".
                                String newID = newReposID + oldID.substring(8,17);
                                store.changeHashKey(oldID, newID);
                            }
                        }
                        // Remembering the new ID means the next pass skips rekeying unless the
                        // folder moves again.
                        m_savedReposID = newReposID;
                    }
                }
            }
            emColumns = (List) m_parent.getWizardData("EMCOLUMNSLIST"); //if Enterprise Miner model, save Enterprise Miner columns to table
            
            if (emColumns != null)
            {
                // Republished under "TDNEWTABLECOLUMNS" only when the list exists; otherwise that
                // entry is left untouched.
                m_parent.addWizardData("TDNEWTABLECOLUMNS", emColumns);
            }
            
            // The panel is bound to the table before doDataExchange(true), so the name and
            // description typed by the user are written into this table.
            m_generalPanel.setMetadataObject(m_table);
            
            // Re-applied on each pass, matching the values makeTable set at creation.
            m_table.setPublicType(PUBLICTYPE_PHYSICALTABLE);
            m_table.setUsageVersion(OMRPhysicalTable.CURRENT_VERSION.encode());
            
            m_generalPanel.doDataExchange(true);
            
            //attempt to provide name for SASTableName and TableName if none given, on best effort basis
            if (m_table != null && m_table.getName() != null)
            {
                // Only an empty string, not null, triggers a default. E.g. name "Q1 Sales" becomes
                // "Q1_Sales". It is used as the SAS table name only if SasName.valid accepts it,
                // but is always used as the table name.
                if ("".equals(m_table.getSASTableName()))
                {
                    String tableName = m_table.getName().replaceAll(" ","_").trim();
                    if (SasName.valid(tableName) == true )
                    {
                        m_table.setSASTableName(tableName);
                    }
                }
                if ("".equals(m_table.getTableName()))
                {
                    String tableName = m_table.getName().replaceAll(" ","_").trim();
                    m_table.setTableName(tableName);
                }
            }
        }
        catch (MdException e)
        {
            // Failures are reported and false is returned, so the wizard stays on this tab.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
            return false;
        }
        
        return (true);
    }
    
    /**
     * Picks the repository for the new table, creates it in the store and stamps its type fields;
     * it is called only while m_table is still null.
     */
    private void makeTable(MdObjectStore store) throws RemoteException, MdException
    {
        String reposID = null;
        
        if (Workspace.getWorkspace().isChangeManagementOn())
        {
            CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
            // With change management on, the repository ID is characters 9 to 16 of the default
            // repository's FQID; e.g. "ABCDEFGHIJKLMNOPQ" yields "JKLMNOPQ".
            reposID = repos.getFQID().substring(9,17);
        }
        else
        {
            Tree tree = m_generalPanel.getOwningTree();
            
            if (tree == null)
            {
                //this should never happen
                Workspace.getDefaultLogger().debug("Tree assocation to object is missing: "+m_table.getName()+", "+m_table.getFQID()); //$NON-NLS-1$ //$NON-NLS-2$
                CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
                reposID = repos.getFQID().substring(9,17);
            }
            else
            {
                // Normally the table goes into the same repository as the folder chosen on the
                // panel.
                reposID = tree.getRepositoryID();
            }
        }
        
        // Stored so validateData can later detect that the folder moved to another repository.
        m_savedReposID = reposID;
        
        // Created with an empty name; the panel's doDataExchange(true) in validateData fills in
        // the real name afterwards.
        m_table = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(store, null, "", "PhysicalTable", reposID, null);
        
        m_table.setMemberType("DATA");
        
        m_parent.addWizardData("GROUP", m_generalPanel.getOwningTree());
        
        m_table.setPublicType(PUBLICTYPE_PHYSICALTABLE);
        m_table.setUsageVersion(OMRPhysicalTable.CURRENT_VERSION.encode());
    }
    
    /**
     * The wait cursor covers the base-class navigation and the column copy, and is cleared at the
     * end even when a metadata error was reported.
     */
    public void onNext()
    {
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        super.onNext();
        
        m_parent.addWizardData( "TDNEWTABLE", m_table ); //$NON-NLS-1$
        List newColumns = (List) m_parent.getWizardData("TDLOADEDCOLUMNS"); //$NON-NLS-1$
        // Columns are seeded only while "TDLOADEDCOLUMNS" is absent, so going back and pressing
        // Next again does not overwrite columns loaded later.
        if (emColumns != null && newColumns == null)
        {
            try
            {
                // Clearing first makes the table's column list exactly the supplied list, with no
                // leftovers.
                m_table.getColumns().removeAllElements();
                m_table.getColumns().addAll(emColumns);
                // Marks the columns as loaded, which makes later onNext calls skip this block.
                m_parent.addWizardData("TDLOADEDCOLUMNS", emColumns);
            }
            catch (MdException e1)
            {
                MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
        m_parent.setCursor(null);
    }
    
    public void onBack()
    {
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        super.onBack();
        // Removing the table entry means later tabs no longer see it until onNext republishes it.
        m_parent.removeWizardData("TDNEWTABLE");
        m_parent.setCursor(null);
    }
    
    /**
     * Reloads the panel from the model whenever store objects change; the null check covers events
     * after saveSettingsAndCleanUp has released the panel.
     */
    public void MdObjectsModified(MdEvent e, List items)
    {
        try
        {
            if (m_generalPanel != null)
            {
                m_generalPanel.doDataExchange(false);
            }
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }
    
    /**
     * Removal and addition events need no action on this tab.
     */
    public void MdObjectsRemoved(MdEvent e, List items) { }
    public void MdObjectsAdded(MdEvent e, List items) { }
    
    //
    // Private methods
    //
    private void _initialize()
    {
        setLayout( new GridBagLayout() );
        setHelpProduct("wdb");
        setHelpTopic("table_new_wizard");
        
        // The default folder passed here lets the panel start with a preselected owning folder.
        m_generalPanel = new WAGeneralPanel(null, m_bundle.getString("Common.General.txt"), false, false, false, true, m_oDefaultTreeLocation ); //$NON-NLS-1$
        m_generalPanel.enableNameValidation( true );
        
        // Grid cell (0,0) with weights 1,1 and BOTH fill makes the general panel take the whole
        // tab.
        add( m_generalPanel, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }
}
