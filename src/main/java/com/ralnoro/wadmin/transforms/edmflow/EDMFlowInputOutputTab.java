/*
 * Shows the EDM flow's inputs (an EDMFlowMappingsTab) above its outputs (an EDMFlowTargetPanel) in
 * a vertical split pane. The property-tab lifecycle calls (move to store, move to view, editable,
 * save and clean up, validate) are forwarded to both child panels. The divider position is read
 * from the application defaults file on the first layout and written back during cleanup under a
 * single key.
 */
package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class EDMFlowInputOutputTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(EDMFlowInputOutputTab.class);
	/**
	 * Key for the saved divider position; when it is absent, the first layout uses 300 pixels.
	 */
	private static final String SPLIT_DETAILS_PANE_DIV_LOC = "EDMFlowSplitPanelLocation"; //$NON-NLS-1$

    private EDMFlowTransformModel _transform;

    private EDMFlowMappingsTab _edmMappings;
    private EDMFlowTargetPanel _targetPanel;

    private JSplitPane m_splitPane;
    /**
     * False until the first doLayout, so the saved divider location is applied once and later user
     * drags are not overridden.
     */
    private boolean m_layoutComplete;
	
	/**
	 * The <tt>EDMFlowInputOutputTab</tt> creates the UI panel for the EDM Flow
	 * mappings.
	 * 
	 * @param transform The EDM flow transform model
	 * @param configuration The mappings configuration
	 */
    public EDMFlowInputOutputTab(EDMFlowTransformModel transform, MappingsTab.Configuration configuration)
	{
		setName(bundle.getString("EDMFlowInputOutputTab.Name.txt")); //$NON-NLS-1$

		_transform = transform;

        _edmMappings = new EDMFlowMappingsTab(_transform, configuration);
		_targetPanel = new EDMFlowTargetPanel(_transform);

		setHelpProduct("wdb");
		setHelpTopic("edm_flow_inputs_outputs");

		// initialize adds the two child panels, so it must run after they are created above.
		initialize();
	}

	protected void initialize()
	{
		super.initialize();

		JPanel top = new JPanel();
		top.setLayout(new GridBagLayout());

        JLabel lbltop = WsUIUtilities.createLabelForComponent(_edmMappings,
                bundle.getString("EDMFlowInputOutputTab.Inputs.txt")); //$NON-NLS-1$
		top.add(lbltop, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

        top.add(_edmMappings, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

		JPanel bottom = new JPanel();
		bottom.setLayout(new GridBagLayout());
        JLabel lblbottom = WsUIUtilities.createLabelForComponent(_edmMappings,
                bundle.getString("EDMFlowInputOutputTab.Outputs.txt")); //$NON-NLS-1$

		bottom.add(lblbottom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));
		bottom.add(_targetPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(5, 5, 0, 0), 0, 0));

		setLayout(new GridBagLayout());
		// The second argument turns on continuous layout, so the panes redraw while the divider is
		// dragged.
		m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		m_splitPane.setTopComponent(top);
		m_splitPane.setBottomComponent(bottom);

		add(m_splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
	}

	public void doLayout()
	{
		if (m_layoutComplete == false)
		{
			// Restore the saved divider location on first layout
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
			m_splitPane.setDividerLocation(appDefaults.getPropertyInt(SPLIT_DETAILS_PANE_DIV_LOC, 300));
			// Weight 0.5 shares extra height equally between the two panes when the tab is
			// resized.
			m_splitPane.setResizeWeight(0.5);
			m_layoutComplete = true;
		}
		super.doLayout();
	}
	
	public void moveDataToStore() throws RemoteException, MdException
	{
		super.moveDataToStore();

		// The superclass stores first, then the inputs panel, then the outputs panel.
		_edmMappings.moveDataToStore();
		_targetPanel.moveDataToStore();
	}

	/**
	 * Transfer data in the model to the view.
	 */
	public void moveDataToView()
	{
		_edmMappings.moveDataToView();
		_targetPanel.moveDataToView();
	}

	/**
	 * Set the sub-panels to be editable or not.
	 */
	public void setEditable(boolean isEditable)
	{
		super.setEditable(isEditable);

		_edmMappings.setEditable(isEditable);
		_targetPanel.setEditable(isEditable);
	}

	/**
	 * Attempt to commit changes and perform any necessary cleanup
	 */
	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		
		// The divider location is saved before the child panels clean up.
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(SPLIT_DETAILS_PANE_DIV_LOC, m_splitPane.getDividerLocation());
		
		_edmMappings.saveSettingsAndCleanUp();
		_targetPanel.saveSettingsAndCleanUp();
	}
	
	public boolean validateData()
	{
		// The && chain stops at the first failure; for example, if the mappings fail to validate,
		// the target panel's validateData is never called.
		return super.validateData() && _edmMappings.validateData() && _targetPanel.validateData();
	}
}
