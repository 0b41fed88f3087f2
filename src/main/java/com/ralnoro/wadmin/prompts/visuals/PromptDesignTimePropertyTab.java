package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.information.metadata.prompt.PromptsPersistUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Property tab that edits the prompts (parameters) saved with a metadata object, in the prompt
 * design panel.
 */
public class PromptDesignTimePropertyTab extends WAPropertyTab
{
   public static final String DEFAULT_PARAMETER_HELPID = "parameters_tab"; //$NON-NLS-1$

   private static final String HELP_PRODUCT = "wdb"; //$NON-NLS-1$

   private Root m_metadata;

   private PromptDesignTimePanel m_pnlPrompts;

   /**
    * @param metadata the object whose prompts are edited
    * @param helpId the help topic of the tab
    */
   public PromptDesignTimePropertyTab( Root metadata, String helpId )
   {
      m_metadata = metadata;
      setHelpProduct( HELP_PRODUCT );
      setHelpTopic( helpId );
      // Parameters of other objects can be imported only into a job's prompts.
      m_pnlPrompts = new PromptDesignTimePanel( null, metadata instanceof Job, metadata, true, false );
      listenForDataChangesTo( m_pnlPrompts );
      setLayout( new BorderLayout() );
      add( m_pnlPrompts, BorderLayout.CENTER );
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // An object with no saved prompts starts with the panel's empty group.
      m_pnlPrompts.setPromptGroup( PromptsPersistUtil.getPromptGroupFromOMRObject( m_metadata,
            UtilPlatformServices.getSessionContext() ) );
      m_pnlPrompts.moveDataToView();
      // Loading counts as no change, so the tab is not marked changed just after it opens.
      setDataChanged( false );
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      // The repository is written only when the panel or the tab reports a change.
      if ( !m_pnlPrompts.hasDataChanged() && !hasDataChanged() )
         return;
      m_pnlPrompts.moveDataToStore();
      PromptGroupInterface group = m_pnlPrompts.getPromptGroup();
      // The group is saved as the current user, to the repository of the edited object.
      PromptUtils.savePromptGroupToMetadataObject( UtilPlatformServices.getUserContext(),
            m_metadata.getRepositoryID(), group, m_metadata );
      // moveDataToStore took the hidden prompt back into the group; the panel shows it without.
      m_pnlPrompts.moveDataToView();
      // After a save the tab is unchanged until the next edit.
      setDataChanged( false );
   }

   public boolean validateData()
   {
      return m_pnlPrompts.validateData();
   }

   public void setEditable( boolean editable )
   {
      super.setEditable( editable );
      // The panel follows the tab, so its fields lock and unlock with the tab.
      m_pnlPrompts.setEditable( editable );
   }

   public void saveSettingsAndCleanUp()
   {
      // The panel cleans up before the tab's own clean-up runs.
      m_pnlPrompts.saveSettingsAndCleanUp();
      super.saveSettingsAndCleanUp();
   }
}
