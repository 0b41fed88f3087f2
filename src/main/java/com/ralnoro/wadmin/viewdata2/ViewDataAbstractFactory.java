package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;

import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Builds the parts of a view data panel for one kind of table: the connection manager, the
 * model, the table, the search area, the query options dialog, the tool bar and the popup menus.
 * Each part is made once, on the first createDefaultXxx call, and kept as the default that the
 * panel works with; dispose releases them. Subclasses say how the connection and model are made
 * and may add to the table and tool bar.
 */
public abstract class ViewDataAbstractFactory
{
   /** The server to read the table on; null for the default server. */
   protected WsAppServer m_appServer;

   private ConnectionManager m_connManager;
   private ViewDataModel m_model;
   private ViewDataTable m_table;
   private SearchToolArea m_searchArea;
   private QueryOptionsDialog m_queryOptions;
   private ViewDataToolBar m_toolBar;
   private boolean m_bDisposable = true;

   /** Opens the connection that the model reads through. */
   protected abstract ConnectionManager createConnectionManager() throws ViewDataException;

   /** Makes the model of the table's rows. */
   public abstract ViewDataModel createModel() throws ViewDataException;

   protected ViewDataTable createTable() throws ViewDataException
   {
      // Building the table builds the default model first if it is not there yet, so both share
      // one model.
      return new ViewDataTable(createDefaultModel());
   }

   protected SearchToolArea createSearchToolArea() throws ViewDataException
   {
      // Built on the default table, which in turn creates the default model if needed.
      return new SearchToolArea(createDefaultTable());
   }

   protected QueryOptionsDialog createQueryOptionsDialog() throws ViewDataException
   {
      // Works on the shared default model, not a new one.
      return new QueryOptionsDialog(createDefaultModel());
   }

   /** An empty tool bar; subclasses add their buttons to it. */
   public ViewDataToolBar createToolBar() throws ViewDataException
   {
      return new ViewDataToolBar();
   }

   /*----------------------------- the defaults -----------------------------*/

   public ConnectionManager createDefaultConnectionManager() throws ViewDataException
   {
      // Each createDefaultXxx makes its part once and then returns the same object; getDefaultXxx
      // returns null until then and again after dispose.
      if (m_connManager == null)
         m_connManager = createConnectionManager();
      return m_connManager;
   }

   public ConnectionManager getDefaultConnectionManager()
   {
      return m_connManager;
   }

   public ViewDataModel createDefaultModel() throws ViewDataException
   {
      if (m_model == null)
         m_model = createModel();
      return m_model;
   }

   public ViewDataModel getDefaultModel()
   {
      return m_model;
   }

   public boolean hasDefaultModel()
   {
      return m_model != null;
   }

   public ViewDataTable createDefaultTable() throws ViewDataException
   {
      if (m_table == null)
         m_table = createTable();
      return m_table;
   }

   public ViewDataTable getDefaultTable()
   {
      return m_table;
   }

   public boolean hasDefaultTable()
   {
      return m_table != null;
   }

   public SearchToolArea createDefaultSearchToolArea() throws ViewDataException
   {
      if (m_searchArea == null)
         m_searchArea = createSearchToolArea();
      return m_searchArea;
   }

   public SearchToolArea getDefaultSearchToolArea()
   {
      return m_searchArea;
   }

   public boolean hasDefaultSearchToolArea()
   {
      return m_searchArea != null;
   }

   public QueryOptionsDialog createDefaultQueryOptionsDialog() throws ViewDataException
   {
      if (m_queryOptions == null)
         m_queryOptions = createQueryOptionsDialog();
      return m_queryOptions;
   }

   public QueryOptionsDialog getDefaultQueryOptionsDialog()
   {
      return m_queryOptions;
   }

   public boolean hasDefaultQueryOptionsDialog()
   {
      return m_queryOptions != null;
   }

   public ViewDataToolBar createDefaultToolBar() throws ViewDataException
   {
      if (m_toolBar == null)
         m_toolBar = createToolBar();
      return m_toolBar;
   }

