package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * The tool bar of a view data panel: flat buttons for the factory's actions, toggle buttons for
 * its on/off actions and other widgets, in the order added. Its buttons work only while the panel
 * is active and the tool bar enabled.
 */
public class ViewDataToolBar extends JToolBar
{
   /**
    * Only the actions of buttons are kept; components added through addComponent are not listed
    * here.
    */
   private List m_lActions = new ArrayList();
   private boolean m_bActive = true;

   public ViewDataToolBar()
   {
      setFloatable(false);
      setRollover(true);
   }

   public void addFlatToolButton(WsAbstractAction action)
   {
      // A null action is skipped, so callers can pass an action that may not exist.
      if (action == null)
         return;
      m_lActions.add(action);
      add(WsUIUtilities.createFlatToolButton(action));
   }

   public void addFlatToggleButton(WsAbstractToggleAction action)
   {
      if (action == null)
         return;
      m_lActions.add(action);
      add(WsUIUtilities.createFlatToggleToolButton(action));
   }

   public void addComponent(Component component)
   {
      add(component);
   }

   /** The actions of the tool bar's buttons, in the order added. */
   public List getActions()
   {
      // The live list, not a copy.
      return m_lActions;
   }

   /** Makes the buttons usable only while the panel that holds the tool bar is active. */
   public void setActive(boolean bActive)
   {
      m_bActive = bActive;
      updateComponents();
   }

   public boolean isActive()
   {
      return m_bActive;
   }

   /**
    * JToolBar does not pass its enabled state to its children, so this override does it.
    */
   public void setEnabled(boolean bEnabled)
   {
      super.setEnabled(bEnabled);
      updateComponents();
   }

   private void updateComponents()
   {
      Component[] components = getComponents();
      for (int i = 0; i < components.length; i++)
         components[i].setEnabled(m_bActive && isEnabled());
   }

   /** Whether the action is one of the tool bar's. */
   public boolean hasAction(Action action)
   {
      return m_lActions.contains(action);
   }
}
