package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

/**
 * This class controls a properties tab to display
 * and edit the properties of a Unique, Primary, and Foreign key within a table.
 * The panel allows the user to select one or more columns from the list of
 * columns in the associated table and make those columns into a key (unique, primary,
 * or foreign).
 */
public class TableKeysPropertyTab extends WAPropertyTab
    {
    /**
     * Panel that does all the key editing; this tab only forwards calls to it.
     */
    protected TableKeysPanel keyPanel;

    /**
     *    creates a properties dialog for keys associated with the table
     */
    public TableKeysPropertyTab(DataTable oTable,
                         ColumnsTableModel2 colModel)
        {
        // Created before initialize(), which registers a change listener on it and gives it the
        // undo manager.
        keyPanel = new TableKeysPanel(oTable, colModel);
        initialize();
        layoutWidgets();
        setHelpProduct("shared");
        setHelpTopic("keys_tab");
        }


    /**
     *   called by the base class to initialize the widgets.
     */
    public void initialize()
        {
        // Edits in the key panel mark this tab as changed.
        super.listenForDataChangesTo(keyPanel);
        keyPanel.setWAUndoManager(getWAUndoManager());
        }

    /**
     *   called by the base class to lay out the widgets.
     */
    public void  layoutWidgets()
        {
        setLayout(new BorderLayout());
        this.add(keyPanel, BorderLayout.CENTER);
        keyPanel.setPreferredSize(new Dimension(200, 200));
        }

    public boolean isStorePopulated()
        {
        return keyPanel.isStorePopulated();
        }

    public void setStorePopulated(boolean bStorePopulated)
        {
        keyPanel.setStorePopulated(bStorePopulated);
        }

    public void populateStore()
          throws MdException, RemoteException
        {
        keyPanel.populateStore();
        }

    public void moveDataToView()
          throws MdException, RemoteException
        {
        keyPanel.moveDataToView();
        }

    public boolean validateData()
        {
        return keyPanel.validateData();
        }

    public void moveDataToStore()
          throws MdException, RemoteException
        {
        keyPanel.moveDataToStore();
        // The changed flag is reset only once the store update has completed without an exception.
        setDataChanged(false);
        }

    public void updateWorkspaceUIComponents(boolean bActive)
        {
        keyPanel.updateWorkspaceUIComponents(bActive);
        }

    public void setEditable(boolean bEditable)
        {
        keyPanel.setEditable(bEditable);
        }

    	public void saveSettingsAndCleanUp() {
      keyPanel.saveSettingsAndCleanUp();
      }
    }
