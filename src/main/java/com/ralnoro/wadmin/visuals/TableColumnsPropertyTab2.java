/*
 * Presents a table's columns as a property tab by wrapping one TableColumnsPanel2 and forwarding
 * store population, view and store moves, validation, editability, workspace UI updates and
 * cleanup to it. The constructor builds the panel first, then wires it to this tab's undo manager
 * and change tracking, then lays it out.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

public class TableColumnsPropertyTab2 extends WAPropertyTab
    {
    protected TableColumnsPanel2 m_pnlTable;

    public TableColumnsPropertyTab2(DataTable oTable)
        {
        this(oTable, null);
        }

    public TableColumnsPropertyTab2(
        DataTable oTable,
        ColumnsTableModel2 mdlColumns)
        {
        // The panel must exist before initialize and layoutWidgets run, because both dereference
        // m_pnlTable and would throw a NullPointerException otherwise.
        m_pnlTable = new TableColumnsPanel2(oTable, mdlColumns);
        initialize();
        layoutWidgets();
        setHelpProduct("shared");
        setHelpTopic("columns_tab");
        }

    public boolean isStorePopulated()
        {
        return m_pnlTable.isStorePopulated();
        }

    public void setStorePopulated(boolean bStorePopulated)
        {
        m_pnlTable.setStorePopulated(bStorePopulated);
        }

    public void populateStore() throws MdException, RemoteException
        {
        m_pnlTable.populateStore();
        }

    public void moveDataToView() throws MdException, RemoteException
        {
        m_pnlTable.moveDataToView();
        }

    public boolean validateData()
        {
        return m_pnlTable.validateData();
        }

    public void moveDataToStore() throws MdException, RemoteException
        {
        m_pnlTable.moveDataToStore();
        // Once the panel has written its edits to the store, this tab's changed flag is cleared.
        setDataChanged(false);
        }

    public void setEditable(boolean bEditable)
        {
        m_pnlTable.setEditable(bEditable);
        }

    public void updateWorkspaceUIComponents(boolean bActive)
        {
        m_pnlTable.updateWorkspaceUIComponents(bActive);
        }


    public void saveSettingsAndCleanUp() {
        m_pnlTable.saveSettingsAndCleanUp();
    }

    protected void initialize()
        {
        // Hands the panel this tab's undo manager and registers the panel with
        // listenForDataChangesTo, so panel edits are tracked through this tab.
        m_pnlTable.setWAUndoManager(getWAUndoManager());
        listenForDataChangesTo(m_pnlTable);
        }

    protected void layoutWidgets()
        {
        setLayout(new BorderLayout());
        add(m_pnlTable, BorderLayout.CENTER);
        m_pnlTable.setPreferredSize(new Dimension(350, 400));
        }
    }
