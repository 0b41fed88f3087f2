/*
 * Lays out a description above a two-table selector for an SCD Type 1 model. The left table shows
 * NaturalKeySourceColumnsModel and the right shows NaturalKeyTargetTableModel, both built on the
 * same model. The constructor runs initialize before layoutWidgets because layoutWidgets places
 * the selector that initialize creates. moveDataToView fills both table models, and
 * saveSettingsAndCleanUp disposes them.
 */
package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * The natural key panel of the SCD Type 1 loader: the source columns on the
 * left, and on the right the match keys, each a source column paired with
 * the column of the compared table it matches.
 */
public class NaturalKeyPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(NaturalKeyPanel.class);

	private ISCDType1TransformModel m_model;
	private NaturalKeySourceColumnsModel m_leftTableModel;
	private NaturalKeyTargetTableModel m_rightTableModel;
	private TableTableSelector m_selector;

	public NaturalKeyPanel(ISCDType1TransformModel model)
	{
		super();
		m_model = model;
		initialize();
		layoutWidgets();
		// Listening for changes is turned off once the widgets exist; moveDataToView here does not
		// turn it back on.
		setListeningForChanges(false);
	}

	protected void initialize()
	{
		setBorder(WsUIUtilities.createTitledBorder(bundle.getString("NaturalKeyPanel.Title.txt"))); //$NON-NLS-1$

		// The left model listens to the transform model and reads itself again when the compare
		// tables or the transform change.
		m_leftTableModel = new NaturalKeySourceColumnsModel(m_model);
		m_rightTableModel = new NaturalKeyTargetTableModel(m_model);

		DefaultSelectorTable tblLeft = new DefaultSelectorTable(m_leftTableModel);
		DefaultSelectorTable tblRight = new DefaultSelectorTable(m_rightTableModel);
		tblLeft.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tblRight.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tblLeft.setSortingEnabled(true);

		m_selector = new TableTableSelector(tblLeft, tblRight);
		((JLabel)m_selector.getSourceLabelComponent()).setText(bundle.getString("NaturalKeyPanel.AvailableColumns.txt")); //$NON-NLS-1$
		((JLabel)m_selector.getTargetLabelComponent()).setText(bundle.getString("NaturalKeyPanel.SelectedColumns.txt")); //$NON-NLS-1$
		// With the transfer-all buttons hidden, columns move only as a selection.
		m_selector.setTransferAllControlsVisible(false);
	}

	protected void layoutWidgets()
	{
		WATextArea txtDesc = new WATextArea();
		txtDesc.setBehavior(1);
		txtDesc.setText(bundle.getString("NaturalKeyPanel.NaturalKeyDescription.txt")); //$NON-NLS-1$
		txtDesc.setAutosize(true);

		setLayout(new GridBagLayout());
		add(txtDesc, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		// Weights of 1.0 give the selector all spare space, while the description in row 0 has
		// zero weight.
		add(m_selector, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
	}

	/**
	 * Reads the source columns and the match keys.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// The left list leaves out every column that is already the source of a match key mapping.
		// With source columns A, B and C and one mapping from B, it shows A and C.
		m_leftTableModel.moveDataToModel();
		m_rightTableModel.moveDataToModel();
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_selector.setEnabled(bEditable);
	}

	public void saveSettingsAndCleanUp()
	{
		// Disposing the left model removes its listener, so the left list stops following the
		// match keys.
		m_rightTableModel.dispose();
		m_leftTableModel.dispose();
	}
}
