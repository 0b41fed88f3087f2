package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataLink;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Implementation of the BaseLink for table nodes.
 * 
 */
public class DataLink extends BaseLink implements IDataLink {

    /**
     * Neither this nor the starting row is written by writeToXML or read by the attribute
     * constructor, so they do not survive a save and reload.
     */
    private int m_iNumberOfRows;

    private int m_iStartingRow;

    /**
     * Default constructor
     */
    public DataLink() {
    }

    /**
     * Constructor to create a new link between two DataNode ports. Also turns on the flag to perform input validation.
     */
    public DataLink(PFDPort from, PFDPort to, boolean bDoValidation) {
        super(from, to, false, bDoValidation);
    }

    /**
     * Constructor to create a new link between two DataNode ports Does not do any input validation.
     */
    public DataLink(PFDPort from, PFDPort to) {
        super(from, to, false);
    }

    /**
     * Reconstructs the link from the given attribute names and their values.
     */
    protected DataLink(List lAttributes, List lValues) {
        // The link starts with no ports; the attributes below only record node ids, port indices
        // and break points. Attribute names match case-insensitively, unknown names are skipped,
        // and lValues must be at least as long as lAttributes.
        super(null, null, false, false);  // set up a new empty link
        // initialize any of the following that are provided, and override the defaults
        for (int i = 0; i < lAttributes.size(); i++) {
            String sAttribute = ((String) lAttributes.get(i));
            String sValue = ((String) lValues.get(i));

            // and set the values from them
            if (sAttribute.equalsIgnoreCase("NodeId"))
                setId(sValue);
            else if (sAttribute.equalsIgnoreCase("ToNode"))
                setToNodeId(sValue);
            else if (sAttribute.equalsIgnoreCase("FromNode"))
                setFromNodeId(sValue);
            else if (sAttribute.equalsIgnoreCase("ToPortIndex"))
                setToNodePortIndex(Integer.parseInt(sValue));
            else if (sAttribute.equalsIgnoreCase("FromPortIndex"))
                setFromNodePortIndex(Integer.parseInt(sValue));
            else if (sAttribute.equalsIgnoreCase("Positions")) {
                // override any calculated breakpoints
                StringTokenizer sTok = new StringTokenizer(sValue, ",");
                // This is set as soon as a Positions attribute exists, even when its value holds
                // no complete x,y pair.
                setCustomBreakPointsUsed(true);
                while (sTok.hasMoreTokens()) {
                    Point point = new Point();
                    point.x = Integer.parseInt(sTok.nextToken());
                    // Values are read as x,y pairs. A lone trailing x is dropped, so "10,20,30"
                    // yields only (10,20). A non-numeric token throws NumberFormatException out of
                    // the constructor.
                    if (sTok.hasMoreTokens()) {
                        point.y = Integer.parseInt(sTok.nextToken());
                        addBreakPoint(point);
                    }
                }
            } else if (sAttribute.equalsIgnoreCase("CollapsedPositions")) {
                // override any calculated breakpoints
                StringTokenizer sTok = new StringTokenizer(sValue, ",");
                List collapsedPts = new ArrayList();
                while (sTok.hasMoreTokens()) {
                    Point point = new Point();
                    point.x = Integer.parseInt(sTok.nextToken());
                    if (sTok.hasMoreTokens()) {
                        point.y = Integer.parseInt(sTok.nextToken());
                        collapsedPts.add(point);
                    }
                }
                // Collapsed points are handed over as an array in one call; a value with no
                // complete pair gives an empty array.
                setCollapsedBreakPoints((Point[]) (collapsedPts.toArray(new Point[collapsedPts.size()])));
            }
        }
    }

    public int getNumberOfRows() {
        return m_iNumberOfRows;
    }

    public int getStartingRow() {
        return this.m_iStartingRow;
    }

    public void setNumberOfRows(int iNumberOfRows) {
        this.m_iNumberOfRows = iNumberOfRows;
    }

    public void setStartingRow(int iStartingRow) {
        this.m_iStartingRow = iStartingRow;
    }

    /**
     * Writes a link to XML format. Writes an XML string with the following data:
     * 
     * <DataLink> <NodeId> </NodeId> <ToNode> </ToNode> <FromNode> </FromNode> <ToPortIndex> </ToPortIndex>
     * <FromPortIndex> </FromPortIndex> <Positions> </Positions> <CollapsedPositions> </CollapsedPositions>
     * </DataLink>
     * 
     * The position elements are only written when there are break points.
     * 
     * @return the XML representation of this link
     */
    @Override
    public String writeToXML(IDesignTimeModel job) {
        StringBuffer outXML = new StringBuffer();
        outXML.append("<DataLink>");
        outXML.append("<NodeId>");
        outXML.append(getId());
        outXML.append("</NodeId>");

        outXML.append("<ToNode>");
        outXML.append(getToNodeId());
        outXML.append("</ToNode>");
        outXML.append("<FromNode>");
        outXML.append(getFromNodeId());
        outXML.append("</FromNode>");

        outXML.append("<ToPortIndex>");
        // The index is worked out from the current port, not from the value read in the
        // constructor.
        outXML.append(String.valueOf(getToNodePortIndex(getToPort())));
        outXML.append("</ToPortIndex>");
        outXML.append("<FromPortIndex>");
        outXML.append(String.valueOf(getFromNodePortIndex(getFromPort())));
        outXML.append("</FromPortIndex>");

        Point[] pts = getBreakPoints();
        // Positions is omitted when there are no break points, so a reloaded link never has the
        // custom break point flag set.
        if (pts.length > 0) {
            outXML.append("<Positions>");
            for (int iPoint = 0; iPoint < pts.length; iPoint++) {
                // Every coordinate is followed by a comma, e.g. (10,20),(30,40) gives
                // "10,20,30,40,". The tokenizer in the constructor skips the empty trailing token,
                // so this reads back as the same two points.
                outXML.append(String.valueOf(pts[iPoint].x));
                outXML.append(",");
                outXML.append(String.valueOf(pts[iPoint].y));
                outXML.append(",");
            }
            outXML.append("</Positions>");
        }
        Point[] collapsedPts = getCollapsedBreakPoints();
        if (collapsedPts.length > 0) {
            outXML.append("<CollapsedPositions>");
            for (int iPoint = 0; iPoint < collapsedPts.length; iPoint++) {
                outXML.append(String.valueOf(collapsedPts[iPoint].x));
                outXML.append(",");
                outXML.append(String.valueOf(collapsedPts[iPoint].y));
                outXML.append(",");
            }
            outXML.append("</CollapsedPositions>");
        }
        outXML.append("</DataLink>");

        return outXML.toString();
    }

}
