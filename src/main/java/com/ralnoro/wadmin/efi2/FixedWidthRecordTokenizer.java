/*
 * Cuts a record string into fields at byte positions rather than character positions, so fields
 * stay aligned when the encoding uses several bytes for some characters. Each Interval names an
 * inclusive, 1-based byte range, and splitRecord maps that range onto character indexes using
 * per-character byte widths from WsAppServer. The record and encoding can be swapped with the
 * setters so one tokenizer serves many lines.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsAppServer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class FixedWidthRecordTokenizer implements RecordTokenizerInterface
{
   /**
    * Inclusive byte range, where position 1 is the record's first byte.
    */
   public static class Interval
   {
      public int m_begin;
      public int m_end;

      public Interval( int begin, int end )
      {
         m_begin = begin;
         m_end = end;
      }

      public int getBegin()
      {
         return m_begin;
      }

      public void setBegin( int begin )
      {
         m_begin = begin;
      }

      public int getEnd()
      {
         return m_end;
      }

      public void setEnd( int end )
      {
         m_end = end;
      }
   }

   /**
    * Stays null after the two-argument constructor, so setRecord must be called before
    * splitRecord.
    */
   private String m_record;
   private Interval[] m_intervals;
   private String m_encoding;

   public FixedWidthRecordTokenizer( String record, Interval[] intervals, String encoding )
   {
      this( intervals, encoding );
      m_record = record;
      m_encoding = encoding;
   }

   public FixedWidthRecordTokenizer( Interval[] intervals, String encoding )
   {
      m_intervals = intervals;
      m_encoding = encoding;
   }

   public void setRecord( String record )
   {
      m_record = record;
   }

   public void setEncoding( String encoding )
   {
      m_encoding = encoding;
   }

   public List splitRecord()
   {
      //Initialize 'fields' ArrayList.
      ArrayList fields = new ArrayList();
      int begin = 0;
      int end = 0;
      for ( int intervalIndex = 0; intervalIndex < m_intervals.length; intervalIndex++ )
      {
         Interval interval = m_intervals[intervalIndex];
         //Find substring beginning position and ending position from the given
         //start/end byte interval.
         begin = 0;
         end = 0;

         try
         {
            // The m_record.length() does not give correct count of bytes to the byte array
            // because multi-byte characters may be encountered.
            byte[] widths = WsAppServer.findDataWidths( m_record, m_encoding );
            // Running byte total; a bound maps to the first character whose cumulative bytes reach
            // it. For "abcdef" with one byte each and Interval(2,4), begin becomes 2, end becomes
            // 4, and the field is "bcd".
            int bytes = 0;
            for ( int byteIndex = 0; byteIndex < widths.length; byteIndex++ )
            {
               bytes += widths[byteIndex];
               if ( begin <= 0 && bytes >= interval.getBegin() )
               {
                  begin = byteIndex + 1;
               }
               if ( end <= 0 && bytes >= interval.getEnd() )
               {
                  end = byteIndex + 1;
               }
            }
         }
         catch ( UnsupportedEncodingException e )
         {
            // Here begin and end stay 0, so the checks below drop this field.
            MessageUtil.displayMessage( e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
         }
         //Make sure the begin/end variables are reasonable.
         if ( begin <= 0 )
         {
            begin = 1;
         }
         //Don't allow a negative end position.
         if ( end < 0 )
         {
            end = 0;
         }
         // Only add the field when the positions lie within the record.
         if ( ( m_record.length() > 0 ) && ( begin <= m_record.length() ) && ( end <= m_record.length() ) &&
              ( begin <= end ) )
         {
            fields.add( m_record.substring( begin - 1, end ) );
         }
      }
      return fields;
   }
}
