// Stand-in for the host framework: a desktop frame with a main panel and OK, Cancel, Apply, Close and Help buttons.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class WAStandardInternalFrame extends WAInternalFrame implements ActionListener
{
   public static final int OK = 1;
   public static final int CANCEL = 2;

   protected WAPanel m_pnlMain;
   protected JPanel m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
   protected JButton m_btnOk = new JButton("OK");
   protected JButton m_btnCancel = new JButton("Cancel");
   protected JButton m_btnApply = new JButton("Apply");
   protected JButton m_btnClose = new JButton("Close");
   protected JButton m_btnHelp = new JButton("Help");
   protected boolean m_bEditable = true;
   protected boolean m_bInitialized;
   protected int m_eReturnValue = CANCEL;
   protected InputMap m_mapInput;
   protected KeyListener m_KeyHandler = new KeyAdapter()
   {
   };
   /** Enables Apply when the main panel's data change. */
   protected PropertyChangeListener m_lsnrPanelDataChanged = e -> m_btnApply.setEnabled(Boolean.TRUE.equals(e.getNewValue()));

   private boolean m_bOKVisible = true;
   private boolean m_bCancelVisible = true;
   private boolean m_bApplyVisible = true;
   private boolean m_bCloseVisible;
   private boolean m_bHelpVisible = true;
   private boolean m_bLoaded;
   /** Closes the frame as its close box does; the Close items of the menus run it while the frame is selected. */
   private final WsAbstractAction m_actClose = new WsAbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         doDefaultCloseAction();
      }
   };

   public WAStandardInternalFrame()
   {
      this("");
   }

   public WAStandardInternalFrame(String sTitle)
   {
      super(sTitle);
      getContentPane().setLayout(new BorderLayout());
      JButton[] aButtons = {m_btnOk, m_btnCancel, m_btnApply, m_btnHelp};
      for (int i = 0; i < aButtons.length; i++)
         aButtons[i].addActionListener(this);
      // Close cancels and closes, also in frames that handle only their other buttons.
      m_btnClose.addActionListener(e -> {
         if (onCancel())
            dispose();
      });
      m_actClose.setMenuSupportId("close"); //$NON-NLS-1$
      // Every close but the buttons' (the close box, File > Close, Window > Close All, File > Exit) asks first.
      addVetoableChangeListener(e -> {
         if (IS_CLOSED_PROPERTY.equals(e.getPropertyName()) && Boolean.TRUE.equals(e.getNewValue()) && !askToSaveChanges())
            throw new PropertyVetoException(IS_CLOSED_PROPERTY, e);
      });
      addInternalFrameListener(new InternalFrameAdapter()
      {
         public void internalFrameActivated(InternalFrameEvent e)
         {
            setActive(true);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", m_lsnrFocus); //$NON-NLS-1$
         }

         public void internalFrameDeactivated(InternalFrameEvent e)
         {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", m_lsnrFocus); //$NON-NLS-1$
            setActive(false);
         }
      });
   }

   /** While the frame is selected, the focus coming back into it from elsewhere (a tree) takes the shared menu items back. */
   private final PropertyChangeListener m_lsnrFocus = e ->
   {
      if (isInside(e.getNewValue()) && !isInside(e.getOldValue()))
         setActive(true);
   };

   private boolean isInside(Object o)
   {
      return o instanceof Component && SwingUtilities.isDescendingFrom((Component) o, this);
   }

   /** The selected frame switches its main panel's actions and its close action on; a deselected one switches them off. */
   private void setActive(boolean bActive)
   {
      m_actClose.setActive(bActive);
      if (getMainPanel() != null)
         getMainPanel().updateWorkspaceUIComponents(bActive);
   }

   /** Puts the frame on the workspace's desktop, unless it is on one already. */
   void addToDesktop()
   {
      if (getParent() == null && Workspace.getWorkspace() != null && Workspace.getWorkspace().getCustomDesktop() != null)
         Workspace.getWorkspace().getCustomDesktop().add(this);
   }

   /** Lays out the frame once, before it is first shown. */
   protected void initialize()
   {
      updateButtonsPanel();
      getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
      m_bInitialized = true;
   }

   protected void updateButtonsPanel()
   {
      m_pnlButtons.removeAll();
      if (isOKButtonVisible())
         m_pnlButtons.add(m_btnOk);
      if (isCancelButtonVisible())
         m_pnlButtons.add(m_btnCancel);
      if (isApplyButtonVisible())
         m_pnlButtons.add(m_btnApply);
      if (isCloseButtonVisible())
         m_pnlButtons.add(m_btnClose);
      if (isHelpButtonVisible())
         m_pnlButtons.add(m_btnHelp);
      m_btnApply.setEnabled(false);
      m_pnlButtons.revalidate();
   }

   /** The first show lays out the frame, puts it on the desktop and loads its main panel. */
   public void show()
   {
      if (!m_bInitialized)
         initialize();
      addToDesktop();
      if (getWidth() == 0 || getHeight() == 0)
      {
         pack();
         if (getParent() != null && getParent().getHeight() > 0)
            setSize(Math.min(getWidth(), getParent().getWidth()), Math.min(getHeight(), getParent().getHeight()));
      }
      if (!m_bLoaded && m_pnlMain != null)
      {
         m_bLoaded = true;
         WAPanel.exchange(m_pnlMain, false);
      }
      super.show();
   }

   public void setMainPanel(WAPanel pnlMain)
   {
      if (m_pnlMain != null)
      {
         m_pnlMain.removePropertyChangeListener(WAPanel.DATA_CHANGED, m_lsnrPanelDataChanged);
         getContentPane().remove(m_pnlMain);
      }
      m_pnlMain = pnlMain;
      if (m_pnlMain != null)
      {
         getContentPane().add(m_pnlMain, BorderLayout.CENTER);
         m_pnlMain.addPropertyChangeListener(WAPanel.DATA_CHANGED, m_lsnrPanelDataChanged);
         m_pnlMain.setEditable(m_bEditable);
      }
   }

   public WAPanel getMainPanel()
   {
      return m_pnlMain;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
      if (m_pnlMain != null)
         m_pnlMain.setEditable(bEditable);
      m_btnOk.setEnabled(bEditable);
   }

   public int getReturnValue()
   {
      return m_eReturnValue;
   }

   public WAUndoManager getWAUndoManager()
   {
      return m_pnlMain == null ? null : m_pnlMain.getWAUndoManager();
   }

   public boolean isOKButtonVisible()
   {
      return m_bOKVisible;
   }

   public boolean isCancelButtonVisible()
   {
      return m_bCancelVisible;
   }

   public boolean isApplyButtonVisible()
   {
      return m_bApplyVisible;
   }

   public boolean isCloseButtonVisible()
   {
      return m_bCloseVisible;
   }

   public boolean isHelpButtonVisible()
   {
      return m_bHelpVisible;
   }

   public void setOKButtonVisible(boolean bVisible)
   {
      m_bOKVisible = bVisible;
   }

   public void setCancelButtonVisible(boolean bVisible)
   {
      m_bCancelVisible = bVisible;
   }

   public void setApplyButtonVisible(boolean bVisible)
   {
      m_bApplyVisible = bVisible;
   }

   public void setCloseButtonVisible(boolean bVisible)
   {
      m_bCloseVisible = bVisible;
   }

   public void setHelpButtonVisible(boolean bVisible)
   {
      m_bHelpVisible = bVisible;
   }

   /** Adds the listener to the component and everything inside it. */
   protected void addKeyListeners(Component cmp, KeyListener l)
   {
      if (cmp == null || l == null)
         return;
      cmp.addKeyListener(l);
      if (cmp instanceof Container)
         for (Component child : ((Container) cmp).getComponents())
            addKeyListeners(child, l);
   }

   protected void removeKeyListeners(Component cmp, KeyListener l)
   {
      if (cmp == null || l == null)
         return;
      cmp.removeKeyListener(l);
      if (cmp instanceof Container)
         for (Component child : ((Container) cmp).getComponents())
            removeKeyListeners(child, l);
   }

   protected boolean validateData()
   {
      return m_pnlMain == null || m_pnlMain.validateData();
   }

   /** Loads the main panel, or saves it the way the panel saves itself. */
   protected boolean doDataExchange(boolean bSaveToModel)
   {
      return m_pnlMain == null || (bSaveToModel ? m_pnlMain.save() : WAPanel.exchange(m_pnlMain, false));
   }

   /** Validates and saves the main panel's data; true when the frame may close. */
   protected boolean onOK()
   {
      if (!m_bEditable)
      {
         m_eReturnValue = OK;
         return true;
      }
      if (validateData() && doDataExchange(true))
      {
         m_eReturnValue = OK;
         return true;
      }
      return false;
   }

   /** An open, editable frame whose main panel's data changed asks whether to save them: Yes saves them as OK does, No drops them, Cancel (or a failed save) keeps the frame open. */
   protected boolean askToSaveChanges()
   {
      if (isClosed() || !m_bEditable || m_pnlMain == null || !m_pnlMain.hasDataChanged())
         return true;
      int eAnswer = MessageUtil.displayMessage(this, WAdminResource.getBundle(WAStandardInternalFrame.class).formatString("WAStandardInternalFrame.SaveChanges.fmt", getTitle()), //$NON-NLS-1$
            MessageUtil.title(), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
      if (eAnswer == JOptionPane.YES_OPTION)
         return onOK();
      return eAnswer == JOptionPane.NO_OPTION;
   }

   protected boolean onCancel()
   {
      m_eReturnValue = CANCEL;
      return true;
   }

   protected boolean onApply()
   {
      if (validateData() && doDataExchange(true))
      {
         m_btnApply.setEnabled(false);
         return true;
      }
      return false;
   }

   protected void onHelp()
   {
      if (m_pnlMain != null)
         Workspace.getWorkspace().showHelp(m_pnlMain.getHelpProduct(), m_pnlMain.getHelpTopic());
   }

   public void actionPerformed(ActionEvent e)
   {
      Object src = e.getSource();
      if (src == m_btnOk)
      {
         if (onOK())
            dispose();
      }
      else if (src == m_btnCancel)
      {
         if (onCancel())
            dispose();
      }
      else if (src == m_btnApply)
         onApply();
      else if (src == m_btnHelp)
         onHelp();
   }

   public void dispose()
   {
      if (isSelected())
      {
         try
         {
            setSelected(false);
         }
         catch (PropertyVetoException e)
         {
            setActive(false);
         }
      }
      if (m_pnlMain != null)
         m_pnlMain.saveSettingsAndCleanUp();
      super.dispose();
   }
}
