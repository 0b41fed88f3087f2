/*
 * Builds a read-only grid of per-column statistics plus a line with the row and column counts.
 * createMainPanel calls readStatistics, which opens the default application server, assigns the
 * table's library, runs a select of every row, and feeds each row's value into one
 * cColumnStatistics per column. Each cColumnStatistics turns its collected values into one grid
 * row in toRow. The result set is closed and the server disposed in nested finally blocks. Any
 * failure replaces the grid with a label holding the error message.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractOMAView;
import com.ralnoro.workspace.WsAppServer;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the statistics of a table's data: its number of rows, and for each of its columns the
 * number of values present and missing, the number of distinct values, the smallest and largest
 * value and, for a numeric column, the mean. The rows are read from the table's library on the
 * default application server; the columns and their types come from the table's metadata.
 */
public class TableStatisticsView extends WsAbstractOMAView
{
   private static WAdminResource bundle = WAdminResource.getBundle(TableStatisticsView.class);

   public TableStatisticsView()
   {
   }

   protected DataTable getTable()
   {
      // Any metadata that is not a DataTable gives null, and createMainPanel then shows only the
      // no-table label.
      return m_metadata instanceof DataTable ? (DataTable) m_metadata : null;
   }

   protected WAPanel createMainPanel()
   {
      WAPanel pnl = new WAPanel();
      pnl.setLayout(new BorderLayout());
      DataTable table = getTable();
      if (table == null)
      {
         pnl.add(new JLabel(bundle.getString("TableStatisticsView.NoTable.txt")), BorderLayout.NORTH); //$NON-NLS-1$
         return pnl;
      }
      try
      {
         List statistics = new ArrayList();
         // readStatistics fills the list in column order and returns the number of rows read.
         int nRows = readStatistics(table, statistics);
         DefaultTableModel model = new DefaultTableModel(new Object[] {
               bundle.getString("TableStatisticsView.Column.Name.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Type.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.N.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Missing.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Distinct.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Minimum.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Maximum.txt"), //$NON-NLS-1$
               bundle.getString("TableStatisticsView.Column.Mean.txt")}, 0) //$NON-NLS-1$
         {
            public boolean isCellEditable(int row, int column)
            {
               // Every cell is read-only.
               return false;
            }
         };
         for (int i = 0; i < statistics.size(); i++)
            model.addRow(((cColumnStatistics) statistics.get(i)).toRow());
         // The two numbers shown are the count of data rows and the count of columns gathered.
         JLabel lblRows = new JLabel(bundle.formatString("TableStatisticsView.Rows.fmt.txt", //$NON-NLS-1$
               Integer.toString(nRows), Integer.toString(statistics.size())));
         lblRows.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         pnl.add(lblRows, BorderLayout.NORTH);
         pnl.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
      }
      catch (Exception e)
      {
         // Any failure, such as a metadata, remote or SQL error, replaces the whole view with this
         // message, and no grid is added.
         pnl.add(new JLabel(bundle.formatString("TableStatisticsView.ReadError.fmt.txt", e.getLocalizedMessage())), //$NON-NLS-1$
               BorderLayout.NORTH);
      }
      return pnl;
   }

   /**
    * Reads all rows of the table and gathers the statistics of its columns into the list;
    * returns the number of rows. A table with no columns in its metadata takes the columns of
    * its data, numeric when every value present is a number.
    */
   protected int readStatistics(DataTable table, List statistics) throws MdException, RemoteException, SQLException
   {
      SASLibrary library = table.getTablePackage();
      // With no library the libref WORK is used and nothing is assigned on the server.
      String sLibref = library != null ? library.getLibref() : "WORK"; //$NON-NLS-1$
      String sTable = table.getName();
      // A non-empty SAS table name takes precedence over the metadata name.
      if (table instanceof PhysicalTable && ((PhysicalTable) table).getSASTableName() != null
            && ((PhysicalTable) table).getSASTableName().length() > 0)
         sTable = ((PhysicalTable) table).getSASTableName();

      WsAppServer server = WsAppServer.createDefaultAppServer();
      try
      {
         // The libref is assigned before the query so that the libref.table name can be resolved.
         if (library != null)
            server.assignLibref(library);
         MVAResultSet rs = server.submitSQLStatement("select * from " + sLibref + "." + sTable); //$NON-NLS-1$ //$NON-NLS-2$
         try
         {
            List columns = table.getColumns();
            // Without metadata columns the type is left as null, to be inferred from the values,
            // and the index is the 1-based result set position.
            if (columns.isEmpty())
            {
               ResultSetMetaData meta = rs.getMetaData();
               for (int i = 1; i <= meta.getColumnCount(); i++)
                  statistics.add(new cColumnStatistics(meta.getColumnName(i), null, i));
            }
            else
            {
               for (int i = 0; i < columns.size(); i++)
               {
                  Column column = (Column) columns.get(i);
                  // A non-empty SAS column name takes precedence over the metadata name, and the
                  // column is looked up in the data by that name.
                  String sName = column.getSASColumnName() != null && column.getSASColumnName().length() > 0
                        ? column.getSASColumnName() : column.getName();
                  int index;
                  try
                  {
                     index = rs.findColumn(sName);
                  }
                  catch (SQLException e)
                  {
                     // a column of the metadata that the data does not hold: all its values are missing
                     index = -1;
                  }
                  // Numeric only when the SAS column type is "N", in any case; any other type,
                  // including null, makes the column character (Boolean.FALSE).
                  statistics.add(new cColumnStatistics(sName, Boolean.valueOf("N".equalsIgnoreCase(column.getSASColumnType())), index)); //$NON-NLS-1$
               }
            }
            int nRows = 0;
            while (rs.next())
            {
               nRows++;
               for (int i = 0; i < statistics.size(); i++)
               {
                  cColumnStatistics stats = (cColumnStatistics) statistics.get(i);
                  // A column with index -1 gets null, which counts as missing. Each row adds
                  // exactly one value to every column, so each column's value count plus its
                  // missing count equals nRows.
                  stats.add(stats.m_index > 0 ? rs.getString(stats.m_index) : null);
               }
            }
            return nRows;
         }
         finally
         {
            // The result set is closed before the server is disposed, and both happen on the
            // return path as well as on error.
            rs.close();
         }
      }
      finally
      {
         server.dispose();
      }
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return false;
   }

