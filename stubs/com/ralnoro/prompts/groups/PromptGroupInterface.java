// Stand-in for the prompt framework: a group of prompts and of subgroups.
package com.ralnoro.prompts.groups;

import java.util.List;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface PromptGroupInterface {

   void addPromptDefinition(PromptDefinitionInterface definition);

   void addPromptDefinitions(List definitions);

   void removePromptDefinition(PromptDefinitionInterface definition);

   /** The group's prompts, and with recursive those of all its subgroups too. */
   List getPromptDefinitions(boolean recursive);

   /** The prompt of that name (searching the subgroups too with recursive); null when none. */
   PromptDefinitionInterface getPromptDefinition(String name, boolean recursive);

   void addPromptSubgroup(PromptGroupInterface group);

   List getPromptSubgroups(boolean recursive);
}
