package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a record into fields at any of a set of delimiter characters. A field enclosed in double
 * quotes may hold delimiters, and a doubled quote inside it stands for one quote; the enclosing
 * quotes are removed. With consecutive delimiters treated as one, a run of delimiters ends one
 * field; otherwise each delimiter does, so two in a row give an empty field.
 */
public class DelimitedRecordTokenizer implements RecordTokenizerInterface
{
   private static final char QUOTE = '"';

   private String m_record;
   private String m_delimiters;
   private boolean m_consecutiveAsOne;

   /**
    * @param delimiters every character of this string is a delimiter
    * @param consecutiveAsOne whether a run of delimiters counts as a single one
    */
   public DelimitedRecordTokenizer( String delimiters, boolean consecutiveAsOne )
   {
      // A null delimiter set becomes empty, so apart from quote handling the whole record is one
      // field.
      m_delimiters = delimiters != null ? delimiters : "";
      m_consecutiveAsOne = consecutiveAsOne;
   }

   public void setRecord( String record )
   {
      m_record = record;
   }

   public List splitRecord()
   {
      ArrayList fields = new ArrayList();
      // An empty or unset record gives no fields at all, not one empty field.
      if ( m_record == null || m_record.length() == 0 )
      {
         return fields;
      }

      StringBuffer field = new StringBuffer();
      boolean inQuotes = false;
      int length = m_record.length();
      int index = 0;
      while ( index < length )
      {
         char c = m_record.charAt( index );
         if ( inQuotes )
         {
            if ( c == QUOTE )
            {
               // A doubled quote inside quotes is one literal quote, and its second half is
               // skipped. For example, "a""b" gives a"b.
               if ( index + 1 < length && m_record.charAt( index + 1 ) == QUOTE )
               {
                  field.append( QUOTE );
                  index++;
               }
               else
               {
                  inQuotes = false;
               }
            }
            else
            {
               field.append( c );
            }
         }
         else if ( c == QUOTE && field.length() == 0 )
         {
            // A quote opens a quoted section only at the start of a field. Anywhere else it is
            // kept as text.
            inQuotes = true;
         }
         else if ( m_delimiters.indexOf( c ) >= 0 )
         {
            fields.add( field.toString() );
            field.setLength( 0 );
            if ( m_consecutiveAsOne )
            {
               // The rest of the run is skipped, so a,,b gives a and b, not a, an empty field and
               // b. A leading delimiter still gives an empty first field.
               while ( index + 1 < length && m_delimiters.indexOf( m_record.charAt( index + 1 ) ) >= 0 )
               {
                  index++;
               }
            }
         }
         else
         {
            field.append( c );
         }
         index++;
      }
      // The last field is added after the loop, so a trailing delimiter still yields a final empty
      // field: "a," gives a and "".
      fields.add( field.toString() );
      return fields;
   }
}
