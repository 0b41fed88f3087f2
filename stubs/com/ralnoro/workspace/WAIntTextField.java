// Stand-in for the host framework: a text field for whole numbers.
package com.ralnoro.workspace;

public class WAIntTextField extends WATextField
{
   private boolean m_bAllowNegatives;

   public WAIntTextField()
   {
      this(false);
   }

   public WAIntTextField(boolean bAllowNegatives)
   {
      m_bAllowNegatives = bAllowNegatives;
      setHorizontalAlignment(RIGHT);
   }

   public void setAllowNegatives(boolean b)
   {
      m_bAllowNegatives = b;
   }

   /** The number typed; fails when the text is not a whole number or is negative where that is not allowed. */
   public int getValue()
   {
      try
      {
         int i = Integer.parseInt(getText().trim());
         if (i < 0 && !m_bAllowNegatives)
            throw new IllegalIntegerException(getText());
         return i;
      }
      catch (NumberFormatException e)
      {
         throw new IllegalIntegerException(getText());
      }
   }

   /** The number typed; fails, as getValue does, when the field holds no whole number. */
   public Integer getValue2()
   {
      return Integer.valueOf(getValue());
   }

   public void setValue(int i)
   {
      setText(String.valueOf(i));
   }

   public void setValue(Object o)
   {
      setText(o != null ? o.toString() : "");
   }

   public static class IllegalIntegerException extends RuntimeException
   {
      public IllegalIntegerException(String sText)
      {
         super("\"" + sText + "\" is not a valid whole number."); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }
}
