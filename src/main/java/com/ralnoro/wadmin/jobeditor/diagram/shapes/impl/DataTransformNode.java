package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDStatus;
import com.ralnoro.graphics.components.pfd.PFDWorkTableGroupNode;
import com.ralnoro.graphics.components.pfd.interfaces.PFDButtonCollection;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IDataTransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ITransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IAdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ITransformNode;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.pfd.WsPFDPrimitive;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Diagram node representing a data transform.
 */
public class DataTransformNode extends PFDWorkTableGroupNode implements IDataTransformNode, WsPFDPrimitive
{
    //--- CLASS DATA MEMBERS ---
    private static final WAdminResource bundle = WAdminResource.getBundle(DataTransformNode.class);
    //--- EXTERNAL INSTANCE DATA MEMBERS ---
    private IAdapterNode m_adapterNode;
    private List m_lIndicatorButtons;
    private int m_eValidateStatus;
    private String[] m_eValidateStatusMessages;
    private int m_eRunStatus;
    private String[] m_eRunStatusMessages;
    private int m_eMode;
    //temporary data members used for loading a job
    private String m_sId;
    private int m_xPosition;
    private int m_yPosition;
    
    //--- BASE CLASS DATA MEMBERS ---
    private boolean m_bActive;
    
    /**
     * A flag indicating whether the shape associated with this data model
     * needs be cleaned up to avoid having an invalid job file
     */
    private boolean m_bCleanUpRequired;
    /**
     * The last status set on this node.  Used to determine if there is actually a change
     * in status.
     */
    private int m_eStatus;
    /**
     * The last status content set on this node.  Used to determine if there is actually a change
     * in content.
     */
    private String m_sStatusContent;
    
    //--- CONSTRUCTORS ---
    /**
     * Constructor.
     * @param adapter the adapter class for wrapping the node.
     */
    public DataTransformNode(ITransformNodeAdapter adapter)
    {
        m_adapterNode = new AdapterNode(adapter, this);
        this.setNodeStyleContext("NodeStyle1");
        
        //create the indicator buttons
        m_lIndicatorButtons = new ArrayList();
        // Called once here to copy the adapter's buttons onto the node; m_lIndicatorButtons must
        // already exist because getIndicatorButtons compares against it.
        this.getIndicatorButtons();
        
        // A placement that already has a node id comes from an existing job, so its stored
        // position and collapsed state are restored; otherwise a fresh id is assigned and the
        // user's collapse preference decides.
        if (this.getUIPlacement().getNodeId() != null)
        {
            setForceShowPorts(!getUIPlacement().getCollapsed());
            setSpotLocation(1, new Point(getUIPlacement().getXPosition(),getUIPlacement().getYPosition()));
            setCollapsed(getUIPlacement().getCollapsed());
            refresh();
        }
        else
        {
            this.getUIPlacement().setNodeId(GUID.newGUID());
            setCollapsed(DiagramPanel.isUserPreferenceToCollapse());
        }
        
        // Starts at -1 so the first status applied always differs from the remembered one and
        // reaches the base class.
        m_eStatus = -1;
    }
    
