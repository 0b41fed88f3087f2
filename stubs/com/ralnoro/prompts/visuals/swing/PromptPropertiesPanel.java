// Stand-in for the prompt framework: the run-time panel where prompt values are entered, one text
// field per value given.
package com.ralnoro.prompts.visuals.swing;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ralnoro.prompts.PromptValuesInterface;

public class PromptPropertiesPanel extends JPanel {

   private Map m_values = new HashMap();
   private final Map m_fields = new HashMap();
   private boolean m_editable = true;
   private boolean m_showRequiredCheckBox;
   private boolean m_showResetPerDefinition;
   private boolean m_showChildGroupPanels;

   public PromptPropertiesPanel(Object values, Object dataProvider, Locale locale) {
      super(new GridLayout(0, 2));
      if (values instanceof PromptValuesInterface) {
         setPromptValues((PromptValuesInterface) values);
      }
   }

   /**
    * Shows a field for each value that the values keep by name; the field starts with the value's
    * text, and what is typed there goes into these values.
    */
   public void setPromptValues(PromptValuesInterface values) {
      m_values = values instanceof Map ? (Map) values : new HashMap();
      refresh(null);
   }

   public void refresh(Object source) {
      removeAll();
      m_fields.clear();
      for (Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
         Map.Entry entry = (Map.Entry) it.next();
         final JTextField field = new JTextField(entry.getValue() == null ? "" : entry.getValue().toString());
         field.setEditable(m_editable);
         final Object key = entry.getKey();
         field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { m_values.put(key, field.getText()); }
            public void removeUpdate(DocumentEvent e) { m_values.put(key, field.getText()); }
            public void changedUpdate(DocumentEvent e) { }
         });
         m_fields.put(key, field);
         add(new JLabel(String.valueOf(entry.getKey())));
         add(field);
      }
      revalidate();
   }

   /** Puts the fields' texts back into the values map. */
   public void commitChanges() {
      for (Iterator it = m_fields.entrySet().iterator(); it.hasNext();) {
         Map.Entry entry = (Map.Entry) it.next();
         m_values.put(entry.getKey(), ((JTextField) entry.getValue()).getText());
      }
   }

   public Map getPromptValues() {
      return m_values;
   }

   public void setEditable(boolean editable) {
      m_editable = editable;
      refresh(null);
   }

   public void setShowRequiredCheckBox(boolean show) {
      m_showRequiredCheckBox = show;
   }

   public void setShowResetPerDefinition(boolean show) {
      m_showResetPerDefinition = show;
   }

   public void setShowChildGroupPanels(boolean show) {
      m_showChildGroupPanels = show;
   }

   public void onClose() {
      m_fields.clear();
   }
}
