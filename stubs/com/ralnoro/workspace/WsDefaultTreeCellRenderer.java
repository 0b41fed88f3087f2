// Stand-in for the host framework: a tree cell renderer that shows the nodes' icons.
package com.ralnoro.workspace;

public class WsDefaultTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
{
}
