// Stand-in for the prompt framework: a saved reference to a prompt, with the value it stands for.
package com.ralnoro.prompts;

public class PromptDefinitionReference {

   private Object m_value;

   public Object getValue() {
      return m_value;
   }

   public void setValue(Object value) {
      m_value = value;
   }
}
