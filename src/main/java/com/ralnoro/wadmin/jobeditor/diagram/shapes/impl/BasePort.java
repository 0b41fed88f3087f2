package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;

/**
 * A port of a job diagram node, made from the port description its adapter gives: its name,
 * tool tip, how many links it takes and which object types may be linked to it.
 */
public class BasePort extends PFDPort
{
   private IPortDescription m_description;
   private String m_sToolTipText;

   /**
    * A port that links may both start from and end at, for a node that places it itself.
    */
   public BasePort(IPortDescription description)
   {
      m_description = description;
      // A port built here has the input type; the two-argument constructor replaces it.
      setType(portType(description, true));
      setName(description.getName());
      m_sToolTipText = description.getText();
      setMaxNumLinks(description.getMaximumConnections());
   }

   /**
    * Replaces the type set by the other constructor. An input port takes only links that end at
    * it, an output port only links that start from it.
    */
   public BasePort(IPortDescription description, boolean bInput)
   {
      this(description);
      setType(portType(description, bInput));
      setValidFromPort(!bInput);
      setValidToPort(bInput);
   }

   /** 1 input, 2 output, 3 control input, 4 control output */
   private static int portType(IPortDescription description, boolean bInput)
   {
      // A description of type 1 gives a control port; any other type gives a data port.
      if (description.getType() == 1)
         return bInput ? 3 : 4;
      return bInput ? 1 : 2;
   }

   public IPortDescription getPortDescription()
   {
      return m_description;
   }

   /** The object types that may be linked to this port. */
   public String[] getConnectionTypes()
   {
      return m_description.getConnectionTypes();
   }

   public String getToolTipText()
   {
      return m_sToolTipText;
   }

   public void setToolTipText(String sToolTipText)
   {
      m_sToolTipText = sToolTipText;
   }
}
