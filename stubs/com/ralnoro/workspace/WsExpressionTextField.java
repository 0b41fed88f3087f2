// Stand-in for the host framework: a text field for an expression.
package com.ralnoro.workspace;

public class WsExpressionTextField extends javax.swing.JTextField
{
}
