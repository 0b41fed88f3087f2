// Stand-in for the host framework's visuals dualselector package: TreeTableSelector.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** A dual selector that moves items from a tree (source) to a table (target). */
public class TreeTableSelector extends BaseDualSelector implements TreeSelectionListener
{
    protected JTree sourceJTree;
    protected JTable targetJTable;
    private boolean m_bCopyMode;
    private boolean m_bDuplicates;

    public TreeTableSelector(JTree tree, JTable table)
    {
        sourceJTree = tree;
        targetJTable = table;
        sourceAdapter = new JTreeDualSelectorAdapter(tree);
        targetAdapter = new JTableDualSelectorAdapter(table);
        initializeBaseDualSelector();
        tree.addTreeSelectionListener(this);
        table.getSelectionModel().addListSelectionListener(e -> { direction = true; ensureButtonsEnabled(); });
        initialized = true;
        ensureButtonsEnabled();
    }

    /** A selection in the tree turns the transfer towards the table. */
    public void valueChanged(TreeSelectionEvent e)
    {
        direction = false;
        ensureButtonsEnabled();
    }

    public void setCopyModeEnabled(boolean b)
    {
        m_bCopyMode = b;
    }

    public void setCopyModeDuplicatesAllowed(boolean b)
    {
        m_bDuplicates = b;
    }

    public void setParentNodesMoveable(boolean b)
    {
        ((JTreeDualSelectorAdapter) sourceAdapter).setParentNodesMoveable(b);
    }

    public void setDragAndDropEnabled(boolean b)
    {
        sourceJTree.setDragEnabled(b);
        targetJTable.setDragEnabled(b);
    }
}
