/*
 * Shows and edits how a type 2 slowly changing dimension transform tracks row changes: by a
 * from/to date range, by a numeric version column, by a current-indicator column, or any mix of
 * these. Check box and combo box actions write each choice straight into the transform model
 * inside a compound undoable. A model listener pushes model changes back into the widgets.
 * moveDataToView rebuilds the combo lists from the first target table's columns, with listening
 * switched off so that the rebuild is not written back. validateData checks the chosen methods
 * before the settings are accepted.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.util.OrderedMap;
import com.ralnoro.wadmin.visuals.common.DateRangePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ChangeTrackingTab extends WAPropertyTab {

  private static WAdminResource bundle = WAdminResource
      .getBundle(ChangeTrackingTab.class);
  /**
   * Action commands set on the two column combo boxes, so one shared combo action can tell which
   * box fired.
   */
  private static final String VERSION = "VERSION";
  private static final String CURRENT_IND = "CURRENTINDICATOR";
  private static final String NONE = bundle.getString("ChangeTrackingTab.None.txt");
  /**
   * The role labels below are collected per column in validateData and listed in the
   * duplicate-column error message.
   */
  private static final String VERSION_ROLE = bundle.getString("ChangeTrackingTab.VersRole.txt");
  private static final String CURRENT_INDICATOR_ROLE = bundle.getString("ChangeTrackingTab.CurrIndRole.txt");
  private static final String FROM_DATE_ROLE = bundle.getString("ChangeTrackingTab.FromDateRole.txt");
  private static final String TO_DATE_ROLE = bundle.getString("ChangeTrackingTab.ToDateRole.txt");

  private JPanel m_methodPanel;
  private WATextArea m_methodDescription;
  private JCheckBox m_cbDateRange;
  private DateRangePanel m_dateRangePanel;
  private JCheckBox m_cbVersNumber;
  private WAComboBox m_cbVersionColumn;
  private JLabel m_lVersionColumn;
  private JCheckBox m_cbCurrInd;
  private JLabel m_lCurrIndColumn;
  private WAComboBox m_cbCurrIndColumn;
  private WsAbstractAction m_checkBoxAction;
  private WsAbstractAction m_cbAction;

  /**
   * Registered on the underlying model in the constructor and removed in saveSettingsAndCleanUp,
   * which must be called to stop this tab from receiving events after it is discarded.
   */
  private ModelListener m_modelListener;

  private ISCDType2TransformModel m_model;

  public ChangeTrackingTab(ISCDType2TransformModel model) {
    m_model = model;
    m_modelListener = new ModelListener();
    // The listener is attached before the widgets exist, so an event arriving during construction
    // would reach null fields.
    m_model.getModel().addModelListener(m_modelListener);
    initialize();
    setName(bundle.getString("ChangeTrackingTab.Name.txt"));
    setHelpProduct("wdb");
    setHelpTopic("change_tracking_tab");
  }

  protected void initialize() {
    // Actions must exist before createMethodPanel wires them to the buttons; if they were created
    // later, the buttons would be given null listeners and would never update the model.
    createActions();
    createMethodPanel();
    layoutComponents();
  }

  protected void createMethodPanel() {
    m_methodPanel = new JPanel();
    m_methodDescription = new WATextArea();
    m_methodDescription.setBehavior(1);
    m_methodDescription.setText(bundle.getString("ChangeTrackingTab.Desc.txt"));
    m_methodDescription.setAutosize(true);
    m_cbDateRange = new JCheckBox(bundle.getString("ChangeTrackingTab.rbDateRange.txt"));
    m_cbDateRange.setMnemonic(bundle.getString("ChangeTrackingTab.rbDateRange.mnem").charAt(0));
    m_cbDateRange.setToolTipText(bundle.getString("ChangeTrackingTab.rbDateRange.Tooltip.txt"));
    m_cbDateRange.addActionListener(m_checkBoxAction);
    // Date range tracking starts checked, but moveDataToView replaces this with the model's own
    // setting.
    m_cbDateRange.setSelected(true);
    m_cbVersNumber = new JCheckBox(bundle.getString("ChangeTrackingTab.rbVersion.txt"));
    m_cbVersNumber.setMnemonic(bundle.getString("ChangeTrackingTab.rbVersion.mnem").charAt(0));
    m_cbVersNumber.setToolTipText(bundle.getString("ChangeTrackingTab.rbVersion.Tooltip.txt"));
    m_cbVersNumber.addActionListener(m_checkBoxAction);
    m_cbCurrInd = new JCheckBox(bundle.getString("ChangeTrackingTab.rbCurrInd.txt"));
    m_cbCurrInd.setMnemonic(bundle.getString("ChangeTrackingTab.rbCurrInd.mnem").charAt(0));
    m_cbCurrInd.setToolTipText(bundle.getString("ChangeTrackingTab.rbCurrInd.Tooltip.txt"));
    m_cbCurrInd.addActionListener(m_checkBoxAction);
    m_cbVersionColumn = new WAComboBox();
    m_cbVersionColumn.setToolTipText(bundle.getString("ChangeTrackingTab.VersColumn.Tooltip.txt"));
    m_lVersionColumn = new JLabel(bundle.getString("ChangeTrackingTab.VersColumn.txt"));
    m_lVersionColumn.setDisplayedMnemonic(bundle.getString("ChangeTrackingTab.VersColumn.mnem").charAt(0));
    m_lVersionColumn.setLabelFor(m_cbVersionColumn);
    m_cbVersionColumn.setActionCommand(VERSION);
    // Both combos share m_cbAction and are told apart by the action command set on the line above.
    m_cbVersionColumn.addActionListener(m_cbAction);
    m_cbCurrIndColumn = new WAComboBox();
    m_cbCurrIndColumn.setToolTipText(bundle.getString("ChangeTrackingTab.CurrIndColumn.Tooltip.txt"));
    m_lCurrIndColumn = new JLabel(bundle.getString("ChangeTrackingTab.CurrIndColumn.txt"));
    m_lCurrIndColumn.setDisplayedMnemonic(bundle.getString("ChangeTrackingTab.CurrIndColumn.mnem").charAt(0));
    m_lCurrIndColumn.setLabelFor(m_cbCurrIndColumn);
    m_cbCurrIndColumn.setActionCommand(CURRENT_IND);
    m_cbCurrIndColumn.addActionListener(m_cbAction);
    // The date range panel works directly on the same transform model, so it holds the from/to
    // column settings that validateData later reads from m_model.
    m_dateRangePanel = new DateRangePanel(m_model);
  }

  protected void createActions() {
    m_checkBoxAction = createCheckBoxAction();
    m_cbAction = createComboBoxAction();
  }

  protected void layoutComponents() {
    this.setLayout(new GridBagLayout());

    m_methodPanel.setLayout(new GridBagLayout());

    int currRow = 0;
    // Row: Description
    m_methodPanel.add(m_methodDescription, new GridBagConstraints(0, currRow, 2,
        1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    currRow++;
    m_methodPanel.add(m_cbDateRange, new GridBagConstraints(0, currRow, 2, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
    currRow++;
    // Only the date range panel has a vertical weight, so it takes all extra height; the
    // description and check boxes keep their preferred sizes.
    m_methodPanel.add(m_dateRangePanel, new GridBagConstraints(0, currRow, 2, 1,
        1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
            5, 0, 0, 0), 0, 0));
    currRow++;
    m_methodPanel.add(m_cbVersNumber, new GridBagConstraints(0, currRow, 2, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
    currRow++;
    // Labels go in grid column 0 and combos in column 1, where the combos alone get the horizontal
    // weight and stretch.
    m_methodPanel.add(m_lVersionColumn, new GridBagConstraints(0, currRow, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5), 0, 0));
    m_methodPanel.add(m_cbVersionColumn, new GridBagConstraints(1, currRow, 1,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 0), 0, 0));
    currRow++;
    m_methodPanel.add(m_cbCurrInd, new GridBagConstraints(0, currRow, 2, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));
    currRow++;    
    m_methodPanel.add(m_lCurrIndColumn, new GridBagConstraints(0, currRow, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 5), 0, 0));
    m_methodPanel.add(m_cbCurrIndColumn, new GridBagConstraints(1, currRow, 1,
        1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 0), 0, 0));
    this.add(m_methodPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5,
            0), 0, 0));

  }

  /**
   * Rejects the settings when no method is chosen, when a chosen method lacks a usable column, or
   * when one column is given two roles. Each column is mapped to the roles it plays, in the order
   * found. For example, if the version and current-indicator columns are the same column, its list
   * becomes [VERSION_ROLE, CURRENT_INDICATOR_ROLE]; that size of 2 triggers the duplicate message.
   * Checks run only when the model reports exactly one data target; with any other count this
   * returns true at once.
   */
  public boolean validateData() {
    OrderedMap selectedColumns = new OrderedMap();

    if (m_model.getDataTargetsCount() == 1) {

      if (!m_cbDateRange.isSelected() && !m_cbCurrInd.isSelected()
          && !m_cbVersNumber.isSelected()) {
        MessageUtil.displayMessage(bundle.getString("ChangeTrackingTab.NoMethodSelected.txt"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if (m_cbDateRange.isSelected()) {
        // The date range panel does its own checks and shows its own messages; a failure there
        // stops validation before any role is recorded.
        if (!m_dateRangePanel.validateData())
          return false;
        IColumn fromDateColumn = m_model.getFromDateColumn();

        // The same get-or-create step is repeated for each role, so a column that is picked twice
        // gathers both role names in one list.
        List roles = (List)selectedColumns.get(fromDateColumn);
        if (roles == null) {
          roles = new ArrayList();
          selectedColumns.put(fromDateColumn, roles);
        }
        roles.add(FROM_DATE_ROLE);

        IColumn toDateColumn = m_model.getToDateColumn();
        roles = (List)selectedColumns.get(toDateColumn);
        if (roles == null) {
          roles = new ArrayList();
          selectedColumns.put(toDateColumn, roles);
        }
        roles.add(TO_DATE_ROLE);
      }      

      // The version column must also be numeric, whereas the current indicator column below is
      // accepted with any type.
      if (m_cbVersNumber.isSelected()) {
        IColumn column = m_model.getVersionColumn();
        if (column == null) {
          MessageUtil.displayMessage(bundle.getString("ChangeTrackingTab.NoVersionNumberColumn.txt"),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // type 1 is numeric
        if (column.getType() != 1) {
          MessageUtil.displayMessage(bundle.formatString(
              "ChangeTrackingTab.ColumnNotNumeric.txt", column.getName(),
              bundle.getString("ChangeTrackingTab.VersRole.txt")), JOptionPane.ERROR_MESSAGE);
          return false;
        }

        List roles = (List)selectedColumns.get(column);
        if (roles == null) {
          roles = new ArrayList();
          selectedColumns.put(column, roles);
        }
        roles.add(VERSION_ROLE);
      }

      if (m_cbCurrInd.isSelected()) {
        IColumn column = m_model.getCurrentIndicatorColumn();
        if (column == null) {
          MessageUtil.displayMessage(bundle.getString("ChangeTrackingTab.NoCurrentIndicatorColumn.txt"),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        
        List roles = (List)selectedColumns.get(column);
        if (roles == null) {
          roles = new ArrayList();
          selectedColumns.put(column, roles);
        }
        roles.add(CURRENT_INDICATOR_ROLE);
      }
      
      // The first column that holds more than one role stops the loop, so only one duplicate is
      // reported per call.
      List keys = selectedColumns.getKeyList();
      for (int i = 0; i < keys.size(); ++i) {
        IColumn col = (IColumn) keys.get(i);
        List roles = (List) selectedColumns.get(col);
        if (roles != null && roles.size() > 1) {
          MessageUtil.displayListMessage(bundle.formatString(
              "ChangeTrackingTab.DuplicateColumn.txt", col.getName()), roles,
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } 
      
    }
    return true;
  }

  public void moveDataToView() {
    // Listening is turned off so that clearing, filling and selecting items in the combos does not
    // fire cComboBoxAction and write partial choices back into the model.
    setListeningForChanges(false);

    ITable[] targets = m_model.getTargetTables();
    // With no target table there are no columns to offer, so the whole tab becomes read-only. On
    // this path listening is left off.
    if (targets == null || targets.length == 0) {
      setEditable(false);
      return;
    } else {
      // Use the columns of the first target table.
      IColumn columns[] = targets[0].getColumns();
      // Returns with listening still off and the combos left as they were.
      if (columns.length < 1) {
        MessageUtil.displayMessage(bundle.getString("ChangeTrackingTab.NoTargetColumns.txt"),
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      m_cbVersionColumn.removeAllItems();
      m_cbCurrIndColumn.removeAllItems();
      // NONE is always the first item, so a model with no column set still has an entry to select.
      m_cbVersionColumn.addItem(NONE);
      m_cbCurrIndColumn.addItem(NONE);
      // type 0 is character, type 1 is numeric
      for (int i = 0; i < columns.length; ++i) {
        // Character columns are offered only as current indicators, while numeric columns are
        // offered for both roles.
        if (columns[i].getType() == 0) {
          m_cbCurrIndColumn.addItem(new ColumnItem(columns[i]));
        }
        if (columns[i].getType() == 1) {
          m_cbVersionColumn.addItem(new ColumnItem(columns[i]));
          m_cbCurrIndColumn.addItem(new ColumnItem(columns[i]));
        }
      }
      m_cbVersionColumn.setSorted(true);
      m_cbCurrIndColumn.setSorted(true);
      
      m_dateRangePanel.moveDataToView();

      // Setting a check box this way fires no action event, so the model is not written back.
      m_cbDateRange.setSelected(m_model.isTrackChangesByDates());
      m_cbVersNumber.setSelected(m_model.isTrackChangesByVersionNumber());
      IColumn column = m_model.getVersionColumn();
      if (column != null) {
        for (int i = 0; i < m_cbVersionColumn.getItemCount(); ++i) {
          if (m_cbVersionColumn.getItemAt(i) instanceof ColumnItem) {
            ColumnItem item = (ColumnItem)m_cbVersionColumn.getItemAt(i);
            // The match is by reference, not equals, against the model's column object. If no item
            // matches, the combo keeps whatever selection the rebuild left.
            if (item.getColumn() == column) {
              m_cbVersionColumn.setSelectedIndex(i);
              break;
            }
          }
        }
      } else {
        m_cbVersionColumn.setSelectedItem(NONE);
      }
      m_cbCurrInd.setSelected(m_model.isTrackChangesByCurrentIndicator());
      column = m_model.getCurrentIndicatorColumn();
      if (column != null) {
        for (int i = 0; i < m_cbCurrIndColumn.getItemCount(); ++i) {
          if (m_cbCurrIndColumn.getItemAt(i) instanceof ColumnItem) {
            ColumnItem item = (ColumnItem)m_cbCurrIndColumn.getItemAt(i);
            if (item.getColumn() == column) {
              m_cbCurrIndColumn.setSelectedIndex(i);
              break;
            }
          }
        }
      } else {
        m_cbCurrIndColumn.setSelectedItem(NONE);
      }
      
      // Called after the check boxes are restored, so the dependent combos and the date panel are
      // enabled to match.
      updateActions();
      setListeningForChanges(true);
      return;
    }
  }

  public void updateWorkspaceUIComponents(boolean active) {
    super.updateWorkspaceUIComponents(active);
  }

  /**
   * Sets the widgets the user can always reach, then leaves the dependent widgets to
   * updateActions, which also requires their check box to be selected.
   */
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    m_cbCurrInd.setEnabled(editable);
    m_cbDateRange.setEnabled(editable);
    m_cbVersNumber.setEnabled(editable);
    m_dateRangePanel.setEditable(editable);
    // The combo boxes will be enabled only if the check boxes are checked.
    m_cbCurrIndColumn.setEditable(false);
    m_cbVersionColumn.setEditable(false);
    updateActions();
  }

  protected WsAbstractAction createCheckBoxAction() {
    return new CheckBoxAction();
  }

  protected WsAbstractAction createComboBoxAction() {
    return new cComboBoxAction();
  }

  /**
   * Recomputes which controls can be used from both the tab's editable state and each check box.
   * For example, if the tab is editable and the version box is unchecked, the version label and
   * combo are disabled. The date panel also gets its first row selected when date tracking is on,
   * and its selection cleared when it is off.
   */
  protected void updateActions() {
    boolean editable = isEditable();
    m_dateRangePanel.setEditable(editable && m_cbDateRange.isSelected());
    if (m_cbDateRange.isSelected()) {
      m_dateRangePanel.selectFirstRow();
    } else {
      m_dateRangePanel.clearSelection();
    }
    m_lCurrIndColumn.setEnabled(editable && m_cbCurrInd.isSelected());
    m_cbCurrIndColumn.setEnabled(editable && m_cbCurrInd.isSelected());
    m_lVersionColumn.setEnabled(editable && m_cbVersNumber.isSelected());
    m_cbVersionColumn.setEnabled(editable && m_cbVersNumber.isSelected());
  }

  /**
   * Undoes the listener registration made in the constructor and passes the cleanup on to the date
   * range panel.
   */
  public void saveSettingsAndCleanUp() {
    m_model.getModel().removeModelListener(m_modelListener);
    m_dateRangePanel.saveSettingsAndCleanUp();
  }

  protected class CheckBoxAction extends WsAbstractAction {
    /**
     * Any edit pending in the date table is committed first; if that fails, the click is ignored.
     */
    public void actionPerformed(ActionEvent e) {
      if (!m_dateRangePanel.stopTableEditing())
        return;
      try {
        m_model.getModel().startCompoundUndoable();

        if (e.getSource() == m_cbDateRange) {
          m_model.setTrackChangesByDates(m_cbDateRange.isSelected());
        } else if (e.getSource() == m_cbCurrInd) {
          m_model.setTrackChangesByCurrentIndicator(m_cbCurrInd.isSelected());
        } else if (e.getSource() == m_cbVersNumber) {
          m_model.setTrackChangesByVersionNumber(m_cbVersNumber.isSelected());
        }

      } finally {
        // The finally block ends the compound undoable even when a setter throws, so every start
        // is matched by an end.
        m_model.getModel().endCompoundUndoable();
      }
      // Re-enables or disables the dependent controls to match the new check box state.
      updateActions();
    }

  }
  
  protected class cComboBoxAction extends WsAbstractAction {
    public void actionPerformed(ActionEvent e) {
      if (!m_dateRangePanel.stopTableEditing()) {
        return;
      }
      // Skips the events that moveDataToView's rebuild fires while listening is off, so
      // repopulating the lists never changes the model.
      if (!isListeningForChanges()) {
        return;
      }
      String action = e.getActionCommand();
      Object item = null;
      try {
        m_model.getModel().startCompoundUndoable();
        if (action.equals(VERSION)) {
          item = m_cbVersionColumn.getSelectedItem();
          // Choosing NONE clears the column in the model, and a ColumnItem sets the column it
          // wraps. Any other kind of item is ignored.
          if (item.equals(NONE)) {
            m_model.setVersionColumn(null);
          } else {
            if (item instanceof ColumnItem) {
              ColumnItem columnItem = (ColumnItem)item;
              m_model.setVersionColumn(columnItem.getColumn());
            }
          }
        } else if (action.equals(CURRENT_IND)) {
          item = m_cbCurrIndColumn.getSelectedItem();
          if (item.equals(NONE)) {
            m_model.setCurrentIndicatorColumn(null);
          } else {
            if (item instanceof ColumnItem) {
              ColumnItem columnItem = (ColumnItem)item;
              m_model.setCurrentIndicatorColumn(columnItem.getColumn());
            }
          }
        }
      } finally {
        m_model.getModel().endCompoundUndoable();
      }
    }
  }
    
  protected class ModelListener implements IModelListener {
    /**
     * Event types are compared with ==, so a branch runs only when the event carries the same
     * String instance as the literal. Unknown changes reload the whole view, while each other type
     * refreshes just the widget it names.
     */
    public void modelChanged (ModelEvent event) {
      String type = event.getType();
      if (type == "ModelController:UnknownChanges") {
        moveDataToView();
      } else if (type == "SCDTransform:TrackByDatesChanged") {
        m_cbDateRange.setSelected(m_model.isTrackChangesByDates());
      } else if (type == "SCDType2TransformModel:CurrentIndicatorTrackingChanged") {
        m_cbCurrInd.setSelected(m_model.isTrackChangesByCurrentIndicator());
      } else if (type == "SCDType2TransformModel:CurrentIndicatiorColumnChanged") {
        IColumn column = m_model.getCurrentIndicatorColumn();
        if (column != null) {
          // A new wrapper is passed here; it can select an existing entry because
          // ColumnItem.equals compares the wrapped columns.
          m_cbCurrIndColumn.setSelectedItem(new ColumnItem(column));
        } else {
          m_cbCurrIndColumn.setSelectedItem(NONE);
        }
      } else if (type == "SCDType2TransformModel:VersionNumberTrackingChanged") {
        m_cbVersNumber.setSelected(m_model.isTrackChangesByVersionNumber());
      } else if (type == "SCDType2TransformModel:VersionColumnChanged") {
        IColumn column = m_model.getVersionColumn();
        if (column != null) {
          m_cbVersionColumn.setSelectedItem(new ColumnItem(column));
        } else {
          m_cbVersionColumn.setSelectedItem(NONE);
        }
      }
    }
  } 

}
