/*
 * Turns the table's current column definitions into a DATA step and into a grid of split fields
 * from the file's sample records. moveDataToView is the single path: the refresh action and
 * outside callers both go through it, and m_bRunning keeps it from running twice at once and makes
 * canClose refuse while it runs. The log and source tabs are optional and only filled once their
 * setters have been called. fillTable chooses a fixed-width or a delimited tokenizer from the
 * model and replaces the whole table model at once.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the external file's sample records as the column definitions read them: builds the DATA
 * step that reads the file with the table's INFILE statement and columns, puts it in the source
 * tab, submits it on the application server with the log going to the log tab, and splits the
 * records into the columns, on the delimiter or on the columns' begin and end positions.
 */
public class ProcessedDataPanel extends WAPropertyTab
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ProcessedDataPanel.class);

   private ExternalTableDataModel m_mdlTable;
   private ColumnDefinitionsPanel m_pnlColumns;
   private WsLogPropertyTab m_logTab;
   private WsEditorPropertyTab m_sourceTab;
   /**
    * Replaced wholesale by fillTable through setDataVector, and emptied again when the panel is
    * cleaned up.
    */
   private DefaultTableModel m_mdlData = new DefaultTableModel();
   private JTable m_tblData;
   private WsAbstractAction m_actRefresh;
   /**
    * True only while moveDataToView is between its guard and its finally block.
    */
   private boolean m_bRunning;

   public ProcessedDataPanel(ExternalTableDataModel mdlTable, ColumnDefinitionsPanel pnlColumns)
   {
      m_mdlTable = mdlTable;
      m_pnlColumns = pnlColumns;
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("view_file"); //$NON-NLS-1$
      m_tblData = new JTable(m_mdlData);
      m_tblData.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Display only: disabled so the user cannot edit or select the shown fields.
      m_tblData.setEnabled(false);
      m_actRefresh = new cRefreshAction();
      JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      pnlButtons.add(new JButton(m_actRefresh));
      setLayout(new BorderLayout(0, 5));
      add(pnlButtons, BorderLayout.NORTH);
      add(new JScrollPane(m_tblData), BorderLayout.CENTER);
   }

   public void setLogTab(WsLogPropertyTab logTab)
   {
      m_logTab = logTab;
   }

   public void setSourceTab(WsEditorPropertyTab sourceTab)
   {
      m_sourceTab = sourceTab;
   }

   /** Nothing is stored from here; the columns panel stores the columns. */
   public void populateStore() throws MdException, RemoteException
   {
   }

   /** Runs the current column definitions over the sample records. */
   public void moveDataToView() throws MdException, RemoteException
   {
      if (m_bRunning || m_mdlTable.getExternalTable() == null)
         return;
      m_bRunning = true;
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
         // the columns as they stand on the page
         m_pnlColumns.moveDataToStore();
         // Read after the columns panel has stored its page, so edits not yet saved still shape
         // the step and the split.
         List lColumns = m_mdlTable.getColumns();
         String sCode = createDataStep(lColumns);
         if (m_sourceTab != null)
            m_sourceTab.setText(sCode);
         WsAppServer server = m_mdlTable.getAppServer();
         // Without a server the source tab still shows the step, but nothing is submitted and the
         // table keeps its earlier rows.
         if (server == null)
            return;
         server.submitSASCode(sCode, true);
         if (m_logTab != null)
         {
            m_logTab.clear();
            m_logTab.appendText(server.getLog());
            m_logTab.scrollToTop();
         }
         // Runs after the log is written, so an error while splitting still leaves the server log
         // visible.
         fillTable(lColumns);
      }
      catch (GuessingRowsModel.StartValueTooLargeException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch (Exception e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         // The finally block also runs on the early return above, so the cursor and the running
         // flag are reset on every path.
         setCursor(Cursor.getDefaultCursor());
         m_bRunning = false;
      }
   }

   /** The DATA step that reads the sample records with the table's columns. */
   private String createDataStep(List lColumns) throws MdException, RemoteException
   {
      // Example: 20 guessing records and fixed-width columns NAME (type C, 1-10) and AGE (11-13)
      // give the INFILE line, then "if _n_ > 20 then stop;", then "input NAME $ 1-10 AGE 11-13;"
      // over separate lines, then "run;".
      StringBuffer sb = new StringBuffer("data work._processed;\n   "); //$NON-NLS-1$
      sb.append(m_mdlTable.getInfileStatement()).append('\n');
      // A guessing count of zero or less adds no stop line, so the step reads every record.
      if (m_mdlTable.getGuessingRecords() > 0)
         sb.append("   if _n_ > ").append(m_mdlTable.getGuessingRecords()).append(" then stop;\n"); //$NON-NLS-1$ //$NON-NLS-2$
      sb.append("   input"); //$NON-NLS-1$
      for (int i = 0; i < lColumns.size(); i++)
      {
         Column col = (Column) lColumns.get(i);
         sb.append("\n      ").append(col.getSASColumnName() != null ? col.getSASColumnName() : col.getName()); //$NON-NLS-1$
         // Only type "C", in any case, gets the $ marker; every other type is read as numeric.
         if ("C".equalsIgnoreCase(col.getSASColumnType())) //$NON-NLS-1$
            sb.append(" $"); //$NON-NLS-1$
         if (m_mdlTable.isFixedWidth())
            sb.append(' ').append(col.getBeginPosition()).append('-').append(col.getEndPosition());
      }
      sb.append(";\nrun;\n"); //$NON-NLS-1$
      return sb.toString();
   }

   /** Splits the sample records into the columns and shows them. */
   private void fillTable(List lColumns) throws Exception
   {
      GuessingRowsModel rows = new GuessingRowsModel(m_mdlTable);
      // Starts at the later of the two start records: start 2 with guessing start 5 loads from
      // record 5.
      rows.loadRows(Math.max(m_mdlTable.getStartRecord(), m_mdlTable.getStartGuessingRecord()), m_mdlTable.getGuessingRecords());
      RecordTokenizerInterface splitter;
      if (m_mdlTable.isFixedWidth())
      {
         FixedWidthRecordTokenizer.Interval[] intervals = new FixedWidthRecordTokenizer.Interval[lColumns.size()];
         for (int i = 0; i < intervals.length; i++)
         {
            Column col = (Column) lColumns.get(i);
            intervals[i] = new FixedWidthRecordTokenizer.Interval(col.getBeginPosition(), col.getEndPosition());
         }
         // Reached from moveDataToView only after it found an application server, whose encoding
         // is passed to the tokenizer.
         splitter = new FixedWidthRecordTokenizer(intervals, m_mdlTable.getAppServer().getEncoding());
      }
      else
      {
         // When the delimiter is overridden the override wins over the model's delimiter value.
         String sDelimiter = m_mdlTable.isDelimiterOverridden() ? m_mdlTable.getOverrideDelimiter() : m_mdlTable.getDelimiterValue();
         splitter = new DelimitedRecordTokenizer(sDelimiter, m_mdlTable.isConsecDelim());
      }
      Vector vNames = new Vector();
      for (int i = 0; i < lColumns.size(); i++)
         vNames.add(((Column) lColumns.get(i)).getName());
      Vector vData = new Vector();
      List lRows = rows.getRows();
      for (int i = 0; i < lRows.size(); i++)
      {
         splitter.setRecord((String) lRows.get(i));
         List lFields = new ArrayList(splitter.splitRecord());
         // A row with more fields than named columns extends the header: three columns and a
         // five-field row add generated names formatted with 4 and 5; rows with fewer fields are
         // padded by DefaultTableModel.
         while (vNames.size() < lFields.size())
            vNames.add(bundle.formatString("ProcessedDataPanel.Column.Name.fmt.txt", new Integer(vNames.size() + 1))); //$NON-NLS-1$
         vData.add(new Vector(lFields));
      }
      m_mdlData.setDataVector(vData, vNames);
   }

   public void updateComponents()
   {
      // User-written files have no columns to split by, so refresh needs an external table that is
      // delimited or fixed-width.
      m_actRefresh.setEnabled(m_mdlTable.getExternalTable() != null && (m_mdlTable.isDelimited() || m_mdlTable.isFixedWidth()));
   }

   /** The panel may close unless a run is going on. */
   public boolean canClose()
   {
      return !m_bRunning;
   }

   public void saveSettingsAndCleanUp()
   {
      super.saveSettingsAndCleanUp();
      // Drops the rows but keeps the column names.
      m_mdlData.setRowCount(0);
   }

   /** Runs the column definitions again. */
   private class cRefreshAction extends WsAbstractAction
   {
      public cRefreshAction()
      {
         super(bundle, "ProcessedDataPanel.Action.Refresh", false, false); //$NON-NLS-1$
      }

      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // Failures inside moveDataToView's try block are shown there as messages; these
            // catches cover only what is thrown outside it.
            moveDataToView();
         }
         catch (MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing"); //$NON-NLS-1$
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
      }
   }
}
