// Stand-in for the host framework: a table.
package com.ralnoro.workspace;

public class WATable extends javax.swing.JTable
{
}
