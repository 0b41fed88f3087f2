package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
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
 * Shows a data object of one type on the job diagram: one input port that takes one producer and
 * one output port of that data type, the icons of a public type, the object's own properties
 * dialog, and invalid-connection messages read under the subclass's key prefix.
 */
public abstract class TypedDataAdapter extends AbstractDataAdapter implements ISourceInvalidMessage
{
   private static final WAdminResource bundle = WAdminResource.getBundle(TypedDataAdapter.class);

   private IDataObject m_object;
   private IPortDescription[] m_aInputPorts;
   private IPortDescription[] m_aOutputPorts;
   private Icon m_iconSmall;
   private Icon m_iconMedium;
   private String m_sKeyPrefix;

   /**
    * @param sDataType the data type of the ports
    * @param sIconType the public type whose icons are shown
    * @param sKeyPrefix the prefix of the message keys
    */
   protected TypedDataAdapter(IDataObject object, String sDataType, String sIconType, String sKeyPrefix)
   {
      super(object);
      m_object = object;
      // The 1 limits the input port to one producer; the output port description is given no
      // count.
      m_aInputPorts = new IPortDescription[] { PortDescriptionFactory.getInstance().createInputPortDescriptionForDataObject(sDataType, 1) };
      m_aOutputPorts = new IPortDescription[] { PortDescriptionFactory.getInstance().createOutputPortDescriptionForDataObject(sDataType) };
      // Both icon sizes are looked up once here; getIcon only hands them back.
      m_iconSmall = AppIconFactory.getInstance().getIconForPublicType(sIconType, 16);
      m_iconMedium = AppIconFactory.getInstance().getIconForPublicType(sIconType, 24);
      m_sKeyPrefix = sKeyPrefix;
   }

   public IPortDescription[] getInputPortDescriptions()
   {
      return m_aInputPorts;
   }

   public IPortDescription[] getOutputPortDescriptions()
   {
      return m_aOutputPorts;
   }

   public Icon getIcon(int nSize)
   {
      // Only 16 and 24 are supported; getIcon() asks for 16.
      switch (nSize)
      {
         case 16:
            return m_iconSmall;
         case 24:
            return m_iconMedium;
         default:
            throw new IllegalArgumentException("unable to load icon of size " + nSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   protected WAPropertyTab[] getPropertyTabs()
   {
      // Never called here, because showPropertiesDialog below does not use tabs; a subclass that
      // calls it fails.
      throw new UnsupportedOperationException("This method is not supported because this class overrides the showPropertiesDialog method"); //$NON-NLS-1$
   }

   /**
    * Shows the object's own properties dialog.
    */
   public int showPropertiesDialog(Window wdwParent)
   {
      // Uses the application's dialog for the object, so the base's tabs and its -1 no-tabs result
      // are bypassed.
      return AppPropertiesDialogFactory.getInstance().showPropertiesDialog(wdwParent, m_object);
   }

   public String getInvalidConnectOutputMessage(IObject oTarget, int nIndex)
   {
      // The key is the prefix plus a fixed suffix, e.g. LibraryAdapter.InvalidOutputMessage.fmt;
      // the target and index do not enter the text.
      return bundle.formatString(m_sKeyPrefix + ".InvalidOutputMessage.fmt", getName()); //$NON-NLS-1$
   }

   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      return bundle.formatString(m_sKeyPrefix + ".InvalidInputMessage.fmt", getName()); //$NON-NLS-1$
   }
}
