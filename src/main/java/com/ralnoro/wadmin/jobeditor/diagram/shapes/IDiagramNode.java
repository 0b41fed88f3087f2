/*
 * Describes a node of the job diagram: the object it shows and the adapter presenting it, and its
 * input and output ports, found by linked object or by index. It also has a placement, a popup
 * menu and a default action.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A node of the job editor diagram: a data object or a transform, shown through its adapter.
 */
public interface IDiagramNode extends IPersistableShape
{
   IDiagramNodeAdapter getAdapter();

   IObject getObject();

   PFDPort getInputPort(IObject obj);

   PFDPort getOutputPort(IObject obj);

   PFDPort getInputPort(int iIndex);

   PFDPort getOutputPort(int iIndex);

   int getNumInputPorts();

   int getNumOutputPorts();

   void refresh();

   boolean isCleanUpRequired();

   void setCleanUpRequired(boolean bRequired);

   void setDefaultAction(Action actDefault);

   void addPopupMenuItems(JPopupMenu menuPopup);

   IUIPlacement getUIPlacement();

   /**
    * Does the reverse of getInputPort(int): it gives the index of a given port among the node's
    * inputs.
    */
   int getInputPortIndex(PFDPort port);

   int getOutputPortIndex(PFDPort port);

   void setForceShowPorts(boolean bForce);

   void setNodeOrder(int iOrder);

   void setNodeOrderVisible(boolean bVisible);
}