    /**
     * Constructor used when the node is created through the loading of a job.
     * 
     * @param lAttributes the list of the transform attributes.
     * @param lValues the list of the transform attribute values.
     * @param jobModel the job model object.
     */
    protected DataTransformNode(List lAttributes, List lValues, IDesignTimeModel jobModel)
    {
        //create the indicator buttons
        m_lIndicatorButtons = new ArrayList();
        // Stays -1 if no Index attribute is present, in which case the transform list lookup fails
        // and the node is flagged for clean-up by the catch block.
        int iIndex = -1;
        boolean bCollapsed = false;
        // lValues is read at the same positions as lAttributes, so both lists must be the same
        // length and in matching order. Attribute names match without regard to case; unknown
        // names are ignored, and a repeated name keeps its last value.
        for (int i = 0; i < lAttributes.size(); i++)
        {
            String sAttribute = (String)lAttributes.get(i);
            String sValue = (String)lValues.get(i);
            if (sAttribute.equalsIgnoreCase("NodeId"))
            {
                m_sId = sValue;
            }
            else if (sAttribute.equalsIgnoreCase("Expanded"))
            {
                // The value of the attribute named "Expanded" is used directly as the collapsed
                // flag, without negation.
                bCollapsed = Boolean.parseBoolean((sValue));
            }
            else if (sAttribute.equalsIgnoreCase("PositionX"))
            {
                // A non-numeric position or index throws NumberFormatException here, before the
                // try block, so it is not turned into a clean-up flag.
                m_xPosition = Integer.parseInt(sValue);
            }
            else if (sAttribute.equalsIgnoreCase("PositionY"))
            {
                m_yPosition = Integer.parseInt(sValue);
            }
            else if (sAttribute.equalsIgnoreCase("Index"))
            {
                iIndex = Integer.parseInt(sValue);
            }
        }
        try
        {
            IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(
                (IObject)jobModel.getJob().getTransformsList().get(iIndex));
            //make sure the adapter wraps a data transform
            if(!(adapter.getObject() instanceof IDataTransform))
            {
                //set up the error message to return
                String message = "The wrong type of adapter was created while trying to create a data transform node " +
                    "with the index - " + iIndex + " in the transformation list: " + 
                    jobModel.getJob().getTransformsList().toString()+ " the adapter type created was: "+ 
                    adapter.getObject().getClass().toString();
                Workspace.getDefaultLogger().debug(message);
                //clean up nodes with errors
                this.setCleanUpRequired(true);
                // Returning leaves m_adapterNode null, so any later call that goes through the
                // adapter will fail; callers are expected to check isCleanUpRequired and discard
                // the node.
                return;
            }
            
            m_adapterNode = new AdapterNode(adapter, this);
            // The adapter must be in place before these calls, since getUIPlacement reaches the
            // placement through the adapter's data transform.
            this.getUIPlacement().setNodeId(m_sId);
            this.getUIPlacement().setCollapsed(bCollapsed);
            this.getUIPlacement().setXPosition(m_xPosition);
            this.getUIPlacement().setYPosition(m_yPosition);
            
            setSpotLocation(1, new Point(getUIPlacement().getXPosition(), getUIPlacement().getYPosition()));
            refresh();
        }
        catch(Exception ex)
        {
            Workspace.getDefaultLogger().error("", ex);
            //set up the error message to return
            String message = "An exception occurred while trying to create a data transform node " +
                "with the index - " + iIndex + " in the transformation list: " + 
                jobModel.getJob().getTransformsList().toString();
            Workspace.getDefaultLogger().debug(message);
            //clean up nodes with errors
            this.setCleanUpRequired(true);
            return;
        }
        // Only reached when the node was built; setCollapsed also writes the flag back into the UI
        // placement.
        setCollapsed(bCollapsed);
        this.setForceShowPorts(!bCollapsed);
    }

    //--- TRANSFORM METHODS ---
    /**
     * Synchronizes the node's indicator buttons with the buttons provided by the adapter.
     * 
     * @return the buttons
     */
    @Override
    public PFDButtonCollection getIndicatorButtons()
    {
        List indicatorButtons = this.getAdapterNode().getAdapter().getIndicatorButtons();
        PFDButtonCollection buttons = super.getIndicatorButtons();
        // The lists are compared by equals, so the button collection is only touched when the
        // adapter's set of buttons changed since the last call.
        if (!m_lIndicatorButtons.equals(indicatorButtons))
        {
        	//first handle the new buttons
        	for (int iButton = 0; iButton < indicatorButtons.size(); iButton++)
            {
                // New buttons are added before stale ones are removed; a button that appears in
                // both lists is neither added twice nor removed.
                if (!buttons.containsButton((PFDButton)indicatorButtons.get(iButton)))
                {
                    buttons.addButton((PFDButton)indicatorButtons.get(iButton));
                }
            }
        	//now handle removed buttons
        	for (int iButton = 0; iButton < m_lIndicatorButtons.size(); iButton++)
            {
                if (!indicatorButtons.contains(m_lIndicatorButtons.get(iButton)))
                {
                    buttons.removeButton((PFDButton)m_lIndicatorButtons.get(iButton));
                }
            }
            // The cached list is replaced with a copy of the adapter's buttons, so later
            // comparisons see the current set.
            m_lIndicatorButtons.clear();
            m_lIndicatorButtons.addAll(indicatorButtons);
        }
        refreshCodeIndicators();
        return buttons;
    }
    
