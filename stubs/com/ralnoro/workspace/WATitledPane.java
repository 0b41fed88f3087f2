// Stand-in for the host framework: a pane with a title bar above its contents.
package com.ralnoro.workspace;

public class WATitledPane extends javax.swing.JPanel
{
}
