// Stand-in for the host framework: a message dialog with a check box to not show the message again; the choice is kept under a key in the application defaults.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

public class WsCheckToIgnoreDialog extends WAStandardDialog
{
   protected final String m_sMessageText;
   protected final String m_sKey;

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
      return new cMainPanel(this);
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
      if (m_pnlMain instanceof cMainPanel && ((cMainPanel) m_pnlMain).m_ckbDisable.isSelected())
         file.setPropertyBoolean(m_sKey, true);
      return true;
   }

   /** The message above the check box. */
   protected class cMainPanel extends WAPanel
   {
      protected JTextArea m_fullText;
      protected JCheckBox m_ckbDisable;

      public cMainPanel(WsCheckToIgnoreDialog dlg)
      {
         initialize();
         layoutWidgets();
      }

      protected void initialize()
      {
         m_fullText = new JTextArea(m_sMessageText);
         m_fullText.setEditable(false);
         m_fullText.setOpaque(false);
         m_fullText.setLineWrap(true);
         m_fullText.setWrapStyleWord(true);
         m_ckbDisable = new JCheckBox(WAdminResource.getBundle(WsCheckToIgnoreDialog.class).getString("WsCheckToIgnoreDialog.DoNotShowAgain.txt")); //$NON-NLS-1$
      }

      protected void layoutWidgets()
      {
         setLayout(new BorderLayout(0, 5));
         add(m_fullText, BorderLayout.CENTER);
         add(m_ckbDisable, BorderLayout.SOUTH);
      }
   }
}
