package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;

import java.util.List;

/**
 * Base of the panels that edit one data validation rule in a dialog. The panel is shown with a
 * row of the rule table, laid out by the DataValidationMetadataHandler indexes of its type;
 * after the dialog is confirmed, getRow gives the edited row. The panel writes nothing to
 * metadata itself: the table model stores the rows.
 */
public abstract class DataValidationEditPanel extends WAPanel {

   /**
    * Returns a new row built from the panel's controls, with one slot for each value of the
    * handler's row layout.
    */
   public abstract List getRow();
}
