/*
 * A property tab that holds a single DirectiveTargetPanel for the given transform model and
 * forwards each lifecycle call to it. Store, editable, cleanup and validation calls run the
 * superclass version first and then the panel's, while moveDataToView goes only to the panel.
 */
package com.ralnoro.wadmin.transforms.dataloader;

import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

public class DirectiveInputOutputTab extends WAPropertyTab {
    private final static WAdminResource bundle = WAdminResource.getBundle(DirectiveInputOutputTab.class);

    private DataLoaderDirectiveTransformModel _transform;
    private DirectiveTargetPanel  _targetPanel;
    
	public DirectiveInputOutputTab(DataLoaderDirectiveTransformModel model) {
		setName(bundle.getString("DirectiveInputOutputTab.Name.txt"));
		_transform = model;
		// The panel must exist before initialize runs, because initialize adds it to the layout.
		_targetPanel = new DirectiveTargetPanel(_transform);
		setHelpProduct("wdb");
		setHelpTopic("dl_dir_output_table_tab");
		initialize();
	}

	protected void initialize() {
		super.initialize();
		setLayout(new GridBagLayout());
		// Both weights at 1.0 with BOTH fill let the panel take the whole tab.
		add(_targetPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	public void moveDataToStore() throws RemoteException, MdException {
		super.moveDataToStore();
		_targetPanel.moveDataToStore();
	}
	
	public void moveDataToView() {
		_targetPanel.moveDataToView();
	}
	
	public void setEditable(boolean isEditable) {
		super.setEditable(isEditable);
		_targetPanel.setEditable(isEditable);
	}
	
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();
		_targetPanel.saveSettingsAndCleanUp();
	}
	
	public boolean validateData() {
		// Because && short-circuits, the panel is validated only when the superclass validation
		// passes.
		return(super.validateData() && _targetPanel.validateData());
	}
	
	
}
