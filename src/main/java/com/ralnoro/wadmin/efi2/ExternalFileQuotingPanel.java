package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.IFTPServer;
import com.ralnoro.etl.models.other.IHTTPServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Advanced file quoting method for the External File Tab Description.
 * Contains three radio buttons to control the quoting method: Default, Double
 * Quoting, and No Quoting.
 */
public class ExternalFileQuotingPanel extends WAPanel
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ExternalFileQuotingPanel.class);

   // Private class constants
   private static final String DEFAULT = "DEFAULT";
   private static final String FTP = "FTP";
   private static final String URL = "URL";

   // Data members
   private JRadioButton m_rbnDefaultQuoting;
   private JRadioButton m_rbnDoubleQuoting;
   private JRadioButton m_rbnNoQuoting;
   private IExternalTable m_mdlTable;
   private IStructuredExternalFile m_mdlFile;
   private ItemListener m_lsnrButtons;
   private IModelListener m_lsnrModel;
   private boolean m_editable;

   /**
    * Constructs the panel.
    *
    * @param mdlTable the model of the external table.
    */
   public ExternalFileQuotingPanel(IExternalTable mdlTable) {
      m_mdlTable = mdlTable;
      m_mdlFile = m_mdlTable.getFile();
      setHelpProduct("wdb");
      setHelpTopic("advanced_quoting_tab");
      initialize();
   }

   /**
    * An overridden method that adds the components to the panel.
    */
   protected void initialize()
   {
      // Create the component
      m_rbnDefaultQuoting = WsUIUtilities.createRadioButton(bundle, "AdvancedFileQuotingTab.RadioButton.DefaultQuoting");
      m_rbnDoubleQuoting = WsUIUtilities.createRadioButton(bundle, "AdvancedFileQuotingTab.RadioButton.DoubleQuoting");
      m_rbnNoQuoting = WsUIUtilities.createRadioButton(bundle, "AdvancedFileQuotingTab.RadioButton.NoQuoting");

      // Group the buttons together
      ButtonGroup grp = new ButtonGroup();
      grp.add(m_rbnDefaultQuoting);
      grp.add(m_rbnDoubleQuoting);
      grp.add(m_rbnNoQuoting);

      // Create the listeners
      m_lsnrButtons = new cItemListener();
      m_lsnrModel = new ModelListener();
      
      // Add listeners to the buttons and the model
      m_rbnDefaultQuoting.addItemListener(m_lsnrButtons);
      m_rbnDoubleQuoting.addItemListener(m_lsnrButtons);
      m_rbnNoQuoting.addItemListener(m_lsnrButtons);
     
      m_mdlTable.getModel().addModelListener(m_lsnrModel);

      // Register the components with the super class, and extra listener
      listenForDataChangesTo(m_rbnDefaultQuoting);
      listenForDataChangesTo(m_rbnDoubleQuoting);
      listenForDataChangesTo(m_rbnNoQuoting);

      // Position the components
      setLayout(new GridBagLayout());
      add(m_rbnDefaultQuoting, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(m_rbnDoubleQuoting, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      add(m_rbnNoQuoting, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
      add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPanel#moveDataToView()
    */
   public void moveDataToView() throws MdException, RemoteException {
      // Listening is switched off while the buttons are set from the model, so loading the view
      // does not mark the panel as changed; it is switched back on at the end.
      setListeningForChanges(false);
      
      // No-quote is tested before double-quote, so if both flags are set the panel shows No
      // Quoting.
      if(m_mdlFile.isNoQuoteFilename())
      {
         m_rbnNoQuoting.setSelected(true);
      }
      else if(m_mdlFile.isDoubleQuoteFilename())
      {
         m_rbnDoubleQuoting.setSelected(true);
      }
      else
      {
         m_rbnDefaultQuoting.setSelected(true);
      }
      
      // Access-method enabling is applied only when editable, so a read-only panel keeps the
      // all-disabled state that setEditable(false) gave it.
      if (m_editable)
         {
         // A null server and any server type other than FTP or HTTP both count as the default
         // access method.
         if (m_mdlTable.getFile().getServer() == null)
            setupButtons(DEFAULT);
         else if (m_mdlTable.getFile().getServer() instanceof IFTPServer)
            setupButtons(FTP);
         else if (m_mdlTable.getFile().getServer() instanceof IHTTPServer)
            setupButtons(URL); 
         else
            setupButtons(DEFAULT);
     }
      
      setListeningForChanges(true);
   }
   
   /**
    * Handles the updating of the enabled status of quoting method
    * radiobuttons according to the access method.
    * @param accessMethod name of the selected access method.
    */
   public void setupButtons(String accessMethod) {
      // Any value other than FTP or URL, including DEFAULT, leaves both flags false and enables
      // all three buttons.
      boolean ftp = false;
      boolean url = false;
      if (accessMethod.equals(FTP))
         ftp = true;
      else if (accessMethod.equals(URL))
         url = true;
      // enable/disable all the buttons as appropriate
      m_rbnDefaultQuoting.setEnabled(!url);
      if (!ftp && !url)
         m_rbnNoQuoting.setEnabled(true);
      else
         m_rbnNoQuoting.setEnabled(false);
      m_rbnDoubleQuoting.setEnabled(!url);
      // For URL every button is disabled and Default is forced on; selecting it fires the item
      // listener, which writes default quoting to the file only if the panel is editable.
      if (url)
         m_rbnDefaultQuoting.setSelected(true);
      // FTP allows Default and Double Quoting but not No Quoting, so a No Quoting selection is
      // moved to Default.
      if (ftp)
         if (m_rbnNoQuoting.isSelected())
            m_rbnDefaultQuoting.setSelected(true); 
   } 
   
   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPanel#moveDataToStore()
    */
   public void moveDataToStore() throws MdException, RemoteException {
      // Does nothing, as happens in realtime
      setDataChanged(false);
   }

   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPanel#validateData()
    */
   public boolean validateData() {
      return true;
   } 
 
   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
    */
   public void saveSettingsAndCleanUp()
   {
      // Removes the listener that initialize added to the table's model, so the model no longer
      // updates this panel after cleanup.
      m_mdlTable.getModel().removeModelListener(m_lsnrModel);
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
    */  
   public void setEditable(boolean bEditable) {
      // Records the flag for later moveDataToView and server-change calls; every button is enabled
      // or disabled here without regard to the access method.
      super.setEditable(bEditable);
      m_editable = bEditable;
      m_rbnDefaultQuoting.setEnabled(bEditable);
      m_rbnNoQuoting.setEnabled(bEditable);
      m_rbnDoubleQuoting.setEnabled(bEditable);
   }


   /**
    * A private item listener class for the quoting radio buttons.
    */
   private class cItemListener implements ItemListener
   {
      /**
       * Listens to state changes on the three radio buttons and updates the
       * file's quoting settings.
       * 
       * @param e the event data.
       */
      public void itemStateChanged(ItemEvent e)
      {
         // The buttons share a ButtonGroup, so one click fires a deselect event for the old button
         // and a select event for the new one; only the select event changes the file.
         JRadioButton rbn = (JRadioButton)e.getItemSelectable();

         // Deselect events and changes made while the panel is not editable leave the model
         // untouched.
         boolean bEnabled = rbn.isSelected() && isEditable();

         // Group the changes into a single undoable edit
         m_mdlTable.getModel().startCompoundUndoable();

         // The two flag setters run inside one compound undoable, and finally closes it even if a
         // setter throws, so one undo reverts both flags.
         try
         {
            if(rbn == m_rbnDefaultQuoting && bEnabled)
            {
                  // The setters always leave at most one flag true, which keeps the two flags in
                  // one of three states, one per button.
                  m_mdlFile.setNoQuoteFilename(false);
                  m_mdlFile.setDoubleQuoteFilename(false);
            }
            else if(rbn == m_rbnDoubleQuoting && bEnabled)
            {
                  m_mdlFile.setNoQuoteFilename(false);
                  m_mdlFile.setDoubleQuoteFilename(true);
            }
            else if(rbn == m_rbnNoQuoting && bEnabled)
            {
                  m_mdlFile.setNoQuoteFilename(true);
                  m_mdlFile.setDoubleQuoteFilename(false);
            }
         }
         finally
         {
            m_mdlTable.getModel().endCompoundUndoable();
         }
      }
   }

   /**
    * A model listener to listen for changes to the external file server and
    * update the UI accordingly.
    */
   private class ModelListener implements IModelListener
   {

      /**
       * Invoked when the model changes. Listens for changes to the external
       * file's server and updates the UI with the enabled/disabled status of
       * each radiobuttons in the panel.
       * 
       * @param ev the event data generated by the modelChanged event.
       */
      public void modelChanged(ModelEvent ev)
      {
         String type = ev.getType();
         // Quoting changes from any source, such as undo, are shown on the buttons again; the
         // selection may fire the item listener, which sets the same values.
         if (type.equals("ExternalTable:NoQuoteFilenameChanged")
               || type.equals("ExternalTable:DoubleQuoteFilenameChanged")) {
            if(m_mdlFile.isNoQuoteFilename())
               m_rbnNoQuoting.setSelected(true);
            else if(m_mdlFile.isDoubleQuoteFilename())
               m_rbnDoubleQuoting.setSelected(true);
            else
               m_rbnDefaultQuoting.setSelected(true);
         } else if (type.equals("IFile:ServerChanged")) {
            // A server change re-applies the access-method rules using the same server-type
            // mapping as moveDataToView.
            if (m_editable)
            {
               if (m_mdlTable.getFile().getServer() == null)
                  setupButtons(DEFAULT);
               else if (m_mdlTable.getFile().getServer() instanceof IFTPServer)
                  setupButtons(FTP);
               else if (m_mdlTable.getFile().getServer() instanceof IHTTPServer)
                  setupButtons(URL); 
               else
                  setupButtons(DEFAULT);
            }
         }
      }
   }
}
