package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Change;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsComponentPrinter;
import com.ralnoro.workspace.WsComponentPrinterFactory;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTitledPageFormat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays the history of changes made to an object shown on a separate page of
 * its properties tab.
 */
public class ChangeHistoryPanel extends WAPanel
{
   /** Get the resource bundle */
   private static WAdminResource bundle = WAdminResource.getBundle(ChangeHistoryPanel.class);

   /** Define the width of the scroll pane */
   private static final int SCROLL_PANE_WIDTH = 700;

   /** Define the height of the scroll pane */
   private static final int SCROLL_PANE_HEIGHT = 315;

   /** History Model */
   private cChangeHistoryModel m_mdlHistory;

   /** Table of History */
   private WsTable m_tblHistory;

   /** Current metadata object */
   private Root m_oObject;

   /** Scroll pane */
   private JScrollPane m_scrHistory;

   /** Table label */
   private JLabel m_lblDescription;

   /** Print menu action */
   private WsAbstractAction m_actPrint;

   /** View full text action */
   private WsAbstractAction m_actViewFullText;

   /**
    * Whether this object lives in the project repository. Decides whether the
    * lock row is dated by metadataCreated or metadataUpdated, and whether a
    * fetched row is shown.
    */
   private boolean m_bisProjectObject = false;

   /**
    * Button panel.
    */
   protected JPanel m_pnlButtons;

   /**
    * Default constructor.
    *
    * @param oObject the CMetadata object from which this properties panel was
    *            created, otherwise null
    */
   public ChangeHistoryPanel(CMetadata oObject)
   {
      // The cast assumes every object handed in is a Root; a CMetadata that is not a Root fails
      // here with a ClassCastException before any component is built.
      m_oObject = (Root) oObject;
      // initialize builds the model from m_oObject, so the field has to be set before this call.
      initialize();
      // Set the help topic and product.
      setHelpProduct("wdb");
      setHelpTopic("cm_history_win");
      // Force the panel to be read-only
      setEditable(false);
   }

