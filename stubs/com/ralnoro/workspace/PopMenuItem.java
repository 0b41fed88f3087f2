// Stand-in for the host framework: a menu item that calls a method of its target by name.
package com.ralnoro.workspace;

public class PopMenuItem extends javax.swing.JMenuItem
{
}