    /**
     * Returns whether the transform has been set to push down.
     * 
     * @return true if the transform is set to push down; false otherwise.
     */
    public boolean isDatabasePushDown()
    {
        return ((IDataTransformNodeAdapter)getAdapter()).isDatabasePushDown();
    }
    
    /**
     * Sets the node to push down.
     * 
     * @param bDatabasePushDown if true, push down; if false, do not push down.
     */
    @Override
    public void setDatabasePushDown(boolean bDatabasePushDown)
    {
        ((IDataTransformNodeAdapter)getAdapter()).setDatabasePushDown(bDatabasePushDown);
    }
    
    @Override
    public void setMode(int eMode)
    {
    	// Only modes 0, 1 and 2 are accepted; refresh treats 0 as design, 1 as run and anything
    	// else as validate.
    	switch (eMode)
    	{
    	case 0 :
    	case 1 :
    	case 2 :
    		break;
    	default :
    		throw new IllegalArgumentException("illegal mode: " + eMode);
    	}

    	// Setting the current mode again does nothing and skips the refresh.
    	if (m_eMode == eMode)
    	{
    		return;
    	}
    	
    	m_eMode = eMode;
    	refresh();
    }
    
    @Override
    public int getMode()
    {
		return m_eMode;    	
    }
    
    /**
     * Sets the run status of this node.  The status is only shown while the node is in run mode.
     * 
     * @param eStatus a value from 0 to 5
     */
    @Override
    public void setRunStatus(int eStatus)
    {
    	switch (eStatus)
    	{
    	case 0 :
    	case 1 :
    	case 2 :
    	case 3 :
    	case 4 :
    	case 5 :
    		break;
    	default :
    		throw new IllegalArgumentException("run status is invalid " + eStatus);
    	}

    	// Storing a new run status redraws only while in mode 1; in other modes the value waits
    	// until the mode changes and refresh runs.
    	if (m_eRunStatus == eStatus)
    	{
    		return;
    	}
    	
    	m_eRunStatus = eStatus;
		if (m_eMode == 1)
		{
			refreshRunStatus();
		}
    }

    @Override
    public void setValidateStatus(int eStatus)
    {
    	// Validate status accepts 0 through 6, one value more than run status.
    	switch (eStatus)
    	{
    	case 0 :
    	case 1 :
    	case 2 :
    	case 3 :
    	case 5 :
    	case 4 :
    	case 6 :
    		break;
    	default :
    		throw new IllegalArgumentException("validate status is invalid " + eStatus);
    	}

    	if (m_eValidateStatus == eStatus)
    	{
    		return;
    	}
    	
    	m_eValidateStatus = eStatus;
		// The redraw happens only in mode 2; otherwise the stored value is shown on the next
		// refresh in that mode.
		if (m_eMode == 2)
		{
			refreshValidateStatus();
		}
    }
    
    @Override
    public int getValidateStatus()
    {
    	return m_eValidateStatus;
    }
    
    @Override
    public void setValidateStatusMessages(String[] messages)
    {
    	m_eValidateStatusMessages = messages;
    }
    
    @Override
    public String[] getValidateStatusMessages()
    {
    	return m_eValidateStatusMessages;
    }
    
    @Override
    public int getRunStatus()
    {
    	return m_eRunStatus;
    }
    
    @Override
    public void setRunStatusMessages(String[] messages)
    {
    	m_eRunStatusMessages = messages;
    }
    
    @Override
    public String[] getRunStatusMessages()
    {
    	return m_eRunStatusMessages;
    }

