// Stand-in for the prompt framework: the settings every prompt has; subclasses add their type's.
package com.ralnoro.prompts.definitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.UserInfoInterface;

public class PromptDefinition implements MutablePromptDefinitionInterface {

   private String m_name;
   private String m_label;
   private String m_description;
   private Object m_defaultValue;
   private boolean m_defaultValueSet;
   private boolean m_hidden;
   private boolean m_required;
   private UserInfo m_userInfo;
   private ValueProviderInterface m_valueProvider;

   public PromptDefinition() {
   }

   public PromptDefinition(String name) {
      m_name = name;
   }

   public String getPromptName() {
      return m_name;
   }

   public void setPromptName(String name) {
      m_name = name;
   }

   public String getPromptLabel(Locale locale) {
      return m_label != null ? m_label : m_name;
   }

   public void setPromptLabel(String label, Locale locale) {
      m_label = label;
   }

   public String getPromptDescription(Locale locale) {
      return m_description;
   }

   public void setPromptDescription(String description, Locale locale) {
      m_description = description;
   }

   public Object getDefaultValue() {
      return m_defaultValue;
   }

   protected void setDefault(Object value) {
      m_defaultValue = value;
      m_defaultValueSet = true;
   }

   public boolean isDefaultValueSet() {
      return m_defaultValueSet;
   }

   public void setHidden(boolean hidden) {
      m_hidden = hidden;
   }

   public boolean isHidden() {
      return m_hidden;
   }

   public void setRequired(boolean required) {
      m_required = required;
   }

   public boolean isRequired() {
      return m_required;
   }

   /** A prompt of this stand-in sets one macro variable, named after the prompt. */
   public DataTypeInterface getPromptDataType() {
      return promptName -> promptName == null ? 0 : promptName.length();
   }

   /** A prompt needs a name. */
   public Collection validateDefinition(Locale locale) {
      Collection errors = new ArrayList();
      if (m_name == null || m_name.trim().length() == 0) {
         errors.add(new ValidationEntry(-1, "The prompt has no name."));
      }
      return errors;
   }

   public UserInfoInterface getUserInfo() {
      return m_userInfo;
   }

   public void setUserInfo(UserInfo userInfo) {
      m_userInfo = userInfo;
   }

   public void addUserInfo(String key, String value) {
      if (m_userInfo == null) {
         m_userInfo = new UserInfo();
      }
      m_userInfo.put(key, value);
   }

   public void removeUserInfo(String key) {
      if (m_userInfo != null) {
         m_userInfo.remove(key);
      }
   }

   /** The values the prompt offers. */
   public void setValueProvider(ValueProviderInterface provider) {
      m_valueProvider = provider;
   }
}
