package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * The tab of the SCD Type 1 loader where the user picks the columns whose
 * changes update the matching rows of the target: the update columns panel.
 */
public class ChangeColumnsTab extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(ChangeColumnsTab.class);

	private UpdateColumnsPanel m_pnlUpdateColumns;

	/**
	 * @param model the SCD Type 1 transform
	 */
	public ChangeColumnsTab(SCDType1TransformModel model)
	{
		setName(bundle.getString("ChangeColumnsTab.Name.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("scd1_change_columns_tab"); //$NON-NLS-1$

		m_pnlUpdateColumns = new UpdateColumnsPanel(model);
		setLayout(new BorderLayout());
		add(m_pnlUpdateColumns, BorderLayout.CENTER);
		// The tab does not listen until moveDataToView has loaded it.
		setListeningForChanges(false);
	}

	/**
	 * Shows the source columns and the columns chosen for update.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is off while the panel loads. The changed flag is then cleared, so loading
		// alone never counts as an edit.
		setListeningForChanges(false);
		m_pnlUpdateColumns.moveDataToView();
		setListeningForChanges(true);
		setDataChanged(false);
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_pnlUpdateColumns.setEditable(bEditable);
	}

	public void saveSettingsAndCleanUp()
	{
		// The panel is cleaned up before the base tab.
		m_pnlUpdateColumns.saveSettingsAndCleanUp();
		super.saveSettingsAndCleanUp();
	}
}
