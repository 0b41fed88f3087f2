/*
 * Draws each node of an index tree with an icon and tooltip chosen by node kind. The root shows an
 * open or closed folder depending on whether it is expanded. An index node shows the index type
 * icon. Any other node shows the icon for its column type and its description as the tooltip.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexTreeNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class defines the cell renderer for the index tree
 */
public class IndexTreeCellRenderer extends DefaultTreeCellRenderer 
{
    private static WAdminResource bundle = WAdminResource.getBundle (IndexTreeCellRenderer.class);

    /**
     * Loaded once per class and shared by every renderer instance.
     */
    protected static Icon g_iconOpen = WorkspaceTree.getOpenedFolderIcon();
    protected static Icon g_iconClosed = WorkspaceTree.getClosedFolderIcon();
    protected static Icon g_iconIndex = WAdminResource.getTypeIcon("Index", true);
    
    public IndexTreeCellRenderer()
    {
        super();
        
        setLeafIcon(g_iconClosed);
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object object, 
        boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bFocused)
    {
        // The superclass sets the text, colours and selection state first; only the icon and
        // tooltip are replaced afterwards.
        super.getTreeCellRendererComponent(tree, object, bSelected, bExpanded, bLeaf, iRow, bFocused);
        
        // Every node in the tree must be an IndexTreeNode, or this cast throws ClassCastException.
        IndexTreeNode node = (IndexTreeNode)object;
        Icon icon;
        String sTip;
        if (node.isRoot())
        {
            icon = (bExpanded ? g_iconOpen : g_iconClosed);
            sTip = bundle.getString ("IndexTreeCellRenderer.RootNode.ToolTip.txt");
        }
        else if (node.isIndex())
        {
            icon = g_iconIndex;
            // Index nodes get an empty tooltip.
            sTip = "";
        }
        else
        {    
            icon = WsColumnMetadataUtil.getColumnViewTypeIcon(node.getType());
            sTip = node.getDescription();
            // A null or empty description falls back to the bundle's default column tooltip.
            if (sTip == null || sTip.length() == 0)
                sTip = bundle.getString ("IndexTreeCellRenderer.ColumnNode.DefaultToolTip.txt");
        }
        
        setToolTipText(sTip);
        setIcon(icon);
        
        return this;
    }
}
