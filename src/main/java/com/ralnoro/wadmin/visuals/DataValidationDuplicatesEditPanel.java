/*
 * Edits one duplicate-check rule row. The constructor stores the handler and the row, then builds
 * and lays out the controls. moveDataToView fills them from the row, validateData checks them, and
 * getRow builds a new row from them, placing each value at the slot the handler's index gives.
 * m_list2Model is only created in moveDataToView, so validateData and getRow rely on it having run
 * first.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edit panel for one "Duplicate" validation row: the columns whose combined values must be
 * unique, the table the duplicates are looked for in, and the action to take on a duplicate.
 */
public class DataValidationDuplicatesEditPanel extends DataValidationEditPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationDuplicatesEditPanel.class);

   protected DualListSelector m_dulColumns;
   /**
    * Columns of the target table that the row does not hold; rebuilt on each moveDataToView.
    */
   protected DefaultListModel m_list1Model;
   /**
    * Columns chosen for the uniqueness check, in the order shown; getRow stores them in this
    * order.
    */
   protected DefaultListModel m_list2Model;
   protected JLabel m_lblTable;
   protected WAComboBox m_cmbTablesToCheck;
   protected JLabel m_lblAction;
   protected WAComboBox m_cmbAction;
   /**
    * The row being edited; it is only read, since getRow builds a fresh row instead of changing
    * this one.
    */
   protected List m_rowValues;
   protected DataValidationMetadataHandler m_handler;

   static final String HELP_ID = "dup_values_win";

   /**
    * @param handler   the handler of the rule table; it supplies the row indexes, the target
    *                  table, the tables to check and the actions.
    * @param rowValues the row being edited, all nulls for a new row.
    */
   public DataValidationDuplicatesEditPanel(DataValidationMetadataHandler handler, List rowValues)
   {
      m_handler = handler;
      m_rowValues = rowValues;
      initialize();
      setHelpTopic(HELP_ID);
   }

   protected void initialize()
   {
      super.initialize();

      m_dulColumns = new DualListSelector();
      m_dulColumns.setTargetControlsVisible(false);
      JLabel labelComponent = (JLabel) m_dulColumns.getSourceLabelComponent();
      String sLabel = bundle.getString("DataValidationEditPanel.AvailableColumns.label.txt");
      // The bundle text carries its mnemonic inside it: the label shows the text without it, and
      // the label component gets the mnemonic character and its position.
      m_dulColumns.setSourceLabel(Util.getLabelWithoutMnemonic(sLabel));
      labelComponent.setDisplayedMnemonic(Util.getDisplayedMnemonic(sLabel));
      labelComponent.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(sLabel));
      labelComponent = (JLabel) m_dulColumns.getTargetLabelComponent();
      sLabel = bundle.getString("DataValidationEditPanel.SelectedColumns.label.txt");
      m_dulColumns.setTargetLabel(Util.getLabelWithoutMnemonic(sLabel));
      labelComponent.setDisplayedMnemonic(Util.getDisplayedMnemonic(sLabel));
      labelComponent.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(sLabel));
      m_dulColumns.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Columns.tooltip.txt"));

      m_cmbTablesToCheck = new WAComboBox();
      m_cmbTablesToCheck.setToolTipText(bundle.getString("DataValidationEditPanel.Table.tooltip.txt"));
      m_lblTable = new JLabel(bundle.getString("DataValidationEditPanel.Table.label.txt"));
      m_lblTable.setLabelFor(m_cmbTablesToCheck);
      // The first character of the mnem string is the mnemonic; an empty string would throw
      // StringIndexOutOfBoundsException here.
      m_lblTable.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Table.mnem").charAt(0));

      m_cmbAction = new WAComboBox();
      m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Action.tooltip.txt"));
      m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Duplicate.Action.label.txt"));
      m_lblAction.setLabelFor(m_cmbAction);
      m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Duplicate.Action.mnem").charAt(0));

      setLayout(new GridBagLayout());
      // The selector spans both grid columns and takes all extra width and height, so it grows
      // with the dialog while the rows below only stretch sideways.
      add(m_dulColumns, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      add(m_lblTable, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      add(m_cmbTablesToCheck, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      add(m_lblAction, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      add(m_cmbAction, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

      // Read after every component is added, so the extra 150 pixels widen the full layout; the
      // height stays as computed.
      Dimension dim = getPreferredSize();
      dim.setSize(dim.getWidth() + 150, dim.getHeight());
      setPreferredSize(dim);
   }

   /**
    * Every column of the target table goes into one of the two lists: the selected list when the
    * row already holds it, otherwise the available list.
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      // Change tracking is off while the controls are filled from the row and is turned back on at
      // the end.
      setListeningForChanges(false);

      // Fresh models each time, so a second call replaces the lists rather than adding to them.
      m_list1Model = new DefaultListModel();
      m_list2Model = new DefaultListModel();
      List availableColumns = m_handler.makeColumnList(m_handler.getTargetTable());
      List selectedColumns = (List) m_rowValues.get(m_handler.getColumnListIndex());
      // A new row holds null here and starts with nothing selected; null entries in a stored list
      // are skipped.
      if (selectedColumns != null)
      {
         for (int i = 0; i < selectedColumns.size(); i++)
            if (selectedColumns.get(i) != null)
               m_list2Model.addElement(selectedColumns.get(i));
      }
      // contains compares with equals. For example, with target columns A, B, C and a row holding
      // B, the selected list is [B] and the available list is [A, C].
      if (availableColumns != null)
      {
         for (int i = 0; i < availableColumns.size(); i++)
            if (!m_list2Model.contains(availableColumns.get(i)))
               m_list1Model.addElement(availableColumns.get(i));
      }
      m_dulColumns.setModel(m_list1Model);
      m_dulColumns.setTargetModel(m_list2Model);

      m_cmbTablesToCheck.addItems(m_handler.getTableList());
      String table = (String) m_rowValues.get(m_handler.getTableIndex());
      // A missing or empty table name selects the first table in the list.
      if (table == null || table.length() == 0)
         m_cmbTablesToCheck.setSelectedIndex(0);
      else
         m_cmbTablesToCheck.setSelectedItem(table);

      m_cmbAction.addItems(m_handler.getActionList());
      String action = (String) m_rowValues.get(m_handler.getActionIndex());
      if (action == null || action.length() == 0)
         m_cmbAction.setSelectedIndex(0);
      else
         m_cmbAction.setSelectedItem(action);

      setListeningForChanges(true);
   }

   public boolean validateData()
   {
      // The checks run in order (columns, table, action), and the first failure shows its message,
      // moves the focus there and stops.
      if (m_list2Model.size() <= 0)
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Error.txt"),
            bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_dulColumns.requestFocus();
         return false;
      }
      // An index below zero means no table is selected.
      if (m_cmbTablesToCheck.getSelectedIndex() < 0)
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingTable.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingTable.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_cmbTablesToCheck.requestFocus();
         return false;
      }
      return validateAction(m_cmbAction);
   }

   /**
    * The selected columns are kept in their displayed order, which is the order they are stored
    * in.
    */
   public List getRow()
   {
      // Every slot starts as null; slots this panel does not set stay null in the returned row.
      List rowValues = newRow(m_handler);

      // The selection is copied into a new list, so the row does not share the Swing list model.
      List columnList = new ArrayList(m_list2Model.size());
      for (int i = 0; i < m_list2Model.size(); i++)
         columnList.add(m_list2Model.get(i));
      rowValues.set(m_handler.getColumnListIndex(), columnList);
      // The name slot is derived from the same column list, so the two slots stay in step.
      rowValues.set(m_handler.getColumnIndex(), m_handler.getColumnNames(columnList));
      // validateData ensures a table is selected before the row is taken, so this is not null
      // after a passed check.
      rowValues.set(m_handler.getTableIndex(), m_cmbTablesToCheck.getSelectedItem());
      rowValues.set(m_handler.getActionIndex(), m_cmbAction.getSelectedItem());
      return rowValues;
   }
}
