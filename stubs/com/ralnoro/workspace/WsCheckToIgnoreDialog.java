// Stand-in for the host framework: a message dialog with a check box to not show the message again; the choice is kept under a key.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

public class WsCheckToIgnoreDialog extends WAStandardDialog
{
   protected final String m_sMessageText;
   protected final String m_sKey;
   protected JCheckBox m_ckbIgnore = new JCheckBox("Do not show this message again");

   public WsCheckToIgnoreDialog(Frame owner, String sTitle, String sMessageText, String sKey)
   {
      super(owner, sTitle, true);
      m_sMessageText = sMessageText;
      m_sKey = sKey;
   }

   protected void initialize()
   {
      setMainPanel(createMainPanel());
   }

   protected WAPanel createMainPanel()
   {
      WAPanel pnl = new WAPanel();
      pnl.setLayout(new BorderLayout());
      JTextArea txt = new JTextArea(m_sMessageText);
      txt.setEditable(false);
      txt.setOpaque(false);
      pnl.add(txt, BorderLayout.CENTER);
      pnl.add(m_ckbIgnore, BorderLayout.SOUTH);
      return pnl;
   }

   /** Shows the dialog unless the user chose to ignore it; true when it was shown. */
   public boolean doShow(boolean bModal)
   {
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      if (file.getPropertyBoolean(m_sKey, false))
         return false;
      initialize();
      setModal(bModal);
      show();
      if (m_ckbIgnore.isSelected())
         file.setPropertyBoolean(m_sKey, true);
      return true;
   }
}
