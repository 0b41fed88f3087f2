// Stand-in for the prompt framework: a prompt for a library.
package com.ralnoro.prompts.definitions;

import com.ralnoro.models.SASLibraryLocation;

public class SASLibraryDefinition extends PromptDefinition {

   public void setDefaultValue(SASLibraryLocation value) {
      setDefault(value);
   }
}
