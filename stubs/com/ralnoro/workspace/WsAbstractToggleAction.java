// Stand-in for the host framework: an action with a selected state, shown as a check box or toggle button.
package com.ralnoro.workspace;

import javax.swing.Action;
import javax.swing.Icon;

public abstract class WsAbstractToggleAction extends WsAbstractAction
{
   public WsAbstractToggleAction()
   {
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public WsAbstractToggleAction(String sName)
   {
      super(sName);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public WsAbstractToggleAction(WAdminResource bundle, String sKey)
   {
      super(bundle, sKey);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public WsAbstractToggleAction(WAdminResource bundle, String sKey, boolean bIcon)
   {
      super(bundle, sKey, bIcon);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public WsAbstractToggleAction(WAdminResource bundle, String sKey, boolean bIcon, boolean bToolTip)
   {
      super(bundle, sKey, bIcon, bToolTip);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public WsAbstractToggleAction(WAdminResource bundle, String sKey, int eFlags)
   {
      super(bundle, sKey, eFlags);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public boolean isSelected()
   {
      return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
   }

   public void setSelected(boolean bSelected)
   {
      putValue(Action.SELECTED_KEY, Boolean.valueOf(bSelected));
   }
}
