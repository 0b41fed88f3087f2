package com.ralnoro.wadmin.efi2;

import java.util.List;

/**
 * Splits one record of an external file into its fields.
 */
public interface RecordTokenizerInterface
{
   /**
    * Sets the record that the next splitRecord() call splits.
    */
   public void setRecord( String record );

   /**
    * @return the record's fields, as Strings, in their order in the record
    */
   public List splitRecord();
}
