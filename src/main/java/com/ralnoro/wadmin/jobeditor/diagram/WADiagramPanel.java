/*
 * Provides the Swing process-flow diagram panel used to edit a job or transform. It wraps a
 * WADiagramModel and turns user actions into model changes: drops, node and link drags, sticky
 * notes, table replacement, work-table registration and flow-direction changes. Those changes are
 * recorded as undoable edits on the object model that the diagram model holds. Grid, snapping,
 * grid style, flow direction and zoom are read from the workspace defaults file at construction
 * and pushed into the inherited panel. Drags work in two phases: saveNodesLocation or
 * saveLinksLocations first capture positions, then setNodesLocation or setLinksLocations hand the
 * old and new positions to the model inside one compound undoable.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.graphics.interfaces.LayoutStrategyInterface;
import com.ralnoro.graphics.interfaces.NodeLayoutInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IPersistableShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.BaseLink;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.PhysicalStorageTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPrimitive;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * The panel keeps its own copies of the grid, snap, style, zoom and direction settings. Each
 * setter compares against its copy and skips the inherited call when nothing changed.
 */
public class WADiagramPanel extends WsPFDPanel {
    /**
     * Localized strings for the titles of the replace-table and register-table dialogs.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(WADiagramPanel.class);

    /**
     * Keys for the settings stored in the workspace application defaults file. These keys are
     * shared by every panel, because the preference accessors below are static.
     */
    private static final String SHOW_GRID_KEY = "DiagramPanel."
            + "ShowGrid";
    private static final String SNAP_TO_GRID_KEY = "DiagramPanel."
            + "SnapToGrid";
    private static final String GRID_STYLE_KEY = "DiagramPanel."
            + "GridStyle";
    private static final String FLOW_DIRECTION_KEY = "DiagramPanel."
            + "FlowDirection";
    private static final String ZOOM_KEY = "DiagramPanel."
            + "Zoom";
    private static final String STICKY_NOTE_COLOR_KEY = "DiagramPanel."
            + "StickyNoteColor";
    private static final String INCLUDE_PHYSICAL_NAME_KEY = "DiagramPanel."
            + "IncludePhysicalName";

    /**
     *  Flow direction. Parts flow from left to right
     */
    public static final String FLOW_LEFT_TO_RIGHT   = "Right";

    /**
     *  Flow direction. Parts flow from top to bottom
     */
    public static final String FLOW_TOP_TO_BOTTOM   = "Down";

    /**
     *  Flow direction. Parts flow from bottom to top
     */
    public static final String FLOW_BOTTOM_TO_TOP   = "Up";

    /**
     *  Zoom 10%
     */
    public static final String ZOOM_10_PERCENT = ".1";

    /**
     *  Zoom 25%
     */
    public static final String ZOOM_25_PERCENT = ".25";

    /**
     *  Zoom 50%
     */
    public static final String ZOOM_50_PERCENT = ".5";

    /**
     *  Zoom 75%
     */
    public static final String ZOOM_75_PERCENT = ".75";

    /**
     *  Zoom 100%
     */
    public static final String ZOOM_100_PERCENT = "1";

    /**
     *  Zoom 150%
     */
    public static final String ZOOM_150_PERCENT = "1.5";

    /**
     *  Zoom 200%
     */
    public static final String ZOOM_200_PERCENT = "2.0";

    /**
     *  Automatically fit the width of the content in view
     */
    public static final String ZOOM_FIT_WIDTH = "FitWidth";

    /**
     *  Automatically fit the height of the content in view
     */
    public static final String ZOOM_FIT_HEIGHT = "FitHeight";

    /**
     *  Automatically fit the width and height of the content in view
     */
    public static final String ZOOM_FIT_BOTH = "FitBoth";


    /**
     *  Zoom 10%
     */
    public static final double ZOOM_10 = .1;

    /**
     *  Zoom 25%
     */
    public static final double ZOOM_25 = .25;

    /**
     *  Zoom 50%
     */
    public static final double ZOOM_50 = .5;

    /**
     *  Zoom 75%
     */
    public static final double ZOOM_75 = .75;

    /**
     *  Zoom 100%
     */
    public static final double ZOOM_100 = 1;

    /**
     *  Zoom 150%
     */
    public static final double ZOOM_150 = 1.5;

    /**
     *  Zoom 200%
     */
    public static final double ZOOM_200 = 2;


    /**
     * Source of nodes and links, and holder of the object model that receives undoable edits. Most
     * methods return early or report failure when it is null.
     */
    private WADiagramModel m_mdlDiagram;
    /**
     * Current flow direction. After the constructor it is one of the three FLOW_ constants,
     * because setFlowDirection rejects any other value.
     */
    private String m_sFlowDirection;
    /**
     * When true, setFlowDirection records an undoable edit and reruns layout. refreshDiagramModel
     * clears it only around its own layout pass.
     */
    private boolean m_bDoLayout;
    /**
     * Mirrors of the inherited grid settings. Their Java defaults (false, false, 0) decide whether
     * the first setter call reaches the superclass.
     */
    private boolean m_bShowGrid;
    private boolean m_bSnapToGrid;
    private int m_iGridStyle;
    /**
     * Last zoom string given to setZoom. It is kept even when the string matches no known zoom, in
     * which case the scale is left as it was.
     */
    private String m_sZoom;

    /**
     * Node id mapped to the Point captured by saveNodesLocation before a drag. setNodesLocation
     * reads the entry as the old location and removes it, so only pending drags remain here.
     */
    private HashMap m_mSelectedDragNodeLocations;
    /**
     * Link id mapped to a Point[] copy of the link's break points captured before a drag.
     * setLinksLocations reads and removes each entry.
     */
    private HashMap m_mSelectedDragLinkLocations;

