// Stand-in for the prompt framework: one problem found when checking a prompt.
package com.ralnoro.prompts;

public class ValidationEntry {

   private final int m_code;
   private final String m_message;

   public ValidationEntry(int code, String message) {
      m_code = code;
      m_message = message;
   }

   public int getCode() {
      return m_code;
   }

   public String getMessage() {
      return m_message;
   }

   public String toString() {
      return m_message;
   }
}
