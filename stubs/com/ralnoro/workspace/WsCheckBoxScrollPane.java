// Stand-in for the host framework: a scroll pane of check boxes.
package com.ralnoro.workspace;

public class WsCheckBoxScrollPane extends javax.swing.JScrollPane
{
}