    /**
     * Returns the wrapper that pairs the adapter with this node.
     * 
     * @return the adapter node.
     */
    private IAdapterNode getAdapterNode()
    {
        return m_adapterNode;
    }
    
    /**
     * Returns the adapter interface into the transform.
     * @return The adapter of the transform.
     */
    @Override
    public IDiagramNodeAdapter getAdapter()
    {
        return this.getAdapterNode().getAdapter();
    }
    
    /**
     * Gets the input port of the shape associated with this data model represented by the given object
     * 
     * @param obj The object to get the input port for
     * @return The port, or null if there is not a port for the given object
     */
    @Override
    public PFDPort getInputPort(IObject obj)
    {
        // A transform linked into input port 0 is reported as connected through that port.
        if( obj instanceof com.ralnoro.etl.models.job.ITransform )
        {
            // Only links whose source node is a transform node are checked, and the object is
            // matched by identity. If none matches, the adapter decides the port.
            List links = getInputPort(0).getToLinks();
            for( int iLink = 0; iLink < links.size(); iLink++ )
            {
                IDiagramLink link = (IDiagramLink)links.get(iLink);
                if( link.getFromNode() == null ||
                    link.getFromNode() instanceof ITransformNode == false )
                {
                    continue;
                }
                if( ((ITransformNode)link.getFromNode()).getObject() == obj )
                {
                    return getInputPort(0);
                }
            }
        }
        
        return getAdapterNode().getInputPort(obj);
    }
    
    /**
     * Gets the output port of the shape associated with this data model represented by the given object
     * 
     * @param obj The object to get the output port for
     * @return The port, or null if there is not a port for the given object
     */
    @Override
    public PFDPort getOutputPort(IObject obj)
    {
        // A transform linked from output port 0 is reported as connected through that port.
        if( obj instanceof com.ralnoro.etl.models.job.ITransform )
        {
            // Same check as for inputs, but over the links leaving output port 0 and their target
            // nodes.
            List links = getOutputPort(0).getFromLinks();
            for( int iLink = 0; iLink < links.size(); iLink++ )
            {
                IDiagramLink link = (IDiagramLink)links.get(iLink);
                if( link.getToNode() == null ||
                    link.getToNode() instanceof ITransformNode == false )
                {
                    continue;
                }
                if( ((ITransformNode)link.getToNode()).getObject() == obj )
                {
                    return getOutputPort(0);
                }
            }
        }

        return getAdapterNode().getOutputPort(obj);
    }
    
    @Override
    public IObject getObject()
    {
        return getAdapterNode().getObject();
    }
    
    @Override
    public boolean isAutomaticAddToControlFlow()
    {
        return ((ITransformNodeAdapter)getAdapter()).isAutomaticAddToControlFlow();
    }
    
