// Stand-in for the prompt framework: the prompt designer, showing a root group's prompts as a list;
// New adds a text or numeric prompt whose name the name validator accepts, Delete removes the selected one.
package com.ralnoro.prompts.visuals.swing.designtime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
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
   private final JButton m_butNew = new JButton("New...");
   private final JButton m_butDelete = new JButton("Delete");

   public MainPromptPanel() {
      this(new PromptGroup());
   }

   public MainPromptPanel(PromptGroupInterface rootGroup) {
      super(new BorderLayout());
      add(new JScrollPane(m_list), BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(m_butNew);
      buttons.add(m_butDelete);
      add(buttons, BorderLayout.SOUTH);
      m_butNew.addActionListener(e -> newPrompt());
      m_butDelete.addActionListener(e -> deletePrompt());
      setRootPromptGroup(rootGroup);
   }

   /** Asks for a name and a type until the name validator takes the name, then adds the prompt. */
   private void newPrompt() {
      JTextField name = new JTextField(20);
      JComboBox type = new JComboBox(new String[] { "Text", "Numeric" });
      JPanel pnl = new JPanel(new GridLayout(0, 2));
      pnl.add(new JLabel("Name:"));
      pnl.add(name);
      pnl.add(new JLabel("Type:"));
      pnl.add(type);
      while (JOptionPane.showConfirmDialog(this, pnl, "New Prompt", JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
         PromptDefinition prompt = type.getSelectedIndex() == 0 ? new TextDefinition() : new DoubleDefinition();
         prompt.setPromptName(name.getText().trim());
         Collection errors = m_nameValidator == null ? java.util.Collections.EMPTY_LIST
               : m_nameValidator.validatePromptName(2, prompt, m_rootGroup);
         if (errors.isEmpty()) {
            m_rootGroup.addPromptDefinition(prompt);
            m_prompts.addElement(prompt.getPromptName());
            firePropertyChange("addOperation", null, prompt);
            return;
         }
         JOptionPane.showMessageDialog(this, errors.iterator().next().toString(), "New Prompt",
               JOptionPane.ERROR_MESSAGE);
      }
   }

   private void deletePrompt() {
      int i = m_list.getSelectedIndex();
      if (i < 0) {
         return;
      }
      PromptDefinitionInterface prompt = m_rootGroup.getPromptDefinition((String) m_prompts.get(i), true);
      m_rootGroup.removePromptDefinition(prompt);
      m_prompts.remove(i);
      firePropertyChange("deleteOperation", prompt, null);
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
      m_butNew.setEnabled(enabled);
      m_butDelete.setEnabled(enabled);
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
