/*
 * Builds the Table Options tab of a physical table from the table's option collection. It makes
 * one OptionsTab per prompt model and shows it directly when there is one, in a JTabbedPane titled
 * by the collection's titles when there are several, or shows a label when there are none.
 * Editability, data moves, validation and cleanup are passed on to each options tab in array
 * order.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The Table Options tab of a physical table's properties: the options of
 * the table's DBMS, one options grid per option group (in tabs when there
 * are several).
 */
public class TableOptionsTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(TableOptionsTab.class);

	protected IPhysicalTable m_table;
	/**
	 * Starts empty so that the loops in the other methods do nothing when the table has no
	 * options, because initialize returns before replacing it.
	 */
	protected OptionsTab[] m_aOptionsTabs = new OptionsTab[0];

	public TableOptionsTab(IPhysicalTable table)
	{
		m_table = table;
		setName(bundle.getString("TableOptionsTab.Name.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("table_options_tab"); //$NON-NLS-1$
		initialize();
	}

	protected void initialize()
	{
		setLayout(new BorderLayout());
		IPromptModelCollection collection = m_table.getTableOptionCollection();
		IPromptModel[] aModels = (collection != null) ? collection.getModels() : null;
		if (aModels == null || aModels.length == 0)
		{
			add(new JLabel(bundle.getString("TableOptionsTab.NoOptions.txt")), BorderLayout.NORTH); //$NON-NLS-1$
			return;
		}
		m_aOptionsTabs = new OptionsTab[aModels.length];
		for (int iModel = 0; iModel < aModels.length; iModel++)
		{
			// The help topics and titles are read by the same index as the models, so the
			// collection must hold at least as many of each as it has models.
			m_aOptionsTabs[iModel] = new OptionsTab(aModels[iModel], "wdb", //$NON-NLS-1$
					collection.getHelpTopics()[iModel], false);
			listenForDataChangesTo(m_aOptionsTabs[iModel]);
		}
		if (aModels.length == 1)
		{
			add(m_aOptionsTabs[0], BorderLayout.CENTER);
		}
		else
		{
			JTabbedPane tabs = new JTabbedPane();
			for (int iModel = 0; iModel < aModels.length; iModel++)
				tabs.addTab(collection.getTitles()[iModel], m_aOptionsTabs[iModel]);
			add(tabs, BorderLayout.CENTER);
		}
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		for (int i = 0; i < m_aOptionsTabs.length; i++)
			m_aOptionsTabs[i].setEditable(bEditable);
	}

	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is off while the grids are filled, so loading stored values is not taken for a
		// change of data, and it is turned back on afterwards.
		setListeningForChanges(false);
		for (int i = 0; i < m_aOptionsTabs.length; i++)
			m_aOptionsTabs[i].moveDataToView();
		setListeningForChanges(true);
	}

	public void moveDataToStore() throws MdException, RemoteException
	{
		for (int i = 0; i < m_aOptionsTabs.length; i++)
			m_aOptionsTabs[i].moveDataToStore();
	}

	public boolean validateData()
	{
		for (int i = 0; i < m_aOptionsTabs.length; i++)
			if (!m_aOptionsTabs[i].validateData())
				return false;
		return true;
	}

	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		for (int i = 0; i < m_aOptionsTabs.length; i++)
			m_aOptionsTabs[i].saveSettingsAndCleanUp();
	}
}
