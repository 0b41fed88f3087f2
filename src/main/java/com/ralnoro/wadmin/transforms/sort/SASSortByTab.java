package com.ralnoro.wadmin.transforms.sort;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.OrderBySelectorTableModel;
import com.ralnoro.wadmin.visuals.common.SortingColumnsTreeTableSelector;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTree;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTable;
import com.ralnoro.workspace.visuals.dualselector.TreeTableSelector;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * The tab where the user picks the columns a transform sorts its source by,
 * each with its direction: the columns of one source table of the transform
 * on the left, the sort columns on the right.
 */
public class SASSortByTab extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(SASSortByTab.class);

	private RankTransformModel m_transform;
	private int m_iSource;
	private ISorting m_sorting;

	private TablesPaletteTreeModel m_treeModel;
	private TablesPaletteTree m_tree;
	private SortColumnsTableModel m_tableModel;
	private DefaultSelectorTable m_table;
	private TreeTableSelector m_selector;

	/**
	 * @param transform the transform whose sorting is edited
	 * @param iSource the index of the source whose columns are offered
	 * @param sTitle the tab's title
	 * @param sTargetLabel the label of the sort columns
	 */
	public SASSortByTab(RankTransformModel transform, int iSource, String sTitle, String sTargetLabel)
	{
		m_transform = transform;
		m_iSource = iSource;
		// The sorting is taken once, and the table model edits this object.
		m_sorting = transform.getSorting();
		setName(sTitle);
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("sort_by_columns_tab"); //$NON-NLS-1$

		m_treeModel = new TablesPaletteTreeModel(getSourceTables());
		m_tree = new TablesPaletteTree(m_treeModel);
		m_tree.setRootVisible(false);

		m_tableModel = new SortColumnsTableModel(m_sorting);
		m_table = new DefaultSelectorTable(m_tableModel);
		// The object column is hidden but kept, because the selector reads the column objects from
		// it.
		m_table.hideColumn(m_tableModel.getObjectColumnIndex());

		m_selector = new SortingColumnsTreeTableSelector(m_tree, m_table, m_tableModel.getObjectColumnIndex());
		// Columns are copied, so they stay available on the left. With duplicates not allowed, a
		// column can appear only once among the sort columns. Table nodes cannot be moved, only
		// their columns.
		m_selector.setCopyModeEnabled(true);
		m_selector.setCopyModeDuplicatesAllowed(false);
		m_selector.setTransferAllControlsVisible(false);
		m_selector.setParentNodesMoveable(false);
		((JLabel)m_selector.getSourceLabelComponent()).setText(bundle.getString("SASSortByTab.AvailableColumns.txt")); //$NON-NLS-1$
		((JLabel)m_selector.getTargetLabelComponent()).setText(sTargetLabel);

		setLayout(new BorderLayout());
		add(m_selector, BorderLayout.CENTER);
	}

	/**
	 * The table at the source index, or none when the transform has no such source.
	 */
	private ITable[] getSourceTables()
	{
		IDataObject[] aSources = m_transform.getDataSources();
		// If the sources are null, the index is past the end, or the source is not a table, the
		// result is empty and the tree shows nothing.
		if (aSources == null || m_iSource >= aSources.length || !(aSources[m_iSource] instanceof ITable))
			return new ITable[0];
		return new ITable[] { (ITable)aSources[m_iSource] };
	}

	/**
	 * Shows the source's columns and the sort columns.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		m_tableModel.moveDataToModel();
		// The old nodes are removed before new ones are added, so reloading does not list the
		// tables twice.
		m_treeModel.removeAllChildren((ITreeNode)m_treeModel.getRoot());
		// Only the source is shown, so the target table array is empty.
		m_treeModel.addSourceAndTargetTables(getSourceTables(), new ITable[0]);
		m_tree.expandRoot();
	}

	/**
	 * Writes the sort columns and their directions to the transform's sorting.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Only the table model writes. The tree is not saved.
		m_tableModel.moveDataToStore();
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_selector.setEnabled(bEditable);
		m_table.setEditable(bEditable);
	}

	public void saveSettingsAndCleanUp()
	{
		// Releases the table model, then the tree, then the tree model.
		m_tableModel.saveSettingsAndCleanUp();
		m_tree.dispose();
		m_treeModel.dispose();
	}

	/**
	 * The sort columns of the sorting, with their directions.
	 */
	private static class SortColumnsTableModel extends OrderBySelectorTableModel
	{
		public SortColumnsTableModel(ISorting sorting)
		{
			super(sorting, true);
		}
	}
}
