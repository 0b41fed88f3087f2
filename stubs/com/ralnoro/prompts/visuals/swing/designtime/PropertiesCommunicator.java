// Stand-in for the prompt framework: the settings and helpers shared by a prompt designer's panels,
// and the notice of changes among them.
package com.ralnoro.prompts.visuals.swing.designtime;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

public class PropertiesCommunicator {

   private final PropertyChangeSupport m_changes = new PropertyChangeSupport(this);
   private boolean m_required;
   private boolean m_numberOfValuesEnabled = true;
   private PromptTypesProviderInterface m_promptTypesProvider;
   private ValidatePromptInterface m_promptValidator;
   private UserInfoCleanupInterface m_userInfoCleanup;
   private Object m_loggerFactory;
   private Object m_dataProvider;
   private Object m_userContext;
   private Object m_config;
   private Map m_defaultHelpKeys;
   private Map m_configStateElements;

   public void addPropertyChangeListener(PropertyChangeListener listener) {
      m_changes.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
      m_changes.removePropertyChangeListener(listener);
   }

   /** Sets whether the prompt is required, telling the listeners of "required". */
   public void setRequired(boolean required) {
      boolean old = m_required;
      m_required = required;
      m_changes.firePropertyChange("required", old, required);
   }

   public boolean isRequired() {
      return m_required;
   }

   public void setNumberOfValuesEnabled(boolean enabled) {
      m_numberOfValuesEnabled = enabled;
   }

   public PromptTypesProviderInterface getPromptTypesProvider() {
      return m_promptTypesProvider;
   }

   public void setPromptTypesProvider(PromptTypesProviderInterface provider) {
      m_promptTypesProvider = provider;
   }

   public ValidatePromptInterface getPromptValidator() {
      return m_promptValidator;
   }

   public void setPromptValidator(ValidatePromptInterface validator) {
      m_promptValidator = validator;
   }

   public void setUserInfoCleanup(UserInfoCleanupInterface cleanup) {
      m_userInfoCleanup = cleanup;
   }

   public void setLoggerFactory(Object factory) {
      m_loggerFactory = factory;
   }

   public void setDataProvider(Object provider) {
      m_dataProvider = provider;
   }

   public void setUserContext(Object context) {
      m_userContext = context;
   }

   public void setConfig(Object config) {
      m_config = config;
   }

   public void setDefaultHelpKeys(Map keys) {
      m_defaultHelpKeys = keys;
   }

   public void setConfigStateElements(Map elements) {
      m_configStateElements = elements;
   }
}
