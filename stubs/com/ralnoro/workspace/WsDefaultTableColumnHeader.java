// Stand-in for the host framework: a table header.
package com.ralnoro.workspace;

public class WsDefaultTableColumnHeader extends javax.swing.table.JTableHeader
{
}
