// Stand-in for the host framework: a tree of WsTreeNodes.
package com.ralnoro.workspace;

public class WsTree extends javax.swing.JTree
{
}
