// Stand-in for the host framework: an action whose name, tooltip, mnemonic and icon come from a resource key.
package com.ralnoro.workspace;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class WsAbstractAction extends AbstractAction
{
   public static final String MENU_SUPPORT_ID = "WsMenuSupportId";
   public static final String HIDABLE = "WsHidable";

   protected int m_eFlags;
   private boolean m_bActive = true;

   public WsAbstractAction()
   {
   }

   public WsAbstractAction(String sName)
   {
      super(sName);
   }

   public WsAbstractAction(String sName, Icon icon)
   {
      super(sName, icon);
   }

   public WsAbstractAction(WAdminResource bundle, String sKey)
   {
      this(bundle, sKey, 0);
   }

   public WsAbstractAction(WAdminResource bundle, String sKey, boolean bIcon)
   {
      this(bundle, sKey, bIcon, true);
   }

   public WsAbstractAction(WAdminResource bundle, String sKey, boolean bIcon, boolean bToolTip)
   {
      load(bundle, sKey, bIcon, bToolTip);
   }

   /** Reads <key>.txt, <key>.tip, <key>.mnem and <key>.image; the flags are kept for the menus that show the action. */
   public WsAbstractAction(WAdminResource bundle, String sKey, int eFlags)
   {
      m_eFlags = eFlags;
      load(bundle, sKey, true, true);
   }

   private void load(WAdminResource bundle, String sKey, boolean bIcon, boolean bToolTip)
   {
      if (bundle == null || sKey == null)
         return;
      putValue(Action.ACTION_COMMAND_KEY, sKey);
      putValue(Action.NAME, bundle.getString(sKey + ".txt"));
      String sTip = bundle.getRawString(sKey + ".tip");
      if (bToolTip && sTip != null)
         putValue(Action.SHORT_DESCRIPTION, sTip);
      String sMnem = bundle.getRawString(sKey + ".mnem");
      if (sMnem != null && sMnem.length() > 0)
         setMnemonic(sMnem.charAt(0));
      if (bIcon && bundle.getRawString(sKey + ".image") != null)
         putValue(Action.SMALL_ICON, bundle.getIcon(sKey + ".image"));
   }

   public String getText()
   {
      return (String) getValue(Action.NAME);
   }

   public void setText(String sText)
   {
      putValue(Action.NAME, sText);
   }

   public Icon getIcon()
   {
      return (Icon) getValue(Action.SMALL_ICON);
   }

   public void setIcon(Icon icon)
   {
      putValue(Action.SMALL_ICON, icon);
   }

   public String getToolTipText()
   {
      return (String) getValue(Action.SHORT_DESCRIPTION);
   }

   public void setToolTipText(String sTip)
   {
      putValue(Action.SHORT_DESCRIPTION, sTip);
   }

   public void setMnemonic(char c)
   {
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(c)));
   }

   public KeyStroke getAccelerator()
   {
      return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
   }

   public void setAccelerator(KeyStroke ks)
   {
      putValue(Action.ACCELERATOR_KEY, ks);
   }

   public String getMenuSupportId()
   {
      return (String) getValue(MENU_SUPPORT_ID);
   }

   public void setMenuSupportId(String sId)
   {
      putValue(MENU_SUPPORT_ID, sId);
   }

   /** A hidable action's menu items and buttons are hidden, not greyed, while it is disabled. */
   public boolean isHidable()
   {
      return Boolean.TRUE.equals(getValue(HIDABLE));
   }

   public void setHidable(boolean bHidable)
   {
      putValue(HIDABLE, Boolean.valueOf(bHidable));
   }

   public boolean isActive()
   {
      return m_bActive;
   }

   /** An active action is attached to the shared action of its menu support id, whose menu items follow it; an inactive one is detached. */
   public void setActive(boolean bActive)
   {
      m_bActive = bActive;
      WsAbstractApplicationActionsManager mgr = WsAbstractApplicationActionsManager.getInstance();
      if (mgr != null && getMenuSupportId() != null && mgr.getAction(getMenuSupportId()) != this)
         mgr.attachAction(getMenuSupportId(), this, bActive);
   }

   public boolean isValidForContext(WsActionContextInterface context)
   {
      // Always true in this stub, whatever the context.
      return true;
   }
}
