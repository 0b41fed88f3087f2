/*
 * Wraps a JobTransformModel as a diagram node through AbstractControlTransformAdapter, not the
 * data-transform base used by the other adapters here. It adds 16 and 24 pixel icons, resolved
 * once per class. Its tab list is the shortest in this set: General, Parameter and Notes, then the
 * advanced tabs.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.workspace.WAPropertyTab;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Shows a job that runs inside another job on the diagram. It joins the control flow only.
 */
public class JobTransformAdapter extends AbstractControlTransformAdapter
{
   /**
    * Looked up by the job transform's type ID; all instances return these same objects.
    */
   private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(JobTransformModel.getTransformTypeID(), 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(JobTransformModel.getTransformTypeID(), 24);
   private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(JobTransformModel.getTransformTypeID(), 16);
   private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(JobTransformModel.getTransformTypeID(), 24);

   /**
    * The model also passed to super, kept with its concrete type for the tab constructors.
    */
   private JobTransformModel m_transform;

   public JobTransformAdapter(JobTransformModel transform)
   {
      super(transform);
      m_transform = transform;
   }

   public Icon getIcon(int size)
   {
      // Sizes other than 16 and 24 throw IllegalArgumentException, with getName() in the message
      // to identify the node.
      if (size == 16)
         return ICON_SMALL;
      else if (size == 24)
         return ICON_MEDIUM;
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public URL getIconURL(int size)
   {
      if (size == 16)
         return ICON_URL_SMALL;
      else if (size == 24)
         return ICON_URL_MEDIUM;
      throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
   }

   protected WAPropertyTab[] getPropertyTabs()
   {
      // No Process or PrePostCode tab is added here, unlike the data-transform adapters. The array
      // order is the add order.
      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));
      addAdvancedTabs(lTabs, m_transform, false);
      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
   }
}
