// Stand-in for the host framework: a panel that shows and edits data of a store, tracks changes and hands them back.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

import com.ralnoro.metadata.remote.MdException;

public class WAPanel extends JPanel
{
   public static final String DATA_CHANGED = "DataChanged";

   protected boolean m_bEditable = true;
   protected String m_sHelpTopic;
   protected String m_sHelpProduct;
   private boolean m_bDataChanged;
   private boolean m_bListeningForChanges = true;
   private boolean m_bStorePopulated;
   /** The panel's undo manager: its own until the frame or tab group that holds it sets a shared one. */
   protected WAUndoManager waum = new WAUndoManager();

   public WAPanel()
   {
   }

   protected void initialize()
   {
   }

   protected void layoutWidgets()
   {
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public boolean hasDataChanged()
   {
      return m_bDataChanged;
   }

   /** Fires "DataChanged" so that the owner of the panel can enable its apply button. */
   public void setDataChanged(boolean bChanged)
   {
      boolean bOld = m_bDataChanged;
      m_bDataChanged = bChanged;
      firePropertyChange(DATA_CHANGED, bOld, bChanged);
   }

   public boolean isListeningForChanges()
   {
      return m_bListeningForChanges;
   }

   public void setListeningForChanges(boolean bListening)
   {
      m_bListeningForChanges = bListening;
   }

   private void changed()
   {
      if (m_bListeningForChanges)
         setDataChanged(true);
   }

   /** A change the user makes in the component marks this panel's data as changed. */
   public void listenForDataChangesTo(Component cmp)
   {
      if (cmp instanceof WAPanel)
         cmp.addPropertyChangeListener(DATA_CHANGED, e -> {
            if (Boolean.TRUE.equals(e.getNewValue()))
               changed();
         });
      else if (cmp instanceof AbstractButton)
         ((AbstractButton) cmp).addItemListener(e -> changed());
      else if (cmp instanceof JTextComponent)
         ((JTextComponent) cmp).getDocument().addDocumentListener(new DocumentListener()
         {
            public void insertUpdate(DocumentEvent e)
            {
               changed();
            }

            public void removeUpdate(DocumentEvent e)
            {
               changed();
            }

            public void changedUpdate(DocumentEvent e)
            {
               changed();
            }
         });
      else if (cmp instanceof JComboBox)
         ((JComboBox) cmp).addActionListener(e -> changed());
      else if (cmp instanceof JList)
         ((JList) cmp).addListSelectionListener(e -> changed());
      else if (cmp instanceof JTable)
         ((JTable) cmp).getModel().addTableModelListener(e -> changed());
      else if (cmp != null)
         cmp.addPropertyChangeListener(DATA_CHANGED, e -> changed());
   }

   /** Whether the panel's last load went through this class's data exchange (see WAStandardDialog.moveDataToView). */
   boolean m_bExchanged;

   public boolean isStorePopulated()
   {
      return m_bStorePopulated;
   }

   public void setStorePopulated(boolean bPopulated)
   {
      m_bStorePopulated = bPopulated;
   }

   public void populateStore() throws MdException, RemoteException
   {
      setStorePopulated(true);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
   }

   public boolean validateData()
   {
      return true;
   }

   /** Saving stores the data, which its caller has checked with validateData; loading fills the store and shows it. */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      boolean bListening = isListeningForChanges();
      try
      {
         if (bSaveToModel)
         {
            moveDataToStore();
            setDataChanged(false);
         }
         else
         {
            setListeningForChanges(false);
            m_bExchanged = true;
            if (!isStorePopulated())
               populateStore();
            moveDataToView();
         }
         return true;
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, getClass().getName());
         return false;
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
      finally
      {
         setListeningForChanges(bListening);
      }
   }

   public void saveSettingsAndCleanUp()
   {
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
   }

   /** The class loader the help topic is found with: the panel's own. */
   public ClassLoader getHelpClassLoader()
   {
      return getClass().getClassLoader();
   }

   /** The component that gets the focus when the panel shows: its first focusable one. */
   public java.awt.Component getDefaultFocusComponent()
   {
      return firstFocusable(this);
   }

   private static java.awt.Component firstFocusable(java.awt.Container cnt)
   {
      for (java.awt.Component cmp : cnt.getComponents())
      {
         if (!cmp.isVisible() || !cmp.isEnabled())
            continue;
         if (cmp.isFocusable() && !(cmp instanceof javax.swing.JPanel) && !(cmp instanceof javax.swing.JLabel) && !(cmp instanceof javax.swing.JScrollPane))
            return cmp;
         if (cmp instanceof java.awt.Container)
         {
            java.awt.Component found = firstFocusable((java.awt.Container) cmp);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   public String getHelpTopic()
   {
      return m_sHelpTopic;
   }

   public void setHelpTopic(String sTopic)
   {
      m_sHelpTopic = sTopic;
   }

   public String getHelpProduct()
   {
      return m_sHelpProduct;
   }

   public void setHelpProduct(String sProduct)
   {
      m_sHelpProduct = sProduct;
   }

   public WAUndoManager getWAUndoManager()
   {
      return waum;
   }

   public void setWAUndoManager(WAUndoManager mgrUndo)
   {
      waum = mgrUndo;
   }
   /** Fills the store and shows its data. */
   public boolean load()
   {
      return exchange(this, false);
   }

   /** Checks the data shown and stores it. */
   public boolean save()
   {
      return validateData() && exchange(this, true);
   }

   /** The panel's data exchange for the framework's own callers; a remote failure is reported and counts as failed. */
   static boolean exchange(WAPanel pnl, boolean bSaveToModel)
   {
      try
      {
         return pnl.doDataExchange(bSaveToModel);
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return false;
      }
   }

   /** Called after the dialog holding the panel applied the data. */
   public void onParentApply()
   {
   }

   /** Called when the dialog holding the panel is cancelled. */
   public void onParentCancel()
   {
   }

   /** Whether the dialog holding the panel may close now. */
   public boolean canClose()
   {
      return true;
   }

   /** The action that Enter runs anywhere in the panel, such as the OK of its dialog; null for none. */
   public void setDefaultAction(Action actDefault)
   {
      if (actDefault != null)
      {
         getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "WAPanel.default"); //$NON-NLS-1$
         getActionMap().put("WAPanel.default", actDefault); //$NON-NLS-1$
      }
      else
      {
         getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
         getActionMap().remove("WAPanel.default"); //$NON-NLS-1$
      }
   }

   /** Tab on the panel's last focusable component moves the focus to the given one. */
   public void setNextFocusableComponentOnLastFocusableComponent(Component cmpNext)
   {
      JComponent cmpLast = lastFocusable(this);
      if (cmpLast == null || cmpNext == null)
         return;
      CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(cmpLast, cmpNext);
   }

   private static JComponent lastFocusable(Container cnt)
   {
      for (int i = cnt.getComponentCount() - 1; i >= 0; i--)
      {
         Component cmp = cnt.getComponent(i);
         if (!cmp.isVisible())
            continue;
         if (cmp instanceof Container)
         {
            JComponent found = lastFocusable((Container) cmp);
            if (found != null)
               return found;
         }
         if (cmp instanceof JComponent && cmp.isFocusable() && cmp.isEnabled() && !(cmp instanceof JPanel))
            return (JComponent) cmp;
      }
      return null;
   }
}
