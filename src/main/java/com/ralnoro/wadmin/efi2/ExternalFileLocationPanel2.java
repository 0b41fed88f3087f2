/*
 * Edits the file name of an external table's file in an editable combo box and offers Browse and
 * Preview actions, both of which need the file to name a server. A document listener re-runs
 * updateActions on every text change, so Preview is enabled only with a non-blank name and a
 * server, and Browse only when the panel is editable and a server exists. moveDataToView fills the
 * field from the file with change tracking off, and moveDataToStore writes the trimmed text back
 * and clears the changed flag. Preview puts the typed name on the file while its dialog runs, then
 * restores the stored name.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The file name part of an external table's File Location tab: the name of the file the table
 * reads, a Browse button that picks it on the file's server and a Preview button that shows its
 * first lines.
 */
public class ExternalFileLocationPanel2 extends WAPanel
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ExternalFileLocationPanel2.class);

   private IExternalTable m_mdlTable;
   private JLabel m_lblName;
   private WAComboBox m_cmbName;
   private WsAbstractAction m_actBrowse;
   private WsAbstractAction m_actPreview;

   public ExternalFileLocationPanel2(IExternalTable mdlTable)
   {
      // The table model is kept rather than its file, because getFile asks the model each time. An
      // action therefore works on whatever file the table holds when it runs.
      m_mdlTable = mdlTable;
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("external_file_location"); //$NON-NLS-1$
      m_cmbName = new WAComboBox();
      m_cmbName.setEditable(true);
      m_cmbName.setPrototypeDisplayValue("c:\\documents and settings\\YourName\\data.txt"); //$NON-NLS-1$
      m_lblName = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbName, bundle, "ExternalFileLocationPanel.Label.FileName"); //$NON-NLS-1$
      m_actBrowse = new cBrowseAction();
      m_actPreview = new cPreviewAction();
      // Any change to the field's text document re-evaluates which buttons are enabled, so they
      // follow the user's typing.
      m_cmbName.getTextComponent().getDocument().addDocumentListener(new DocumentListener()
      {
         public void insertUpdate(DocumentEvent e)
         {
            updateActions();
         }

         public void removeUpdate(DocumentEvent e)
         {
            updateActions();
         }

         public void changedUpdate(DocumentEvent e)
         {
            updateActions();
         }
      });
      // This is separate from the document listener. It registers the combo box for the panel's
      // data-changed tracking, which moveDataToView suspends while loading.
      listenForDataChangesTo(m_cmbName);

      setLayout(new GridBagLayout());
      add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      add(m_cmbName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      add(new JButton(m_actBrowse), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(new JButton(m_actPreview), new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
   }

   private IFile getFile()
   {
      return m_mdlTable.getFile();
   }

   /** The application server of the file's server, or null when the file names none. */
   private WsAppServer getAppServer()
   {
      // Each call creates a new app server object from the server's ID. A file without a server
      // yields null, and Browse then does nothing.
      return getFile().getServer() == null ? null : WsAppServer.createAppServer(getFile().getServer().getID());
   }

   private void updateActions()
   {
      // Whitespace-only text counts as no name: "  " trims to length 0, so Preview stays disabled
      // even when a server is set.
      boolean bName = m_cmbName.getText() != null && m_cmbName.getText().trim().length() > 0;
      m_actPreview.setEnabled(bName && getFile().getServer() != null);
      // Browse depends on editability rather than on the text, because it replaces the name, while
      // Preview only reads it.
      m_actBrowse.setEnabled(isEditable() && getFile().getServer() != null);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Tracking is off while the stored name is copied in, so loading does not mark the panel as
      // changed.
      setListeningForChanges(false);
      String sName = getFile().getFileName();
      // A null file name is shown as an empty field, which also leaves Preview disabled.
      m_cmbName.setSelectedItem(sName == null ? "" : sName); //$NON-NLS-1$
      // This is called explicitly because the server state may have changed even when the text did
      // not, and the document listener would not notice that.
      updateActions();
      setListeningForChanges(true);
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      // The text is trimmed before it is stored, so leading and trailing spaces never reach the
      // file. Nothing here rejects a blank name; validateData does that.
      getFile().setFileName(m_cmbName.getText().trim());
      setDataChanged(false);
   }

   /** A file name must be given. */
   public boolean validateData()
   {
      // Whitespace-only text fails as well. The error is shown and focus moves to the field so the
      // user can correct it.
      if (m_cmbName.getText() == null || m_cmbName.getText().trim().length() == 0)
      {
         MessageUtil.displayMessage(bundle.getString("ExternalFileLocationPanel.Error.BlankFileName.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
         m_cmbName.requestFocus();
         return false;
      }
      return true;
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // Disabling the combo box blocks typing, and updateActions then disables Browse too.
      m_cmbName.setEnabled(bEditable);
      updateActions();
   }

   public void saveSettingsAndCleanUp()
   {
      super.saveSettingsAndCleanUp();
   }

   /** Picks the file on the file's server. */
   private class cBrowseAction extends WsAbstractAction
   {
      cBrowseAction()
      {
         super(bundle, "ExternalFileLocationPanel.Action.Browse", false, false); //$NON-NLS-1$
      }

      public void actionPerformed(ActionEvent e)
      {
         // Browse returns at once when the file names no server; updateActions normally keeps the
         // button disabled in that case.
         WsAppServer appServer = getAppServer();
         if (appServer == null)
            return;
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         try
         {
            // A LinkedHashMap keeps insertion order, so promptForFilename receives the text,
            // delimited, data and all-files filters in that order.
            LinkedHashMap mapFileTypes = new LinkedHashMap();
            mapFileTypes.put(bundle.getString("ExternalFileLocationPanel.TextFileTypes.txt"), "TXT"); //$NON-NLS-1$ //$NON-NLS-2$
            mapFileTypes.put(bundle.getString("ExternalFileLocationPanel.DelimitedFileTypes.txt"), "CSV"); //$NON-NLS-1$ //$NON-NLS-2$
            mapFileTypes.put(bundle.getString("ExternalFileLocationPanel.DataFileTypes.txt"), "DAT"); //$NON-NLS-1$ //$NON-NLS-2$
            mapFileTypes.put(bundle.getString("ExternalFileLocationPanel.AllFileTypes.txt"), "*"); //$NON-NLS-1$ //$NON-NLS-2$
            // The current text is passed as the starting value, and a null result leaves the field
            // unchanged.
            String sFile = appServer.promptForFilename(bundle.getString("ExternalFileLocationPanel.RemoteFileSelector.Title.txt"), m_cmbName.getText(), mapFileTypes); //$NON-NLS-1$
            if (sFile != null)
               m_cmbName.setSelectedItem(sFile);
            appServer.close();
         }
         catch (RuntimeException ex)
         {
            // Only runtime failures of the remote prompt are caught and shown; the finally block
            // restores the cursor either way.
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
         finally
         {
            setCursor(Cursor.getDefaultCursor());
         }
      }
   }

   /** Shows the file's first lines as they stand in the name field. */
   private class cPreviewAction extends WsAbstractAction
   {
      cPreviewAction()
      {
         super(bundle, "ExternalFileLocationPanel.Action.Preview", false, false); //$NON-NLS-1$
      }

      public void actionPerformed(ActionEvent e)
      {
         // RawDataPanel2 receives only the table model, not the name. So the typed name is set on
         // the file for the preview, and the old name is restored in finally, leaving the store as
         // it was whether the preview succeeds or fails.
         String sOldName = getFile().getFileName();
         try
         {
            getFile().setFileName(m_cmbName.getText().trim());
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(),
               bundle.formatString("ExternalFileLocationPanel.Preview.Title.fmt.txt", m_cmbName.getText().trim()), true); //$NON-NLS-1$
            RawDataPanel2 pnl = new RawDataPanel2(m_mdlTable);
            dialog.setMainPanel(pnl);
            // The panel is filled before the dialog is made read-only and shown.
            pnl.moveDataToView();
            dialog.setEditable(false);
            dialog.setOKButtonVisible(true);
            dialog.setCancelButtonVisible(false);
            dialog.setApplyButtonVisible(false);
            dialog.setHelpButtonVisible(false);
            dialog.setResizable(true);
            dialog.show();
         }
         catch (MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
         finally
         {
            // This also runs after an MdException or RemoteException, so the file never keeps the
            // previewed text.
            getFile().setFileName(sOldName);
         }
      }
   }
}
