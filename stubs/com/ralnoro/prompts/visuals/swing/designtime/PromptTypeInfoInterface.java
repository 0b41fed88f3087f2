// Stand-in for the prompt framework: describes one kind of prompt.
package com.ralnoro.prompts.visuals.swing.designtime;

public interface PromptTypeInfoInterface {
}
