// Stand-in for the entity framework: turns an entity into a prompt group, one prompt per attribute;
// subclasses decide each attribute's prompt.
package com.ralnoro.entities.persist;

import java.util.Iterator;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

public abstract class EntityConverter {

   /** A group with the prompt of each of the entity's attributes that has one. */
   public PromptGroupInterface newPromptGroup(EntityInterface entity, LoggerFactoryInterface factory) {
      PromptGroup group = new PromptGroup();
      for (Iterator it = entity.getAttributeDescriptors().iterator(); it.hasNext();) {
         PromptDefinitionInterface definition = newPromptDefinition((AttributeDescriptorInterface) it.next(), factory, "");
         if (definition != null) {
            group.addPromptDefinition(definition);
         }
      }
      return group;
   }

   public PromptDefinitionInterface newPromptDefinition(AttributeDescriptorInterface ad, LoggerFactoryInterface factory,
         String promptDefinitionIDPrefix) {
      ParsedConfigurationXMLObject parsed = getParsedConfigurationXMLObject(ad);
      PromptDefinitionInterface definition = createPromptDefinition(ad, parsed, null);
      if (definition instanceof PromptDefinition) {
         ValueProviderInterface provider = createValueProvider(definition, ad, parsed, null);
         if (provider != null) {
            ((PromptDefinition) definition).setValueProvider(provider);
         }
      }
      return definition;
   }

   /** The values the prompt offers; null when any value may be entered. */
   protected ValueProviderInterface createValueProvider(PromptDefinitionInterface definition, AttributeDescriptorInterface ad,
         ParsedConfigurationXMLObject parsedObj, CommonLoggerInterface logger) {
      return null;
   }

   protected ParsedConfigurationXMLObject getParsedConfigurationXMLObject(AttributeDescriptorInterface ad) {
      return new ParsedConfigurationXMLObject();
   }

   protected abstract PromptDefinitionInterface createPromptDefinition(AttributeDescriptorInterface ad,
         ParsedConfigurationXMLObject parsedObj, CommonLoggerInterface logger);
}
