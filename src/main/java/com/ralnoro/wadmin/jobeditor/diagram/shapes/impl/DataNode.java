/*
 * Represents one data object as a node in the job diagram. An AdapterNode wraps the diagram
 * adapter, and object lookups, ports, actions and refresh all go through it. Position and id live
 * in an IUIPlacement that is registered with the job model. The attribute constructor rebuilds a
 * saved node by looking up its data object by index and sets the clean-up flag when that fails.
 * Indicator buttons and the private-note display are re-synced from the adapter on every refresh.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.impl.UIPlacement;
import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.graphics.components.pfd.PFDCompositeNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.interfaces.PFDButtonCollection;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.IDataNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IAdapterNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.pfd.WsPFDPrimitive;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * This class represents a data node in the Job Editor diagram.
 * 
 */
public class DataNode extends PFDCompositeNode implements IDataNode, WsPFDPrimitive {
    /**
     * Created in the adapter and attribute constructors; the default constructor leaves it null
     * until setAdapterNode is called.
     */
    private IAdapterNode m_adapterNode;

    /**
     * The adapter's button list as of the last sync, used to decide which buttons to add to or
     * remove from the node.
     */
    private List m_lIndicatorButtons;
    /**
     * Id held until a placement exists; setUIPlacement(IDesignTimeModel) copies it into the
     * placement, and getId reads only the placement.
     */
    protected String m_sId;
    private int m_iXLocation;
    private int m_iYLocation;

    private boolean m_bActive;
    private boolean m_showColumns; // Value indicating whether the columns should be shown.
    /**
     * Set by the attribute constructor when no usable adapter could be built, so the caller can
     * discard the node.
     */
    private boolean m_bCleanUpRequired;

    private IUIPlacement m_placement;

    /**
     * Default constructor.
     */
    public DataNode() {
        super();
        setTitleTextWrapEnabled(false);
        // The list must exist before getIndicatorButtons compares against it.
        this.m_lIndicatorButtons = new ArrayList();
    }

    /**
     * Constructor to create a new DataNode. This will assign the adapter to the DataNode for creation usage.
     */
    public DataNode(IDataNodeAdapter adapter) {
        super();
        this.m_lIndicatorButtons = new ArrayList();
        // Must come before getIndicatorButtons and refreshNoteIndicator, which both read the
        // adapter through this node.
        m_adapterNode = new AdapterNode(adapter, this);
        setNodeStyleContext("NodeStyle3");
        setTitleTextWrapEnabled(false);

        // m_showColumns starts false, so this call returns at once and no table is attached yet.
        setShowColumns(false);
        getIndicatorButtons();
        refreshNoteIndicator();

        m_sId = GUID.newGUID();
        // m_placement is still null at this point, so with this class's getUIPlacement the block
        // is skipped; placement is attached later through setUIPlacement.
        if ((getUIPlacement() != null) && (getUIPlacement().getNodeId() != null)) {
            setSpotLocation(1, new Point(getUIPlacement().getXPosition(), getUIPlacement().getYPosition()));
            refresh();
        }
    }

