// Stand-in for the prompt framework: helpers of the prompt designer.
package com.ralnoro.prompts.visuals.swing.designtime;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public final class PromptUtility {

   private PromptUtility() {
   }

   /** The kind of prompt as shown: the definition class's name without "Definition" (TextDefinition: Text). */
   public static String getTypeLabelForPromptObject(PromptDefinitionInterface prompt) {
      String name = prompt.getClass().getSimpleName();
      return name.endsWith("Definition") ? name.substring(0, name.length() - "Definition".length()) : name;
   }

   /** A new prompt of the named definition class of com.ralnoro.prompts.definitions. */
   public static PromptDefinitionInterface newConfiguredPrompt(PropertiesCommunicator communicator, String definitionClass) {
      try {
         return (PromptDefinitionInterface) Class.forName("com.ralnoro.prompts.definitions." + definitionClass)
               .getDeclaredConstructor().newInstance();
      } catch (Exception e) {
         throw new IllegalArgumentException("No prompt kind " + definitionClass, e);
      }
   }
}
