// Stand-in for the host framework: a property tab that edits a table, with its buttons beside it.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

public abstract class WsAbstractTablePropertyTab extends WAPropertyTab
{
   protected WsTable m_tbl;
   protected WsAbstractTableModel m_mdl;
   protected JPanel m_pnlButtons;

   /** Makes the actions, the table over the subclass's model and the buttons, and lays them out. */
   public WsAbstractTablePropertyTab()
   {
      setLayout(new BorderLayout());
      createActions();
      createTable();
      createButtonsPanel();
      add(new javax.swing.JScrollPane(m_tbl), BorderLayout.CENTER);
      if (m_pnlButtons != null)
         add(m_pnlButtons, BorderLayout.EAST);
      listenForDataChangesTo(m_tbl);
      updateActions();
   }

   protected void createActions()
   {
   }

   /** The table over the model createTableModel gives. */
   protected void createTable()
   {
      m_mdl = createTableModel(null);
      m_tbl = new WsTable(m_mdl);
      m_tbl.setUndoManager(waum);
   }

   /** The model of the tab's table, for the data given. */
   protected abstract WsAbstractTableModel createTableModel(Root oData);

   protected void createButtonsPanel()
   {
   }

   /** Enables the actions for the table's selection. */
   protected void updateActions()
   {
   }

   public void setTableToolTip(String sToolTip)
   {
      m_tbl.setToolTipText(sToolTip);
   }

   /** Keeps the actions in step with the table's selection. */
   protected ListSelectionListener createTableSelectionListener()
   {
      return e -> updateActions();
   }

   public void populateStore() throws MdException, RemoteException
   {
      m_mdl.populateStore();
      setStorePopulated(true);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      m_mdl.moveDataToModel();
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      m_mdl.moveDataToStore();
   }
}
