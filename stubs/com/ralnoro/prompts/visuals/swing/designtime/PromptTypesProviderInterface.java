// Stand-in for the prompt framework: the kinds of prompt a designer offers.
package com.ralnoro.prompts.visuals.swing.designtime;

public interface PromptTypesProviderInterface {
}
