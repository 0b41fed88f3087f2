// Stand-in for the prompt framework: a prompt whose settings can be changed.
package com.ralnoro.prompts.definitions;

import com.ralnoro.util.UserInfoInterface;

public interface MutablePromptDefinitionInterface extends PromptDefinitionInterface {

   UserInfoInterface getUserInfo();

   void removeUserInfo(String key);
}