    @Override
    public void refresh(ModelEvent ev)
    {
        String sType = ev.getType();
        Object additionalData = ev.getAdditionalData();
        
        int portIndex = -1;
        // The event may carry a port index as its additional data; -1 means the adapter chooses
        // the position.
        if(additionalData instanceof Integer)
        {
            portIndex = ((Integer)additionalData).intValue();
        }
        
        IPortDescription portDescription = null;
        if (sType.equals("DataTransform.InputAdded"))
        {
            
            if(portIndex == -1)
            {
                portDescription = ((IDataTransformNodeAdapter)this.getAdapter()).addInputPortDescription(ev.getData());
            }
            else
            {
                // The adapter may change the index, so it is passed in a MutableInt and read back
                // before the port is inserted.
                MutableInt index = new MutableInt(portIndex);
                portDescription = ((IDataTransformNodeAdapter)this.getAdapter()).addInputPortDescription(ev.getData(), index);
                portIndex = index.intValue();
            }
            
            // A null description means the adapter created no port, so the diagram is left
            // unchanged.
            if (portDescription != null)
            {
                PFDPort port = this.getAdapterNode().createPort(portDescription);
                if (portIndex == -1)
                {
                    addInputPort(port);
                }
                else
                {
                    addInputPort(portIndex, port);
                }
            }
        }
        else if (sType.equals("DataTransform.InputRemoved"))
        {
            int iPort = -1;
            if(portIndex == -1)
            {
                iPort = ((IDataTransformNodeAdapter)this.getAdapter()).deleteInputPort(ev.getData());
            }
            else
            {
                iPort = ((IDataTransformNodeAdapter)this.getAdapter()).deleteInputPort(ev.getData(), portIndex);
            }
            
            // A negative result means the adapter removed nothing, so no diagram port is removed.
            if (iPort > -1)
            {
                removeInputPort(iPort);
            }
        }
        else if (sType.equals("DataTransform.OutputAdded"))
        {
            
            if(portIndex == -1)
            {
                portDescription = ((IDataTransformNodeAdapter)this.getAdapter()).addOutputPortDescription(ev.getData());
            }
            else
            {
                MutableInt index = new MutableInt(portIndex);
                portDescription = ((IDataTransformNodeAdapter)this.getAdapter()).addOutputPortDescription(ev.getData(), index);
                portIndex = index.intValue();
            }
            
            if (portDescription != null)
            {
                PFDPort port = this.getAdapterNode().createPort(portDescription);
                if (portIndex == -1)
                {
                    addOutputPort(port);
                }
                else
                {
                    addOutputPort(portIndex, port);
                }
            }
        }
        else if (sType.equals("DataTransform.OutputRemoved"))
        {
            int iPort = -1;
            if(portIndex == -1)
            {
                iPort = ((IDataTransformNodeAdapter)this.getAdapter()).deleteOutputPort(ev.getData());
            }
            else
            {
                iPort = ((IDataTransformNodeAdapter)this.getAdapter()).deleteOutputPort(ev.getData(), portIndex);
            }
            
            if (iPort > -1)
            {
                removeOutputPort(iPort);
            }
        }
        // update the tool tips of changed input/output ports.
        else if (sType.equals("DataTransform.InputUpdated"))
        {
            // The adapter returns the port index at position 0 and the new tool tip text at
            // position 1, or null when nothing changed.
            List lPortInfo = ((IDataTransformNodeAdapter)this.getAdapter()).updateInputPort(ev.getData());
            if (lPortInfo != null)
            {
                int iPort = ((Integer)lPortInfo.get(0)).intValue();
                BasePort port = (BasePort)getInputPort(iPort);
                port.setToolTipText((String)lPortInfo.get(1));
            }
        }
        else if (sType.equals("DataTransform.OutputUpdated"))
        {
            List lPortInfo = ((IDataTransformNodeAdapter)this.getAdapter()).updateOutputPort(ev.getData());
            if (lPortInfo != null)
            {
                int iPort = ((Integer)lPortInfo.get(0)).intValue();
                BasePort port = (BasePort)getOutputPort(iPort);
                port.setToolTipText((String)lPortInfo.get(1));
            }
        }
        
        // Every event, including types not handled above, ends with a full refresh of the node.
        this.refresh();
    }
    
    @Override
    public void refresh()
    {
    	// The adapter node is refreshed first so the status, buttons and note below read
    	// up-to-date state.
    	m_adapterNode.refresh();
    	
    	if ((getMode() == 0))
    	{
    		refreshDesignStatus();
    	}
    	else if (getMode() == 1)
    	{
    		refreshRunStatus();
    	}
    	else 
    	{
    		refreshValidateStatus();
    	}
    	
        this.getIndicatorButtons();
        refreshCodeIndicators();
    }
    
    protected ITransformNodeAdapter getTransformAdapter()
    {
        return (ITransformNodeAdapter)m_adapterNode.getAdapter();
    }
    
    @Override
    public Point getUpperLeftPoint()
    {
        return new Point(getUIPlacement().getXPosition(), getUIPlacement().getYPosition());
    }
    
    @Override
    public void setLocation(Point location)
    {
        super.setSpotLocation(1, location);
    }
    
    @Override
    public String getId()
    {
        return getUIPlacement().getNodeId();
    }
    
