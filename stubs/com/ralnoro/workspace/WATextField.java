// Stand-in for the host framework: a text field with a maximum length, whose last value can be kept in the application defaults.
package com.ralnoro.workspace;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class WATextField extends JTextField
{
   /** Behaviours: 0 a normal field, 1 a read-only field that looks like a label. */
   public static final int BEHAVIOR_NORMAL = 0;
   public static final int BEHAVIOR_LABEL = 1;

   private int m_nMaxCharacters;

   public WATextField()
   {
      this(null, "", 0);
   }

   public WATextField(int nColumns)
   {
      this(null, "", nColumns);
   }

   public WATextField(String sText)
   {
      this(null, sText, 0);
   }

   public WATextField(String sText, int nColumns)
   {
      this(null, sText, nColumns);
   }

   public WATextField(Document doc, String sText, int nColumns)
   {
      super(doc, sText, nColumns);
      if (doc == null)
         setDocument(new WsLimitedPlainDocument());
      setText(sText);
   }

   public int getMaxCharacters()
   {
      return m_nMaxCharacters;
   }

   /** At most this many characters may be typed or pasted; 0 for no limit. */
   public void setMaxCharacters(int n)
   {
      m_nMaxCharacters = n;
      if (getDocument() instanceof WsLimitedPlainDocument)
         ((WsLimitedPlainDocument) getDocument()).setMaxCharacters(n);
   }

   public void setBehavior(int eBehavior)
   {
      if (eBehavior == BEHAVIOR_LABEL)
      {
         setEditable(false);
         setBorder(null);
         setOpaque(false);
      }
      else
         setEditable(true);
   }

   /** Shows the value kept under the key, or the default. */
   public void loadDefaultValue(String sKey, String sDefault)
   {
      setText(Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(sKey, sDefault));
   }

   public void saveItem(String sKey)
   {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(sKey, getText());
   }
}
