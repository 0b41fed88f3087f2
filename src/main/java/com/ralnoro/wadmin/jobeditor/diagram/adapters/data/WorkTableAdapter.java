package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import java.awt.Window;
import javax.swing.Icon;

/**
 * Shows the work table of a transform on the job diagram.
 */
public class WorkTableAdapter extends AbstractDataAdapter implements ISourceInvalidMessage
{
   private static final WAdminResource bundle = WAdminResource.getBundle(WorkTableAdapter.class);

   private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createInputPortDescriptionForDataObject("WorkTable", 1); //$NON-NLS-1$
   private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createOutputPortDescriptionForDataObject("WorkTable"); //$NON-NLS-1$
   private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { INPUT_DATA_PORT };
   private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { OUTPUT_DATA_PORT };

   private static final Icon ICON_SMALL = AppIconFactory.getInstance().getIconForPublicType("WorkTable", 16); //$NON-NLS-1$
   private static final Icon ICON_MEDIUM = AppIconFactory.getInstance().getIconForPublicType("WorkTable", 24); //$NON-NLS-1$

   private IWorkTable m_object;

   public WorkTableAdapter(IWorkTable object)
   {
      super(object);
      m_object = object;
   }

   public IPortDescription[] getInputPortDescriptions()
   {
      return INPUT_PORTS;
   }

   public IPortDescription[] getOutputPortDescriptions()
   {
      return OUTPUT_PORTS;
   }

   public Icon getIcon(int nSize)
   {
      switch (nSize)
      {
         case 16:
            return ICON_SMALL;
         case 24:
            return ICON_MEDIUM;
         default:
            throw new IllegalArgumentException("unable to load icon of size " + nSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   protected WAPropertyTab[] getPropertyTabs()
   {
      throw new UnsupportedOperationException("This method is not supported because this class overrides the showPropertiesDialog method"); //$NON-NLS-1$
   }

   /**
    * Shows the object's own properties dialog.
    */
   public int showPropertiesDialog(Window wdwParent)
   {
      return AppPropertiesDialogFactory.getInstance().showPropertiesDialog(wdwParent, m_object);
   }

   /**
    * The node's details show the table's columns.
    */
   public WAPropertyTab getNodeDetailsPanel()
   {
      return new ColumnsTab(m_object);
   }

   /**
    * The table's name, followed by its physical name when the user asks for it.
    */
   public String getName()
   {
      String sName = m_object.getName();
      if (DiagramPanel.isUserPreferenceToIncludePhysicalName())
         sName = bundle.formatString("WorkTableAdapter.Name.fmt", sName, m_object.getTableName(false)); //$NON-NLS-1$
      return sName;
   }

   public String getInvalidConnectOutputMessage(IObject oTarget, int nIndex)
   {
      return bundle.formatString("WorkTableAdapter.InvalidOutputMessage.fmt", getName()); //$NON-NLS-1$
   }

   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      return bundle.formatString("WorkTableAdapter.InvalidInputMessage.fmt", getName()); //$NON-NLS-1$
   }
}
