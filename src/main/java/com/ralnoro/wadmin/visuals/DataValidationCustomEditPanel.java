/*
 * Edits one custom validation rule held as a row list, whose positions all come from the table
 * model's handler. The constructor stores the classifier map, handler and row, then builds the
 * controls. moveDataToView copies the name, condition and each outcome's assignments, exception
 * flag and action from the row into the controls. getRow reads them back into a new row. Each
 * outcome's controls sit in two-element arrays indexed like TYPES, so one index j always addresses
 * the same outcome in the controls and in the handler's index arrays.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edit panel for one "Custom" validation row: a rule name and condition, and for the condition
 * being true and false each, a table of column assignments, whether an exception is written and
 * the action to take. The assignment tables are edited with DataValidationCustomAssignEditPanel.
 */
public class DataValidationCustomEditPanel extends DataValidationEditPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationCustomEditPanel.class);

   /** Index 0 is the false outcome and 1 the true one, as in the handler's row layout. */
   protected static final String[] TYPES = { DataValidationMetadataHandler.FALSE, DataValidationMetadataHandler.TRUE };

   protected JLabel m_lblName;
   protected WATextField m_txtName;
   protected JLabel m_lblCondition;
   protected WsExpressionTextField m_expCondition;
   /**
    * Each of these arrays holds two entries: [0] for the false outcome and [1] for the true one,
    * matching TYPES.
    */
   protected JPanel[] m_pnlOutcome = new JPanel[2];
   protected DataValidationTableViewer[] m_tblAssign = new DataValidationTableViewer[2];
   protected JCheckBox[] m_chkException = new JCheckBox[2];
   protected JLabel[] m_lblAction = new JLabel[2];
   protected WAComboBox[] m_cmbAction = new WAComboBox[2];

   protected ClassifierMap m_classifierMap;
   protected DataValidationTableModel m_tableModel;
   protected DataValidationMetadataHandler m_handler;
   /**
    * The row passed in; getRow builds a new list rather than writing into this one.
    */
   protected List m_rowValues;

   static final String HELP_ID = "custom_validation_win";

   /**
    * @param classifierMap the map whose rules are edited; the assignment tables read their target
    *                      table from it.
    * @param tableModel    the model of the custom rule table, whose handler gives the row layout.
    * @param rowValues     the row being edited, all nulls for a new row.
    */
   public DataValidationCustomEditPanel(ClassifierMap classifierMap, DataValidationTableModel tableModel, List rowValues)
   {
      m_classifierMap = classifierMap;
      m_tableModel = tableModel;
      // Every read and write of a row position goes through this handler's index getters.
      m_handler = tableModel.getHandler();
      m_rowValues = rowValues;
      // initialize reads m_handler and m_rowValues, so both must be set before it runs.
      initialize();
      setHelpTopic(HELP_ID);
   }

   protected void initialize()
   {
      super.initialize();

      m_txtName = new WATextField();
      m_txtName.setToolTipText(bundle.getString("DataValidationEditPanel.Name.tooltip.txt"));
      m_lblName = new JLabel(bundle.getString("DataValidationEditPanel.Name.label.txt"));
      m_lblName.setLabelFor(m_txtName);
      m_lblName.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Name.mnem").charAt(0));

      // The condition starts empty and is filled by moveDataToView.
      m_expCondition = new WsExpressionTextField(m_handler.getTargetTable(), "");
      m_expCondition.setToolTipText(bundle.getString("DataValidationEditPanel.Condition.tooltip.txt"));
      m_lblCondition = new JLabel(bundle.getString("DataValidationEditPanel.Condition.label.txt"));
      m_lblCondition.setLabelFor(m_expCondition);
      m_lblCondition.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Condition.mnem").charAt(0));

      setLayout(new GridBagLayout());
      add(m_lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(m_lblCondition, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
      add(m_expCondition, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

      // The true outcome is shown first.
      for (int j = 1; j >= 0; j--)
      {
         // When j is 1 the border uses TrueBox and the keys have no suffix. When j is 0 it uses
         // FalseBox and suffix "2", so its labels come from the Exception2 and Action2 keys.
         String sBox = (j == 1) ? "True" : "False";
         String sSuffix = (j == 1) ? "" : "2";
         m_pnlOutcome[j] = new JPanel(new GridBagLayout());
         m_pnlOutcome[j].setBorder(BorderFactory.createTitledBorder(bundle.getString("DataValidationEditPanel." + sBox + "Box.label.txt")));

         m_tblAssign[j] = new DataValidationTableViewer();
         // Each assignment table is built from the list at the handler's assign index for this
         // outcome, with TYPES[j] as its outcome code.
         m_tblAssign[j].setupViewer(TYPES[j], new DataValidationCustomAssignTableModel(TYPES[j],
            (List) m_rowValues.get(m_handler.getAssignIndex()[j])), getWAUndoManager());

         m_chkException[j] = new JCheckBox(bundle.getString("DataValidationEditPanel.Exception" + sSuffix + ".label.txt"));
         m_chkException[j].setToolTipText(bundle.getString("DataValidationEditPanel.Exception.tooltip.txt"));
         m_chkException[j].setMnemonic(bundle.getString("DataValidationEditPanel.Exception" + sSuffix + ".mnem").charAt(0));

         m_cmbAction[j] = new WAComboBox();
         m_cmbAction[j].setToolTipText(bundle.getString("DataValidationEditPanel.Custom.Action.tooltip.txt"));
         m_lblAction[j] = new JLabel(bundle.getString("DataValidationEditPanel.Custom.Action" + sSuffix + ".label.txt"));
         m_lblAction[j].setLabelFor(m_cmbAction[j]);
         m_lblAction[j].setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Custom.Action" + sSuffix + ".mnem").charAt(0));

         m_pnlOutcome[j].add(m_tblAssign[j], new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
         m_pnlOutcome[j].add(m_chkException[j], new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
         m_pnlOutcome[j].add(m_lblAction[j], new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
         m_pnlOutcome[j].add(m_cmbAction[j], new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
         // Grid row 3 - j puts the true panel (j 1) in row 2 and the false panel (j 0) in row 3,
         // below the name in row 0 and the condition in row 1.
         add(m_pnlOutcome[j], new GridBagConstraints(0, 3 - j, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      }
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      // Listening is switched off while the fields are filled from the row, and switched back on
      // at the end.
      setListeningForChanges(false);

      String name = (String) m_rowValues.get(m_handler.getNameIndex());
      // A null or blank stored name, such as "  ", is shown as the bundle's default name.
      if (name == null || name.trim().length() == 0)
         name = bundle.getString("DataValidationEditPanel.DefaultName.txt");
      m_txtName.setText(name);
      m_expCondition.setText((String) m_rowValues.get(m_handler.getConditionIndex()));

      for (int j = 0; j < 2; j++)
      {
         // The assignment tables find the target table through the classifier map.
         m_tblAssign[j].getModel().setClassifierMap(m_classifierMap);
         m_tblAssign[j].moveDataToView();

         Boolean bException = (Boolean) m_rowValues.get(m_handler.getExceptionIndex()[j]);
         // A null flag, as in a new row, shows the box unchecked.
         m_chkException[j].setSelected(bException != null && bException.booleanValue());

         m_cmbAction[j].addItems(m_handler.getActionList());
         String action = (String) m_rowValues.get(m_handler.getCustomActionIndex()[j]);
         // A null or empty action selects the first entry of the handler's action list. Any other
         // value is selected by matching the item.
         if (action == null || action.length() == 0)
            m_cmbAction[j].setSelectedIndex(0);
         else
            m_cmbAction[j].setSelectedItem(action);
      }

      setListeningForChanges(true);
   }

   public boolean validateData()
   {
      // The name is checked before the condition, so only the first missing field is reported and
      // focused.
      if (m_txtName.getText().trim().equals(""))
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingName.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingName.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_txtName.requestFocus();
         return false;
      }
      if (m_expCondition.getText().trim().equals(""))
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingCondition.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingCondition.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_expCondition.requestFocus();
         return false;
      }
      return true;
   }

   /**
    * The assignments of each outcome are taken in the order shown in its table.
    */
   public List getRow()
   {
      // Starts from a fresh row in the handler's layout, so positions not set below keep newRow's
      // values.
      List rowValues = newRow(m_handler);

      // The name is stored trimmed, but the condition on the next line keeps its text exactly as
      // typed.
      rowValues.set(m_handler.getNameIndex(), m_txtName.getText().trim());
      rowValues.set(m_handler.getConditionIndex(), m_expCondition.getText());
      for (int j = 0; j < 2; j++)
      {
         DataValidationTableModel model = m_tblAssign[j].getModel();
         // The viewer's row mappings are pushed into the model before getTableRows, which is how
         // the assignments come out in the displayed order.
         model.setRowMappings(m_tblAssign[j].getRowModel().getRowMappings());
         rowValues.set(m_handler.getAssignIndex()[j], model.getTableRows());
         // A non-null Boolean is always stored, so a flag that was null in the row comes back as
         // FALSE.
         rowValues.set(m_handler.getExceptionIndex()[j], Boolean.valueOf(m_chkException[j].isSelected()));
         rowValues.set(m_handler.getCustomActionIndex()[j], m_cmbAction[j].getSelectedItem());
      }
      return rowValues;
   }

   public void setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      // Both assignment tables follow the panel's editable state.
      for (int j = 0; j < 2; j++)
         m_tblAssign[j].setEditable(bEditable);
   }

   public void saveSettingsAndCleanUp()
   {
      // Each assignment viewer saves its settings before the base panel's own cleanup runs.
      for (int j = 0; j < 2; j++)
         m_tblAssign[j].saveSettingsAndCleanUp();
      super.saveSettingsAndCleanUp();
   }
}
