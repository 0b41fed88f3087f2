// Stand-in for the prompt framework: clears a prompt's user information when it changes.
package com.ralnoro.prompts.visuals.swing.designtime;

import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;

public interface UserInfoCleanupInterface {

   void cleanupUserInfo(MutablePromptDefinitionInterface prompt, int reason);
}
