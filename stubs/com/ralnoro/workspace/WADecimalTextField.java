// Stand-in for the host framework: a text field for decimal numbers.
package com.ralnoro.workspace;

public class WADecimalTextField extends WATextField
{
   public WADecimalTextField()
   {
      setHorizontalAlignment(RIGHT);
   }

   public double getValue()
   {
      try
      {
         return Double.parseDouble(getText().trim());
      }
      catch (NumberFormatException e)
      {
         throw new IllegalDecimalException(getText());
      }
   }

   public void setValue(double d)
   {
      setText(String.valueOf(d));
   }

   public static class IllegalDecimalException extends RuntimeException
   {
      public IllegalDecimalException(String sText)
      {
         super(sText);
      }
   }
}
