// Stand-in for the prompt framework: a number prompt.
package com.ralnoro.prompts.definitions;

public class DoubleDefinition extends PromptDefinition {

   private boolean m_allowUserValues = true;

   public void setAllowUserValues(boolean allow) {
      m_allowUserValues = allow;
   }
}
