package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsExpressionTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Edit panel for one "Missing" validation row: a column of the target table, the action to take
 * when its value is missing, and an expression that can only be typed for the change action.
 */
public class DataValidationMissingEditPanel extends DataValidationEditPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationMissingEditPanel.class);

   protected JLabel m_lblColumn;
   protected WAComboBox m_cmbColumn;
   protected JLabel m_lblAction;
   protected WAComboBox m_cmbAction;
   protected JLabel m_lblExpression;
   protected WsExpressionTextField m_expExpression;
   /**
    * This is kept as a field so saveSettingsAndCleanUp can remove the same instance that
    * initialize added.
    */
   protected cActionComboBoxListener m_actionListener = new cActionComboBoxListener();
   /** Position of the change action in the action combo; -1 until moveDataToView. */
   protected int m_changeAction = -1;
   protected List m_rowValues;
   protected List m_columnList;
   protected DataValidationMetadataHandler m_handler;

   /** The part of the action keys that names the rule type. */
   private String m_sActionKey;

   static final String HELP_ID = "missing_values_win";

   /**
    * @param handler   the handler of the rule table; it supplies the row indexes, the target
    *                  table and the actions.
    * @param rowValues the row being edited, all nulls for a new row.
    */
   public DataValidationMissingEditPanel(DataValidationMetadataHandler handler, List rowValues)
   {
      // "Missing" is the part of the bundle keys that selects this rule type's action label,
      // tooltip and mnemonic.
      this(handler, rowValues, "Missing", HELP_ID);
   }

   /**
    * @param sActionKey the rule type that the action keys name
    * @param sHelpId    the help topic of the panel
    */
   protected DataValidationMissingEditPanel(DataValidationMetadataHandler handler, List rowValues, String sActionKey, String sHelpId)
   {
      // These fields are set before initialize, which reads m_sActionKey for the action keys and
      // m_handler for the expression field's table.
      m_handler = handler;
      m_rowValues = rowValues;
      m_sActionKey = sActionKey;
      initialize();
      setHelpTopic(sHelpId);
   }

   protected void initialize()
   {
      super.initialize();

      m_cmbColumn = new WAComboBox();
      m_cmbColumn.setToolTipText(bundle.getString("DataValidationEditPanel.Column.tooltip.txt"));
      m_lblColumn = new JLabel(bundle.getString("DataValidationEditPanel.Column.label.txt"));
      m_lblColumn.setLabelFor(m_cmbColumn);
      m_lblColumn.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Column.mnem").charAt(0));

      // This hook runs between creating the column and the action controls, inside this
      // constructor, before any subclass field initializers have run.
      initializeRuleComponents();

      m_cmbAction = new WAComboBox();
      m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel." + m_sActionKey + ".Action.tooltip.txt"));
      m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel." + m_sActionKey + ".Action.label.txt"));
      m_lblAction.setLabelFor(m_cmbAction);
      m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel." + m_sActionKey + ".Action.mnem").charAt(0));
      m_cmbAction.addActionListener(m_actionListener);

      m_expExpression = new WsExpressionTextField(m_handler.getTargetTable(), "");
      m_expExpression.setToolTipText(bundle.getString("DataValidationEditPanel.Expression.tooltip.txt"));
      m_lblExpression = new JLabel(bundle.getString("DataValidationEditPanel.Expression.label.txt"));
      m_lblExpression.setLabelFor(m_expExpression);
      m_lblExpression.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Expression.mnem").charAt(0));

      setLayout(new GridBagLayout());
      add(m_lblColumn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      add(m_cmbColumn, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Rule rows start at row 1, and the action and expression follow whatever rows the subclass
      // used. Here that puts the action at row 1 and the expression at row 2.
      int nRow = addRuleComponents(1);
      add(m_lblAction, new GridBagConstraints(0, nRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      add(m_cmbAction, new GridBagConstraints(1, nRow, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      // The expression label starts in grid column 1, under the action combo box, so the
      // expression is indented one column.
      add(m_lblExpression, new GridBagConstraints(1, nRow + 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      add(m_expExpression, new GridBagConstraints(2, nRow + 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
   }

   /**
    * Creates the controls that a rule type shows between the column and the action; this rule
    * has none.
    */
   protected void initializeRuleComponents()
   {
   }

   /**
    * Lays out the controls of initializeRuleComponents from row nRow on.
    * @return the row after them.
    */
   protected int addRuleComponents(int nRow)
   {
      return nRow;
   }

   /**
    * Shows the row's values in the controls of initializeRuleComponents.
    */
   protected void moveRuleDataToView() throws MdException, RemoteException
   {
   }

   /**
    * Checks the controls of initializeRuleComponents, after the column and before the action.
    */
   protected boolean validateRuleData()
   {
      return true;
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      setListeningForChanges(false);

      m_columnList = m_handler.makeColumnList(m_handler.getTargetTable());
      // A null column list leaves the combo box empty. A new row then has no selection, and
      // validateData rejects it.
      if (m_columnList != null)
         m_cmbColumn.addItems(m_columnList);
      Column column = (Column) m_rowValues.get(m_handler.getColumnIndex());
      // A new row starts with the first column selected.
      if (column == null && m_cmbColumn.getItemCount() > 0)
         m_cmbColumn.setSelectedIndex(0);
      else if (column != null)
         m_cmbColumn.setSelectedItem(column);

      moveRuleDataToView();

      // This is read before the actions are added, so any listener call during the fill compares
      // against the real change position.
      m_changeAction = m_handler.getChangeAction();
      m_cmbAction.addItems(m_handler.getActionList());
      String action = (String) m_rowValues.get(m_handler.getActionIndex());
      // Only null counts as a new row here; an empty string is passed to setSelectedItem.
      if (action == null)
         m_cmbAction.setSelectedIndex(0);
      else
         m_cmbAction.setSelectedItem(action);

      // The text is set before enableExpressionComponent, which clears it again unless the change
      // action is selected.
      m_expExpression.setText((String) m_rowValues.get(m_handler.getExpressionIndex()));
      enableExpressionComponent();

      setListeningForChanges(true);
   }

   public boolean validateData()
   {
      // The checks run column, then the rule's own controls, then action, and the first one that
      // fails stops the rest.
      if (m_cmbColumn.getSelectedIndex() < 0)
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingColumn.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingColumn.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_cmbColumn.requestFocus();
         return false;
      }
      return validateRuleData() && validateAction(m_cmbAction);
   }

   public List getRow()
   {
      List rowValues = newRow(m_handler);

      Column column = (Column) m_cmbColumn.getSelectedItem();
      // The name stays null when no column is selected or the remote read fails. The Invalid
      // panel's lookup names default to empty strings instead.
      String columnName = null;
      if (column != null)
      {
         try
         {
            columnName = column.getSASColumnName();
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
      }
      rowValues.set(m_handler.getColumnIndex(), column);
      rowValues.set(m_handler.getColumnNameIndex(), columnName);
      rowValues.set(m_handler.getActionIndex(), m_cmbAction.getSelectedItem());
      rowValues.set(m_handler.getExpressionIndex(), m_expExpression.getText());
      // The change action's position is stored with the row; it is -1 if moveDataToView never ran.
      rowValues.set(m_handler.getChangeIndex(), Integer.valueOf(m_changeAction));
      return rowValues;
   }

   /**
    * The expression is editable only for the change action; any other action clears it, so no
    * stale expression is stored with it.
    */
   public void enableExpressionComponent()
   {
      // This compares positions, so it depends on the action list order matching getChangeAction.
      // If nothing is selected while m_changeAction is still -1, the field counts as editable.
      if (m_cmbAction.getSelectedIndex() == m_changeAction)
      {
         m_expExpression.setEditable(true);
      }
      else
      {
         m_expExpression.setText("");
         m_expExpression.setEditable(false);
      }
   }

   public void saveSettingsAndCleanUp()
   {
      // The listener is removed before the superclass cleanup; it is the same instance that
      // initialize registered.
      m_cmbAction.removeActionListener(m_actionListener);
      super.saveSettingsAndCleanUp();
   }

   class cActionComboBoxListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         enableExpressionComponent();
      }
   }
}
