/*
 * Adapts a document data object to a diagram node, giving it one data input port and one data
 * output port, both tagged with the "Document" type, plus 16- and 24-pixel icons. Connection rules
 * come from the inherited data-adapter checks, which accept only data transforms at port 0. This
 * class adds the port layout, the properties dialog and fixed messages for rejected connections.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.data;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Window;

import javax.swing.Icon;

public class DocumentAdapter extends AbstractDataAdapter implements ISourceInvalidMessage
{
   private static final WAdminResource bundle = WAdminResource.getBundle(DocumentAdapter.class); 
 
   /**
    * Shared by every document node: the input port accepts at most one connection, while the
    * output port allows any number.
    */
   private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createInputPortDescriptionForDataObject("Document", 1);
   private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createOutputPortDescriptionForDataObject("Document");

   private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { INPUT_DATA_PORT };
   private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { OUTPUT_DATA_PORT };
 
   private static final Icon ICON_SMALL = AppIconFactory.getInstance().getIconForPublicType("Document", 16);
   private static final Icon ICON_MEDIUM = AppIconFactory.getInstance().getIconForPublicType("Document", 24);

   /** The document represented by this diagram node. */
   private IDocument m_document;
   
   public DocumentAdapter(IDocument document)
   {
      super(document);
      m_document = document;
   }

   public IPortDescription[] getInputPortDescriptions()
   {
      return INPUT_PORTS;
   }

   public IPortDescription[] getOutputPortDescriptions()
   {
      return OUTPUT_PORTS;
   }
   
   /**
    * Only sizes 16 and 24 are built; any other size, such as 32, throws with the node name in the
    * message.
    */
   public Icon getIcon(int nSize)
   {
      switch (nSize)
      {
         case 16:
            return ICON_SMALL;
         case 24:
            return ICON_MEDIUM;
         default:
            throw new IllegalArgumentException("unable to load icon of size "+nSize+" for " + getName());
      }
   }
   
   /**
    * Not used on this class's own dialog path, since showPropertiesDialog hands the document
    * straight to the application dialog factory and returns its result.
    */
   protected WAPropertyTab[] getPropertyTabs()
   {
      throw new UnsupportedOperationException("This method is not supported because this class overrides the showPropertiesDialog method");
   }

   public int showPropertiesDialog(Window wdwParent)
   {
      return AppPropertiesDialogFactory.getInstance().showPropertiesDialog(wdwParent, m_document);
   }

   /**
    * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage#getInvalidConnectOutputMessage(IObject, int)
    */
   public String getInvalidConnectOutputMessage(IObject oSource, int nIndex)
   {
      // Gives the same message whatever source object or port index is passed.
      return bundle.getString("DocumentAdapter.InvalidOutputMessage.txt");
   }
   
   /**
    * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage#getInvalidConnectInputMessage(IObject, int)
    */
   public String getInvalidConnectInputMessage(IObject oSource, int nIndex)
   {
      return bundle.getString("DocumentAdapter.InvalidInputMessage.txt");
   }
   

}
