package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

/**
 * Joins a diagram node to the adapter of the object it shows.
 */
public interface IAdapterNode
{
   IDiagramNodeAdapter getAdapter();

   IObject getObject();

   String getObjectId();

   /**
    * In AdapterNode this is null when the object is not linked to an input of the node.
    */
   PFDPort getInputPort(IObject obj);

   PFDPort getOutputPort(IObject obj);

   void refresh();

   /**
    * In AdapterNode, the node decides later whether the new port is an input or an output.
    */
   PFDPort createPort(com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription description);
}
