package com.ralnoro.wadmin.efi2;

import java.util.EventListener;

/**
 * Listens for text columns being inserted into, updated in or deleted from a TextColumnModel.
 */
public interface TextColumnModelListener extends EventListener
{
   /**
    * Each method is called after the model's list already holds the change.
    */
   public void textColumnInserted(TextColumnModelEvent e);

   public void textColumnUpdated(TextColumnModelEvent e);

   public void textColumnDeleted(TextColumnModelEvent e);
}
