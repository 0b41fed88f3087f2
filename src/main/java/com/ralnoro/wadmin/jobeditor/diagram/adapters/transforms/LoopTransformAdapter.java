/*
 * Wraps a LoopTransformModel as a diagram node, with AbstractDataTransformAdapter providing common
 * node behaviour. It supplies icons resolved once per class and a tab list that adds one parameter
 * mapping tab after GeneralTab. Tabs are rebuilt on each getPropertyTabs call over the single
 * model.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.loop.impl.LoopTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.control.ParameterMappingTab2;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.WAPropertyTab;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

/**
 * Shows the Loop transform, which runs a part of the job once for each row of its control table, on the diagram.
 */
public class LoopTransformAdapter extends AbstractDataTransformAdapter
{
   /**
    * Looked up by the loop's type ID at 16 and 24 pixels when the class initializes; all instances
    * share them.
    */
   private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(LoopTransformModel.getTransformTypeID(), 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(LoopTransformModel.getTransformTypeID(), 24);
   private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(LoopTransformModel.getTransformTypeID(), 16);
   private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(LoopTransformModel.getTransformTypeID(), 24);

   /**
    * Typed reference to the model held by the superclass, passed to every tab constructor.
    */
   private LoopTransformModel m_transform;

   public LoopTransformAdapter(LoopTransformModel transform)
   {
      super(transform);
      m_transform = transform;
   }

   public Icon getIcon(int size)
   {
      // Only 16 and 24 are valid; any other size throws IllegalArgumentException naming the node
      // via getName().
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
      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_transform));
      // This ParameterMappingTab2 comes from the control package, not the fork package that
      // ForkTransformAdapter imports. The simple names match, so the import alone decides which
      // tab is built.
      lTabs.add(new ParameterMappingTab2(m_transform));
      lTabs.add(new ProcessTab(m_transform, true, false));
      lTabs.add(new PrePostCodeTab(m_transform));
      lTabs.add(new ParameterTab(m_transform));
      lTabs.add(new NotesTab(m_transform));
      addAdvancedTabs(lTabs, m_transform, false);
      return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
   }
}
