// Stand-in for the host framework: a table model with undoable edits.
package com.ralnoro.workspace;

public abstract class WATableModel extends javax.swing.table.AbstractTableModel
{
}
