/*
 * Presents the validation rules of one type in a read-only table with New, Edit and Delete
 * buttons, a right-click popup menu and the Delete key. Rows are added or changed only through a
 * modal edit dialog whose panel is chosen by the validation type. setupViewer must be called
 * first: it stores the model, the handler and the undo manager, then builds the table, the
 * listeners and the buttons. moveDataToView reloads the model from the handler with change
 * listening switched off, so loading does not mark the view as changed. moveDataToStore copies the
 * table's current row ordering into the model and writes rows back only when the changed flag is
 * set. That flag is set by model events, dragged rows and remapped rows.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DataValidationTableViewer extends WAPanel
{
   //********************************************************************************
   //The property bundle for the warehouse administrator
   //********************************************************************************
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationTableViewer.class);

   protected WsTable m_table;
   protected DataValidationTableModel m_tableModel;
   protected JScrollPane m_tableScrollPane;
   protected JButton m_buttonNew;
   protected JButton m_buttonEdit;
   protected JButton m_buttonDelete;
   protected JPanel m_buttonPanel;
   protected WsAbstractAction
     m_actNew,
     m_actEdit,
     m_actDelete;
   /**
    * Marks the view as changed on any model event, but only while change listening is on.
    */
   protected DataValidationTableViewer.cTableModelListener
     m_tableModelListener = new DataValidationTableViewer.cTableModelListener();
   protected DataValidationTableViewer.cTablePopupMenuRequestListener
     m_tablePopupListener = new DataValidationTableViewer.cTablePopupMenuRequestListener();
   /**
    * The same popup listener class is used for the viewport, so clicking the empty area below the
    * rows offers the same menu as clicking a row.
    */
   protected DataValidationTableViewer.cTablePopupMenuRequestListener
     m_viewportPopupListener = new DataValidationTableViewer.cTablePopupMenuRequestListener();
   protected DataValidationTableViewer.cTableSelectionListener
     m_tableSelectionListener = new DataValidationTableViewer.cTableSelectionListener();
   protected DataValidationTableViewer.cTableRowModelListener
      m_tableRowModelListener = new DataValidationTableViewer.cTableRowModelListener();
   protected ClassifierMap m_classifierMap;
   protected String m_validationType;
   /**
    * This is taken from the table model, so the model and every edit panel work against the same
    * handler instance.
    */
   protected DataValidationMetadataHandler m_handler;

   /**
    * Call this once before any other method; initialize reads m_tableModel and m_validationType,
    * so both are stored first.
    */
   public void setupViewer(String validationType, DataValidationTableModel tableModel,
                           WAUndoManager undoManager){

      m_validationType = validationType;
      m_tableModel = tableModel;
      m_handler = m_tableModel.getHandler();
      setWAUndoManager(undoManager);

      initialize();
   }

   public void initialize()
   {
      m_table = new WsTable (m_tableModel);
      // The tooltip key is built from the type; for example, "Missing" gives
      // "DataValidationTableViewer.Table.Missing.Tooltip.txt".
      m_table.setToolTipText (bundle.getString("DataValidationTableViewer.Table." + m_validationType + ".Tooltip.txt"));
      m_table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
      m_table.setTablePopupMenuRequestListener(m_tablePopupListener);
      m_table.setViewportPopupMenuRequestListener(m_viewportPopupListener);
      m_tableModel.addTableModelListener(m_tableModelListener);
      ((WsDefaultTableRowModel)m_table.getRowModel()).addRowModelListener (m_tableRowModelListener);
      m_table.setUndoManager(waum);

      m_tableScrollPane = new JScrollPane (m_table);
      ListSelectionModel lsm = m_table.getSelectionModel();
      lsm.addListSelectionListener(m_tableSelectionListener);

      m_buttonPanel = new JPanel(new WsButtonsLayout());

      m_actNew = new DataValidationTableViewer.cNewAction();
      m_buttonNew = WsUIUtilities.createTextButton(m_actNew);

      m_actEdit = new DataValidationTableViewer.cEditAction();
      m_buttonEdit = WsUIUtilities.createTextButton(m_actEdit);

      m_actDelete = new DataValidationTableViewer.cDeleteAction();
      m_buttonDelete = WsUIUtilities.createTextButton(m_actDelete);

      // The Delete key runs the same action as the button, so it obeys the same enabled check.
      m_table.setDeleteKeyAction(m_actDelete);

      setLayout(new GridBagLayout());
      m_buttonPanel.add(m_buttonNew);
      m_buttonPanel.add(m_buttonEdit);
      m_buttonPanel.add(m_buttonDelete);

      // The table fills all extra space. The button row below it is right-aligned, keeps its
      // preferred size and has a 5-pixel top gap.
      add(m_tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

      add(m_buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(5, 0, 0, 0), 0, 0));
   }

  public void setEditable(boolean bEditable){
     super.setEditable(bEditable);
     // The buttons follow the new editable state at once.
     enableButtons();
   }

   public boolean validateData(){
      return true;
   }


   public void moveDataToView()
     throws MdException, RemoteException
   {
      // Listening is off while the model repopulates, so the load's own table events do not set
      // the changed flag.
      setListeningForChanges(false);
      m_tableModel.moveDataToModel();
      enableButtons();
      // If rows were selected, clearing them fires the selection listener, which re-evaluates Edit
      // and Delete against the empty selection.
      m_table.clearSelection();
      setListeningForChanges(true);
   }

   public void moveDataToStore()
     throws MdException, RemoteException
   {
     //only need to move the data the store if something in the view has changed
      if (! hasDataChanged() ) return;

      // The displayed order is copied into the model so that getRowValues reads rows in that
      // order. For example, with mappings {2, 0, 1}, view row 0 reads model row 2.
      WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_table.getRowModel();
      m_tableModel.setRowMappings(mdlRows.getRowMappings());

      m_tableModel.moveDataToStore();

     //reset the changed flag
      setDataChanged(false);

   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
      // Only New and Delete are toggled here; Edit is left to enableButtons.
      super.updateWorkspaceUIComponents (bActive);

      //actions are not created until initialize
      if(m_actNew == null) return;

      m_actNew.setActive (bActive);

      m_actDelete.setActive (bActive);

   }

   public void insertRow(List rowValues){
      // The insert goes through the table rather than the model, so it is recorded by the table's
      // undo manager.
      m_table.undoableInsertRow(m_tableModel.getRowCount()-1, rowValues);
   }

   public void setRowValues(List rowValues, int row){

      // Every visible and hidden column is copied, so rowValues needs that many entries; for
      // example, 3 + 2 = 5 for the missing-value model. The row index is used as given.
      for (int i=0; i < m_tableModel.getColumnCount()+m_tableModel.getHiddenColumnCount(); i++){
         m_tableModel.setValueAt(rowValues.get(i),row,i);
      }
   }

   public DataValidationTableModel getModel(){
      return m_tableModel;
   }

   public WsDefaultTableRowModel getRowModel(){
      return (WsDefaultTableRowModel)m_table.getRowModel();
   }

   public void enableButtons(){
      // Returns early if called before setupViewer.
      if(m_actNew == null) return;

      // New needs only an editable view, Delete needs at least one selected row, and Edit needs
      // exactly one selected row.
      m_actNew.setEnabled (isEditable());
      m_actDelete.setEnabled ( ( m_table.getSelectedRowsFromSelectedCells().length > 0 ) &&
        isEditable());
      m_actEdit.setEnabled ( ( m_table.getSelectedRowsFromSelectedCells().length == 1 ) &&
        isEditable());
   }

   public void setNewButtonMnemonic(char mnem)
   {
      m_buttonNew.setMnemonic(mnem);
   }

   public void setEditButtonMnemonic(char mnem)
   {
      m_buttonEdit.setMnemonic(mnem);
   }

   public void setDeleteButtonMnemonic(char mnem)
   {
      m_buttonDelete.setMnemonic(mnem);
   }

   protected class cTableModelListener implements TableModelListener{
      public void tableChanged(TableModelEvent e){
         if (isListeningForChanges()) setDataChanged(true);
      }
   }


     //****************************************************************************
     //InnerClass: cTableSelectionListener
     //****************************************************************************
     protected class cTableSelectionListener implements ListSelectionListener {
     /**
      * Each selection change re-evaluates which buttons are enabled.
      */
     public void valueChanged(ListSelectionEvent e){
        enableButtons();
     }
  }




     //************************************************************************************
     //InnerClass: cTablePopupListener
     //************************************************************************************
   protected class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener{
      public void popupMenuRequested (MouseEvent e)
     {
        // A fresh menu is built on each request. It holds the button actions themselves, so its
        // items share their enabled state.
        JPopupMenu menuPopup = new JPopupMenu();
        menuPopup.add(m_actNew);
        menuPopup.add(m_actEdit);
        menuPopup.add(m_actDelete);
        menuPopup.show(m_table, e.getX(), e.getY());
      }
   }

   /**
    * "Custom" gets the classifier map and the table model instead of the handler. "TRUE" and
    * "FALSE" share one panel. Any other type leaves the result null.
    */
   public DataValidationEditPanel getEditPanel(List rowValues){
      DataValidationEditPanel editPanel  = null;

      if(m_validationType.equalsIgnoreCase("Missing")){
         editPanel = new DataValidationMissingEditPanel(m_handler, rowValues);
      }
      else if(m_validationType.equalsIgnoreCase("Duplicate")){
         editPanel = new DataValidationDuplicatesEditPanel(m_handler, rowValues);
      }
      else if(m_validationType.equalsIgnoreCase("Invalid")){
         editPanel = new DataValidationInvalidEditPanel(m_handler, rowValues);
      }
      else if(m_validationType.equalsIgnoreCase("Custom")){
         editPanel = new DataValidationCustomEditPanel(m_handler.getClassifierMap(), m_tableModel, rowValues);
      }
      // The edit panel for a custom assign and true custom calculation are the same
      else if(m_validationType.equalsIgnoreCase("TRUE") ||
         m_validationType.equalsIgnoreCase("FALSE")){
         editPanel = new DataValidationCustomAssignEditPanel(m_handler, rowValues);
      }

      return editPanel;
   }


   public void doNewAction()
   {
      // This check also stops the popup menu from acting while New is disabled.
      if(!m_buttonNew.isEnabled()) return;

     //new row is added to the end, below the last existing row
     List rowValues = m_tableModel.newRow();

     // The panel receives a blank row of nulls, sized to all visible and hidden columns.
     DataValidationEditPanel editPanel = getEditPanel(rowValues);

     WAStandardDialog dialog =
       new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("DataValidation." + m_validationType + "Tab.title.txt"), true, editPanel);

     dialog.setResizable(true);

     // The dialog is modal, so this blocks until it is closed.
     dialog.show();
     // OK means the dialog was confirmed
     if(dialog.getReturnValue() == WAStandardDialog.OK){
        // The row is read back from the panel only on OK; cancelling inserts nothing.
        rowValues = editPanel.getRow();
        insertRow(rowValues);
     }

     dialog.dispose();

     //Select the new row
     m_table.selectRow(m_tableModel.getRowCount()-1);
   }

   protected class cNewAction extends WsAbstractAction
   {
      public cNewAction()
      {
        super(bundle, "DataValidationTableViewer.NewButton",true);
        setMenuSupportId("new");
      }

      public void actionPerformed(ActionEvent e){
         doNewAction();
      }
   }

   public void doEditAction()
   {
      if(!m_buttonEdit.isEnabled()) return;

      // The current display order is pushed into the model first, so getOrderedRow maps the
      // selected view row to the right model row.
      WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_table.getRowModel();
      m_tableModel.setRowMappings(mdlRows.getRowMappings());
      int[] selRows = m_table.getSelectedRowsFromSelectedCells();

      // If the selection is not exactly one row, no dialog opens.
      if(selRows.length != 1) return;

      int selectedRow = selRows[0];
      // getRowValues applies the mapping itself, so it gets the view index. setRowValues writes
      // through setValueAt, which this model does not remap, so it gets the already mapped
      // orderedRow.
      int orderedRow = m_tableModel.getOrderedRow(selectedRow);
      List rowValues = m_tableModel.getRowValues(selectedRow);

      DataValidationEditPanel editPanel = getEditPanel(rowValues);

      WAStandardDialog dialog =
        new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("DataValidation." + m_validationType + "Tab.title.txt"), true, editPanel);

      dialog.setResizable(true);
      dialog.show();
      if(dialog.getReturnValue() == WAStandardDialog.OK){
         rowValues = editPanel.getRow();
         setRowValues(rowValues,orderedRow);
      }
      dialog.dispose();
      // The same view row is reselected whether the dialog ended with OK or cancel.
      m_table.selectRow(selectedRow);
   }

   protected class cEditAction extends WsAbstractAction
   {
      public cEditAction()
      {
        super(bundle, "DataValidationTableViewer.EditButton", false);
      }

      public void actionPerformed(ActionEvent e){
         doEditAction();
      }
   }

   public void doDeleteAction()
   {
      if(!m_buttonDelete.isEnabled()) return;

      // Deletion goes through the table, so it can be undone.
      m_table.undoableDeleteSelectedRows();
   }

   protected class cDeleteAction extends WsAbstractAction
   {
      public cDeleteAction()
      {
        super(bundle, "DataValidationTableViewer.DeleteButton",true);
        setMenuSupportId("delete");
      }

      public void actionPerformed(ActionEvent e){
         // The qualified this calls the viewer's method rather than a member of the action.
         DataValidationTableViewer.this.doDeleteAction();
      }
   }

   protected class cTableRowModelListener implements WsTableRowModelListener
   {
      /**
       * Dragging and remapping change the row order, which moveDataToStore saves through the row
       * mappings. Hiding and showing rows do not count as changes.
       */
      public void rowDragged(TableRowModelEvent e) {setDataChanged(true);}
      public void rowsHidden(WsTableRowModelEvent e) {}
      public void rowsShown(WsTableRowModelEvent e) {}
      public void rowsRemapped(ChangeEvent e) {setDataChanged(true);}
  }
}
