// Stand-in for the prompt framework: a prompt (a named, typed value the user is asked for).
package com.ralnoro.prompts.definitions;

import java.util.Collection;
import java.util.Locale;

import com.ralnoro.datatypes.DataTypeInterface;

public interface PromptDefinitionInterface {

   String getPromptName();

   String getPromptLabel(Locale locale);

   String getPromptDescription(Locale locale);

   Object getDefaultValue();

   boolean isDefaultValueSet();

   DataTypeInterface getPromptDataType();

   /** The problems of the definition (ValidationEntry), none when it is valid. */
   Collection validateDefinition(Locale locale);
}
