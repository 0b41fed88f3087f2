// Stand-in for the host framework: a table header renderer.
package com.ralnoro.workspace;

public class WsDefaultTableColumnHeaderRenderer extends javax.swing.table.DefaultTableCellRenderer
{
}
