// Stand-in for the prompt framework: the prompt designer, showing a root group's prompts as a list.
package com.ralnoro.prompts.visuals.swing.designtime;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;

public class MainPromptPanel extends JPanel implements GetRootPromptGroupInterface {

   private final PropertiesCommunicator m_communicator = new PropertiesCommunicator();
   private final DefaultListModel m_prompts = new DefaultListModel();
   private final JList m_list = new JList(m_prompts);
   private PromptGroupInterface m_rootGroup;
   private boolean m_locationSelectorEnabled;
   private boolean m_sharedButtonsVisible = true;
   private Object m_userContext;
   private ValidatePromptNameInterface m_nameValidator;

   public MainPromptPanel() {
      this(new PromptGroup());
   }

   public MainPromptPanel(PromptGroupInterface rootGroup) {
      super(new BorderLayout());
      add(new JScrollPane(m_list), BorderLayout.CENTER);
      setRootPromptGroup(rootGroup);
   }

   public PropertiesCommunicator getPropertiesCommunicator() {
      return m_communicator;
   }

   public PromptGroupInterface getRootPromptGroup() {
      return m_rootGroup;
   }

   public void setRootPromptGroup(PromptGroupInterface group) {
      PromptGroupInterface old = m_rootGroup;
      m_rootGroup = group;
      m_prompts.clear();
      for (Iterator it = group.getPromptDefinitions(true).iterator(); it.hasNext();) {
         m_prompts.addElement(((PromptDefinitionInterface) it.next()).getPromptName());
      }
      firePropertyChange("rootPromptGroup", old, group);
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      m_list.setEnabled(enabled);
   }

   public void setLocationSelectorEnabled(boolean enabled) {
      m_locationSelectorEnabled = enabled;
   }

   public void setSharedButtonsVisible(boolean visible) {
      m_sharedButtonsVisible = visible;
   }

   /** The check a prompt's name must pass before the designer takes it. */
   public void setNameValidator(ValidatePromptNameInterface validator) {
      m_nameValidator = validator;
   }

   public ValidatePromptNameInterface getNameValidator() {
      return m_nameValidator;
   }

   public void setUserContext(Object context) {
      m_userContext = context;
   }
}
