package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * Options tab for the process flow diagrams: the direction the flows are laid out in and the
 * zoom a new diagram opens at. Both are application defaults kept by PFDPanel and by the job
 * editor's DiagramPanel.
 */
public class PFDOptionsTab extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(PFDOptionsTab.class);

	/** In the order of the PFDPanel layout direction codes 0 to 3. */
	private static final String[] DIRECTION_KEYS = {
		"PFDOptionsTab.Direction.Right.txt", //$NON-NLS-1$
		"PFDOptionsTab.Direction.Down.txt", //$NON-NLS-1$
		"PFDOptionsTab.Direction.Left.txt", //$NON-NLS-1$
		"PFDOptionsTab.Direction.Up.txt" }; //$NON-NLS-1$

	/** The job editor's flow of each direction code; it has no right-to-left flow. */
	private static final String[] FLOW_DIRECTIONS = { DiagramPanel.FLOW_LEFT_TO_RIGHT,
		DiagramPanel.FLOW_TOP_TO_BOTTOM, null, DiagramPanel.FLOW_BOTTOM_TO_TOP };

	/** Default zoom choices, in percent, and the job editor's zoom of each. */
	private static final int[] ZOOM_PERCENTS = { 25, 50, 75, 100, 150, 200 };
	/**
	 * ZOOMS is read with the same index as ZOOM_PERCENTS, so both arrays must keep the same length
	 * and order.
	 */
	private static final String[] ZOOMS = { DiagramPanel.ZOOM_25_PERCENT, DiagramPanel.ZOOM_50_PERCENT,
		DiagramPanel.ZOOM_75_PERCENT, DiagramPanel.ZOOM_100_PERCENT, DiagramPanel.ZOOM_150_PERCENT,
		DiagramPanel.ZOOM_200_PERCENT };

	private WAComboBox m_cmbDirection;
	private WAComboBox m_cmbZoom;

	public PFDOptionsTab()
	{
		// initialize must run first, because layoutWidgets adds the combo boxes it creates.
		initialize();
		layoutWidgets();
		setName(bundle.getString("PFDOptionsTab.Title.txt")); //$NON-NLS-1$
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		m_cmbDirection = new WAComboBox();
		for (int i = 0; i < DIRECTION_KEYS.length; i++)
			m_cmbDirection.addItem(bundle.getString(DIRECTION_KEYS[i]));
		m_cmbZoom = new WAComboBox();
		for (int i = 0; i < ZOOM_PERCENTS.length; i++)
			m_cmbZoom.addItem(ZOOM_PERCENTS[i] + "%"); //$NON-NLS-1$
	}

	@Override
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		add(new JLabel(bundle.getString("PFDOptionsTab.LayoutDirection.txt")), //$NON-NLS-1$
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(m_cmbDirection, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel(bundle.getString("PFDOptionsTab.DefaultZoom.txt")), //$NON-NLS-1$
				new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(m_cmbZoom, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	public void moveDataToView() throws MdException, RemoteException
	{
		super.moveDataToView();
		int direction = PFDPanel.getLayoutDirection();
		// An out-of-range code leaves the direction box at its current selection.
		if (direction >= 0 && direction < DIRECTION_KEYS.length)
			m_cmbDirection.setSelectedIndex(direction);
		// Picks the choice nearest the stored ratio, which moveDataToStore sets in percent. A
		// ratio of 60 gives 50% (off by 10, against 15 for 75%). A tie such as 125 keeps the
		// earlier choice, 100%, because the test is strict.
		int zoom = (int) Math.round(PFDPanel.getDefaultZoomRatio());
		int best = 0;
		for (int i = 1; i < ZOOM_PERCENTS.length; i++)
			if (Math.abs(ZOOM_PERCENTS[i] - zoom) < Math.abs(ZOOM_PERCENTS[best] - zoom))
				best = i;
		m_cmbZoom.setSelectedIndex(best);
	}

	@Override
	public void moveDataToStore() throws MdException, RemoteException
	{
		super.moveDataToStore();
		// This is -1 when nothing is selected, and both direction steps below are then skipped.
		int direction = m_cmbDirection.getSelectedIndex();
		// setLayoutDirection lays out every open diagram again, so it runs only on a change.
		if (direction >= 0 && direction != PFDPanel.getLayoutDirection())
			PFDPanel.setLayoutDirection(direction);
		// Code 2, right to left, has no job editor flow, so that preference is left as it was.
		if (direction >= 0 && FLOW_DIRECTIONS[direction] != null)
			DiagramPanel.setUserPreferenceToFlowDirection(FLOW_DIRECTIONS[direction]);
		int zoom = m_cmbZoom.getSelectedIndex();
		if (zoom >= 0)
		{
			PFDPanel.setDefaultZoomRatio(ZOOM_PERCENTS[zoom]);
			// The same index gives the job editor the zoom that matches the chosen percent.
			DiagramPanel.setUserPreferenceForZoom(ZOOMS[zoom]);
		}
	}
}
