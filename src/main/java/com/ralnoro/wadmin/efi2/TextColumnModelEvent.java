package com.ralnoro.wadmin.efi2;

import java.util.EventObject;

/**
 * Tells of a change to one text column of a TextColumnModel: the column's index, its range
 * before the change and its range after it. For an insert the old range equals the new one, for
 * a delete the new range equals the old one.
 */
public class TextColumnModelEvent extends EventObject
{
   private int m_iColumn;
   private int m_oldBegin;
   private int m_oldEnd;
   private int m_newBegin;
   private int m_newEnd;

   public TextColumnModelEvent(TextColumnModel source, int iColumn, int begin, int end)
   {
      // Used for inserts and deletes, where the old and new ranges are the same.
      this(source, iColumn, begin, end, begin, end);
   }

   public TextColumnModelEvent(TextColumnModel source, int iColumn, int oldBegin, int oldEnd, int newBegin, int newEnd)
   {
      super(source);
      m_iColumn = iColumn;
      m_oldBegin = oldBegin;
      m_oldEnd = oldEnd;
      m_newBegin = newBegin;
      m_newEnd = newEnd;
   }

   public int getColumn()
   {
      return m_iColumn;
   }

   /** The column's range as it now stands (for a delete, the range it had). */
   public int getBegin()
   {
      // Same as getNewBegin.
      return m_newBegin;
   }

   /**
    * Same as getNewEnd; for a delete, the end the column had.
    */
   public int getEnd()
   {
      return m_newEnd;
   }

   public int getOldBegin()
   {
      return m_oldBegin;
   }

   public int getOldEnd()
   {
      return m_oldEnd;
   }

   public int getNewBegin()
   {
      return m_newBegin;
   }

   public int getNewEnd()
   {
      return m_newEnd;
   }
}
