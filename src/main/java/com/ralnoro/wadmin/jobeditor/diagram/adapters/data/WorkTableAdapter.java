package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.IndexesTab;
import com.ralnoro.wadmin.visuals.common.KeysTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PhysicalStorageTab;
import com.ralnoro.wadmin.visuals.common.TableOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the work table of a transform on the job diagram.
 */
public class WorkTableAdapter extends PhysicalTableAdapter
{
   private IWorkTable m_table;

   public WorkTableAdapter(IWorkTable object)
   {
      // The two strings go to the base class unchanged; this adapter never reads them again.
      super(object, "WorkTable", "WorkTableAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
      // A typed reference is kept so the tabs receive an IWorkTable without casting the object
      // held by the base class.
      m_table = object;
   }

   /**
    * A table's tabs; a work table is filed in no folder.
    */
   protected WAPropertyTab[] getPropertyTabs()
   {
      List lTabs = new ArrayList();
      lTabs.add(new GeneralTab(m_table, true, false));
      lTabs.add(new ColumnsTab(m_table));
      lTabs.add(new IndexesTab(m_table));
      lTabs.add(new KeysTab(m_table));
      lTabs.add(new ParameterTab(m_table));
      lTabs.add(new PhysicalStorageTab(m_table));
      lTabs.add(new TableOptionsTab(m_table));
      lTabs.add(new NotesTab(m_table));
      // Advanced tabs are added after the fixed ones, so they always come last in the dialog.
      addAdvancedTabs(lTabs, m_table, false);
      // The raw list needs the cast; the array passed in is sized to the list, so it is filled and
      // returned.
      return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
   }

   /**
    * The work table lives in its job's model, so its tabs edit it there.
    */
   public int showPropertiesDialog(Window wdwParent)
   {
      // The result of the utility dialog is returned unchanged.
      return ModelUIUtilities.showPropertiesDialog(m_table, getPropertyTabs());
   }
}
