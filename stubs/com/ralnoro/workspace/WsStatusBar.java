// Stand-in for the host framework: the status bar of the main window: a message and a progress bar.
package com.ralnoro.workspace;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class WsStatusBar extends JPanel
{
   private final JLabel m_lblText = new JLabel(" ");
   private final JProgressBar m_progress = new JProgressBar();

   public WsStatusBar()
   {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
      m_progress.setIndeterminate(true);
      m_progress.setVisible(false);
      add(m_lblText, BorderLayout.CENTER);
      add(m_progress, BorderLayout.EAST);
   }

   public void setText(String sText)
   {
      m_lblText.setText(sText == null || sText.length() == 0 ? " " : sText);
   }

   public String getText()
   {
      return m_lblText.getText().trim();
   }

   public void setProgressShown(boolean bShown)
   {
      m_progress.setVisible(bShown);
   }
}
