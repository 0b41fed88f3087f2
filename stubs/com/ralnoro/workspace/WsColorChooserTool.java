// Stand-in for the host framework: a color chooser.
package com.ralnoro.workspace;

public class WsColorChooserTool extends javax.swing.JPanel
{
}
