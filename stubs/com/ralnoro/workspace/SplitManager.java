// Stand-in for the host framework: the split layout of the main window: components placed beside or below one another in split panes.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitManager extends JPanel
{
   public SplitManager()
   {
      super(new BorderLayout());
   }

   public boolean isEmpty()
   {
      return getComponentCount() == 0;
   }

   /** The first component, filling the manager. */
   public void add(JComponent cmp) throws ManagerNotEmptyException
   {
      if (!isEmpty())
         throw new ManagerNotEmptyException();
      super.add(cmp, BorderLayout.CENTER);
      revalidate();
   }

   /**
    * Splits the place of the one of the two components that the manager holds, and puts the other
    * beside it (JSplitPane.HORIZONTAL_SPLIT: cmpFirst left) or below it (VERTICAL_SPLIT: cmpFirst
    * on top); cmpFirst gets the size, and the weight share of extra space.
    */
   public void add(int eOrientation, JComponent cmpFirst, JComponent cmpSecond, int nFirstSize, double dWeight)
         throws IllegalOrientationException, IllegalAdditionException, IllegalDirectionException, ManagerNotEmptyException, ComponentNotFoundException
   {
      if (eOrientation != JSplitPane.HORIZONTAL_SPLIT && eOrientation != JSplitPane.VERTICAL_SPLIT)
         throw new IllegalOrientationException();
      if (isEmpty())
         throw new ComponentNotFoundException();
      boolean bFirstIn = isAncestorOf(cmpFirst);
      boolean bSecondIn = isAncestorOf(cmpSecond);
      if (bFirstIn == bSecondIn)
         throw new IllegalAdditionException();
      JComponent cmpExisting = bFirstIn ? cmpFirst : cmpSecond;
      Container parent = cmpExisting.getParent();
      JSplitPane split = new JSplitPane(eOrientation);
      // No border: a divider location is then the first component's size, split in split too.
      split.setBorder(BorderFactory.createEmptyBorder());
      replace(parent, cmpExisting, split);
      split.setLeftComponent(cmpFirst);
      split.setRightComponent(cmpSecond);
      split.setResizeWeight(dWeight);
      split.setDividerLocation(nFirstSize);
      revalidate();
   }

   private void replace(Container parent, Component old, Component cmp)
   {
      if (parent instanceof JSplitPane)
      {
         JSplitPane split = (JSplitPane) parent;
         int iDivider = split.getDividerLocation();
         if (split.getLeftComponent() == old)
            split.setLeftComponent(cmp);
         else
            split.setRightComponent(cmp);
         split.setDividerLocation(iDivider);
      }
      else if (parent != null)
      {
         parent.remove(old);
         parent.add(cmp, BorderLayout.CENTER);
      }
   }

   /** Takes the component out; its split pane gives way to the other side. */
   public void remove(JComponent cmp)
   {
      Container parent = cmp.getParent();
      if (parent instanceof JSplitPane)
      {
         JSplitPane split = (JSplitPane) parent;
         Component other = split.getLeftComponent() == cmp ? split.getRightComponent() : split.getLeftComponent();
         split.removeAll();
         replace(split.getParent(), split, other);
      }
      else if (parent == this)
         super.remove(cmp);
      revalidate();
      repaint();
   }

   public static class ComponentNotFoundException extends Exception
   {
   }

   public static class IllegalAdditionException extends Exception
   {
   }

   public static class IllegalDirectionException extends Exception
   {
   }

   public static class IllegalOrientationException extends Exception
   {
   }

   public static class ManagerNotEmptyException extends Exception
   {
   }
}
