// Stand-in for the host framework: the look of the desktop.
package com.ralnoro.workspace;

public class CustomDesktopUI extends javax.swing.plaf.basic.BasicDesktopPaneUI
{
}