    /**
     * The model must be stored before the setters run, because setFlowDirection reads
     * getDiagramModel. m_bDoLayout is still false at that point, so the initial direction records
     * no edit.
     */
    public WADiagramPanel(WADiagramModel mdl) {
        super(mdl);
        mdl.setIgnoreEvents(false);
        setDiagramModel(mdl);

        m_mSelectedDragNodeLocations = new HashMap();
        m_mSelectedDragLinkLocations = new HashMap();

        // A preference equal to the field's default returns early in its setter, so the superclass
        // is not called for it. For example, a stored ShowGrid of false never reaches
        // setGridVisible.
        setShowGrid(isUserPreferenceToShowGrid());
        setSnapToGrid(isUserPreferenceToSnapToGrid());
        setGridStyle(getUserPreferenceGridStyle());
        setFlowDirection(getUserPreferenceFlowDirection());
        setZoom(getUserPreferenceZoom());

        // Layout with undo recording is enabled only after the initial direction is applied, so
        // opening the panel records no undo edit.
        m_bDoLayout = true;
    }

    /**
     * Replaces the diagram's main object and rebuilds the diagram from it. Any layout this
     * triggers records no flow-direction edit.
     */
    public void setModel(IPersistableObject mdlObject) {
        getDiagramModel().setMainObject(mdlObject);
        refreshDiagramModel();
    }
    /**
     * Returns null when saveNodesLocation has not captured this id, or when the entry was already
     * consumed by setNodesLocation.
     */
    public Point getDragNodeLocation(String id) {
        return (Point) m_mSelectedDragNodeLocations.get(id);
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect what
     * setNodesLocation later reads.
     */
    public Map getDragNodeMap() {
        return m_mSelectedDragNodeLocations;
    }

    /**
     * Set the diagram model for this diagram
     * @param mdl
     */ 
    public void setDiagramModel(WADiagramModel mdl) {
        m_mdlDiagram = mdl;
    }

    /**
     * Get the diagram model for this diagram
     * @return
     */ 
    public WADiagramModel getDiagramModel() {
        return m_mdlDiagram;
    }

    /**
     * Node positions are honored, so a layout keeps the places the user gave nodes. The direction
     * comes from DiagramPanel.getUserPreferenceFlowDirection, not from the method argument.
     */
    protected LayoutStrategyInterface createDefaultLayoutStrategy(String eLayoutDirection) {
        LayeredLayoutStrategy lls = new LayeredLayoutStrategy();

        lls.setNodePositionHonored(true);
        lls.setFlowDirection(DiagramPanel.getUserPreferenceFlowDirection());

        return lls;
    }

    /**
     * Hands the link to the model when there is one. It reports true even when no model exists.
     */
    protected boolean addLink(PFDLink link) {
        WADiagramModel mdl = getDiagramModel();

        if (mdl != null)
            mdl.putLink((IDiagramLink) link);

        return true;
    }

    /**
     * Runs the inherited layout pass. Both setFlowDirection and refreshDiagramModel call it.
     */
    public void updateLayout() {
        doPFDLayout(true);
    }

    public boolean getDoLayout() {
        return m_bDoLayout;
    }

    public void setDoLayout(boolean bDoLayout) {
        m_bDoLayout = bDoLayout;
    }

    /**
     * Acts only when exactly one primitive is selected and that primitive is a sticky note;
     * otherwise nothing happens. closeStickyNote follows the same rule.
     */
    public void openStickyNote() {
        PFDPrimitive aSelectedPrimitives[] = getSelectionModel().getPrimitives();

        if ((aSelectedPrimitives.length == 1) && (aSelectedPrimitives[0] instanceof IDiagramStickyNote))
            ((IDiagramStickyNote) aSelectedPrimitives[0]).setCollapsed(false);
    }

    public void closeStickyNote() {
        PFDPrimitive aSelectedPrimitives[] = getSelectionModel().getPrimitives();

        if ((aSelectedPrimitives.length == 1) && (aSelectedPrimitives[0] instanceof IDiagramStickyNote))
            ((IDiagramStickyNote) aSelectedPrimitives[0]).setCollapsed(true);
    }

    /**
     * The model's refresh result says whether a layout is needed.
     */
    protected void refreshDiagramModel() {
        WADiagramModel diagramModel = getDiagramModel();

        if (diagramModel == null) 
            return;
        
        boolean bLayout = diagramModel.refresh();
        
        // Layout runs with m_bDoLayout off, so a refresh is not recorded as a user edit. The flag
        // is set back to true afterwards whatever its earlier value was.
        if (bLayout) {
            setDoLayout(false);
            updateLayout();
            setDoLayout(true);
        }
    }

    /**
     * Maps the zoom string to a scale. For example, "1.5" matches ZOOM_150_PERCENT and calls
     * setScale(1.5). A string matching none of the branches is stored but leaves the scale
     * unchanged.
     */
    public void setZoom(String sZoom) {
        if (m_sZoom == sZoom)
            return;

        m_sZoom = sZoom;

        if (sZoom.equals(ZOOM_200_PERCENT)) {
            setScale(ZOOM_200);
        } else if (sZoom.equals(ZOOM_150_PERCENT)) {
            setScale(ZOOM_150);
        } else if (sZoom.equals(ZOOM_100_PERCENT)) {
            setScale(ZOOM_100);
        } else if (sZoom.equals(ZOOM_75_PERCENT)) {
            setScale(ZOOM_75);
        } else if (sZoom.equals(ZOOM_50_PERCENT)) {
            setScale(ZOOM_50);
        } else if (sZoom.equals(ZOOM_25_PERCENT)) {
            setScale(ZOOM_25);
        } else if (sZoom.equals(ZOOM_10_PERCENT)) {
            setScale(ZOOM_10);
        } else if (sZoom.equals(ZOOM_FIT_WIDTH)) {
            setScale(getFitScaleWidth());
            setViewPosition(new Point(0,0));
        } else if (sZoom.equals(ZOOM_FIT_HEIGHT)) {
            setScale(getFitScaleHeight());
            setViewPosition(new Point(0,0));
        } else if (sZoom.equals(ZOOM_FIT_BOTH)) {
            setScale(getFitScale());
            setViewPosition(new Point(0,0));
        }
    }

    public String getZoom() {
        return m_sZoom;
    }

    /**
     * Updates the copy and the inherited grid visibility only on a real change. setSnapToGrid and
     * setGridStyle follow the same pattern.
     */
    public void setShowGrid(boolean bShowGrid) {
        if (m_bShowGrid == bShowGrid)
            return;

        m_bShowGrid = bShowGrid;
        setGridVisible(m_bShowGrid);
    }

    public boolean isShowGrid() {
        return m_bShowGrid;
    }

    public void setSnapToGrid(boolean bSnapToGrid) {
        if (m_bSnapToGrid == bSnapToGrid)
            return;

        m_bSnapToGrid = bSnapToGrid;
        // Must call super explicitly, because this class overrides setSnapToGrid and calling it
        // here would recurse.
        super.setSnapToGrid(m_bSnapToGrid);
    }

    public boolean isSnapToGrid() {
        return m_bSnapToGrid;
    }

    public void setGridStyle(int iGridStyle) {
        if (m_iGridStyle == iGridStyle)
            return;

        m_iGridStyle = iGridStyle;
        setGridType(m_iGridStyle);           
    }

    public int getGridStyle() {
        return m_iGridStyle;
    }

    /**
     * Returns a new ArrayList, so callers can add to or remove from the result without touching
     * the model's own collection.
     */
    public List getAllNodes()
    {

        return new ArrayList( getDiagramModel().getAllNodes() );
    
    }

    /**
     * Clears the selection, then selects every node showing obj. Unlike findNodes, it returns an
     * empty array rather than null when the model has no nodes for obj.
     */
    public IDiagramNode[] selectNodes(IObject obj) {
        this.clearSelections();

        List lNodes = getDiagramModel().getNodes(obj);

        if (lNodes == null)
            return new IDiagramNode[0];

        for (int iNode=0; iNode<lNodes.size(); iNode++) {
            PFDPrimitive node = (PFDPrimitive) lNodes.get(iNode);

            selectPrimitive(node);
        }

        return (IDiagramNode[]) lNodes.toArray(new IDiagramNode[lNodes.size()]);
    }

    /**
     * The target primitive is not consulted. Both drop overloads fall through to the
     * point-and-list forms.
     */
    public boolean isDropValid(WsPFDPrimitive prim, Point ptEvent, List lObjects) {
        return isDropValid(ptEvent, lObjects);
    }

    public boolean drop(WsPFDPrimitive prim, Point ptEvent, List lObjects) {
        return drop(ptEvent, lObjects);        
    }

    /**
     * Validity depends only on whether the panel is editable; the objects in the list are not
     * examined.
     */
    public boolean isAddValid( List lObjects ) {
        return isEditable();
    }

    public boolean isDropValid(Point ptEvent, List lObjects) {
        return isAddValid(lObjects);
    }

    /**
     * Undo entry for adding a sticky note. Undo removes the note from the model, and redo adds it
     * back through addStickyNote at the note's own location.
     */
    private class AddStickyNoteUndoable extends AbstractUndoableEdit {
        private IDiagramStickyNote m_stickyNote;

        public AddStickyNoteUndoable(IDiagramStickyNote stickyNote) {
            m_stickyNote = stickyNote;
        }

        public void undo() {
            // super.undo() runs first. AbstractUndoableEdit throws CannotUndoException there when
            // undo is not allowed, so the model is only changed after that check passes.
            super.undo();

            WADiagramModel mdl = getDiagramModel();
            if (mdl != null)
                mdl.removePrimitive((PFDPrimitive) m_stickyNote);
        }

        public void redo() {
            super.redo();

            addStickyNote(m_stickyNote, m_stickyNote.getLocation());
        }
    }

    /**
     * The undo edit is recorded before the note is added. A null point keeps the note's existing
     * location, which is what the undo classes rely on when they pass getLocation().
     */
    protected void addStickyNote(IDiagramStickyNote note, Point p) {
        WADiagramModel mdl = getDiagramModel();
        if (mdl != null) {
            getDiagramModel().getObjectModel().undoableEditHappened(
                    new AddStickyNoteUndoable(note));

            mdl.addStickyNote(note);

            if (p != null)
                note.setLocation(p.x, p.y);
        }
    }

    /**
     * Undo entry for removing a sticky note, the mirror of AddStickyNoteUndoable. Undo re-adds the
     * note at its last location, and redo removes it again.
     */
    private class RemoveStickyNoteUndoable extends AbstractUndoableEdit {
        private IDiagramStickyNote m_stickyNote;

        public RemoveStickyNoteUndoable(IDiagramStickyNote stickyNote) {
            m_stickyNote = stickyNote;
        }

        public void undo() {
            super.undo();

            addStickyNote(m_stickyNote, m_stickyNote.getLocation());
        }

        public void redo() {
            super.redo();

            WADiagramModel mdl = getDiagramModel();
            if (mdl != null)
                mdl.removePrimitive((PFDPrimitive) m_stickyNote);
        }
    }

    /**
     * Records the removal edit first, then removes the note from the model. Nothing is recorded
     * when there is no model.
     */
    protected void removeStickyNote(IDiagramStickyNote note) {
        WADiagramModel mdl = getDiagramModel();
        if (mdl != null) {
            mdl.getObjectModel().undoableEditHappened(
                    new RemoveStickyNoteUndoable(note));

            mdl.removeStickyNote(note);
        }
    }


    /**
     * No drop is handled here. It always returns false, and so does the three-argument drop that
     * delegates to it.
     */
    public boolean drop(Point ptEvent, List lObjects) {
        return false;
    }
    
    public IDiagramNode[] findNodes( IObject obj ) {
        return findNodes( obj, true );    
    }

    /**
     * Selects every node that shows obj and can pan to each one in turn, so the view ends on the
     * last node. The selection is cleared even on the paths that return null.
     */
    public IDiagramNode[] findNodes(IObject obj, boolean bScrollToNodes) {
    
        this.clearSelections();

        WADiagramModel mdl = getDiagramModel();

        // These paths return null, not an empty array, unlike selectNodes.
        if ( mdl == null || obj == null)
            return null;

        List lNodes = mdl.getNodes( obj );

        if (lNodes == null)
            return null;

        for (int iNode=0; iNode<lNodes.size(); iNode++) {
            PFDPrimitive node = (PFDPrimitive) lNodes.get(iNode);

            selectPrimitive(node);
            if (bScrollToNodes) {
                panToPrimitive(node, false);
            }
        }

        return (IDiagramNode[]) lNodes.toArray(new IDiagramNode[lNodes.size()]);
    }
     
    /**
     * Second phase of a node drag. For example, a transform moved from (100,40) to (160,40) has
     * (100,40) saved under its id. Here (100,40) and (160,40) go to the model, and the entry is
     * removed. All moves form one compound undoable.
     */
    public void setNodesLocation(IPersistableShape[] aNodes) 
    {
        WADiagramModel mdl = getDiagramModel();

        IModel jobMdl = mdl.getObjectModel();
        
        if( jobMdl == null || mdl == null) return;
		
        jobMdl.startCompoundUndoable();

        for (int iNode=0; iNode<aNodes.length; iNode++) {            
            IPersistableShape node = aNodes[iNode];            
            // A work-table node is replaced by its transform node, the same way saveNodesLocation
            // does it, so the lookup uses the id the location was saved under.
            if( node instanceof IWorkTableNode) {
            	node = mdl.getNode( ((IWorkTableNode)node).getTransformNodeId() );
            }

            // Null when this node was not captured before the drag. The model then receives a null
            // old location.
            Point oldLocation = (Point)m_mSelectedDragNodeLocations.get(node.getId());
            // Uses the same getSpotLocation arguments as saveNodesLocation, so the old and new
            // points are measured the same way.
            Point newLocation = node.getSpotLocation(1, null);

            mdl.setLocation(
                node,
                oldLocation,
                newLocation );
            m_mSelectedDragNodeLocations.remove(node.getId());
        }
        
        jobMdl.endCompoundUndoable();
    }

    /**
     * First phase of a link drag. Links that are not IDiagramLink, or that have no break points,
     * get no entry, so setLinksLocations later passes null as their old locations.
     */
    public void saveLinksLocations(PFDLink[] aLinks) {

        for (int iLink=0; iLink < aLinks.length; iLink++) {

            if (!(aLinks[iLink] instanceof IDiagramLink))
                continue;

            IDiagramLink link = (IDiagramLink)aLinks[iLink];

            if ( link == null )
                continue;

            WADiagramModel mdl = getDiagramModel();
            if ( mdl == null || link.getBreakPoints() == null)
				continue;
			
			Point[] aPoints = link.getBreakPoints();

			// Each break point is copied into a new Point, so later changes to the link's own
			// points do not alter the saved values.
			ArrayList points = new ArrayList();
			
            for (int iPoint=0; iPoint < aPoints.length; iPoint++) {
            	Point point = new Point();
            	point.setLocation(aPoints[iPoint]);
                points.add(point);

            }

            m_mSelectedDragLinkLocations.put(link.getId(), points.toArray( new Point[points.size()]) );

        }

    }
    
    /**
     * First phase of a node drag. A second node with the same id overwrites the earlier entry.
     */
    public void saveNodesLocation(IPersistableShape[] aNodes) 
    {
        for (int iNode=0; iNode<aNodes.length; iNode++) {
            IPersistableShape node = aNodes[iNode];
            WADiagramModel mdl = getDiagramModel();
            // Work-table nodes are redirected to their transform node, so both move together under
            // the transform's id. Without a model, the node is kept as given.
            if( mdl != null && node instanceof IWorkTableNode ) {
                node = mdl.getNode( ((IWorkTableNode)node).getTransformNodeId() );
            }

            m_mSelectedDragNodeLocations.put(node.getId(), node.getSpotLocation(1, null));
        }
    }
    
    /**
     * Second phase of a link drag. The old break points from the map and the link's current break
     * points go to the model inside one compound undoable, and each entry is then removed.
     */
    public void setLinksLocations(PFDLink[] aLinks) 
    {
        WADiagramModel mdl = getDiagramModel();

        IModel jobMdl = mdl.getObjectModel();
              
        if( jobMdl == null || mdl == null) return;

        jobMdl.startCompoundUndoable();
		
        for (int iLink=0; iLink<aLinks.length; iLink++) {
            if (!(aLinks[iLink] instanceof IDiagramLink))
                continue;

            IDiagramLink link = (IDiagramLink)aLinks[iLink];

            // Null when saveLinksLocations did not record this link, for example a link that had
            // no break points.
            Point[] aOldLocation = (Point[]) m_mSelectedDragLinkLocations.get(link.getId());

            Point[] aNewLocation = link.getBreakPoints();

            mdl.setLinkLocations(
                link,
                aOldLocation,
                aNewLocation );
                
            m_mSelectedDragLinkLocations.remove(link.getId());
        }

        jobMdl.endCompoundUndoable();
    }

    /**
     * Static preference setters only write the defaults file. Open panels keep their current
     * values until their own setters are called.
     */
    public static void setUserPreferenceToFlowDirection( 
            String sFlowDirection) {

        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString( 
                FLOW_DIRECTION_KEY,
                sFlowDirection);
    }

    /**
     * Defaults to left-to-right when nothing is stored.
     */
    public static String getUserPreferenceFlowDirection() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString( 
                FLOW_DIRECTION_KEY,
                FLOW_LEFT_TO_RIGHT);
    }

