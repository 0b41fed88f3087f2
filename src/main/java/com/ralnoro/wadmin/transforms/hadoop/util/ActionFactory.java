package com.ralnoro.wadmin.transforms.hadoop.util;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Menu helpers shared by the transforms' diagram adapters. Filling a popup menu is the SQL
 * editor's: null entries become separators and toggle actions check box items.
 */
public final class ActionFactory
{
   private ActionFactory()
   {
   }

   public static void addActionsToPopupMenu(JPopupMenu menuPopup, Action[] aActions)
   {
      // Passes the call unchanged to the SQL editor's class of the same simple name, so the full
      // name is needed here.
      com.ralnoro.wadmin.transforms.sql.editor.ActionFactory.addActionsToPopupMenu(menuPopup, aActions);
   }
}
