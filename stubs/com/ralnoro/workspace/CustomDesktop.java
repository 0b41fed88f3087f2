// Stand-in for the host framework: the desktop that holds the view frames.
package com.ralnoro.workspace;

public class CustomDesktop extends javax.swing.JDesktopPane
{
}
