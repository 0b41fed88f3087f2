// Stand-in for the host framework: a flat button.
package com.ralnoro.workspace;

public class WsFlatButton extends javax.swing.JButton
{
}