    /**
     * Constructor used to extract node information from the properties and create a node based thereon.
     */
    protected DataNode(List lAttributes, List lValues, IDesignTimeModel jobModel) {
        super();
        this.m_lIndicatorButtons = new ArrayList();
        setTitleTextWrapEnabled(false);

        // Stays -1 when no Index attribute is given; the list lookup then throws, and the catch
        // below sets the clean-up flag.
        int iIndex = -1;
        for (int i = 0; i < lAttributes.size(); i++) {
            String sAttribute = ((String) lAttributes.get(i));
            String sValue = ((String) lValues.get(i));

            // Names match case-insensitively and unknown names are ignored. A non-numeric value
            // throws NumberFormatException from this loop, which sits outside the try.
            if (sAttribute.equalsIgnoreCase("NodeId"))
                m_sId = sValue;
            else if (sAttribute.equalsIgnoreCase("PositionX"))
                m_iXLocation = Integer.parseInt(sValue);
            else if (sAttribute.equalsIgnoreCase("PositionY"))
                m_iYLocation = Integer.parseInt(sValue);
            else if (sAttribute.equalsIgnoreCase("Index"))
                iIndex = Integer.parseInt(sValue);

        }

        try {
            // need to retrieve the actual adapter node from the job model.
            IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(
                    (IObject) jobModel.getJob().getDataObjectsList().get(iIndex));
            // The factory can return an adapter for a non-data object; the node is then left
            // without an adapter node and flagged for clean-up.
            if (!(adapter.getObject() instanceof IDataObject)) {
                String message = "The wrong adapter was being created for a data node with the index - " + iIndex
                    + " in the data objects list: " + jobModel.getJob().getDataObjectsList().toString()
                    + " the type of adapter created was " + adapter.getObject().getClass().toString();
                Workspace.getDefaultLogger().debug(message);
                setCleanUpRequired(true);
                return;
            }
            m_adapterNode = new AdapterNode(adapter, this);
            // Creates the placement, registers it with the job and copies m_sId into it; the
            // following calls store the loaded coordinates.
            setUIPlacement(jobModel);
            getUIPlacement().setNodeId(m_sId);
            getUIPlacement().setXPosition(m_iXLocation);
            getUIPlacement().setYPosition(m_iYLocation);
            // Values just loaded from saved attributes are not counted as a change.
            getUIPlacement().setChanged(false);

            // Puts the node at its saved coordinates, e.g. PositionX 120 and PositionY 40 give
            // Point(120, 40).
            setSpotLocation(1, new Point(m_iXLocation, m_iYLocation));
            refresh();
            setNodeStyleContext("NodeStyle3");
        }
        catch (Exception ex) {
            String message = "An exception occurred while trying to create a data node with the index - " + iIndex
                + " in the data objects list: " + jobModel.getJob().getDataObjectsList().toString();
            Workspace.getDefaultLogger().debug(message);
            setCleanUpRequired(true);
        }
    }

    @Override
    public IObject getObject() {
        return getAdapterNode().getObject();
    }

    @Override
    public String getId() {
        // Needs a placement, because the id is stored there and not in m_sId.
        return getUIPlacement().getNodeId();
    }

    private IAdapterNode getAdapterNode() {
        return m_adapterNode;
    }

    protected void setAdapterNode(IAdapterNode adapterNode) {
        this.m_adapterNode = adapterNode;
    }

    /**
     * Writes only to the placement; m_sId keeps its old value.
     */
    protected void setId(String sId) {
        getUIPlacement().setNodeId(sId);
    }

    public String getObjectId() {
        return getAdapterNode().getObjectId();
    }

    @Override
    public PFDPort getInputPort(IObject obj) {
        return getAdapterNode().getInputPort(obj);
    }

    @Override
    public PFDPort getOutputPort(IObject obj) {
        return getAdapterNode().getOutputPort(obj);
    }

    @Override
    public void addPopupMenuItems(JPopupMenu menuPopup) {
    }

    public boolean drop(Point ptEvent, List lObjects) {
        return false;
    }

    public boolean isActive() {
        return m_bActive;
    }

    public void setActive(boolean bActive) {
        m_bActive = bActive;
    }

    /**
     * Synchronizes the indicator buttons with those of the adapter and refreshes the note indicator.
     */
    @Override
    public PFDButtonCollection getIndicatorButtons() {
        // Syncs with the adapter's list. With a previous list [A, B] and an adapter list [B, C], C
        // is added, A is removed and the stored list becomes [B, C]. If the adapter returns null
        // or an equal list (List.equals, order-sensitive), nothing changes.
        List indicatorButtons = getAdapterNode().getAdapter().getIndicatorButtons();
        PFDButtonCollection buttons = super.getIndicatorButtons();
        if ((indicatorButtons != null) && !m_lIndicatorButtons.equals(indicatorButtons)) {
            for (int iButton = 0; iButton < indicatorButtons.size(); iButton++) {
                if (!buttons.containsButton(((PFDButton) indicatorButtons.get(iButton))))
                    buttons.addButton(((PFDButton) indicatorButtons.get(iButton)));
            }
            for (int iButton = 0; iButton < m_lIndicatorButtons.size(); iButton++) {
                if (!indicatorButtons.contains(((PFDButton) m_lIndicatorButtons.get(iButton))))
                    buttons.removeButton(((PFDButton) m_lIndicatorButtons.get(iButton)));
            }

            m_lIndicatorButtons.clear();
            m_lIndicatorButtons.addAll(indicatorButtons);
        }
        // The note is refreshed on every call, even when the buttons are unchanged.
        refreshNoteIndicator();
        return buttons;
    }

