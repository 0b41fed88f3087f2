package com.ralnoro.wadmin.reports;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRDocument;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.swing.visuals.remotefileselector2.InformationServicesSelectorPanel;
import com.ralnoro.swing.visuals.remotefileselector2.RemoteFileSelectorDialog;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.plugins.ReportingInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerEvent;
import com.ralnoro.workspace.WsAppServerEventListener;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.visuals.SASLogDialog;
import com.ralnoro.workspace.visuals.SubmitType;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the view/  tabbed panel class for displaying the 'Report' information.
 * <br>
 *
 */
public class ReportingPanel extends WAPanel
{

   private static final WAdminResource bundle = WAdminResource.getBundle(ReportingPanel.class);
   private static final String PathNameKey = "Reporting.ReportingPanel.Path";
   private static final int PathNameMax = 8;

   // UI components
   private WATextArea m_txtReportResultsDesc;   
   private WsTable m_tblReport;       
   private ReportTableModel m_mdlReport;   
   private WAComboBox m_cbShowTypes;    
   private WAComboBox m_cbPath;  
   private WATextField m_txtFileName;  
   private JButton m_btnRunReport;  
   private JButton m_btnSaveResult;
   private JButton m_btnShowOptions;
   private JButton m_btnBrowse;
   
   // local browse flag
   private boolean m_bIsLocalBrowse = false;
   
   // 'actions'
   private WsAbstractAction m_actRunReport;  
   private WsAbstractAction m_actSaveResult; 
   private WsAbstractAction m_actShowOptions; 
   private WsAbstractAction m_actBrowse;
   
   // the special category constants
   private static final String SHOW_ALL = "All";
   private static final String SHOW_RECENTLY_RUN = "RecentlyRun";
   private static final String SHOW_SAVED_AS = "SavedAsDocs";  
    
   // main controller and view
   private ReportingController m_controller;    
   private ReportingView m_view;

   // our log
   private LogListViewer m_logView;  
   
   // last server folder used for saving documents
   private String m_lastsbip;    

   // the report started by the last run from this panel
   private ReportingInterface m_runReport;

   // showing only one category?
   private boolean m_showSingleCategory = false;

   // the specific category we're showing
   private String m_singleCategory;
   
   // the resource to attach new documents
   private Root m_metadataObject;   
   
   // listener for PropertyChange events from the server request
   private PropertyChangeListener m_svrRequestChangeListener;
   
   // listener for events from the application server (log text in particular)
   private WsAppServerEventListener m_appServerEventListener;
   
   // the 'special' categories: display text and the internal type it maps to
   private static String[][] m_specialCategories = {  {bundle.getString("ReportingPanel.ShowAllCategory.txt"), SHOW_ALL},
                                                      {bundle.getString("ReportingPanel.ShowRecentlyRun.txt"), SHOW_RECENTLY_RUN},
                                                      {bundle.getString("ReportingPanel.ShowSavedAsDoc.txt"), SHOW_SAVED_AS} };
  
   
   /**
    * This constructor is for creating a panel
    * that deals with all
    * reporting categories 
    */
   public ReportingPanel()
   {
      m_controller = ReportingController.getInstance();
      
      initialize();
   }

   /**
    * This constructor is for creating a panel
    * that deals with only one of 
    * the reporting category 
    */
   public ReportingPanel(String category, Root object)
   {
      m_controller = ReportingController.getInstance();
      
      // A single-category panel keeps a fixed category, and its reports are given this object as
      // their default metadata object.
      m_singleCategory = category;
      m_metadataObject = object;
      m_showSingleCategory = true;

      initialize();
   }
   
   /**
    * Creates a new panel with the specified view as
    * its view.  The view is saved and the first constructor
    * is called to finish.
    * 
    * @param view The view for this 'controller'.
    */
   public ReportingPanel(ReportingView view)
   {
      // The view is set after this() has run initialize, so the title updates use m_view only once
      // construction has finished.
      this();
      m_view = view;
   }
    
