/*
 * Wizard tab that edits the storage settings of the table an earlier tab published as
 * "TDNEWTABLE", delegating the editing to an embedded PhysicalStoragePane. Loading binds the pane
 * to that table, and onNext writes the pane's values back into it. validateData records the chosen
 * library's name, or a localized none label when the user accepts having no library.
 * createFinishString then combines the "REPOSITORY", "GROUP" and "TDNEWTABLE" wizard entries with
 * that library name into the summary text.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class TDPhysicalTab extends WsDescriptionWizardTab
{
    /**
     * The bundle belongs to WAPhysicalStorageTab, so every key this tab reads, including its own
     * TDPhysicalTab keys, must exist in that bundle.
     */
    private static WAdminResource m_bundle = WAdminResource.getBundle(WAPhysicalStorageTab.class);
    
    /**
     * Created by _initialize and set to null again by saveSettingsAndCleanUp.
     */
    private PhysicalStoragePane  m_physicalStoragePane = null;
    /**
     * Set only by validateData; if validation never ran, createFinishString prints "null" for the
     * location.
     */
    private String m_libname = null;
    
    //
    // Public methods
    // 
    public TDPhysicalTab()
    {
        super (m_bundle.getString("TDPhysicalTab.Top.txt")); //$NON-NLS-1$
        _initialize();
        // Must follow _initialize, which creates the pane the help topic is read from.
        setHelpTopic(m_physicalStoragePane.getHelpTopic());
        
    }
    
    public void saveSettingsAndCleanUp()
    {
        m_physicalStoragePane.saveSettingsAndCleanUp();
        m_physicalStoragePane = null;
        m_libname = null;
    }
    
    public boolean doDataExchange( boolean bSaveToModel ) throws MdException, RemoteException
    {
        boolean rc = false;
        // Loading rebinds the pane to the current "TDNEWTABLE" entry each time, so it follows
        // whatever table the previous tab last published.
        if( bSaveToModel == false )
        {
            WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
            PhysicalTable targetTable = (PhysicalTable) myParent.getWizardData( "TDNEWTABLE" ); //$NON-NLS-1$
            m_physicalStoragePane.setMetadataObject( targetTable );
            rc =  m_physicalStoragePane.doDataExchange( false );
            
        }
        else
        {
            rc =  m_physicalStoragePane.doDataExchange( true );
        }
        return rc;
    }
    
    public void onNext()
    {
        // Errors are reported but never stop navigation, since this method returns nothing.
        try {
            doDataExchange( true );
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
        } 
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }  
    }
    
    public boolean validateData()
    {
        boolean rc = false;
        // The library check below runs even when the pane's validation failed, and never turns a
        // false result into true.
        rc = m_physicalStoragePane.validateData();
        if (m_physicalStoragePane.getLibrary() != null)
        {   
            try {
                m_libname = m_physicalStoragePane.getLibrary().getName();
            }catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }   
        }else{
            int iChoice = MessageUtil.displayMessage(m_bundle.getString("TDPhysicalTab.NoLibrary.msg.txt"), //$NON-NLS-1$
                                                     m_bundle.getString("TDPhysicalTab.NoLibrary.Title.txt") , //$NON-NLS-1$
                                                     JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            // OK keeps the pane's result and records the none label as the location; Cancel forces
            // false so the wizard stays on this tab.
            if (iChoice == JOptionPane.OK_OPTION)
            {
                m_libname = m_bundle.getString("PhysicalStoragePane.Library.none.txt"); //$NON-NLS-1$
                
            } else
                rc = false;
        }
        
        
        return rc;
    }
    
    
    /**
     * Creates a summary list of all choices made during the wizard process such as
     * what repository, folder, name, table, columns types, etc
     * 
     * @return String containing the summary 
     */
    public String createFinishString()
    {
        // Everything is read from wizard data at call time. The folder shows "Ungrouped" when
        // "GROUP" is absent or its name cannot be read.
        WAWizardDialog myParent = (WAWizardDialog) getTopLevelAncestor();
        CMetadata repos = (CMetadata)myParent.getWizardData("REPOSITORY"); //$NON-NLS-1$
        String sGroup = "Ungrouped"; //$NON-NLS-1$
        
        Tree groupTree = (Tree)myParent.getWizardData( "GROUP" );
        if( groupTree != null )
        {
            try
            {
                sGroup = groupTree.getName();
            }
            catch( RemoteException ex )
            {
                Workspace.handleRemoteException( ex );
            }
        }
        
        PhysicalTable targetTable = (PhysicalTable) myParent.getWizardData( "TDNEWTABLE" ); //$NON-NLS-1$
        String sSASTableName;
        // A null name field is shown as the localized none label.
        if ( m_physicalStoragePane.getNameField() != null)
        {
            sSASTableName = m_physicalStoragePane.getNameField();
        }
        else
        {
            sSASTableName = m_bundle.getString("PhysicalStoragePane.TableName.none.txt"); //$NON-NLS-1$
        }
        
        String temp = null;
        try {
            // Header order: repository and folder, a blank line, then name, SAS name, library and
            // column count, then another blank line.
            temp = m_bundle.formatString("TDPhysicalTab.FIrepository.txt", repos.getName()) + //$NON-NLS-1$
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.formatString("TDPhysicalTab.FIgroup.txt", sGroup) + //$NON-NLS-1$
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("TDPhysicalTab.FIname.txt")+" "+ //$NON-NLS-1$ //$NON-NLS-2$
                   targetTable.getName() + //$NON-NLS-1$
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("TDPhysicalTab.FIsasdsname.txt")+" "+ //$NON-NLS-1$ //$NON-NLS-2$
                   sSASTableName +
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("TDPhysicalTab.FIsasdsloc.txt")+" "+ //$NON-NLS-1$ //$NON-NLS-2$
                   m_libname +
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("TDPhysicalTab.FInumofcols.txt")+" "+ //$NON-NLS-1$ //$NON-NLS-2$
                   targetTable.getColumns().size() +
                   m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                   m_bundle.getString("Common.newline.txt");   //$NON-NLS-1$
            
            // Each column adds six labeled lines plus a blank line, e.g. three columns add 21
            // newline strings.
            for (int i = 0; i < targetTable.getColumns().size(); i++)
            {
                String sName = ((Column)targetTable.getColumns().get(i)).getSASColumnName();
                String sDesc = ((Column)targetTable.getColumns().get(i)).getDesc();
                String sType = ((Column)targetTable.getColumns().get(i)).getSASColumnType();
                // The numeric length is turned into text with String.valueOf before concatenation.
                String sLen = String.valueOf( ((Column)targetTable.getColumns().get(i)).getSASColumnLength() );
                String sInformat = ((Column)targetTable.getColumns().get(i)).getSASInformat();
                String sFormat = ((Column)targetTable.getColumns().get(i)).getSASFormat();
                temp = temp + m_bundle.getString("TDPhysicalTab.FIcName.txt")+" "+ sName + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("TDPhysicalTab.FIcDesc.txt")+" "+ sDesc + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("TDPhysicalTab.FIcType.txt")+" "+ sType + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("TDPhysicalTab.FIcLen.txt")+" "+ sLen + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("TDPhysicalTab.FIcInformat.txt")+" "+ sInformat + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("TDPhysicalTab.FIcFormat.txt")+" "+ sFormat + //$NON-NLS-1$ //$NON-NLS-2$
                       m_bundle.getString("Common.newline.txt") + //$NON-NLS-1$
                       m_bundle.getString("Common.newline.txt") ; //$NON-NLS-1$
            }
            
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
            // A metadata error replaces the whole summary with a single space instead of returning
            // partial text.
            return " "; //$NON-NLS-1$
        }
        
        catch (RemoteException re)
        {
            // Execution falls through, so the column blocks completed before the failure are still
            // returned.
            Workspace.handleRemoteException(re);
        }
        
        // A literal "\n" ends the text, unlike the bundle newline used between lines.
        temp = temp + "\n"; //$NON-NLS-1$
        return temp;
    }
    //
    // Private methods
    //
    
    private void _initialize()
    {
        m_physicalStoragePane = new PhysicalStoragePane(null, false);
        setLayout(new BorderLayout());
        // Placed in CENTER of a BorderLayout, the storage pane fills the whole tab.
        add( m_physicalStoragePane, BorderLayout.CENTER );
    }
}
