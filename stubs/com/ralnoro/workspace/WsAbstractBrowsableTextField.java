// Stand-in for the host framework: a text field with a browse button.
package com.ralnoro.workspace;

public abstract class WsAbstractBrowsableTextField extends javax.swing.JPanel
{
}