   public ViewDataToolBar getDefaultToolBar()
   {
      return m_toolBar;
   }

   public boolean hasDefaultToolBar()
   {
      return m_toolBar != null;
   }

   /** The popup menu of the table's cells: copy, and for an editable model paste and delete. */
   public JPopupMenu createDefaultTablePopupMenu() throws ViewDataException
   {
      ViewDataTable table = createDefaultTable();
      JPopupMenu menu = new JPopupMenu();
      menu.add(CommonActionsFactory.getCopyAction(table));
      // Editability is read when the menu is made; a later change does not alter a menu already
      // made.
      if (createDefaultModel().isEditable())
      {
         menu.add(CommonActionsFactory.getPasteAction(table));
         menu.add(CommonActionsFactory.getPasteSpecialAction(table));
         menu.addSeparator();
         menu.add(CommonActionsFactory.getDeleteAction(table));
      }
      return menu;
   }

   /** The popup menu of the table's row header: copy, and for an editable model delete. */
   public JPopupMenu createDefaultTableRowHeaderPopup() throws ViewDataException
   {
      ViewDataTable table = createDefaultTable();
      JPopupMenu menu = new JPopupMenu();
      menu.add(CommonActionsFactory.getCopyAction(table));
      if (createDefaultModel().isEditable())
         menu.add(CommonActionsFactory.getDeleteAction(table));
      return menu;
   }

   /** The application's action of that key, such as "Common:Print". */
   protected WsAbstractAction getAction(String sKey)
   {
      return AppActionsManager.getInstance().getAction(sKey);
   }

   /** Binds the accelerator keys of the tool bar's actions in the panel. */
   public void addAccelerators(JComponent panel)
   {
      // Binds nothing until createDefaultToolBar has been called.
      if (m_toolBar == null)
         return;
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while focus is anywhere inside the
      // panel.
      InputMap inputs = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap actions = panel.getActionMap();
      List lActions = m_toolBar.getActions();
      for (int i = 0; i < lActions.size(); i++)
      {
         Action action = (Action) lActions.get(i);
         Object key = action.getValue(Action.ACCELERATOR_KEY);
         // Actions without a KeyStroke accelerator are skipped.
         if (key instanceof KeyStroke)
         {
            inputs.put((KeyStroke) key, action);
            // The action itself is the key linking the input map entry to the action map.
            actions.put(action, action);
         }
      }
   }

   /** Whether the server to read on is the workspace's default server. */
   protected boolean isDefaultAppServerWorkspace()
   {
      String sDefault = WsAppServer.getDefaultAppServerFQID();
      // A null server means the default. Otherwise the FQIDs are compared, and a null default ID
      // makes any given server not the default.
      return m_appServer == null || (sDefault != null && sDefault.equals(m_appServer.getServerFQID()));
   }

   public boolean isFactoryDisposable()
   {
      return m_bDisposable;
   }

   /** Set false while parts are being made, so the panel does not dispose the factory meanwhile. */
   protected void setFactoryDisposable(boolean bDisposable)
   {
      // While this is false, isFactoryDisposable reports the factory as not to be disposed.
      m_bDisposable = bDisposable;
   }

   /** Releases the parts: the query options dialog, the model and the connection. */
   public void dispose() throws ViewDataException
   {
      // The order matters: the dialog is released first, then the model, and the connection last.
      if (m_queryOptions != null)
         m_queryOptions.dispose();
      try
      {
         if (m_model != null)
            m_model.dispose();
      }
      finally
      {
         // In finally, so the connection is released even when the model's dispose throws.
         if (m_connManager != null)
            m_connManager.dispose();
      }
      // Clearing the fields makes a later createDefaultXxx build new parts. The table, search area
      // and tool bar are dropped without being disposed.
      m_queryOptions = null;
      m_model = null;
      m_connManager = null;
      m_table = null;
      m_searchArea = null;
      m_toolBar = null;
   }
}