    public static void setUserPreferenceForStickyNoteColor( 
            String sColor) {

        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString( 
                STICKY_NOTE_COLOR_KEY,
                sColor);
    }

    /**
     * Defaults to the NoteStyleYellow style name.
     */
    public static String getUserPreferenceForStickyNoteColor() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString( 
                STICKY_NOTE_COLOR_KEY,
                "NoteStyleYellow");
    }

	public static void setUserPreferenceForZoom(String sZoom)
	{
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyString( ZOOM_KEY, sZoom );
	}
	
	public static String getUserPreferenceZoom()
	{
		// Defaults to 100 percent zoom.
		return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString( ZOOM_KEY, ZOOM_100_PERCENT );
	}

    public static boolean isUserPreferenceToShowGrid() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean( SHOW_GRID_KEY, false);
    }

    /**
     * Defaults to false.
     */
    public static boolean isUserPreferenceToIncludePhysicalName() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean( INCLUDE_PHYSICAL_NAME_KEY, false);
    }

	public static void setUserPreferenceToShowGrid(boolean bShowGrid) {

        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean( SHOW_GRID_KEY, bShowGrid );
    }

    public static void setUserPreferenceToSnapToGrid(boolean bSnapToGrid) {

        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean( SNAP_TO_GRID_KEY, bSnapToGrid );
    }

    public static boolean isUserPreferenceToSnapToGrid() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean( SNAP_TO_GRID_KEY, false);
    }

    public static void setUserPreferenceToGridStyle(int iGridStyle) {

        Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt( GRID_STYLE_KEY, iGridStyle );
    }

    /**
     * Defaults to grid style 0.
     */
    public static int getUserPreferenceGridStyle() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt( GRID_STYLE_KEY, 0);
    }

    /**
     * Adds each object at a cascading position inside one compound undoable. The result reflects
     * only the last object. For example, with three objects where the third drop fails, false is
     * returned even though two nodes were added.
     */
    public boolean addNodes(Point pt, Object[] aObjects) {
        boolean bAddHappened         = false;

        WADiagramModel   mdl        = getDiagramModel();
      
        if (mdl == null)
            return false;

        IModel jobMdl = mdl.getObjectModel();

        jobMdl.startCompoundUndoable();

        try {

            for (int iObject=0; iObject<aObjects.length; iObject++) {
                Object obj = aObjects[iObject];
    
                // A null point becomes the origin. The Point passed in is changed in place by the
                // conversion and the offsets below.
                if (pt == null) {
                    pt = new Point();
                }
    
                // Converts the view point to model coordinates on every pass before the shift, so
                // the cascade is built on the converted point.
                ViewToModel( pt );
                
                // if dropping a transform
                if( obj instanceof TransformInterface ) {
                	bAddHappened = mdl.dropTransform( pt, (TransformInterface) obj );
                }
                
                // if dropping a data object
                else if( obj instanceof CMetadata ) {
                    bAddHappened = mdl.dropDataObject( pt, (CMetadata) obj);
                }
                
                // if dropping a simple object
                else if( obj instanceof SimpleObject ) {
                    bAddHappened = mdl.dropSimpleObject( pt, (SimpleObject) obj);
                }
    
                // Shifts the next object 20 units right and 20 down from the point just used, so
                // multiple drops do not stack on top of each other.
                pt.x += 20;
                pt.y += 20;
            }

        } finally {
            // The compound is ended in finally, so an exception in one drop still closes it.
            jobMdl.endCompoundUndoable();
        }

        // True only if the handler for the last object reported an add. Objects of types with no
        // handler leave the previous value unchanged.
        return bAddHappened;
    }

    /**
     * Lets the user pick a replacement table. It returns the node the model added last, or null
     * when the dialog is cancelled or nothing is chosen.
     */
    public IDiagramNode showReplaceTableDialog(IDataNode tableNode) {
        ObjectSelectorPanel pnl = new ObjectSelectorPanel( 
                Workspace.getWorkspace().getUserContext(), 
                3,
                bundle.getString("DiagramPanel.ReplaceTable.Title.txt"));

        // Selection is optional, so OK can come back with no object. That case is handled as a
        // null result.
        pnl.setSelectionOptional(true);
        String sTitle = bundle.getString("DiagramPanel.RegisterTable.Title.txt");

        WAStandardDialog dlg = new WAStandardDialog( 
                Workspace.getWorkspace(), 
                sTitle, 
                true,
                pnl);

        // allow resizing
        dlg.setResizable(true);

        dlg.show();
        // A return value of OK means the dialog was accepted. The new table is placed at the old
        // node's location, and the node the model added last is returned as the replacement.
        if (dlg.getReturnValue() == WAStandardDialog.OK) {
            SimpleObject newTable = pnl.getSelectedObject();

            if (newTable != null) {
                addNodes(tableNode.getLocation(), new Object[] { newTable });
                return getDiagramModel().getLastNodeAdded();
            }
        }

        return null;
    }

    /**
     * Replaces the table behind the single selected data node with a table the user picks. Every
     * transform that reads from or writes to the old node is rewired to the new table, port by
     * port. Everything runs in one compound undoable, which finally closes even on the early
     * cancel return.
     */
    public void replaceTable() {
        PFDPrimitive aSelectedPrimitives[] = getSelectionModel().getPrimitives();

        if ((aSelectedPrimitives.length == 1) && (aSelectedPrimitives[0] instanceof IDataNode && 
                    ( ((IDiagramNode)aSelectedPrimitives[0]).getObject() instanceof ITable )) ) {

            // Without an object model nothing happens, not even the dialog.
            IModel jobModel = getObjectModel();
            IDataNode dataTableNode = (IDataNode) aSelectedPrimitives[0];
            ((IDataObject)dataTableNode.getObject()).setChangedNodeId(dataTableNode.getId());

            if (jobModel != null) {
                jobModel.startCompoundUndoable();
    
                try {
                    // The dialog's own addNodes compound runs nested inside this one.
                    IDiagramNode newTableNode = showReplaceTableDialog(dataTableNode);

                    // if node not created, nothing to do.
                    if (newTableNode == null)
                        return;

                    // set the new table node in the old table node's position.
                    Point oldLocation = ((IDataNode)aSelectedPrimitives[0]).getLocation();
                    
                    newTableNode.setLocation( oldLocation.x, oldLocation.y); 

                    IJob job = getJobObject();
                    boolean bAutoPropagate = false;
                    boolean bAutoMap = false;

                    // Automatic propagation and mapping are switched off while ports are rewired,
                    // and the saved flags are restored afterwards.
                    if (job != null) {
                        bAutoPropagate = job.isPropagatingAutomatically();
                        bAutoMap = job.isMappingAutomatically();

                        job.setPropagateAutomatically(false);
                        job.setMapAutomatically(false);
                    }

                    // for each consumer transform, replace the reference to the
                    // old data object with the new data object.
                    List links = getDiagramModel().getLinks( dataTableNode.getObject() );

                    // Maps each consuming transform node to the input port indexes fed by the old
                    // node, in link order. For example, a transform reading the old table on ports
                    // 0 and 2 gets [0, 2] and one replaceSourceTable call.
                    Map consumerTransforms = new HashMap();
                    for (int iLink=0; iLink<links.size(); iLink++) {
                        IDiagramLink link = (BaseLink) links.get(iLink);
                        
                        if ( link == null)
                            continue;
                                    
                        NodeLayoutInterface node = link.getToNode();
                        // Only links leaving this particular node count, so links of other nodes
                        // that show the same object are ignored.
                        if (node instanceof IDataTransformNode &&
                                link.getFromNodeId().equals(dataTableNode.getId()) ) {

                            List cList = (List) consumerTransforms.get(node);

                            if (cList == null) {
                                cList = new ArrayList();
                                consumerTransforms.put(node, cList);
                            }

                            // add the target port index to the ordered list
                            cList.add(new Integer( link.getToNodePortIndex() ));
                            ((ITable)newTableNode.getObject()).setChangedNodeId(newTableNode.getId());
                        }
                    }

                    // for each consuming transform, replace the source table in
                    // an ordered fashion
                    Iterator keySetItr = consumerTransforms.keySet().iterator();
                    // HashMap order is unspecified, but each transform is handled independently
                    // with its own port list.
                    while(keySetItr.hasNext()) {
                        IDataTransformNode node = 
                                (IDataTransformNode)keySetItr.next();

                        List intList = (List) consumerTransforms.get(node);

                        ((IDataTransform) node.getObject()).replaceSourceTable(
                                (ITable) dataTableNode.getObject(),
                                (ITable) newTableNode.getObject(),
                                (Integer[]) intList.toArray(new Integer[intList.size()]));
                    }

                    // for each producer transform, replace the reference to the
                    // old data object with the new data object.
                    Map producerTransforms = new HashMap();
                    // Same grouping for producing transforms, keyed by their output port index on
                    // links that enter the old node.
                    for (int iLink=0; iLink<links.size(); iLink++) {
                        IDiagramLink link = (BaseLink) links.get(iLink);
                        
                        if ( link == null)
                            continue;
                                    
                        NodeLayoutInterface node = link.getFromNode();
                        if (node instanceof IDataTransformNode &&
                                link.getToNodeId().equals(dataTableNode.getId()) ) {

                            List cList = (List) producerTransforms.get(node);

                            if (cList == null) {
                                cList = new ArrayList();
                                producerTransforms.put(node, cList);
                            }

                            // add the producing port index to the ordered list
                            cList.add(new Integer( link.getFromNodePortIndex() ));
                            ((ITable)newTableNode.getObject()).setChangedNodeId(newTableNode.getId());
                        }
                    }

                    // for each producer transform, replace the target table in
                    // an ordered fashion
                    keySetItr = producerTransforms.keySet().iterator();
                    while(keySetItr.hasNext()) {
                        IDataTransformNode node = 
                                (IDataTransformNode)keySetItr.next();

                        List intList = (List) producerTransforms.get(node);

                        ((IDataTransform) node.getObject()).replaceTargetTable(
                                (ITable) dataTableNode.getObject(),
                                (ITable) newTableNode.getObject(),
                                (Integer[]) intList.toArray(new Integer[intList.size()]));
                    }

                    // Restores the automatic flags and drops the old table from the job's data
                    // objects.
                    if (job != null) {
                        job.setPropagateAutomatically(bAutoPropagate);
                        job.setMapAutomatically(bAutoMap);
                        job.getDataObjectsList().remove(dataTableNode.getObject());
                    }

                    // Leaves the new node selected so the user sees the result.
                    selectPrimitive((PFDPrimitive)newTableNode);
                } finally {
                    jobModel.endCompoundUndoable();
                }
            }
        }

    }

    /**
     * Edits made in the dialog go to a separate undo manager that the model also uses while the
     * dialog is open. On accept (OK) they join the previous manager as one edit; on cancel they are
     * undone. The old manager is restored in finally.
     */
    public int showRegisterTableDialog(IPhysicalTable table) {
        WAPropertyDialog dlg = new WAPropertyDialog(
                Workspace.getWorkspace(),
                bundle.getString("DiagramPanel.RegisterTable.Title.txt"),
                true);


        // allow resizing
        dlg.setResizable(true);
        // Editable only when both the table's model and the workspace allow editing of this table.
        dlg.setEditable(table.getModel().isEditable() && 
                Workspace.isObjectEditable(table) );

        WATabbedPanel pnlMain = (WATabbedPanel) dlg.getMainPanel();

        dlg.addTab(new GeneralTab(table, false, true));
        dlg.addTab(new PhysicalStorageTab(table));

        IModel mdl = table.getModel();

        // Kept so it can be restored in finally and can receive the dialog's edits on OK.
        UndoManager mgrOld = mdl.getUndoManager();
        UndoManager mgrNew = new ModelUndoManager();
        dlg.setUndoManager(mgrNew);
        pnlMain.setUndoManager(mgrNew);

        // change the undo manager of the model as well, so that the
        // edits made in the dialog are collected in the new manager.
        mdl.setUndoManager(mgrNew);
        try {
            dlg.show();

            // end() turns the new manager into a closed compound edit. It can then be added to the
            // old manager as one step, or undone as a whole.
            mgrNew.end();

            // If the dialog made no edits, nothing is added or undone.
            if (mgrNew.canUndo()) {
                if (dlg.getReturnValue() == WAStandardDialog.OK) {
                    mgrOld.addEdit(mgrNew);
                } else {
                    mgrNew.undo();
                }
            }
        } finally {
            // reset the models undo manager.        
            mdl.setUndoManager(mgrOld);
        }

        // Returns the dialog's result, for example WAStandardDialog.OK when accepted.
        // registerTable only continues on OK.
        return dlg.getReturnValue();
    }

    /**
     * Turns the selected work table into a new physical table once the register dialog is
     * accepted. It copies the work table's definition, places the new node where the work table
     * was, and rewires every connected transform using the column map from deepCopy. All of this
     * is one compound undoable.
     */
    public void registerTable() {
        PFDPrimitive aSelectedPrimitives[] = getSelectionModel().getPrimitives();

        // Requires exactly one selected primitive that is a work-table node.
        if ((aSelectedPrimitives.length == 1) &&
                (aSelectedPrimitives[0] instanceof IWorkTableNode)) {

            IModel jobModel = getObjectModel();
            IWorkTableNode workTableNode = (IWorkTableNode) aSelectedPrimitives[0];

            if (jobModel != null) {
                jobModel.startCompoundUndoable();
    
                try {
                    int iDialogReturnValue =
                            showRegisterTableDialog((IPhysicalTable) workTableNode.getObject());
    
                    if (iDialogReturnValue == WAStandardDialog.OK) {
    
                        // The new table is created under the work table's folder id. If the work
                        // table has no folder or that id is null, the work table's own id is used.
                        String sId = null;
    
                        if ( ( (IPhysicalTable) workTableNode.getObject()).getFolder() != null) {
                            sId = ( (IPhysicalTable) workTableNode.getObject()).getFolder().getID();
                        }
    
                        if (sId == null) {
                            sId = workTableNode.getObject().getID();
                        }
    
                        IPhysicalTable physicalTable = 
                                jobModel.getObjectFactory().createNewPhysicalTable(
                                sId);

                        // copy the values from the work table 
                        // to the physical table.
                        Map columnsMap = null;
                        try {
                            // deepCopy copies the work table into the physical table and returns
                            // the column map used below to remap transform columns.
                            columnsMap = ((IWorkTable)workTableNode.getObject()).deepCopy( physicalTable );
                        } catch (MdException me) {
                            // On a metadata error, the message is shown and the method returns;
                            // finally still ends the compound undoable.
                            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
                            return;
                        }
    
                        // Expects the model to already hold at least one node for the new table at
                        // this point, and takes the first one.
                        IDiagramNode physicalTableNode = (IDiagramNode) getDiagramModel().
                                    getNodes(physicalTable).get(0);
    
                        // set the new table node in the old table node's position.
                        Point location = workTableNode.getLocation();
    
                        // Passes a null old location, because the new node has no earlier position
                        // to restore.
                        getDiagramModel().setLocation(
                                physicalTableNode,
                                null,
                                location);
    
                        IJob job = getJobObject();
                        boolean bAutoPropagate = false;
                        boolean bAutoMap = false;
    
                        if (job != null) {
                            // The new table joins the job's data objects before the transforms are
                            // rewired to it.
                            job.getDataObjectsList().add(physicalTable);
    
                            bAutoPropagate = job.isPropagatingAutomatically();
                            bAutoMap = job.isMappingAutomatically();
    
                            job.setPropagateAutomatically(false);
                            job.setMapAutomatically(false);
                        }
    
                        // for each consumer transform, replace the reference to the
                        // old data object with the new data object.
                        List links = getDiagramModel().getLinks( workTableNode.getObject() );
    
                        // Unlike replaceTable, there is no node-id filter here: every link of the
                        // work table's object that touches a transform node counts.
                        Map consumerTransforms = new HashMap();
                        for (int iLink=0; iLink<links.size(); iLink++) {
                            IDiagramLink link = (BaseLink) links.get(iLink);
                            
                            if ( link == null)
                                continue;
                                        
                            NodeLayoutInterface node = link.getToNode();
                            if (node instanceof IDataTransformNode) {
                                List cList = (List) consumerTransforms.get(node);
    
                                if (cList == null) {
                                    cList = new ArrayList();
                                    consumerTransforms.put(node, cList);
                                }
    
                                // add the target port index to the ordered list
                                cList.add(new Integer( link.getToNodePortIndex() ));
                            }
                        }

                        // for each consuming transform, replace the source table in
                        // an ordered fashion
                        Iterator keySetItr = consumerTransforms.keySet().iterator();
                        // Each consumer gets one replaceSourceTable call with the column map and
                        // all of its port indexes.
                        while(keySetItr.hasNext()) {
                            IDataTransformNode node = 
                                    (IDataTransformNode)keySetItr.next();

                            List intList = (List) consumerTransforms.get(node);

                            ((IDataTransform) node.getObject()).replaceSourceTable(
                                    (ITable) workTableNode.getObject(),
                                    physicalTable, 
                                    columnsMap,
                                    (Integer[]) intList.toArray(new Integer[intList.size()]));
                        }
    
                        // for each producer transform, replace the reference to the
                        // old data object with the new data object.
                        Map producerTransforms = new HashMap();
                        // Producers are grouped by the output port index of each link that comes
                        // from a transform node.
                        for (int iLink=0; iLink<links.size(); iLink++) {
                            IDiagramLink link = (BaseLink) links.get(iLink);
    
                            if ( link == null)
                                continue;
    
                            NodeLayoutInterface node = link.getFromNode();
                            if (node instanceof IDataTransformNode) {
                                List cList = (List) producerTransforms.get(node);
    
                                if (cList == null) {
                                    cList = new ArrayList();
                                    producerTransforms.put(node, cList);
                                }
    
                                // add the producing port index to the ordered list
                                cList.add(new Integer( link.getFromNodePortIndex() ));
                            }
                        }
    
                        // for each producer transform, replace the target table in
                        // an ordered fashion
                        keySetItr = producerTransforms.keySet().iterator();
                        while(keySetItr.hasNext()) {
                            IDataTransformNode node = 
                                    (IDataTransformNode)keySetItr.next();
    
                            List intList = (List) producerTransforms.get(node);
    
                            ((IDataTransform) node.getObject()).replaceTargetTable(
                                    (ITable) workTableNode.getObject(),
                                    physicalTable,
                                    columnsMap,
                                    (Integer[]) intList.toArray(new Integer[intList.size()]));
                        }
    
                        // Restores the automatic propagation and mapping flags saved before the
                        // rewiring.
                        if (job != null) {
                            job.setPropagateAutomatically(bAutoPropagate);
                            job.setMapAutomatically(bAutoMap);
                        }
    
                        // Selects the new physical table node.
                        selectPrimitive((PFDPrimitive)physicalTableNode);
                    }
                } finally {
                    jobModel.endCompoundUndoable();
                }
            }
        }
    }

    /**
     * Both accessors go through the diagram model and do not check it for null.
     */
    public IModel getObjectModel() {
        return getDiagramModel().getObjectModel();
    }

    public IObject getObject() {
        return getDiagramModel().getMainObject();
    }

    /**
     * Returns the main object when it is a job, or the owning job when it is a transform, and null
     * otherwise. Callers skip their job steps on null.
     */
    protected IJob getJobObject() {
        IJob job = null;
        IObject main = getObject();

        if (main instanceof IJob) {
            job = (IJob) main;
        } else if (main instanceof ITransform) {
            job = ( (ITransform) main).getJob();
        }

        return job;
    }

    public String getFlowDirection() {
        return m_sFlowDirection;
    }

    /**
     * Validates the direction, stores it, and pushes it to the layout strategy and the model. Only
     * when m_bDoLayout is true does it also record an undoable edit and re-layout, both inside one
     * compound.
     */
    public void setFlowDirection(String sFlowDirection) {
        // The same String instance as the current value returns at once, so no edit is recorded
        // and no layout is run.
        if (m_sFlowDirection == sFlowDirection)
            return;

        // Only "Right", "Down" and "Up" are accepted. For example, "Left" throws
        // IllegalArgumentException before any state changes.
        if (!sFlowDirection.equals(FLOW_BOTTOM_TO_TOP) && !sFlowDirection.equals(FLOW_TOP_TO_BOTTOM) && !sFlowDirection.equals(FLOW_LEFT_TO_RIGHT))
            throw new IllegalArgumentException("Illegal layout direction: " + sFlowDirection);

        // The previous direction is kept so the undoable edit can restore it. On the first call
        // from the constructor it is null, but that call records no edit.
        String oldFlow = m_sFlowDirection;
        m_sFlowDirection = sFlowDirection;

        // The layout is cast to the type built by createDefaultLayoutStrategy. When no layout
        // exists yet, only the field and the model are updated.
        LayeredLayoutStrategy lls = (LayeredLayoutStrategy) getPFDLayout();

        if (lls != null)
            lls.setFlowDirection(sFlowDirection);

        WADiagramModel mdl = getDiagramModel();

        // Direction goes to the model only when it has an object model.
        IModel jobMdl = mdl.getObjectModel();

        if (jobMdl != null && mdl != null) {
            mdl.setFlowDirection(sFlowDirection);
            if (m_bDoLayout) {
                try {
                    jobMdl.startCompoundUndoable();
                    // The edit is recorded before the layout runs, so undoing the compound passes
                    // the old direction back through this method.
                    jobMdl.undoableEditHappened(new SetFlowDirectionUndoable(oldFlow, sFlowDirection));

                    updateLayout();
                } finally {
                    jobMdl.endCompoundUndoable();
                }
            }
        }
    }

    /**
     * Reports false when there is no model; otherwise returns the model's own save result.
     */
    protected boolean save() {
        WADiagramModel diagramModel = getDiagramModel();

        if (diagramModel == null)
            return false;

        return diagramModel.save();
    }

    // ****************************************************
    // *                  INNER CLASSES                   *
    // ****************************************************

    private class SetFlowDirectionUndoable extends AbstractUndoableEdit {
        /**
         * Direction before the change. It is handed back to setFlowDirection on undo.
         */
        private String m_sOldFlowDirection;
        private String m_sNewFlowDirection;

        public SetFlowDirectionUndoable(String sOldFlowDirection, String sNewFlowDirection) {
            m_sOldFlowDirection = sOldFlowDirection;
            m_sNewFlowDirection = sNewFlowDirection;
        }

        /**
         * Restores the old direction through setFlowDirection, which also re-applies it to the
         * layout and the model.
         */
        public void undo() {
            super.undo();

            setFlowDirection(m_sOldFlowDirection);
        }

        /**
         * Re-applies the new direction through setFlowDirection.
         */
        public void redo() {
            super.redo();

            setFlowDirection(m_sNewFlowDirection);
        }
    }


}
