/*
 * Builds a Swing tab where the user picks no row filter, a one-column comparison, or a free-text
 * expression, and getFilter turns that choice into a clause string. Column choices come from the
 * ViewDataModel as ColumnWrapper objects that hold a model column index. Picking a column refills
 * the filter-type combo with FilterType entries, adding text-only operators for character columns.
 * The radio-button actions switch which panel's widgets are enabled. Callers can snapshot every
 * widget with saveCurrentFilterStatus, put them back with updateFromModelOnCancel, and use
 * hasClauseChanged to compare the built clause with the model's current filter.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * QueryOptionsFilterTab represents the 'Filter' tab in the property sheet. 
 **/
public class QueryOptionsFilterTab extends WAPropertyTab {

   /** Resource bundle */
   private static WAdminResource bundle = WAdminResource.getBundle(QueryOptionsFilterTab.class);

   /** 'None' button */
   private JRadioButton m_btnNone;
   
   /** 'Simple' button */
   private JRadioButton m_btnSimple;

   /** Simple: 'Columns' combo box */
   private WAComboBox m_cmbColumns;
   
   /** Simple: 'Filter Type' combo box */
   private WAComboBox m_cmbFilterType;

   /** Simple: 'Value' text field */
   private WATextField m_txtSimpleValue;

   /** Simple: 'Apply NOT' check box */
   private JCheckBox m_chkApplyNOT;
   
   /** 'Complex' button */
   private JRadioButton m_btnComplex;
   
   /** Complex editbox */
   private WATextArea m_txtComplexExpression;
   
   /** Complex 'Build Expression' dialog button */
   private JButton m_btnBuildExpression;
   
   /** View Data model */
   private ViewDataModel m_model;

   /** List of column wrappers for the combo box */
   private ArrayList m_columnWrappers;

   /**
    ** Constructor
    **/

   public QueryOptionsFilterTab(ViewDataModel model) {
      super();
      
      // The model must be stored before initialize runs, because initialize reads column counts
      // from it. layoutWidgets runs last because it places widgets that initialize creates.
      m_model = model;
      
      initialize();
      layoutWidgets();
   }

   /**
    ** Initialize
    **/
   protected void initialize() {
      super.initialize();

      // The wrapper list must exist before populateColumnsCombo copies it into the combo.
      constructColumnWrappers();

      m_btnNone = new JRadioButton(new NoneAction());
      // None starts selected, matching the onNone call at the end of initialize that disables both
      // panels.
      m_btnNone.setSelected(true);
      
      m_btnSimple = new JRadioButton(new SimpleAction());
      
      m_cmbColumns = new WAComboBox();
      m_cmbColumns.setSorted(true);
      m_cmbColumns.setPreferredSize(new Dimension(175,20));
      // The combo is filled before the columns listener is added, so filling it here does not
      // refresh the filter types.
      populateColumnsCombo();
      // From here on, each change of column selection rebuilds the filter-type list for that
      // column's type.
      m_cmbColumns.addActionListener(new ColumnsComboListener());
     
      m_cmbFilterType = new WAComboBox();

      m_txtSimpleValue = new WATextField();
      m_txtSimpleValue.setToolTipText(bundle.getString("QueryOptionsFilterTab.ValueLabel.tip"));
      
      m_chkApplyNOT = new JCheckBox(new ApplyNOTAction());
      
      m_btnComplex = new JRadioButton(new ComplexAction());

      m_txtComplexExpression = new WATextArea(5, 20);
      
      m_btnBuildExpression = new JButton(new BuildExpressionAction());
      
      // Grouping the three radio buttons makes the modes mutually exclusive, and getFilter relies
      // on at most one being selected.
      ButtonGroup ckgroup = new ButtonGroup();
      ckgroup.add(m_btnNone);
      ckgroup.add(m_btnSimple);
      ckgroup.add(m_btnComplex);

      // Index 0 is selected again now that the listener is attached, so onColumnsComboValueChanged
      // can fill the filter-type combo for the first column. populateColumnsCombo made its own
      // selection while the listeners were detached.
      if (m_cmbColumns.getItemCount() > 0)
         m_cmbColumns.setSelectedIndex(0);
      
      // This rebuilds the wrapper list again; the columns combo keeps the items it already has.
      updateFromModel();

      // Both panels start disabled to match the None button selected above.
      onNone();
      setHelpProduct("wdb");
      setHelpTopic("view_data_filter");
   }
   
