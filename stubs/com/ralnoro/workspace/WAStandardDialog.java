// Stand-in for the host framework: a modal dialog with a main panel and OK, Cancel, Apply and Help buttons.
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.MdException;

import javax.swing.undo.UndoManager;

import java.awt.event.KeyListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class WAStandardDialog extends JDialog implements ActionListener
{
   public static final int OK = 1;
   public static final int CANCEL = 2;

   protected WAPanel m_pnlMain;
   protected JPanel m_pnlButtons;
   protected JButton m_btnOk;
   protected JButton m_btnCancel;
   protected JButton m_btnApply;
   protected JButton m_btnHelp;
   protected JButton m_btnClose;
   protected int m_eReturnValue = CANCEL;
   protected boolean m_bEditable = true;
   protected KeyListener m_KeyHandler = new java.awt.event.KeyAdapter()
   {
   };
   private String m_sSettingsName;
   private UndoManager m_mgrUndo;
   private String m_sHelpTopic;
   private String m_sHelpProduct;

   public WAStandardDialog(Frame owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
      createButtons();
   }

   public WAStandardDialog(Dialog owner, String sTitle, boolean bModal)
   {
      super(owner, sTitle, bModal);
      createButtons();
   }

   public WAStandardDialog(Frame owner, String sTitle, boolean bModal, WAPanel pnlMain)
   {
      this(owner, sTitle, bModal);
      setMainPanel(pnlMain);
   }

   public WAStandardDialog(Dialog owner, String sTitle, boolean bModal, WAPanel pnlMain)
   {
      this(owner, sTitle, bModal);
      setMainPanel(pnlMain);
   }

   protected JRootPane createRootPane()
   {
      WARootPane pane = new WARootPane();
      pane.setOpaque(true);
      return pane;
   }

   private void createButtons()
   {
      m_btnOk = new JButton(UIManager.getString("OptionPane.okButtonText"));
      m_btnCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      m_btnApply = new JButton("Apply");
      m_btnHelp = new JButton("Help");
      m_btnClose = new JButton("Close");
      m_btnApply.setVisible(false);
      m_btnClose.setVisible(false);
      m_btnOk.addActionListener(e -> {
         if (onOK())
         {
            m_eReturnValue = OK;
            dispose();
         }
      });
      m_btnCancel.addActionListener(e -> {
         if (onCancel())
         {
            m_eReturnValue = CANCEL;
            dispose();
         }
      });
      m_btnApply.addActionListener(e -> onApply());
      m_btnClose.addActionListener(e -> {
         if (onCancel())
         {
            m_eReturnValue = CANCEL;
            dispose();
         }
      });
      m_btnHelp.addActionListener(e -> Workspace.getWorkspace().showHelp(getHelpProduct(), getHelpTopic()));
      m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      m_pnlButtons.add(m_btnOk);
      m_pnlButtons.add(m_btnCancel);
      m_pnlButtons.add(m_btnApply);
      m_pnlButtons.add(m_btnClose);
      m_pnlButtons.add(m_btnHelp);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(m_btnOk);
      getRootPane().registerKeyboardAction(e -> m_btnCancel.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            m_btnCancel.doClick();
         }
      });
   }

   protected void initialize()
   {
   }

   protected void layoutWidgets()
   {
   }

   public WAPanel getMainPanel()
   {
      return m_pnlMain;
   }

   public void setMainPanel(WAPanel pnlMain)
   {
      if (m_pnlMain != null)
         getContentPane().remove(m_pnlMain);
      m_pnlMain = pnlMain;
      if (pnlMain != null)
      {
         getContentPane().add(pnlMain, BorderLayout.CENTER);
         pnlMain.addPropertyChangeListener(WAPanel.DATA_CHANGED, e -> m_btnApply.setEnabled(pnlMain.hasDataChanged()));
      }
   }

   /** Shows a Close button of its own, which closes the dialog as Cancel does. */
   public void setCloseButtonVisible(boolean bVisible)
   {
      m_btnClose.setVisible(bVisible);
   }

   /** The key under which the dialog keeps its size in the defaults file. */
   public void setSettingsName(String sName)
   {
      m_sSettingsName = sName;
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
      int w = file.getPropertyInt(sName + ".width", 0), h = file.getPropertyInt(sName + ".height", 0);
      if (w > 0 && h > 0)
         setSize(w, h);
   }

   public void setUndoManager(UndoManager mgrUndo)
   {
      m_mgrUndo = mgrUndo;
   }

   public UndoManager getUndoManager()
   {
      return m_mgrUndo;
   }

   protected void addKeyListeners(Component cmp, KeyListener l)
   {
      if (cmp == null || l == null)
         return;
      cmp.addKeyListener(l);
      if (cmp instanceof java.awt.Container)
         for (Component child : ((java.awt.Container) cmp).getComponents())
            addKeyListeners(child, l);
   }

   protected void removeKeyListeners(Component cmp, KeyListener l)
   {
      if (cmp == null || l == null)
         return;
      cmp.removeKeyListener(l);
      if (cmp instanceof java.awt.Container)
         for (Component child : ((java.awt.Container) cmp).getComponents())
            removeKeyListeners(child, l);
   }

   public void dispose()
   {
      if (m_sSettingsName != null && getWidth() > 0)
      {
         WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
         file.setPropertyInt(m_sSettingsName + ".width", getWidth());
         file.setPropertyInt(m_sSettingsName + ".height", getHeight());
      }
      super.dispose();
   }

   public int getReturnValue()
   {
      return m_eReturnValue;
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
   }

   /** The main panel's data changed, or an edit was made in the dialog's undo manager (the model-based tabs' edits). */
   public boolean hasDataChanged()
   {
      return m_pnlMain != null && m_pnlMain.hasDataChanged() || m_mgrUndo != null && m_mgrUndo.canUndo();
   }

   /** Loads the main panel's data before the dialog shows. */
   public void show()
   {
      if (!doDataExchange(false))
         return;
      pack();
      setLocationRelativeTo(getOwner());
      super.show();
   }

   /** Shows the main panel's data; a panel whose own data exchange neither loads it nor reaches WAPanel's is filled and shown here. */
   public void moveDataToView() throws MdException, RemoteException
   {
      if (m_pnlMain == null)
         return;
      m_pnlMain.m_bExchanged = false;
      if (m_pnlMain.doDataExchange(false) && !m_pnlMain.m_bExchanged && !m_pnlMain.isStorePopulated())
      {
         m_pnlMain.populateStore();
         m_pnlMain.moveDataToView();
      }
   }

   /** Stores the main panel's data. */
   public void moveDataToStore() throws MdException, RemoteException
   {
      if (m_pnlMain != null)
         m_pnlMain.doDataExchange(true);
   }

   protected boolean validateData()
   {
      return m_pnlMain == null || m_pnlMain.validateData();
   }

   /** Loads (false) or stores (true) the dialog's data; here the main panel's. */
   protected boolean doDataExchange(boolean bSaveToModel)
   {
      if (bSaveToModel)
         return m_pnlMain == null || WAPanel.exchange(m_pnlMain, true);
      try
      {
         moveDataToView();
         return true;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
   }

   /** Saves the main panel's data when it is editable; false keeps the dialog open. */
   protected boolean onOK()
   {
      if (!m_bEditable || m_pnlMain == null)
         return true;
      if (!validateData() || !doDataExchange(true))
         return false;
      m_pnlMain.saveSettingsAndCleanUp();
      return true;
   }

   protected boolean onCancel()
   {
      if (m_pnlMain != null)
         m_pnlMain.saveSettingsAndCleanUp();
      return true;
   }

   protected boolean onApply()
   {
      return m_pnlMain == null || validateData() && WAPanel.exchange(m_pnlMain, true);
   }

   /** A hidden OK is not the default button, so Enter does not press it. */
   public void setOKButtonVisible(boolean bVisible)
   {
      m_btnOk.setVisible(bVisible);
      getRootPane().setDefaultButton(bVisible ? m_btnOk : null);
   }

   public void setCancelButtonVisible(boolean bVisible)
   {
      m_btnCancel.setVisible(bVisible);
   }

   public void setApplyButtonVisible(boolean bVisible)
   {
      m_btnApply.setVisible(bVisible);
   }

   public void setHelpButtonVisible(boolean bVisible)
   {
      m_btnHelp.setVisible(bVisible);
   }

   public String getHelpTopic()
   {
      return m_sHelpTopic != null || m_pnlMain == null ? m_sHelpTopic : m_pnlMain.getHelpTopic();
   }

   public void setHelpTopic(String sTopic)
   {
      m_sHelpTopic = sTopic;
   }

   public String getHelpProduct()
   {
      return m_sHelpProduct != null || m_pnlMain == null ? m_sHelpProduct : m_pnlMain.getHelpProduct();
   }

   public void setHelpProduct(String sProduct)
   {
      m_sHelpProduct = sProduct;
   }

   /** A dialog that listens to its own buttons: OK, Cancel, Apply and Help do what their buttons do. */
   public void actionPerformed(ActionEvent e)
   {
      Object src = e.getSource();
      if (src == m_btnOk && onOK())
      {
         m_eReturnValue = OK;
         dispose();
      }
      else if (src == m_btnCancel && onCancel())
      {
         m_eReturnValue = CANCEL;
         dispose();
      }
      else if (src == m_btnApply)
         onApply();
      else if (src == m_btnHelp)
         Workspace.getWorkspace().showHelp(getHelpProduct(), getHelpTopic());
   }
}
