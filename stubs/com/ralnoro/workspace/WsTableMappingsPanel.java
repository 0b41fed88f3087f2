// Stand-in for the host framework: mappings drawn between a source and a target table.
package com.ralnoro.workspace;

public class WsTableMappingsPanel extends javax.swing.JPanel
{
}
