/*
 * Shows and saves two application defaults: the default server and whether the log is cleared
 * before each submit. moveDataToView fills the combo box with the ServerContext objects of the
 * workspace's default repository and selects the one whose FQID matches the current default. It
 * also sets the check box from the defaults file. moveDataToStore writes the selected server's
 * FQID and the check box state back to that same file. The combo box holds CMetadata objects, so a
 * custom renderer turns each one into its name for display.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * The application server tab of the options dialog: the server that code is submitted to by
 * default (one of the repository's server contexts), and whether the log and output are cleared
 * before each submit.
 */
public class ServerOptionsPropertyTab extends WAPropertyTab
{
   /**
    * One resource bundle is shared by all instances and supplies the tab title and the label
    * texts.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(ServerOptionsPropertyTab.class);

   /**
    * moveDataToStore writes the selected server's FQID under this key in the application defaults
    * file.
    */
   private static final String DEFAULT_SERVER_KEY = "AppServer.Default"; //$NON-NLS-1$
   /**
    * Read with a default of true, so the log is cleared when the property has never been set.
    */
   private static final String CLEAR_LOG_KEY = "Workspace.ClearLogBeforeSubmit"; //$NON-NLS-1$

   /**
    * Its items are CMetadata server objects, not strings, which is why the renderer below is
    * needed.
    */
   protected JComboBox m_cmbServers = new JComboBox();
   protected JCheckBox m_cbClearLog;

   public ServerOptionsPropertyTab()
   {
      setName(bundle.getString("AppServerOptionsTab.Title.txt")); //$NON-NLS-1$
      m_cbClearLog = new JCheckBox(bundle.getString("ServerOptionsPropertyTab.ClearLog.txt")); //$NON-NLS-1$
      m_cmbServers.setRenderer(new DefaultListCellRenderer()
      {
         // Shows a CMetadata by its name. Any other value, including the null passed when nothing
         // is selected, shows as empty text. A failed name lookup is logged as a warning and shows
         // empty text, so painting the list does not throw.
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean bSelected, boolean bFocus)
         {
            String sName = ""; //$NON-NLS-1$
            try
            {
               if (value instanceof CMetadata)
                  sName = ((CMetadata) value).getName();
            }
            catch (MdException | RemoteException e)
            {
               Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
            }
            // The name string is passed instead of the value, so the default renderer shows the
            // name rather than the object's toString.
            return super.getListCellRendererComponent(list, sName, index, bSelected, bFocus);
         }
      });

      setLayout(new GridBagLayout());
      Insets insets = new Insets(4, 4, 4, 4);
      add(new JLabel(bundle.getString("ServerOptionsPropertyTab.DefaultServer.txt")), //$NON-NLS-1$
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      // A weightx of 1 with HORIZONTAL fill lets the combo box take all spare width in column 1.
      add(m_cmbServers, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      // The check box spans both columns, and its weighty of 1 takes the spare height, so
      // NORTHWEST keeps it at the top left.
      add(m_cbClearLog, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));

      // Both controls are registered with the base tab so that changes to them are reported as
      // data changes.
      listenForDataChangesTo(m_cmbServers);
      listenForDataChangesTo(m_cbClearLog);
   }

   public String getTitle()
   {
      return getName();
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Clearing first keeps repeated calls from adding each server twice.
      m_cmbServers.removeAllItems();
      String sDefaultID = WsAppServer.getDefaultAppServerFQID();
      CMetadata repository = Workspace.getWorkspace().getDefaultRepository();
      // With no default repository the combo box stays empty, and moveDataToStore then leaves the
      // default server key unchanged.
      if (repository != null)
      {
         List lServers = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(repository.getFQID(),
               "ServerContext", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
         for (int i = 0; i < lServers.size(); i++)
         {
            CMetadata server = (CMetadata) lServers.get(i);
            m_cmbServers.addItem(server);
            // When no FQID matches, the first server added stays selected, because
            // DefaultComboBoxModel selects the first element added to an empty model. Saving would
            // then store that first server as the default.
            if (server.getFQID().equals(sDefaultID))
               m_cmbServers.setSelectedItem(server);
         }
      }
      m_cbClearLog.setSelected(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(CLEAR_LOG_KEY, true));
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      CMetadata server = (CMetadata) m_cmbServers.getSelectedItem();
      // The selection is null only when the combo box is empty; in that case only the clear-log
      // flag is written.
      if (server != null)
         defaults.setPropertyString(DEFAULT_SERVER_KEY, server.getFQID());
      defaults.setPropertyBoolean(CLEAR_LOG_KEY, m_cbClearLog.isSelected());
   }
}
