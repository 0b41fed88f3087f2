// Stand-in for the host framework's visuals pfd package: WsPFDTemplateNode.
package com.ralnoro.workspace.visuals.pfd;

import java.awt.Dimension;
import java.awt.Point;

/** A place-holder node that shows a text until the user drops an object on it. */
public class WsPFDTemplateNode extends WsPFDIconNode
{
    public WsPFDTemplateNode(String sText)
    {
        super(sText);
    }

    public WsPFDTemplateNode(Point pt, Dimension size, String sText)
    {
        super(pt, size, 0, null, sText);
    }
}
