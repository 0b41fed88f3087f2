package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.graphics.components.Graph;
import com.ralnoro.text.SASDateTimeFormat;
import com.ralnoro.text.SASFormat;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.run.RunEvent;
import com.ralnoro.wadmin.run.RunModel;
import com.ralnoro.wadmin.run.RunModelEvent;
import com.ralnoro.wadmin.run.RunModelListener;
import com.ralnoro.wadmin.run.RunResults;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsFileChooser;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * This class presents the performance statistics for each transformation,
 * as a table and as graphs.
 */
public class StatisticsTab extends RuntimeDetailsTab {
   private static WAdminResource bundle = WAdminResource.getBundle(StatisticsTab.class);

   private IJob m_job;
   private RunModelListener m_lsrRun;
   private StatisticsLineChartPanel m_lineChartPanel;
   private StatisticsBarChartPanel m_barChartPanel;
   private StatisticsGraphTableModel m_graphModel;
   private StatisticsSelectionPanel m_selectPanel;
   // Table properties
   private WsTable m_tblStatistics;
   private StatisticsTableModel m_mdlStatistics; // which holds the data model
   private boolean m_perfStatsEnabled;
   
   // Toolbar properties
   private JToolBar m_toolbar;
   private JToolBar m_barSelect;
   private JButton m_btnDetailView;
   private JButton m_btnGraphView;
   private JButton m_btnGraphSaveToFile;
   private JButton m_btnSaveAsTableToFile;
   private JButton m_btnSelect;
   private JRadioButton m_rbnGraphLineButton;
   private JRadioButton m_rbnGraphBarButton;

   private JScrollPane m_scrStatisticsTable;

   // Panels for the statistics views and for the state without statistics
   private WAPanel m_statisticsPanel;
   private WAPanel m_noStatsPanel;
   private JLabel m_noStats;
   
   // Card layout lets the panels appear and disappear.  This allows for the
   // "Nothing to see here!"  state.
   private CardLayout m_statisticsCards;
   private cLoadPerfDataModelListener m_listener;
   private PerfModel m_mdlPerfData;
   private WAComboBox m_cmbSelectTransformations;
   private boolean m_editable = true;
   
   private double m_hwmMemVal = 0;
   private double m_jobStartTime = 0;
   private double m_jobEndTime = 0;
   private double m_jobCpuTime = 0;
   private double m_jobMemory = 0;
   private double m_jobDuration = 0;
   private double m_jobIO = 0;
   private double m_jobThreads = 0;
   private boolean m_isSummary;
   private boolean m_isLoop; 
   private double m_stepHwmMemVal = 0;
   private double m_stepStartTime = 0;
   private double m_stepEndTime = 0;
   private double m_stepCpuTime = 0;
   private double m_stepMemory = 0;
   private double m_stepDuration = 0;
   private double m_stepIO = 0;
   private double m_stepThreads = 0;
   private SimpleDateFormat m_formatter;
   private TimeZone m_tzd;
   private SASDateTimeFormat m_dtFormat;
   private Calendar m_cal;
   private String  m_jobName;
   protected WsAbstractToggleAction m_actDetailView;
   protected WsAbstractToggleAction m_actGraphView;
   protected WsAbstractToggleAction m_actGraphTypeView;
   protected WsAbstractToggleAction m_actSelectView;
   protected WsAbstractToggleAction m_actGraphSaveToFile;
   protected WsAppServer m_defaultAppserver;
   protected WsAbstractAction m_actPrint;
   protected WsAbstractToggleAction m_actSaveTableToFile;
   protected WsAbstractToggleAction m_actSaveAsTableToFile;

   // Card names
   private final String m_strTabularView = "Tabular";
   private final String m_strLineChartView = "LineChart";
   private final String m_strBarChartView = "BarChart";
   private final String m_strEmptyView = "Empty";

   // Panel types
   private final int TABULAR = 0;
   private final int LINECHART = 1;
   private final int BARCHART = 2;
   private final int EMPTY = 3;
   private final String SUMMARY = "SUMM";

   // Positions of the values in an ARM message
   private final int TRANID = 0;
   private final int SERVER = 1;
   private final int SUBSTEP = 2;
   private final int ARMRECORDCOUNT = 7;
   private final int ARMMEMCURRENT = 6;
   private final int ARMMEMHIGH = 9;
   private final int ARMTHREADCURRENT = 10;
   private final int ARMTHREADHIGH = 11;
   private final int ARMIOCOUNT = 12;
   private final int ARMIOCOUNT2 = 13;
   private final int ARMSYSTEMCPUTIME = 14;
   private final int ARMTRANRESPTIME = 15;
   private final int ARMTRANSTARTTIME = 16;
   private final int ARMTRANSTOPTIME = 17;
   private WAStandardDialog m_dialog;


   /**
    * Constructor.  This sets things up so the tab knows what job it's running.
    *
    * @param job The job whose results it displays.
    * @param runModel The run model to listen to.
    */
   public StatisticsTab (IJob job, RunModel runModel) {
      super(runModel);
      m_job = job;
      setName(bundle.getString("StatisticsTab.Name.txt"));
      setSourcePanel(EMPTY);
   }


   /**
    * Set up the widgets so they're ready to go
    */
   protected void initialize() {
      super.initialize();
      
      setPreferredSize(new Dimension(20,0)); 
    
      m_graphModel = new StatisticsGraphTableModel();

      m_actDetailView = createDetailViewAction();
      m_actGraphView = createGraphViewAction();
      m_actSelectView = createSelectViewAction();
      m_actPrint = createPrintAction();
      m_actSaveAsTableToFile = createSaveAsTableToFileAction();
      // Save graph to file
      m_actGraphSaveToFile = createGraphSaveToFileAction();
      setupRadioButtons();
      
      m_toolbar = WsUIUtilities.createToolBar();
      m_barSelect = WsUIUtilities.createToolBar();
      
      m_btnDetailView = WsUIUtilities.createFlatToggleToolButton(m_actDetailView);
      m_btnGraphView = WsUIUtilities.createFlatToggleToolButton(m_actGraphView);
      m_btnSelect = WsUIUtilities.createFlatTextButton(m_actSelectView);
      m_btnSelect.setEnabled(false);

      m_btnPrint = WsUIUtilities.createFlatToolButton(m_actPrint);
      m_btnGraphSaveToFile = WsUIUtilities.createFlatToggleToolButton(m_actGraphSaveToFile);
      m_actGraphSaveToFile.setEnabled(false);
      m_btnSaveAsTableToFile = WsUIUtilities.createFlatToggleToolButton(m_actSaveAsTableToFile);
      m_btnSaveAsTableToFile.setEnabled(m_perfStatsEnabled);
      
      m_mdlStatistics = new StatisticsTableModel();

      // Create table and scroll pane.
      m_tblStatistics = new WsTable(m_mdlStatistics);
      m_scrStatisticsTable = new JScrollPane(m_tblStatistics);
      m_scrStatisticsTable.setPreferredSize(new Dimension(20,0));
      
      // Remove some columns from display (summary info)
      m_tblStatistics.removeColumn(17);
      m_tblStatistics.removeColumn(18);
      m_tblStatistics.removeColumn(19);
      
      // Remove a column from display
      m_tblStatistics.removeColumn(13);
      
      // Remove a column from display
      m_tblStatistics.removeColumn(2);
      
      // Set tooltips.
      m_tblStatistics.setColumnHeaderToolTipsEnabled(true);
      m_mdlStatistics.createColumnTooltips();
      m_tblStatistics.setEditable(false);
      m_tblStatistics.setColumnHidingEnabled(true);
      m_tblStatistics.setColumnHoldingEnabled(true);
      m_tblStatistics.setRowHoldingEnabled(false);
      m_tblStatistics.setColumnsReorderable(true);
      m_tblStatistics.setRowHeaderPopupMenuEnabled(false);
      m_tblStatistics.setRowHeaderVisible(false);
      
      m_mdlPerfData = new PerfModel();
      m_listener = new cLoadPerfDataModelListener();
      m_mdlPerfData.addListener(m_listener);
      m_graphModel.setPerfModel(m_mdlPerfData);
      // Listen to the run model so the table is filled as the job runs.
      m_lsrRun = createRunModelListener(m_mdlStatistics, m_graphModel);
      m_mdlRun.addListener(m_lsrRun);
      m_statisticsCards = new CardLayout();
      m_statisticsPanel = new WAPanel();
      m_barChartPanel = new StatisticsBarChartPanel ();
      m_lineChartPanel = new StatisticsLineChartPanel(m_mdlStatistics);
      m_noStatsPanel = new WAPanel();
      m_noStats = new JLabel(bundle.getString("StatisticsTab.NoPerformanceStats.txt"));
      m_selectPanel = new StatisticsSelectionPanel(); 
      m_selectPanel.setSelectionListener(m_lineChartPanel.getSelectionListener());
      m_cmbSelectTransformations = new WAComboBox();
      initializeComboBox();
      m_cmbSelectTransformations.addActionListener(new cSelectTransformationsListener());

      // Set the initial view to the tabular panel
      m_actDetailView.setSelected(true);
   }


