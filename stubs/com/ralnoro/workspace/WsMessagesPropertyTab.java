// Stand-in for the host framework: the tab of the application's messages, one shared tab that messages are added to.
package com.ralnoro.workspace;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WsMessagesPropertyTab extends WAPropertyTab
{
   private static WsMessagesPropertyTab s_instance;

   private final JTextArea m_txtMessages = new JTextArea();

   protected WsMessagesPropertyTab()
   {
      super();
      setLayout(new BorderLayout());
      m_txtMessages.setEditable(false);
      add(new JScrollPane(m_txtMessages), BorderLayout.CENTER);
   }

   public static synchronized WsMessagesPropertyTab getInstance()
   {
      if (s_instance == null)
         s_instance = new WsMessagesPropertyTab();
      return s_instance;
   }

   /** Adds the text at the end of the messages and shows it. */
   public void addMessage(String sMessage)
   {
      m_txtMessages.append(sMessage);
      m_txtMessages.setCaretPosition(m_txtMessages.getDocument().getLength());
   }
}
