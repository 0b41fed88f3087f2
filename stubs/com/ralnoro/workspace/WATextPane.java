// Stand-in for the host framework: a text pane.
package com.ralnoro.workspace;

public class WATextPane extends javax.swing.JTextPane
{
}
