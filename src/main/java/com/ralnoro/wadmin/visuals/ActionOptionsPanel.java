/*
 * Shows the parameter-role sub-properties of a metadata Property as Name/Value rows, using an
 * ActionOptionsTableModel built for that property and an event name. The panel owns the table and
 * passes populateStore, moveDataToView and moveDataToStore on to the model. In the model the Name
 * column is read-only and only values can be edited. A model listener marks the panel as changed
 * except while moveDataToView reloads the rows.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ActionOptionsPanel extends WAPanel
{
  private static WAdminResource bundle = WAdminResource.getBundle(ActionOptionsPanel.class);

  // Widgets
  protected ActionOptionsTableModel  m_mdlActionOptions;
  /**
   * Set by setStore; nothing else in this class reads it.
   */
  protected MdObjectStore            m_objectStore;
  protected CMetadata                m_Metadata;

  protected WsTable              m_tblActionOptions;

  protected JScrollPane  m_scrActionOptions;

  public ActionOptionsPanel(Property iMetadata, String iEventName)
  {
    super();
    m_Metadata         = iMetadata;
    // The model is created before initialize because the table built there wraps it.
    m_mdlActionOptions = new ActionOptionsTableModel(iMetadata, iEventName);

    // Create all widgets
    //
    initialize();

    // layout all widgets.
    //
    layoutWidgets();
  }

  protected void initialize()
  {
    m_tblActionOptions = new WsTable(m_mdlActionOptions);

    m_tblActionOptions.setToolTipText(bundle.getString("ActionOptionsPanel.Table.ToolTip.txt"));
    m_tblActionOptions.setRowsReorderable(false);
    m_tblActionOptions.setPopupMenuEnabled(false);
    m_tblActionOptions.setRowHoldingEnabled(false);
    m_tblActionOptions.setRowHeaderVisible(false);
    m_tblActionOptions.setColumnHoldingEnabled(false);
    m_tblActionOptions.setColumnsReorderable(false);
    m_tblActionOptions.setColumnHeaderVisible(true);
    m_tblActionOptions.setColumnHeaderPopupMenuEnabled(false);
    m_tblActionOptions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Non-editable cells, such as those in the read-only Name column, get the inactive text-field
    // background colour.
    m_tblActionOptions.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
    m_tblActionOptions.setUndoManager(waum);
    m_mdlActionOptions.addTableModelListener(createTableModelListener());

    setPreferredSize(new Dimension(510, 300));
  }

  protected void layoutWidgets()
  {
    m_scrActionOptions = new JScrollPane(m_tblActionOptions);

    setLayout(new BorderLayout());
    add(m_scrActionOptions, BorderLayout.CENTER);
  }

  public boolean validateData()
  {
    // Commits any cell edit in progress, and returns false if the edit cannot be stopped.
    return m_tblActionOptions.stopCellEditing();
  }

  public void populateStore() throws MdException, RemoteException
  {
      m_mdlActionOptions.populateStore();
  }

  public void moveDataToView() throws MdException, RemoteException
  {
    // Listening is off during the reload so that loading does not mark the panel as changed; the
    // first cell is selected only when at least one row exists.
    setListeningForChanges(false);
    m_mdlActionOptions.moveDataToModel();
    if (m_mdlActionOptions.getRowCount() > 0)
    {
      m_tblActionOptions.selectCell(0,0);
    }
    setListeningForChanges(true);
  }

  public void moveDataToStore() throws MdException, RemoteException
  {
    m_mdlActionOptions.moveDataToStore();
  }


  public Property getProperty()
  {
    // Returns whatever was last passed to the model's setProperty, or null if it was never called.
    return m_mdlActionOptions.getProperty();
  }
  public void setStore(MdObjectStore iStore)
  {
    m_objectStore = iStore;
  }

  protected TableModelListener createTableModelListener()
  {
    return new cTableModelListener();
  }

  protected class cTableModelListener implements TableModelListener
  {
    public void tableChanged(TableModelEvent e)
    {
      if(isListeningForChanges())
        setDataChanged(true);
    }
  }
}
