/*
 * Builds links between control ports, either from two ports or from attribute name and value lists
 * read back from a saved diagram, where id, end nodes, port indexes and bend points are set by
 * attribute name. Each constructor passes true as the third argument to the base link, and only
 * the two-port constructor can ask for validation.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;

import java.awt.Point;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A link between the control ports of two transforms: the first runs before the second.
 */
public class ControlLink extends BaseLink implements IControlLink
{
   public ControlLink()
   {
      super(null, null, true, false);
   }

   public ControlLink(PFDPort from, PFDPort to, boolean bDoValidation)
   {
      super(from, to, true, bDoValidation);
   }

   /**
    * Reconstructs the link from the attribute names and values read from the saved diagram.
    */
   protected ControlLink(List lAttributes, List lValues)
   {
      super(null, null, true, false);
      // Attribute and value lists are paired by index; names match without regard to case, and
      // unknown names are skipped.
      for (int i = 0; i < lAttributes.size(); i++)
      {
         String sAttribute = (String) lAttributes.get(i);
         String sValue = (String) lValues.get(i);
         if (sAttribute.equalsIgnoreCase("NodeId")) //$NON-NLS-1$
            setId(sValue);
         else if (sAttribute.equalsIgnoreCase("ToNode")) //$NON-NLS-1$
            setToNodeId(sValue);
         else if (sAttribute.equalsIgnoreCase("FromNode")) //$NON-NLS-1$
            setFromNodeId(sValue);
         else if (sAttribute.equalsIgnoreCase("ToPortIndex")) //$NON-NLS-1$
            setToNodePortIndex(Integer.parseInt(sValue));
         else if (sAttribute.equalsIgnoreCase("FromPortIndex")) //$NON-NLS-1$
            setFromNodePortIndex(Integer.parseInt(sValue));
         else if (sAttribute.equalsIgnoreCase("Positions")) //$NON-NLS-1$
         {
            setCustomBreakPointsUsed(true);
            // Positions holds x,y pairs separated by commas: "10,20,30" adds the point (10,20) and
            // drops the odd 30; a token that is not a number throws NumberFormatException.
            StringTokenizer sTok = new StringTokenizer(sValue, ","); //$NON-NLS-1$
            while (sTok.hasMoreTokens())
            {
               int x = Integer.parseInt(sTok.nextToken());
               if (sTok.hasMoreTokens())
                  addBreakPoint(new Point(x, Integer.parseInt(sTok.nextToken())));
            }
         }
      }
   }
}
