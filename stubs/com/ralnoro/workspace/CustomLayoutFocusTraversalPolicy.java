// Stand-in for the host framework: a focus order with explicit next components.
package com.ralnoro.workspace;

public class CustomLayoutFocusTraversalPolicy extends javax.swing.LayoutFocusTraversalPolicy
{
}
