package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of the view data of a table described by metadata: its columns, their names, formats and
 * types come from the table's Column objects, and the rows from a query through the model's
 * connection manager. Subclasses say where the table lives (libref, table options) and what is done
 * after a fetch.
 */
public abstract class ViewDataDataTableModel extends ViewDataModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(ViewDataDataTableModel.class);

   private DataTable m_dataTable;

   /** The table's Column objects, read once from the metadata. */
   private List m_columns;

   public ViewDataDataTableModel(DataTable dataTable, ConnectionManager connManager)
   {
      m_dataTable = dataTable;
      setConnectionManager(connManager);
   }

   public DataTable getDataTable()
   {
      return m_dataTable;
   }

   /** The library the table belongs to. */
   public SASLibrary getLibrary() throws MdException, RemoteException
   {
      return m_dataTable.getTablePackage();
   }

   /** The table's columns, in metadata order. */
   protected List getColumnMetadataList()
   {
      // Columns are read from the metadata on the first call only; later calls return the cached
      // list.
      if (m_columns == null)
      {
         List columns = new ArrayList();
         try
         {
            AssociationList list = m_dataTable.getColumns();
            for (int i = 0; i < list.size(); i++)
               columns.add(list.get(i));
         }
         catch (MdException e)
         {
            Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
            MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
         // Cached even after a failed read, so the failure is not retried and the model keeps the
         // columns read before it (none if getColumns itself failed).
         m_columns = columns;
      }
      return m_columns;
   }

   /** The Column object of the column of that index among all the table's columns. */
   public Column getTrueColumnMetadata(int column) throws MdException, RemoteException
   {
      // An index outside 0 to getTrueColumnCount() - 1 throws IndexOutOfBoundsException from the
      // list.
      return (Column) getColumnMetadataList().get(column);
   }

   public int getTrueColumnCount()
   {
      return getColumnMetadataList().size();
   }

   /** The column's SAS name; the column name, or its object name, when it has none. */
   public String getTrueColumnName(int column)
   {
      try
      {
         Column col = getTrueColumnMetadata(column);
         String sName = col.getSASColumnName();
         // Fallback order is SAS name, then column name, then object name; an empty string counts
         // as missing.
         if (sName == null || sName.length() == 0)
            sName = col.getColumnName();
         if (sName == null || sName.length() == 0)
            sName = col.getName();
         return sName;
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // Reached only after a metadata or remote failure.
      return bundle.getString("ViewDataMetadataModel.UnknownColumnName.txt"); //$NON-NLS-1$
   }

   public String getTrueColumnObjectName(int column)
   {
      try
      {
         return getTrueColumnMetadata(column).getName();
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

   public String getTrueColumnDescription(int column)
   {
      try
      {
         return getTrueColumnMetadata(column).getDesc();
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

   public String getTrueColumnFormat(int column)
   {
      try
      {
         return getTrueColumnMetadata(column).getSASFormat();
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // Null here, unlike the empty string that the other getters return on failure.
      return null;
   }

   /** The column's name as the query names it, quoted when the table's names are. */
   public String getTrueColumnSQLName(int column)
   {
      try
      {
         return DBMSNamesUtil.getQuotedString(getTrueColumnName(column), m_dataTable);
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // After a quoting failure the name is used unquoted.
      return getTrueColumnName(column);
   }

   /** "N" for a numeric column, "C" for any other. */
   public String getTrueColumnSASType(int column)
   {
      try
      {
         // Any type other than numeric, including a null type or an unread column, counts as
         // character.
         if (SAS_TYPE_NUMERIC.equals(getTrueColumnMetadata(column).getSASColumnType()))
            return SAS_TYPE_NUMERIC;
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return SAS_TYPE_CHARACTER;
   }

   public int getTrueColumnPrecision(int column)
   {
      try
      {
         return getTrueColumnMetadata(column).getSASColumnLength();
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().error("", e); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      // -1 stands for an unknown length.
      return -1;
   }

   public String getTableDisplayName()
   {
      try
      {
         return m_dataTable.getName();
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

   /**
    * The table's SAS name as the query names it, quoted when its names are. A trailing macro
    * variable reference of a parameterized table is ended with a period.
    */
   public String getTableSQLName()
   {
      try
      {
         String sTable = m_dataTable instanceof PhysicalTable ? ((PhysicalTable) m_dataTable).getSASTableName()
               : m_dataTable.getTableName();
         if (sTable == null || sTable.length() == 0)
            sTable = m_dataTable.getName();
         // The period ends a trailing macro reference: "SALES_&YEAR" becomes "SALES_&YEAR.", while
         // "T&X.Y" already has a period after its last '&' and is left as is.
         if (isParameterized())
         {
            int indexOfAmp = sTable.lastIndexOf('&');
            int indexOfPeriod = sTable.lastIndexOf('.');
            if (indexOfAmp != -1 && indexOfPeriod < indexOfAmp)
               sTable += "."; //$NON-NLS-1$
         }
         return DBMSNamesUtil.getQuotedString(sTable, m_dataTable);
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

   /** The macro variable declarations of the table's parameters, from the connection manager. */
   protected String getParameterizedMacroDeclaration()
   {
      try
      {
         // Null when there is no connection manager; the empty string after a failure.
         return getConnectionManager() == null ? null : getConnectionManager().getMacroDeclarationCode();
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
      }
      return ""; //$NON-NLS-1$
   }

   public boolean isFilterable()
   {
      return true;
   }

   public boolean isSortable()
   {
      return true;
   }

   public boolean isSubsetable()
   {
      return true;
   }

   /** The data can be edited when the connection was opened for editing. */
   public boolean isEditable()
   {
      // Without a connection manager the data is never editable.
      return getConnectionManager() != null && getConnectionManager().isEditable();
   }
}
