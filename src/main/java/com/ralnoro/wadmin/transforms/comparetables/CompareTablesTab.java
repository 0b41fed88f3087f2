package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.etl.models.job.transforms.comparetables.impl.CompareTablesTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

// This class is responsible for displaying key columns and the compare columns
// or digest column.
/****************************************/
public class CompareTablesTab extends WAPropertyTab
/****************************************/
{

	private static WAdminResource bundle = WAdminResource.getBundle(CompareTablesTab.class);

	private CompareTablesTransformModel m_compareTablesModel;

	MatchKeysPanel m_mkPanel;

	CompareColumnsPanel m_compareColsPanel;

	/****************************************/
	public CompareTablesTab(CompareTablesTransformModel compareTablesModel)
	/****************************************/
	{
		super();
		m_compareTablesModel = compareTablesModel;
		// The help topic id must match an entry in the help system.
		setHelpTopic("compare_tables_tab");
		setName(bundle.getString("CompareTablesTab.Name.txt"));
		initialize();
		setPreferredSize(new Dimension(200,200));
	}



	/**
	 * Creates the match keys and compare columns panels and lays them out.
	 */
	/****************************************/
	protected void initialize()
	/****************************************/
	{
		this.setLayout(new GridBagLayout());

		m_mkPanel = new MatchKeysPanel(m_compareTablesModel);
		this.add(m_mkPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

		m_compareColsPanel = new CompareColumnsPanel(m_compareTablesModel);
		this.add(m_compareColsPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

		// Child panels are built with listening off, so their construction does not mark the tab
		// as changed.
		setListeningForChanges(false);
	}

	/**
	 * Moves data from the model into the panels of this tab.
	 */
	/**************************************************************************/
	public void moveDataToView() throws MdException, RemoteException
	/**************************************************************************/
	{
		// Listening is off while the panels load, then back on and the changed flag reset, so a
		// fresh load never counts as a user edit.
		setListeningForChanges(false);
		m_mkPanel.moveDataToView();
		m_compareColsPanel.moveDataToView();
		setListeningForChanges(true);
		setDataChanged(false);
	}


	/**
	 * Convenience method used to save data currently residing in the view or
	 * normally in children to the store. Typically, data does not need to be
	 * saved in the background.
	 */
	/**************************************************************************/
	public void moveDataToStore() throws MdException, RemoteException
	/**************************************************************************/
	{
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#validateData()
	 */
	/****************************************/
	public boolean validateData()
	/****************************************/
	{
		// No checks are made here; any state can be saved.
		return true;
	}

	/**************************************************************************/
	public void saveSettingsAndCleanUp()
	/**************************************************************************/
	{
		// Each child removes its model listeners before the base class cleans up.
		m_mkPanel.saveSettingsAndCleanUp();
		m_compareColsPanel.saveSettingsAndCleanUp();
		super.saveSettingsAndCleanUp();
	}

	/**************************************************************************/
	public void setEditable(boolean editable)
	/**************************************************************************/
	{
		super.setEditable(editable);

	}

}
