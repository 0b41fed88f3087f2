/*
 * Defines a workspace view for reports. Its main panel is a ReportingPanel built with this view,
 * its frame shows only the Close and Help buttons, and its default title and icon come from the
 * resource bundle and the shared icon factory.
 */
package com.ralnoro.wadmin.reports;

import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractView;

import javax.swing.Icon;

public class ReportingView extends WsAbstractView
{

  private static final WAdminResource bundle = WAdminResource.getBundle(ReportingView.class);

  public ReportingView()
  {
    super();
  }

  public WAPanel createMainPanel()
  {
    return new ReportingPanel(this);
  }

  @Override
  public void setFrame(WAStandardInternalFrame frm)
  {
    frm.setCloseButtonVisible(true);
    frm.setHelpButtonVisible(true);
    frm.setOKButtonVisible(false);
    frm.setCancelButtonVisible(false);
    frm.setApplyButtonVisible(false);
    
    super.setFrame(frm);
  }
  
  public void setFrameTitle(String title)
  {
    WAStandardInternalFrame frame = (WAStandardInternalFrame) (Object) getFrame();
    // Returns quietly while no frame has been set yet, so a title set before the frame exists is
    // simply dropped.
    if (frame == null)
      return;

    frame.setTitle(title);   
  }

  /**
   * Gets the frame title.
   */
  protected String getFrameTitle()
  {
    return bundle.getString("ReportingView.Title.txt");
  }

  /**
   * Gets the frame icon.
   */
  protected Icon getFrameIcon() 
  {
    return AppIconFactory.getInstance().getIconForAction("Tools:Reports");
  }
}
