package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IWorkTable;

/**
 * Shows the work table of a transform on the job diagram.
 */
public class WorkTableAdapter extends PhysicalTableAdapter
{
   public WorkTableAdapter(IWorkTable object)
   {
      super(object, "WorkTable", "WorkTableAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
   }
}
