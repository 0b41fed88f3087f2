// Stand-in for the host framework: the registry of the application's actions by key, with the menus, menu items and tool buttons made from them; views attach their own implementations to the shared actions.
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

public abstract class WsAbstractApplicationActionsManager
{
   /** An action that tells whether it applies to a context (the selection a popup menu is for). */
   public interface ContextualAction
   {
      boolean isValidForContext(WsActionContextInterface context);
   }

   /** An action that follows the selection of a selection provider. */
   public interface SelectionAction
   {
      void setSelectionProvider(WsSelectionProvider provider);
   }

   private static WsAbstractApplicationActionsManager s_instance;

   private final Map m_mapActions = new HashMap();
   private final List m_lSelectionActions = new ArrayList();
   private WsSelectionProvider m_provider;
   private boolean m_bActionsCreated;
   private JMenuBar m_menuBar;
   private JToolBar m_toolBar;

   protected WsAbstractApplicationActionsManager()
   {
      s_instance = this;
   }

   public static WsAbstractApplicationActionsManager getInstance()
   {
      return s_instance;
   }

   protected abstract void createActions();

   protected abstract JMenuBar createMenuBar();

   protected abstract JToolBar createToolBar();

   private void ensureActions()
   {
      if (!m_bActionsCreated)
      {
         m_bActionsCreated = true;
         createActions();
      }
   }

   /** The application's menu bar, made from the actions on first use. */
   public JMenuBar getMenuBar()
   {
      ensureActions();
      if (m_menuBar == null)
         m_menuBar = createMenuBar();
      return m_menuBar;
   }

   public JToolBar getToolBar()
   {
      ensureActions();
      if (m_toolBar == null)
         m_toolBar = createToolBar();
      return m_toolBar;
   }

   // ---- actions

   public void registerAction(String sKey, WsAbstractAction action)
   {
      action.putValue(WsAbstractAction.MENU_SUPPORT_ID, sKey);
      m_mapActions.put(sKey, action);
      if (action instanceof SelectionAction)
         addToSelectionActionsList((SelectionAction) action);
   }

   public WsAbstractAction getAction(String sKey)
   {
      ensureActions();
      return (WsAbstractAction) m_mapActions.get(sKey);
   }

   /** An action that only names a menu. */
   protected WsAbstractAction createEmptyAction(String sKey, WAdminResource bundle, String sResKey, int eFlags)
   {
      WsAbstractAction action = new WsAbstractAction(bundle, sResKey, eFlags)
      {
         public void actionPerformed(ActionEvent e)
         {
         }
      };
      registerAction(sKey, action);
      return action;
   }

   /** A shared action that does what the action a view attached to it does, and is enabled only then. */
   protected WsAbstractAction createAttachAction(String sKey, WAdminResource bundle, String sResKey, int eFlags)
   {
      AttachAction action = new AttachAction(bundle, sResKey, eFlags);
      registerAction(sKey, action);
      return action;
   }

   protected WsAbstractToggleAction createAttachToggleAction(String sKey, WAdminResource bundle, String sResKey, int eFlags)
   {
      AttachToggleAction action = new AttachToggleAction(bundle, sResKey, eFlags);
      registerAction(sKey, action);
      return action;
   }

   /** Attaches (or detaches) a view's implementation to the shared action of the key. */
   public void attachAction(String sKey, WsAbstractAction impl, boolean bAttach)
   {
      Object action = getAction(sKey);
      if (action instanceof AttachAction)
         ((AttachAction) action).attach(impl, bAttach);
      else if (action instanceof AttachToggleAction)
         ((AttachToggleAction) action).attach(impl, bAttach);
   }

   /** Does what the attached action does, is enabled while it is, and is valid for the contexts that it is valid for. */
   private static class AttachAction extends WsAbstractAction implements ContextualAction
   {
      private WsAbstractAction m_impl;
      private final PropertyChangeListener m_lsnrEnabled = e -> followImpl();

      AttachAction(WAdminResource bundle, String sResKey, int eFlags)
      {
         super(bundle, sResKey, eFlags);
         setEnabled(false);
      }

      void attach(WsAbstractAction impl, boolean bAttach)
      {
         if (m_impl != null)
            m_impl.removePropertyChangeListener(m_lsnrEnabled);
         if (bAttach)
            m_impl = impl;
         else if (m_impl == impl)
            m_impl = null;
         if (m_impl != null)
            m_impl.addPropertyChangeListener(m_lsnrEnabled);
         followImpl();
      }

      private void followImpl()
      {
         setEnabled(m_impl != null && m_impl.isEnabled());
      }

      public void actionPerformed(ActionEvent e)
      {
         if (m_impl != null && m_impl.isEnabled())
            m_impl.actionPerformed(e);
      }

      /** False while nothing is attached. */
      public boolean isValidForContext(WsActionContextInterface context)
      {
         return m_impl != null && m_impl.isValidForContext(context);
      }
   }

   private static class AttachToggleAction extends WsAbstractToggleAction
   {
      private WsAbstractAction m_impl;
      /** Keeps the shared action enabled while the attached one is. */
      private final PropertyChangeListener m_lsnrImpl = e -> { if ("enabled".equals(e.getPropertyName())) setEnabled(m_impl != null && m_impl.isEnabled()); };

