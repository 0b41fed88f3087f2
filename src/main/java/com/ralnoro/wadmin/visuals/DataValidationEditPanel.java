package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base of the panels that edit one data validation rule in a dialog. The panel is shown with a
 * row of the rule table, laid out by the DataValidationMetadataHandler indexes of its type;
 * after the dialog is confirmed, getRow gives the edited row. The panel writes nothing to
 * metadata itself: the table model stores the rows.
 */
public abstract class DataValidationEditPanel extends WAPanel {

   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationEditPanel.class);

   /**
    * Returns a new row built from the panel's controls, with one slot for each value of the
    * handler's row layout.
    */
   public abstract List getRow();

   /**
    * Returns a row with one null slot for each value of the handler's row layout.
    */
   protected static List newRow(DataValidationMetadataHandler handler)
   {
      // The slots are filled with nulls because the panels then use set by index, and set on an
      // empty ArrayList throws IndexOutOfBoundsException. With 5 values the row is [null, null,
      // null, null, null].
      List rowValues = new ArrayList(handler.getNumValues());
      for (int i = 0; i < handler.getNumValues(); i++)
         rowValues.add(null);
      return rowValues;
   }

   /**
    * When no action is selected, tells the user and puts the focus on the action combo box.
    * @return whether an action is selected.
    */
   protected static boolean validateAction(WAComboBox cmbAction)
   {
      // A negative index means no action is selected, which includes an empty action list.
      if (cmbAction.getSelectedIndex() < 0)
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingAction.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingAction.Title.txt"), JOptionPane.ERROR_MESSAGE);
         cmbAction.requestFocus();
         return false;
      }
      return true;
   }
}
