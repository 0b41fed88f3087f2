// Stand-in for the host framework: pairings drawn between two tables.
package com.ralnoro.workspace;

public class WsTablePairingsPanel extends javax.swing.JPanel
{
}
