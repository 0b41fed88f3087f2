/*
 * Lets the user choose how an external file is reached: one of five mutually exclusive radio
 * buttons (default file system, named pipe, FTP, URL, Hadoop), where FTP, URL and Hadoop each
 * carry a server combo box filled from the EFIDataModel. populateStore loads the server lists into
 * the combos. moveDataToView selects the button and server that match the model. validateData
 * requires a server for the chosen remote method, and moveDataToStore writes the choice back. An
 * inner item listener enables a server label and combo only while its button is selected and the
 * tab is editable, and puts the chosen method's name into accessMethodValue.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AccessMethodTab extends WAPropertyTab
{
   private static final WAdminResource bundle =
         WAdminResource.getBundle(AccessMethodTab.class);

   /**
    * Texts the item listener writes into accessMethodValue; AdvancedFileQuotingTab.setupButtons
    * compares against the same literal strings for DEFAULT, FTP and URL.
    */
   private static final String DEFAULT                 = "DEFAULT";
   private static final String FTP                     = "FTP";
   private static final String URL                     = "URL";
   private static final String HADOOP                  = "HADOOP";

   private JRadioButton m_rbnDefaultFileSystem;
   private JRadioButton m_rbnNamedPipe;
   private JRadioButton m_rbnFTP;
   private JRadioButton m_rbnURL;
   private JRadioButton m_rbnHadoop;
   private JLabel       m_lblFTPServer;
   private WAComboBox   m_cmbFTPServer;
   private JLabel       m_lblHTTPServer;
   private WAComboBox   m_cmbHTTPServer;
   private JLabel       m_lblHadoopServer;
   private WAComboBox   m_cmbHadoopServer;

   /**
    * Server lists last fetched by populateStore; each combo holds the elements of its list in the
    * same order.
    */
   private List            m_ftpList;
   private List            m_httpList;
   private List            m_hadoopList;
   private EFIDataModel    m_mdlTable;

   /**
    * Plain-text name of the access method last reported by the item listener, starting as DEFAULT;
    * it is not added to this tab's layout, and being protected it is reachable from subclasses and
    * same-package code.
    */
   protected JLabel accessMethodValue;

   public AccessMethodTab(EFIDataModel mdlTable, boolean bWizard)
   {
      m_mdlTable = mdlTable;

      setHelpProduct("wdb");
      setHelpTopic("adv_file_loc_access");

      initialize(bWizard);
   }

   /**
    * Same as the two-argument constructor with bWizard true.
    */
   public AccessMethodTab(EFIDataModel mdlTable)
   {
      m_mdlTable = mdlTable;

      setHelpProduct("wdb");
      setHelpTopic("adv_file_loc_access");

      initialize(true);
   }

   /**
    * No-argument form forwards to initialize(true).
    */
   protected void initialize()
   {
      initialize(true);
   }

   /**
    * Builds the controls, wires the listeners and lays everything out in a three-column grid:
    * button, server label, server combo.
    */
   protected void initialize(boolean bWizard)
   {
      m_rbnDefaultFileSystem = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.DefaultFileSystem", 5);
      m_rbnNamedPipe         = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.NamedPipe",
                                                                       5);
      m_rbnFTP               = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.FTP",               5);
      m_rbnURL               = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.URL",               5);
      m_rbnHadoop            = WsUIUtilities.createRadioButton(bundle, "AccessMethodTab.RadioButton.Hadoop",            5);

      // The group keeps at most one of the five buttons selected, so choosing one deselects the
      // previous one and fires an item event for each.
      ButtonGroup grp = new ButtonGroup();
      grp.add(m_rbnDefaultFileSystem);
      grp.add(m_rbnNamedPipe);
      grp.add(m_rbnFTP);
      grp.add(m_rbnURL);
      grp.add(m_rbnHadoop);

      // One listener instance serves four buttons and tells them apart by identity in
      // itemStateChanged.
      ItemListener lsnr = new cItemListener();
      m_rbnDefaultFileSystem.addItemListener(lsnr);
      m_rbnFTP.addItemListener(lsnr);
      m_rbnURL.addItemListener(lsnr);
      m_rbnHadoop.addItemListener(lsnr);

      accessMethodValue = new JLabel(DEFAULT);

      // Each server combo and its label start disabled until the listener enables them; the
      // 21-character prototype fixes the combo's preferred width whatever the server names'
      // lengths.
      m_cmbFTPServer = new WAComboBox(true);
      m_cmbFTPServer.setPrototypeDisplayValue("012345678901234567890");
      m_cmbFTPServer.setEnabled(false);

      m_lblFTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbFTPServer,
                                                                       bundle,
                                                                       "AccessMethodTab.Label.FTPServer");
      m_lblFTPServer.setEnabled(false);

      m_cmbHTTPServer = new WAComboBox(true);
      m_cmbHTTPServer.setPrototypeDisplayValue("012345678901234567890");
      m_cmbHTTPServer.setEnabled(false);

      m_lblHTTPServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHTTPServer,
                                                                        bundle,
                                                                        "AccessMethodTab.Label.HTTPServer");
      m_lblHTTPServer.setEnabled(false);

      m_cmbHadoopServer = new WAComboBox(true);
      m_cmbHadoopServer.setPrototypeDisplayValue("012345678901234567890");
      m_cmbHadoopServer.setEnabled(false);

      m_lblHadoopServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHadoopServer,
                                                                          bundle,
                                                                          "AccessMethodTab.Label.HadoopServer");
      m_lblHadoopServer.setEnabled(false);

      // Registering every button and combo with the base tab's change tracking lets user edits
      // mark the tab as changed; moveDataToView switches this tracking off while it loads values.
      listenForDataChangesTo(m_rbnDefaultFileSystem);
      listenForDataChangesTo(m_rbnNamedPipe);
      listenForDataChangesTo(m_rbnFTP);
      listenForDataChangesTo(m_rbnURL);
      listenForDataChangesTo(m_rbnHadoop);
      listenForDataChangesTo(m_cmbFTPServer);
      listenForDataChangesTo(m_cmbHTTPServer);
      listenForDataChangesTo(m_cmbHadoopServer);

      setLayout(new GridBagLayout());

      // The default row spans all three columns; each remote-method row below puts its button,
      // label and combo in columns 0, 1 and 2 with a 5-pixel top gap.
      add(m_rbnDefaultFileSystem,
          new GridBagConstraints(0,
                                 0,
                                 3,
                                 1,
                                 1.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(0, 0, 0, 0),
                                 0,
                                 0));

      add(m_rbnFTP,
          new GridBagConstraints(0,
                                 1,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 0, 0, 0),
                                 0,
                                 0));

      add(m_lblFTPServer,
          new GridBagConstraints(1,
                                 1,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 10, 0, 0),
                                 0,
                                 0));

      add(m_cmbFTPServer,
          new GridBagConstraints(2,
                                 1,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 5, 0, 0),
                                 0,
                                 0));

      add(m_rbnURL,
          new GridBagConstraints(0,
                                 2,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 0, 0, 0),
                                 0,
                                 0));

      add(m_lblHTTPServer,
          new GridBagConstraints(1,
                                 2,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 10, 0, 0),
                                 0,
                                 0));

      add(m_cmbHTTPServer,
          new GridBagConstraints(2,
                                 2,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 5, 0, 0),
                                 0,
                                 0));

      add(m_rbnHadoop,
          new GridBagConstraints(0,
                                 3,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 0, 0, 0),
                                 0,
                                 0));

      add(m_lblHadoopServer,
          new GridBagConstraints(1,
                                 3,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 10, 0, 0),
                                 0,
                                 0));

      add(m_cmbHadoopServer,
          new GridBagConstraints(2,
                                 3,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 5, 0, 0),
                                 0,
                                 0));

      // Empty filler with vertical weight 1 and BOTH fill absorbs spare height, keeping the rows
      // packed at the top.
      add(new JPanel(),
          new GridBagConstraints(0,
                                 4,
                                 3,
                                 1,
                                 1.0,
                                 1.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.BOTH,
                                 new Insets(0, 0, 0, 0),
                                 0,
                                 0));
   }

   /**
    * Reloads the three server combos from the model, each with the same steps, then lets the model
    * fill its own store. Clearing first keeps repeated calls from duplicating entries; an empty
    * list leaves the combo at index -1, which validateData rejects if that method is chosen.
    */
   public void populateStore() throws MdException, RemoteException
   {
      m_ftpList = m_mdlTable.getFtpServers();
      m_cmbFTPServer.removeAllItems();

      for (int i = 0; i < m_ftpList.size(); i++)
      {
         m_cmbFTPServer.addItem(m_ftpList.get(i));
      }

      // Preselecting the first server gives a newly chosen remote method a valid server with no
      // user action; a list of 3 servers leaves index 0 selected.
      if (m_ftpList.size() > 0)
      {
         m_cmbFTPServer.setSelectedIndex(0);
      }

      m_httpList = m_mdlTable.getHttpServers();
      m_cmbHTTPServer.removeAllItems();

      for (int i = 0; i < m_httpList.size(); i++)
      {
         m_cmbHTTPServer.addItem(m_httpList.get(i));
      }

      if (m_httpList.size() > 0)
      {
         m_cmbHTTPServer.setSelectedIndex(0);
      }

      m_hadoopList = m_mdlTable.getHadoopServers();
      m_cmbHadoopServer.removeAllItems();

      for (int i = 0; i < m_hadoopList.size(); i++)
      {
         m_cmbHadoopServer.addItem(m_hadoopList.get(i));
      }

      if (m_hadoopList.size() > 0)
      {
         m_cmbHadoopServer.setSelectedIndex(0);
      }

      // Runs last, so an MdException or RemoteException from any list fetch above skips this call.
      m_mdlTable.populateStore();
   }

   /**
    * Mirrors the model into the buttons, testing pipe, FTP, HTTP, then Hadoop; the first true test
    * wins and the default file system is the fallback. The stored server is selected among the
    * items populateStore loaded into the combo.
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Turning off change tracking keeps this load from marking the tab as edited; cItemListener
      // does not check this flag, so the server controls still enable or disable as buttons are
      // selected.
      setListeningForChanges(false);

      if (m_mdlTable.isPipeAccessMethod())
      {
         m_rbnNamedPipe.setSelected(true);
      }
      else if (m_mdlTable.isFtpAccessMethod())
      {
         m_rbnFTP.setSelected(true);
         m_cmbFTPServer.setSelectedItem(m_mdlTable.getFtpServer());
      }
      else if (m_mdlTable.isHttpAccessMethod())
      {
         m_rbnURL.setSelected(true);
         m_cmbHTTPServer.setSelectedItem(m_mdlTable.getHttpServer());
      }
      else if (m_mdlTable.isHadoopAccessMethod())
      {
         m_rbnHadoop.setSelected(true);
         m_cmbHadoopServer.setSelectedItem(m_mdlTable.getHadoopServer());
      }
      else
      {
         m_rbnDefaultFileSystem.setSelected(true);
      }

      setListeningForChanges(true);
   }

   /**
    * Writes the selected method back through its matching model setter and, for a remote method,
    * also writes the combo's selected item cast to DeployedComponent; with no button selected
    * nothing is written. An empty combo would pass null, the case for which validateData returns
    * false.
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
      if (m_rbnDefaultFileSystem.isSelected())
      {
         m_mdlTable.setDefaultAccessMethod(true);
      }
      else if (m_rbnNamedPipe.isSelected())
      {
         m_mdlTable.setPipeAccessMethod(true);
      }
      else if (m_rbnFTP.isSelected())
      {
         m_mdlTable.setFtpAccessMethod(true);
         m_mdlTable.setFtpServer((DeployedComponent) m_cmbFTPServer.getSelectedItem());
      }
      else if (m_rbnURL.isSelected())
      {
         m_mdlTable.setHttpAccessMethod(true);
         m_mdlTable.setHttpServer((DeployedComponent) m_cmbHTTPServer.getSelectedItem());
      }
      else if (m_rbnHadoop.isSelected())
      {
         m_mdlTable.setHadoopAccessMethod(true);
         m_mdlTable.setHadoopServer((DeployedComponent) m_cmbHadoopServer.getSelectedItem());
      }

      // Clears the changed flag once the model holds what the view shows.
      setDataChanged(false);
   }

   /**
    * Checks FTP, URL and Hadoop in that order and stops at the first selected method whose combo
    * has index -1, showing an error and focusing that combo. URL selected with an empty HTTP list
    * fails here, while the default or named-pipe choice always passes.
    */
   public boolean validateData()
   {
      if (m_rbnFTP.isSelected() && m_cmbFTPServer.getSelectedIndex() == -1)
      {
         MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.FTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);

         m_cmbFTPServer.requestFocus();

         return false;
      }

      if (m_rbnURL.isSelected() && m_cmbHTTPServer.getSelectedIndex() == -1)
      {
         MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.HTTPServerRequired.txt"), JOptionPane.ERROR_MESSAGE);

         m_cmbHTTPServer.requestFocus();

         return false;
      }

      if (m_rbnHadoop.isSelected() && m_cmbHadoopServer.getSelectedIndex() == -1)
      {
         MessageUtil.displayMessage(bundle.getString("AccessMethodTab.Error.HadoopServerRequired.txt"), JOptionPane.ERROR_MESSAGE);

         m_cmbHadoopServer.requestFocus();

         return false;
      }

      return true;
   }

   /**
    * Enables the buttons per bEditable; the named-pipe call comes last and overrides the earlier
    * one, so that button stays disabled either way. Server combos are not touched here; they
    * change only through the item listener, which reads isEditable at event time.
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);

      m_rbnDefaultFileSystem.setEnabled(bEditable);
      m_rbnNamedPipe.setEnabled(bEditable);
      m_rbnFTP.setEnabled(bEditable);
      m_rbnURL.setEnabled(bEditable);
      m_rbnHadoop.setEnabled(bEditable);
      m_rbnNamedPipe.setEnabled(false);
   }

   /**
    * Called for both the deselected and the newly selected button. ButtonGroup deselects the old
    * button before selecting the new one, so the old server controls end disabled, the new ones
    * end enabled when the tab is editable, and accessMethodValue ends with the new button's name.
    */
   private class cItemListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent e)
      {
         JRadioButton rbn = ((JRadioButton) e.getItemSelectable());
         // A button's server controls are enabled only while it is selected and the tab is
         // editable, so this listener never enables a combo on a read-only tab.
         boolean      bEnabled = rbn.isSelected() && AccessMethodTab.this.isEditable();

         if (rbn == m_rbnFTP)
         {
            m_lblFTPServer.setEnabled(bEnabled);
            m_cmbFTPServer.setEnabled(bEnabled);
            accessMethodValue.setText(FTP);
         }
         else if (rbn == m_rbnURL)
         {
            m_lblHTTPServer.setEnabled(bEnabled);
            m_cmbHTTPServer.setEnabled(bEnabled);
            accessMethodValue.setText(URL);
         }
         else if (rbn == m_rbnHadoop)
         {
            m_lblHadoopServer.setEnabled(bEnabled);
            m_cmbHadoopServer.setEnabled(bEnabled);
            accessMethodValue.setText(HADOOP);
         }
         else
         {
            // Reached for the default-file-system button, on selection or deselection; a following
            // event for the newly selected button overwrites this text.
            accessMethodValue.setText(DEFAULT);
         }
      }
   }
}
