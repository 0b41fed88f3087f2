// Stand-in for the prompt framework: a group of prompts and of subgroups.
package com.ralnoro.prompts.groups;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class PromptGroup implements PromptGroupInterface {

   private final List m_definitions = new ArrayList();
   private final List m_subgroups = new ArrayList();
   private String m_label;
   private String m_description;
   private boolean m_hidden;

   public void addPromptDefinition(PromptDefinitionInterface definition) {
      m_definitions.add(definition);
   }

   public void addPromptDefinitions(List definitions) {
      m_definitions.addAll(definitions);
   }

   public void removePromptDefinition(PromptDefinitionInterface definition) {
      if (!m_definitions.remove(definition)) {
         for (Iterator it = m_subgroups.iterator(); it.hasNext();) {
            ((PromptGroupInterface) it.next()).removePromptDefinition(definition);
         }
      }
   }

   public List getPromptDefinitions(boolean recursive) {
      List all = new ArrayList(m_definitions);
      if (recursive) {
         for (Iterator it = m_subgroups.iterator(); it.hasNext();) {
            all.addAll(((PromptGroupInterface) it.next()).getPromptDefinitions(true));
         }
      }
      return all;
   }

   public PromptDefinitionInterface getPromptDefinition(String name, boolean recursive) {
      for (Iterator it = getPromptDefinitions(recursive).iterator(); it.hasNext();) {
         PromptDefinitionInterface definition = (PromptDefinitionInterface) it.next();
         if (name.equals(definition.getPromptName())) {
            return definition;
         }
      }
      return null;
   }

   public void addPromptSubgroup(PromptGroupInterface group) {
      m_subgroups.add(group);
   }

   public List getPromptSubgroups(boolean recursive) {
      List all = new ArrayList(m_subgroups);
      if (recursive) {
         for (Iterator it = m_subgroups.iterator(); it.hasNext();) {
            all.addAll(((PromptGroupInterface) it.next()).getPromptSubgroups(true));
         }
      }
      return all;
   }

   public void setPromptGroupLabel(String label, Locale locale) {
      m_label = label;
   }

   public void setPromptGroupDescription(String description, Locale locale) {
      m_description = description;
   }

   public void setPromptGroupHidden(boolean hidden) {
      m_hidden = hidden;
   }
}
