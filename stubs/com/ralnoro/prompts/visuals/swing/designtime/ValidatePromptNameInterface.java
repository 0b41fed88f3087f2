// Stand-in for the prompt framework: checks a prompt's name in a group; answers its problems.
package com.ralnoro.prompts.visuals.swing.designtime;

import java.util.Collection;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

public interface ValidatePromptNameInterface {

   Collection validatePromptName(int mode, PromptDefinitionInterface prompt, PromptGroupInterface group);
}
