// Stand-in for the host framework: a list.
package com.ralnoro.workspace;

public class WsList extends javax.swing.JList
{
}
