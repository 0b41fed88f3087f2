// Stand-in for the host framework: a text area with a maximum length.
package com.ralnoro.workspace;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class WATextArea extends JTextArea
{
   /** The edit actions of the area's popup menu, when a subclass installs them. */
   protected WsTextComponentAdapter m_adapter;
   private int m_nMaxCharacters;
   private boolean m_bAutoSelect;

   public WATextArea()
   {
      initialize();
   }

   public WATextArea(String sText)
   {
      super(sText);
      initialize();
   }

   public WATextArea(int nRows, int nColumns)
   {
      super(nRows, nColumns);
      initialize();
   }

   protected void initialize()
   {
      setLineWrap(true);
      setWrapStyleWord(true);
      addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusGained(java.awt.event.FocusEvent e)
         {
            if (m_bAutoSelect)
               selectAll();
         }
      });
   }

   public void setMaxCharacters(int n)
   {
      m_nMaxCharacters = n;
   }

   /** Selects the whole text when the area gets the focus. */
   public void setAutoSelect(boolean b)
   {
      m_bAutoSelect = b;
   }

   public void setAutosize(boolean b)
   {
   }

   /** Behaviours: 0 an editable area, 1 a read-only area that looks like a label. */
   public void setBehavior(int eBehavior)
   {
      setEditable(eBehavior != 1);
      setOpaque(eBehavior != 1);
   }

   public void replaceSelection(String s)
   {
      if (s != null && m_nMaxCharacters > 0 && getDocument().getLength() - (getSelectionEnd() - getSelectionStart()) + s.length() > m_nMaxCharacters)
         return;
      super.replaceSelection(s);
   }

   public static class cBasicTextAreaUI extends BasicTextAreaUI
   {
   }
}
