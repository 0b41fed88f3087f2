package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractView;

/**
 * The job status manager: the window that lists the submitted jobs (the one job status panel).
 */
public class JobStatusView extends WsAbstractView
{
   private static WAdminResource bundle = WAdminResource.getBundle(JobStatusView.class);

   public JobStatusView()
   {
   }

   protected WAPanel createMainPanel()
   {
      // Every view shows the panel from JobStatusPanel.getInstance() rather than a new panel.
      return JobStatusPanel.getInstance();
   }

   protected String getFrameTitle()
   {
      return bundle.getString("JobStatusView.Title.txt"); //$NON-NLS-1$
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      // The frame's button panel is hidden for this window.
      return false;
   }
}