   /**
    * Initializes the class.
    *
    * @see com.ralnoro.workspace.WAPanel#initialize()
    */
   protected void initialize()
   {
      // Create the actions
      createActions();
      // Create the Model
      m_mdlHistory = new cChangeHistoryModel(m_oObject);
      // Create the table
      m_tblHistory = new WsTable(m_mdlHistory);
      // The history is read-only. Rows are only ever added by the model while loading, never
      // edited in the table.
      m_tblHistory.setEditable(false);
      // With auto-resize off, the fixed column widths set in the model are kept, and the scroll
      // pane scrolls horizontally instead of squeezing columns.
      m_tblHistory.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      m_tblHistory.setRowHeaderVisible(false);
      m_tblHistory.setColumnHeaderPopupMenuEnabled(false);
      // The popup listener and the selection listener below both go through m_actPrint and
      // m_actViewFullText. createActions runs first in initialize, so these are never null.
      m_tblHistory.setTablePopupMenuRequestListener(new cPopupMenuRequestListener());
      m_tblHistory.getSelectionModel().addListSelectionListener(new cTableSelectionListener());
      // Create the scroller
      m_scrHistory = new JScrollPane(m_tblHistory);
      // 700 x 315 is only a preferred size. The GridBagConstraints below let the scroller grow
      // with the panel.
      m_scrHistory.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));
      // Create the label
      m_lblDescription = new JLabel();
      // Ties the label to the table for accessibility and mnemonics. Its text is set in
      // moveDataToView once the row count is known.
      m_lblDescription.setLabelFor(m_tblHistory);
      // Add components
      setLayout(new GridBagLayout());
      // Row 0 holds the count label. It has zero weight, so it keeps its natural size at the west
      // edge.
      add(m_lblDescription, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // Row 1 holds the table and takes all extra space. It has a 10 pixel top gap below the
      // label.
      add(m_scrHistory, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

      // Is this a project object? Compare Project repo Id with object's repo Id.
      try
      {
         // Without a project repository, nothing counts as a project object. The flag then stays
         // false, so lock rows use metadataUpdated and no Fetched row is added.
         if (Workspace.getWorkspace().getProjectRepositoryId() == null)
         {
            m_bisProjectObject = false;
         }
         else
         {
            // Comparison is by repository id string only. A RemoteException here leaves the flag
            // false.
            m_bisProjectObject = Workspace.getWorkspace().getProjectRepositoryId().equals(m_oObject.getRepositoryID());
         }
      }
      catch (RemoteException ex)
      {
         com.ralnoro.workspace.Workspace.handleRemoteException(ex);
      }
   }

   /**
    * Notifies the panel to populate all underlying data stores with values from
    * the panel. In this case, does nothing.
    *
    * @see com.ralnoro.workspace.WAPanel#populateStore()
    */
   public void populateStore()
   {
      // Delegates to the model, which does nothing, so the panel never writes back to metadata.
      m_mdlHistory.populateStore();
   }

   /**
    * Instructs the panel to determine which data store objects it represents and
    * copy the relevant values into its own fields/GUI components. In this case,
    * it's going to get all related Change objects and populate them into a data
    * structure. Note, however, that the GUI component gets built elsewhere.
    *
    * @see com.ralnoro.workspace.WAPanel#moveDataToView()
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Update the data
      m_mdlHistory.moveDataToModel();
      // Sort the table, from latest to earliest change.
      m_tblHistory.sort(0, -1);
      // Disable sorting
      m_tblHistory.setSortingEnabled(false);
      // Set the selection mode after data has been saved
      m_tblHistory.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Renumber the version column after sorting
      for (int i = 1; i <= m_tblHistory.getRowCount(); i++)
      {
         // The sort below puts the latest change in view row 0. Counting from the bottom gives the
         // oldest row version 1. For 3 rows: view row 2 gets 1, row 1 gets 2, row 0 gets 3.
         Integer ii = new Integer(i);
         // Sorting is disabled first, so these writes land in view order and are not reshuffled
         // afterwards.
         m_tblHistory.setValueAt(ii, m_tblHistory.getRowCount() - i, 0);
      }
      // Update the description label
      m_lblDescription.setText(bundle.formatString("ChangeHistoryPanel.Label.Table.fmt.txt", String.valueOf(m_tblHistory
            .getRowCount())));
   }

   /**
    * Validates the data in the panel. In this case, there is nothing to do, so we
    * return true.
    *
    * @see com.ralnoro.workspace.WAPanel#validateData()
    */
   public boolean validateData()
   {
      // Nothing to do
      return true;
   }

   /**
    * Creates actions for this object.
    */
   protected void createActions()
   {
      // Both actions must exist before the table's listeners can fire, which is why initialize
      // calls this first.
      m_actPrint = new cPrintAction();
      m_actViewFullText = new cViewFullTextAction();
   }

   //***************************************************** INNER CLASSES USED BY THIS PANEL ****************************************************

   /**
    * Class cPopupMenuRequestListener.
    * Listener for popupMenuRequested events.
    *
    * @see WsPopupMenuRequestListener
    */
   protected class cPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      /**
       * Notification that a popup menu is requested. Called if the popup menu is to
       * be displayed for this panel.
       *
       * @param e mouse event
       */
      public void popupMenuRequested(MouseEvent e)
      {
         // Check to make sure the selected row is the one used in the menus
         // Get the list of selected rows
         int[] aSelectedRows = m_tblHistory.getSelectedRowsFromSelectedCells();
         // Selected indices are view indices and are converted in place. The model is then read
         // directly by model row.
         m_tblHistory.convertRowIndexesToModel(aSelectedRows);
         Object what = null;
         // With no selection, only Print is offered.
         if (aSelectedRows.length > 0)
         {
            // The hidden object column holds a Change only for change rows. The creation, lock and
            // fetch rows store null, so View Full Text is left off for them.
            what = m_mdlHistory.getValueAt(aSelectedRows[0], m_mdlHistory.OBJECT_COLUMN);
         }
         // Create the menu
         JPopupMenu mnuPopup = new JPopupMenu();
         // Add the actions
         mnuPopup.add(m_actPrint);
         // A null object means there is no Change whose text could be shown.
         if (what != null)
         {
            mnuPopup.add(m_actViewFullText);
         }
         // Show the popup menu
         mnuPopup.show((Component) e.getSource(), e.getX(), e.getY());
      }
   }

   /**
    * Class cPrintAction. Provides print method for the current table of history.
    *
    * @see WsAbstractAction
    */
   protected class cPrintAction extends WsAbstractAction
   {
      /**
       * Default constructor.
       */
      public cPrintAction()
      {
         // Label and other resources come from the bundle under this key prefix.
         super(bundle, "ChangeHistoryPanel.Action.Print");
         setMenuSupportId("print");
      }

      /**
       * Prints the History table to a selected printer.
       *
       * @param e the action event that activated the action
       */
      public void actionPerformed(ActionEvent e)
      {
         // The printer renders the table component itself, so it prints what is currently
         // displayed, in view order.
         WsComponentPrinter printer = WsComponentPrinterFactory.createComponentPrinter(
               m_tblHistory,
               new WsTitledPageFormat(
                     bundle.getString("ChangeHistoryPanel.PrintJobName.txt")),
               false);
         try
         {
            PrinterJob pjob = PrinterJob.getPrinterJob();
            // If no printer is connected, nothing is printed and no message is shown here. The
            // finally block still disposes the printer.
            if (!com.ralnoro.workspace.Workspace.getWorkspace().isPrinterConnected(pjob))
            {
               return;
            }
            pjob.setJobName(bundle.getString("ChangeHistoryPanel.PrintJobName.txt"));
            // The printer object supplies the pages and page format. The dialog below may still
            // change the target printer.
            pjob.setPageable(printer);
            // If the user cancels the dialog, nothing is printed.
            if (pjob.printDialog())
            {
               pjob.print();
            }
         }
         catch (PrinterException ex)
         {
            // Print failures are reported to the user and not rethrown.
            MessageUtil.displayMessage(ex.getLocalizedMessage(), bundle
                  .getString("ChangeHistoryPanel.PrintError.txt"), JOptionPane.ERROR_MESSAGE);
         }
         finally
         {
            // Runs on every path, including the early return and errors, so the printer is
            // released exactly once per action.
            printer.dispose();
         }
      }
   }

   /**
    * Class cViewFullTextAction. Shows the full text of the selected change.
    *
    * @see WsAbstractAction
    */
   protected class cViewFullTextAction extends WsAbstractAction
   {
      /**
       * Default constructor.
       */
      public cViewFullTextAction()
      {
         super(bundle, "ChangeHistoryPanel.Action.ViewFullText");
         setMenuSupportId("viewfulltext");
         // The action is hidable, so it can be hidden rather than only disabled when not
         // applicable.
         setHidable(true);
      }

      /**
       * Opens a dialog with the full description of the object's history
       * If there is no description, "no description available" is displayed
       *
       * @param e - the action event that activated the action
       */
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // Check to make sure the selected row is the one used
            int[] rows = m_tblHistory.getSelectedRowsFromSelectedCells();
            // Selection is converted from view to model indices before the model is read.
            m_tblHistory.convertRowIndexesToModel(rows);
            // This relies on the action being enabled only when the first selected row holds a
            // Change (see updateActions and the popup). Other rows store null in the object
            // column.
            Change oChange = (Change) m_mdlHistory.getValueAt(rows[0], m_mdlHistory.OBJECT_COLUMN);
            // The dialog title is the Change's name. The dialog is owned by the workspace window.
            ChangeTextDialog dialog = new ChangeTextDialog(com.ralnoro.workspace.Workspace.getWorkspace(), oChange
                  .getName(), oChange);
            // The dialog is modal, so this call blocks until it is closed.
            dialog.show();
         }
         catch (RemoteException ex)
         {
            com.ralnoro.workspace.Workspace.handleRemoteException(ex);
         }
      }
   }

   /**
    * Class cViewObjectsAction. Action for viewing the objects of a change.
    *
    * @see WsAbstractAction
    */
   protected class cViewObjectsAction extends WsAbstractAction
   {
      /**
       * Default constructor.
       */
      public cViewObjectsAction()
      {
         // No actionPerformed behaviour. The action is never created in this panel.
         super(bundle, "ChangeHistoryPanel.Action.ViewObjects");
      }

      /**
       * Does nothing.
       *
       * @param e - the action event that activated the action
       */
      public void actionPerformed(ActionEvent e)
      {
      }
   }

   //*************************************************** OVERRIDEN METHODS USED BY THIS PANEL. *****************************************

   /**
    * Updates the view actions that act on the selection in the table
    */
   public void updateActions()
   {
      // Check if any row is selected
      int[] aSelectedRows = m_tblHistory.getSelectedRowsFromSelectedCells();
      // With nothing selected there is no Change to show, so the action is turned off.
      if (aSelectedRows.length == 0)
      {
         m_actViewFullText.setEnabled(false);
         return;
      }
      // Check to make sure the single selected row is the one used
      m_tblHistory.convertRowIndexesToModel(aSelectedRows);
      // Only the first selected row is looked at; the table is set to single selection after
      // loading.
      Object selectedObject = m_mdlHistory.getValueAt(aSelectedRows[0], m_mdlHistory.OBJECT_COLUMN);
      // Only change rows carry a Change object. Rows with null in the object column (creation,
      // lock, fetch) keep the action disabled.
      if (selectedObject != null)
      {
         m_actViewFullText.setEnabled(true);
      }
      else
      {
         m_actViewFullText.setEnabled(false);
      }
   }

   /**
    * Update the current status of UI components.
    *
    * @param bActive - True if this page's component is active
    * @see WAPanel#updateWorkspaceUIComponents(boolean)
    */
   public void updateWorkspaceUIComponents(boolean bActive)
   {
      // Update the actions affected by this panel
      super.updateWorkspaceUIComponents(bActive);
      // Panel-level actions follow whether this page is active. Enablement of View Full Text is
      // then recomputed from the selection.
      m_actPrint.setActive(bActive);
      m_actViewFullText.setActive(bActive);
      // Re-evaluated here so the action reflects the current selection when the page becomes
      // active again.
      updateActions();
   }

   //***************************************************** INNER CLASSES USED BY THE TABLE *****************************************************

   /**
    * Class cChangeHistoryModel.
    * Data model for the objects in the History table.
    */
   public class cChangeHistoryModel extends WsAbstractTableModel
   {
      /**
       * The first displayed column (slot 0).
       */
      public final static int VERSION_COLUMN = 0;

      /**
       * The second displayed column (slot 1).
       */
      public final static int NAME_COLUMN = 1;

      /**
       * The third displayed column (slot 2).
       */
      public final static int DESCR_COLUMN = 2;

      /**
       * The fourth displayed column (slot 3).
       */
      public final static int USER_COLUMN = 3;

      /**
       * The fifth displayed column (slot 4).
       */
      public final static int DATE_COLUMN = 4;

      /**
       * The sixth displayed column (slot 5).
       */
      public final static int ACTION_COLUMN = 5;

      /**
       * The underlying Object column (slot 6).
       */
      public final static int OBJECT_COLUMN = 6;

      /**
       * The total number of columns, including hidden ones.
       */
      protected static final int TOTAL_COLUMNS = 7;

      /**
       * The total number of columns displayed.
       */
      protected static final int TOTAL_COLS = 6;

      /**
       * The total number of columns which are hidden.
       */
      protected static final int TOTAL_HIDDEN_COLS = 1;

      /**
       * Current SAS metadata object
       */
      protected Root m_metadata;

      /**
       * Default Constructor.
       *
       * @param oObject - the object for which we want the History
       */
      public cChangeHistoryModel(Root oObject)
      {
         // This is the same Root the panel holds, and it is loaded lazily in moveDataToModel.
         m_metadata = oObject;
         // The array covers all seven slots, including the hidden object column. getColumnCount
         // reports only the six shown.
         m_aColumns = new WsAbstractTableColumn[TOTAL_COLUMNS];
         // First column is Version #
         m_aColumns[VERSION_COLUMN] = new WsIntegerTableColumn(VERSION_COLUMN, bundle
               .getString("ChangeHistoryModel.Version.txt"), 50);
         // Second column is Name
         m_aColumns[NAME_COLUMN] = new WsStringTableColumn(NAME_COLUMN, bundle
               .getString("ChangeHistoryModel.Name.txt"), 100);
         // Third column is Description
         m_aColumns[DESCR_COLUMN] = new WsStringTableColumn(DESCR_COLUMN, bundle
               .getString("ChangeHistoryModel.Description.txt"), 200);
         // Fourth column is User
         m_aColumns[USER_COLUMN] = new WsStringTableColumn(USER_COLUMN, bundle
               .getString("ChangeHistoryModel.User.txt"), 100);
         // Fifth column is Date
         m_aColumns[DATE_COLUMN] = new WsDateTableColumn(DATE_COLUMN, bundle
               .getString("ChangeHistoryModel.DateTime.txt"), 170);
         // Sixth column is Action
         m_aColumns[ACTION_COLUMN] = new WsStringTableColumn(ACTION_COLUMN, bundle
               .getString("ChangeHistoryModel.Action.txt"), 76);
         // Hidden last column - underlying Object
         m_aColumns[OBJECT_COLUMN] = new WsMetadataTableColumn();
      }

      /**
       * Function support, populating the store.
       */
      public void populateStore()
      {
         // Do nothing
      }

      /**
       * Function support, moving data to the model. Adds a row for the object
       * itself, one row for each of its Changes, and rows for its lock and fetch
       * state where they apply. Dates are stored as Date objects, which the
       * table model formats for display.
       */
      public void moveDataToModel() throws MdException, RemoteException
      {

         Root oPrimaryObject = null;

         // Load the object's attributes.
         Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, null, null, 67108872);

         // Template and association list used to load the Changes
         String template = "<Templates><Change><ChangeIdentity/></Change></Templates>";
         // Only the Changes association is expanded, using the template that also pulls each
         // Change's ChangeIdentity.
         List lAssocs = new ArrayList();
         lAssocs.add("Changes");

         // The changeState tells whether this object is a checked-out or fetched copy;
         // in that case the primary object has to be resolved from the FQID in it.
         String sObjectChangeState = m_metadata.getChangeState();
         // Any other change state, including an empty one, treats m_metadata as the primary
         // object. A state starting with "Checkout" or "Fetch" means m_metadata is a copy, and its
         // Changes live on the primary.
         if (!sObjectChangeState.startsWith("Checkout") && !sObjectChangeState.startsWith("Fetch"))
         {
            // It's a primary object and it's not checked out (or fetched), get its attribs and get() the ChangeList.
            oPrimaryObject = m_metadata;
            // Loads the Changes and their identities on the object itself.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, null, lAssocs, template, 67108876);
         }
         else
         {
            // the changeState has the primary object's FQID in it.
            String sPrimaryFQID = sObjectChangeState.substring(17);
            // The FQID is taken as everything after the first 17 characters of the change state.
            // The layout of the state string must keep that prefix length.
            List lPrimaryObjects = null;
            String sPrimaryXML = "<" + m_metadata.getCMetadataType() + " Id=\"" + sPrimaryFQID + "\" Name=\"\" ></"
                  + m_metadata.getCMetadataType() + ">";
            // Looks the primary up by type and id. The Name attribute is requested empty.
            lPrimaryObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
                  Workspace.getMdFactory().getStore(), sPrimaryXML, "", 67109128);
            // An unresolvable primary aborts the whole load. No rows have been inserted yet at
            // this point.
            if (lPrimaryObjects.isEmpty())
            {
               throw new MdException("Primary object missing");
            }
            // Otherwise, primary exists.
            oPrimaryObject = (Root)lPrimaryObjects.get(0);
            // The Changes are read from the primary, not from the copy.
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oPrimaryObject, null, lAssocs, template, 67108876);
         }

         // Row #1 is the object itself, dated by the primary object's metadataCreated.
         String sName = m_metadata.getName();
         // The first row shows the copy's own name and description, but its date comes from the
         // primary.
         String sDesc = m_metadata.getDesc();
         // Dated from the primary's metadataCreated on both branches. The branches differ only in
         // whether the primary must be looked up again.
         Date realDateCreated;
         // An empty state or one starting with "Checked" uses the object resolved above. Other
         // states resolve the primary again from the same FQID.
         if (m_metadata.getChangeState().equals("") || m_metadata.getChangeState().startsWith("Checked"))
         {
            // this is always metadataCreated in the primary or only object
            realDateCreated = parseDate(((CMetadata) oPrimaryObject).getMetadataCreated());
         }
         else
         {
            // Get the FQID from changeState
            String sPrimaryFQID = sObjectChangeState.substring(17);
            // This repeats the lookup above and gives the same primary, which replaces
            // oPrimaryObject.
            List lPrimaryObjects = null;
            String sPrimaryXML = "<" + m_metadata.getCMetadataType() + " Id=\"" + sPrimaryFQID + "\" Name=\"\" ></"
                  + m_metadata.getCMetadataType() + ">";
            lPrimaryObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
                  Workspace.getMdFactory().getStore(), sPrimaryXML, "", 67109128);
            // ensure that the primary exists
            if (lPrimaryObjects.isEmpty())
            {
               // Raised before the first row is inserted, so a failure leaves the model without
               // rows from this call.
               throw new MdException("Primary object missing");
            }
            oPrimaryObject = (Root)lPrimaryObjects.get(0);
            realDateCreated = parseDate(((CMetadata) oPrimaryObject).getMetadataCreated());
         }
         // Version 1 is only provisional. moveDataToView renumbers every row after sorting by
         // column 0.
         insertRow(new Integer(1), sName, sDesc, "", realDateCreated, bundle
               .getString("ChangeHistoryPanel.TableFirstRow.txt"), null);

         // One row per Change: name, first line of description, user and creation date.
         AssociationList lChanges = oPrimaryObject.getChanges(false);
         // Changes follow in association order with versions 2, 3, and so on. The object column
         // holds the Change so View Full Text can open it.
         for (int i = 0; i < lChanges.size(); i++)
         {
            Change mdoChange = (Change) lChanges.elementAt(i);
            String sChangeName = mdoChange.getName();
            String sChangeDesc = mdoChange.getDesc();
            // Need to take 1st line only of changeDesc for table description
            int endOfFirstLine = sChangeDesc.indexOf("\n");
            String sChangeDescFirstLine;
            // With a newline at index 0, the condition fails and the whole description is kept.
            if (endOfFirstLine > 0)
               sChangeDescFirstLine = sChangeDesc.substring(0, endOfFirstLine);
            else
               sChangeDescFirstLine = sChangeDesc;
            // A missing identity falls back to the Change's changeState if it is non-empty,
            // otherwise to this fixed text.
            String sChangeUser = "Unknown User";
            com.ralnoro.metadata.remote.Identity oChangeUserIdentity = mdoChange.getChangeIdentity();
            if (oChangeUserIdentity != null)
            {
               sChangeUser = oChangeUserIdentity.getName();
            }
            // Just in case there is no Identity, get the changeState
            else
            {
               if (mdoChange.getChangeState().length() > 0)
                  sChangeUser = mdoChange.getChangeState();
            }
            // Date should be metadataCreated on mdoChange.
            Date dateCreated = parseDate(mdoChange.getMetadataCreated());
            // Version i + 2 places each change after the creation row, which is version 1.
            insertRow(new Integer(i + 2), sChangeName, sChangeDescFirstLine, sChangeUser, dateCreated, bundle
                  .getString("ChangeHistoryPanel.TableOtherRows.txt"), mdoChange);
         }

         // Locked row
         if (m_metadata.isLocked())
         {
            // Builds an XMLSELECT search for a Person whose Id equals the lockedBy value.
            String options = "<XMLSELECT " + "search" + "=" + "\"" + "@Id=" + "'"
                  + m_metadata.getLockedBy() + "'" + "\"" + "/>";
            String type = "Person";
            // Only the first 8 characters of lockedBy are used after the fixed prefix to pick the
            // repository to search. lockedBy must be at least 8 characters long.
            int objCount = Workspace.getMdFactory().getOMIUtil().doesObjectExist(
                  "A0000001." + m_metadata.getLockedBy().substring(0, 8), type, options);
            String slockUser = "Unknown User";
            // Without a matching Person, the lock row shows "Unknown User".
            if (objCount > 0)
            {
               String sXML = "<" + "Person" + " Id=\"" + m_metadata.getLockedBy() + "\" Name=\"\" ></"
                     + "Person" + ">";
               List newObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
                     Workspace.getMdFactory().getStore(), sXML, "", 256);
               if (newObjects.size() > 0)
               {
                  Person olockUser = (Person) newObjects.get(0);
                  slockUser = olockUser.getName();
               }
            }
            // Project objects use metadataCreated for the lock row, others metadataUpdated.
            Date lockedDate = null;
            // Project objects are dated by metadataCreated, others by metadataUpdated.
            if (ChangeHistoryPanel.this.m_bisProjectObject)
               lockedDate = parseDate(m_metadata.getMetadataCreated());
            else
               lockedDate = parseDate(m_metadata.getMetadataUpdated());
            // Version lChanges.size() + 2 follows the last change row.
            insertRow(new Integer(lChanges.size() + 2), "", "", slockUser, lockedDate, bundle
                  .getString("ChangeHistoryPanel.LockedRow.txt"), null);
         }

         // Fetched project objects get a Fetched row dated by their metadataCreated.
         if (ChangeHistoryPanel.this.m_bisProjectObject)
         {
            // Only a project object whose change state starts with "Fetch" gets this row. Its
            // version number is the same as the lock row's, since both use lChanges.size() + 2.
            if (m_metadata.getChangeState().startsWith("Fetch"))
            {
               insertRow(new Integer(lChanges.size() + 2), "", "", "", parseDate(m_metadata.getMetadataCreated()),
                     bundle.getString("ChangeHistoryPanel.FetchedRow.txt"), null);
            }
         }
      }

      /**
       * Function support, moving model data to the store. In this case, we do nothing.
       */
      public void moveDataToStore()
      {
         // Nothing to do
      }

      /**
       * Get column count
       *
       * @return int of count of the displayed columns
       */
      public int getColumnCount()
      {
         // Six columns are shown. The seventh slot, the Change object, stays hidden but can still
         // be read through getValueAt.
         return TOTAL_COLS;
      }

      /**
       * Get hidden column count
       *
       * @return int of count of the hidden columns
       */
      public int getHiddenColumnCount()
      {
         // The single hidden column is OBJECT_COLUMN.
         return TOTAL_HIDDEN_COLS;
      }

      /**
       * Helper method to fill Data Structure with values.
       */
      public void insertRow(Integer verInteger, String changeName, String changeDesc, String changeUser, Date changeCreated,
            String action, Object oChangeObject)
      {
         // Values must be added in column-slot order, 0 to 6, because the row's indices are the
         // column constants.
         ArrayList m = new ArrayList();
         m.add(verInteger);
         m.add(changeName);
         m.add(changeDesc);
         m.add(changeUser);
         m.add(changeCreated);
         m.add(action);
         m.add(oChangeObject);
         m_lData.add(m);
         // Fires one event per row so the table updates as each row is added.
         fireTableRowsInserted(m_lData.size()-1, m_lData.size()-1);
         return;
      }

      /**
       * Converts a SAS datetime value (seconds since January 1, 1960) to a Date.
       * The offset between 1960 and 1970 is 3653 days.
       */
      private Date parseDate(String sDate)
      {
         // The input must be a decimal number string; a non-numeric value throws
         // NumberFormatException.
         long millisecondsSince1Jan1970 = 0L;
         double secondsSince1Jan1960 = Double.parseDouble(sDate);
         // 60*60*24*3653 = 315,619,200 seconds. A SAS value of 315619200 gives 0 ms, which is 1
         // Jan 1970 00:00 UTC.
         double secondsSince1Jan1970 = secondsSince1Jan1960 - 60 * 60 * 24 * 3653;
         // Fractional milliseconds are truncated toward zero.
         millisecondsSince1Jan1970 = (long)(secondsSince1Jan1970 * 1000.0 );
         return (new Date(millisecondsSince1Jan1970));
      }
   }

   /**
    * Class cTableSelectionListener.
    * Listener for selection events for the table in this panel.
    */
   protected class cTableSelectionListener implements ListSelectionListener
   {
      /**
       * Called whenever the value of the selection changes.
       * Updates the actions of the panel.
       *
       * @param e - the event that characterizes the change.
       * @see ListSelectionListener#valueChanged(ListSelectionEvent)
       */
      public void valueChanged(ListSelectionEvent e)
      {
         // Keeps View Full Text enabled only while a change row is selected.
         updateActions();
      }
   }
}
