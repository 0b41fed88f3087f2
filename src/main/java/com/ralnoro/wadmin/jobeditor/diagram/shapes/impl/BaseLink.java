package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * A link of the job diagram. Besides its ports it keeps the ids of the nodes it joins and the
 * indexes of their ports, so that a saved link can be joined again after the diagram is read
 * back, and the break points of its line, both expanded and collapsed.
 */
public class BaseLink extends PFDLink implements IDiagramLink
{
   private String m_sId;
   private String m_sFromNodeId;
   private String m_sToNodeId;
   private int m_iFromNodePortIndex;
   private int m_iToNodePortIndex;
   private boolean m_bControl;
   /** whether setting a port checks that it fits the link */
   private boolean m_bLinkSupportedValidation;
   private boolean m_bCustomBreakPointsUsed;
   private List m_lBreakPoints = new ArrayList();
   private Point[] m_aCollapsedBreakPoints = new Point[0];

   public BaseLink()
   {
      // By default a link is a data link with no ports and no validation.
      this(null, null, false, false);
   }

   public BaseLink(PFDPort from, PFDPort to, boolean bControl)
   {
      this(from, to, bControl, false);
   }

   public BaseLink(PFDPort from, PFDPort to, boolean bControl, boolean bDoValidation)
   {
      super();
      // The new id is set before the ports.
      m_sId = GUID.newGUID();
      m_bControl = bControl;
      // The validation flag must be set before the ports, so the check applies to the ports given
      // here too.
      m_bLinkSupportedValidation = bDoValidation;
      if (from != null)
         setFromPort(from);
      if (to != null)
         setToPort(to);
   }

   public String getId()
   {
      return m_sId;
   }

   public void setId(String sId)
   {
      m_sId = sId;
   }

   public boolean isControl()
   {
      return m_bControl;
   }

   public void setIsControl(boolean bControl)
   {
      m_bControl = bControl;
   }

   public void setLinkSupportedValidation(boolean bValidate)
   {
      m_bLinkSupportedValidation = bValidate;
   }

   public boolean isLinkSupportedValidation()
   {
      return m_bLinkSupportedValidation;
   }

   /**
    * While validation is on, a port of the other kind (control or data) is refused.
    */
   protected boolean isPortSupported(PFDPort port)
   {
      // A null port always passes, so an end can be cleared even while validation is on.
      return !m_bLinkSupportedValidation || port == null || port.isControl() == m_bControl;
   }

   public void setFromPort(PFDPort port)
   {
      // The check runs before the port is stored, so a refused port leaves the link unchanged.
      if (!isPortSupported(port))
         throw new IllegalArgumentException("port does not fit this link: " + port.getName()); //$NON-NLS-1$
      super.setFromPort(port);
      String sId = nodeId(port);
      // The saved node id is kept when the port is null or its node is not a diagram node. A link
      // read back keeps its ends until it is joined.
      if (sId != null)
         m_sFromNodeId = sId;
   }

   public void setToPort(PFDPort port)
   {
      if (!isPortSupported(port))
         throw new IllegalArgumentException("port does not fit this link: " + port.getName()); //$NON-NLS-1$
      super.setToPort(port);
      String sId = nodeId(port);
      if (sId != null)
         m_sToNodeId = sId;
   }

   private static String nodeId(PFDPort port)
   {
      PFDAbstractNode node = (port == null) ? null : port.getParentNode();
      return (node instanceof IDiagramNode) ? ((IDiagramNode) node).getId() : null;
   }

   public String getFromNodeId()
   {
      return m_sFromNodeId;
   }

   public void setFromNodeId(String sId)
   {
      m_sFromNodeId = sId;
   }

   public String getToNodeId()
   {
      return m_sToNodeId;
   }

   public void setToNodeId(String sId)
   {
      m_sToNodeId = sId;
   }

   public int getFromNodePortIndex()
   {
      return m_iFromNodePortIndex;
   }

   public void setFromNodePortIndex(int iIndex)
   {
      m_iFromNodePortIndex = iIndex;
   }

   public int getToNodePortIndex()
   {
      return m_iToNodePortIndex;
   }

   public void setToNodePortIndex(int iIndex)
   {
      m_iToNodePortIndex = iIndex;
   }