    protected void setId(String sId)
    {
        getUIPlacement().setNodeId(sId);
    }
    
    protected IDataTransform getDataTransform()
    {
        return (IDataTransform)m_adapterNode.getObject();
    }
    
    @Override
    public void setDefaultAction(Action actDefault)
    {
        getAdapter().setDefaultAction(actDefault);
    }
    
    public Action getDefaultAction()
    {
        return getAdapter().getDefaultAction();
    }
    
    public void setDeleteAction(Action actDelete)
    {
        getAdapter().setDeleteAction(actDelete);
    }
    
    public Action getDeleteAction()
    {
        return getAdapter().getDeleteAction();
    }
    
    @Override
    public void addPopupMenuItems(JPopupMenu menuPopup)
    {
    	// nothing to add.
    }
    
    public boolean drop(Point ptEvent, List lObjects)
    {
    	return false;
    }
    
    public boolean isActive()
    {
    	return m_bActive;
    }
    
    public void setActive(boolean bActive)
    {
    	m_bActive = bActive;
    }
    
    public boolean isDropValid(Point ptEvent, List lObjects)
    {
    	return false;
    }

    /**
     * Returns if the node needs to be cleaned up.
     * @return boolean - if true, the shape will be cleaned up and completely removed from the
     * job to avoid errors.
     */
    @Override
    public boolean isCleanUpRequired()
    {
        return m_bCleanUpRequired;
    }
    
    /**
     * Sets the node to be cleaned up.
     * @param bRequired - if true, the shape will be cleaned up and completely removed from the
     * job to avoid errors.
     */
    @Override
    public void setCleanUpRequired(boolean bRequired)
    {
        m_bCleanUpRequired = bRequired;
    }
    
    
    private void refreshDesignStatus()
    {
        IDataTransform dataTransform = getDataTransform();
		String sContent;
    	int eStatus;
		String sToolTip;
		String sTitle;
		// An incomplete transform takes priority over one with warnings; both apply only when code
		// generation is enabled. Otherwise the node shows the complete state with no title or
		// content.
		if (dataTransform.isCodeGenerationEnabled() && (!dataTransform.isCompleteWithUserWritten()))
		{
    	    List lMessages = getDataTransform().getReasonsIncomplete();
    	    StringBuffer sbContent = new StringBuffer(128);
    	    for (int iMessage = 0; iMessage < lMessages.size(); ++iMessage)
    	    {
    	    	sbContent.append("- ").append(lMessages.get(iMessage)).append("<br>");
    	    }
			if (lMessages.isEmpty())
			{
				// IMPROVE: We should always have an explanation for why a transform is incomplete.
				sbContent.append("TODO: This transform needs reasons incomplete!");
			}
			sContent = sbContent.toString();
    		// Incomplete design state uses status 4 but the errors title.
    		eStatus = 4;
    		sToolTip = bundle.getString("DataTransformNode.Incomplete.tip");
    		sTitle = bundle.getString("DataTransformNode.Errors.Title.txt");

    	}
		else if (dataTransform.isCodeGenerationEnabled() && dataTransform.hasWarnings())
		{
    	    List lMessages = getDataTransform().getWarnings();
    	    StringBuffer sbContent = new StringBuffer(128);
    	    for (int iMessage = 0; iMessage < lMessages.size(); ++iMessage)
    	    {
    	    	sbContent.append("- ").append(lMessages.get(iMessage)).append("<br>");
    	    }
			if (lMessages.isEmpty())
			{
				// IMPROVE: We should always have an explanation for why a transform has warnings.
				sbContent.append("TODO: This transform needs warnings!");
			}
			sContent = sbContent.toString();
    		eStatus = 1;
    		sToolTip = bundle.getString("DataTransformNode.DesignWarnings.tip");
    		sTitle = bundle.getString("DataTransformNode.DesignWarnings.Title.txt");
    	}
		else
		{
    		eStatus = 5;
    		sToolTip = bundle.getString("DataTransformNode.Complete.tip");
			sTitle = null;
			sContent = null;
		}

    	setStatus(eStatus, sToolTip, sTitle, sContent, null);
    }
	
