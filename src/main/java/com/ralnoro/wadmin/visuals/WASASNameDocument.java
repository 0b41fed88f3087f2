package com.ralnoro.wadmin.visuals;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes only what a SAS name may hold: letters, digits and the valid
 * characters, at most 32 of them. Typed or pasted text with any other character is refused.
 */
public class WASASNameDocument extends PlainDocument
{
   /** The longest SAS name. */
   public static final int MAX_LENGTH = 32;

   /** The characters beside letters and digits that a SAS name may hold. */
   private static final String VALID_CHARS = "_"; //$NON-NLS-1$

   public static String getValidChars()
   {
      return VALID_CHARS;
   }

   public void insertString(int iOffset, String sText, AttributeSet attrs) throws BadLocationException
   {
      if (sText == null)
         return;
      // An insert that would pass 32 characters is refused whole, not cut: with 30 typed, a 3
      // character paste adds nothing.
      if (getLength() + sText.length() > MAX_LENGTH)
         return;
      for (int i = 0; i < sText.length(); i++)
      {
         char c = sText.charAt(i);
         // One bad character refuses the whole text.
         if (!Character.isLetterOrDigit(c) && VALID_CHARS.indexOf(c) < 0)
            return;
      }
      super.insertString(iOffset, sText, attrs);
   }
}