   /**
    * Set up the radio buttons so the user can switch between line and bar
    * graphing modes.
    */
   public void setupRadioButtons() {
      m_rbnGraphLineButton = WsUIUtilities.createRadioButton(bundle,
                                                             "StatisticsTab.GraphLineType",
                                                             5);
      m_rbnGraphBarButton = WsUIUtilities.createRadioButton(bundle,
                                                            "StatisticsTab.GraphBarType",
                                                            5);
      listenForDataChangesTo(m_rbnGraphLineButton);
      listenForDataChangesTo(m_rbnGraphBarButton);

      // Add listeners to each radio button
      cGraphTypeViewAction graphTypeAction = new cGraphTypeViewAction();
      m_rbnGraphLineButton.addActionListener(graphTypeAction);
      m_rbnGraphBarButton.addActionListener(graphTypeAction);

      ButtonGroup grpMissingValues = new ButtonGroup();
      grpMissingValues.add(m_rbnGraphLineButton);
      grpMissingValues.add(m_rbnGraphBarButton);

      // Set the initial rendering selection.
      m_rbnGraphLineButton.setSelected(true);

      // By default, disable the graph type radio buttons
      m_rbnGraphLineButton.setEnabled(false);
      m_rbnGraphBarButton.setEnabled(false);
   }

   /**
    * Reset the combo box to its initial entries and disable it.
    */
   public void initializeComboBox() {
      m_cmbSelectTransformations.removeAllItems();
      m_cmbSelectTransformations.addItem(bundle.getString("StatisticsTab.SelectAllTransformations.txt"));
      m_cmbSelectTransformations.addItem(WAComboBox.SEPARATOR);
      m_cmbSelectTransformations.setEnabled(false);
   }
   /**
    * Nothing to do here; the table is filled by the run model listener.
    */
   public void moveDataToView() {
   }


   /**
    * Assemble the layout of the tabular and graph panels and adds them to the cards.
    */
   protected void layoutWidgets() {
      m_statisticsPanel.setLayout(m_statisticsCards);
      m_statisticsPanel.add(m_scrStatisticsTable, m_strTabularView);
      m_statisticsPanel.add(m_lineChartPanel, m_strLineChartView);
      m_statisticsPanel.add(m_barChartPanel, m_strBarChartView);
      m_statisticsPanel.add(m_noStatsPanel, m_strEmptyView);
      // Define the grid bag layout
      m_noStatsPanel.setLayout(new GridBagLayout());
      // Add the labels to the panel
      m_noStatsPanel.add(m_noStats, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                             GridBagConstraints.NORTHWEST, 
                                                             GridBagConstraints.NONE,
                                                             new Insets(0, 0, 5,0),
                                                             0, 0));
      
      // create toolbar
      m_toolbar.add(m_btnDetailView);
      m_toolbar.add(m_btnGraphView);
      m_toolbar.addSeparator();
      m_toolbar.add(m_btnPrint);
      m_toolbar.add(m_btnGraphSaveToFile);
      m_toolbar.add(m_btnSaveAsTableToFile);
      m_barSelect.add(m_btnSelect);
      
      setLayout(new GridBagLayout());

