// Stand-in for the host framework: a text field with a browse button; the button opens the subclass's dialog, whose choice the field shows and keeps as its data object.
package com.ralnoro.workspace;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public abstract class WsAbstractBrowsableTextField extends JPanel
{
   protected WATextField m_txt = new WATextField();
   protected JButton m_btn = new JButton("..."); //$NON-NLS-1$
   private Object m_oData;

   public WsAbstractBrowsableTextField()
   {
      super(new BorderLayout());
      m_txt.setBorder(createTextFieldBorder());
      add(m_txt, BorderLayout.CENTER);
      add(m_btn, BorderLayout.EAST);
      m_btn.addActionListener(e -> showDialog());
   }

   /** The border of the text part. */
   protected Border createTextFieldBorder()
   {
      return UIManager.getBorder("TextField.border"); //$NON-NLS-1$
   }

   /** Lets the user choose the value. */
   protected abstract void showDialog();

   /** The field the text is typed in. */
   public WATextField getTextField()
   {
      return m_txt;
   }

   public JButton getBrowseButton()
   {
      return m_btn;
   }

   public void setEditable(boolean bEditable)
   {
      m_txt.setEditable(bEditable);
      m_btn.setEnabled(bEditable);
   }

   public boolean isEditable()
   {
      return m_txt.isEditable();
   }

   public String getText()
   {
      return m_txt.getText();
   }

   public void setText(String sText)
   {
      m_txt.setText(sText);
   }

   /** The object chosen, which the text shows. */
   public Object getData()
   {
      return m_oData;
   }

   public void setData(Object oData)
   {
      m_oData = oData;
   }
}
