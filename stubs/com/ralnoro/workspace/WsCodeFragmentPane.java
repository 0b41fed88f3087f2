// Stand-in for the host framework: a panel that shows a code fragment under a description, read-only.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WsCodeFragmentPane extends WAPanel
{
   private final JTextArea m_txtCode;

   /** A pane with the description above a code area of the given number of rows. */
   public WsCodeFragmentPane(String sDescription, int nRows)
   {
      setLayout(new BorderLayout(0, 5));
      add(new JLabel(sDescription), BorderLayout.NORTH);
      m_txtCode = new JTextArea(nRows, 60);
      m_txtCode.setEditable(false);
      m_txtCode.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      add(new JScrollPane(m_txtCode), BorderLayout.CENTER);
   }

   public void setText(String sText)
   {
      m_txtCode.setText(sText);
      m_txtCode.setCaretPosition(0);
   }
}
