/*
 * Shows the progress and outcome of a job run or validation in two forms, a status table and an
 * HTML detail pane, which share one grid cell with only one visible at a time. Two inner listeners
 * are registered on the run and validate models and react to typed events. A Started event clears
 * both views. Each SegmentStarted appends a row with an animated icon, each SegmentCompleted fills
 * in status and details for the next finished row, and Completed may add a job summary row.
 * buildFormattedMessage writes one HTML block per segment; its anchors let setSelectedModelObjects
 * scroll the pane, and its SCROLL, ERROR and WARNING links go to hyperlink listeners.
 */
package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.run.RunResults;
import com.ralnoro.wadmin.validate.ValidateEvent;
import com.ralnoro.wadmin.validate.ValidateModel;
import com.ralnoro.wadmin.validate.ValidateModelEvent;
import com.ralnoro.wadmin.validate.ValidateModelListener;
import com.ralnoro.wadmin.validate.ValidateResults;
import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class StatusTab extends RuntimeDetailsTab
   {
   /**
    * Shared resource bundle for names, status labels, images and format strings. It is static so
    * the status constants below can be built from it when the class loads.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(StatusTab.class);
   
   /**
    * Localized status labels. Each one is both displayed in column 2 of the status table and
    * compared with equals against what that column holds, so a cell matches only if it was set
    * from one of these same values.
    */
   public static final String STATUS_SUCCESS = bundle.getString("StatusTableModel.StatusColumn.Success.txt");
   public static final String STATUS_WARNING = bundle.getString("StatusTableModel.StatusColumn.Warning.txt");
   public static final String STATUS_ERROR = bundle.getString("StatusTableModel.StatusColumn.Error.txt");
   public static final String STATUS_STOP = bundle.getString("StatusTableModel.StatusColumn.RunStopped.txt");
   public static final String STATUS_ABORT = bundle.getString("StatusTableModel.StatusColumn.RunAborted.txt");
   public static final String STATUS_INCOMPLETE = bundle.getString("StatusTableModel.StatusColumn.Incomplete.txt");
   public static final String STATUS_EXCLUDED = bundle.getString("StatusTableModel.StatusColumn.Excluded.txt");
   public static final String STATUS_UNSUPPORTED = bundle.getString("StatusTableModel.StatusColumn.Unsupported.txt");
   public static final String STATUS_PROCESSING_LOG = bundle.getString("StatusTableModel.StatusColumn.ProcessingLog.txt");
   public static final String STATUS_IN_PROGRESS = bundle.getString("StatusTableModel.StatusColumn.InProgress.txt");
   public static final String STATUS_CPRSKIPPED = bundle.getString("StatusTableModel.StatusColumn.CPRSkipped.txt");
   
   /**
    * Action prefixes written into detail-view hrefs as "ERROR:<id>" or "WARNING:<id>", where id is
    * the model object's hash code. A hyperlink listener can split on the colon to get the action
    * and the object.
    */
   public static final String LINKACTION_WARNING = "WARNING";
   public static final String LINKACTION_ERROR = "ERROR";

   /**
    * The only values setMode accepts. m_iMode starts at 0, so a new tab reports MODE_VALIDATE
    * until a Started event sets the mode.
    */
   public static final int MODE_VALIDATE = 0;
   public static final int MODE_RUN = 1;
   
   /**
    * Created in initialize and registered on the inherited run and validate models; every update
    * of the table and the detail pane comes through these listeners.
    */
   private RunModelListener m_lsrRun;
   private ValidateModelListener m_lsrValidate;
   private JToolBar m_toolbar;
   private JButton m_btnTableView;
   private JButton m_btnDetailView;
   private WsTable m_tblStatus;
   /**
    * Row data for the table. Column 1 holds the name, 2 the status label, 3 the joined details
    * text, 4 the model object, 5 a type icon set for the summary row and 6 the status image.
    */
   private StatusTableModel m_mdlStatus;
   private JScrollPane m_scrStatusTable; 
   /**
    * HTML view of the same results. Its text is always replaced wholesale from m_sbStatusDetails,
    * never edited in place.
    */
   private WATextPane m_txtStatus;
   private JScrollPane m_scrStatusList;
   private int m_iMode;
   /**
    * Accumulated HTML for every completed segment of the current run or validation. It is created
    * only in clear, so a Started event, which calls clear, must arrive before any segment
    * completes.
    */
   private StringBuffer m_sbStatusDetails;

   /**
    * Kept mutually exclusive by showTableView and showDetailView. printTab reads m_actDetailView
    * to decide which view to print.
    */
   protected WsAbstractToggleAction m_actTableView;
   protected WsAbstractToggleAction m_actDetailView; 

   /**
    * Run-only form; passes a null validate model up to the superclass.
    */
   public StatusTab(RunModel runModel)
      {
      this(runModel, null);
      }

   public StatusTab(RunModel runModel, ValidateModel validateModel)
      {
      super(runModel, validateModel);
      setName(bundle.getString("StatusTab.Name.txt"));
      }


   /**
    * Registers one listener on each model, then builds the read-only table with fixed,
    * non-reorderable columns that all resize together, plus the read-only HTML pane. The table
    * starts as the visible view: its toggle is selected and the detail scroll pane is hidden,
    * which matches the state showTableView leaves.
    */
   protected void initialize()
      {
      super.initialize();
      
      m_lsrRun = createRunModelListener();
      m_mdlRun.addListener(m_lsrRun);
      
      m_lsrValidate = createValidateModelListener();
      m_mdlValidate.addListener(m_lsrValidate);

      m_actTableView = createTableViewAction();
      m_actDetailView = createDetailViewAction(); 
      
      m_toolbar = WsUIUtilities.createToolBar();
      m_btnTableView = WsUIUtilities.createFlatToggleToolButton(m_actTableView);
      m_btnDetailView = WsUIUtilities.createFlatToggleToolButton(m_actDetailView);
      m_btnPrint = WsUIUtilities.createFlatToolButton(createPrintAction());
      
      m_mdlStatus = new StatusTableModel();
      m_tblStatus = new WsTable(m_mdlStatus);
      m_scrStatusTable = new JScrollPane(m_tblStatus);
      m_scrStatusTable.setPreferredSize(new Dimension(200, 100));
      m_tblStatus.setEditable(false);
      m_tblStatus.setColumnHidingEnabled(false);
      m_tblStatus.setColumnHoldingEnabled(false);
      m_tblStatus.setRowHoldingEnabled(false);
      m_tblStatus.setColumnsReorderable(false);
      m_tblStatus.setRowHeaderPopupMenuEnabled(false);
      m_tblStatus.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      m_tblStatus.setColumnAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      m_tblStatus.setRowHeaderVisible(false);
      m_tblStatus.setDoubleBuffered(true);
      
      m_txtStatus = new WATextPane();
      m_txtStatus.setAutoSelect(false);
      m_txtStatus.setEditable(false);
      // The pane must render HTML because buildFormattedMessage emits img tags, anchors and links.
      m_txtStatus.setEditorKit(new HTMLEditorKit());
      m_scrStatusList = new JScrollPane(m_txtStatus);
      m_scrStatusList.setPreferredSize(new Dimension(200, 100));

      m_actTableView.setSelected(true);
      m_scrStatusList.setVisible(false);
      }



   protected void layoutWidgets()
      {
      // Row 0 holds this tab's toolbar on the left and the inherited common bar on the right; row
      // 1 spans both columns.
      setLayout(new GridBagLayout());

      // Toolbar: [Table View] [Detail View] [sep] [Print]       [CommonToolbar]
      m_toolbar.add(m_btnTableView);
      m_toolbar.add(m_btnDetailView);
      m_toolbar.addSeparator();
      m_toolbar.add(m_btnPrint);
      add(m_toolbar,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      add(m_barCommon,
            new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

      // Both scroll panes share cell (0,1) with identical constraints. Only the visible one takes
      // space, so switching views is just a visibility change plus relayout.
      add(m_scrStatusTable,
            new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      add(m_scrStatusList,
            new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      }
      
      
   /**
    * Puts the affiliate's name in the print title, or an empty string when the run model has no
    * affiliate. It then prints the component of whichever view toggle is selected.
    */
   protected void printTab()
      {
      String affiliateName = "";
      SimpleObject affiliate = m_mdlRun.getAffiliate();
      if (affiliate != null)
         {
         affiliateName = affiliate.getName();
         }
      String printTitle = bundle.formatString("StatusTab.PrintTitle.fmt", affiliateName);

      if (m_actDetailView.isSelected())
         {
         printImpl(m_txtStatus, printTitle);
         }
      else
         {
         printImpl(m_tblStatus, printTitle);
         }
      }      

   public void saveSettingsAndCleanUp()
      {
      m_mdlRun.removeListener(m_lsrRun);
      
      m_txtStatus.setEditorKit(new StyledEditorKit());
      }
      
 
    /**
     * Listeners receive link activations from the detail pane, whose hrefs take the forms
     * SCROLL:id, ERROR:id and WARNING:id as built in buildFormattedMessage.
     */
    public void addHyperlinkListener(HyperlinkListener l)
       {
       m_txtStatus.addHyperlinkListener(l);
       }

    /**
     * Lets callers react to clicks on status rows. getStatusTable exposes the table itself, for
     * example so callers can read its selection.
     */
    public void addMouseListenerToTable(MouseListener l)
       {
       m_tblStatus.addMouseListener(l);
       }

    public WsTable getStatusTable()
       {
       return m_tblStatus;
       }

   //
   // Mode
   //
   public void setMode(int iMode)
      {
      // Throws IllegalArgumentException for any value other than MODE_RUN or MODE_VALIDATE;
      // setting the current mode again returns without change. Within this class the mode is read
      // only by buildFormattedMessage, which reports Unsupported solely in validate mode.
      if (iMode != MODE_RUN && iMode != MODE_VALIDATE)
      {
      throw new IllegalArgumentException("illegal mode: " + iMode); 
      }
      
      if (m_iMode == iMode)
      {
      return;
      }
                    
      m_iMode = iMode;
      }
      

   public int getMode()
      {
      return m_iMode;
      }


   /**
    * Selects the rows of the specified model objects in the table view and scrolls the
    * detail view to their entries.
    *
    * @param aObjects model objects
    */
   public void setSelectedModelObjects(IObject[] aObjects)
      {
      // this disables all selection events from being fired in this object since we will be
      //   programmatically changing the selection in all the widgets
      setSelectionInProgress(true);

      // set in tableview
      m_tblStatus.clearSelection();
      // Null entries are skipped, and each object may match several rows, all of which are added
      // to the selection. findRows works on model indices, which are converted to view indices so
      // the right rows are selected even when the view order differs.
      for(int iObject = 0; iObject < aObjects.length; iObject++)
         {
         if (aObjects[iObject] != null)
            {
            // Column 4 holds the model object, so rows are matched by that object.
            int[] aRows = m_mdlStatus.findRows(4, aObjects[iObject]);
            
            for(int iRow = 0; iRow < aRows.length; iRow++)
               {
               m_tblStatus.addRowToSelection(m_tblStatus.convertRowIndexToView(aRows[iRow]));
               } 
            }  
         }
         
      // set in txtpane 
      for(int iObject = 0; iObject < aObjects.length; iObject++)
         {
         if (aObjects[iObject] != null)
            {
            // The key is the object's hash code, the same value buildFormattedMessage writes as
            // the anchor name, so both places must derive it the same way. When several objects
            // are given, each scroll replaces the previous one, and the pane ends on the last
            // non-null object.
            String key = String.valueOf(aObjects[iObject].hashCode());          
            m_txtStatus.scrollToReference (key);
            }
         }

      // re-enable all selection events in this object
      setSelectionInProgress(false);
      }   
    
   public void showDetailView()
      {
      // Show the detail view and hide the table.
      m_scrStatusList.setVisible(true);
      m_scrStatusTable.setVisible(false);
      
      // Revalidate the layout (make it display).
      revalidate();

      // Update the toggle actions.
      m_actDetailView.setSelected(true);
      m_actTableView.setSelected(false);
      
      // sync the details view
      int[] selectedRows = m_tblStatus.getSelectedRowsFromSelectedCells();
      // Reads the model object from column 4 of each selected row and passes them to
      // setSelectedModelObjects, so the pane scrolls to the entry of the last selected object.
      // Rows with no model object give nulls, which that method skips.
      IObject[] selectedObjects = new IObject[selectedRows.length];
      for (int i=0; i<selectedRows.length; i++)
         {
         selectedObjects[i] = (IObject) m_mdlStatus.getValueAt(selectedRows[i], 4);
         }
      setSelectedModelObjects(selectedObjects);
      } 
       
   public void showTableView()
      {
      m_scrStatusList.setVisible(false);
      m_scrStatusTable.setVisible(true);
      // Sets both toggles here so the pair stays consistent even when this method is called
      // directly rather than from the toggle action.
      m_actTableView.setSelected(true);
      m_actDetailView.setSelected(false); 
      }   
    
   /**
    * Empties the table, the pane and the accumulated HTML. The selection is cleared first so it
    * never refers to removed rows. Each listener calls this on its Started event.
    */
   public void clear()
       {
       m_tblStatus.clearSelection();
       m_mdlStatus.clear();
       m_txtStatus.setText("");  
       m_sbStatusDetails = new StringBuffer();
       }
    
   //
   // ActionListener for tableview toggle button
   //
   protected WsAbstractToggleAction createTableViewAction()
      {
      // These factories are protected so a subclass can supply its own actions or listeners;
      // initialize calls each one once.
      return new cTableViewAction();
      }

   //
   // ActionListener for detailsview toggle button
   //
   protected WsAbstractToggleAction createDetailViewAction()
      {
      return new cDetailViewAction();
      }

   protected RunModelListener createRunModelListener()
      {
      return new cStatusRunModelListener();
      }

   protected ValidateModelListener createValidateModelListener()
      {
      return new cStatusValidateModelListener();
      }

  //
   // An inner class to change to the tableview
   //
   private class cTableViewAction extends WsAbstractToggleAction
      {
      /**
       * Action behind the table-view toolbar button. Its selected state is also set by
       * showTableView and showDetailView, which keeps the two buttons exclusive.
       */
      public cTableViewAction()
         {
         super(bundle, "StatusTab.cTableViewAction", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("TableView"));
         }

      public void actionPerformed(ActionEvent e)
         {
         showTableView();
         }

      }

   //
   // An inner class to change to the detailview
   //
   private class cDetailViewAction extends WsAbstractToggleAction
      {
      /**
       * Action behind the detail-view toolbar button. Choosing it also re-syncs the pane to the
       * table selection through showDetailView.
       */
      public cDetailViewAction()
         {
         super(bundle, "StatusTab.cDetailViewAction", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("DetailsView"));
         }

      public void actionPerformed(ActionEvent e)
         {
         showDetailView();
         }
      }

   //
   // An inner class to listen to run events
   //
   private class cStatusRunModelListener implements RunModelListener
      {
      /**
       * Counters reset on RunStarted. m_iCurrentNode is the index of the last row added for a
       * started segment; m_iParsingNode is the index of the last row whose completion was handled.
       * Completions are matched to rows only by order, so the Nth SegmentCompleted fills the Nth
       * row inserted.
       */
      private int m_iCurrentNode;
      private int m_iParsingNode;
      /**
       * Aggregate status for the job summary row. It stays 0 until a warning sets 1 or an error
       * sets 2; an error is never lowered back to a warning, and a code of 4 handled by
       * updateTableWithStatus sets 4.
       */
      private int m_iJobStatus;

      public void modelChanged(RunModelEvent ev)
         {
         // noop
         }

      public void runEventHappened(RunEvent ev)
         {
         String sType = ev.getType();

         // don't show anything for client-generated segments
         if (ev.getCodeSegment() instanceof ICodeSegment)
            {
            // Client-generated segments return before any counter changes, so they get no row and
            // do not shift the row indices used by later events.
            if (((ICodeSegment) ev.getCodeSegment()).isClientGeneratedSegment())
               {
               return;
               }
            }

         // RunStarted clears both views, switches to run mode and sets both counters to -1, so the
         // first segment lands in row 0.
         if ("RunStarted".equals(sType))
            {
            clear();
            setMode(MODE_RUN);
            m_iCurrentNode = -1;
            m_iParsingNode = -1;
            m_iJobStatus = 0;
            }
         else if ("SegmentStarted".equals(sType))
            {
            m_iCurrentNode++;
            ICodeSegment segment = ev.getCodeSegment();
            m_mdlStatus.insertRowForObject(segment.getName(), segment.getModelObject(), true, false);
            // Column 6 of the new row holds an ImageIcon. An AnimatedImageObserver bound to this
            // row and column is attached so image updates for the animation are tied to that table
            // cell until completion detaches it.
            ImageIcon icon = (ImageIcon) m_mdlStatus.getValueAt(m_iCurrentNode, 6);
            ImageObserver imageObserver = new AnimatedImageObserver(m_tblStatus, m_iCurrentNode, 6);
            icon.setImageObserver(imageObserver);
            }
         else if ("SegmentParsing".equals(sType))
            {
            // Only an In Progress row moves to Processing Log; a row already changed, for example
            // to Stopped, is left alone.
            Object currentStatus = m_mdlStatus.getValueAt(m_iCurrentNode, 2);
            if (currentStatus != null && currentStatus.equals(StatusTab.STATUS_IN_PROGRESS))
               {
               m_mdlStatus.setValueAt(StatusTab.STATUS_PROCESSING_LOG, m_iCurrentNode, 2);     
               }
            }
         else if ("SegmentCompleted".equals(sType))
            {
            // The observer is removed first, which ends animation updates for the row before its
            // status is decided. Rows already marked Stopped or Aborted by a RunStopped or
            // RunAborted event return here, keeping that status and adding no details.
            m_iParsingNode++;
            ImageIcon icon = (ImageIcon)m_mdlStatus.getValueAt(m_iParsingNode, 6);
            icon.setImageObserver(null);
            Object currentStatus = m_mdlStatus.getValueAt(m_iParsingNode, 2);
            if (currentStatus != null && (currentStatus.equals(StatusTab.STATUS_STOP) ||
                                          currentStatus.equals(StatusTab.STATUS_ABORT)))
               return;
            RunResults runResults = ev.getResults();
            int iSegmentStatus = runResults.getStatus();
            String[] details = runResults.getDetails();
            StringBuffer detailsBuffer = new StringBuffer();
            StringBuffer detailsColumnValue = new StringBuffer();
            //Refresh pushDownDBMSType and its Execution
            if (ev.getResults().getPushDown() != null)
               {
               ((IDataTransform)ev.getResults().getModelObject()).updateDBMSExecutionType();
               }
            
            // Each message becomes an HTML list item for the detail view. The table column gets
            // the raw text joined by two spaces. For example, ["a<b","c"] becomes "a<b  c  " in
            // the table and "<ul><li>a&lt;b</li><li>c</li></ul>" in the HTML.
            if (details.length > 0)
               {
               detailsBuffer.append("<ul>");   
               for (int i=0; i<details.length; i++)
                  {
                  detailsBuffer.append("<li>");
                  // escape "<" so that it shows as text in the HTML details view
                  String messageText = details[i];
                  String messageText2 = messageText.replaceAll("<", "&lt;");
                  detailsBuffer.append(messageText2);
                  detailsBuffer.append("</li>"); 
                  detailsColumnValue.append(details[i]).append("  ");
                  }
               detailsBuffer.append("</ul>");   
               }
            // Column 3 gets the plain joined text, while the escaped list goes into the HTML
            // block. The whole accumulated HTML is then set into the pane again, so earlier
            // segments stay visible.
            m_mdlStatus.setValueAt(detailsColumnValue.toString(), m_iParsingNode, 3);
            m_sbStatusDetails.append(buildFormattedMessage(iSegmentStatus, (String)m_mdlStatus.getValueAt(m_iParsingNode, 1), (IObject) m_mdlStatus.getValueAt(m_iParsingNode, 4), detailsBuffer.toString()));
            m_txtStatus.setText(m_sbStatusDetails.toString());
            
            // determine row image
            updateTableWithStatus(iSegmentStatus);
            }
         else if ("RunCompleted".equals(sType))
            {
            // Advances both counters to the index where a summary row would go. With three
            // segments they reach 3, which is greater than 1, so a job row is added at index 3;
            // with one segment they reach 1 and no row is added. updateTableWithStatus then writes
            // the summary at m_iParsingNode, relying on the inserted row landing at that same
            // index.
            m_iCurrentNode++;
            m_iParsingNode++;
            SimpleObject runAffiliate = m_mdlRun.getAffiliate();

            // Note: Do not show overall status when only one segment.
            if ((runAffiliate instanceof IJob) && (m_iCurrentNode > 1))
               {
               IJob job = (IJob) runAffiliate;
               m_mdlStatus.insertRowForObject(job.getName(), job, false, false);
               updateTableWithStatus(m_iJobStatus);
               m_mdlStatus.setValueAt(AppIconFactory.getInstance().getIconForPublicType(job.getPublicType()), m_iCurrentNode, 5);
               }
            }
         else if ("RunAborted".equals(sType)  && (m_iCurrentNode > -1))
         {
                  // The guard above ignores an abort that arrives before any segment started.
                  // Otherwise the latest started row gets the Aborted label, image and a block
                  // built with message type 4. For example, with rows 0 Success, 1 Processing Log
                  // and 2 In Progress, row 2 is set here, the loop changes row 1, and row 0 keeps
                  // its status.
                  m_sbStatusDetails.append(buildFormattedMessage(4, (String)m_mdlStatus.getValueAt(m_iCurrentNode, 1), (IObject) m_mdlStatus.getValueAt(m_iCurrentNode, 4), ""));
                  m_txtStatus.setText(m_sbStatusDetails.toString());
                  m_mdlStatus.setValueAt(STATUS_ABORT, m_iCurrentNode, 2);
                  m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunAborted.image"), m_iCurrentNode, 6);
                  
                  //If the run is aborted, changes status of all segments having their current status as in progress
                  //or processing log to aborted.
                  for(int i = m_iCurrentNode-1; i >=0; i--)
                     {
                     Object currentStatus = m_mdlStatus.getValueAt(i, 2);
                     if (currentStatus != null && (currentStatus.equals(StatusTab.STATUS_IN_PROGRESS) || currentStatus.equals(StatusTab.STATUS_PROCESSING_LOG)))
                        {
                        m_mdlStatus.setValueAt(StatusTab.STATUS_ABORT, i, 2);
                        m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunAborted.image"), i, 6);    
                        }
                     }
                  
            }
         else if ("RunStopped".equals(sType) && (m_iCurrentNode > -1))
            {
            // Works like the abort branch but uses message type 3 and the Stopped label and image,
            // including for earlier rows still In Progress or Processing Log.
            m_sbStatusDetails.append(buildFormattedMessage(3, (String)m_mdlStatus.getValueAt(m_iCurrentNode, 1), (IObject) m_mdlStatus.getValueAt(m_iCurrentNode, 4), ""));
            m_txtStatus.setText(m_sbStatusDetails.toString());
            m_mdlStatus.setValueAt(STATUS_STOP, m_iCurrentNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunStopped.image"), m_iCurrentNode, 6);
            
            //If the run is stopped, changes status of all segments having their current status as in progress
            //or processing log to stopped.
            for(int i = m_iCurrentNode-1; i >= 0; i--)
            {
            Object currentStatus = m_mdlStatus.getValueAt(i, 2);
            if (currentStatus != null && (currentStatus.equals(StatusTab.STATUS_IN_PROGRESS) || currentStatus.equals(StatusTab.STATUS_PROCESSING_LOG)))
               {
               m_mdlStatus.setValueAt(StatusTab.STATUS_STOP, i, 2);
               m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunStopped.image"), i, 6);    
               }
            }
            }
            
         }

      /**
       * Maps a segment status code to a label and image for row m_iParsingNode. Code 0 gives
       * Success and code 5 gives CPR skipped with the neutral image, both only when the row is not
       * already Excluded or Incomplete. Code 1 gives Warning and code 2 gives Error, while code 4
       * writes Aborted to m_iCurrentNode instead. Codes 0 and 5 leave m_iJobStatus unchanged; any
       * other code changes nothing.
       */
      private void updateTableWithStatus(int iStatus)
         {
         if (iStatus == 0)
            {
            // Update status only if not excluded or incomplete
            if (!m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_EXCLUDED) &&
                !m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_INCOMPLETE))
               {
               m_mdlStatus.setValueAt(STATUS_SUCCESS, m_iParsingNode, 2);
               m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Success.image"), m_iParsingNode, 6);
               }
            }
         else if (iStatus == 1)
            {
            m_mdlStatus.setValueAt(STATUS_WARNING, m_iParsingNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Warning.image"), m_iParsingNode, 6);
            // A warning raises the job status only when no error has been seen, so an error
            // followed by a warning still yields an Error summary.
            if (m_iJobStatus != 2)
               {
               m_iJobStatus = 1;
               }
            }
         else if (iStatus == 2)
            {
            m_mdlStatus.setValueAt(STATUS_ERROR, m_iParsingNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Error.image"), m_iParsingNode, 6);
            m_iJobStatus = 2;
            }
         else if (iStatus == 4)
            {
            m_mdlStatus.setValueAt(STATUS_ABORT, m_iCurrentNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunAborted.image"), m_iCurrentNode, 6);
            m_iJobStatus = 4; 
            }
         else if (iStatus == 5)
            {
            // Update status only if not excluded or incomplete
            if (!m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_EXCLUDED) &&
                !m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_INCOMPLETE))
               {
               m_mdlStatus.setValueAt(STATUS_CPRSKIPPED, m_iParsingNode, 2);
               m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.NeutralStatus.image"), m_iParsingNode, 6);
               }
            }  
         }
      }

   
   //
   // An inner class to listen to validate events
   //
   private class cStatusValidateModelListener implements ValidateModelListener
      {
      /**
       * Same meaning as the run listener's counters, reset on ValidateStarted.
       */
      private int m_iCurrentNode;
      private int m_iParsingNode;
      private int m_iJobStatus;

      public void modelChanged(ValidateModelEvent ev)
         {
         // noop
         }

      public void validateEventHappened(ValidateEvent ev)
         {
         String sType = ev.getType();

         if ("ValidateStarted".equals(sType))
            {
            clear();
            setMode(MODE_VALIDATE);
            m_iCurrentNode = -1;
            m_iParsingNode = -1;
            m_iJobStatus = 0;
            }
         else if ("SegmentStarted".equals(sType))
            {
            m_iCurrentNode++;
            ICodeSegment segment = ev.getCodeSegment();
            m_mdlStatus.insertRowForObject(segment.getName(), segment.getModelObject(), true, true);
            ImageIcon icon = (ImageIcon)m_mdlStatus.getValueAt(m_iCurrentNode, 6);
            ImageObserver imageObserver = new AnimatedImageObserver(m_tblStatus, m_iCurrentNode, 6); 
            icon.setImageObserver(imageObserver);
            }
         else if ("SegmentParsing".equals(sType))
            {
            Object currentStatus = m_mdlStatus.getValueAt(m_iCurrentNode, 2);
            if (currentStatus != null && currentStatus.equals(StatusTab.STATUS_IN_PROGRESS))
               {
               m_mdlStatus.setValueAt(StatusTab.STATUS_PROCESSING_LOG, m_iCurrentNode, 2);     
               }
            }
         else if ("SegmentCompleted".equals(sType))
            {
            // Unlike the run listener, only a Stopped row short-circuits here.
            m_iParsingNode++;
            ImageIcon icon = (ImageIcon)m_mdlStatus.getValueAt(m_iParsingNode, 6);
            icon.setImageObserver(null);
            Object currentStatus = m_mdlStatus.getValueAt(m_iParsingNode, 2);
            if (currentStatus != null &&  currentStatus.equals(StatusTab.STATUS_STOP))
               return;
            ValidateResults validateResults = ev.getResults();
            int iSegmentStatus = validateResults.getStatus();
            StringBuffer detailsBuffer = new StringBuffer();
 
            // Pushdown results take their details from the pushdown fields, and the model object
            // must then be an IDataTransform for the cast. After trimming, "0" selects
            // ProcessingOn with the DBMS type. Otherwise a non-null type other than "SAS" selects
            // NoProcessingOn with that type, and a null type or "SAS" selects NoProcessingOnSAS.
            // Without pushdown, messages are joined with two spaces, so ["a","b"] gives "a  b  ".
            if (validateResults.getPushDown() != null)
               {
               String sPushDown = validateResults.getPushDown().trim();
               //Refresh pushDownDBMSType and its Execution
               ((IDataTransform)validateResults.getModelObject()).updateDBMSExecutionType();
               if(sPushDown.equals("0"))
                  {
                  detailsBuffer.append(bundle.formatString("StatusTab.ProcessingOn.txt", validateResults.getPushDownDBMSType()));
                  }
               else if (validateResults.getPushDownDBMSType()!= null && !"SAS".equals(validateResults.getPushDownDBMSType()))
                  {
                  detailsBuffer.append(bundle.formatString("StatusTab.NoProcessingOn.txt", validateResults.getPushDownDBMSType()));
                  }
               else
                  {
                  detailsBuffer.append(bundle.getString("StatusTab.NoProcessingOnSAS.txt"));
                  }
               }
            else
               {
               String[] details = validateResults.getDetails();
               if (details.length > 0)
                  {
                  for (int i=0; i<details.length; i++)
                     {
                     detailsBuffer.append(details[i]);  
                     detailsBuffer.append("  ");
                     }
                  }
               }
            String detailsMessage = detailsBuffer.toString();
            // The same string fills column 3 and the detail block, without the list markup used in
            // run mode.
            m_mdlStatus.setValueAt(detailsMessage, m_iParsingNode, 3);
            m_sbStatusDetails.append(buildFormattedMessage(iSegmentStatus, (String)m_mdlStatus.getValueAt(m_iParsingNode, 1), (IObject) m_mdlStatus.getValueAt(m_iParsingNode, 4), detailsMessage));
            m_txtStatus.setText(m_sbStatusDetails.toString());
            
            // determine row image
            updateTableWithStatus(iSegmentStatus);
            }
         else if ("ValidateCompleted".equals(sType))
            {
            // Follows the same summary rule as RunCompleted: a job row is added only when the
            // counters pass 1.
            m_iCurrentNode++;
            m_iParsingNode++;
            SimpleObject validateAffiliate = m_mdlValidate.getAffiliate();

            // Note: Do not show overall status when only one segment.
            if ((validateAffiliate instanceof IJob) && (m_iCurrentNode > 1))
               {
               IJob job = (IJob) validateAffiliate;
               m_mdlStatus.insertRowForObject(job.getName(), job, false, false);
               updateTableWithStatus(m_iJobStatus);
               m_mdlStatus.setValueAt(AppIconFactory.getInstance().getIconForPublicType(job.getPublicType()), m_iCurrentNode, 5);
               }
            }
         else if ("ValidateStopped".equals(sType))
            {
            // Marks the latest started row Stopped and adds a message type 3 block. The loop then
            // turns earlier In Progress or Processing Log rows into Stopped.
            m_sbStatusDetails.append(buildFormattedMessage(3, (String)m_mdlStatus.getValueAt(m_iCurrentNode, 1), (IObject) m_mdlStatus.getValueAt(m_iCurrentNode, 4), ""));
            m_txtStatus.setText(m_sbStatusDetails.toString());
            m_mdlStatus.setValueAt(STATUS_STOP, m_iCurrentNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunStopped.image"), m_iCurrentNode, 6);
            
            //If the validation is stopped, changes status of all segments having their current status as in progress
            //or processing log to stopped.
            for(int i = m_iCurrentNode-1; i >= 0; i--)
            {
            Object currentStatus = m_mdlStatus.getValueAt(i, 2);
            if (currentStatus != null && (currentStatus.equals(StatusTab.STATUS_IN_PROGRESS) || currentStatus.equals(StatusTab.STATUS_PROCESSING_LOG)))
               {
               m_mdlStatus.setValueAt(StatusTab.STATUS_STOP, i, 2);
               m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.RunStopped.image"), i, 6);    
               }
            }
            }
         }

      /**
       * Like the run version, but Success is also withheld from an Unsupported row. Only codes 0,
       * 1 and 2 are handled, so any other code leaves both the row and the job status as they are.
       */
      private void updateTableWithStatus(int iStatus)
         {
         if (iStatus == 0)
         {
         // Update status only if not excluded, incomplete or unsupported
         if (!m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_EXCLUDED) &&
             !m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_INCOMPLETE) &&  
             !m_mdlStatus.getValueAt(m_iParsingNode, 2).equals(StatusTab.STATUS_UNSUPPORTED))
            {
            m_mdlStatus.setValueAt(STATUS_SUCCESS, m_iParsingNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Success.image"), m_iParsingNode, 6);
            }
         }
         
         else if (iStatus == 1)
            {
            m_mdlStatus.setValueAt(STATUS_WARNING, m_iParsingNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Warning.image"), m_iParsingNode, 6);
            if (m_iJobStatus != 2)
               m_iJobStatus = 1;
            }
         else if (iStatus == 2)
            {
            m_mdlStatus.setValueAt(STATUS_ERROR, m_iParsingNode, 2);
            m_mdlStatus.setValueAt(bundle.getImageIcon("StatusTableModel.Error.image"), m_iParsingNode, 6);
            m_iJobStatus = 2;
            }
         }
      }


   /**
    * Builds one HTML block per segment: a name line, a status line, the optional message, then a
    * blank line. messageType 4, 3, 2 and 1 give Aborted, Stopped, Error and Warning. Any other
    * value derives the label from the object itself.
    */
   private String buildFormattedMessage(int messageType, String runObjectName, IObject runObject, String message)
      {
      String runObjectID = null;
      StringBuffer sb = new StringBuffer();

      // With an object, its hash code becomes the id used in the anchor name and in every href,
      // and a transform whose type has an icon URL gets that image before its name. Without an
      // object, the name is plain text and runObjectID stays null, so an Error or Warning link
      // reads "ERROR:null" or "WARNING:null".
      if(runObject != null)
         {
         runObjectID = String.valueOf(runObject.hashCode());
         
         if (runObject instanceof ITransform)
            {
            URL transformIconURL = AppIconFactory.getAppInstance().getIconURLForTransformation(((ITransform) runObject).getType());
            if (transformIconURL != null)
               {
               sb.append("<img src=\""); 
               sb.append(transformIconURL);
               sb.append("\">&nbsp;");
               } 
            }
         // The anchor name is the target that setSelectedModelObjects scrolls to. The SCROLL:id
         // link around the name is delivered to the hyperlink listeners.
         sb.append("<a name=\""); 
         sb.append(runObjectID);
         sb.append("\"");
         sb.append("<a href=\"");
         sb.append("SCROLL"); 
         sb.append(":");
         sb.append(runObjectID);
         sb.append("\">");
         sb.append(runObjectName);
         sb.append("</a><br>");
        }
      else
         {
         // no model object, so just show the name
         sb.append(runObjectName);
         sb.append("<br>");
         }   

      sb.append(bundle.getString("StatusTab.StatusPrefix.txt"));
      sb.append(" ");
      sb.append("<img src=\"");
    
      if (messageType == 4)
         {
         sb.append(ABORT_ICON_URL);
         sb.append("\"> ");
         sb.append(STATUS_ABORT);
         }
      else if (messageType == 3)
         {
         sb.append(STOP_ICON_URL);
         sb.append("\"> ");
         sb.append(STATUS_STOP);
         }
      else if (messageType == 2)
         {
         // Error and Warning labels are links whose href is the LINKACTION prefix, a colon and the
         // object id, so a listener can act on that specific segment.
         sb.append(ERROR_ICON_URL);
         sb.append("\"> ");
         sb.append("<a href=\"");
         sb.append(StatusTab.LINKACTION_ERROR);
         sb.append(":");
         sb.append(runObjectID);
         sb.append("\">");
         sb.append(STATUS_ERROR);
         sb.append("</a>");
         }
      else if (messageType == 1)
         {
         sb.append(WARNING_ICON_URL);
         sb.append("\"> ");
         sb.append("<a href=\"");
         sb.append(LINKACTION_WARNING);
         sb.append(":");
         sb.append(runObjectID);
         sb.append("\">");
         sb.append(STATUS_WARNING);
         sb.append("</a>");
         }
      else
         {
         // The checks run in order, so a generator with code generation disabled shows Excluded
         // even if it is also incomplete, and Unsupported is chosen only in validate mode. The run
         // listener passes its segment status straight through, so a code of 5 also lands here:
         // the block shows the derived label while the table row may show CPR skipped.
         if ((runObject instanceof ICodeGenerator) && (!((ICodeGenerator)runObject).isCodeGenerationEnabled()))
            {
            sb.append(EXCLUDED_ICON_URL);
            sb.append("\"> ");
            sb.append(STATUS_EXCLUDED);
            }
         else if ((runObject instanceof ITransform) && (!((ITransform)runObject).isCompleteWithUserWritten()))
            {
            sb.append(INCOMPLETE_ICON_URL);
            sb.append("\"> ");
            sb.append(STATUS_INCOMPLETE);      
            }
         else if ((runObject instanceof ITransform) && (!((ITransform)runObject).isValidateAvailable()) && (getMode() == MODE_VALIDATE))
         {
            sb.append(INCOMPLETE_ICON_URL);
            sb.append("\"> ");
            sb.append(STATUS_UNSUPPORTED);   
         }
         else
            {
            sb.append(SUCCESS_ICON_URL);
            sb.append("\"> ");
            sb.append(STATUS_SUCCESS);
            }
         }

      sb.append("<br>");
      
      // A null or empty message adds nothing, so the block ends with the status line and the blank
      // line.
      if ((message != null) && (message.length() > 0))
         {
         sb.append(message); 
         sb.append("<br>"); 
         }
      sb.append("<br>"); 
      return sb.toString();
      }
   }
