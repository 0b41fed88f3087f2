// Stand-in for the prompt framework: checks a prompt; answers its problems (ValidationEntry).
package com.ralnoro.prompts.visuals.swing.designtime;

import java.util.Collection;
import java.util.Locale;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface ValidatePromptInterface {

   Collection validatePrompt(PromptDefinitionInterface prompt, Locale locale);
}