      add(m_toolbar, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
      add(m_rbnGraphLineButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
      add(m_barSelect, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
      add(m_rbnGraphBarButton, new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,10),0,0));
      add(m_cmbSelectTransformations, new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
      add(m_barCommon, new GridBagConstraints(5,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
      add(m_statisticsPanel, new GridBagConstraints(0,1,6,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
   }


   /**
    * Show the card of the given panel type.
    */
   protected void setSourcePanel (int iType) {
      switch (iType) {
         case TABULAR:
            m_statisticsCards.show(m_statisticsPanel, m_strTabularView);
            break;
         case LINECHART:
            m_statisticsCards.show(m_statisticsPanel, m_strLineChartView);
            break;
         case BARCHART:
            m_statisticsCards.show(m_statisticsPanel, m_strBarChartView);
            break;
         case EMPTY:
            m_statisticsCards.show(m_statisticsPanel, m_strEmptyView);
            break;
      }
   }


   /**
    * Overridden method to make it possible to control the editability.  This
    * class needs to know whether the tab is editable or not.
    *
    * @param bEditable is the tab's content editable?
    */
   public void setEditable (boolean bEditable) {
      super.setEditable(bEditable);
      m_editable = bEditable;
   }


   /**
    * Returns a fixed minimum size.
    */
   public Dimension getMinimumSize(){
      return new Dimension(150,150);
   }


   /**
    * Add the listener to the table.
    *
    * @param l is the listener that will watch for clicks on the table.
    */
   public void addMouseListenerToTable (MouseListener l) {
      m_tblStatistics.addMouseListener(l);
   }


   /** 
    * Returns the statistics table.
    *
    * @return a reference to the statistics table.
    */
   public WsTable getStatisticsTable () {
      return m_tblStatistics;
   }


   /**
    * Selects the table rows that belong to the given model objects when the
    * table view is shown.
    *
    * @param aObjects is an array of the items you want selected.  
    */
   public void setSelectedModelObjects(IObject[] aObjects) {
      // The flag is set around the change so the selection made here can be told apart from a user
      // selection.
      setSelectionInProgress (true);
      if (m_actDetailView.isSelected()) {
         m_tblStatistics.clearSelection();
         for (int iObject = 0; iObject < aObjects.length; iObject++) {
            if (aObjects[iObject] != null) {
               // Matching rows are found by column 23 and converted to view indexes because the
               // table can be sorted or reordered.
               int[] aRows = 
               m_mdlStatistics.findRows(23,
                                                aObjects[iObject]);
               for (int iRow = 0; iRow < aRows.length; iRow++) {
                  m_tblStatistics.addRowToSelection(m_tblStatistics.convertRowIndexToView(aRows[iRow]));
               }
            }
         }
      }
      setSelectionInProgress(false);
   }

   /**
    * Clear everything from the tab.
    */
   public void clear() {
      m_perfStatsEnabled = false;
      // Start with the table
      m_tblStatistics.clearSelection();
      m_mdlStatistics.clear();
      m_actGraphView.setEnabled(false);
      m_btnSelect.setEnabled(false);
      m_actGraphSaveToFile.setEnabled(false);
      m_rbnGraphLineButton.setEnabled(false);
      m_rbnGraphBarButton.setEnabled(false);
      initializeComboBox();
      

      setSourcePanel(EMPTY);
      // Selection panel
      m_selectPanel.resetSelections();
      m_lineChartPanel.resetGraphAttributes();
      m_lineChartPanel.setGraphModel(null);
      m_lineChartPanel.setGraphResponseVariables();
      m_lineChartPanel.setGraphColors();
      // Bar chart
      m_barChartPanel.resetModel();
      m_barChartPanel.setGraphModel(null);
   }


   /**
    * Prints the table or the graph that is shown.
    */
   protected void printTab () {
      String printTitle = bundle.formatString("StatisticsTab.PrintTitle.fmt", m_job.getName());
      if (m_btnDetailView.isSelected()){
         printImpl(m_tblStatistics, printTitle);
      } else if (m_btnGraphView.isSelected()) {
         Component linePlot;
         if (m_rbnGraphLineButton.isSelected()) {
            linePlot = m_lineChartPanel.getLinePlot();
         } else {
            linePlot = m_barChartPanel.getBarChart();
         }
         printImpl((JComponent) linePlot, printTitle);
      }
   }


   /**
    * This method is used by the Save Graph to Png File menu feature.
    * The default file name is built from the job name, or from the given
    * name if no job name is known yet.
    *
    * @param graph Graph component to save.
    * @param width Width of the bufferedImage.
    * @param height Height of the bufferedImage.
    * @param name String for naming the png file we write with a description of the graph type.
    */
   public void saveAsFile(Graph graph, int width, int height, String name)
   {
      // Open file chooser
      WorkspaceFile appDefaults =
         Workspace.getWorkspace().getAppDefaultsFile();
      String sDefaultDirectoryKey =
         "StatisticsTab.SaveToFile.DefaultDirectory";
      String sDefaultPath = 
         appDefaults.getPropertyString(sDefaultDirectoryKey, "");

      WsFileChooser dlg = new WsFileChooser(sDefaultPath);
      dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
      dlg.setMultiSelectionEnabled(false);
      dlg.setDialogTitle(bundle.getString("StatisticsTab.SaveToFileDialog.Title.txt"));
      // Once set, the job name is kept, so the name given here is only used before any run
      // completes.
      if (m_jobName == null) {
         m_jobName = name;
      }
      String sFileName;
      if (m_rbnGraphLineButton.isSelected()) {
         sFileName = m_jobName + 
            bundle.getString("StatisticsTab.JobName_linevalue.txt.notrans");
      } else {
         sFileName =  m_jobName + 
            bundle.getString("StatisticsTab.JobName_barvalue.txt.notrans");
      }
      if (!sFileName.endsWith(".png")) {
         sFileName = sFileName + ".png";
      }
      dlg.setSelectedFile(new File(sFileName));

      int iAnswer = dlg.showSaveDialog(Workspace.getWorkspace());	
      if (iAnswer == JFileChooser.APPROVE_OPTION) {
         File file = dlg.getSelectedFile();
         saveToPNG(graph, width, height, file);
         appDefaults.setPropertyString(sDefaultDirectoryKey, 
                                       dlg.getCurrentDirectory().getPath());
      }
   }

   
   private void saveToPNG(Graph graph, int width, int height, File file) {
      BufferedImage image =
         new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics graphics = image.createGraphics();
      Rectangle bounds = new Rectangle(0, 0, image.getWidth(null), image.getHeight(null));

      // Paint the graph off screen into the image
      graph.setAutoRepaintEnabled(false);
      graph.addNotify();
      graph.setBounds(0, 0, bounds.width, bounds.height);
      graph.prepareToPaint();
      graph.paintAll(graphics);
      try {
         ImageIO.write(image, "PNG", file);
      } catch (IOException e) {
         System.err.println("Error: Saving image to disk.");
      }
      graph.setAutoRepaintEnabled(true);
   }

   /**
    * Create the action that switches to the detailed view.
    * Can be subclassed to create a different action
    */
   protected WsAbstractToggleAction createDetailViewAction() {
      return new cDetailViewAction();
   }

   
   /**
    * Create the action that switches to the graph view.
    * Can be subclassed to create a different action
    */
   protected WsAbstractToggleAction createGraphViewAction() {
      return new cGraphViewAction();
   }
   
   
   /**
    * Create the action that saves the shown graph to a file.
    * Can be subclassed to create a different action
    */
   protected WsAbstractToggleAction createGraphSaveToFileAction() {
      return new cGraphSaveToFileAction();
   }
   
   
   /**
    * Create the action that switches to the graph attributes selection view.
    * Can be subclassed to create a different action
    */
   protected WsAbstractToggleAction createSelectViewAction() {
      return new cSelectViewAction();
   }


   /**
    * Create the run model listener.  A table model and graph table model are required arguments to 
    * construct the listener.  Subclasses can override this method to return a listener with any 
    * specialized behavior.
    */
   protected RunModelListener createRunModelListener(StatisticsTableModel tModel, StatisticsGraphTableModel graphModel) {
      return new cRunModelListener(tModel, graphModel);
   }


   /**
    * Stop listening to the run model.
    */
   public void saveSettingsAndCleanUp() {
      m_mdlRun.removeListener(m_lsrRun);
   }


   /**
    * This is the action that handles the requests to see the table view.
    * It also takes care of setting the icons on the tool bar at the top
    * of the window to the right setting, and does some cleanup for the 
    * table.
    */
   private class cDetailViewAction extends WsAbstractToggleAction {

      // Constructor.  Just set the icon.
      public cDetailViewAction () {
         super(bundle, "StatisticsTab.cDetailViewAction",16);
         setIcon(com.ralnoro.wadmin.app.AppIconFactory.getInstance().getIconForAction("TableView"));      
      }

      /**
       * The only real way to interact with a toggle button is to listen to
       * what's happening to it.  When the button is pushed, you have to make
       * sure that the other buttons get turned off, and that the view gets
       * switched to match.
       *
       * @param e is the event that's happening.  It has information about
       * when the buttons are pushed.
       */
      public void actionPerformed(ActionEvent e) {
         if (!m_perfStatsEnabled) {
            setSourcePanel(EMPTY);
         } else {
            setSourcePanel(TABULAR);
            m_btnSaveAsTableToFile.setEnabled(true);
         }
         m_actGraphView.setSelected(false);
         m_actSelectView.setSelected(false);
         m_rbnGraphLineButton.setEnabled (false);
         m_rbnGraphBarButton.setEnabled (false);
         m_actGraphSaveToFile.setEnabled(false);
         m_cmbSelectTransformations.setEnabled(false);
         m_btnSelect.setEnabled(false);
      }
   }

   /**
    * This is the action that handles the requests to select from available
    * graphs presented in the graph view.
    */
   private class cSelectViewAction extends WsAbstractToggleAction {
  
      // Constructor.  Just set the icon.
      public cSelectViewAction () {
         super(bundle, "StatisticsTab.cSelectViewAction",0);  
         setIcon(com.ralnoro.wadmin.app.AppIconFactory.getInstance().getIconForAction("TableView"));      
      }
      
      /**
 	  * Listens to what's happening to the select button.
 	  * Displays a modal standard dialog showing the available graphs and variables
 	  * that correspond to the visible graph.  The dialog is associated with
 	  * the overall workspace.
 	  *
 	  * @param e is the event that's happening.  
 	  */
      public void actionPerformed(ActionEvent e) {        
         m_dialog = new WAStandardDialog (Workspace.getWorkspace(),
                                          bundle.getString("StatisticsTab.SelectStatisticsVariables.txt"),
                                          true);
         
         m_dialog.setMainPanel(m_selectPanel);
         
         // Configure the dialog buttons
         m_dialog.setEditable(true);
        
         m_dialog.setOKButtonVisible(false);
         m_dialog.setCloseButtonVisible(true);
         m_dialog.setApplyButtonVisible(true);  
         m_dialog.setCancelButtonVisible(false);
         m_dialog.setHelpButtonVisible(false);
         m_dialog.setResizable(false);
         
         // show the GUI
         m_dialog.show();
      }
   }

   /**
    * This is the action that handles the requests to do the graph view.
    * It also takes care of setting the icons on the tool bar at the top
    * of the window to the right setting, and does some cleanup.
    */
   private class cGraphViewAction extends WsAbstractToggleAction {
  
      // Constructor.  Just set the icon.
      public cGraphViewAction () {
         super(bundle, "StatisticsTab.cGraphViewAction",16);  
         setIcon(com.ralnoro.wadmin.app.AppIconFactory.getInstance().getIconForAction("GraphView"));      
      }
      
      /**
       * The only real way to interact with a toggle button is to listen to
       * what's happening to it.  When the button is pushed, you have to make
       * sure that the other buttons get turned off, and that the view gets
       * switched to match.
       *
       * @param e is the event that's happening.  It has information about
       * when the buttons are pushed.
       */
      public void actionPerformed(ActionEvent e) {
         m_rbnGraphLineButton.setEnabled(m_editable);
         m_rbnGraphBarButton.setEnabled(m_editable);
         m_actGraphSaveToFile.setEnabled(m_editable);
         m_btnSaveAsTableToFile.setEnabled(false);
         if (m_rbnGraphLineButton.isSelected()) {
            if (!m_perfStatsEnabled) {
               setSourcePanel(EMPTY);
            } else {
               setSourcePanel(LINECHART);
               m_btnSelect.setEnabled(m_editable);
               m_cmbSelectTransformations.setEnabled(false);
               m_lineChartPanel.setGraphModel(m_graphModel.getTableModel());
               m_lineChartPanel.moveDataToView();
               m_lineChartPanel.setPreferredSize(new Dimension(20,0));
            }
         } else {
            if (!m_perfStatsEnabled) {
               setSourcePanel(EMPTY);
            } else {
               setSourcePanel(BARCHART);
               m_btnSelect.setEnabled(false);
               m_cmbSelectTransformations.setEnabled(m_editable);
               m_barChartPanel.setGraphModel(m_graphModel.getTableModel());
               m_barChartPanel.moveDataToView();
               m_barChartPanel.setPreferredSize(new Dimension(20,0));
            }
         } 
         m_actDetailView.setSelected(false);
      }
   }

   /**
    * This is the listener that switches between the line and bar graph views.
    */
   private class cGraphTypeViewAction implements ActionListener {

      /**
       * Shows the graph that matches the selected radio button.
       *
       * @param e is the event that's happening.
       */
      public void actionPerformed(ActionEvent e) {
         if (m_rbnGraphLineButton.isSelected()) {
            if (!m_perfStatsEnabled) {
               setSourcePanel(EMPTY);
            } else {
               setSourcePanel(LINECHART);
               m_btnSelect.setEnabled(m_editable);
               m_cmbSelectTransformations.setEnabled(false);
               m_lineChartPanel.setGraphModel(m_graphModel.getTableModel());
               m_lineChartPanel.moveDataToView();
            }
         } else {
            if (!m_perfStatsEnabled) {
               setSourcePanel(EMPTY);
            } else {
               setSourcePanel(BARCHART);
               m_btnSelect.setEnabled(false);
               m_cmbSelectTransformations.setEnabled(m_editable);
               m_barChartPanel.setGraphModel(m_graphModel.getTableModel());
               m_barChartPanel.moveDataToView();
            }
         }
      }
   }


   /**
    * This is the action that handles the requests to save the barchart or linechart view as a png.
    */
   private class cGraphSaveToFileAction extends WsAbstractToggleAction {
      
      // Constructor.  Just set the icon.
      public cGraphSaveToFileAction () {
         super(bundle, "StatisticsTab.cGraphSaveToFileAction",16);  
         setIcon(com.ralnoro.wadmin.app.AppIconFactory.getInstance().getIconForAction("PrintToFile"));      
      }
      
      /**
       * Saves the graph that is shown to a png file.
       *
       * @param e is the event that's happening.
       */
      public void actionPerformed(ActionEvent e) {
         if (m_btnGraphView.isSelected()) {
            Component linePlot;
            if (m_rbnGraphLineButton.isSelected()) {
               linePlot = m_lineChartPanel.getLinePlot();
            } else {
               linePlot = m_barChartPanel.getBarChart();
            }
            // The graph is saved at a fixed 680 by 480 pixels, whatever its size on screen.
            saveAsFile((Graph)linePlot,
                       680,
                       480, 
                       bundle.getString("StatisticsTab.FilenameDefault.txt.notrans"));
         }
      }
   }

   /**
    * Listens to the run model and fills the statistics table from the ARM
    * messages of each completed segment.
    */
   private class cRunModelListener implements RunModelListener {
      private int m_iCurrentNode; // which row are we on?
      private int m_iNodeNumber;
      private StatisticsTableModel m_statsModel;
      private StatisticsGraphTableModel m_graphTableModel;
      private String m_innerStepName;
      private String m_stepName;
      private int m_iJobStatus;
      private List armTokenList;

      // Constructor
      public cRunModelListener(StatisticsTableModel statsModel, StatisticsGraphTableModel graphTableModel) {
         m_statsModel = statsModel;
         m_graphTableModel = graphTableModel;
      }

      /**
       * Ignored.
       *
       * @param ev is the event to handle.
       */
      public void modelChanged(RunModelEvent ev) {
      }

      /**
       * A started run clears the tab.  Each completed segment adds rows to
       * the table from its ARM messages.  When the run completes, a row with
       * the statistics of the whole job is added.
       *
       * @param ev is the event to look at and handle.
       */
      public void runEventHappened (RunEvent ev) {
         String sType = ev.getType();
         if ("RunStarted".equals(sType)) {
            clear();
            m_iCurrentNode = -1;
            m_iJobStatus = 0;
            m_jobStartTime = 0;
            m_jobEndTime = 0;
            m_jobCpuTime = 0;
            m_jobMemory = 0;
            m_jobDuration = 0;
            m_jobIO = 0;
            m_jobThreads = 0;
            m_hwmMemVal = 0;
            m_stepStartTime = 0;
            m_stepEndTime = 0;
            m_stepCpuTime = 0;
            m_stepMemory = 0;
            m_stepDuration = 0;
            m_stepIO = 0;
            m_stepThreads = 0;
            m_stepHwmMemVal = 0;
            m_iNodeNumber = 0;
            m_isSummary = false;
            m_perfStatsEnabled = false;
            m_statsModel.clear();
            
         }
         else if ("SegmentCompleted".equals(sType)) {
            // Declare step level statistics.
            IObject modelObject = ev.getCodeSegment().getModelObject();
            // For a transformation the step name is its name and its
            // position in the job.
            if (modelObject instanceof ITransform) {
               ITransform transform = (ITransform)modelObject;
               // The node number is the transform's 1-based position in control order; a transform
               // not found gives 0.
               int node = transform.getJob().getControlOrderedTransformsList().indexOf(transform) + 1;
               String name = bundle.formatString("StatisticsTab.NodeNameAndNumber.fmt", modelObject.getName(), Integer.valueOf(node));    
               m_stepName = name;
            }
            else {
               String name;
               if (!(modelObject.getName().trim().equals(SUMMARY))) {
                  // A segment that is not a transform is taken as pre-process code when no row
                  // exists yet, otherwise as post-process code.
                  if (m_statsModel.getRowCount()==0) {
                     m_job.getPreProcessCode().getUserWrittenSourceCode();
                     name = bundle.getString("StatisticsTable.PreCode.txt");
                  }
                  else {
                     m_job.getPostProcessCode().getUserWrittenSourceCode();
                     name = bundle.getString("StatisticsTable.PostCode.txt");
                  }
               } else {
                  name = modelObject.getName();
               }
               m_stepName = name;
               m_innerStepName = name;
            }
            RunResults runResults = ev.getResults();
            int iSegmentStatus = runResults.getStatus();
            int iLoopValue = 0;
            String [] messageList = runResults.getARMMessages();
            int msgSize = messageList.length;
            m_isLoop = false;
            m_isSummary = false;
            // More than one ARM message in a segment means a loop: each message becomes its own
            // numbered row and the step totals are gathered for a summary row.
            if (msgSize>1) {
               m_isLoop=true;
            }
            for (int i=0;i<msgSize;i++) {
               List armTokens = tokenizeList(messageList[i]);
               if (armTokens.size() > 0 ) {
                 String tranid = (String) armTokens.get(0);
                 String subStepName = (String) armTokens.get(2);
                 if (subStepName.trim().length() > 0) {
                    if (subStepName.trim().equals(SUMMARY)) {
                       m_isSummary = true;
                    } else if (!subStepName.trim().equals("NULL")) {
                       // A message whose substep field is blank or "NULL" keeps the inner step
                       // name from the previous message, so later loop rows reuse it.
                       m_innerStepName = subStepName;
                    }
                 }
                
                 if (m_isLoop) {
                    StringBuffer stepName = new StringBuffer();
                    m_perfStatsEnabled = true;
                    int ctr = i+1;
                    stepName.append(m_innerStepName).append(" :");
                    stepName.append(ctr);
                        m_cmbSelectTransformations.addItem(stepName.toString());
                    m_statsModel.insertRow(stepName.toString(),
                                      ev.getCodeSegment().getModelObject(),
                                  true);
                    m_iCurrentNode = m_statsModel.getRowCount() -1;
                    updateTableWithStatus(iSegmentStatus);
                 } else {
                    // A summary message adds one row of the gathered step totals and then returns,
                    // so the rest of the segment's messages are skipped. It adds nothing if no
                    // statistics row was added yet.
                    if (m_isSummary) {
                       if (m_perfStatsEnabled) {
                          m_statsModel.insertRow(m_stepName,
                                     ev.getCodeSegment().getModelObject(),
                                       true);
                          m_iCurrentNode = m_statsModel.getRowCount() -1;
                          updateTableWithStatus(iSegmentStatus);
                          // Duration is end minus start in SAS datetime units, for example start
                          // 100.0 and end 160.5 give 60.5.
                          m_stepDuration = m_stepEndTime - m_stepStartTime;
                          m_dtFormat.setTimeZone(m_tzd); 
                          long jdt = SASDateTimeFormat.SASDateTimeToJavaDate(m_stepStartTime);
                          Date nd = new Date (jdt);    
                          m_cal.setTime(nd);
                          m_statsModel.setValueAt(m_formatter.format(m_cal.getTime()),m_iCurrentNode, 5);
                          
                      m_dtFormat.setTimeZone(m_tzd);  
                          jdt = SASDateTimeFormat.SASDateTimeToJavaDate(m_stepEndTime);
                          nd = new Date (jdt);    
                          m_cal.setTime(nd);
                          // The step memory takes the step high-water mark when it is zero or
                          // smaller. As nothing else sets it during a segment, the result is the
                          // high-water mark.
                          if (m_stepMemory == 0.0) {
                               m_stepMemory = m_stepHwmMemVal;
                            } else if (m_stepMemory < m_stepHwmMemVal) {
                               m_stepMemory = m_stepHwmMemVal;
                            }
                          m_statsModel.setValueAt(m_formatter.format(m_cal.getTime()),m_iCurrentNode, 6);
                          m_statsModel.setValueAt(m_stepDuration, m_iCurrentNode, 7);
                          m_statsModel.setValueAt(m_stepCpuTime, m_iCurrentNode, 8);
                          m_statsModel.setValueAt(m_stepMemory, m_iCurrentNode, 10);
                          m_statsModel.setValueAt(m_stepIO, m_iCurrentNode, 12);
                          m_statsModel.setValueAt(m_stepThreads, m_iCurrentNode, 15);
                          m_statsModel.setValueAt("", m_iCurrentNode, 14);
                        
                          // Reset the step totals so the next loop starts from zero; the start and
                          // end checks treat zero as not yet set.
                          m_stepStartTime = 0;
                          m_stepEndTime = 0;
                          m_stepCpuTime = 0;
                          m_stepMemory = 0;
                          m_stepDuration = 0;
                          m_stepIO = 0;
                          m_stepThreads = 0;
                          m_stepHwmMemVal = 0;
                       }
                       return;
                    } else {
                       m_statsModel.insertRow(m_stepName,
                                      ev.getCodeSegment().getModelObject(),
                                    true);
                       iLoopValue = m_statsModel.getRowCount();
                       m_iCurrentNode = iLoopValue -1;
                       updateTableWithStatus(iSegmentStatus);
                       m_perfStatsEnabled = true;
                       m_cmbSelectTransformations.addItem(m_stepName);
                    }
                 }
                 m_statsModel.setValueAt(tranid,
                                         m_iCurrentNode,
                                         22);
                 String sRecords = ((String) armTokens.get(7)).trim();
                 Double iRecords = 0.0;
                 if (sRecords.length()== 0) {
                    iRecords = 0.0;
                 } else  {
                    iRecords = Double.valueOf(sRecords);
                 } 
                 if (iRecords < 0) {
                    iRecords = 0.0;
                 }
                 m_statsModel.setValueAt(iRecords,
                                 m_iCurrentNode,
                                 4);
                 String dt = "";
                 // The formatter, time zone and calendar are created here, on the first ARM
                 // message. The summary and run completion branches use them afterwards, so they
                 // need at least one message to have been handled first.
                 m_dtFormat = (SASDateTimeFormat) (Object) SASFormat.getInstance("nldatmap.");
                 m_tzd = TimeZone.getTimeZone("GMT-00:00");
                 m_cal = Calendar.getInstance(); 
                 m_formatter = new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a zzz"); 
                 String sVal = (String) armTokens.get(16);
                 double dVal = 0.0;
                 if (sVal.trim().length() == 0) {
                    dVal = 0.0;
                    dt = "0";
                    
                 } else {
                    dVal = Double.parseDouble(sVal);       
                    m_dtFormat.setTimeZone(m_tzd);  
                    long  jdt = SASDateTimeFormat.SASDateTimeToJavaDate(dVal);
                    Date nd = new Date (jdt);    
                    m_cal.setTime(nd);
                    dt = m_formatter.format(m_cal.getTime());
                 }
                 // The job start time is the smallest start seen, with zero meaning none yet. A
                 // blank start field gives 0.0, which then resets it.
                 if (m_jobStartTime == 0) {
                     m_jobStartTime = dVal;
                 } else if (m_jobStartTime > dVal) {
                     m_jobStartTime = dVal;
                 }
                 if (m_isLoop) {
                     if (m_stepStartTime == 0) {
                         m_stepStartTime = dVal;
                     } else if (m_stepStartTime > dVal) {
                         m_stepStartTime = dVal;
                     }
                 }
                 m_statsModel.setValueAt(String.valueOf(dVal),
                                   m_iCurrentNode,
                                 17);
                 
                 m_statsModel.setValueAt(dt,
                                   m_iCurrentNode,
                                 5);
                
                 sVal = (String) armTokens.get(17);
                 dVal = 0.0;
                 if (sVal.trim().length() == 0) {
                    dVal = 0.0;
                    dt = "0";
                    
                 } else {
                    dVal = Double.parseDouble(sVal);       
                    m_dtFormat.setTimeZone(m_tzd);  
                    long  jdt = SASDateTimeFormat.SASDateTimeToJavaDate(dVal);
                    Date nd = new Date (jdt);    
                    m_cal.setTime(nd);
                    dt = m_formatter.format(m_cal.getTime());
                 }
                 // The job end time is the largest end seen; the job duration on run completion is
                 // end minus start.
                 if (m_jobEndTime == 0) { 
                     m_jobEndTime = dVal;
                 } else if (m_jobEndTime < dVal) {
                     m_jobEndTime = dVal;
                 }
                 
                 if (m_isLoop) {
                     if (m_stepEndTime == 0) {
                         m_stepEndTime = dVal;
                     } else if (m_stepEndTime < dVal) {
                         m_stepEndTime = dVal;
                     }
                 }
                 m_statsModel.setValueAt(String.valueOf(dVal),
                                   m_iCurrentNode,
                                 20);
                 
                 m_statsModel.setValueAt(dt,
                                   m_iCurrentNode,
                                 6);
                    
                                    
                 // The response time field holds the step duration. It is stored both as a number
                 // for display and as raw text.
                 sVal = ((String) armTokens.get(15)).trim();
                 if (sVal.length() == 0) {
                    sVal = "0";
                 }
                 m_statsModel.setValueAt(Double.valueOf(sVal),
                                   m_iCurrentNode,
                                 7);
                 m_statsModel.setValueAt(sVal,
                             m_iCurrentNode,
                           18);
                 sVal = (String) armTokens.get(14); 
                 
                 if (sVal.trim().length() == 0) {
                    dVal = 0.0;
                    sVal = "0";
                    
                 } else {
                    dVal = Double.parseDouble(sVal);       
                 }
                 
                 // CPU time is summed over all messages, unlike memory, threads and I/O, which
                 // keep the largest value.
                 m_jobCpuTime += dVal;
                 if (m_isLoop) {
                    m_stepCpuTime += dVal;
                 }
                 
                 m_statsModel.setValueAt(Double.valueOf(sVal),
                                   m_iCurrentNode,
                               8);
                 m_statsModel.setValueAt(sVal, 
                                     m_iCurrentNode, 
                                    19);
                 
                 // Memory values are divided by 1000, so 2048 becomes 2.048 in the table.
                 sVal = (String) armTokens.get(9);
                 
                 
                 
                 if (sVal.trim().length() == 0) {
                    sVal = "0";
                    dVal = 0.0;
                    
                 } else {
                    dVal = Double.parseDouble(sVal);       
                    dVal = dVal / 1000.0;
                 }
                 
                 
                 if (dVal > m_hwmMemVal) {
                    m_hwmMemVal=dVal;
                 }
                 
                 if (m_isLoop && dVal > m_stepHwmMemVal) {
                    m_stepHwmMemVal = dVal;
                 }
                 m_statsModel.setValueAt(dVal,
                                   m_iCurrentNode,
                                 10);
                 m_statsModel.setValueAt(((String) armTokens.get(1)).trim(),
                             m_iCurrentNode,
                          14);
                 
                 sVal = (String) armTokens.get(10);
                 
                 if (sVal.trim().length() == 0) {
                    sVal = "0";
                    dVal = 0.0;
                 } else {
                   dVal = Double.parseDouble(sVal);
                 }
                 
                  
                 if (m_jobThreads == 0) {
                    m_jobThreads = dVal;
                 } else if (m_jobThreads < dVal) {
                    m_jobThreads = dVal;
                 }
                 if (m_isLoop) {
                    if (m_stepThreads == 0) {
                       m_stepThreads = dVal;
                    }
                    else if (m_stepThreads < dVal) {
                       m_stepThreads = dVal;
                    }
                 }  
                 m_statsModel.setValueAt(dVal,
                                         m_iCurrentNode,
                                         15);
                    m_statsModel.setValueAt(((String) armTokens.get(11)).trim(),
                             m_iCurrentNode,
                          16);
                    sVal = ((String) armTokens.get(12)).trim();
                    if (sVal.length() == 0) {
                       sVal = "0";
                       dVal = 0.0;
                    } else {
                       dVal = Double.parseDouble(sVal);
                    }
                    m_statsModel.setValueAt(Double.valueOf(sVal),
                                  m_iCurrentNode,
                              11);
                    sVal = ((String) armTokens.get(13)).trim();
                    if (sVal.length() == 0) {
                       sVal = "0";
                       dVal = 0.0;
                    } else {
                       dVal = Double.parseDouble(sVal);
                    }
                    
                    if (m_jobIO == 0) {
                       m_jobIO = dVal;
                    } else if (m_jobIO < dVal) {
                       m_jobIO = dVal;
                    }
                    
                    if (m_isLoop) {
                       if (m_stepIO == 0) {
                          m_stepIO = dVal;
                       } else if (m_stepIO < dVal) {
                          m_stepIO = dVal;
                       }
                    }
                    
                    
                    m_statsModel.setValueAt(Double.valueOf(sVal),
                                  m_iCurrentNode,
                              12);
                    // The first space-separated token is parsed; a blank or empty field gives 0.
                    String durVal = (String) armTokens.get(15); 
                    StringTokenizer durSt = new StringTokenizer(durVal, " ");      
                    String durValue = durSt.hasMoreTokens() ? durSt.nextToken() : "0";
                    if (durValue.trim().length() == 0) {
                       durValue = "0";
                    }
                    m_statsModel.setValueAt(Double.valueOf(durValue),
                              m_iCurrentNode,
                          13);
                    List procMessagesRaw = runResults.getArmProcSegmentMessages();
                    List procMessages = new ArrayList();
                    List messageProcList = null;
                    // A single proc message list is shared by every ARM message in the segment.
                    // Otherwise message i uses list i, and gets no proc data when there is no list
                    // at that index.
                    if (procMessagesRaw.size() > 0) {
                       if (procMessagesRaw.size() == 1) {
                          procMessages = tokenizeList((String[]) procMessagesRaw.get(0));
                       }
                       else if (i < procMessagesRaw.size()) {
                         procMessages = tokenizeList((String[]) procMessagesRaw.get(i));
                       }
                    }
                    // The proc memory column shows the largest proc memory value divided by 1000,
                    // or 0.0 when there are no proc messages.
                    double d_hwmMemVal = 0.0;
                    for (int j=0; j<procMessages.size(); j++) {
                       messageProcList = (List) procMessages.get(j);
                         
                       sVal = ((String) messageProcList.get(6)).trim();
                       if (sVal.length() > 0) {
                          dVal = Double.parseDouble(sVal);
                          dVal = dVal / 1000.0;
                             if (dVal > d_hwmMemVal) { 
                                d_hwmMemVal = dVal; 
                          } 
                       }

                    }
                    m_statsModel.setValueAt(d_hwmMemVal, 
                                      m_iCurrentNode, 
                                      9);
                    // Only the last proc message's values are stored, or null when there are none.
                    m_statsModel.setValueAt(messageProcList, 
                                      m_iCurrentNode, 
                                      26);
                    // Switching cards has to happen on the event dispatch thread. invokeAndWait
                    // blocks this run thread until the switch is done.
                    if (SwingUtilities.isEventDispatchThread()) {
                      if (m_actDetailView.isSelected()) {
                          setSourcePanel(TABULAR);
                      }
                    } else {
                       try {
                          SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                   if (m_actDetailView.isSelected()) {
                                      setSourcePanel(TABULAR);
                                    }
                                }
                          });
                    } catch (InterruptedException ex) {
                                 Workspace.getDefaultLogger().error("", ex);
                    } catch (InvocationTargetException ex) {
                                 Workspace.getDefaultLogger().error("", ex);

                        }
                    }
                    // m_iNodeNumber only counts rows; it is reset when a run starts.
                    m_iNodeNumber++;
                 }   
               }
            }      
          else if ("RunCompleted".equals(sType)){
             // Without statistics there is nothing to add or enable.
             if (!m_perfStatsEnabled) {
                return;
             }
             IJob job = m_job;
             m_jobName = job.getName();
             m_statsModel.insertRow(m_jobName, job, false); // Add job performance stats
             m_iCurrentNode = m_statsModel.getRowCount() -1;
             updateTableWithStatus(m_iJobStatus);
             m_statsModel.setValueAt(WAdminResource.getTypeIcon("Job", true),
            		                 m_iCurrentNode,
                                     24);
             m_jobDuration = m_jobEndTime - m_jobStartTime;
             // m_tzd is null when no ARM message was handled, so the start and end columns stay
             // unset.
             if (m_tzd != null) {
                m_dtFormat.setTimeZone(m_tzd); 
                long  jdt = SASDateTimeFormat.SASDateTimeToJavaDate(m_jobStartTime);
                Date nd = new Date (jdt);    
                m_cal.setTime(nd);
                m_statsModel.setValueAt(0.0,m_iCurrentNode, 4);
                m_statsModel.setValueAt(m_formatter.format(m_cal.getTime()),m_iCurrentNode, 5);
                
                m_dtFormat.setTimeZone(m_tzd);  
                jdt = SASDateTimeFormat.SASDateTimeToJavaDate(m_jobEndTime);
                nd = new Date (jdt);    
                m_cal.setTime(nd);
                m_statsModel.setValueAt(m_formatter.format(m_cal.getTime()),m_iCurrentNode, 6);
             }
             // The job memory is the high-water mark across all messages.
             if (m_jobMemory == 0) {
                m_jobMemory = m_hwmMemVal;
             } else if (m_jobMemory < m_hwmMemVal) {
                m_jobMemory = m_hwmMemVal;
             }
             m_statsModel.setValueAt(m_jobDuration, m_iCurrentNode, 7);
             m_statsModel.setValueAt(m_jobCpuTime, m_iCurrentNode, 8);
             m_statsModel.setValueAt(m_jobMemory, m_iCurrentNode, 10);
             m_statsModel.setValueAt(m_jobIO, m_iCurrentNode, 12);
             
             m_statsModel.setValueAt(m_jobThreads, m_iCurrentNode, 15);
             m_statsModel.setValueAt("", m_iCurrentNode, 14);
             m_actGraphView.setEnabled (true);
             // Disable or enable graph view and buttons
             if (m_actGraphView.isSelected()) {
                // We clicked on Graph Button before we actually got here so just enable buttons
                m_rbnGraphLineButton.setEnabled (true);
                m_rbnGraphBarButton.setEnabled (true);
                m_actGraphSaveToFile.setEnabled(true);
            }
             if (m_perfStatsEnabled) {
                m_graphTableModel.startPerfDataThreads(m_statsModel);
                m_btnSaveAsTableToFile.setEnabled(true);
             }  
             else {
                setSourcePanel(EMPTY);
             }
          }
       }
      

      /** 
       * Put the status for this segment into the last row of the table,
       * and keep track of the worst status of the job.
       * 
       * @param iStatus is the status we're to put into the row and the icon.
       */
      private void updateTableWithStatus (int iStatus) {
         // The status always goes into the last row, which is the row just inserted.
         int iCurrentNode = m_statsModel.getRowCount() -1;
         if (iStatus == 0) {
            m_statsModel.setValueAt(StatusTab.STATUS_SUCCESS,
                                    iCurrentNode,
                                    3);
            m_statsModel.setValueAt(
               bundle.getImageIcon("StatusTableModel.Success.image"),
                                       iCurrentNode,
                                       25);
         } else if (iStatus == 1) {
            m_statsModel.setValueAt(StatusTab.STATUS_WARNING,
                                    iCurrentNode,
                                    3);
            m_statsModel.setValueAt(
               bundle.getImageIcon("StatusTableModel.Warning.image"),
                                       iCurrentNode,
                                       25);
            // The job status only gets worse: an error (2) stays even if later segments warn.
            if (m_iJobStatus != 2) {
               m_iJobStatus = 1;
            }
         } else if (iStatus == 2) {
            m_statsModel.setValueAt(StatusTab.STATUS_ERROR,
                                    iCurrentNode,
                                    3);
            m_statsModel.setValueAt(
               bundle.getImageIcon("StatusTableModel.Error.image"),
                                       iCurrentNode,
                                       25);
            m_iJobStatus = 2;
         }
           
      }

      public List getARMList() {
         return armTokenList;
      }
      
      public StatisticsTableModel getStatsModel() {
         return m_statsModel;
      }

   }

   /**
    * Splits each message that starts with an ARM tag into its values,
    * giving one list of values per message.
    */
   public List tokenizeList(String[] inList)   {
      List procList = new ArrayList();    
      List outList = new ArrayList();
      if (inList == null) {
         return outList;
      }
      // Break the string into values inside a list by the '|' tag.
      for (int i=0; i<inList.length; i++) {
         
         String inMessage = inList[i];
         // Only messages that start with one of the two ARM tags are split. The tag tokens
         // themselves are dropped, so index 0 is the first value.
         if (inMessage.indexOf(RunResults.DIS_ARM_PROC_TAG) == 0 ||
             inMessage.indexOf(RunResults.DIS_ARM_DISARM_TAG) == 0) {
            StringTokenizer st = new StringTokenizer(inList[i],"|");
            while (st.hasMoreTokens()) { 
               String tokenValue = st.nextToken();
               if (tokenValue.indexOf("_DISARM") == -1 &&
                   tokenValue.indexOf("_ENDDISARM") == -1) {
                   procList.add(tokenValue);
               }
            }
            outList.add(procList);   
            procList = new ArrayList();      
         }
      }
      return outList; 
   }
   /**
    * Splits a message that starts with an ARM tag into its values.
    */
   public List tokenizeList(String inList)   {
      // A message without an ARM tag gives an empty list, which the caller skips.
      List outList = new ArrayList();
      // Break the string into values inside a list by the '|' tag.
      String inMessage = inList;
      if (inMessage.indexOf(RunResults.DIS_ARM_PROC_TAG) == 0 ||
	       inMessage.indexOf(RunResults.DIS_ARM_DISARM_TAG) == 0) {
          StringTokenizer st = new StringTokenizer(inList,"|");
          while (st.hasMoreTokens()) { 
             String tokenValue = st.nextToken();
             if (tokenValue.indexOf("_DISARM") == -1 &&
                 tokenValue.indexOf("_ENDDISARM") == -1) {
                outList.add(tokenValue);
             } 
          }
       }
      return outList; 
   }
   /**
    * The event that PerfModel sends to its listeners.
    */
   public class cLoadPerfDataModelEvent extends EventObject 
   {

      // Instance variables ////////////////////////////////////////////////
      private String m_sType;

      // Constants /////////////////////////////////////////////////////////

      //   These are the constants that represent the possible
      //   cLoadPerfDataModelEvent types.
      public static final String MODEL_UPDATED = "ModelUpdated";
      public static final String MODEL_NOT_UPDATED = "ModelNotUpdated";

      public cLoadPerfDataModelEvent (PerfModel mdl, String sType) {
         super(mdl);
         m_sType = sType;
      }

      public String getType() {
         return m_sType;
      }
   }

   /**
    * Brings the chart and table cards up to date when the perf model reports MODEL_UPDATED; other
    * event types are ignored.
    */
   public class cLoadPerfDataModelListener implements EventListener {
      public void perfDataModelEventHappened(cLoadPerfDataModelEvent ev){
         if (cLoadPerfDataModelEvent.MODEL_UPDATED.equals(ev.getType())) {
            if (SwingUtilities.isEventDispatchThread()) {
             m_lineChartPanel.setGraphModel(m_graphModel.getTableModel());
               m_barChartPanel.setGraphModel(m_graphModel.getTableModel());         
               if (m_actGraphView.isSelected()) {
                  if (m_rbnGraphLineButton.isSelected()) {
                     setSourcePanel(LINECHART);
                     m_lineChartPanel.moveDataToView(); 
                     m_cmbSelectTransformations.setEnabled(false);
                     m_actSelectView.setEnabled(true);
                  } else if(m_rbnGraphBarButton.isSelected()) { 
                     setSourcePanel(BARCHART);
                     m_cmbSelectTransformations.setEnabled(true);
                     m_barChartPanel.moveDataToView();            
                  }
               } else if (m_actDetailView.isSelected()) {
                  setSourcePanel(TABULAR);
                  m_cmbSelectTransformations.setEnabled(false);
               } 
            }
            else {
               try 
               {
                  SwingUtilities.invokeAndWait(new Runnable() {
                        public void run()
                        {
                           // Unlike the event dispatch thread branch, this branch tests isEnabled
                           // and not isSelected.
                           if (m_actGraphView.isEnabled()) {
                              if (m_rbnGraphLineButton.isSelected()) {
                                 setSourcePanel(LINECHART);
                                 m_lineChartPanel.moveDataToView();            
                              }
                              else {
                                 setSourcePanel(BARCHART);
                                 m_barChartPanel.moveDataToView();            
                              }
                           }
                           else if (m_actDetailView.isEnabled()) {
                              setSourcePanel(TABULAR);
                           }  
                           m_lineChartPanel.setGraphModel(m_graphModel.getTableModel());
                           m_barChartPanel.setGraphModel(m_graphModel.getTableModel());
                        } 
                     });
               } catch (InterruptedException ex) {
                  Workspace.getDefaultLogger().error("", ex);
               } catch (InvocationTargetException ex) {
                  Workspace.getDefaultLogger().error("", ex);

               }
            }
         }
      }
   }
   public class PerfModel {
      // Static Constants //////////////////////////////////////////////////

      // These are the event types
      public static final String MODEL_UPDATED = "ModelUpdated";
      public static final String MODEL_NOT_UPDATED = "ModelNotUpdated";

      //   These are the constants that represent the possible states

      public static final int INACTIVE = 0;
      public static final int RUNNING = 1;

      // Instance Variables ////////////////////////////////////////////////

      // Keep a list of everybody who's listening to me

      private List m_lListeners;
      private int m_eState;

      // Implementation ////////////////////////////////////////////////////

      //   Constructor -- setState, which is always looking at m_lListeners,
      //   will blow up if you don't set it first!
      public PerfModel () {
         m_lListeners = new ArrayList();
         m_eState = INACTIVE;
      }

      /**
       * Setting the same state again sends no event.
       */
      public void setState(int eState) {
         if(m_eState == eState) {
            return;
         }
         m_eState = eState;
         fireModelEvent(MODEL_UPDATED);
      }

      public int getState() {
         return m_eState;
      }

      public void addListener(EventListener lsnr) {
         m_lListeners.add(lsnr);
      }

      public void removeListener(EventListener lsnr) {
         m_lListeners.remove(lsnr);
      }

      //   Turn the build crank
      public void run() {
         // The model is built in a separate thread.
         if(m_eState == RUNNING) {
            throw new UnsupportedOperationException ("Can not run while waiting for run to complete");
         }
         setState(RUNNING);
         new BuildDataModelThread().start();
      }

      public class BuildDataModelThread extends Thread {

         public BuildDataModelThread() {
            super("Build Data Model");
         }

         public void run() {

            fireModelEvent(MODEL_NOT_UPDATED);
         }
      }
      public class FireModelEventRunnable implements Runnable {
         private String m_sEventType;
         FireModelEventRunnable(String sEventType) {
            m_sEventType = sEventType;
         }
         public void run() {
            fireModelEvent(m_sEventType);
         }
      }

      /**
       * Listeners are always called on the event dispatch thread. Calls from other threads are
       * queued with invokeLater, so they arrive later. Every listener must be a
       * cLoadPerfDataModelListener or the cast fails.
       */
      public void fireModelEvent(String sEventType) {
         if(!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new FireModelEventRunnable(sEventType));
            return;
         }
         cLoadPerfDataModelEvent ev = new cLoadPerfDataModelEvent(this, sEventType);
         for(int iListener = 0; iListener < m_lListeners.size(); iListener++) {
            cLoadPerfDataModelListener lsnr = (cLoadPerfDataModelListener)m_lListeners.get(iListener);
            lsnr.perfDataModelEventHappened (ev);
         }
      }
   }
   // Shows the bar chart for the transformation picked in the combo box.
   public class cSelectTransformationsListener implements ActionListener {
      public void actionPerformed(ActionEvent ev) {
         // The index counts the "all transformations" entry and the separator, so the first step
         // is at index 2.
         int indx = m_cmbSelectTransformations.getSelectedIndex();
         Object obj = m_cmbSelectTransformations.getSelectedItem();
         if (indx > -1) {
            m_barChartPanel.moveDataToView(indx, obj);
         }
      }
   }


   /**
    * Create the save as table to file action.
    */
   protected WsAbstractToggleAction createSaveAsTableToFileAction() {
      return new cSaveAsTableToFileAction();
   }

   /**
    * Build the contents of the CSV file from the table.
    *
    * @param hdr_rec column headings needed at top of file
    */
   protected String buildCSVFile(WsTable tab, boolean hdr_rec) {
      // Values are joined with commas without quotes, so a value holding a comma shifts the
      // columns. Null cells are written as "null".
      WsTable statTable = tab;
      
      StringBuffer csvFile = new StringBuffer();
      
      if (hdr_rec) {
         for (int k=0;k<statTable.getColumnCount();k++) {
            if (k>0) {
               csvFile.append(",");
            }
            csvFile.append(statTable.getColumnName(k).trim());
         }
         csvFile.append("\n");
      }
      
      for (int i=0;i<statTable.getRowCount();i++) {
         for (int j=0;j<statTable.getColumnCount();j++) {
            if (j>0) {
               csvFile.append(",");
            }
            csvFile.append(statTable.getValueAt(i,j));
         }
         csvFile.append("\n");
      }
      
      return csvFile.toString();

   }

   /**
    * Create the default local appserver if needed.
    */
   protected WsAppServer getWsAppServer() {
      // The app server is created and opened once, then kept. A failed open returns null and keeps
      // the unopened server, so the next call returns it without trying to open it again.
      if (m_defaultAppserver != null) {
         return m_defaultAppserver;
      }
      // If we don't have it, try to get the default one.
      m_defaultAppserver = WsAppServer.createDefaultAppServer(true);
      if (m_defaultAppserver == null) {
         MessageUtil.displayMessage(bundle.getString("StatisticsTab.NoAppserverError.txt"),
                                bundle.getString("StatisticsTab.AppserverError.title.txt"),
                                JOptionPane.ERROR_MESSAGE);
         return null;
      }
      try {
         m_defaultAppserver.open();
      }
      catch (WsAppServerFailException failException) {
         return null;
      }
      return m_defaultAppserver;
   }

   /**
    * This is the action that saves the statistics table to a CSV file.
    */
   private class cSaveAsTableToFileAction extends WsAbstractToggleAction {

      // Constructor.  Just set the icon.
      public cSaveAsTableToFileAction () {
         super(bundle, "RuntimeDetailsTab.cSaveAsTableToFileAction",17);
         setIcon(com.ralnoro.wadmin.app.AppIconFactory.getInstance().getIconForAction("Common:SaveAs"));

      }

      /**
      * This action will save the statistics table to file in CSV format.
      *
      */
      public void actionPerformed(ActionEvent e) {
         saveLogFile();
      }
   }

   /**
   * Lets the user choose a file and writes the statistics table to it in
   * CSV format. The user can use "Cancel" to abort the save action.
   */
   private void saveLogFile() {
      String fullFileName = null;

      // open last file used for save
      WorkspaceFile appDefaults =
         Workspace.getWorkspace().getAppDefaultsFile();
      String sDefaultFileName = appDefaults.getPropertyString("StatisticsTab.SaveToCSV.DefaultFileName", "");
      // Only the part after the last backslash is offered as the file name; the full saved path is
      // used as the chooser's starting point.
      int startPos = sDefaultFileName.lastIndexOf("\\") + 1;
      String baseName = sDefaultFileName.substring(startPos, sDefaultFileName.length());
      File selectedFile = new File(baseName);
      JFileChooser fc = new JFileChooser(sDefaultFileName);
      fc.setDialogType(JFileChooser.SAVE_DIALOG);
      fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

      // Only offer CSV files.
      CsvFilter filter = new CsvFilter();
      fc.addChoosableFileFilter(filter);
      fc.setAcceptAllFileFilterUsed(false);
      if (selectedFile != null){
         fc.setSelectedFile(selectedFile);
      }
      if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
         File file = fc.getSelectedFile();
         fullFileName = file.getPath();
      }
      // Cancelling leaves fullFileName null, so nothing is written and the saved default is not
      // changed.
      if (fullFileName != null) {
         // write file
         TransformManager.exportSourcetoFile(fullFileName, buildCSVFile(m_tblStatistics, true), null);
         // save default filepath
         appDefaults.setPropertyString("StatisticsTab.SaveToCSV.DefaultFileName", fullFileName);
      }
   }

   public class CsvFilter extends FileFilter {

      //Accept all directories and csv files.
      public boolean accept(File f) {
         if (f.isDirectory()) {
             return true;
         }

         String extension = getExtension(f);
         if (extension != null) {
             if (extension.equalsIgnoreCase("csv")) {
                    return true;
             } else {
                    return false;
             }
         }

         return false;
      }

      //The description of this filter
      public String getDescription() {
         return bundle.getString("StatisticsTab.SaveTypes.txt");
      }

      public String getExtension(File f) {
         String ext = null;
         String s = f.getName();
         int i = s.lastIndexOf('.');

         // A name with its only dot at position 0 or at the end has no extension, so such files
         // are rejected.
         if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
         }
         return ext;
      }
   }
}
