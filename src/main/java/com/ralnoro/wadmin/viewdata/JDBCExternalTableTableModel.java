/*
 * Shows the data of an ExternalTable in two stages. First, the data step code generated from the
 * table's EFIDataModel runs on an application server to build a work table. Then that table is
 * read with a generated SQL SELECT. The Runnable from getDataFetchRunnable clears old data, builds
 * the work table once per constructModel, and has the inner DataManager build and run the query
 * and store the result set. Most failures go to fireDataFetchError, but a RemoteException goes to
 * Workspace.handleRemoteException. close shuts down the DataManager's app server and statement
 * before the superclass close.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class JDBCExternalTableTableModel extends JDBCTableModel {
   
   private static WAdminResource bundle =
         WAdminResource.getBundle(JDBCExternalTableTableModel.class);
 
   /**
    * When true, populateStore takes column metadata straight from the table's columns instead of
    * the superclass route, and constructModel forces that list to reload.
    */
   private boolean m_cacheColumnMetadata = false;

   private DataManager m_dataManager;

   /**
    * Set once the data step has been submitted. constructModel clears it, so the next fetch
    * regenerates the work table from current settings.
    */
   private boolean m_workTableCreated = false;

   /**
    * Assigned only in createWorkTable. isQuotingRequired and getSQLTableName dereference it, so
    * they can only run after a work table has been created.
    */
   private EFIDataModel m_efiModel;

   private int m_rowCount = -1; // row count is unknown upon instantiation 
   

   /**
    * @param table
    */
   public JDBCExternalTableTableModel(ExternalTable table) {
      this(table, false);
   }


   public JDBCExternalTableTableModel(ExternalTable table, boolean cacheColumnMetadata){
      super(table);
      m_cacheColumnMetadata = cacheColumnMetadata;
   }
   

   /**
    * The subList(0, size) call passes a view that covers every column of the table.
    */
   public void populateStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
      if (isStorePopulated()) {
         return;
      }
      if (m_cacheColumnMetadata){
         setColumnMetadataList(getDataTable().getColumns().subList(0, getDataTable().getColumns().size()));
         setStorePopulated(true);
      } else {
         super.populateStore();
      }
   }

   /**
    * @see com.ralnoro.wadmin.viewdata.JDBCTableModel#constructModel()
    */
   public void constructModel() throws JDBCTableModelException {
      // The populated flag is cleared first because populateStore returns at once when the store
      // is already populated. An MdException aborts construction. A RemoteException is handled,
      // and construction then continues.
      removeAllColumns();
      try {
         if (m_cacheColumnMetadata) {
            setStorePopulated(false);
            populateStore();
         }
      } catch (MdException mde) {
         throw new JDBCTableModelException(mde);
      } catch (RemoteException re){
         Workspace.handleRemoteException(re);
      }
      super.constructModel();
      m_workTableCreated = false;
   }
   

   /**
    * If closing the result set fails, only a warning is logged; the reference is still set to
    * null.
    */
   public void clear() {
      super.clear();
      if (getResultSet() != null) {
         try {
            getResultSet().close();
         } catch (SQLException se) {
            Workspace.getDefaultLogger().warn(se.getMessage());
         }
         setResultSet(null);
      }
   }

   public void close() {
      if (m_dataManager != null) {
         m_dataManager.close();
      }
      super.close();
   }

   public boolean isDBMSView() {
      return true;
   }

   /** 
    * @throws JDBCTableModelException  
    */
   protected Runnable getDataFetchRunnable() throws JDBCTableModelException {
      // Success is fired only when the whole fetch completes. A RemoteException fires neither
      // success nor error; it only reaches Workspace.handleRemoteException.
      return new Runnable() {
         public void run() {
            try {
               fetchDataPreemptive();
               fireDataFetchSuccess();
            } catch (SQLException se) {
               fireDataFetchError(se);
            } catch (com.ralnoro.workspace.WsAppServerFailException wse){ 
               fireDataFetchError(wse);
            } catch (com.ralnoro.workspace.WsAppServerCodeException wse){ 
               fireDataFetchError(wse);
            } catch (com.ralnoro.metadata.remote.MdException mde){   
               fireDataFetchError(mde);
            } catch (RemoteException re){
               Workspace.handleRemoteException(re);
            } catch (JDBCTableModelException mde) {
               fireDataFetchError(mde);
            }
         }
      };
   }

   private void fetchDataPreemptive() throws SQLException , com.ralnoro.workspace.WsAppServerFailException, 
         com.ralnoro.workspace.WsAppServerCodeException, com.ralnoro.metadata.remote.MdException, 
         java.rmi.RemoteException, JDBCTableModelException {
      clear(); // clear old data
      createWorkTable();
      m_dataManager.fetchResultSet();
    }
  
   /**
    * Idempotent until constructModel resets the flag. Legacy EFI objects are rejected with a
    * localized message before any code is submitted.
    */
   private void createWorkTable() throws com.ralnoro.workspace.WsAppServerFailException,
      com.ralnoro.workspace.WsAppServerCodeException, com.ralnoro.metadata.remote.MdException,
      java.rmi.RemoteException, JDBCTableModelException {
      if (m_workTableCreated) {
         return;
      }
      m_efiModel = new EFIDataModel();
      m_efiModel.setExternalTable((ExternalTable) getDataTable());
      m_efiModel.populateStore();
      if (EFIDataModel.isLegacyEFIObject(m_efiModel.getExternalTable())) {
         throw new JDBCTableModelException(
               bundle.getString("JDBCExternalTableTableModel.legacyefierror.txt"));
      }
      StringBuffer datastep = m_efiModel.getDataStep("");
      // For a parameterized table, the submitted text becomes the macro declaration, then the data
      // step, then a trailing newline.
      if (isParameterized()) {
         datastep.insert(0, getParameterizedMacroDeclaration()).append("\n");
      }
      // The DataManager, and with it the app server taken from the EFI model, is created only on
      // the first call. Later regenerations reuse the same server.
      if (m_dataManager == null) { 
         m_dataManager = new DataManager();
         setAppServer(m_efiModel.getAppServer());
      }
      // Clears any result set again right before the data step replaces the work table.
      clear();
      m_dataManager.submitSASCode(datastep.toString());
      m_workTableCreated = true;
   }


   public int getTotalRowCount(){
      return m_rowCount;
   }


   public String getTableDisplayName() {
      try {
         return getDataTable().getName();
      } catch (RemoteException e) {
         Workspace.handleRemoteException(e);
         return "";
      }
   }

   /**
    * Quoting is needed when either case-sensitive column names or special characters in column
    * names are enabled.
    */
   private boolean isQuotingRequired() {
      return m_efiModel.isCaseSensitiveColumnNamesEnabled() ||
             m_efiModel.isSpecialCharactersInColumnNamesEnabled();
   }

   private String getSQLColumnName(Column column) throws MdException, RemoteException{
      if (isQuotingRequired()) {
         return DBMSNamesUtil.getQuotedString(column.getSASColumnName(), false);
      } else {
         return column.getSASColumnName();
      }
  }

  /**
   * User-written definitions are read through the &SYSLAST reference. All others are read from the
   * fixed work table name.
   */
  private String getSQLTableName() {
      if (m_efiModel.isUserWritten()) {
         return "&SYSLAST";
      } else {
         return "WORK.ETLS_EFITABLE";
      }
   }

  /**
   * Builds and runs the SELECT against the work table, and keeps a single statement that is reused
   * across fetches.
   */
  private class DataManager {
     
      private MVAStatement m_statement;
  
      /**  
       * @return
       * @throws SQLException
       * @throws WsAppServerFailException
       * @throws WsAppServerCodeException
       * @throws MdException
       * @throws RemoteException
       * @throws JDBCTableModelException
       */
      private MVAResultSet fetchResultSet() throws MdException, com.ralnoro.metadata.remote.MdException,
            RemoteException, SQLException, com.ralnoro.workspace.WsAppServerFailException,
            com.ralnoro.workspace.WsAppServerCodeException, JDBCTableModelException {
         // The options statement is submitted before every quoted query. The statement is opened
         // lazily as scroll-insensitive and read-only, then reused. A null result set is logged
         // and turned into a JDBCTableModelException.
         MVAResultSet resultSet = null;
         String query = getQuery();
         if (query == null) {
            return null;
         }
         if (isQuotingRequired()){
            submitSASCode("options VALIDVARNAME=ANY;");
         }
         if (m_statement == null) {
            m_statement = getAppServer().openSQLConnection().createStatement(
                        ResultSet.TYPE_SCROLL_INSENSITIVE , ResultSet.CONCUR_READ_ONLY);
         }
         resultSet = getAppServer().submitSQLStatement(
            query, m_statement, getFetchSize());
         if (resultSet == null) {
            Workspace.getDefaultLogger().warn("Unable to fetch resultset.");
            throw new JDBCTableModelException(
               new Exception(
               bundle.getString("JDBCExternalTableTableModel.UnknownAppServerError.txt")));
         }
         setResultSet(resultSet);
         return resultSet;
      }

      /**
       * Submits arbitrary SAS code to the AppServer.
       * @param code String containing an arbitrary amount of SAS code
       * @throws WsAppServerFailException if the code fails to execute
       * @throws WsAppServerCodeException if an exception is thrown.
       */
      private void submitSASCode(String code)
         throws com.ralnoro.workspace.WsAppServerFailException, com.ralnoro.workspace.WsAppServerCodeException {
         getAppServer().submitSASCode(code);
      }

      /**
       * @return the SQL query that selects the displayed data
       * @throws MdException
       * @throws RemoteException
       */
      private String getQuery() throws MdException, com.ralnoro.metadata.remote.MdException, RemoteException {
         // Example: columns NAME (format "$20.") and AGE (no format), a WHERE clause of AGE>5, and
         // AGE sorted descending give "SELECT NAME FORMAT=$20.,AGE FROM WORK.ETLS_EFITABLE WHERE
         // AGE>5 ORDER BY AGE DESC".
         StringBuffer query = new StringBuffer("SELECT ");

         appendColumnsClause(query); // a must-have
         appendTableClause(query); // a must-have
         appendWhereClause(query); // optional
         appendOrderByClause(query); // optional.

         Workspace.getDefaultLogger().warn(query.toString());
         return query.toString();
      }

      private void appendColumnsClause(StringBuffer query)
         throws MdException, com.ralnoro.metadata.remote.MdException, RemoteException {
         // Display positions map to indexes into the metadata list. Columns are joined by a bare
         // comma, with no space.
         List columns = getColumnMetadata();
         int cols = getDisplayColumns().length;
         for (int i = 0; i < cols; i++) {
            int colIndex = getDisplayColumns()[i];
            Column column = (Column) columns.get(colIndex);
            String colName = getSQLColumnName(column);
            query.append(colName);

            String format = column.getSASFormat();
            if (format != null && format.length() > 0) {
               query.append(" FORMAT=");
               query.append(format);
                 
               // A format without a dot gets one appended, so "BEST12" becomes "BEST12.".
               if (format.indexOf(".") == -1) {
                  query.append(".");  
               }   
            }

            if (i != cols - 1) {
               query.append(",");
            }
         }
      }

      private void appendTableClause(StringBuffer query) throws MdException, com.ralnoro.metadata.remote.MdException, RemoteException {
         query.append(" FROM ").append(getSQLTableName());
         appendTableOptions(query);
      }

      /**
       * Non-blank data set options go in parentheses right after the table name, for example "
       * (OBS=10) ".
       */
      private void appendTableOptions(StringBuffer query) throws MdException, com.ralnoro.metadata.remote.MdException, RemoteException {
         OptionsPropertyHandler OP = 
            new OptionsPropertyHandler(getDataTable(), false);
         String dsOptions = OP.getOptionsString();
         if (dsOptions != null && !dsOptions.trim().equals("")) {
            query.append(" (").append(dsOptions).append(") ");
         }
      }

      /**
       * The where clause is appended verbatim, with no quoting or checking.
       */
      private void appendWhereClause(StringBuffer query) {
         if (getWhereClause() != null) {
            query.append(" WHERE ");
            query.append(getWhereClause());
         }
      }

      private void appendOrderByClause(StringBuffer query) throws MdException, RemoteException {
         // sortColumns and getSortedColumnOrder are parallel arrays. An order value of -1 adds
         // DESC; any other value leaves the default ascending order.
         int[] sortColumns = getSortedColumns();
         if (sortColumns != null && sortColumns.length != 0) {
            query.append(" ORDER BY ");
            int size = sortColumns.length;
            for (int i = 0; i < size; i++) {
               String columnName = 
                  getSQLColumnName(getColumnMetadata(sortColumns[i]));
               query.append(columnName);
               if (getSortedColumnOrder()[i] == -1) {
                  query.append(" ").append("DESC");
               }
               if (i < size - 1) {
                  query.append(",");
               }
            }
         }
      }       
       
      /**
       * Disposes the app server and sets it to null, closes the statement (a failure is logged at
       * debug level), and clears the sort columns.
       */
      public void close() {
         if (getAppServer() != null) {
            getAppServer().dispose();
            setAppServer(null);
         }
         try {
            if (m_statement != null) {
              m_statement.close();
            }  
         } catch (SQLException se){
            Workspace.getDefaultLogger().debug(se.getMessage());
         }       
         clearSortColumns();
      }
   }
}
