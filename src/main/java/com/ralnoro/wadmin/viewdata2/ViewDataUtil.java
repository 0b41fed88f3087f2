package com.ralnoro.wadmin.viewdata2;

/**
 * Text helpers of view data: trimming the white space at one end of a value, as the search does
 * when it is told to ignore leading or trailing spaces.
 */
public class ViewDataUtil
{
   private ViewDataUtil()
   {
   }

   /** The text without its leading white space; null stays null. */
   public static String trimLeft(String s)
   {
      if (s == null)
         return null;
      int start = 0;
      // White space here is what Character.isWhitespace defines, so a non-breaking space stays; an
      // all-blank string becomes "".
      while (start < s.length() && Character.isWhitespace(s.charAt(start)))
         start++;
      return s.substring(start);
   }

   /** The text without its trailing white space; null stays null. */
   public static String trimRight(String s)
   {
      if (s == null)
         return null;
      int end = s.length();
      // "  ab  " becomes "  ab".
      while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
         end--;
      return s.substring(0, end);
   }
}
