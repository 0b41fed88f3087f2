package com.ralnoro.codegen;

/**
 * Checks names for use in SAS code: a SAS name is 1 to 32 characters long, starts with a letter
 * or an underscore and goes on with letters, digits or underscores.
 */
public class SasName {

  public static final int MAX_LENGTH = 32;

  private SasName() {
  }

  /** Returns true if the name is a valid SAS name. */
  public static boolean valid(String name) {
    // Null, empty and over-long names are rejected before any character is looked at.
    if (name == null || name.length() == 0 || name.length() > MAX_LENGTH) {
      return false;
    }
    char first = name.charAt(0);
    if (!(isLetter(first) || first == '_')) {
      return false;
    }
    for (int i = 1; i < name.length(); i++) {
      char c = name.charAt(i);
      // Only ASCII letters count as letters, so accented letters make a name invalid.
      if (!(isLetter(c) || c == '_' || (c >= '0' && c <= '9'))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Makes a valid SAS name from the text: characters that may not stand in a name become
   * underscores, a leading digit gets an underscore before it and the result is cut to 32
   * characters.
   */
  public static String make(String text) {
    StringBuffer name = new StringBuffer();
    if (text != null) {
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // Each disallowed character becomes one underscore, so the length is kept, e.g. "net
        // sales%" gives "net_sales_".
        name.append(isLetter(c) || c == '_' || (c >= '0' && c <= '9') ? c : '_');
      }
    }
    // Null or empty text gives "_", and "9 lives" gives "_9_lives".
    if (name.length() == 0 || (name.charAt(0) >= '0' && name.charAt(0) <= '9')) {
      name.insert(0, '_');
    }
    // The cut comes after the inserted underscore, so text of 32 characters that starts with a
    // digit loses its last character.
    if (name.length() > MAX_LENGTH) {
      name.setLength(MAX_LENGTH);
    }
    return name.toString();
  }

  private static boolean isLetter(char c) {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
  }
}