	private void refreshRunStatus()
    {
    	StringBuffer sbContent = new StringBuffer(128);
    	// Messages are collected only for run statuses 3 and 4; the other statuses show no
    	// content.
    	if ((getRunStatus() == 3) || (getRunStatus() == 4))
    	{
    		// Limit the number of messages that can be appended to the bubble message.
    		String[] aMessages = getRunStatusMessages();
    		// The limit defaults to 20 when the property is unset. For example, 25 messages with a
    		// limit of 20 list 20 lines followed by one line that reports the limit.
    		int maxMessages = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("WarningsAndErrorsTab.MaxMessagesPerStep", 20);
    		// When all messages fit, the limit shrinks to the message count, so the loop never
    		// reads past the array and the overflow note is skipped.
    		if (aMessages.length <= maxMessages)
    		{
    			maxMessages = aMessages.length;
    		}
    		for (int iMessage = 0; iMessage < maxMessages; ++iMessage)
    		{
				sbContent.append("- ").append(aMessages[iMessage]).append("<br>");
    		}
    		if (aMessages.length > maxMessages)
    		{
        		sbContent.append("- ");
    			// A limit of 0 or 1 uses its own wording; larger limits put the number into the
    			// formatted text.
    			if (maxMessages == 0)
    			{
    				sbContent.append(bundle.getString("DataTransformNode.TooManyMessages.None.txt"));
    			}
    			else if (maxMessages == 1)
    			{
    				sbContent.append(bundle.getString("DataTransformNode.TooManyMessages.One.txt"));
    			}
    			else
    			{
    				sbContent.append(bundle.formatString("DataTransformNode.TooManyMessages.Many.fmt.txt",
    						String.valueOf(maxMessages)));
    			}
    		}
    	}
    	
    	// Run statuses 2 and 5 both show the successful state.
    	switch (getRunStatus())
    	{
    	case 0 :
    		setStatus(0);
    		break;
    	case 1 :
    		setStatus(3);
    		break;
    	case 2 :
    		setStatus(5, bundle.getString("DataTransformNode.Successful.tip"));
    		break;
    	case 3 :
    		setStatus(1, bundle.getString("DataTransformNode.Warnings.tip"), bundle.getString("DataTransformNode.Warnings.Title.txt"), sbContent.toString(), null);
    		break;
    	case 4 :
    		setStatus(2, bundle.getString("DataTransformNode.Errors.tip"), bundle.getString("DataTransformNode.Errors.Title.txt"), sbContent.toString(), null);
    		break;
    	case 5 :
    		setStatus(5, bundle.getString("DataTransformNode.Successful.tip"));
    		break;
    	}
    }

	private void refreshValidateStatus()
    {
    	StringBuffer sbContent = new StringBuffer(128);
    	// Same message limit as the run status, applied to validate statuses 3 and 4.
    	if ((getValidateStatus() == 3) || (getValidateStatus() == 4))
    	{
    		// Limit the number of messages that can be appended to the bubble message.
    		String[] aMessages = getValidateStatusMessages();
    		int maxMessages = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("WarningsAndErrorsTab.MaxMessagesPerStep", 20);
    		if (aMessages.length <= maxMessages)
    		{
    			maxMessages = aMessages.length;
    		}
    		for (int iMessage = 0; iMessage < maxMessages; ++iMessage)
    		{
				sbContent.append("- ").append(aMessages[iMessage]).append("<br>");
    		}
    		if (aMessages.length > maxMessages)
    		{
        		sbContent.append("- ");
    			if (maxMessages == 0)
    			{
    				sbContent.append(bundle.getString("DataTransformNode.TooManyMessages.None.txt"));
    			}
    			else if (maxMessages == 1)
    			{
    				sbContent.append(bundle.getString("DataTransformNode.TooManyMessages.One.txt"));
    			}
    			else
    			{
    				sbContent.append(bundle.formatString("DataTransformNode.TooManyMessages.Many.fmt.txt",
    						String.valueOf(maxMessages)));
    			}
    		}
    	}
    	
    	// Validate status 5 shows the same state as 0, and 6 shows the successful state.
    	switch (getValidateStatus())
    	{
    	case 0 :
    		setStatus(0);
    		break;
    	case 1 :
    		setStatus(3);
    		break;
    	case 2 :
    		setStatus(5, bundle.getString("DataTransformNode.Successful.tip"));
    		break;
    	case 3 :
    		setStatus(1, bundle.getString("DataTransformNode.Warnings.tip"), bundle.getString("DataTransformNode.Warnings.Title.txt"), sbContent.toString(), null);
    		break;
    	case 4 :
    		setStatus(2, bundle.getString("DataTransformNode.Errors.tip"), bundle.getString("DataTransformNode.Errors.Title.txt"), sbContent.toString(), null);
    		break;
    	case 5 :
    		setStatus(0);
    		break;
    	case 6 :
    		setStatus(5, bundle.getString("DataTransformNode.Successful.tip"));
    		break;
    	}
    }
	