   protected String getFrameTitle()
   {
      return bundle.formatString("TableStatisticsView.Title.fmt.txt", super.getFrameTitle()); //$NON-NLS-1$
   }

   /**
    * The statistics of one column. An empty value is missing, as is "." or a value that is not a
    * number in a numeric column.
    */
   protected static class cColumnStatistics
   {
      private String m_sName;
      // null until the type is known from the values (no metadata columns)
      private Boolean m_bNumeric;
      /**
       * The 1-based result set index, or -1 when the data has no column of this name.
       */
      private int m_index;
      /**
       * Every kept value is held as a trimmed string until toRow, so memory grows with the number
       * of rows.
       */
      private List m_values = new ArrayList();
      private int m_nMissing;

      cColumnStatistics(String sName, Boolean bNumeric, int index)
      {
         m_sName = sName;
         m_bNumeric = bNumeric;
         m_index = index;
      }

      void add(String sValue)
      {
         // A null value is treated like an empty one and counted as missing.
         String sTrimmed = sValue == null ? "" : sValue.trim(); //$NON-NLS-1$
         // "." is missing in numeric columns and in columns of unknown type, but is kept as a
         // value in a column known to be character.
         if (sTrimmed.length() == 0 || (!Boolean.FALSE.equals(m_bNumeric) && ".".equals(sTrimmed))) //$NON-NLS-1$
            m_nMissing++;
         else
            m_values.add(sTrimmed);
      }

      private boolean isNumeric()
      {
         // The metadata type wins. Otherwise the column is numeric only when it has at least one
         // value and every value parses, so an all-missing column of unknown type is character.
         if (m_bNumeric != null)
            return m_bNumeric.booleanValue();
         for (int i = 0; i < m_values.size(); i++)
            if (parse((String) m_values.get(i)) == null)
               return false;
         return !m_values.isEmpty();
      }

      /**
       * Double.valueOf also accepts forms such as "1e3" or "2.5d", so such values count as
       * numbers.
       */
      private static Double parse(String sValue)
      {
         try
         {
            return Double.valueOf(sValue);
         }
         catch (NumberFormatException e)
         {
            return null;
         }
      }

      Object[] toRow()
      {
         // In a column typed numeric by metadata, values that do not parse are added to the
         // missing count here rather than in add.
         boolean bNumeric = isNumeric();
         int nMissing = m_nMissing;
         // Numeric values go in as Doubles, so "1" and "1.0" count as one distinct value;
         // character values must match exactly.
         Set distinct = new HashSet();
         String sMin = null;
         String sMax = null;
         double dMin = 0, dMax = 0, dSum = 0;
         int n = 0;
         for (int i = 0; i < m_values.size(); i++)
         {
            String sValue = (String) m_values.get(i);
            if (bNumeric)
            {
               Double d = parse(sValue);
               if (d == null)
               {
                  nMissing++;
                  continue;
               }
               distinct.add(d);
               // The n == 0 test seeds min and max from the first parsed value, because the
               // initial 0 would otherwise act as a false minimum or maximum.
               dMin = n == 0 ? d.doubleValue() : Math.min(dMin, d.doubleValue());
               dMax = n == 0 ? d.doubleValue() : Math.max(dMax, d.doubleValue());
               dSum += d.doubleValue();
            }
            else
            {
               distinct.add(sValue);
               // Character min and max use String.compareTo, which is case-sensitive by UTF-16
               // code order, so "B" sorts before "a".
               if (sMin == null || sValue.compareTo(sMin) < 0)
                  sMin = sValue;
               if (sMax == null || sValue.compareTo(sMax) > 0)
                  sMax = sValue;
            }
            n++;
         }
         String sType = bundle.getString(bNumeric ? "TableStatisticsView.Type.Numeric.txt" : "TableStatisticsView.Type.Character.txt"); //$NON-NLS-1$ //$NON-NLS-2$
         // A numeric column with no parsed values falls through to the second row, with empty
         // minimum, maximum and mean.
         if (bNumeric && n > 0)
            return new Object[] {m_sName, sType, Integer.valueOf(n), Integer.valueOf(nMissing), Integer.valueOf(distinct.size()),
                  format(dMin), format(dMax), format(dSum / n)};
         return new Object[] {m_sName, sType, Integer.valueOf(n), Integer.valueOf(nMissing), Integer.valueOf(distinct.size()),
               sMin == null ? "" : sMin, sMax == null ? "" : sMax, ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }

      private static String format(double d)
      {
         // Whole numbers below 1e15 print without a fraction. For example, values 1 and 2 give a
         // mean of 3/2 = 1.5, shown as "1.5", while a minimum of 1.0 shows as "1" and 1e20 shows
         // as "1.0E20".
         return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
      }
   }
}
