package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import java.awt.Window;
import javax.swing.Icon;

/**
 * Shows a library on the job diagram.
 */
public class LibraryAdapter extends AbstractDataAdapter implements ISourceInvalidMessage
{
   private static final WAdminResource bundle = WAdminResource.getBundle(LibraryAdapter.class);

   private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createInputPortDescriptionForDataObject("Library", 1); //$NON-NLS-1$
   private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createOutputPortDescriptionForDataObject("Library"); //$NON-NLS-1$
   private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { INPUT_DATA_PORT };
   private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { OUTPUT_DATA_PORT };

   private static final Icon ICON_SMALL = AppIconFactory.getInstance().getIconForPublicType("Library", 16); //$NON-NLS-1$
   private static final Icon ICON_MEDIUM = AppIconFactory.getInstance().getIconForPublicType("Library", 24); //$NON-NLS-1$

   private ILibrary m_object;

   public LibraryAdapter(ILibrary object)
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

   public String getInvalidConnectOutputMessage(IObject oTarget, int nIndex)
   {
      return bundle.formatString("LibraryAdapter.InvalidOutputMessage.fmt", getName()); //$NON-NLS-1$
   }

   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      return bundle.formatString("LibraryAdapter.InvalidInputMessage.fmt", getName()); //$NON-NLS-1$
   }
}