	/**
	 * Sets the status of the node to the given status.
	 */
	@Override
	public void setStatus(PFDStatus status) 
	{
		String sContent = (String)status.getValue("MessgeContent");
		// The ID is compared with the last one applied; together with the message content it
		// decides whether the base class is told about a change at all.
		Integer value = (Integer)status.getValue("ID");
		// The design time node will get new objects of the same contents.
		// So we cannot just check to see if we already have a copy.
		// We'll look for a difference in ID or content text.
		if ((value.intValue() == m_eStatus) && 
			(((m_sStatusContent == null) && (sContent == null)) ||
			 ((m_sStatusContent != null) && (m_sStatusContent.equals(sContent)))))
		{
			return;
		}
		m_eStatus = value.intValue();
		m_sStatusContent = sContent;
		
		super.setStatus(status);
	}
    
    /**
     * Refresh the ghosted state and the note of the node.
     */
    private void refreshCodeIndicators()
    {
        // Nodes whose transform has code generation turned off are drawn ghosted.
        setGhosted(!getDataTransform().isCodeGenerationEnabled());
        
        // Show the private note, if any
        String sNote = ((ITransform)m_adapterNode.getAdapter().getObject()).getPrivateNote();
        // A null or empty note removes any note already shown instead of displaying an empty one.
        if ((sNote != null) && (!sNote.equals("")))
        {
            setNoteText(sNote);
            // Make the text uneditable and un-focusable
            getNoteTextPane().setFocusable(false);
            getNoteTextPane().setEditable(false);
        }
        else
        {
            removeNote();
        }
    }
    
    /**
     * Stores the collapsed state in the UI placement before collapsing the node.
     */
    @Override
    public void setCollapsed(boolean collapsed)
    {
        // The placement is updated first so the stored state matches the node before the base
        // class redraws it.
        getUIPlacement().setCollapsed(collapsed);
        super.setCollapsed(collapsed);
    }
    
    /**
     * Returns the array of input port indexes mapped to the object.
     * @param obj The object associated with the port
     * @return The port indexes
     */
    @Override
    public int[] getInputPortIndexes(IObject obj)
    {
        return ((IDataTransformNodeAdapter)getAdapter()).getInputPortIndexes( obj );
    }
    
    /**
     * Returns the array of output port indexes mapped to the object.
     * @param obj The object associated with the port
     * @return The port indexes
     */
    @Override
    public int[] getOutputPortIndexes(IObject obj)
    {
        return ((IDataTransformNodeAdapter)getAdapter()).getOutputPortIndexes(obj);
    }
    
    /**
     * Returns null; this node writes no xml.
     */
    @Override
    public String writeToXML(IDesignTimeModel job)
    {
        return null;
    }


	@Override
	public IUIPlacement getUIPlacement() {
		// The placement belongs to the data transform, so position, id and collapsed state are
		// kept in the model rather than in this node.
		return getDataTransform().getUIPlacement();
	}
}
