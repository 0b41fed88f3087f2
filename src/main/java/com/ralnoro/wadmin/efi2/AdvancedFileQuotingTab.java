/*
 * Lets the user choose how the external file's values are quoted: three mutually exclusive radio
 * buttons (default, double, none) mapped onto the model's double-quotes and no-quotes flags.
 * moveDataToView selects the button from the model. Once setEditable(true) has run, it also calls
 * setupButtons with the model's access method to restrict the choices. moveDataToStore writes the
 * two flags back.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AdvancedFileQuotingTab extends WAPropertyTab
{
   private static final WAdminResource bundle =
         WAdminResource.getBundle(AdvancedFileQuotingTab.class);

   /**
    * Names accepted by setupButtons; any other string, such as HADOOP, is handled like DEFAULT.
    */
   private static final String DEFAULT              = "DEFAULT";
   private static final String FTP                  = "FTP";
   private static final String URL                  = "URL";

   private JRadioButton m_rbnDefaultQuoting;
   private JRadioButton m_rbnDoubleQuoting;
   private JRadioButton m_rbnNoQuoting;

   private EFIDataModel m_mdlTable;
   /**
    * Last value passed to setEditable; false until then, which keeps moveDataToView from applying
    * access-method restrictions.
    */
   private boolean      m_editable;

   public AdvancedFileQuotingTab(EFIDataModel mdlTable)
   {
      m_mdlTable = mdlTable;

      setHelpProduct("wdb");
      setHelpTopic("advanced_quoting_tab");

      initialize();
   }

   /**
    * Stacks the three buttons in column 0, with a filler row below that takes the spare height.
    */
   protected void initialize()
   {
      m_rbnDefaultQuoting = WsUIUtilities.createRadioButton(bundle,
                                                               "AdvancedFileQuotingTab.RadioButton.DefaultQuoting");
      m_rbnDoubleQuoting  =  WsUIUtilities.createRadioButton(bundle,
                                                               "AdvancedFileQuotingTab.RadioButton.DoubleQuoting");
      m_rbnNoQuoting      = WsUIUtilities.createRadioButton(bundle,
                                                               "AdvancedFileQuotingTab.RadioButton.NoQuoting");

      ButtonGroup grp = new ButtonGroup();
      grp.add(m_rbnDefaultQuoting);
      grp.add(m_rbnDoubleQuoting);
      grp.add(m_rbnNoQuoting);

      listenForDataChangesTo(m_rbnDefaultQuoting);
      listenForDataChangesTo(m_rbnDoubleQuoting);
      listenForDataChangesTo(m_rbnNoQuoting);

      setLayout(new GridBagLayout());

      add(m_rbnDefaultQuoting,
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

      add(m_rbnDoubleQuoting,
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

      add(m_rbnNoQuoting,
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

      add(new JPanel(),
          new GridBagConstraints(0,
                                 3,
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
    * This tab has no lists to load, so only the model's store is filled.
    */
   public void populateStore() throws MdException, RemoteException
   {
      m_mdlTable.populateStore();
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      setListeningForChanges(false);

      // No-quotes is tested before double-quotes, so a model with both flags set shows No quoting.
      if (m_mdlTable.isNoQuotesEnabled())
      {
         m_rbnNoQuoting.setSelected(true);
      }
      else if (m_mdlTable.isDoubleQuotesEnabled())
      {
         m_rbnDoubleQuoting.setSelected(true);
      }
      else
      {
         m_rbnDefaultQuoting.setSelected(true);
      }

      // Restrictions apply only to an editable tab; HTTP is tested before FTP, and every other
      // method (Hadoop, pipe, default) maps to DEFAULT. This runs while change listening is off,
      // so a selection forced by setupButtons does not mark the tab as changed.
      if (m_editable)
      {
         if (m_mdlTable.isHttpAccessMethod())
         {
            setupButtons(URL);
         }
         else if (m_mdlTable.isFtpAccessMethod())
         {
            setupButtons(FTP);
         }
         else
         {
            setupButtons(DEFAULT);
         }
      }

      setListeningForChanges(true);
   }

   /**
    * URL disables all three buttons and forces Default; FTP disables only No quoting and moves a
    * No quoting selection to Default; anything else enables all three and keeps the selection. For
    * example, FTP with No quoting selected ends with Default selected and with Default and Double
    * enabled. It does not check m_editable itself.
    */
   public void setupButtons(String accessMethod)
   {
      boolean ftp = false;
      boolean url = false;

      if (accessMethod.equals(FTP))
      {
         ftp = true;
      }
      else if (accessMethod.equals(URL))
      {
         url = true;
      }

      m_rbnDefaultQuoting.setEnabled(!url);

      if (ftp || url)
      {
         m_rbnNoQuoting.setEnabled(false);
      }
      else
      {
         m_rbnNoQuoting.setEnabled(true);
      }

      m_rbnDoubleQuoting.setEnabled(!url);

      if (url)
      {
         m_rbnDefaultQuoting.setSelected(true);
      }

      if (ftp && m_rbnNoQuoting.isSelected())
      {
         m_rbnDefaultQuoting.setSelected(true);
      }
   }

   /**
    * Both flags are set on every path so they never both end true; Default clears both.
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
      if (m_rbnDoubleQuoting.isSelected())
      {
         m_mdlTable.setDoubleQuotesEnabled(true);
         m_mdlTable.setNoQuotesEnabled(false);
      }
      else if (m_rbnNoQuoting.isSelected())
      {
         m_mdlTable.setNoQuotesEnabled(true);
         m_mdlTable.setDoubleQuotesEnabled(false);
      }
      else
      {
         m_mdlTable.setDoubleQuotesEnabled(false);
         m_mdlTable.setNoQuotesEnabled(false);
      }

      setDataChanged(false);
   }

   public boolean validateData()
   {
      return true;
   }

   /**
    * Enables all three buttons whatever the access method; the setupButtons restrictions come back
    * only on the next moveDataToView or a direct setupButtons call.
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);

      m_editable = bEditable;
      m_rbnDefaultQuoting.setEnabled(bEditable);
      m_rbnNoQuoting.setEnabled(bEditable);
      m_rbnDoubleQuoting.setEnabled(bEditable);
   }
}
