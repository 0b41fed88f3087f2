// Stand-in for the host framework: a focus order with explicit next components; Tab on a component given a next one moves the focus there.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;

public class CustomLayoutFocusTraversalPolicy extends LayoutFocusTraversalPolicy
{
   public static void setNextFocusableComponent(JComponent cmp, final Component cmpNext)
   {
      cmp.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
      cmp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "CustomLayoutFocusTraversalPolicy.next"); //$NON-NLS-1$
      cmp.getActionMap().put("CustomLayoutFocusTraversalPolicy.next", new AbstractAction() //$NON-NLS-1$
      {
         public void actionPerformed(ActionEvent e)
         {
            cmpNext.requestFocusInWindow();
         }
      });
   }
}
