// Stand-in for the prompt framework: an integer prompt.
package com.ralnoro.prompts.definitions;

public class IntegerDefinition extends PromptDefinition {

   private boolean m_allowUserValues = true;

   public void setAllowUserValues(boolean allow) {
      m_allowUserValues = allow;
   }
}
