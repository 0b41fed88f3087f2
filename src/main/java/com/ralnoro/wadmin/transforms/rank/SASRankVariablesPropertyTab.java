package com.ralnoro.wadmin.transforms.rank;

import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

/**
  * This tab displays the variable and rank columns of a rank transform model 
  */
public class SASRankVariablesPropertyTab extends WAPropertyTab
{
	/** Resources */
	private static WAdminResource bundle = WAdminResource.getBundle(SASRankVariablesPropertyTab.class);

	/** columns view model*/
	protected RankTransformModel m_RankTransformModel;

	/** properties */
	protected SASRankVariablesPanel rankVariablesPanel;	

	/**
	  * Creates new tab.
	  *@param rankTransformModel model that stores the rank data.
	  */
	public SASRankVariablesPropertyTab
	(
		RankTransformModel rankTransformModel
	)
	{
		setName(bundle.getString("SASRankVariablesPropertyTab.Title.txt")); //$NON-NLS-1$
		m_RankTransformModel = rankTransformModel;
		initialize();
		layoutWidgets();
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("rank_variable_columns_tab"); //$NON-NLS-1$
	}

	/**
	  * Initialize the components of GUI
	  */
	protected void initialize()
	{
		// The panel is created before any listening is set up, so data changes it raises during
		// its own load are ignored.
		rankVariablesPanel = new SASRankVariablesPanel(m_RankTransformModel);
		listenForDataChangesTo(rankVariablesPanel);
		// The panel shares this tab's undo manager.
		rankVariablesPanel.setWAUndoManager(getWAUndoManager());
		// These help settings are overwritten by the constructor, which sets a different topic
		// after initialize returns.
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("rank_by_cols_tab"); //$NON-NLS-1$
	}
	/**
	  * Layout the widgets
	  */
	protected void layoutWidgets()
	{
		setLayout
		(new GridBagLayout());
		add
		(
			rankVariablesPanel,
			new GridBagConstraints
			(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0
			)
		); // bounds
	}

	/**
	  * Invoked by the container to ensure the transform model has been
	  * populated with data.
	  *@exception MdException if an error occurs when populating the model
	  */
	public void populateStore() throws MdException, RemoteException
	{
		rankVariablesPanel.populateStore();
	}

	/**
	  * Populates the UI
	  *@exception MdException if a model exception occurs
	  *@exception RemoteException if remote errors occur.
	  */
	public void moveDataToView() throws MdException, RemoteException
	{
		rankVariablesPanel.moveDataToView();
	}

	/**
	  * Populates the model
	  *@exception MdException if a model exception occurs
	  *@exception RemoteException if remote errors occur.
	  */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Saving happens in the panel's validateData through the rank mappings; this call only
		// hands off to the panel before the change flag is cleared.
		rankVariablesPanel.moveDataToStore();
		setDataChanged(false);
	}

	/**
	  * Invoked by the container to ensure the data on the interface is ok
	  *@return true if validation was ok, false otherwise
	  */
	public boolean validateData()
	{
		// A false return can come from the user cancelling a warning as well as from invalid data.
		return rankVariablesPanel.validateData();
	}

	/**
	  * @return true if the store has been initially populated
	  */
	public boolean isStorePopulated()
	{
		// Store state is kept by the panel, not the tab, so both must agree about when loading is
		// done.
		return rankVariablesPanel.isStorePopulated();
	}

	/**
	  * Toggles the enabled state of the controls in the panel.
	  *@param bEditable true to enable widgets
	  */
	public void setEditable(boolean bEditable)
	{
		rankVariablesPanel.setEditable(bEditable);
	}

	/**
	  * Parent's populate store has been called
	  *@param bStorePopulated true if store populated
	  */
	public void setStorePopulated(boolean bStorePopulated)
	{ rankVariablesPanel.setStorePopulated(bStorePopulated); }

	/**
	  * Passes the active state of the tab to the panel.
	  */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		rankVariablesPanel.updateWorkspaceUIComponents(bActive);
	}
}
