/*
 * Models a work table as a diagram data node whose node id and position live in the work table's
 * own UI placement rather than in the node. A node is built either from an adapter, reusing a
 * stored placement or giving the node a fresh GUID, or from saved attribute and value lists. In
 * the second case it finds the transform and target table by index in the job, and attaches the
 * table only if it is a work table. Any failure is logged and the node is flagged for clean-up
 * instead of being attached.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.IDataNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class WorkTableNode extends DataNode implements IWorkTableNode
{
    private String m_sTransformNodeId;

    //GUID used by job to identify dataNode it can't be
    //equivalent to any driven object id
    protected String m_sId;

    //X location of node in diagram default
    private int m_iXLocation;

    //Y location of node in diagram default
    private int m_iYLocation;    
	
    public WorkTableNode()
    {
    	
    }
	
	public WorkTableNode(IDataNodeAdapter adapter)
	{
		super(adapter);
		// A placement that already has a node id is reused with its stored position; otherwise the
		// node gets a new GUID, which is written back to the placement when one exists.
		if ((getUIPlacement() != null) && (getUIPlacement().getNodeId() != null))
		{
            setSpotLocation(1, new Point(getUIPlacement().getXPosition(),getUIPlacement().getYPosition()));
            refresh();
		}
		else
		{
			//create GUID and set it as node Id
	    	setId(GUID.newGUID());
	    	if (getUIPlacement() != null)
	    		getUIPlacement().setNodeId(getId());
		}
		
	}


    /**
     * The lists are read in pairs by index, names are matched ignoring case and unknown names are
     * skipped; a non-numeric position or index makes parseInt throw out of the constructor, before
     * the guarded block.
     */
    protected WorkTableNode(List lAttributes, List lValues, IDesignTimeModel jobModel)
    {
        String sAttribute, sValue;
        // Both indexes start at -1, so a missing TransformIndex or Index makes the list or array
        // lookup throw and ends in the catch block.
        int iTransformIndex = -1;
        int iIndex =-1;
        for (int i = 0; i < lAttributes.size(); i++)
        {
            sAttribute = (String) lAttributes.get(i);
            sValue = (String) lValues.get(i);
            if (sAttribute.equalsIgnoreCase("NodeId"))
            {
                m_sId = sValue;
            }
            else if (sAttribute.equalsIgnoreCase("TransformNodeId"))
            {
            	setTransformNodeId(sValue);
            }
            else if (sAttribute.equalsIgnoreCase("PositionX"))
            {
                m_iXLocation = Integer.parseInt(sValue);
            }else if (sAttribute.equalsIgnoreCase("PositionY"))
            {
                m_iYLocation = Integer.parseInt(sValue);
            }else if (sAttribute.equalsIgnoreCase("TransformIndex"))
            {
            	iTransformIndex = Integer.parseInt(sValue);
            }else if (sAttribute.equalsIgnoreCase("Index"))
            {
            	iIndex  = Integer.parseInt(sValue);
            }
        }
        IDataTransform transform;
        IDataObject[] tables = null;
		try
		{
			// For example, TransformIndex 2 and Index 0 pick the first data target of the third
			// transform in the job's list.
			transform = (IDataTransform)jobModel.getJob().getTransformsList().get(iTransformIndex);
			tables = transform.getDataTargets();

			IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(tables[iIndex]);

			// Only a work table is attached; the saved id and position are copied into its
			// placement, which is then marked unchanged after being filled from the saved values.
			if(adapter.getObject() instanceof IWorkTable)
			{
			      setAdapterNode(new AdapterNode(adapter,this));
			      getUIPlacement().setNodeId(m_sId);
			      getUIPlacement().setXPosition(m_iXLocation);
			      getUIPlacement().setYPosition(m_iYLocation);
			      getUIPlacement().setChanged(false);
			      setSpotLocation(1, new Point(getUIPlacement().getXPosition(),getUIPlacement().getYPosition()));
			      refresh();
			      setNodeStyleContext("NodeStyle3");
			}
			else
			{
				if(tables != null)
				{
					List tableList = new ArrayList();
					for(int iData = 0; iData < tables.length; iData++)
					{
						tableList.add(tables[iData]);
					}
					String message = "The wrong adapter was being created for a work table node with the index - " + iIndex + " in the " +
								"transformation target list: " + tableList.toString() + " the type of adapter created was " +
								adapter.getObject().getClass().toString();
					Workspace.getDefaultLogger().debug(message);
				}
				// An adapter for any other type leaves the node without an attached object and
				// marks it for removal.
				setCleanUpRequired(true);
			}
		}
		catch (Exception ex)
		{
			Workspace.getDefaultLogger().error("",ex);
			// A null table array means the failure came while finding the transform or its
			// targets, so the message reports the transform index instead of the target list.
			if(tables != null)
			{
				List tableList = new ArrayList();
				for(int iData = 0; iData < tables.length; iData++)
				{
					tableList.add(tables[iData]);
				}
				String message = "An exception occurred while trying to create a work table node with the index - " + iIndex + " in the " +
				"transformation target list: " + tableList.toString();
				Workspace.getDefaultLogger().debug(message);
			}
			else
			{
				String message = "An exception occurred while trying to create a work table node because it could not find the transform " +
						"with the index - " + iTransformIndex + " in the tranformation list " + jobModel.getJob().getTransformsList().toString();
				Workspace.getDefaultLogger().debug(message);
				
			}
			setCleanUpRequired(true);
		}
    }
	
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode#getTransformNodeId()
	 */
	public String getTransformNodeId()
	{
		return m_sTransformNodeId;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode#setTransformNodeId(java.lang.String)
	 */
	public void setTransformNodeId(String sTransformNodeId)
	{
		m_sTransformNodeId = sTransformNodeId;
	}

	public void setLocation(Point location)
	{
		// Spot 1 is the point both constructors use to place the node.
		super.setSpotLocation(1, location);
	}
	
	// placement is taken from the work table itself
	public void setUIPlacement(IDesignTimeModel designModel)
	{
	}
	  
	public IUIPlacement getUIPlacement()
	{
		// Returns null when the node's object is not a work table, such as before an adapter is
		// attached, which is why the adapter constructor checks for null.
		if(getObject() instanceof IWorkTable)
			return ((IWorkTable)getObject()).getUIPlacement();
		else
			return null;
	}
}
