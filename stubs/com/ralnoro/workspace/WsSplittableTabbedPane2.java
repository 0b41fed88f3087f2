// Stand-in for the host framework: a tabbed pane.
package com.ralnoro.workspace;

public class WsSplittableTabbedPane2 extends javax.swing.JTabbedPane
{
}
