// Stand-in for the host framework: a pane that edits a code fragment.
package com.ralnoro.workspace;

public class WsCodeFragmentPane extends javax.swing.JPanel
{
}
