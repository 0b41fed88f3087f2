// Stand-in for the host framework's visuals dualselector package: TreeTableSelector.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/** A dual selector that moves items from a tree (source) to a table (target). */
public class TreeTableSelector extends BaseDualSelector
{
    protected JTree sourceJTree;
    protected JTable targetJTable;
    private JLabel m_lblSource = new JLabel();
    private JLabel m_lblTarget = new JLabel();
    private boolean m_bCopyMode;
    private boolean m_bDuplicates;
    private boolean m_bParentsMoveable;

    public TreeTableSelector(JTree tree, JTable table)
    {
        sourceJTree = tree;
        targetJTable = table;
        setLayout(new GridLayout(1, 2));
        JPanel pnlSource = new JPanel(new BorderLayout());
        pnlSource.add(m_lblSource, BorderLayout.NORTH);
        pnlSource.add(new JScrollPane(tree), BorderLayout.CENTER);
        JPanel pnlTarget = new JPanel(new BorderLayout());
        pnlTarget.add(m_lblTarget, BorderLayout.NORTH);
        pnlTarget.add(new JScrollPane(table), BorderLayout.CENTER);
        add(pnlSource);
        add(pnlTarget);
    }

    public JLabel getSourceLabelComponent()
    {
        return m_lblSource;
    }

    public JLabel getTargetLabelComponent()
    {
        return m_lblTarget;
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
        m_bParentsMoveable = b;
    }

    public void setTargetControlsVisible(boolean b)
    {
    }

    public void setTransferAllControlsVisible(boolean b)
    {
    }

    public void setDragAndDropEnabled(boolean b)
    {
        sourceJTree.setDragEnabled(b);
        targetJTable.setDragEnabled(b);
    }
}