   /**
    * The index of the port among the output ports of its node, or the saved index when the port
    * is not on a node.
    */
   public int getFromNodePortIndex(PFDPort port)
   {
      // For example, the third output port of its node gives 2. A port that is not on a node, or
      // not found among that node's ports, gives the saved index.
      PFDAbstractNode node = (port == null) ? null : port.getParentNode();
      if (node != null)
      {
         for (int iPort = 0; iPort < node.getNumOutputPorts(); iPort++)
            if (node.getOutputPort(iPort) == port)
               return iPort;
      }
      return m_iFromNodePortIndex;
   }

   public int getToNodePortIndex(PFDPort port)
   {
      PFDAbstractNode node = (port == null) ? null : port.getParentNode();
      if (node != null)
      {
         for (int iPort = 0; iPort < node.getNumInputPorts(); iPort++)
            if (node.getInputPort(iPort) == port)
               return iPort;
      }
      return m_iToNodePortIndex;
   }

   // ------------------------------------------------------------ break points

   public void setCustomBreakPointsUsed(boolean bUsed)
   {
      m_bCustomBreakPointsUsed = bUsed;
   }

   public boolean isCustomBreakPointsUsed()
   {
      return m_bCustomBreakPointsUsed;
   }

   public void addBreakPoint(Point point)
   {
      // The point is copied, so later changes to the caller's point do not move the line.
      m_lBreakPoints.add(new Point(point));
   }

   public void removeAllBreakPoints()
   {
      m_lBreakPoints.clear();
   }

   public Point[] getBreakPoints()
   {
      // The array is new, but it holds the same Point objects, so changing one of them moves the
      // break point.
      return (Point[]) m_lBreakPoints.toArray(new Point[m_lBreakPoints.size()]);
   }

   public Point[] getCollapsedBreakPoints()
   {
      return m_aCollapsedBreakPoints;
   }

   public void setCollapsedBreakPoints(Point[] aPoints)
   {
      // Null is stored as an empty array, so callers never get null back.
      m_aCollapsedBreakPoints = (aPoints == null) ? new Point[0] : aPoints;
   }

   public void setLocation(Point location)
   {
      // Break points move by the same amount as the location. For example, from (10,10) to (15,30)
      // each point moves by (5,20).
      Point ptOld = getLocation();
      int dx = location.x - ptOld.x;
      int dy = location.y - ptOld.y;
      for (int i = 0; i < m_lBreakPoints.size(); i++)
         ((Point) m_lBreakPoints.get(i)).translate(dx, dy);
   }

   /**
    * Writes the link as a ControlLink or a DataLink element, with the node ids and port indexes
    * it joins and its break points.
    */
   public String writeToXML(IDesignTimeModel job)
   {
      String sTag = m_bControl ? DiagramUtil.XMLTAG_CONTROL_LINK : DiagramUtil.XMLTAG_DATA_LINK;
      StringBuffer outXML = new StringBuffer();
      outXML.append('<').append(sTag).append('>');
      // NodeId holds this link's own id. A missing node id is written as the text null.
      outXML.append("<NodeId>").append(getId()).append("</NodeId>"); //$NON-NLS-1$ //$NON-NLS-2$
      outXML.append("<ToNode>").append(getToNodeId()).append("</ToNode>"); //$NON-NLS-1$ //$NON-NLS-2$
      outXML.append("<FromNode>").append(getFromNodeId()).append("</FromNode>"); //$NON-NLS-1$ //$NON-NLS-2$
      // Port indexes are worked out from the current ports when possible, so they match the ports
      // the link is joined to now.
      outXML.append("<ToPortIndex>").append(getToNodePortIndex(getToPort())).append("</ToPortIndex>"); //$NON-NLS-1$ //$NON-NLS-2$
      outXML.append("<FromPortIndex>").append(getFromNodePortIndex(getFromPort())).append("</FromPortIndex>"); //$NON-NLS-1$ //$NON-NLS-2$
      Point[] pts = getBreakPoints();
      if (pts.length > 0)
      {
         outXML.append("<Positions>"); //$NON-NLS-1$
         for (int iPoint = 0; iPoint < pts.length; iPoint++)
            outXML.append(pts[iPoint].x).append(',').append(pts[iPoint].y).append(',');
         outXML.append("</Positions>"); //$NON-NLS-1$
      }
      outXML.append("</").append(sTag).append('>');
      return outXML.toString();
   }
}