   protected void initialize()
   {
      setHelpProduct("wdb");
      setHelpTopic("reports_view");
      
      // create actions
      createActions();

      // build the panel upper half
      JToolBar toolBar = createToolBar();

      // build the panel form half
      JPanel pnlResults = createResultsPanel();

      // create the report table
      m_mdlReport = new ReportTableModel();
      m_tblReport = new WsTable(m_mdlReport);
      m_tblReport.setToolTipText(bundle.getString("ReportingPanel.Table.tip"));
      m_tblReport.setRowHoldingEnabled(false);
      m_tblReport.setColumnsReorderable(false);
      m_tblReport.setColumnHidingEnabled(false);
      m_tblReport.setColumnHoldingEnabled(false);
      m_tblReport.setCellSelectionEnabled(false);
      m_tblReport.setRowSelectionAllowed(true);
      m_tblReport.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      m_tblReport.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_tblReport.setDefaultAction(m_actRunReport);
      m_tblReport.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
      m_tblReport.getRowModel().getSelectionModel().addListSelectionListener(new TableSelectionListener());
      JScrollPane scrTblReport = new JScrollPane(m_tblReport);

      // set up listener for server request changes
      m_svrRequestChangeListener = new ServerRequestDataChangedListener();
      // These listeners are added to the server request of the shared controller. Each one must be
      // matched by the removal in saveSettingsAndCleanUp.
      m_controller.getServerRequest().addPropertyChangeListener(m_svrRequestChangeListener);
      
      // set up listener for upload log events
      m_appServerEventListener = new AppServerEventListener();
      m_controller.getServerRequest().addcWsAppServerEventListener(m_appServerEventListener);

      // build the panel
      setLayout(new GridBagLayout());
      add(toolBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
      add(scrTblReport, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      add(pnlResults, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
   }

   /**
    * Create the actions for this view panel.
    */
   private void createActions()
   {
      m_actRunReport = new RunReportAction();
      m_actSaveResult = new SaveResultAction();
      m_actShowOptions = new ShowOptionsAction();
      m_actBrowse = new BrowseAction();
   }

   /**
    * Creates the tool bar for this view panel.
    */
   private JToolBar createToolBar()
   {
      // create the show type combo box
      m_cbShowTypes = new WAComboBox();
      m_cbShowTypes.setEditable(false);
      m_cbShowTypes.setToolTipText(bundle.getString("ReportingPanel.ShowReports.tip"));
      JLabel lblShowTypes = WsUIUtilities.createLabelForComponent(m_cbShowTypes, bundle.getString("ReportingPanel.ShowReports.txt"));
      lblShowTypes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
      // load the combo box
      loadShowItems();
      m_cbShowTypes.addActionListener(new ShowTypeListener());

      // create the panel to hold the combo box and its label
      JPanel combo = new JPanel();
      combo.setLayout(new GridBagLayout());
      combo.add(lblShowTypes, new GridBagConstraints(0, 1, 1, 1, 0.0, 
                       0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      combo.add(m_cbShowTypes, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

      // create the tool bar
      JToolBar toolBar = WsUIUtilities.createToolBar();

      // add the panel containing the combo box to the tool bar
      toolBar.add(combo);
      toolBar.addSeparator();

      // create the run report button 
      m_btnRunReport = WsUIUtilities.createFlatToolButton(m_actRunReport);
      toolBar.add(m_btnRunReport);

      // create the save result button
      m_btnSaveResult = WsUIUtilities.createFlatToolButton(m_actSaveResult);
      toolBar.add(m_btnSaveResult);

      // create the show options button
      m_btnShowOptions = WsUIUtilities.createFlatToolButton(m_actShowOptions);
      toolBar.add(m_btnShowOptions);

      // return the tool bar
      return toolBar;
   }

   /**
    * Creates the results form panel for this view panel.
    */
   private JPanel createResultsPanel()
   {
      // create the report description text area
      m_txtReportResultsDesc = new WATextArea();
      m_txtReportResultsDesc.setText(bundle.getString("ReportingPanel.ReportResultsDesc.txt"));
      m_txtReportResultsDesc.setColumns(60);
      m_txtReportResultsDesc.setBehavior(1);
      m_txtReportResultsDesc.setAutosize(true);

      // create the path combo
      m_cbPath = new WAComboBox();
      m_cbPath.setEditable(true);
      // set a resizing prototype
      m_cbPath.setPrototypeDisplayValue("c:\\documents and settings\\YourName\\data.txt");
      m_cbPath.setToolTipText(bundle.getString("ReportingPanel.DefaultLocation.tip"));
      JLabel lblPath = WsUIUtilities.createLabelForComponent(m_cbPath, bundle.getString("ReportingPanel.DefaultLocation.txt"));
      // create the browse button
      m_btnBrowse = WsUIUtilities.createTextButton(m_actBrowse);

      // create the file name text field     
      m_txtFileName = new WATextField();
      m_txtFileName.setEditable(true);
      m_txtFileName.addActionListener(new FileNameEditAction());
      m_txtFileName.setToolTipText(bundle.getString("ReportingPanel.FileName.tip"));
      JLabel lblFileName = WsUIUtilities.createLabelForComponent(m_txtFileName, bundle.getString("ReportingPanel.FileName.txt"));
      lblFileName.setIcon(bundle.getImageIcon("ReportingPanel.RequiredAsterisk.image"));
      lblFileName.setIconTextGap(0);

      // create the panel to hold the results form
      JPanel pnlResults = new JPanel();
      pnlResults.setLayout(new GridBagLayout());

      // add everything to the results panel
      pnlResults.add(m_txtReportResultsDesc, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      pnlResults.add(lblPath, new GridBagConstraints(0, 1, 1, 1, 0.0, 
                        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      pnlResults.add(m_cbPath, new GridBagConstraints(1, 1, 1, 1, 1.0, 
                        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      pnlResults.add(m_btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));      
      pnlResults.add(lblFileName, new GridBagConstraints(0, 2, 1, 1, 0.0, 
                        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
      pnlResults.add(m_txtFileName, new GridBagConstraints(1, 2, 1, 1, 1.0, 
                        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      pnlResults.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ReportingPanel.ReportResultsTitle.txt")));

      // return the results panel
      return pnlResults;
   }

   /**
    * Populate the object store(s) this view displays data from.  
    *
    * <b>Note:</b> This method is called in a non-AWT thread!
    */
   public void populateStore() throws MdException, RemoteException
   {
      m_mdlReport.populateStore();
   }

   /**
    * Move the data from the object store into the UI components.
    *
    * <b>Note:</b> This method is called in the AWT thread!
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Change tracking is turned off while the model is loaded from the controller, so filling
      // the table does not mark the panel as changed.
      setListeningForChanges(false);

      // move data to the model
      m_mdlReport.moveDataToModel();

      // load the user path items
      m_cbPath.loadItems(PathNameKey, PathNameMax);
      //make sure we have a default directory of SOMETHING!
      if (m_cbPath.getItemCount() == 0)
      {
         // we want the user's directory
         String env = System.getProperty("user.home");
         m_cbPath.addItem(env);
         // set the index so we don't lose this item
         m_cbPath.setSelectedIndex(0);
      }

      // update actions
      updateActions();

      // select the first row later, once the table is active,
      // so the selection event updates the UI
      SwingUtilities.invokeLater(new SelectFirstRow());
   }

   /**
    * Move the data from the UI components into the object store(s)
    * this view displays data from.
    *
    * <b>Note:</b> This method is called in the AWT thread!
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
      setListeningForChanges(false);

      // move data to the local model
      m_mdlReport.moveDataToStore();

      setDataChanged(false);
   }

   /**
    * Validate this panel.
    *
    * @return Always true; there is nothing to validate.
    */
   public boolean validateData()
   {
      // currently nothing to validate
      return true;
   }

   /**
    * Set the editable state of the fields contained on this panel.
    *
    * @param bEditable True to make this panel editable, or false to make
    *           this panel non-editable.
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // update the actions
      updateActions();
   }

   /**
    * Update the UI components on this panel.
    *
    * @param bActive True if this panel is currently active, or false otherwise.
    */
   public void updateWorkspaceUIComponents(boolean bActive)
   {
      super.updateWorkspaceUIComponents(bActive);
      // update the button's enabled state
      m_actBrowse.setActive(bActive);
      m_actRunReport.setActive(bActive);
      m_actSaveResult.setActive(bActive);
      m_actShowOptions.setActive(bActive);
   }

   /**
    * Saves the settings to the app defaults file and releases
    * listeners and members before the application is closed or logged off.
    */
   public void saveSettingsAndCleanUp()
   {
      // The dates are written before the listeners are removed and the controller is released.
      // saveDateValues does not need the controller, but later calls do.
      m_mdlReport.saveDateValues();

      // save the user path items
      m_cbPath.saveItems(PathNameKey, PathNameMax);

      // remove property change listener 
      m_controller.getServerRequest().removePropertyChangeListener(m_svrRequestChangeListener);
      
      // remove event listener
      m_controller.getServerRequest().removecWsAppServerEventListener(m_appServerEventListener);

      // clean up our members
      m_controller = null;
      m_view = null;
      m_logView = null;
   }
  
   /**
    * Enable and disable actions based on the currently selected
    * row(s) and the checked states.
    */
   protected void updateActions()
   {
      // Selected indexes are converted in place from view order to model order before indexing
      // m_mdlReport. Only the first one matters, since the table allows a single selection.
      int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
      m_tblReport.convertRowIndexesToModel(aSelectedRows);
      boolean bEditable = isEditable();
      boolean bSelected = aSelectedRows.length > 0;
      boolean bOptionsAvailable = false;
      boolean bIsReportNameFieldEditable = true;
      // set the local browse flag default
      m_bIsLocalBrowse = false;
      if(bSelected)
      {
         ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);
         bOptionsAvailable = report.hasAnOptionsDialog();   
         bIsReportNameFieldEditable = report.isFileNameFieldEditable();
         m_bIsLocalBrowse = report.isLocalBrowse();
      }  
      
      m_actShowOptions.setEnabled(bEditable && bOptionsAvailable && bSelected);
      m_actRunReport.setEnabled(bEditable && bSelected);
      m_actSaveResult.setEnabled(bEditable && bSelected);
      // Browse needs only editability, not a selection. That is why the local browse flag above
      // has a default value.
      m_actBrowse.setEnabled(bEditable);
      m_txtFileName.setEnabled(bEditable && bIsReportNameFieldEditable);      
   }

   /**
    * Fills the show type combo box with the categories and the special types.
    */
   private void loadShowItems()
   {
      // The order is All, a separator, the categories, then for both modes a separator, Recently
      // Run and Saved As. A single-category panel offers its category in place of All.
      if (!m_showSingleCategory)
      {
         m_cbShowTypes.addItem(m_specialCategories[0][0]);
         m_cbShowTypes.addItem(WAComboBox.SEPARATOR);
         m_cbShowTypes.addItems(m_controller.getCategories());
      }
      else
      {
         m_cbShowTypes.addItem(m_singleCategory);
      }
      m_cbShowTypes.addItem(WAComboBox.SEPARATOR);
      m_cbShowTypes.addItem(m_specialCategories[1][0]);
      m_cbShowTypes.addItem(m_specialCategories[2][0]);
   }

   /**
    * This is the table column model.  It holds all data loaded into
    * the table/form panel.
    */
   private class ReportTableModel extends WsAbstractTableModel
   {
      
      // general model constants
      protected static final int TOTAL_COLS = 5;
      protected static final int TOTAL_HIDDEN_COLS = 1;  
      
      // column constants
      protected static final int NAME_COL = 0;
      protected static final int DESC_COL = 1;
      protected static final int CATEGORY_COL = 2;
      protected static final int LAST_RUN_DATE_COL = 3;
      protected static final int LAST_SAVE_DATE_COL = 4;
      protected static final int REPORT_OBJECT_COL = 5;

      // hidden key constants
      private static final String LastRunTimeKey = "LastRunTime";
      private static final String LastSavedTimeKey = "LastSavedTime";
      
      // date that WsDateTableColumn will show as blank date.
      private final Date DateMissing = new Date(Long.MAX_VALUE);   

      /**
       * Constructor for model
       */
      public ReportTableModel()
      {
         // create the columns - including hidden ones
         m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

         WsStringTableColumn nameCol = new WsStringTableColumn(NAME_COL, bundle.getString("ReportingPanel.NameColumn.txt"), 150);
         nameCol.setEditable(false);
         m_aColumns[NAME_COL] = nameCol;

         WsStringTableColumn descCol = new WsStringTableColumn(DESC_COL, bundle.getString("ReportingPanel.DescriptionColumn.txt"), 200);
         descCol.setEditable(false);
         m_aColumns[DESC_COL] = descCol;

         WsStringTableColumn categoryCol = new WsStringTableColumn(CATEGORY_COL, bundle.getString("ReportingPanel.CategoryColumn.txt"), 100);
         categoryCol.setEditable(false);
         m_aColumns[CATEGORY_COL] = categoryCol;

         WsDateTableColumn lastRunTimeCol = new WsDateTableColumn(LAST_RUN_DATE_COL, bundle.getString("ReportingPanel.LastRunDateColumn.txt"), 100);
         lastRunTimeCol.setEditable(false);
         lastRunTimeCol.setShowAsBlankDate(DateMissing);
         m_aColumns[LAST_RUN_DATE_COL] = lastRunTimeCol;

         WsDateTableColumn lastSaveTimeCol = new WsDateTableColumn(LAST_SAVE_DATE_COL, bundle.getString("ReportingPanel.LastSaveDateColumn.txt"), 100);
         lastSaveTimeCol.setEditable(false);
         lastSaveTimeCol.setShowAsBlankDate(DateMissing);
         m_aColumns[LAST_SAVE_DATE_COL] = lastSaveTimeCol;

         m_aColumns[REPORT_OBJECT_COL] = new WsObjectTableColumn();
      }

      /**
       * Returns the number of visible columns shown in the table/form.
       * Hidden columns are not included in this total.
       *
       * @return The number of visible columns.
       */
      public int getColumnCount()
      {
         return TOTAL_COLS;
      }

      /**
       * Returns the number of hidden columns used by this model.
       *
       * @return The number of hidden columns.
       */
      public int getHiddenColumnCount()
      {
         return TOTAL_HIDDEN_COLS;
      }

      /**
       * Move the reports obtained from the ReportingController into the model.
       * For a single category panel the reports also get the panel's
       * metadata object as their default.
       *
       * <b>Note:</b> This method is called in the AWT thread!
       *
       * @exception com.ralnoro.metadata.remote.MdException if a metadata error occurs.
       * @exception java.rmi.RemoteException if a server connection error occurs.
       */
      public void moveDataToModel() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
      {
         // check to see if we are just supposed to show a certain category or not. 
         if(m_showSingleCategory)
         {
           List lReports = m_controller.getReportsByCategory(m_singleCategory);
           // reports in a single category panel get the resource we set
           // into the panel 
           for(int i=0; i<lReports.size(); i++)
           {
             ReportingInterface report = (ReportingInterface)lReports.get(i);
             report.setDefaultMetadataObject(m_metadataObject);
           }
           showReportsByType(m_singleCategory);           
         }
         else
         {
           // set to show all by default
           showReportsByType(SHOW_ALL);
         }
      }

      /**
       * Move the data in the model's internal storage to the object store(s).
       * <p>
       * This class is read only, so this method does nothing.
       *
       * <b>Note:</b> This method is called in the AWT thread!
       *
       * @exception com.ralnoro.metadata.remote.MdException if a metadata error occurs.
       * @exception java.rmi.RemoteException if a server connection error occurs.
       */
      public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
      {
        // nothing to do here, table layer is read only
      }

      /**
       * Marks the store as populated; the reports themselves are
       * provided by the controller.
       *
       * <b>Note:</b> This method is called on a background thread!
       *
       * @exception MdException if a metadata error occurs.
       * @exception RemoteException if a server connection error occurs.
       */
      public void populateStore() throws MdException, RemoteException
      {
         // if the store is populated, then there's nothing
         // more to do
         if (isStorePopulated())
         {
            return;
         }

         // set the store to populated
         setStorePopulated(true);
      }

      /**
       * Determine if the data in the data model is valid.
       *
       * @return Always true; there is no required data here.
       */
      public boolean validateData()
      {
         // there is no required data here, so all data is valid
         return true;
      }

      /**
       * Shows the list of reports of a specified report type.
       *
       * @param type The report type to show.
       */
      public void showReportsByType(String type)
      {
         // remove all rows
         int nRows = m_lData.size();
         if (nRows > 0)
         {
            // save changes
            saveDateValues();

            m_lData.clear();
            // Removal is announced as one range covering every old row, 0 to nRows-1. This must
            // happen before any insert is fired so the table's row count stays in step.
            fireTableRowsDeleted(0, nRows - 1);
         }

         // add rows based on the type
         nRows = 0;
         // map the displayed special type text to its internal type
         String transType = translateSpecialTypes(type);
         List lReports;
         // A single-category panel always lists its own category, whatever special type is chosen.
         // The Recently Run and Saved As filters below still apply through transType.
         if(m_showSingleCategory)
           lReports = ReportingController.getInstance().getReportsByCategory(m_singleCategory);
         else if (transType.equals(SHOW_ALL) || transType.equals(SHOW_RECENTLY_RUN) ||  transType.equals(SHOW_SAVED_AS))
            lReports = ReportingController.getInstance().getAllReports();
         else
            lReports = ReportingController.getInstance().getReportsByCategory(transType);
         WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         for (int i = 0; i < lReports.size(); i++)
         {
            ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
            ReportingInterface report = (ReportingInterface)lReports.get(i);

            // get the unique key/name for this report
            String sUniqueName = report.getName().replaceAll(" ", "") + ".";

            // add the row data
            alRow.add(report.getName());
            alRow.add(report.getDescription());
            alRow.add(report.getCategory());

            // get the last run time and last save time
            String sKey = sUniqueName + LastRunTimeKey;
            // The read value is trimmed before its length is tested, so a missing or blank entry
            // leaves the date at DateMissing instead of failing to parse.
            String sRunDate = appDefaults.getPropertyString(sKey).trim();
            sKey = sUniqueName + LastSavedTimeKey;
            String sSavedDate = appDefaults.getPropertyString(sKey).trim();

            // convert them to date now, if possible
            Date dRunDate = DateMissing;
            Date dSavedDate = DateMissing;
            try
            {
               // This format must match the one in saveDateValues, or dates written on one run
               // cannot be read back on the next. Both use the default locale, so a locale change
               // between runs can make stored dates unparsable.
               DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
               if (sRunDate.length() > 0)
               {
                  // One parse failure ends the try block. A bad run date also skips the saved
                  // date, and both columns then show blank; the error is only logged at debug
                  // level.
                  dRunDate = df.parse(sRunDate);
               }
               if (sSavedDate.length() > 0)
               {
                  dSavedDate = df.parse(sSavedDate);
               }
            }
            catch (ParseException pe)
            {
              Workspace.getDefaultLogger().debug(pe.getLocalizedMessage());
            }
            alRow.add(dRunDate);
            alRow.add(dSavedDate);

            // add the hidden report instance
            alRow.add(report);

            // don't show if this is a recently run type and it hasn't been run yet
            if (transType.equals(SHOW_RECENTLY_RUN) && dRunDate == DateMissing)
            {
               continue;
            }
            // don't show if it is a saved as doc and it hasn't been saved yet.
            if (transType.equals(SHOW_SAVED_AS) && dSavedDate == DateMissing)
            {
               continue;
            }

            // add the row
            m_lData.add(alRow);

            // increment row count
            nRows++;
         }

         // notify the table that the rows have been added
         if (nRows > 0)
         {
            fireTableRowsInserted(0, nRows - 1);
         }

         // Only the rows that passed the filters are counted, so m_nRowInstances matches m_lData.
         m_nRowInstances = nRows;
      }
      
      /**
       * Saves the last run and last save dates in the app defaults file.
       */
      public void saveDateValues()
      {
         WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
         DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
         for (int i = 0; i < getRowCount(); i++)
         {
            Date runDate = (Date)getValueAt(i, LAST_RUN_DATE_COL);
            Date savedDate = (Date)getValueAt(i, LAST_SAVE_DATE_COL);
            ReportingInterface report = (ReportingInterface)getValueAt(i, REPORT_OBJECT_COL);
            String sUniqueName = report.getName().replaceAll(" ", "") + ".";
            String sKey = sUniqueName + LastRunTimeKey;
            // Dates that are still the marker are skipped, so a report never run keeps its
            // existing entry and no Long.MAX_VALUE date is ever stored.
            if (!runDate.equals(DateMissing))
            {
               appDefaults.setPropertyString(sKey, df.format(runDate));
            }
            sKey = sUniqueName + LastSavedTimeKey;
            if (!savedDate.equals(DateMissing))
            {
               appDefaults.setPropertyString(sKey, df.format(savedDate));
            }
         }
      }

       /**
       * Checks to see if a specified type is one of the special types or not.  If it is
       * it will returned the mapped (actual) type that we want to show in the table.
       * Otherwise the type passed in is returned.
       *
       * @param type The type to translate.
       *
       * @return The translated type, if the passed in type was special.
       * Otherwise, the unmodified type passed in is returned.
       */
      private String translateSpecialTypes(String type)
      {
         for (int i = 0; i < m_specialCategories.length; i++)
         {
            // The match is on the localized display text, and the internal constant is returned.
            // Any other string, such as a real category name, passes through unchanged.
            if (type.equals(m_specialCategories[i][0]))
            {
               return m_specialCategories[i][1];
            }
         }
         return type;
      }
   }

   /**
    * This is a listener class to handle the changes in the values of the
    * table when a row is selected.
    */
   private class TableSelectionListener implements ListSelectionListener
   {
      /**
       * This method is invoked when changes occur in the table.
       * When a row is selected then the fields related to the row 
       * will be displayed. 
       *
       * @param e The list selection event associated with the action.
       */
      public void valueChanged(ListSelectionEvent e)
      {
         int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
         
         if(aSelectedRows.length == 0)
         {
            updateActions();   
            return;
         }
         
         m_tblReport.convertRowIndexesToModel(aSelectedRows);
         ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);
         
         // show the name of the output file
         m_txtFileName.setText(report.getFileName());
         updateActions();
      }
   }

   /**
    * This listener is for responding to the PropertyChangedEvents
    * generated from the server request object.
    */
   private class ServerRequestDataChangedListener implements PropertyChangeListener
   {
       /**
       * Notify the view components when the server request object data has changed.
       * 
       * @param e The property changed event to handle.
       */
      public void propertyChange(PropertyChangeEvent e)
      {
         // after clean up the controller is gone - get it again
         if(m_controller == null)
          m_controller = ReportingController.getInstance();

         if (e.getPropertyName().equalsIgnoreCase(WsServerRequest.DISPOSED))
         {
            m_controller.getServerRequest().termWsServerRequest();
            return;
         }
         // Every job status is added to the view title. Only the end states hand off to the event
         // thread, because this event can arrive on a non-AWT thread.
         if (e.getPropertyName().equalsIgnoreCase("jobstatus"))
         {
            updateViewTitle(e.getNewValue().toString());
            if ((e.getNewValue().equals(WsServerRequest.JOBABORTED)) ||
                (e.getNewValue().equals(WsServerRequest.JOBERRORED)) ||
                (e.getNewValue().equals(WsServerRequest.JOBKILLED)) ||
                (e.getNewValue().equals(WsServerRequest.JOBTERMINATED)) ||
                (e.getNewValue().equals(WsServerRequest.JOBSUCCESSFUL)) ||
                (e.getNewValue().equals(WsServerRequest.JOBCANCELLED)))
            {
               SwingUtilities.invokeLater(new SubmitFinishRunnable((String)e.getNewValue()));
            }
         }

      }
   }   

   /**
    * A listener class used by the SAS server. This listens for any 
    * events that might be happening with the workspace server. This 
    * is currently being used to display the log info in the app.
    */
    protected class AppServerEventListener implements WsAppServerEventListener
    {
      /**
       * Implementation of the WsAppServerEventListener interface. Log text
       * events are passed on to the log view.
       * 
       * @param evt The AppServerEvent associated with this event.
       */
      public void eventHappened(WsAppServerEvent evt)
      {
         // Only the LOG_TEXT event is forwarded, carrying its list text. All other server events
         // are ignored here.
         if (evt.getEventId() == WsAppServerEvent.LOG_TEXT)
         {
            // we'll just update the log window
            SwingUtilities.invokeLater(new GetLogRunnable(evt.getListText()));
         }
      }
   }  
   
   /**
    * This is a listener class used to handle the action
    * of selecting a different type to show.
    */
   private class ShowTypeListener implements ActionListener
   {
      /**
       * Changes the report table data to the newly selected report type.
       *
       * @param event The event to process.
       */
      public void actionPerformed(ActionEvent event)
      {
         String type = (String)m_cbShowTypes.getSelectedItem();
         m_mdlReport.showReportsByType(type);
         // Selecting row 0 after a reload triggers the selection listener, which fills in the file
         // name for the new first report.
         if (m_mdlReport.getRowCount() > 0)
         {
            m_tblReport.addRowToSelection(0);
         }
         // update the actions
         updateActions();
      }
   }

   /**
    * This is the action class for the 'run report'.
    * <p>
    * Runs the currently selected report.
    */
   private class RunReportAction extends WsAbstractAction
   {
      public RunReportAction()
      {
         super(bundle, "ReportingPanel.Action.RunReport", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("RunReport"));
      }

      /**
       * Runs the selected report with the current file name and path.
       *
       * @param e the action event to process
       */
      public void actionPerformed(ActionEvent e)
      {
         int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
         if (aSelectedRows.length == 0)
         {
            return;
         }

         m_tblReport.convertRowIndexesToModel(aSelectedRows);
         ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);
         
         // pass the file name and path on to the report
         String sFileName = m_txtFileName.getText();
         if (sFileName != null && sFileName.length() > 0) 
          report.setFileName(sFileName);
         
         String sPath = (String)m_cbPath.getSelectedItem();
         if (sPath != null && sPath.length() > 0)
          report.setPath(sPath);
         
         // create the log and run the report
         m_logView = new LogListViewer(5, null, new CodeEditorDefaults());
         m_runReport = report;
         m_controller.runReport(report);
      }
   }

   /**
    * This is the action for 'save result'.  
    * <p>
    * Launches the remote save dialog for the selected report, starting at the
    * last used folder or the default folder.
    */
   private class SaveResultAction extends WsAbstractAction
   {
      public SaveResultAction()
      {
         super(bundle, "ReportingPanel.Action.SaveResults", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:SaveAs"));
      }

      /**
       * Saves the currently run report's results and description to
       * the server as a document.
       *
       * @param e The action event to process.
       */
      public void actionPerformed(ActionEvent e)
      {
         int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
         if (aSelectedRows.length == 0)
         {
            return;
         }
         m_tblReport.convertRowIndexesToModel(aSelectedRows);
         ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);

         // this is our permissible doc types
         Map fileTypes = new LinkedHashMap();

         fileTypes.put(bundle.getString("ReportingPanel.DocumentTypes.txt"), "Document");

         // if we have an 'last' defined, make it our root
         String startDir = null;
         int index = 0;
         // The dialog opens in the folder of the last successful save. Only when there is none is
         // the metadata default folder looked up.
         if (m_lastsbip != null)
         {
            startDir = m_lastsbip;
         }

         MdObjectStore store = null;
         try
         {
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            String startFolder = null;
            if (startDir == null)
            {
               try
               {
                  // This temporary store serves only to locate the default folder. It is disposed
                  // in the finally block whether or not the lookup succeeds.
                  store = Workspace.getMdFactory().createObjectStore(null, "ReportingPanel:SaveResultAction:actionPerformed");
                  Tree defaultFolder = WsMetadataUtil.getDefaultFolder(store);
                  // The fetch key is the folder's FQID, a slash, and its metadata type.
                  String key = defaultFolder.getFQID() + "/" + defaultFolder.getCMetadataType();
                  MetadataInterface mi =(MetadataInterface)server.fetch(key ,true);
                  PathUrl objectPath = mi.getPathUrl();
                  startFolder = objectPath.toString();
               }
               finally
               {
                  if (store != null)
                  {
                     store.dispose();
                  }
               }
            }
            else
            {
               startFolder = startDir;
            }

            // create the selector panel which takes a start folder, server interface and the file types
            InformationServicesSelectorPanel panel = new InformationServicesSelectorPanel(startFolder, server, fileTypes, false);
            panel.getModel().setRefreshNeeded(true);
            panel.setSelectionMode(InformationServicesSelectorPanel.FILES_ONLY);
            panel.setMultiSelectionEnabled(false);

            // if change management is on
            if (Workspace.getWorkspace().isChangeManagementOn())
            {
               // Save verification is turned off in the selector when change management is on.
               panel.setSaveVerificationOn(false);
            }
                  
            // set a unique default document name
            panel.setFileSelections(new String[]
            {
               WsMetadataNameUtil.getUniqueNameForType("Document")
            } );
            
            RemoteFileSelectorDialog dialog =  new RemoteFileSelectorDialog(Workspace.getWorkspace(),
                                 bundle.getString("ReportingPanel.SaveAsDialog.Title.txt"), true, JFileChooser.SAVE_DIALOG, panel);
            dialog.setAllowNonExistentSelections(true);
            dialog.setVisible(true);
            
            if(!panel.isCancelled())
            {
               List lreturnedItems = new ArrayList();
               lreturnedItems = panel.getReturnedInformation(true);
               if ((lreturnedItems != null) && (!lreturnedItems.isEmpty()))
               {
                  String path = lreturnedItems.get(0).toString();
                  PathUrl documentUrl = new PathUrl(path);
                  String folderPath = "";
                  String documentName = "";
                  // The path is split at the last slash, e.g. "/A/B/Doc1" gives folder "/A/B" and
                  // name "Doc1". With no slash both parts stay empty, and the empty name then goes
                  // to the validity check.
                  index = path.lastIndexOf("/");
                  if(index != -1)
                  {
                    folderPath = path.substring(0, index);
                    documentName = path.substring(index + 1);
                  }
                  boolean fValid = WsMetadataNameUtil.isNameValid(documentName);
                  if(fValid)
                  {
                     // get the folder for the path
                     PathUrl folderUrl = new PathUrl(folderPath);
                     folderUrl.setType("Folder");
                     FolderInterface folder = (FolderInterface)server.getObjectByPath(folderUrl);
                    
                     // get the document at the path (is it new or existing?) if it exists update it if not create it
                     Object objectByPath = server.getObjectByPath(documentUrl);
                     
                     // check to make sure the path is the same. if not change it
                     // newly created files aren't defaulted so we need this.
                     String pnlPath = (String)m_cbPath.getSelectedItem();
                     if(pnlPath != null && (!pnlPath.trim().equals(report.getPath().trim())))
                      report.setPath(pnlPath);
                     
                     // get the filename from the panel 
                     String fileName = m_txtFileName.getText();
                     report.setFileName(fileName);
                     // get the document URI 
                     String sDocURI = report.getURL();  

                     // if the doc doesn't exist then create a new one
                     if(objectByPath == null)
                     {
                       // Create the new document in the project repository or the folder's repository
                       if(Workspace.getWorkspace().isChangeManagementOn())
                       {
                         RepositoryInterface projectRepos = server.getRepository(server.getRepositoryName(Workspace.getWorkspace().getProjectRepository().getFQID()));
                         objectByPath = new OMRDocument(projectRepos, documentName, folder);
                       }
                       else
                        objectByPath = new OMRDocument(folder.getRepository(), documentName, folder); 
                                                                        
                    }
                    // Set the URI and update the OMR DOC
                    // at this point doc MUST exist (either added above or already there)
                    Document docObject = (Document)((MetadataInterface)objectByPath).getRepositoryEntity();
                    // set the URI
                    docObject.setURI(sDocURI);
                    docObject.setDesc(report.getDescription());
                    FolderInterface projFolder = ((MetadataInterface)objectByPath).getParent();
                    // A document with no parent folder, such as one just created, is linked to the
                    // chosen folder through its Tree so that it appears there.
                    if(projFolder == null)
                    {
                      Tree tree = (Tree)folder.getRepositoryEntity();
                      if(tree != null)
                       docObject.getTrees().add(tree);
                    }
                    // finally update the object
                    ((MetadataInterface)objectByPath).update(); 
                    
                    // update the model with the new 'last save'
                     m_mdlReport.setValueAt(new Date(), aSelectedRows[0], ReportTableModel.LAST_SAVE_DATE_COL);

                     // set the 'last' for starting open/saves 
                     m_lastsbip = folderUrl.toString();

                     // remember the folder as the default folder
                     WsMetadataUtil.setDefaultFolder(folder.getIdentifier());                     
                  }
               } 
            }
         }
         catch(com.ralnoro.metadata.remote.MdException me)
         {
            MessageUtil.displayMetadataExceptionMessage(me, "Writing");
         }
         catch(java.rmi.RemoteException ex)
         {
            Workspace.handleRemoteException(ex);
         }
         catch(com.ralnoro.services.ServiceException se)
         {
            MessageUtil.displayServiceExceptionMessage(se);
         }
     }
   }

   /**
    * This action shows the options for a report if there are any.
    */
   private class ShowOptionsAction extends WsAbstractAction
   {
      public ShowOptionsAction()
      {
         super(bundle, "ReportingPanel.Action.ShowOptions", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Options"));
      }

      /**
       * Shows the options dialog of the selected report.
       *
       * @param e the action event to process
       */
      public void actionPerformed(ActionEvent e)
      {
         int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
         if (aSelectedRows.length == 0)
         {
            return;
         }

         m_tblReport.convertRowIndexesToModel(aSelectedRows);
         ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);
         report.showOptionsDialog(m_controller);
         
         // 'update' the filename component from the report
         m_txtFileName.setText(report.getFileName());
      }
   }

   /**
    * This action browses for a location, local or remote, and puts
    * what is found into the path and file name fields.
    */
   private class BrowseAction extends WsAbstractAction
   {
      public BrowseAction()
      {
         super(bundle, "ReportingPanel.Action.Browse", 0);
      }

      /**
       * Browse for a location, local or remote.
       *
       * @param e the action event to process
       */
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  
            // if it is a local browse then call one routine
            if(m_bIsLocalBrowse)
              displayLocalFileSelector();
            // if it is a remote browse then call the other
            else
              displayRemoteFileSelector();
         }
         finally
         {
           setCursor(Cursor.getDefaultCursor());
         }
      }
   }
   
   
   /**
    * This action is for the Report File Name to handle
    * newly stored values.
    */
   private class FileNameEditAction extends WsAbstractAction
   {
      public FileNameEditAction()
      {
         
      }
     
     /**
      * When triggered this will check to make sure that there is something in the 
      * 'fileName' field and pass it on to the report. 
      *
      * @param e The action event to process.
      */
     public void actionPerformed(ActionEvent e)
     {
       int[] aSelectedRows = m_tblReport.getSelectedRowsFromSelectedCells();
       if (aSelectedRows.length == 0)
       {
            return;
       }

       m_tblReport.convertRowIndexesToModel(aSelectedRows);
       ReportingInterface report = (ReportingInterface)m_mdlReport.getValueAt(aSelectedRows[0], ReportTableModel.REPORT_OBJECT_COL);
       String fileName = m_txtFileName.getText();
       // An empty name only triggers a warning. The trimmed, possibly empty name is still passed
       // to the report, and the field then shows back whatever the report keeps.
       if(fileName.trim().length() == 0)
         MessageUtil.displayMessage(bundle.getString("ReportingPanel.MissingFileNameError.txt"));
       report.setFileName(fileName.trim());
       m_txtFileName.setText(report.getFileName());
     }
           
       
   }
     

   /**
    * Displays a local file selector and saves the new path in the path combo.
    */
   private void displayLocalFileSelector()
   {
      // set the initial path
      String sPath = (String)m_cbPath.getSelectedItem();
      if (sPath != null)
      {
         sPath = sPath.trim();
      }
      else
      {
         sPath = System.getProperty("user.home");
      }
      File file;
      file = null;
     
      JFileChooser chooser = new JFileChooser(sPath);

      // only directories when the file name can't be edited
      if(!m_txtFileName.isEnabled())
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      else
       chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
       
      //  finish the selector setup and show
      chooser.setDialogTitle(bundle.getString("ReportSelectFile.txt"));
      if (chooser.showOpenDialog(chooser) == JFileChooser.APPROVE_OPTION)
      {
         // extract the file from the selector 
         file = chooser.getSelectedFile();                
         
         String newPath = null;         
         // if we got a file try to get the path from it
         if (file != null)
         {
            // The whole selected path, including a file name, goes into the path combo. The name
            // is also copied into the file name field when that field is enabled.
            newPath = file.getPath();
         }
         // put the path into the path combo
         if(newPath != null)
         {
            m_cbPath.setSelectedItem(newPath);
         }
         
         // if we got a file - set the name in the filename box
         if((file != null) && m_txtFileName.isEnabled() && (file.getName() != null))
         {
           m_txtFileName.setText(file.getName());  
         }
      }
   }

   /**
    * Displays a remote file selector and saves the new path in the path combo.
    */
   private void displayRemoteFileSelector()
   {
      WsAppServer appServer = null;
      try
      {
         WsServerRequest svrRequest = m_controller.getServerRequest();

      // set the server to null so get connection from profile
      svrRequest.setWsAppServer(null);
      appServer = svrRequest.getAppServer();
      if(appServer == null)
        return;
      
      // get the operating system of the server
      String strOS  = appServer.getOperatingSystem();
      
      // browsing isn't possible on this server
      if(strOS.equalsIgnoreCase("OS"))
      {
         // display a general error to the user
          MessageUtil.displayMessage(bundle.getString("ReportingPanel.Error.UnableToBrowse.txt"), JOptionPane.ERROR_MESSAGE);
        return;
      }         
      // create a map of file types
      LinkedHashMap mapFileTypes = new LinkedHashMap();
      
      //get what is in the path and file boxes to use as the directory we would
      // like to start at
      String sfullName = getPathAndFileName();
    
      // let the user pick a directory on the server
      String newPath = (appServer.promptForDirectory(bundle.getString("ReportingPanel.RemoteFileSelector.Title.txt"), sfullName, mapFileTypes));
      // add the path from the user selection to the path combo box
      if(newPath != null)
         m_cbPath.setSelectedItem(newPath);
      }
      catch(WsAppServerFailException ex)
      {
         MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch (com.ralnoro.iom.SASIOMDefs.GenericError ge)
      {
         MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         // The connection is closed on every path once it was opened.
         if (appServer != null)
            appServer.close();
      }
      
   }      
   
   /**
    * Gets the path and filename and returns it as a string. The path and filename live in different UI components so
    * we combine them, trim them and use for display as needed.
    */
   private String getPathAndFileName()
   {
     String sPath = (String)m_cbPath.getSelectedItem();
     if (sPath != null)
      sPath = sPath.trim();
     else
      sPath = "";
     String sFileName = m_txtFileName.getText();
     if(sFileName != null)
      sFileName = sFileName.trim();
     else
      sFileName = "";
     //combine the filename and path creating the 'fullname' string
     String sfullName = sPath + sFileName;
     return sfullName;     
   }   
   /**
    * This method aims to handle UI update or controller call clean up once the server is finished with the report.
    * 
    * @param sJobStatus The job status string we receive on finish.
    */
   private void submitFinished(String sJobStatus)
   {
      // get  the workspace
      Workspace work = Workspace.getWorkspace();
      ReportingInterface runReport = m_runReport;
      m_runReport = null;

      // no longer busy, let everyone else know
      m_actRunReport.setEnabled(true);
      // This reverses the busy state held while the job was running. It runs for every end status,
      // success or not.
      SubmitType.getInstance().setEnabled(true);

      // do something different, based on status
      if (sJobStatus.equals(WsServerRequest.JOBSUCCESSFUL))
      {
         // store the 'last run time' into the table
          if (runReport != null)
          {
             for (int i = 0; i < m_mdlReport.getRowCount(); i++)
             {
                if (m_mdlReport.getValueAt(i, ReportTableModel.REPORT_OBJECT_COL) == runReport)
                {
                   // The run time stored is the server's end time, not the local clock. saveDateValues
                   // persists it later.
                   m_mdlReport.setValueAt(m_controller.getServerRequest().getPropertyDate("endtime"), i, ReportTableModel.LAST_RUN_DATE_COL);
                   break;
                }
             }

             // show the report results
             ReportingController.viewReport(runReport.getURL());
          }
      }
      else if (sJobStatus.equals(WsServerRequest.JOBERRORED))
      {
        // offer the log to the user
        showSASLogDialog(bundle.getString("ReportingPanel.CodeErrors.txt"), JOptionPane.ERROR_MESSAGE);
      }
      
      // clean up
      work.clearStatusText();
      // The app server connection opened for the job is closed after every end status.
      m_controller.getServerRequest().getAppServer().close();

   }

   // appends the given text to the view's frame title
   private void updateViewTitle(String appendText)
   {
      if (m_view != null)
      {
         String title = m_view.getFrameTitle();
         // An empty status leaves the base title unchanged, with no trailing separator.
         if (appendText.length() > 0)
            m_view.setFrameTitle(title + " : " + appendText);
         else
            m_view.setFrameTitle(title);
      }
   }

   /**
    * Shows the log dialog. This works the same as the log in the regular workspace
    *
    * @param message The message to show.
    * @param iMessageType The message type.
    */
   public void showSASLogDialog(String message, int iMessageType)
   {
      int choice = MessageUtil.displayMessage(message, iMessageType, JOptionPane.YES_NO_OPTION);
      // The log dialog opens only if the user answers Yes. It shows m_logView, which can still be
      // null if no report was run.
      if (choice == JOptionPane.YES_OPTION)
      {
         (new SASLogDialog(Workspace.getWorkspace(), bundle.getString("ReportingPanel.SASLog.title.txt"), true, m_logView)).show();
      }
   }

   /**
    * Our Finish Submit runnable - which aids grouping UI work to event dispatch thread
    */
   private class SubmitFinishRunnable implements Runnable
   {
      private String m_sJobStatus;

      public SubmitFinishRunnable(String sJobStatus)
      {
         m_sJobStatus = sJobStatus;
      }
      
      // Called by the AWT - this is our run as a 'job'
      public void run()
      {
         submitFinished(m_sJobStatus);
      }
   }
   
   /**
    * A runnable class used by the SAS server. If there is a log 
    * event that comes through then that will be written to the log 
    * display.
    */
   protected class GetLogRunnable implements Runnable
   {
      private LogListHolder m_llhLog;
   
      /**
       * Construct a new runnable object to handle the log events
       * that occur while the report runs.
       * 
       * @param llhLog The log event we will process.
       */ 
      public GetLogRunnable(LogListHolder llhLog)
      {
         m_llhLog = llhLog;
      }
      
      /**
       * Called by the AWT - add this text to the log if the log exists.
       */
      public void run()
      {
         // Log events can arrive before a run creates the log view, or after cleanup clears it.
         // They are dropped then.
         if (m_logView != null)
         {          
            if (m_llhLog != null)
               m_logView.append(m_llhLog);
         }
      }
   }   

   
   /**
    * This class is declared here be to run on AWT thread and select the first row of the table
    */
   protected class SelectFirstRow implements Runnable
   {
      public SelectFirstRow()
      {
         
      }
      
      public void run()
      {
        // The table can be empty, for example with Recently Run chosen and no report run yet, so
        // there is no row to select.
        if (m_mdlReport.getRowCount() > 0)
         m_tblReport.selectRow(0);
      }
   }  
   
}
