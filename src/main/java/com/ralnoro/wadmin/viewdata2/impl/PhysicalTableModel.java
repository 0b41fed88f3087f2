package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataDataTableModel;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Table model for a metadata PhysicalTable, read through the library that its connection manager
 * resolved on the app server. A connection opened for editing gives an updatable result set.
 */
public class PhysicalTableModel extends ViewDataDataTableModel
{
   /**
    * The table is kept by the base model; getPhysicalTable casts it back, so only a PhysicalTable
    * should be passed.
    */
   public PhysicalTableModel(PhysicalTable table, ConnectionManager connManager)
   {
      super(table, connManager);
   }

   public PhysicalTable getPhysicalTable()
   {
      return (PhysicalTable) getDataTable();
   }

   /** The library resolved for the app server, else the table's own library. */
   public SASLibrary getLibrary() throws MdException, RemoteException
   {
      if (getConnectionManager() instanceof MetadataConnectionManager)
      {
         // A library resolved by the metadata connection manager wins; a null result falls through
         // to the table's own library.
         SASLibrary lib = ((MetadataConnectionManager) getConnectionManager()).getSASLibrary();
         if (lib != null)
            return lib;
      }
      return super.getLibrary();
   }

   /** The libref of the table's library; WORK when the table has none. */
   public String getLibRef()
   {
      try
      {
         SASLibrary lib = getLibrary();
         // A null or empty libref is treated like a failed read, and both fall back to WORK.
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

   /** Metadata tables carry no read options of their own. */
   protected String getTableOptions()
   {
      return ""; //$NON-NLS-1$
   }

   /** An updatable result set when the connection was opened for editing, else a read-only one. */
   public Statement createStatement() throws ViewDataException, SQLException
   {
      // Scroll-insensitive so the view can jump to any row; whether rows can be written follows
      // isEditable at the time the statement is created.
      return getConnectionManager().getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            isEditable() ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
   }

   /**
    * A column change needs a full structure event; otherwise the new rows are announced.
    */
   protected void postFetchDataProcessing() throws ViewDataException
   {
      // A change of the displayed columns needs a structure event, because the rows-inserted event
      // alone would keep the old column layout.
      if (isDisplayColumnsChanged())
         fireTableStructureChanged();
      else
         fireTableRowsInserted(0, getRowCount() - 1);
      // The flag is cleared after either event, so the next fetch only announces its rows unless
      // the columns change again.
      setDisplayColumnsChanged(false);
   }

   /** Resets the OBS system option so earlier submitted code cannot cap the rows read. */
   protected void fetchDataPreemptive() throws ViewDataException
   {
      try
      {
         WsAppServer appServer = getConnectionManager().getAppServer();
         // With no app server the option is not reset, but the fetch still runs.
         if (appServer != null)
            appServer.submitSASCode("options obs = max;"); //$NON-NLS-1$
         super.fetchDataPreemptive();
      }
      catch (WsAppServerCodeException e)
      {
         // Both app server failures reach the caller as ViewDataException.
         throw new ViewDataException(e);
      }
      catch (WsAppServerFailException e)
      {
         throw new ViewDataException(e);
      }
   }
}