    public boolean isDropValid(Point ptEvent, List lObjects) {
        return false;
    }

    @Override
    public boolean isCleanUpRequired() {
        return m_bCleanUpRequired;
    }

    @Override
    public void setCleanUpRequired(boolean bRequired) {
        m_bCleanUpRequired = bRequired;
    }

    /**
     * Sets the default double click action for the table.
     */
    @Override
    public void setDefaultAction(Action actDefault) {
        getAdapter().setDefaultAction(actDefault);
    }

    /**
     * Retrieves the default action for the table.
     * 
     * @return the default action for when the table is double clicked.
     */
    public Action getDefaultAction() {
        return getAdapter().getDefaultAction();
    }

    /**
     * Sets the delete action for the table.
     */
    public void setDeleteAction(Action actDelete) {
        getAdapter().setDeleteAction(actDelete);
    }

    /**
     * Retrieves the delete action for the table.
     * 
     * @return the delete action.
     */
    public Action getDeleteAction() {
        return getAdapter().getDeleteAction();
    }

    /**
     * Whether the columns are shown or not.
     * 
     * @return true if the columns are shown
     */
    public boolean isShowColumns() {
        return m_showColumns;
    }

    /**
     * Sets whether the columns should be shown or not.
     * 
     */
    @Override
    public void setShowColumns(boolean value) {
        // Returns early when the value is unchanged, so the table is not fetched and set again.
        if (m_showColumns == value) {
            return;
        }
        m_showColumns = value;
        IDataNodeAdapter adapter = (IDataNodeAdapter)getAdapter();

        // The adapter's table component is fetched again each time the flag changes, then shown or
        // hidden to match it.
        setTable(adapter.getTableComponent());
        setTableVisible(value);
    }

    @Override
    public void refresh() {
        // The adapter node is refreshed first so the button sync that follows sees its current
        // buttons.
        getAdapterNode().refresh();
        getIndicatorButtons();
    }

    protected void refreshNoteIndicator() {
        // Assumes the adapter's object is an IDataObject, as the attribute constructor checks.
        String sNote = ((IDataObject)m_adapterNode.getAdapter().getObject()).getPrivateNote();

        // A null or empty note removes the note from the node.
        if ((sNote == null) || (sNote.equals(""))) {
            removeNote();
        }
        else {
            setNoteText(sNote);
            // the note is shown read-only
            getNoteTextPane().setFocusable(false);
            // The note is shown read-only.
            getNoteTextPane().setEditable(false);
        }

    }

    /**
     * Get the DataNode adapter. See AdapterNode.getAdapter().
     * 
     * @return the adapter, or null if there is no adapter node
     */
    @Override
    public IDiagramNodeAdapter getAdapter() {
        // Returns null for a node built with the default constructor before setAdapterNode is
        // called.
        if (getAdapterNode() != null)
            return getAdapterNode().getAdapter();
        else
            return null;
    }

    @Override
    public String writeToXML(IDesignTimeModel job) {
        return null;
    }

    // ---------------------------------------------------------------------------
    @Override
    public IUIPlacement getUIPlacement() {
        return m_placement;
    }

    @Override
    public void setUIPlacement(IUIPlacement placement) {
        // Replaces the placement directly, unlike the model overload, which keeps an existing one.
        m_placement = placement;
    }

    @Override
    public void setUIPlacement(IDesignTimeModel designModel) {
        // if already set, just return.
        if (m_placement != null ) {
            return;
         }

        // Add a placement to the job model.
        m_placement = addUIPlacement(designModel);
        // Gives the new placement the id chosen in the constructor.
        m_placement.setNodeId(m_sId);
    }

    private UIPlacement addUIPlacement(IDesignTimeModel designModel) {
        UIPlacement placement = new UIPlacement();
        // Registers the placement with the job under this node's data object, so the adapter node
        // must already be set.
        designModel.getJob().addUIPlacemnentToJob((IDataObject)getObject(), placement);
        return placement;
    }
}
