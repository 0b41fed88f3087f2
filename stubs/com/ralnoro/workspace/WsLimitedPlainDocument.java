// Stand-in for the host framework: a document with a maximum length that may hold one line or several.
package com.ralnoro.workspace;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class WsLimitedPlainDocument extends PlainDocument
{
   /** Shows a document's message to the user. */
   public interface MessageDisplayer
   {
      void displayMessage(String sMessage);
   }

   /** Where documents show their messages: the workspace's status bar. */
   protected static MessageDisplayer s_msgDisplayer = sMessage -> {
      if (Workspace.getWorkspace() != null)
         Workspace.getWorkspace().getStatusBar().setText(sMessage);
   };

   /** Whether this document's message is showing (so that it is cleared once the input is right again). */
   protected boolean m_bMessage;

   private int m_nMaxCharacters;

   public int getMaxCharacters()
   {
      return m_nMaxCharacters;
   }

   /** At most this many characters; 0 for no limit. */
   public void setMaxCharacters(int n)
   {
      m_nMaxCharacters = n;
   }

   /** With true, typed or pasted line breaks become blanks; with false they stay. */
   public void setSingleLine(boolean bSingleLine)
   {
      putProperty("filterNewlines", Boolean.valueOf(bSingleLine)); //$NON-NLS-1$
   }

   public void insertString(int iOffset, String s, AttributeSet a) throws BadLocationException
   {
      if (s != null && m_nMaxCharacters > 0 && getLength() + s.length() > m_nMaxCharacters)
         s = s.substring(0, Math.max(m_nMaxCharacters - getLength(), 0));
      super.insertString(iOffset, s, a);
   }
}