   /**
    ** Layout widgets on the tab
    **/
   protected void layoutWidgets() {
      setLayout(new GridBagLayout());

      JPanel pnlSimple = getSimplePanel();
      JPanel pnlComplex = getComplexPanel();
      
      /* <Filter options>
       *    <None>
       *    <Simple>
       *       <Column label> <Column combo>
       *       <FilterType label> <FilterType combo>
       *       <Value label> <Value text box>
       *       <Apply NOT>
       *    <Complex>
       *       <Complex expression text area>
       *       <Build Expression button>
       */
      add(m_btnNone, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));

      add(m_btnSimple, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

      // The simple panel sits under its radio button, and its own GridBagLayout indents each row
      // by 30 pixels.
      add(pnlSimple, new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                           GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

      add(m_btnComplex, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));

      // The complex panel spans two columns and takes weight in both directions, so the text area
      // grows with the tab.
      add(pnlComplex, new GridBagConstraints(0, 5, 2, 1, 1, 1, 
                           GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 30, 5, 5), 0, 0));

      // The empty label also has vertical weight, so leftover height is split between it and the
      // complex panel rather than stretching the upper rows.
      add(new JLabel(), new GridBagConstraints(0, 6, 2, 1, 1, 1, 
                           GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));      
   }
   
   /**
    ** Update the display options fields from the model
    **/
   protected void updateFromModel() {
      // Only the wrapper list is rebuilt from the model's current column count. The combo keeps
      // its items until populateColumnsCombo is called again.
      constructColumnWrappers();        
   }

   /**
    * for possible updating from the model
    */
   private int lastFilterStatus = 0;

   /** The {@literal lastFilterStatus} */
   private static final int CURRENT_FILTER_STATUS_NONE = 0;
   
   /** The {@literal lastFilterStatus} */   
   private static final int CURRENT_FILTER_STATUS_SIMPLE = 1;
   
   /** The {@literal lastFilterStatus} */
   private static final int CURRENT_FILTER_STATUS_COMPLEX = 2;
   
   /** The {@literal m_cmbColumns} selected column index */
   private int lastSimpleSelectedColumnIndex = 0;

   /** The {@literal m_cmbFilterType} selected filter type index */
   private int lastSimpleSelectedFilterTypeIndex = 0;

   /** The {@literal m_txtSimpleValue} value */
   private String lastSimpleValue = "";

   /** The {@literal m_chkApplyNOT} selected */
   private boolean lastChkApplyNOT = false;

   /** The {@literal m_txtComplexExpression} text */
   private String lastComplexText = "";

  /**
   ** Restore the filter fields saved by saveCurrentFilterStatus
   **/
   public void updateFromModelOnCancel() {
      
      constructColumnWrappers();        
      // The mode is restored first. Selecting the radio button and calling the matching on* method
      // reproduces the enabled state that the radio action would have set.
      switch (lastFilterStatus)
      {
         case CURRENT_FILTER_STATUS_NONE:
            m_btnNone.setSelected(true);
            onNone();
            break;
         case CURRENT_FILTER_STATUS_SIMPLE:
            m_btnSimple.setSelected(true);
            onSimple();
            break;
         case CURRENT_FILTER_STATUS_COMPLEX:
            m_btnComplex.setSelected(true);
            onComplex();
            break;
      }
      // Setting the column index can fire the columns listener, which clears and refills the
      // filter-type combo. That is why the filter-type index is restored after it, not before. A
      // saved index of -1 clears the selection.
      m_cmbColumns.setSelectedIndex(lastSimpleSelectedColumnIndex);
      m_cmbFilterType.setSelectedIndex(lastSimpleSelectedFilterTypeIndex);
      // The values of both modes are restored whatever the mode, so switching modes after a cancel
      // shows the values that were saved.
      m_txtSimpleValue.setText(lastSimpleValue);
      m_chkApplyNOT.setSelected(lastChkApplyNOT);
      m_txtComplexExpression.setText(lastComplexText);
   }
 
  /**
   ** save current filter status
   */
   public void saveCurrentFilterStatus()
   {
      // If no radio button is selected, lastFilterStatus keeps its previous value.
      if (m_btnNone.isSelected()) lastFilterStatus = CURRENT_FILTER_STATUS_NONE;
      else if (m_btnSimple.isSelected()) lastFilterStatus = CURRENT_FILTER_STATUS_SIMPLE;
      else if (m_btnComplex.isSelected()) lastFilterStatus = CURRENT_FILTER_STATUS_COMPLEX;

      // Indexes are saved, not items, so the restore expects the combos to hold the same items in
      // the same order as when saved. getSelectedIndex gives -1 when nothing is selected.
      lastSimpleSelectedColumnIndex = m_cmbColumns.getSelectedIndex();
      lastSimpleSelectedFilterTypeIndex = m_cmbFilterType.getSelectedIndex();
      lastSimpleValue = m_txtSimpleValue.getText();
      lastChkApplyNOT = m_chkApplyNOT.isSelected();
      lastComplexText = m_txtComplexExpression.getText();
   }
   
   
   
   
   /**
    ** Construct the list of columns wrappers from the model 
    **/
   protected void constructColumnWrappers() {
      // A new list replaces the old one, with one wrapper per model column. For example, a count
      // of 3 gives wrappers for indexes 0, 1 and 2.
      m_columnWrappers = new ArrayList();
      for (int i = 0; i < m_model.getTrueColumnCount(); i++)
         m_columnWrappers.add(new ColumnWrapper(i));
   }

   /**
    ** Populate the Columns combo box from the column wrappers list
    **/
   protected void populateColumnsCombo() {
      // Listeners are detached while the items change, so intermediate selection changes never
      // reach onColumnsComboValueChanged. That includes the null selection left by removeAllItems.
      // onColumnsComboValueChanged casts the selected item to ColumnWrapper and reads its index.
      ActionListener[] listeners = m_cmbColumns.getActionListeners();
      
      // remove listeners
      for (int i = 0; i < listeners.length; i++)
         m_cmbColumns.removeActionListener(listeners[i]);

      // populate combo w/column names
      m_cmbColumns.removeAllItems();

      // The items are the wrappers themselves, and the combo shows their toString, which is the
      // model's column name.
      for (int i = 0; i < m_columnWrappers.size(); i++)
         m_cmbColumns.addItem(m_columnWrappers.get(i));

      // Index 0 exists only when the wrapper list is not empty.
      if (m_cmbColumns.getItemCount() > 0)
         m_cmbColumns.setSelectedIndex(0);

      // restore listeners
      for (int i = 0; i < listeners.length; i++)
         m_cmbColumns.addActionListener(listeners[i]);
   }

  /**
   ** Layout the 'Simple' panel
   **/
   protected WAPanel getSimplePanel() {
      // Builds a fresh panel around the simple widgets already created. Each mnemonic is the first
      // character of its bundle string, so those strings must not be empty.
      WAPanel pnlSimple = new WAPanel();
      
      JLabel lblColumn = new JLabel(bundle.getString("QueryOptionsFilterTab.ColumnLabel.txt"));
      lblColumn.setLabelFor(m_cmbColumns);
      lblColumn.setDisplayedMnemonic(bundle.getString("QueryOptionsFilterTab.ColumnLabel.mnem").charAt(0));
      
      JLabel lblFilterType = new JLabel(bundle.getString("QueryOptionsFilterTab.FilterTypeLabel.txt"));
      lblFilterType.setLabelFor(m_cmbFilterType);
      lblFilterType.setDisplayedMnemonic(bundle.getString("QueryOptionsFilterTab.FilterTypeLabel.mnem").charAt(0));
      
      JLabel lblSimpleValue = new JLabel(bundle.getString("QueryOptionsFilterTab.ValueLabel.txt"));
      lblSimpleValue.setLabelFor(m_txtSimpleValue);
      lblSimpleValue.setDisplayedMnemonic(bundle.getString("QueryOptionsFilterTab.ValueLabel.mnem").charAt(0));
      lblSimpleValue.setToolTipText(bundle.getString("QueryOptionsFilterTab.ValueLabel.tip"));
      
      // Labels go in column 0 and inputs in column 1. Only the value field takes horizontal
      // weight, and the Apply NOT box spans both columns in row 3.
      pnlSimple.setLayout(new GridBagLayout());
      pnlSimple.add(lblColumn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
      
      pnlSimple.add(m_cmbColumns, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 0), 0, 0));
      
      pnlSimple.add(lblFilterType, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
      pnlSimple.add(m_cmbFilterType, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));

      pnlSimple.add(lblSimpleValue, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
      pnlSimple.add(m_txtSimpleValue, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 0), 0, 0));
      
      pnlSimple.add(m_chkApplyNOT, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
      return pnlSimple;
   }
   
   /**
    ** Layout the 'Complex' panel
    **/
   protected WAPanel getComplexPanel() {
      WAPanel pnlComplex = new WAPanel();
      JScrollPane scroll = new JScrollPane(m_txtComplexExpression);
      WsUIUtilities.adjustScrollPanePreferredSize(scroll);
      
      // The scroll pane spans two rows in column 0. The build button sits in column 1, anchored to
      // the bottom of its cell.
      pnlComplex.setLayout(new GridBagLayout());
      pnlComplex.add(scroll, new GridBagConstraints(0, 0, 1, 2, 1, 1, 
                           GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 30, 5, 5), 0, 0));
        
      pnlComplex.add(m_btnBuildExpression, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                           GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      /* The expression builder is only available for data table and job table models */
      m_btnBuildExpression.setVisible(m_model instanceof ViewDataDataTableModel || m_model instanceof JobTableModel);
      return pnlComplex;
   }

   /**
    ** Return the filter expression
    **/
   public String getFilter() {
      // Only Simple mode builds a clause here. Complex returns the text area contents as typed,
      // and None returns null.
      if (m_btnSimple.isSelected()) {
         int selectedIndex = m_cmbColumns.getSelectedIndex();
         
         // With no selected column, as with a model that has no columns, the result is null, which
         // hasClauseChanged treats like None.
         if (selectedIndex == -1) return null;
         
         // The wrapper's stored index, not its position in the combo, names the model column used
         // for the SQL name and type.
         int columnIndex = ((ColumnWrapper)m_cmbColumns.getSelectedItem()).getColumnIndex();
         String columnName = m_model.getTrueColumnSQLName(columnIndex);
         // This reads the operator code, not the display name the combo shows.
         String filterType = ((FilterType)m_cmbFilterType.getSelectedItem()).getOperator();
         String filterExpression = m_txtSimpleValue.getText();
         // A SAS type of "C" marks a character column here and in quoteSimpleClauseValue. Any
         // other type counts as non-character.
         String sasColType = m_model.getTrueColumnSASType(columnIndex);
         
         // an empty value on a non-character column means a missing value
         if (!"C".equals(sasColType) && (filterExpression == null || "".equals(filterExpression))) {
           // The field is also set to "." so the user sees the value used. For example, an empty
           // value on numeric column AGE with ">" gives AGE > . as the clause.
           filterExpression = ".";
           m_txtSimpleValue.setText(".");
         }
         
         // adjust the filter expression if necessary
         String clause;
         
         // The three text operators become patterns with the value quote-escaped. Begins-with on
         // NAME with value O'B gives NAME like 'O''B%', contains gives NAME contains 'O''B', and
         // like keeps the user's own pattern. Any other operator is written as column, operator
         // and value, e.g. AGE NE 5.
         if (filterType.equals(FilterType.OPERATOR_BEGINSWITH))
            clause = columnName + " like '" + escapeQuotes(filterExpression) + "%'";
         else if (filterType.equals(FilterType.OPERATOR_CONTAINS))
            clause = columnName + " contains '" + escapeQuotes(filterExpression) + "'";
         else if (filterType.equals(FilterType.OPERATOR_LIKE))
            clause = columnName + " like '" + escapeQuotes(filterExpression) + "'";
         else
            clause = columnName + " " + filterType + " " + 
                     quoteSimpleClauseValue(filterExpression, sasColType);
         
         // apply NOT?
         if (m_chkApplyNOT.isSelected()) clause = "NOT(" + clause + ")";
         
         // A checked Apply NOT has already wrapped the whole clause by this point, so AGE > 5
         // becomes NOT(AGE > 5).
         return clause;
      }
      else if (m_btnComplex.isSelected())
          return m_txtComplexExpression.getText();
      else
         return null;
   }
   
   /**
    ** Add quotes to the expression for character types 
    **/
   protected String quoteSimpleClauseValue(String value, String columnType) {
      // Only character columns are quoted, with embedded quotes doubled, so ab'c becomes 'ab''c'.
      // Other types pass the text through unchanged, which keeps "." a bare missing value.
      if ("C".equals(columnType)) 
         return "'" + escapeQuotes(value) + "'";
      else
         return value;
   }

   /**
    ** Double single quotes so the value stays inside a quoted literal
    **/
   private static String escapeQuotes(String value) {
      // Null passes through as null. Each single quote becomes two, so it's becomes it''s.
      return value == null ? null : value.replace("'", "''");
   }
   
   /**
    ** Has the filter clause been changed?
    **/
   public boolean hasClauseChanged() {
      // A null clause counts as changed only when the model currently has a filter. Otherwise the
      // clause must equal the model's filter text exactly to count as unchanged.
      String clause = getFilter();
      if (clause == null) 
         return m_model.hasFilter();
      else
         return !getFilter().equals(m_model.getFilter());
   }

   /**
    ** 'None' event
    **/
   protected void onNone() {
      // Both panels are disabled, but their values are kept, and saveCurrentFilterStatus still
      // records them.
      setSimpleEnabled(false);
      setComplexEnabled(false);
   }
   
   /**
    ** 'Simple' event
    **/
   protected void onSimple() {
      setSimpleEnabled(true);
      setComplexEnabled(false);
   }

   /** 
    ** 'Columns' combo value changed event
    **/
   protected void onColumnsComboValueChanged() {
      // The list is rebuilt on each column change. Every column type gets the six comparison
      // operators, and only character columns also get begins-with, contains and like. A numeric
      // column therefore never offers the operators that getFilter turns into like or contains
      // clauses.
      m_cmbFilterType.removeAllItems();
      m_cmbFilterType.addItem(FilterType.FILTER_EQUALS);
      m_cmbFilterType.addItem(FilterType.FILTER_LESS_THAN);
      m_cmbFilterType.addItem(FilterType.FILTER_LESS_THAN_EQUALS);
      m_cmbFilterType.addItem(FilterType.FILTER_GREATER_THAN);
      m_cmbFilterType.addItem(FilterType.FILTER_GREATER_THAN_EQUALS);
      m_cmbFilterType.addItem(FilterType.FILTER_NOT_EQUALS);

      String sasColType = 
                   m_model.getTrueColumnSASType(((ColumnWrapper)m_cmbColumns.getSelectedItem()).getColumnIndex());

      if ("C".equals(sasColType)) {
         m_cmbFilterType.addItem(FilterType.FILTER_BEGINS_WITH);
         m_cmbFilterType.addItem(FilterType.FILTER_CONTAINS);
         m_cmbFilterType.addItem(FilterType.FILTER_LIKE);
      }
   }
   
   /**
    ** 'Apply NOT' event
    **/
   protected void onApplyNOT() 
   {
   }

   /**
    ** 'Complex' event
    **/
   protected void onComplex() {
      setSimpleEnabled(false);
      setComplexEnabled(true);
   }

   /**
    ** 'Build Expression' dialog
    **/
   protected void onBuildExpression() {
     showExpressionBuilder();
   }

   /**
    ** Enable/disable the 'Simple' panel 
    **/
   protected void setSimpleEnabled(boolean enabled) {
      // All four simple widgets switch together, and their values are left untouched while
      // disabled.
      m_cmbColumns.setEnabled(enabled);
      m_cmbFilterType.setEnabled(enabled);
      m_txtSimpleValue.setEnabled(enabled);
      m_chkApplyNOT.setEnabled(enabled);
   }

   /**
    ** Enable/disable the 'Complex' panel 
    **/
   protected void setComplexEnabled(boolean enabled) {
      // Only the enabled state follows the mode here. The button's visibility is set once, in
      // getComplexPanel.
      m_txtComplexExpression.setEnabled(enabled);
      m_btnBuildExpression.setEnabled(enabled);
   }

   /**
    ** Set the complex expression
    **/
   protected void setComplexExpression(String strExpr) {
      m_txtComplexExpression.setText(strExpr);
   }

   /**
    ** Show the Expression Builder
    **/
   protected void showExpressionBuilder() {
      // Sanity check
      if(!(m_model instanceof ViewDataDataTableModel) && !(m_model instanceof JobTableModel)) {
         // Other model types get a warning and no dialog; getComplexPanel also hides the button
         // for them.
         MessageUtil.displayMessage(bundle.getString("QueryOptionsFilterTab.NoExpressionBuilder.txt"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      
      // In the data table branch, columns are handed over as metadata in column-name order, and
      // quoting follows the table's DBMS name properties.
      if(m_model instanceof ViewDataDataTableModel) {
         ViewDataDataTableModel model = (ViewDataDataTableModel) m_model;
         try {
            // Sorting works on a copy, so m_columnWrappers keeps model order for the combo and the
            // column lookups.
            List columnWrappers = sortColumnsByColumnName();
            ArrayList columns = new ArrayList(columnWrappers.size());
            for (int i = 0; i < columnWrappers.size(); i++) {
               int columnIndex = ((ColumnWrapper)columnWrappers.get(i)).getColumnIndex();
               columns.add(model.getTrueColumnMetadata(columnIndex));
            }
   
            ExpressionBuilderTab tabExpressionBuilder = new ExpressionBuilderTab(columns, true);
            tabExpressionBuilder.setExpression(m_txtComplexExpression.getText());
            // tableNeedsQuotes reads table properties and can throw MdException or
            // RemoteException, which are handled below.
            tabExpressionBuilder.setUseQuotes( tableNeedsQuotes(model.getDataTable()));
   
            WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), 
               bundle.formatString("QueryOptionsFilterTab.ExpressionBuilderTitle.fmt.txt", 
                                 m_model.getTableDisplayName()), true, tabExpressionBuilder);
            dialog.setResizable(true);
            dialog.show();
            
            // A return value of OK is treated as acceptance; any other value leaves the expression
            // unchanged.
            if (dialog.getReturnValue() == WAStandardDialog.OK)
               setComplexExpression(tabExpressionBuilder.getExpression());
         } catch (MdException e) {
            // Metadata and remote failures are reported and leave the complex expression
            // unchanged.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
         } 
         catch (java.rmi.RemoteException re){
           Workspace.handleRemoteException(re);
         }      
      }
      // Job table model
      else {
         // In the job table branch, columns come straight from the ITable with an empty array of
         // other tables, and quoting follows table.isQuoted().
         JobTableModel model = (JobTableModel) m_model;
         ITable table = model.getTable();
         
         com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab tabExpressionBuilder = 
            new com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab(table.getColumns(), new ITable[0] , true);
         tabExpressionBuilder.setExpression(m_txtComplexExpression.getText());
         tabExpressionBuilder.setUseQuotes(table.isQuoted());
         
         WAStandardDialog dialog = 
            new WAStandardDialog(Workspace.getWorkspace(), 
                                 bundle.formatString("QueryOptionsFilterTab.ExpressionBuilderTitle.fmt.txt", m_model.getTableDisplayName()),
                                 true, tabExpressionBuilder);
         dialog.setResizable(true);
         dialog.show();
         
         if(dialog.getReturnValue() == WAStandardDialog.OK) {
            setComplexExpression(tabExpressionBuilder.getExpression());
         }
         
      }
   }
   
   private boolean tableNeedsQuotes(DataTable table) throws MdException, java.rmi.RemoteException
   {
      // Either property equal to Y in any case, such as "y", turns quoting on. Both must differ
      // from Y for false.
      String specChar = DBMSNamesPropertyHandler.getSpecCharPropertyValue(table);
      String preserveCase = DBMSNamesPropertyHandler.getCasePropertyValue(table);
      
      if ((specChar.compareToIgnoreCase("Y") == 0) || (preserveCase.compareToIgnoreCase("Y") == 0))
      {
        return true;
      }
      return false;
   }
   
   
   /**
    ** Column wrapper for the combo box 
    **/
   class ColumnWrapper implements Comparable {
      /**
       * This index into the model's columns drives both equality and the displayed name.
       */
      private int m_columnIndex;
      
      private ColumnWrapper(int column) {
         m_columnIndex = column;
      }
      
      /**
       ** Return the associated model column's index
       **/
      protected int getColumnIndex() { return m_columnIndex; }
      
      /**
       * Two wrappers are equal when they point at the same model column, whatever name is shown.
       */
      public boolean equals(Object obj) {
         if (obj instanceof ColumnWrapper)
            return ((ColumnWrapper) obj).m_columnIndex == m_columnIndex;
         else
            return false;
      }
      
      public int hashcode() {
         return super.hashCode();
      }
      
      /**
       * Non-wrappers are rejected. Wrappers are ordered by their displayed names with
       * String.compareTo, so the order is case-sensitive.
       */
      public int compareTo(Object o) {
         if (!(o instanceof ColumnWrapper))
            throw new ClassCastException("Illegal compare with ColumnWrapper");

         return toString().compareTo(o.toString());
      }
      
      /**
       * The name is read from the model on each call, so it follows the model's current column
       * names.
       */
      public String toString() {
         return m_model.getTrueColumnName(m_columnIndex);
      }
   }

   /**
    ** Sort columns by column name using an exchange sort 
    ** @return ArrayList of ColumnWrappers
    **/
   private List sortColumnsByColumnName() {
      // The method works on an array copy, so m_columnWrappers itself is never reordered.
      ColumnWrapper[] columnWrappers = (ColumnWrapper[])m_columnWrappers.toArray(new ColumnWrapper[0]);

      String colNamei;
      String colNamej;
   
      // use an exchange sort
      for (int i = 0; i < columnWrappers.length; i++) {
         // Each outer pass reads the name at position i once, then compares it with every position
         // j and swaps when it sorts earlier.
         colNamei = m_model.getTrueColumnName(columnWrappers[i].getColumnIndex());
         for (int j = 0; j < m_columnWrappers.size(); j++) {
            colNamej = m_model.getTrueColumnName(columnWrappers[j].getColumnIndex());
            if (colNamei.compareTo(colNamej) < 0) {
               ColumnWrapper temp = columnWrappers[i];
               columnWrappers[i] = columnWrappers[j];
               columnWrappers[j] = temp;
            }
         }
      }
      
      // The array is wrapped in a new ArrayList, so the caller gets a resizable list not backed by
      // the array.
      return new ArrayList(Arrays.asList(columnWrappers));
   }
   

   /**
    ** FilterType wrapper class for the combo box.
    **/
   static class FilterType {
      /**
       * These three codes never reach the clause as text. getFilter matches them and writes like
       * or contains instead, while the other operators are inserted as they are.
       */
      protected static final String OPERATOR_BEGINSWITH = "BW";
      protected static final String OPERATOR_CONTAINS = "CO";
      protected static final String OPERATOR_LIKE = "LI";
      
      /**
       * Display names are read from the resource bundle when the class initializes. The second
       * argument is the operator that getFilter uses.
       */
      protected static final FilterType FILTER_EQUALS = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeEquals.txt"), "=");
      protected static final FilterType FILTER_GREATER_THAN = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeGreaterThan.txt"), ">");
      protected static final FilterType FILTER_GREATER_THAN_EQUALS = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeGreaterThanOrEquals.txt"), ">=");
      protected static final FilterType FILTER_LESS_THAN = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeLessThan.txt"), "<");
      protected static final FilterType FILTER_LESS_THAN_EQUALS = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeLessThanOrEquals.txt"), "<=");
      protected static final FilterType FILTER_NOT_EQUALS = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeNotEqual.txt"), "NE");
      protected static final FilterType FILTER_BEGINS_WITH = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeBeginsWith.txt"), "BW");
      protected static final FilterType FILTER_CONTAINS = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeContains.txt"), "CO");
      protected static final FilterType FILTER_LIKE = 
               new FilterType(bundle.getString("QueryOptionsFilterTab.FilterTypeLike.txt"), "LI");
      
      private String m_displayName;
      private String m_operator;
   
      private FilterType(String displayName, String operator) {
         m_displayName = displayName;
         m_operator = operator;
      }

      private String getDisplayName() { return m_displayName; }
      private String getOperator() { return m_operator; } 
 
      /**
       * The combo displays this, so users see the localized name while getFilter reads the
       * operator.
       */
      public String toString() { return getDisplayName(); }
   }

   /**
    * Each action class here forwards its event to the matching on* method, passing the bundle and
    * a key prefix to WsAbstractAction.
    */
   class NoneAction extends WsAbstractAction {
      NoneAction() {
         super(bundle, "QueryOptionsFilterTab.NoneAction", 0);
      }
   
      public void actionPerformed(ActionEvent e) {
         onNone();
      }
   }
   
   class SimpleAction extends WsAbstractAction {
      SimpleAction() {
         super(bundle, "QueryOptionsFilterTab.SimpleAction", 0);
      }
   
      public void actionPerformed(ActionEvent e) {
         onSimple(); 
      }
   }
   
   /**
    * This listener is added with addActionListener in initialize, so it is among the listeners
    * that populateColumnsCombo detaches and reattaches.
    */
   class ColumnsComboListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         onColumnsComboValueChanged();
      }  
   }
   
   class ApplyNOTAction extends WsAbstractAction {
      ApplyNOTAction() {
         super(bundle, "QueryOptionsFilterTab.ApplyNOTAction", 0);
      }
   
      public void actionPerformed(ActionEvent e) {
         onApplyNOT(); 
      }
   }
   
   class ComplexAction extends WsAbstractAction {
      ComplexAction() {
         super(bundle, "QueryOptionsFilterTab.ComplexAction", 0);
      }
   
      public void actionPerformed(ActionEvent e) {
         onComplex(); 
      }
   }
   
   class BuildExpressionAction extends WsAbstractAction {
      BuildExpressionAction() {
         super(bundle, "QueryOptionsFilterTab.BuildExpressionAction", 0);
      }
   
      public void actionPerformed(ActionEvent e) {
         onBuildExpression(); 
      }
   }
}
