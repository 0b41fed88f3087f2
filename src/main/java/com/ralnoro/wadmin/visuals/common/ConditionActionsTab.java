/*
 * Provides a Swing property tab that lists the condition action sets of one
 * IConditionActionSetContainer in a table and lets the user add, delete, reorder and configure
 * them. Every edit works directly on the container's condition action set list inside a compound
 * undoable on the container's model. Each edit also records selection undoables, so undo and redo
 * restore which rows were selected. The table model reads the same container, and model, selection
 * and row-model listeners feed back into the tab's data-changed flag and into which actions are
 * enabled. validateData checks each row's action options before the data is accepted, and
 * showActionOptionsDialog edits those options through modal dialogs.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IConditionActionSetContainer;
import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IConditionActionSetInstance;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableRowModelEvent;
import com.ralnoro.workspace.WsTableRowModelListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.undo.AbstractUndoableEdit;

public class ConditionActionsTab extends WAPropertyTab
{

   /**
    * Resource bundle shared by all instances; it supplies the tab title, the message texts and the
    * keys the actions use to build their labels.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(ConditionActionsTab.class);

   /**
    * Direction codes passed to moveSelectedConditionAction; any value other than DOWN is treated
    * as a move up.
    */
   private static final int UP = 0;
   private static final int DOWN = 1;

   /**
    * Owner of the condition action set list that every edit method changes in place, and the
    * source of the model used for compound undo.
    */
   protected IConditionActionSetContainer m_container;

   protected ConditionActionsTableModel m_mdlConditionActions;
   protected WsTable m_tblConditionActions;
   private JScrollPane m_scrConditionActions;

   private JPanel m_pnlButtons;
   private JButton m_btnNew;
   private JButton m_btnDelete;
   private JButton m_btnMoveUp;
   private JButton m_btnMoveDown;
   private JButton m_btnActionOptions;

   private WsAbstractAction m_actNew;
   private WsAbstractAction m_actDelete;
   private WsAbstractAction m_actMoveUp;
   private WsAbstractAction m_actMoveDown;
   private WsAbstractAction m_actActionOptions;

   /**
    * Set when the table's rows are remapped and cleared again by moveDataToStore.
    */
   private boolean m_bOrderChanged;

   /**
    * initialize must run before layoutWidgets, because layoutWidgets adds the scroll pane and
    * button panel that initialize creates.
    */
   public ConditionActionsTab(IConditionActionSetContainer container)
   {
      m_container = container;

      initialize();
      layoutWidgets();

      setHelpProduct("wdb");
      setHelpTopic("status_handling_tab");
      setName(bundle.getString("ConditionActionsTab.Title.txt"));
   }

   /**
    * createActions runs first: the table binds the Delete key to m_actDelete, and the buttons
    * panel wraps all five actions, so both would get null actions otherwise.
    */
   protected void initialize()
   {
      createActions();
      createConditionActionsTable();
      createButtonsPanel();
   }

   /**
    * The model is built from the same container the edit methods change, so row indices here are
    * model indices into that container's data.
    */
   private void createConditionActionsTable()
   {
      m_mdlConditionActions = new ConditionActionsTableModel(m_container);

      m_tblConditionActions = new cPopUpOnColumnTable(m_mdlConditionActions);
      m_tblConditionActions.setColumnsReorderable(false);
      m_tblConditionActions.setColumnHoldingEnabled(false);
      m_tblConditionActions.setColumnHidingEnabled(false);
      m_tblConditionActions.setRowHoldingEnabled(false);
      m_tblConditionActions.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

      // The action object is its own key in both the action map and the input map, which ties the
      // Delete key with no modifiers to DeleteAction.
      m_tblConditionActions.getActionMap().put(m_actDelete, m_actDelete);
      m_tblConditionActions.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

      // Settings are saved and restored under the same key in saveSettingsAndCleanUp, so the two
      // strings must stay equal.
      m_tblConditionActions.restoreSettings("ConditionActionsTab");
      m_tblConditionActions.setRowHeaderPopupMenuRequestListener(new RowHeaderPopupMenuRequestListener());
      m_tblConditionActions.setTablePopupMenuRequestListener(new TablePopupMenuRequestListener());
      m_tblConditionActions.getSelectionModel().addListSelectionListener(new TableSelectionListener());
      m_mdlConditionActions.addTableModelListener(new TheTableModelListener());
      ((WsDefaultTableRowModel) m_tblConditionActions.getRowModel()).addRowModelListener(new TableRowModelListener());

      m_scrConditionActions = new JScrollPane(m_tblConditionActions);
   }


   /**
    * Move up and down go on a flat toolbar on the west side, and New, Delete and Action Options go
    * on a button panel on the east side, inside one BorderLayout row.
    */
   private void createButtonsPanel()
   {
      m_btnMoveUp = WsUIUtilities.createFlatToolButton(m_actMoveUp);
      m_btnMoveDown = WsUIUtilities.createFlatToolButton(m_actMoveDown);
      m_btnNew = WsUIUtilities.createTextButton(m_actNew);
      m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
      m_btnActionOptions = WsUIUtilities.createTextButton(m_actActionOptions);

      JToolBar barLeft = WsUIUtilities.createToolBar();
      JPanel pnlRight = new JPanel(new WsButtonsLayout());

      barLeft.add(m_btnMoveUp);
      barLeft.add(m_btnMoveDown);
      pnlRight.add(m_btnNew);
      pnlRight.add(m_btnDelete);
      pnlRight.add(m_btnActionOptions);

      m_pnlButtons = new JPanel(new BorderLayout(10, 0));
      m_pnlButtons.add(barLeft, BorderLayout.WEST);
      m_pnlButtons.add(pnlRight, BorderLayout.EAST);
   }

   // create the action objects
   private void createActions()
   {
      m_actNew = new NewAction();
      m_actDelete = new DeleteAction();
      m_actMoveUp = new MoveUpAction();
      m_actMoveDown = new MoveDownAction();
      m_actActionOptions = new cActionOptionsAction();
   }

   /**
    * The table takes all spare space in both directions (weight 1.0, 1.0), and the button row only
    * stretches horizontally below it with a 5-pixel top gap.
    */
   protected void layoutWidgets()
   {

      setLayout(new GridBagLayout());
      add(m_scrConditionActions, new GridBagConstraints(
         0, 0, 1, 1, 1.0, 1.0,
         GridBagConstraints.CENTER,
         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      add(m_pnlButtons, new GridBagConstraints(
         0, 1, 1, 1, 1.0, 0.0,
         GridBagConstraints.EAST,
         GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

   }


   /**
    * Returns false if a cell edit cannot be committed or if any row has an action with missing
    * options; in the second case it first shows an error message. Rows are checked in order and
    * the method stops at the first row that fails.
    */
   public boolean validateData()
   {
      if (!m_tblConditionActions.stopCellEditing())
      {
         return false;
      }

      int iRow, iAction, iActionOption;
      int nRows = m_tblConditionActions.getRowCount();
      for (iRow = 0; iRow < nRows; iRow++)
      {
         // Column 2 of the model yields the whole IConditionActionSet for the row rather than a
         // display value.
         IConditionActionSet oCAS = (IConditionActionSet)m_mdlConditionActions.getValueAt(iRow, 2);
         List lActions = oCAS.getActionList();
         boolean bDisplayMessage = false;

         if (lActions != null && lActions.size() > 0)
         {
            for (iAction = 0; iAction < lActions.size(); iAction++)
            {
               IConditionAction action = (IConditionAction)lActions.get(iAction);
               // A DIS_SENDEVENT action with no properties at all fails at once and skips the
               // remaining actions of that set.
               if (action.getUniqueIdentifier().equals("DIS_SENDEVENT") &&
                  action.getActionPropertiesList().size() == 0)
               {
                  bDisplayMessage = true;
                  break;
               }

               List lActionOptions = ((IConditionAction) lActions.get(iAction)).getActionPropertiesList();
               for (iActionOption = 0; iActionOption < lActionOptions.size(); iActionOption++)
               {
                  IProperty actionProperty = (IProperty)lActionOptions.get(iActionOption);
                  // For DIS_SETTARGETCOL only the first option is checked and the loop then
                  // breaks: it fails only when that option has no expression, and its default
                  // value is never tested.
                  if(action.getUniqueIdentifier().equals("DIS_SETTARGETCOL"))
                  {
                    if(actionProperty.getExpression() == null)
                    {
                       bDisplayMessage = true;
                    }
                    break;
                  }

                  // For every other action, the first option whose default value is the empty
                  // string fails the row. The break only leaves the option loop, so later actions
                  // are still scanned.
                  if (actionProperty.getDefaultValue().equals(""))
                  {
                     bDisplayMessage = true;
                     break;
                  }
               }
            }
         }
         if (bDisplayMessage)
         {
            // The message type is ERROR_MESSAGE here, while the missing-event message below uses
            // INFORMATION_MESSAGE.
            MessageUtil.displayMessage(bundle.getString("ConditionActionsTab.MissingOptionsMessage.txt"),
               bundle.getString("ConditionActionsTab.MissingOptionsTitle.txt"),
               JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return false;
         }
      }

      return true;
   }

   /**
    * Listening is switched off while the model reloads, so TheTableModelListener does not mark the
    * tab as changed just because data was loaded.
    */
   public void moveDataToView()
   {
      setListeningForChanges(false);
      m_mdlConditionActions.moveDataToModel();
      if (m_mdlConditionActions.getRowCount() > 0)
      {
         m_tblConditionActions.selectCell(0,0);
      }
      setListeningForChanges(true);
   }

   /**
    * The edit methods already changed the container's list directly, so storing only clears the
    * changed and order-changed flags.
    */
   public void moveDataToStore()
   {
      setDataChanged(false);
      m_bOrderChanged = false;
   }

   /**
    * Move up and move down are not included here; their enabled state comes only from
    * updateActions.
    */
   public void updateWorkspaceUIComponents(boolean bActive)
   {
      super.updateWorkspaceUIComponents(bActive);

      m_actNew.setActive(bActive);
      m_actDelete.setActive(bActive);
      m_actActionOptions.setActive(bActive);
   }

   /**
    * Sorting and row dragging are allowed only when editable. updateActions is called so that
    * button states follow the new editable flag right away.
    */
   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);

      m_tblConditionActions.setEditable(bEditable);
      m_tblConditionActions.setSortingEnabled(bEditable);
      m_tblConditionActions.setRowsReorderable(bEditable);

      updateActions();
   }

   /**
    * The model is disposed before the column settings are saved under the key that restoreSettings
    * used.
    */
   public void saveSettingsAndCleanUp()
   {
      m_mdlConditionActions.dispose();
      m_tblConditionActions.saveSettings("ConditionActionsTab");
   }

   /**
    * Opens the options dialog for the current row; only the first action of the row's set is
    * looked at. Nothing happens if a cell edit cannot be committed, if the set has no actions, or
    * if that first action has no properties.
    */
   protected void showActionOptionsDialog()
   {
      if (!m_tblConditionActions.stopCellEditing())
      {
         return;
      }

      // The current row is a view index, so it is converted before asking the model for the set.
      int iSelectedRow = m_tblConditionActions.convertRowIndexToModel(m_tblConditionActions.getCurrentRow());
      IConditionActionSet oCAS = m_mdlConditionActions.getConditionActionSetForRow(iSelectedRow);

      // If there is no action in the action set just return
      if(oCAS.getActionList().size() == 0)
      {
         return;
      }

      // If there are no action options just return
      IConditionAction action = (IConditionAction)oCAS.getActionList().get(0);
      if(action.getPropertyCount() == 0)
      {
         return;
      }

      // All option changes from either dialog form one undo step. The finally block closes the
      // compound even on the early returns inside the try.
      m_container.getModel().startCompoundUndoable();
      try
      {
         if(action.getUniqueIdentifier().equals("DIS_SENDEVENT"))
         {
            // Find the template action set and its matching action
            IConditionActionSet tempCAS = m_mdlConditionActions.findConditionActionSetTemplate(oCAS.getUniqueIdentifier());
            if (tempCAS == null)
            {
               return;
            }

            List tempActions = tempCAS.getActionList();
            IConditionAction tempAction = null;
            int iTempAction;
            // Scans the template's actions for one with the same identifier as the row's first
            // action. If none matches, tempAction is left holding the last action scanned.
            for (iTempAction = 0; iTempAction < tempActions.size(); iTempAction++)
            {
               tempAction = (IConditionAction)tempActions.get(iTempAction);
               if(action.getUniqueIdentifier().equals(tempAction.getUniqueIdentifier()))
               {
                  break;
               }
            }

            if(tempAction == null || tempAction.getEventPropertyTemplatesList().isEmpty())
            {
               MessageUtil.displayMessage(bundle.getString("ConditionActionsTab.MissingEventBrokerMessage.txt"),
                  bundle.getString("ConditionActionsTab.MissingEventBrokerTitle.txt"),
                  JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
               return;
            }
            else
            {
               // The event panel is given the row's set and the template's event property list to
               // choose from.
               ConditionActionOptionEventPanel pnl = new ConditionActionOptionEventPanel(oCAS, tempAction.getEventPropertyTemplatesList());

               String sEventOptionsDialogTitle = bundle.getString("ConditionActionsTab.EventOptionsDialogTitle.txt");
               WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sEventOptionsDialogTitle, true, pnl);
               dlg.setResizable(true);
               dlg.show();
               // Changes are applied only when the dialog returns OK. Any other return leaves the
               // set untouched.
               if(dlg.getReturnValue() == WAStandardDialog.OK)
               {
                  IProperty oEventPropertyTemplate = pnl.getSelectEvent();
                  List actions = oCAS.getActionList();
                  if (actions != null && !actions.isEmpty())
                  {
                      List lActionOptions = ((IConditionAction)actions.get(0)).getActionPropertiesList();
                      // Every option of the first action whose role is "Event" takes the chosen
                      // template's property name, name, description and default value; options
                      // with other roles are left as they are.
                      for (int iProperty = 0; iProperty < lActionOptions.size(); iProperty++)
                      {
                         IProperty oActionOption = (IProperty)lActionOptions.get(iProperty);
                         if (oActionOption.getPropertyRole().equals("Event"))
                         {
                            oActionOption.setPropertyName(oEventPropertyTemplate.getPropertyName());
                            oActionOption.setName(oEventPropertyTemplate.getName());
                            oActionOption.setDescription(oEventPropertyTemplate.getDescription());
                            oActionOption.setDefaultValue(oEventPropertyTemplate.getDefaultValue());
                         }
                      }

                      // The tab is marked changed only when the set has at least one action, since
                      // otherwise nothing was copied.
                      setDataChanged(true);
                  }
               }
            }
         }
         else
         {

            ConditionActionOptionsPanel pnl = new ConditionActionOptionsPanel(oCAS);

            String sActionOptionsDialogTitle = bundle.getString("ConditionActionsTab.ActionOptionsDialogTitle.txt");
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sActionOptionsDialogTitle, true, pnl);
            dlg.setResizable(true);
            dlg.setHelpProduct("wdb");
            dlg.setHelpTopic("action_options_win");
            // The dialog follows the tab's editable state, so a read-only tab can still open it to
            // view options.
            dlg.setEditable(isEditable());
            dlg.show();
            if(dlg.getReturnValue() == WAStandardDialog.OK)
            {
               ConditionActionOptionsTableModel tableModel = pnl.getConditionActionOptionsTableModel();
               // Each row of the panel's table holds the edited value in column 1 and the
               // IProperty it belongs to in column 2; the value is written back as that property's
               // default value.
               for(int i=0; i < tableModel.getRowCount(); i++)
               {
                  IProperty oActionOption = (IProperty)tableModel.getValueAt(i, 2);
                  oActionOption.setDefaultValue((String)tableModel.getValueAt(i, 1));
               }
               // For DIS_SETJOBSTATUS sets, the status table user column name is stored as a user
               // property, and a null or empty entry falls back to "user".
               if(oCAS.getUniqueIdentifier().equals("DIS_SETJOBSTATUS"))
               {
                  String userColumnName = pnl.getUserSuppliedColumnName();
                  if (null == userColumnName || userColumnName.isEmpty())
                  {
                     userColumnName = "user";
                  }
                  oCAS.setUserProperty("StatusTableUserColumn",
                                       userColumnName);
               }
               setDataChanged(true);
            }
         }
      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
      }
   }

   /**
    * Inserts a new set just after the last selected row, or at the end when nothing is selected,
    * then selects it and starts editing it. An error message is shown instead when the model
    * offers no templates.
    */
   protected void createNewRow()
   {
      if (m_mdlConditionActions.getConditionActionSetTemplates().isEmpty())
      {
         // No templates to create a condition action set from
         MessageUtil.displayMessage(bundle.getString("ConditionActionsTab.Error.txt"), JOptionPane.ERROR_MESSAGE);
         return;
      }

      if (!m_tblConditionActions.stopCellEditing())
      {
         return;
      }

      m_container.getModel().startCompoundUndoable();
      try
      {
         // When the converted last selected row is -1, the set is appended. For example, with 3
         // sets iSet is 2 and the new set goes to index 3. Otherwise the new set goes right after
         // the selected set's position in the container list.
         int iRow = m_tblConditionActions.convertRowIndexToModel(m_tblConditionActions.getLastSelectedRow());
         int iSet = (iRow == -1) ? m_container.getConditionActionSetsList().size() - 1 : m_container.getConditionActionSetsList().indexOf(m_mdlConditionActions.getConditionActionSetForRow(iRow));
         // The selection is cleared before the insert, so that the selection undoable recorded
         // below holds only the new row.
         m_tblConditionActions.clearSelection();

         IConditionActionSet cas = m_container.getModel().getObjectFactory().createNewConditionActionSetInstance(m_container.getID());

         // The new instance takes the unique identifier of the template whose identifier matches
         // the model's default condition name, together with that template.
         IConditionActionSet tempCas = m_mdlConditionActions.findConditionActionSetTemplate(m_mdlConditionActions.getDefaultCondition().getName());
         ((IConditionActionSetInstance)cas).setUniqueIdentifier(tempCas.getUniqueIdentifier(), tempCas);

         m_container.getConditionActionSetsList().add(iSet+1, cas);

         // With no selection the new row's view index is looked up in the model; otherwise it sits
         // one row below the selected one, e.g. selected row 1 gives new row 2.
         int iNewRow = (iRow == -1) ? m_tblConditionActions.convertRowIndexToView(m_mdlConditionActions.getRowIndex(cas)) : iRow+1;
         m_tblConditionActions.selectRow(iNewRow);

         m_container.getModel().undoableEditHappened(m_tblConditionActions.createSelectRowUndoable(iNewRow,false));

         // The model's default edit column is mapped to a view index and clamped to 0 in case the
         // column is not shown.
         int iEditColumn = Math.max(m_tblConditionActions.convertColumnIndexToView(m_mdlConditionActions.getDefaultEditColumnIndex()), 0);
         m_tblConditionActions.editCellAt(iNewRow, iEditColumn);
      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
      }
   }



   /**
    * Deletes every row that has a selected cell, with the selection before and after the delete
    * recorded as undoables so undo can restore it.
    */
   private void deleteSelectedConditionAction()
   {
      if (!m_tblConditionActions.stopCellEditing())
      {
         return;
      }

      int iSelectedRow, iRow;
      List lCASs = m_container.getConditionActionSetsList();

      m_container.getModel().startCompoundUndoable();
      try
      {
         int[] aSelectedRows = m_tblConditionActions.getSelectedRowsFromSelectedCells();

         m_container.getModel().undoableEditHappened(
            m_tblConditionActions.createSelectRowsUndoable(aSelectedRows, true));

         // Rows are removed from the last selected to the first, so each removal leaves the
         // indices of the rows still waiting to be removed unchanged.
         for (iSelectedRow = aSelectedRows.length - 1; iSelectedRow >= 0; iSelectedRow--)
         {
            iRow = m_tblConditionActions.convertRowIndexToModel(aSelectedRows[iSelectedRow]);
            lCASs.remove(iRow);
         }

         m_container.getModel().undoableEditHappened(m_tblConditionActions.createClearSelectionUndoable(true, true));

         // select the row following the deleted ones, adjusted for the rows removed before it
         iRow = Math.min(aSelectedRows[aSelectedRows.length - 1] - (aSelectedRows.length - 1), m_tblConditionActions.getRowCount() - 1);

         if (iRow >= 0)
         {
            m_tblConditionActions.selectRow(iRow);

         }

      }
      finally
      {
         m_container.getModel().endCompoundUndoable();

      }
   }

   // move the item in row iFrom to row iTo
   private void moveConditionAction(int iFrom, int iTo)
   {
      if (!m_tblConditionActions.stopCellEditing())
      {
         return;
      }

      m_container.getModel().startCompoundUndoable();
      try
      {
         m_tblConditionActions.clearSelection();
         IConditionActionSet cas = m_mdlConditionActions.getConditionActionSetForRow(iFrom);

         // This undoable reselects the set on undo only, and the one recorded after the move
         // reselects it on redo only, so each direction restores the matching selection.
         m_container.getModel().undoableEditHappened(new SelectConditionActionsUndoable(cas, true, false));

         List lCASs = m_container.getConditionActionSetsList();
         lCASs.remove(cas);
         lCASs.add(iTo, cas);

         m_tblConditionActions.selectRow(iTo);

         m_container.getModel().undoableEditHappened(new SelectConditionActionsUndoable(cas, false, true));
      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
      }
   }

   /**
    * Selects the rows that show the given sets; a set the model no longer has (row index -1) is
    * skipped.
    */
   private void selectConditionActions(IConditionActionSet[] aConditionActions)
   {
      m_tblConditionActions.clearSelection();

      int iCAS, iRow;
      for (iCAS = 0; iCAS < aConditionActions.length; iCAS++)
      {
         iRow = m_mdlConditionActions.getRowIndex(aConditionActions[iCAS]);
         if (iRow != -1)
         {
            m_tblConditionActions.addRowToSelection(m_tblConditionActions.convertRowIndexToView(iRow));
         }
      }
   }

   // move each selected row one position up or down and keep it selected
   private void moveSelectedConditionAction(int eDir)
   {
      if (!m_tblConditionActions.stopCellEditing())
      {
         return;
      }

      int iSelectedRow, iRow;
      List lConditionActionSets = m_container.getConditionActionSetsList();

      m_container.getModel().startCompoundUndoable();
      try
      {

         int[] aSelectedRows = m_tblConditionActions.getSelectedRowsFromSelectedCells();

         m_container.getModel().undoableEditHappened(
            m_tblConditionActions.createSelectRowsUndoable(aSelectedRows, true));

         if (eDir == DOWN)
         {
            // Moving down goes from the last selected row to the first, so adjacent selected rows
            // do not swap with each other. For example, rows 1 and 2 move as 2 to 3 and then 1 to
            // 2, and the new selection is 2 and 3.
            for (iSelectedRow = aSelectedRows.length - 1; iSelectedRow >= 0; iSelectedRow--)
            {
               iRow = m_tblConditionActions.convertRowIndexToModel(aSelectedRows[iSelectedRow]);
               lConditionActionSets.add(iRow + 1, lConditionActionSets.remove(iRow));
               aSelectedRows[iSelectedRow]++;
            }
         }
         else
         {
            // Moving up goes from the first selected row to the last for the same reason.
            // updateActions disables Move Up while row 0 is selected and Move Down while the last
            // row is selected, so the buttons do not move a row past either end.
            for (iSelectedRow = 0; iSelectedRow < aSelectedRows.length; iSelectedRow++)
            {
               iRow = m_tblConditionActions.convertRowIndexToModel(aSelectedRows[iSelectedRow]);
               lConditionActionSets.add(iRow - 1, lConditionActionSets.remove(iRow));
               aSelectedRows[iSelectedRow]--;
            }
         }

         m_tblConditionActions.selectRows(aSelectedRows);

         m_container.getModel().undoableEditHappened(
            m_tblConditionActions.createSelectRowsUndoable(aSelectedRows, false));

      }
      finally
      {
         m_container.getModel().endCompoundUndoable();
      }
   }

   /**
    * Recomputes the enabled state of all five actions from the editable flag and from the selected
    * rows. Move up is enabled only if no selected row is the first row, and move down only if none
    * is the last.
    */
   private void updateActions()
   {
      int[] aSelectedRows = m_tblConditionActions.getSelectedRowsFromSelectedCells();
      boolean bEditable = isEditable();
      boolean bSelected = aSelectedRows.length > 0;
      boolean bNotFirst = bSelected;
      boolean bNotLast = bSelected;

      int iLastRow = m_tblConditionActions.getRowCount() - 1;
      int iSelectedRow, nSelectedRows = aSelectedRows.length;

      for (iSelectedRow = 0; iSelectedRow < nSelectedRows; iSelectedRow++)
      {
         if (aSelectedRows[iSelectedRow] == 0)
         {
            bNotFirst = false;
         }
         if (aSelectedRows[iSelectedRow] == iLastRow)
         {
            bNotLast = false;
         }
      }

      m_actDelete.setEnabled(bEditable && bSelected);
      m_actNew.setEnabled(bEditable);
      // if there's a selected row, then it might be editable
      m_actActionOptions.setEnabled(bSelected);
      m_actMoveUp.setEnabled(bEditable && bNotFirst);
      m_actMoveDown.setEnabled(bEditable && bNotLast);
   }

   private class TableSelectionListener implements ListSelectionListener
   {

      public void valueChanged(ListSelectionEvent e)
      {
         updateActions();
      }

   }

   private class TableRowModelListener implements WsTableRowModelListener
   {

      /**
       * The table's own row move is cleared and the move is applied to the container list instead,
       * so the order lives in the data and is undoable.
       */
      public void rowDragged(TableRowModelEvent e)
      {
         WsDefaultTableRowModel mdlRows = (WsDefaultTableRowModel)m_tblConditionActions.getRowModel();
         mdlRows.clearRowMoves();
         moveConditionAction(e.getFromIndex(), e.getToIndex());
      }


      public void rowsHidden(WsTableRowModelEvent e)
      {

      }


      public void rowsShown(WsTableRowModelEvent e)
      {

      }


      /**
       * A remap counts as an edit, and it also sets the order-changed flag that moveDataToStore
       * clears.
       */
      public void rowsRemapped(javax.swing.event.ChangeEvent changeEvent)
      {
         setDataChanged(true);
         m_bOrderChanged = true;
      }

   }

   private class TheTableModelListener implements TableModelListener
   {
      /**
       * Marks the tab changed only while listening, so reloads in moveDataToView do not count as
       * edits.
       */
      public void tableChanged(final TableModelEvent e)
      {
         if(isListeningForChanges())
         {
            setDataChanged(true);
         }

         // After a cell update, only the updated cell is selected again.
         if (e.getType() == TableModelEvent.UPDATE)
         {
            m_tblConditionActions.clearSelection();
            m_tblConditionActions.selectCell(e.getFirstRow(), e.getColumn());
         }

         if (e.getType() == TableModelEvent.DELETE)
         {
            // Any open edit is cancelled after rows are deleted.
            m_tblConditionActions.cancelCellEditing();

         }

      }
   }

   private class RowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      /**
       * Starts from the table's own row header menu and appends New, Delete and Action Options,
       * with a separator only when the base menu already has items.
       */
      public void popupMenuRequested(MouseEvent e)
      {
         JPopupMenu mnuPopup = m_tblConditionActions.createRowHeaderPopupMenu();
         WsUIUtilities.addSpaceIconToPopupMenu(mnuPopup);
         if (mnuPopup.getComponentCount() != 0)
         {
            mnuPopup.addSeparator();
         }

         mnuPopup.add(new JMenuItem(m_actNew));
         mnuPopup.add(new JMenuItem(m_actDelete));
         mnuPopup.add(new JMenuItem(m_actActionOptions));

         mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
      }
   }

   private class TablePopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      /**
       * Cell-area popup offering only New and Delete.
       */
      public void popupMenuRequested(MouseEvent e)
      {
         JPopupMenu mnuPopup = new JPopupMenu();

         mnuPopup.add(new JMenuItem(m_actNew));
         mnuPopup.add(new JMenuItem(m_actDelete));

         mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
      }

   }

   private class NewAction extends WsAbstractAction
   {

      public NewAction()
      {
         super(bundle, "ConditionActionsTab.Action.New", KeyEvent.VK_UNDEFINED);
      }

      public void actionPerformed(ActionEvent e)
      {
         createNewRow();
      }
   }

   private class DeleteAction extends WsAbstractAction
   {

      public DeleteAction()
      {
         super(bundle, "ConditionActionsTab.Action.Delete", KeyEvent.VK_UNDEFINED);
      }

      public void actionPerformed(ActionEvent e)
      {
         deleteSelectedConditionAction();
      }

   }

   private class MoveUpAction extends WsAbstractAction
   {

      public MoveUpAction()
      {
         super(bundle, "ConditionActionsTab.Action.MoveUp", 18);
      }

      public void actionPerformed(ActionEvent e)
      {
         moveSelectedConditionAction(UP);
      }
   }

   private class MoveDownAction extends WsAbstractAction
   {

      public MoveDownAction()
      {
         super(bundle, "ConditionActionsTab.Action.MoveDown", 18);
      }

      public void actionPerformed(ActionEvent e)
      {
         moveSelectedConditionAction(DOWN);
      }
   }


   protected class cActionOptionsAction extends WsAbstractAction
   {
      public cActionOptionsAction()
      {
         // Marked hidable, unlike the other actions here.
         super(bundle, "ConditionActionsTab.ActionOptions", true);
         setHidable(true);
      }

      public void actionPerformed(ActionEvent e)
      {
         showActionOptionsDialog();
      }
   }

   /**
    * After an edit in column 1 that changes the value, the table opens the action options dialog
    * at once.
    */
   protected class cPopUpOnColumnTable extends WsTable
   {
      public cPopUpOnColumnTable(WsAbstractTableModel mdl)
      {
         super(mdl);
      }

      public void editingStopped(ChangeEvent e)
      {
         TableCellEditor editor = getCellEditor();
         if (editor != null)
         {
            // The edited row and column are captured before super.editingStopped, because JTable's
            // editingStopped removes the editor and resets editingRow and editingColumn.
            int iRow = editingRow;
            int iCol = editingColumn;

            Object oldValue = getValueAt(iRow, iCol);
            super.editingStopped(e);
            Object newValue = getValueAt(iRow, iCol);

            // A null new value or an unchanged value leaves things as they are. A change in any
            // column other than 1 just removes the editor.
            if (newValue != null && !(oldValue.equals(newValue)))
            {
               if (iCol == 1)
               {
                  m_actActionOptions.actionPerformed(new ActionEvent(this, 0, ""));
               }
               else
               {
                  removeEditor();
               }

            }
         }
      }
   }

   /**
    * Undoable edit that changes no data; depending on its two flags it reselects the given sets on
    * undo, on redo, or both, after cancelling any open edit.
    */
   private class SelectConditionActionsUndoable extends AbstractUndoableEdit
   {

      private IConditionActionSet[] m_aConditionActions;
      private boolean m_bOnUndo;
      private boolean m_bOnRedo;

      public SelectConditionActionsUndoable(IConditionActionSet column, boolean bOnUndo, boolean bOnRedo)
      {
         this(new IConditionActionSet[]{column}, bOnUndo, bOnRedo);
      }

      public SelectConditionActionsUndoable(IConditionActionSet[] aConditionActions, boolean bOnUndo, boolean bOnRedo)
      {
         m_aConditionActions = aConditionActions;
         m_bOnUndo = bOnUndo;
         m_bOnRedo = bOnRedo;
      }

      public void undo()
      {
         super.undo();
         m_tblConditionActions.cancelCellEditing();
         if (m_bOnUndo)
         {
            selectConditionActions(m_aConditionActions);
         }

      }

      public void redo()
      {
         super.redo();
         m_tblConditionActions.cancelCellEditing();
         if (m_bOnRedo)
         {
            selectConditionActions(m_aConditionActions);
         }
      }

      /**
       * Drops the references to the sets once the edit is discarded from the undo history.
       */
      public void die()
      {
         super.die();
         Arrays.fill(m_aConditionActions, null);
         m_aConditionActions = null;
      }

   }

}
