package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.viewdata2.CommonActionsFactory;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataJDBCModel;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.ViewDataToolBar;
import com.ralnoro.wadmin.viewdata2.event.JDBCSQLQueryModelListener;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;

/**
 * Abstract factory used to build the components of a browse-only view data tool for a
 * PhysicalTable whose metadata no longer matches the physical table: the rows are read with a
 * plain "SELECT *" query, and the columns are those of the result set rather than those of the
 * metadata. A refresh is handed to the JDBCSQLQueryModelListener, which can show the table the
 * usual way again.
 */
public class PhysicalTableSQLQueryModelFactory extends PhysicalTableBrowseFactory
{
   /**
    * SQLQueryModel reads this field at refresh time, so setting a listener after the model is
    * built still takes effect.
    */
   private JDBCSQLQueryModelListener m_listener;

   public PhysicalTableSQLQueryModelFactory(PhysicalTable tableMetadata, WsAppServer appServer, WsAbstractAction editAction)
   {
      super(tableMetadata, appServer, editAction);
   }

   /** The listener told when the user refreshes the table; null refreshes the query itself. */
   public void setJDBCSQLQueryModelListener(JDBCSQLQueryModelListener listener)
   {
      m_listener = listener;
   }

   public JDBCSQLQueryModelListener getJDBCSQLQueryModelListener()
   {
      return m_listener;
   }

   public ViewDataModel createModel() throws ViewDataException
   {
      // The factory is kept from being disposed while the model is built, and is made disposable
      // again even when building throws.
      setFactoryDisposable(false);
      try
      {
         return new SQLQueryModel(getPhysicalTable(), createDefaultConnectionManager());
      }
      finally
      {
         setFactoryDisposable(true);
      }
   }

   public ViewDataToolBar createToolBar() throws ViewDataException
   {
      ViewDataToolBar toolbar = new ViewDataToolBar();
      ViewDataTable table = createDefaultTable();
      // The cast fails with ClassCastException unless the default model is a ViewDataJDBCModel;
      // the column name and label toggles need that type.
      ViewDataJDBCModel model = (ViewDataJDBCModel) createDefaultModel();

      toolbar.addComponent(CommonActionsFactory.getGoToRowWidget(table));
      toolbar.addSeparator();
      toolbar.addFlatToolButton(CommonActionsFactory.getGoToFirstRowAction(table));
      toolbar.addFlatToolButton(CommonActionsFactory.getGoToLastRowAction(table));
      toolbar.addSeparator();

      //Print and Refresh; the refresh goes to the listener through the model
      toolbar.addFlatToolButton(CommonActionsFactory.getPrintAction(table));
      // The refresh action is bound to the model, so SQLQueryModel.refresh decides between the
      // listener and a new query.
      toolbar.addFlatToolButton(CommonActionsFactory.getRefreshAction(model));
      toolbar.addSeparator();

      //Copy
      toolbar.addFlatToolButton(CommonActionsFactory.getCopyAction(table));
      toolbar.addSeparator();

      // Bring up the default search screen
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowSearchScreenAction(createDefaultSearchToolArea()));
      toolbar.addSeparator();

      //Column name and label options of the result set
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowJDBCColumnNameAction(model));
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowJDBCColumnLabelAction(model));
      return toolbar;
   }

   /** The model over the rows and columns that "SELECT *" gives for the table. */
   class SQLQueryModel extends ViewDataJDBCModel
   {
      private PhysicalTable m_table;

      SQLQueryModel(PhysicalTable table, ConnectionManager connManager)
      {
         m_table = table;
         // The connection manager is set after the base constructor has run, since the base takes
         // no arguments here.
         setConnectionManager(connManager);
      }

      /** Tells the listener, if any, to show the table anew; else runs the query again. */
      public void refresh() throws ViewDataException
      {
         // With a listener the query is not run again here; showing the table anew is left to the
         // listener.
         if (m_listener != null)
            m_listener.refresh();
         else
            super.refresh();
      }

      public String getQuery() throws MdException, RemoteException, ViewDataException
      {
         // Example: libref SALES, SQL name ORDERS and empty where and order-by clauses give
         // "SELECT * FROM SALES.ORDERS".
         String sQuery = "SELECT * FROM " + getLibRef() + "." + getTableSQLName() //$NON-NLS-1$ //$NON-NLS-2$
               + getWhereClause() + getOrderByClause();
         // Every query built is logged at info level.
         Workspace.getDefaultLogger().info(sQuery);
         return sQuery;
      }

      public String getLibRef()
      {
         try
         {
            // Same lookup order as PhysicalTableModel.getLibrary: the connection manager's library
            // first, then the table's package.
            SASLibrary lib = null;
            if (getConnectionManager() instanceof MetadataConnectionManager)
               lib = ((MetadataConnectionManager) getConnectionManager()).getSASLibrary();
            if (lib == null)
               lib = m_table.getTablePackage();
            // A null or empty libref, or a metadata or remote error, yields WORK.
            if (lib != null && lib.getLibref() != null && lib.getLibref().length() > 0)
               return lib.getLibref();
         }
         catch (MdException e)
         {
            Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         return "WORK"; //$NON-NLS-1$
      }

      public String getTableDisplayName()
      {
         try
         {
            return m_table.getName();
         }
         catch (MdException e)
         {
            Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         // A failed name read shows an empty display name.
         return ""; //$NON-NLS-1$
      }

      public String getTableSQLName()
      {
         try
         {
            // The name is quoted by the rules that apply to this table, and an error returns an
            // empty name.
            return DBMSNamesUtil.getQuotedString(m_table.getSASTableName(), m_table);
         }
         catch (MdException e)
         {
            Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         return ""; //$NON-NLS-1$
      }

      protected String getParameterizedMacroDeclaration()
      {
         try
         {
            return getConnectionManager().getMacroDeclarationCode();
         }
         catch (MdException e)
         {
            // Unlike the other reads here, a metadata error in the macro declaration is shown to
            // the user, not only logged.
            MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         return ""; //$NON-NLS-1$
      }

      /** The query names the table alone, with no options. */
      protected String getTableOptions()
      {
         return ""; //$NON-NLS-1$
      }

      /** The result set's columns have no metadata formats. */
      public String getTrueColumnFormat(int column)
      {
         return null;
      }
   }
}
