/*
 * Keeps guessed columns in a list in the order they are added, each column being a plain value
 * holder whose numeric fields stay 0 and text fields null until set.
 */
package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns guessed from sample records of an external file, in file order: each with its
 * position, generated name, widest value, decimals, and the types, length, informat and format
 * that the format guessing gives it.
 */
public class GuessingColumnModel
{
   /**
    * Untyped list; getColumn casts each element back to GuessingColumn, so nothing else may be
    * stored here.
    */
   private List m_lColumns = new ArrayList();

   public void addColumn(GuessingColumn column)
   {
      // Appends at the end with no checks, so null and duplicate entries are kept; after adding to
      // three columns, the new one is at index 3.
      m_lColumns.add(column);
   }

   public GuessingColumn getColumn(int index)
   {
      // Indexes are 0-based in insertion order; with three columns, 0 to 2 are valid and any other
      // index makes ArrayList throw IndexOutOfBoundsException.
      return (GuessingColumn) m_lColumns.get(index);
   }

   public int getColumnCount()
   {
      return m_lColumns.size();
   }

   /** One guessed column. */
   public static class GuessingColumn
   {
      /**
       * Setters store values as given, without validating ranges or cross-checking fields such as
       * width against length.
       */
      private int m_position;
      private String m_sName;
      private int m_width;
      private int m_decimalWidth;
      private int m_length;
      private String m_sType;
      private String m_sSASType;
      private String m_sInformat;
      private String m_sFormat;

      public int getPosition()
      {
         return m_position;
      }

      public void setPosition(int position)
      {
         m_position = position;
      }

      public String getName()
      {
         return m_sName;
      }

      public void setName(String sName)
      {
         m_sName = sName;
      }

      public int getWidth()
      {
         return m_width;
      }

      public void setWidth(int width)
      {
         m_width = width;
      }

      public int getDecimalWidth()
      {
         return m_decimalWidth;
      }

      public void setDecimalWidth(int decimalWidth)
      {
         m_decimalWidth = decimalWidth;
      }

      public int getLength()
      {
         return m_length;
      }

      public void setLength(int length)
      {
         m_length = length;
      }

      public String getType()
      {
         return m_sType;
      }

      public void setType(String sType)
      {
         m_sType = sType;
      }

      public String getSASType()
      {
         return m_sSASType;
      }

      public void setSASType(String sSASType)
      {
         m_sSASType = sSASType;
      }

      public String getInformat()
      {
         return m_sInformat;
      }

      public void setInformat(String sInformat)
      {
         m_sInformat = sInformat;
      }

      public String getFormat()
      {
         return m_sFormat;
      }

      public void setFormat(String sFormat)
      {
         m_sFormat = sFormat;
      }
   }
}
