// Stand-in for the prompt framework: something that holds a root prompt group.
package com.ralnoro.prompts.visuals.swing.designtime;

import com.ralnoro.prompts.groups.PromptGroupInterface;

public interface GetRootPromptGroupInterface {

   PromptGroupInterface getRootPromptGroup();
}
