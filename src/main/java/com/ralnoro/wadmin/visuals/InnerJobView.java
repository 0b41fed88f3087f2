package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.workspace.WorkspaceOMAView;

/**
 * The view that a job nested in another job's diagram is listed under: it stands in the inner
 * job's view list for the outer job's diagram, so that the diagram is found from the inner job and
 * leaves its list when the diagram is cleaned up.
 */
public class InnerJobView extends WorkspaceOMAView
{
   protected PFDPanel m_pnlOuter;

   public InnerJobView(PFDPanel pnlOuter)
   {
      m_pnlOuter = pnlOuter;
      // The panel learns of this view as soon as the view is built. A null panel throws
      // NullPointerException here.
      pnlOuter.setInnerJobView(this);
   }

   /** The diagram of the outer job. */
   public PFDPanel getOuterPFDPanel()
   {
      return m_pnlOuter;
   }
}
