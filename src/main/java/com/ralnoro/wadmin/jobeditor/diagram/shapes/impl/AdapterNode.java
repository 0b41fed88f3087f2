package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDIconNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IAdapterNode;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Joins a diagram node to the adapter of its object: it gives the node the adapter's ports,
 * name and icon, and finds the node's port for an object linked to it.
 */
public class AdapterNode implements IAdapterNode
{
   private IDiagramNodeAdapter m_adapter;
   private PFDAbstractNode m_node;

   public AdapterNode(IDiagramNodeAdapter adapter, PFDAbstractNode node)
   {
      m_adapter = adapter;
      m_node = node;
      // The order in which ports are added sets their indexes. The adapter's getInputPortIndex and
      // getOutputPortIndex must count ports in the same order. A null description array gives no
      // ports.
      IPortDescription[] aInputs = adapter.getInputPortDescriptions();
      for (int iPort = 0; aInputs != null && iPort < aInputs.length; iPort++)
         node.addInputPort(createPort(aInputs[iPort], true));
      IPortDescription[] aOutputs = adapter.getOutputPortDescriptions();
      for (int iPort = 0; aOutputs != null && iPort < aOutputs.length; iPort++)
         node.addOutputPort(createPort(aOutputs[iPort], false));
      // Called last, so a new node shows the adapter's name and icon at once.
      refresh();
   }

   public IDiagramNodeAdapter getAdapter()
   {
      return m_adapter;
   }

   public IObject getObject()
   {
      return m_adapter.getObject();
   }

   public String getObjectId()
   {
      return m_adapter.getObject().getID();
   }

   /**
    * The node's input port that the object is linked to, or null when it is not linked.
    */
   public PFDPort getInputPort(IObject obj)
   {
      int iPort = m_adapter.getInputPortIndex(obj);
      // A negative index from the adapter means the object is not linked, so the node is not asked
      // for a port.
      return iPort < 0 ? null : m_node.getInputPort(iPort);
   }

   public PFDPort getOutputPort(IObject obj)
   {
      int iPort = m_adapter.getOutputPortIndex(obj);
      return iPort < 0 ? null : m_node.getOutputPort(iPort);
   }

   /**
    * Creates a port for a port description that the adapter added later; the node decides
    * whether it becomes an input or an output.
    */
   public PFDPort createPort(IPortDescription description)
   {
      // A description of type 1 makes a control port; every other type makes a data port.
      if (description.getType() == 1)
         return new ControlPort(description);
      return new BasePort(description);
   }

   public PFDPort createPort(IPortDescription description, boolean bInput)
   {
      if (description.getType() == 1)
         return new ControlPort(description, bInput);
      return new BasePort(description, bInput);
   }

   /**
    * Shows the adapter's current name and icon on the node.
    */
   public void refresh()
   {
      m_node.setName(m_adapter.getName());
      m_node.setTitleText(m_adapter.getName());
      if (m_node instanceof PFDIconNode)
      {
         // Size 24 is one of the sizes adapters such as SortTransformAdapter supply. An icon that
         // is not an ImageIcon leaves the node's image unchanged.
         Icon icon = m_adapter.getIcon(24);
         if (icon instanceof ImageIcon)
            ((PFDIconNode) m_node).setIconImage((ImageIcon) icon);
      }
   }
}
