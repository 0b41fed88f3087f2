// Stand-in for the host framework: a view: a main panel shown in a desktop frame with the view's title and icon.
package com.ralnoro.workspace;

import javax.swing.Icon;

public abstract class WsBaseView implements WsView
{
   protected WAStandardInternalFrame m_frame;

   public WAStandardInternalFrame getFrame()
   {
      return m_frame;
   }

   public void setFrame(WAStandardInternalFrame frm)
   {
      m_frame = frm;
   }

   /** The frame a new view is shown in. */
   protected WAStandardInternalFrame createFrame()
   {
      return new WAStandardInternalFrame();
   }

   protected WAPanel createMainPanel()
   {
      return new WAPanel();
   }

   protected String getFrameTitle()
   {
      return "";
   }

   protected Icon getFrameIcon()
   {
      return null;
   }

   /** The key prefix of the view's settings in the defaults file. */
   protected String getDefaultsName()
   {
      return getClass().getName();
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return true;
   }

   public void setFrameTitle(String sTitle)
   {
      if (m_frame != null)
         m_frame.setTitle(sTitle);
   }

   public void updateFrameTitle()
   {
      setFrameTitle(getFrameTitle());
   }

   /** Puts the view's main panel, title and icon in the frame and shows it on the desktop. */
   public void attachToFrame(WAStandardInternalFrame frm)
   {
      setFrame(frm);
      frm.setView(this);
      frm.setMainPanel(createMainPanel());
      frm.setTitle(getFrameTitle());
      if (getFrameIcon() != null)
         frm.setFrameIcon(getFrameIcon());
      if (!shouldFrameButtonsPanelBeVisible())
      {
         frm.setOKButtonVisible(false);
         frm.setCancelButtonVisible(false);
         frm.setApplyButtonVisible(false);
         frm.setHelpButtonVisible(false);
      }
      frm.addToDesktop();
      frm.show();
   }
}
