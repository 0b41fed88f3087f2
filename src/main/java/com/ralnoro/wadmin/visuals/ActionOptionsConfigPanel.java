/*
 * Lets the user edit a single-column list of option names in a table, with New and Delete actions
 * reachable from buttons, popup menus and the Delete key. The inner table model keeps a backing
 * list of values. moveDataToModel copies that list into table rows, and moveDataToStore copies the
 * rows back into it. setOptionsValues and getOptionsValues replace or expose that list. A model
 * listener marks the panel as changed only while listening is on, and a selection listener enables
 * Delete whenever any cell is selected.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ActionOptionsConfigPanel extends WAPanel
{
  /**
   * Supplies the localized action labels, the column header and the format used to name new
   * options, all looked up by string key.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(ActionOptionsConfigPanel.class);

  protected WsTable m_tblOptions;
  protected JButton m_btnNewOption;
  protected JButton m_btnDeleteOption;

  protected cOptionsTableModel  m_mdlOptions;
  protected cActNewOption       m_actNewOption;
  protected cActDeleteOption    m_actDeleteOption;

  public ActionOptionsConfigPanel()
  {
    initialize();
  }

  protected void initialize()
  {
    // **************************************************
    // Create any actions and Input maps
    //
    m_actNewOption      = new cActNewOption();
    m_actDeleteOption   = new cActDeleteOption();

    // Delete starts disabled because nothing is selected yet; updateOptionActions enables it once
    // the selection covers at least one row.
    m_actDeleteOption.setEnabled(false);

    // **************************************************
    // Create the table
    //
    m_mdlOptions = new cOptionsTableModel();
    // Any table change marks the panel as changed, except during moveDataToModel, which turns
    // listening off while it reloads the rows.
    m_mdlOptions.addTableModelListener(new cOptionsTableModelListener());

    m_tblOptions = new WsTable(m_mdlOptions);
    m_tblOptions.setRowsReorderable(false);
    m_tblOptions.setRowHoldingEnabled(false);
    m_tblOptions.setColumnHoldingEnabled(false);
    m_tblOptions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Uses the panel's undo manager, so the row inserts and deletes made by newOption and
    // deleteOption go through it.
    m_tblOptions.setUndoManager(waum);

    m_tblOptions.getSelectionModel().addListSelectionListener(new cOptionsTableSelectionListener());

    // Wire up the key board events.
    //
    m_tblOptions.getActionMap().put(m_actDeleteOption, m_actDeleteOption);
    // The action object itself is the action-map key, and the input map maps the Delete key to
    // that same object, which ties the key to the action.
    m_tblOptions.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),m_actDeleteOption);

    // Wire up the popup menu
    //
    m_tblOptions.setTablePopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
    m_tblOptions.setViewportPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
    m_tblOptions.setOriginPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
    m_tblOptions.setRowHeaderPopupMenuRequestListener(new cOptionsTablePopupMenuRequestListener());
    // The column header keeps the table's own header menu and adds New and Delete below a
    // separator; every other area of the table gets only New and Delete.
    m_tblOptions.setColumnHeaderPopupMenuRequestListener(new cOptionTableColumnHeaderPopupMenuRequestListener());

    // **************************************************
    // Create buttons
    //
    m_btnNewOption = WsUIUtilities.createTextButton(m_actNewOption);
    m_btnDeleteOption = WsUIUtilities.createTextButton(m_actDeleteOption);

    setHelpProduct("wdb");
    setHelpTopic("action_options_config_win");

    // **************************************************
    // Layout the panel
    //

    JScrollPane    scrOptions = new JScrollPane(m_tblOptions);
    // The scroll pane shrinks to no less than 200x160 and asks for 250x200.
    scrOptions.setMinimumSize(new Dimension(200,160));
    scrOptions.setPreferredSize(new Dimension(250,200));

    JPanel pnlOptionBtns = new JPanel(new WsButtonsLayout());
    pnlOptionBtns.add(m_btnNewOption);
    pnlOptionBtns.add(m_btnDeleteOption);

    JPanel pnlOptions = new JPanel(new BorderLayout(0,5));
    pnlOptions.setBorder(BorderFactory.createCompoundBorder(
                         BorderFactory.createEtchedBorder(),
                         BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    pnlOptions.add(scrOptions,BorderLayout.CENTER);
    pnlOptions.add(pnlOptionBtns,BorderLayout.SOUTH);

    add(pnlOptions);
  }

  public boolean validateData()
  {
    // Ends any cell edit in progress so the typed text reaches the model; if the edit can't be
    // stopped, validation fails.
    if (!m_tblOptions.stopCellEditing())
      return false;

    return true;
  }

  public void populateStore()
  {

  }

  public void moveDataToModel()
  {
    // Listening is turned off while the rows are rebuilt so that loading does not count as a user
    // change, and it is turned back on afterwards.
    setListeningForChanges(false);
    m_mdlOptions.moveDataToModel();
    setListeningForChanges(true);
  }

  public void moveDataToStore()
  {
    // Overwrites the backing list in place with the current row values, so a list obtained earlier
    // from getOptionsValues sees the new contents.
    m_mdlOptions.moveDataToStore();
  }

  protected List getOptionsValues()
  {
    return m_mdlOptions.getNameValues();
  }

  protected void setOptionsValues(List lOptionsValues)
  {
    // Replaces the model's backing list with the caller's list object, or clears it when given
    // null; the rows on screen do not change until moveDataToModel is called.
    m_mdlOptions.setNameValues(lOptionsValues);
  }

  protected void newOption()
  {
    // Inserts at index getRowCount()-1, for example index 2 when three rows are shown, and the
    // undo manager records the insert.
    m_tblOptions.undoableInsertNewRow(m_tblOptions.getRowCount()-1);
  }

  protected void deleteOption()
  {
    m_tblOptions.undoableDeleteSelectedRows();
  }

  protected void updateOptionActions()
  {
    // Rows are derived from selected cells, so selecting a single cell is enough to enable Delete.
    int[] aSelectedRows = m_tblOptions.getSelectedRowsFromSelectedCells();

    m_actDeleteOption.setEnabled(aSelectedRows.length > 0);
  }

  protected class cOptionsTablePopupMenuRequestListener implements WsPopupMenuRequestListener
  {
    public void popupMenuRequested(MouseEvent e)
    {
      // A fresh menu is built for each request, and its items share the panel's action instances,
      // so their enabled state follows those actions.
      JPopupMenu mnuPopup = new JPopupMenu();
      mnuPopup.add(new JMenuItem(m_actNewOption));
      mnuPopup.add(new JMenuItem(m_actDeleteOption));
      mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
    }
  }

  protected class cOptionTableColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
  {
    public void popupMenuRequested(MouseEvent e)
    {
      JPopupMenu mnuPopup = m_tblOptions.createColumnHeaderPopupMenu();
      mnuPopup.addSeparator();
      mnuPopup.add(new JMenuItem(m_actNewOption));
      mnuPopup.add(new JMenuItem(m_actDeleteOption));
      mnuPopup.show((Component)e.getSource(), e.getX(), e.getY());
    }
  }

  protected class cActNewOption extends WsAbstractAction
  {
    public cActNewOption()
    {
      // The key selects this action's text and related resources in the bundle.
      super(bundle,"ActionOptionsConfigPanel.NewOption");
    }

    public void actionPerformed(ActionEvent e)
    {
      newOption();
    }
  }

  protected class cActDeleteOption extends WsAbstractAction
  {
    public cActDeleteOption()
    {
      super(bundle,"ActionOptionsConfigPanel.DeleteOption");
    }

    public void actionPerformed(ActionEvent e)
    {
      deleteOption();
    }
  }
  class cOptionsTableModel extends WsAbstractTableModel
  {
    /**
     * The model's store: it is filled in place by moveDataToStore and replaced outright by
     * setNameValues.
     */
    protected List m_lOptionValues = new ArrayList();

    protected static final int  OPTIONS_COLUMN = 0;
    protected static final int  COLUMN_COUNT   = 1;
    public cOptionsTableModel()
    {
       // Names in this column are limited to 50 characters, and the bundle format string is used
       // to generate the name of each new option.
       WsUniqueNameTableColumn  colOptions = new WsUniqueNameTableColumn(this,
                                                 OPTIONS_COLUMN,
                                                 bundle.getString("ActionOptionsConfigPanel.OptionsColumn.txt"),
                                                 200);
       colOptions.setMaximumCharacters(50);
       colOptions.setFormatString(bundle.getString("ActionOptionsConfigPanel.NewOptionName.fmt.txt"));

       // Create all the columns for this table
       //
       m_aColumns = new WsAbstractTableColumn[getColumnCount()];
       m_aColumns[OPTIONS_COLUMN] = colOptions;
    }

    public int getColumnCount()
    {
       return COLUMN_COUNT;
    }

   public void populateStore()
   {
      // Only marks the store as populated; nothing is loaded here.
      setStorePopulated(true);
   }

    public void moveDataToModel()
    {
      // Clears the rows, then adds one single-cell row per stored value, for example ["a","b"]
      // becomes the rows ["a"] and ["b"].
      clear();

      for (int i=0;i<m_lOptionValues.size();i++)
      {
        List lRow = new ArrayList();
        lRow.add(m_lOptionValues.get(i));
        m_lData.add(lRow);
      }

      fireTableModelPopulated();
    }

    public void moveDataToStore()
    {
      m_lOptionValues.clear();
      for (int iRow=0;iRow<getRowCount();iRow++)
        m_lOptionValues.add(getValueAt(iRow,OPTIONS_COLUMN));
    }

    protected List getNameValues()
    {
      return m_lOptionValues;
    }
    protected void setNameValues(List lOptionValues)
    {
      // Null clears the current list rather than storing null, so the loops in moveDataToModel and
      // moveDataToStore always have a list to walk.
      if (lOptionValues == null)
        m_lOptionValues.clear();
      else
        m_lOptionValues = lOptionValues;
    }



  }

  protected class cOptionsTableModelListener implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      // isListeningForChanges is false while moveDataToModel runs, so reloading does not set the
      // changed flag.
      if(isListeningForChanges())
        setDataChanged(true);
    }
  }

  protected class cOptionsTableSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // Runs on every selection change, keeping the Delete action in step with the selection.
      updateOptionActions();
    }
  }

}