      AttachToggleAction(WAdminResource bundle, String sResKey, int eFlags)
      {
         super(bundle, sResKey, eFlags);
         setEnabled(false);
      }

      void attach(WsAbstractAction impl, boolean bAttach)
      {
         if (m_impl != null)
            m_impl.removePropertyChangeListener(m_lsnrImpl);
         if (bAttach)
            m_impl = impl;
         else if (m_impl == impl)
            m_impl = null;
         if (m_impl != null)
            m_impl.addPropertyChangeListener(m_lsnrImpl);
         setEnabled(m_impl != null && m_impl.isEnabled());
         if (m_impl instanceof WsAbstractToggleAction)
            setSelected(((WsAbstractToggleAction) m_impl).isSelected());
      }

      public void actionPerformed(ActionEvent e)
      {
         if (m_impl != null && m_impl.isEnabled())
         {
            if (m_impl instanceof WsAbstractToggleAction)
               ((WsAbstractToggleAction) m_impl).setSelected(isSelected());
            m_impl.actionPerformed(e);
         }
      }
   }

   // ---- selection

   public WsSelectionProvider getSelectionProvider()
   {
      return m_provider;
   }

   /** Hands the provider on to every selection action. */
   public void setSelectionProvider(WsSelectionProvider provider)
   {
      m_provider = provider;
      for (int i = 0; i < m_lSelectionActions.size(); i++)
         ((SelectionAction) m_lSelectionActions.get(i)).setSelectionProvider(provider);
   }

   public void addToSelectionActionsList(SelectionAction action)
   {
      if (!m_lSelectionActions.contains(action))
      {
         m_lSelectionActions.add(action);
         action.setSelectionProvider(m_provider);
      }
   }

   // ---- menus

   public JMenu createMenu(String sKey)
   {
      return new JMenu(getAction(sKey));
   }

   public JMenuItem createMenuItem(String sKey)
   {
      return new JMenuItem(getAction(sKey));
   }

   public JCheckBoxMenuItem createCheckBoxMenuItem(String sKey)
   {
      JCheckBoxMenuItem mi = new JCheckBoxMenuItem(getAction(sKey));
      bindSelected(mi, getAction(sKey));
      return mi;
   }

   public JRadioButtonMenuItem createRadioButtonMenuItem(String sKey)
   {
      JRadioButtonMenuItem mi = new JRadioButtonMenuItem(getAction(sKey));
      bindSelected(mi, getAction(sKey));
      return mi;
   }

   private static void bindSelected(final AbstractButton btn, Action action)
   {
      if (action instanceof WsAbstractToggleAction)
      {
         btn.setSelected(((WsAbstractToggleAction) action).isSelected());
         btn.addItemListener(e -> ((WsAbstractToggleAction) action).setSelected(btn.isSelected()));
      }
   }

   /** A tool bar button that shows the action's icon, and its name only when it has no icon. */
   public JButton createToolButton(String sKey)
   {
      WsAbstractAction action = getAction(sKey);
      JButton btn = new JButton(action);
      btn.setFocusable(false);
      if (action != null && action.getValue(Action.SMALL_ICON) != null)
         btn.setHideActionText(true);
      return btn;
   }

   public JPopupMenu createPopupMenuFor(WsActionContextInterface context)
   {
      JPopupMenu popup = new JPopupMenu();
      appendPopupMenuActions(popup, context);
      return popup;
   }

   /** Adds the context's own items; the application adds its actions. */
   public void appendPopupMenuActions(JPopupMenu popup, WsActionContextInterface context)
   {
      if (context != null)
         context.addContextMenuItems(popup);
   }

   /** Runs the first action of the context's popup menu, the default one. */
   public void performDefaultActionFor(Object source, Object object, WsActionContextInterface context)
   {
      JPopupMenu popup = createPopupMenuFor(context);
      for (int i = 0; i < popup.getComponentCount(); i++)
         if (popup.getComponent(i) instanceof JMenuItem && popup.getComponent(i).isEnabled())
         {
            ((JMenuItem) popup.getComponent(i)).doClick();
            return;
         }
   }

   /** Logs the menu items of the bar whose mnemonics clash within one menu; returns whether all are unique. */
   public boolean verifyMnemonics(JMenuBar menuBar, String sName)
   {
      boolean bUnique = true;
      for (int i = 0; i < menuBar.getMenuCount(); i++)
         if (menuBar.getMenu(i) != null)
            bUnique &= verifyMnemonics(menuBar.getMenu(i), sName);
      return bUnique;
   }

   private boolean verifyMnemonics(JMenu menu, String sName)
   {
      boolean bUnique = true;
      Set seen = new HashSet();
      for (int i = 0; i < menu.getItemCount(); i++)
      {
         JMenuItem mi = menu.getItem(i);
         if (mi == null || !mi.isVisible())
            continue;
         int mnem = mi.getMnemonic();
         if (mnem != 0 && !seen.add(Integer.valueOf(Character.toUpperCase((char) mnem))))
         {
            Workspace.getDefaultLogger().warn(sName + ": mnemonic '" + (char) mnem + "' of " + mi.getText() + " is used twice in " + menu.getText());
            bUnique = false;
         }
         if (mi instanceof JMenu)
            bUnique &= verifyMnemonics((JMenu) mi, sName);
      }
      return bUnique;
   }
}
