// Stand-in for the host framework: the root pane of the application's frames.
package com.ralnoro.workspace;

public class WARootPane extends javax.swing.JRootPane
{
}
