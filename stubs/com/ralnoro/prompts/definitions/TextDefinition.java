// Stand-in for the prompt framework: a text prompt.
package com.ralnoro.prompts.definitions;

public class TextDefinition extends PromptDefinition {

   private boolean m_allowMultipleLines;
   private boolean m_allowUserValues = true;
   private boolean m_selectionOrdered;
   private int m_minimumLength;
   private int m_maximumLength = -1;

   public TextDefinition() {
   }

   public TextDefinition(String name) {
      super(name);
   }

   public void setDefaultValue(String value) {
      setDefault(value);
   }

   public void setAllowMultipleLines(boolean allow) {
      m_allowMultipleLines = allow;
   }

   public void setAllowUserValues(boolean allow) {
      m_allowUserValues = allow;
   }

   public void setSelectionOrdered(boolean ordered) {
      m_selectionOrdered = ordered;
   }

   public void setMinimumLength(int length) {
      m_minimumLength = length;
   }

   /** -1: no limit. */
   public void setMaximumLength(int length) {
      m_maximumLength = length;
   }
}
