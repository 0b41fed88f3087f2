package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Panel for the parameters of a fixed width external file.
 *
 * If the file has no record length yet, the panel may read lines of data from the
 * file to guess the logical record length.
 *
 * The panel listens to the model events and looks for a property change of type
 * "IFile:FileNameChanged", which means that a new file has been attached to this table.
 */
public class FixedWidthExternalTablePanel2 extends WAPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle( FixedWidthExternalTablePanel2.class );

   public static final String ShowAutoResetConfirmProperty = "FixedWidthExternalTablePanel2.ShowAutoResetConfirmMessage";
   public static final String AutoResetProperty = "FixedWidthExternalTablePanel2.AutoResetLRECL";

   private IExternalTable m_mdlTable;
   private IFixedWidthExternalFile m_mdlFixedWidth;
   private boolean m_bSelectedNewFile;

   private JLabel m_lblDisabled;

   private JCheckBox m_ckbPadValuesWithBlanks;
   private JCheckBox m_ckbUnassignedAsMissing;
   private JLabel m_lblRecordLength;
   private WAIntTextField m_txtRecordLength;

   private WsAbstractAction m_actAdvanced;
   private JButton m_btnAdvanced;

   private ItemListener m_lsnrCheckbox;
   private IModelListener m_lsnrModel;

   public FixedWidthExternalTablePanel2( IExternalTable mdlTable )
   {
      m_mdlTable = mdlTable;
      m_mdlFixedWidth = (IFixedWidthExternalFile)mdlTable.getFile();
      m_bSelectedNewFile = false;

      setHelpProduct( "wdb" );
      setHelpTopic( "fixed_width_parameters" );
      initialize();
   }

   protected void initialize()
   {
      m_lblDisabled = new JLabel( bundle.getString( "FixedWidthExternalTablePanel.Label.Disabled.txt" ) );
      m_lblDisabled.setFont( m_lblDisabled.getFont().deriveFont( Font.BOLD ) );
      m_lblDisabled.setVisible( false );

      // Create the checkboxes.
      m_lsnrCheckbox = new cCheckboxListener();
      m_ckbPadValuesWithBlanks =
            WsUIUtilities.createCheckBox( bundle, "FixedWidthExternalTablePanel.Checkbox.PadValuesWithBlanks" );
      m_ckbUnassignedAsMissing =
            WsUIUtilities.createCheckBox( bundle, "FixedWidthExternalTablePanel.Checkbox.UnassignedAsMissing" );
      m_ckbPadValuesWithBlanks.addItemListener( m_lsnrCheckbox );
      m_ckbUnassignedAsMissing.addItemListener( m_lsnrCheckbox );

      // Create the record length text box.
      m_txtRecordLength = new WAIntTextField();
      m_txtRecordLength.setColumns( 5 );
      m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent( m_txtRecordLength,
                                                                           bundle,
                                                                           "FixedWidthExternalTablePanel.Label.LogicalRecordLength" );
      listenForDataChangesTo( m_ckbPadValuesWithBlanks );
      listenForDataChangesTo( m_ckbUnassignedAsMissing );
      listenForDataChangesTo( m_txtRecordLength );

      m_lsnrModel = new ModelListener();
      m_mdlTable.getModel().addModelListener( m_lsnrModel );

      // Setup the buttons.
      m_actAdvanced = new cAdvancedAction();
      m_btnAdvanced = new JButton( m_actAdvanced );

      // Lay out the components.
      setLayout( new GridBagLayout() );
      add( m_lblDisabled,
           new GridBagConstraints( 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
      add( m_ckbPadValuesWithBlanks,
           new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      add( m_ckbUnassignedAsMissing,
           new GridBagConstraints( 0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
      add( m_lblRecordLength,
           new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 5, 0, 0 ), 0, 0 ) );
      add( m_txtRecordLength,
           new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 5, 0, 0 ), 0, 0 ) );
      add( m_btnAdvanced,
           new GridBagConstraints( 0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                                   new Insets( 5, 0, 0, 0 ), 0, 0 ) );
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Model values are pushed into the widgets with change tracking off, so filling the view
      // does not mark the panel as changed.
      setListeningForChanges( false );

      m_ckbPadValuesWithBlanks.setSelected( m_mdlFixedWidth.isPadColumnValuesEnabled() );
      m_ckbUnassignedAsMissing.setSelected( m_mdlFixedWidth.isTruncoverEnabled() );

      // Does this file have a record length?
      if ( ( m_mdlFixedWidth.getRecordLength() > 0 ) && ( !m_bSelectedNewFile ) )
      {
         // Yes, then just display it.
         m_txtRecordLength.setValue( m_mdlFixedWidth.getRecordLength() );
      }
      else if ( ( m_mdlFixedWidth.getServer() != null ) && doesFileExist() )
      {
         // We can open the file so let's use its value as the guess, after
         // taking the maximum with the default logical record length
         // and constraining it to the max.
         m_txtRecordLength.setValue( Math.min( Math.max( ExternalTableDataModel.getDefaultLogicalRecordLength(),
                                                         getRecordLengthGuess() ),
                                               ExternalTableDataModel.getMaximumLogicalRecordLength() ) );
      }
      else
      {
         // Should we check to see if we can show a confirmation message?

         boolean bResetValue = true;
         // The reset prompt and preferences only apply after a new file was attached. Otherwise
         // the default length is always written here.
         if ( m_bSelectedNewFile )
         {
            // Look at the user preference for the reset flag.
            bResetValue = getUserPreferenceAutoReset();
            
            // Should the message be shown?
            if ( getUserPreferenceToShowTheAutoResetMessage() )
            {
               // Yes, show it.
               bResetValue = showResetLRECLConfirmMessage();
            }
         }

         // Whether or not we showed the confirm message, use the bResetValue
         // to update the value. At this point it either a) came from the
         // message dialog or b) some logic.
         if ( bResetValue )
         {
            m_txtRecordLength.setValue( ExternalTableDataModel.getDefaultLogicalRecordLength() );
         }
      }

      // Update the widgets.
      updateComponents();

      // Listen for changes again because we are done changing values.
      setListeningForChanges( true );
   }

   /**
    * Asks whether to reset the record length to the default, with a "do not show again" box. The
    * answer and the box state are both written back as user preferences before returning. Closing
    * the dialog counts as No.
    */
   private boolean showResetLRECLConfirmMessage()
   {
      String sMessage = bundle.getString( "FixedWidthExternalTablePanel2.AutoResetLRECL.Msg.txt" );
      String m_sRealTitle = bundle.getString( "FixedWidthExternalTablePanel2.AutoResetLRECL.Title.txt" );

      JCheckBox ckbDoNotShow =
            WsUIUtilities.createCheckBox( bundle,
                                          "FixedWidthExternalTablePanel2.AutoResetLRECL.DoNotShow.CheckBox",
                                          5 );

      // The blank string adds a spacer row between the message text and the checkbox.
      Object[] oaMessage = { sMessage, " ", ckbDoNotShow };

      boolean bResetValue =
            JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog( Workspace.getWorkspace(), oaMessage,
                                                                     m_sRealTitle, JOptionPane.YES_NO_OPTION,
                                                                     JOptionPane.WARNING_MESSAGE );

      setUserPreferenceToShowTheAutoResetMessage( !ckbDoNotShow.isSelected() );
      setUserPreferenceAutoReset( bResetValue );

      return bResetValue;
   }

   private boolean getUserPreferenceToShowTheAutoResetMessage()
   {
      // Both preferences default to true when unset. The first time, the prompt is shown and
      // resetting is preferred.
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean( ShowAutoResetConfirmProperty, true );
   }

   private void setUserPreferenceToShowTheAutoResetMessage( boolean isShow )
   {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean( ShowAutoResetConfirmProperty, isShow );
   }

   private boolean getUserPreferenceAutoReset()
   {
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean( AutoResetProperty, true );
   }

   private void setUserPreferenceAutoReset( boolean isAutoReset )
   {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean( AutoResetProperty, isAutoReset );
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      // Clearing the new-file flag here means a later moveDataToView() shows the stored length
      // instead of deriving it again.
      m_mdlFixedWidth.setRecordLength( m_txtRecordLength.getValue() );

      // Clear the new file flag.
      m_bSelectedNewFile = false;
      // The panel is marked unchanged once the value is in the model.
      setDataChanged( false );
   }

   public void saveSettingsAndCleanUp()
   {
      m_mdlTable.getModel().removeModelListener( m_lsnrModel );
   }

   public boolean validateData()
   {
      // Make sure there is a record length specified.
      if ( m_txtRecordLength.getText().length() <= 0 )
      {
         MessageUtil.displayMessage( bundle.getString( "FixedWidthExternalTablePanel.Error.MissingRecordLength.txt" ),
                                     JOptionPane.ERROR_MESSAGE );
         m_txtRecordLength.requestFocus();
         return false;
      }
      // Make sure the record length is not too long.
      if ( m_txtRecordLength.getValue() > ExternalTableDataModel.getMaximumLogicalRecordLength() )
      {
         MessageUtil.displayMessage( bundle.getString( "FixedWidthExternalTablePanel.Error.InvalidRecordLength.txt" ),
                                     JOptionPane.ERROR_MESSAGE );
         m_txtRecordLength.requestFocus();
         return false;
      }

      return true;
   }

   public void setEditable( boolean bEditable )
   {
      super.setEditable( bEditable );
      updateComponents();
   }

   private void updateComponents()
   {
      // Enable or disable components based on editable and the infile override flag.
      boolean bEnabled = isEditable() && !m_mdlFixedWidth.getInfileOverrideFlag();
      m_ckbPadValuesWithBlanks.setEnabled( bEnabled );
      m_ckbUnassignedAsMissing.setEnabled( bEnabled );
      m_txtRecordLength.setEnabled( bEnabled );

      // Show the disabled label only if the infile override is used.
      m_lblDisabled.setVisible( m_mdlFixedWidth.getInfileOverrideFlag() );
   }

   /**
    * Internal method that asks the appserver whether the file attached to the table exists.
    */
   private boolean doesFileExist()
   {
      try
      {
         // Make sure we can get an appserver.
         WsAppServer appServer = WsAppServer.createAppServer( m_mdlFixedWidth.getServer().getID() );
         // Each failure path answers false, which sends moveDataToView() to the default-length
         // branch.
         if ( appServer == null )
         {
            // We can't ask the appserver about the file.
            return false;
         }

         return appServer.doesFileExist( m_mdlTable.getAccessMethodFileName( m_mdlFixedWidth.getFileName() ),
                                         m_mdlTable.getAccessMethodNickName(),
                                         m_mdlTable.getAccessMethodOptions( "_temp" ),
                                         m_mdlTable.getAccessMethodPreCode( "_temp" ) );
      }
      catch ( BadServerDefinitionException ex )
      {
         return false;
      }
      catch ( ConfigurationException ex )
      {
         return false;
      }
      catch ( CodegenException ex )
      {
         return false;
      }              
      catch ( WsAppServerFailException ex )
      {
         return false;
      }
      catch ( GenericError ge )
      {
         return false;
      }
   }

   private int getRecordLengthGuess()
   {
      try
      {
         // Show the wait cursor while we try to get a line.
         KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().setCursor(
               Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

         // Make sure we can get an appserver.
         WsAppServer appServer = WsAppServer.createAppServer( m_mdlFixedWidth.getServer().getID() );
         if ( appServer == null )
         {
            // We can't ask the appserver about the file.
            return 0;
         }

         String sOptions;
         String sEncoding = m_mdlTable.getInfileEncodingTextQuoted();
         // An empty encoding sends no options, so the server's default encoding is used.
         if ( !sEncoding.equals( "" ) )
         {
            sOptions = "encoding=" + sEncoding;
         }
         else
         {
            sOptions = "";
         }

         // Read up to 100 lines from the top of the file.
         String[] lines = appServer.readLinesFromFile( 1, 100, m_mdlFixedWidth.getFileName(), sOptions );

         // Find the length of the longest line.
         int iMax = 0;
         for ( int lineIndex = 0; lineIndex < lines.length; lineIndex++ )
         {
            // The length here is counted in characters, not bytes. Multi-byte data can make the
            // guess shorter than the real byte length.
            iMax = Math.max( iMax, ( lines[ lineIndex ].length() ) );
         }

         // An empty file gives 0, and the caller then raises it to the default length.
         return iMax;
      }
      catch ( GenericError e )
      {
         // Read errors are shown to the user and give 0 instead of failing the panel.
         MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
         return 0;
      }
      catch ( WsAppServerFailException e )
      {
         MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
         return 0;
      }
      finally
      {
         // Done! Reset the cursor.
         KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().setCursor(
               Cursor.getDefaultCursor() );
      }
   }

   /**
    * The panel uses this action to show the advanced file parameters panel.
    */
   private class cAdvancedAction extends WsAbstractAction
   {
      /**
       * Constructor.
       */
      public cAdvancedAction()
      {
         super( bundle, "FixedWidthExternalTablePanel.Action.Advanced", false, false );
      }

      /**
       * Called to open up the dialog containing a AdvancedExternalFileParametersPanel.   
       */
      public void actionPerformed( ActionEvent e )
      {
         // Validate this panel before launching a different dialog.
         if ( !validateData() )
         {
            return;
         }

         // Save the data before opening another dialog.
         try
         {
            // The values are stored before the advanced dialog opens, so that dialog works on the
            // current record length and flags.
            moveDataToStore();
         }
         catch ( MdException ex )
         {
            MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
            return;
         }
         catch ( RemoteException re )
         {
            // After a remote exception the dialog still opens. Only a metadata error stops it.
            Workspace.handleRemoteException( re );
         }

         // Launch the dialog with the advanced panel.
         ModelUIUtilities.showDialog( m_mdlTable, bundle.getString( "FixedWidthExternalTablePanel.AdvancedDialog.Title.txt" ),
                                      new AdvancedExternalFileParametersPanel2( m_mdlTable ) );

         // Update the components. If the infile override was set then we need
         // to disable some of the fields on this page.
         updateComponents();
      }
   }

   private class ModelListener implements IModelListener
   {
      public void modelChanged( ModelEvent ev )
      {
         String type = ev.getType();
         // These events keep the widgets in step with model changes made elsewhere, such as in the
         // advanced dialog.
         if ( type.equals( "ExternalTable:TruncoverChanged" ) )
         {
            m_ckbUnassignedAsMissing.setSelected( m_mdlFixedWidth.isTruncoverEnabled() );
         }
         else if ( type.equals( "ExternalTable:PadColumnValuesChanged" ) )
         {
            m_ckbPadValuesWithBlanks.setSelected( m_mdlFixedWidth.isPadColumnValuesEnabled() );
         }
         else if ( type.equals( "ExternalTable:RecordLengthChanged" ) )
         {
            // Look at the model value of the lrecl.
            m_txtRecordLength.setText( "" + m_mdlFixedWidth.getRecordLength() );
         }
         else if ( type.equals( "IFile:FileNameChanged" ) )
         {
            // A new file has been attached to the table.
            m_bSelectedNewFile = true;
         }
      }
   }

   private class cCheckboxListener implements ItemListener
   {
      public void itemStateChanged( ItemEvent e )
      {
         JCheckBox ckb = (JCheckBox)e.getItemSelectable();
         // The model takes the checkbox's checked state.
         boolean bEnabled = ckb.isSelected();

         if ( ckb == m_ckbPadValuesWithBlanks )
         {
            m_mdlFixedWidth.setPadColumnValuesEnabled( bEnabled );
         }
         else if ( ckb == m_ckbUnassignedAsMissing )
         {
            m_mdlFixedWidth.setTruncoverEnabled( bEnabled );
         }
      }
   }
}
