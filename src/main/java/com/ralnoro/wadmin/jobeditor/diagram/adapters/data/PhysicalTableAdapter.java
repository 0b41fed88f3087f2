package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

/**
 * Shows a table on the job diagram.
 */
public class PhysicalTableAdapter extends TypedDataAdapter
{
   private static final WAdminResource bundle = WAdminResource.getBundle(PhysicalTableAdapter.class);

   /**
    * The same object the superclass holds, kept typed as a table for its columns and physical
    * name.
    */
   private IPhysicalTable m_object;
   private String m_sKeyPrefix;

   public PhysicalTableAdapter(IPhysicalTable object)
   {
      this(object, "Table", "PhysicalTableAdapter"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * @param sType the data type of the ports and the public type of the icons
    * @param sKeyPrefix the prefix of the message keys
    */
   protected PhysicalTableAdapter(IPhysicalTable object, String sType, String sKeyPrefix)
   {
      // One type serves as both the port data type and the icon type, so subclasses pass a single
      // value.
      super(object, sType, sType, sKeyPrefix);
      m_object = object;
      m_sKeyPrefix = sKeyPrefix;
   }

   /**
    * The node's details show the table's columns.
    */
   public WAPropertyTab getNodeDetailsPanel()
   {
      // Builds a new tab on the table at each call.
      return new ColumnsTab(m_object);
   }

   /**
    * The table's name, followed by its physical name when the user asks for it.
    */
   public String getName()
   {
      String sName = m_object.getName();
      // The preference is read at each call, so a changed preference shows on the next call.
      if (DiagramPanel.isUserPreferenceToIncludePhysicalName())
         sName = bundle.formatString(m_sKeyPrefix + ".Name.fmt", sName, m_object.getTableName(false)); //$NON-NLS-1$
      return sName;
   }
}
