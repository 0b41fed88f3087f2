package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.workspace.WsSelectionChangedListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * A panel that shows a tables palette tree in a scroll pane and tells its
 * selection changes to listeners.
 * 
 * @see TablesPaletteTree
 */
public class TablesPaletteTreePanel extends JPanel
{
	protected TablesPaletteTree m_treeTables;

	public TablesPaletteTreePanel(TablesPaletteTreeModel mdlTables)
	{
		super(new BorderLayout());
		m_treeTables = new TablesPaletteTree(mdlTables);
		m_treeTables.setScrollsOnExpand(true);
		m_treeTables.setEditable(false);
		// The root is hidden, so the tables are the top-level rows.
		m_treeTables.setRootVisible(false);
		// Single selection until allowMultipleSelection is called.
		m_treeTables.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		add(new JScrollPane(m_treeTables), BorderLayout.CENTER);
	}

	public TablesPaletteTree getTree()
	{
		return m_treeTables;
	}

	/**
	 * Lets the user select several tables and columns at once.
	 */
	public void allowMultipleSelection()
	{
		m_treeTables.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	public void addTreeSelectionListener(WsSelectionChangedListener lsnr)
	{
		m_treeTables.addSelectionChangedListener(lsnr);
	}

	public void removeTreeSelectionListener(WsSelectionChangedListener lsnr)
	{
		m_treeTables.removeSelectionChangedListener(lsnr);
	}

	/**
	 * Shows the tables of the palette.
	 */
	public void expand()
	{
		// Expanding the hidden root shows the table nodes; their columns stay collapsed.
		m_treeTables.expandRoot();
	}

	public void dispose()
	{
		// The panel is unusable after this.
		m_treeTables.dispose();
	}
}
