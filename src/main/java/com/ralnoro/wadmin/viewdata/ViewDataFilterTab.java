package com.ralnoro.wadmin.viewdata;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Filter tab of the view data query options: the WHERE clause that limits the rows shown. A
 * condition is built from a column, an operator (equals, not equals, less, greater, contains,
 * begins with) and a value and added to the clause, which may also be edited by hand.
 */
public class ViewDataFilterTab extends WAPropertyTab
{
   private static final WAdminResource bundle = WAdminResource.getBundle(ViewDataFilterTab.class);

   /**
    * The order counts: indexes 0 to 3 are these operators, and createCondition maps the index back
    * into this array.
    */
   private static final String[] OPERATORS = { "=", "<>", "<", ">" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

   private JDBCTableModel m_model;
   private JComboBox m_cmbColumn;
   private JComboBox m_cmbOperator;
   private JTextField m_txtValue;
   private JTextArea m_txtClause;

   public ViewDataFilterTab(JDBCTableModel model)
   {
      m_model = model;
      setHelpProduct("wdb"); //$NON-NLS-1$
      setHelpTopic("view_data_filter"); //$NON-NLS-1$
      m_cmbColumn = new JComboBox();
      m_cmbOperator = new JComboBox(OPERATORS);
      // Contains and begins-with are added after the fixed operators, so their indexes are
      // OPERATORS.length and OPERATORS.length + 1.
      m_cmbOperator.addItem(bundle.getString("ViewDataFilterTab.Contains.txt")); //$NON-NLS-1$
      m_cmbOperator.addItem(bundle.getString("ViewDataFilterTab.Begins.txt")); //$NON-NLS-1$
      m_txtValue = new JTextField(20);
      m_txtClause = new JTextArea(6, 40);
      m_txtClause.setLineWrap(true);
      JButton btnAdd = new JButton(new cAddAction());
      fillColumns();
      // A null clause from the model is shown as empty text.
      m_txtClause.setText(m_model.getWhereClause() == null ? "" : m_model.getWhereClause()); //$NON-NLS-1$

      setLayout(new GridBagLayout());
      add(new JLabel(bundle.getString("ViewDataFilterTab.Column.txt")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); //$NON-NLS-1$
      add(m_cmbColumn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      add(m_cmbOperator, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(m_txtValue, new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      add(btnAdd, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      add(new JLabel(bundle.getString("ViewDataFilterTab.Clause.txt")), new GridBagConstraints(0, 1, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0)); //$NON-NLS-1$
      add(new JScrollPane(m_txtClause), new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
   }

   /** One entry per column of the table, shown by its display label. */
   private void fillColumns()
   {
      // The selected index is kept across the refill, because only the labels change and the
      // column order does not.
      int selected = m_cmbColumn.getSelectedIndex();
      DefaultComboBoxModel mdl = new DefaultComboBoxModel();
      for (int i = 0; i < m_model.getColumnMetadata().size(); i++)
         mdl.addElement(m_model.getColumnDisplayName(i));
      m_cmbColumn.setModel(mdl);
      if (selected >= 0 && selected < mdl.getSize())
         m_cmbColumn.setSelectedIndex(selected);
   }

   /** Shows the columns' labels as they now stand. */
   public void updateColumnLabels()
   {
      fillColumns();
   }

   public String getFilterClause()
   {
      // The text is trimmed, so whitespace alone counts as no clause.
      return m_txtClause.getText().trim();
   }

   public boolean hasClauseChanged()
   {
      // Both sides are trimmed, so added whitespace alone is not a change.
      String sOld = m_model.getWhereClause() == null ? "" : m_model.getWhereClause().trim(); //$NON-NLS-1$
      return !sOld.equals(getFilterClause());
   }

   /** Hands the clause to the model; an empty clause shows all rows. */
   public void saveClause()
   {
      // An empty clause clears the model's clause instead of setting an empty string.
      if (getFilterClause().length() == 0)
         m_model.clearWhereClause();
      else
         m_model.setWhereClause(getFilterClause());
   }

   /** The condition that the column, operator and value make, in SQL. */
   private String createCondition() throws Exception
   {
      int iColumn = m_cmbColumn.getSelectedIndex();
      Column col = m_model.getColumnMetadata(iColumn);
      // The SAS column name is preferred, falling back to the plain name.
      String sName = col.getSASColumnName() != null ? col.getSASColumnName() : col.getName();
      // Only type C is quoted as text. Any other type is put in as typed, as a number.
      boolean bCharacter = "C".equalsIgnoreCase(col.getSASColumnType()); //$NON-NLS-1$
      String sValue = m_txtValue.getText();
      int iOperator = m_cmbOperator.getSelectedIndex();
      if (iOperator >= OPERATORS.length)
      {
         // Single quotes are doubled inside the literal, for example O'Brien becomes 'O''Brien'. A
         // % or _ the user types still acts as a LIKE wildcard.
         String sLike = sValue.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
         // For example, ab gives '%ab%' for contains and 'ab%' for begins-with.
         sLike = iOperator == OPERATORS.length ? "%" + sLike + "%" : sLike + "%"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         return sName + " like '" + sLike + "'"; //$NON-NLS-1$ //$NON-NLS-2$
      }
      String sLiteral = bCharacter ? "'" + sValue.replace("'", "''") + "'" : sValue.trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      return sName + " " + OPERATORS[iOperator] + " " + sLiteral; //$NON-NLS-1$ //$NON-NLS-2$
   }

   /** Adds the condition to the clause, joined with AND. */
   private class cAddAction extends WsAbstractAction
   {
      cAddAction()
      {
         super(bundle, "ViewDataFilterTab.Action.Add", false, false); //$NON-NLS-1$
      }

      public void actionPerformed(ActionEvent e)
      {
         // With no column selected, as when the table has none, nothing is added.
         if (m_cmbColumn.getSelectedIndex() < 0)
            return;
         try
         {
            String sCondition = createCondition();
            String sClause = getFilterClause();
            // For example, "a = 1" plus "b <> 'x'" gives "a = 1 and b <> 'x'". The value is
            // cleared only after a successful add.
            m_txtClause.setText(sClause.length() == 0 ? sCondition : sClause + " and " + sCondition); //$NON-NLS-1$
            m_txtValue.setText(""); //$NON-NLS-1$
         }
         catch (Exception ex)
         {
            // On failure the message is shown, and both the clause and the value stay as they
            // were.
            com.ralnoro.workspace.MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
      }
   }
}
