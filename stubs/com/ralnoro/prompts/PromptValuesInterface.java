// Stand-in for the prompt framework: the values given for prompts.
package com.ralnoro.prompts;

public interface PromptValuesInterface {
}
