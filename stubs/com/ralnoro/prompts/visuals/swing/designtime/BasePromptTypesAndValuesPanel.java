// Stand-in for the prompt framework: the base of a panel that edits one kind of prompt.
package com.ralnoro.prompts.visuals.swing.designtime;

import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class BasePromptTypesAndValuesPanel extends JPanel {

   protected static final String ERROR_MESSAGE_DIALOG_TITLE = "Error";
   protected static final Object[] ERROR_MESSAGE_DIALOG_OPTIONS = { UIManager.getString("OptionPane.okButtonText") };

   protected PropertiesCommunicator communicator;
   private String m_helpID;
   private String m_helpProduct;
   private boolean m_contentsValid = true;

   protected BasePromptTypesAndValuesPanel(PropertiesCommunicator pc) {
      communicator = pc;
   }

   public void setHelpID(String helpID) {
      m_helpID = helpID;
   }

   public String getHelpID() {
      return m_helpID;
   }

   public void setHelpProduct(String helpProduct) {
      m_helpProduct = helpProduct;
   }

   public void setContentsValid(boolean valid) {
      boolean old = m_contentsValid;
      m_contentsValid = valid;
      firePropertyChange("contentsValid", old, valid);
   }

   public boolean isContentsValid() {
      return m_contentsValid;
   }

   public abstract PromptTypeInfoInterface getPromptType();
}
