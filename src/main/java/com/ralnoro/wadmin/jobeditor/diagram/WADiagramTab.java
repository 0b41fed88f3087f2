/*
 * Hosts a job diagram panel inside a workspace property tab and connects it to the workspace's
 * action, popup-menu and selection framework. Diagram selection is turned into domain objects,
 * with each node replaced by its object and an empty selection replaced by the diagram's main
 * object. Those objects are then offered to selection listeners and used to enable or disable the
 * sticky-note actions. Toggle actions for zoom, flow direction, grid and note colour mirror the
 * panel's state, and a model listener and a view listener keep them in step. Both listeners are
 * registered in the constructor and removed in saveSettingsAndCleanUp, which also runs once the
 * last drill referrer is removed.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.graphics.components.pfd.PFDModelEvent;
import com.ralnoro.graphics.components.pfd.PFDModelListener;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.drill.DrillListener;
import com.ralnoro.wadmin.drill.DrillableComponent;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.ControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPropertyTab;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A selection provider, so action contexts built with this tab see getSelectedObjects(), and a
 * drillable component that counts its referrers.
 */
public class WADiagramTab extends WsPFDPropertyTab
                          implements WsSelectionProvider, DrillableComponent
{
  private static final WAdminResource bundle = WAdminResource.getBundle(WADiagramTab.class);

  // property constants
  public static final String NOTE_COLOR_CHANGE = "fillColor";
  public static final String IS_COLLAPSED = "isCollapsed";

  /**
   * Kept in fields so saveSettingsAndCleanUp can remove exactly the instances the constructor
   * registered.
   */
  private PFDModelListener m_lsnrDiagramModel;
  private PFDViewListener m_lsnrDiagram;

  /**
   * Toolbar supplied from outside through setToolBar and placed at the north edge; m_barDiagram is
   * built here but only handed out through its getter.
   */
  private JToolBar m_tools;
  private JToolBar m_barDiagram;

  private WsAbstractAction m_actSelectAll;
  private WsAbstractAction m_actPopupAddStickyNote;
  private WsAbstractAction m_actAddStickyNote;
  private WsAbstractAction m_actCloseStickyNote;
  private WsAbstractAction m_actOpenStickyNote;
  private WsAbstractToggleAction m_actStickyNoteColorYellow;
  private WsAbstractToggleAction m_actStickyNoteColorBlue;
  private WsAbstractToggleAction m_actStickyNoteColorPink;

  private WsAbstractAction m_actAutoLayout;
  private WsAbstractToggleAction m_actLeftToRight;
  private WsAbstractToggleAction m_actTopToBottom;
  private WsAbstractToggleAction m_actBottomToTop;
  private WsAbstractToggleAction m_actZoomCustom;
  private WsAbstractToggleAction m_actZoom200;
  private WsAbstractToggleAction m_actZoom150;
  private WsAbstractToggleAction m_actZoom100;
  private WsAbstractToggleAction m_actZoom75;
  private WsAbstractToggleAction m_actZoom50;
  private WsAbstractToggleAction m_actZoom25;
  private WsAbstractToggleAction m_actZoom10;
  private WsAbstractToggleAction m_actZoomFitWidth;
  private WsAbstractToggleAction m_actZoomFitHeight;
  private WsAbstractToggleAction m_actZoomFitBoth;
  private WsAbstractToggleAction m_actShowGrid;
  private WsAbstractToggleAction m_actSnapToGrid;
  private WsAbstractToggleAction m_actGridStyleSolid;
  private WsAbstractToggleAction m_actGridStyleDot;

  /**
   * Selection as seen by listeners and action contexts. It starts as an empty array rather than
   * null, so the length checks in updateActions hold before the first selection event.
   */
  private Object[] m_aSelectedObjects = new Object[0];
  /**
   * Set whenever exactly one sticky note becomes the selection, and not reset here on other
   * selections. The colour actions read it, and updateActions enables them only while one sticky
   * note is selected.
   */
  private IDiagramStickyNote m_selectedStickyNote;
  private List m_lDrillListeners;
  /**
   * Referrers registered through addReference; duplicates are kept, and the tab cleans itself up
   * when this list becomes empty again in removeReference.
   */
  private List m_lReferences;

  /**
   * Registers both listeners on the model and component supplied by the base class, so their
   * creation hooks (createPFDModel, createViewListener) have run by then.
   */
  public WADiagramTab()
  {
    m_barDiagram = createDiagramToolBar();

    m_lsnrDiagramModel = new DiagramModelListener();
    getPFDModel().addPFDModelListener(m_lsnrDiagramModel);

    // Taken from an overridable factory so a subclass can supply its own view listener; the same
    // instance is removed again on cleanup.
    m_lsnrDiagram = createViewListener();
    getPFDComponent().addPFDViewListener(m_lsnrDiagram);

    m_lDrillListeners = new ArrayList();
    m_lReferences = new ArrayList();
  }

  protected PFDViewListener createViewListener()
  {
    return new DiagramListener();
  }

  /**
   * Adds only the add-sticky-note action, so m_actAddStickyNote must already exist when this is
   * called from the constructor.
   */
  private JToolBar createDiagramToolBar()
  {
    JToolBar barDiagram = WsUIUtilities.createToolBar();
    barDiagram.add(m_actAddStickyNote);
    barDiagram.setVisible(true);
    return barDiagram;
  }

  public JToolBar getDiagramToolBar()
  {
    return m_barDiagram;
  }

  /**
   * Override of the base action-creation hook; base actions are made first. Several toggle
   * constructors below read panel state (flow direction, zoom, grid), so the diagram panel must
   * exist when this runs. Any action added here must also be handled in
   * updateWorkspaceUIComponents and, where it depends on selection, in updateActions.
   */
  protected void createActions()
  {
    super.createActions();

    m_actSelectAll = new SelectAllAction();
    m_actPopupAddStickyNote = new AddStickyNotePopupMenuAction();
    m_actAddStickyNote = new AddStickyNoteAction();
    m_actCloseStickyNote = new CloseStickyNoteAction();
    m_actOpenStickyNote = new OpenStickyNoteAction();
    m_actStickyNoteColorYellow = new StickyNoteColorYellowAction();
    m_actStickyNoteColorBlue = new StickyNoteColorBlueAction();
    m_actStickyNoteColorPink = new StickyNoteColorPinkAction();
    m_actAutoLayout = new AutoLayoutAction();
    m_actLeftToRight = new FlowDirectionLeftToRightAction();
    m_actTopToBottom = new FlowDirectionTopToBottomAction();
    m_actBottomToTop = new FlowDirectionBottomToTopAction();
    m_actZoomCustom = new ZoomCustomAction();
    m_actZoom200 = new Zoom200Action();
    m_actZoom150 = new Zoom150Action();
    m_actZoom100 = new Zoom100Action();
    m_actZoom75 = new Zoom75Action();
    m_actZoom50 = new Zoom50Action();
    m_actZoom25 = new Zoom25Action();
    m_actZoom10 = new Zoom10Action();
    m_actZoomFitWidth = new ZoomFitWidthAction();
    m_actZoomFitHeight = new ZoomFitHeightAction();
    m_actZoomFitBoth = new ZoomFitBothAction();
    m_actShowGrid = new ShowGridAction();
    m_actSnapToGrid = new SnapToGridAction();
    m_actGridStyleSolid = new GridStyleSolidAction();
    m_actGridStyleDot = new GridStyleDotAction();
  }

  private void selectAll()
  {
    getDiagramPanel().selectAll();
  }

  /**
   * Runs the save through OpRequestUI under the tab name and a localized message, then reads the
   * runnable's flag. If run() has not completed when execute returns, the flag still holds its
   * default false.
   */
  public boolean save()
  {
    WADiagramTab.SaveRunnable run = new WADiagramTab.SaveRunnable();
    OpRequestUI op = new OpRequestUI();
    op.setTitle(getName());
    op.setMessage(bundle.getString("DiagramTab.Saving.txt"));
    op.execute(run);
    return run.wasSuccessful();
  }

  private class SaveRunnable extends WADiagramTab.AbstractWasSuccessfulRunnable
  {
    /**
     * The flag is cleared first so a panel save that throws leaves it false. The data-changed mark
     * is cleared only when the save succeeded, so a failed save keeps the tab dirty.
     */
    public void run()
    {
      setSuccessful(false);
      boolean bSuccessful = getDiagramPanel().save();
      setSuccessful(bSuccessful);
      setDataChanged(!bSuccessful);
    }
  }

  // base class for runnables that capture whether run() was successful.
  private abstract class AbstractWasSuccessfulRunnable implements Runnable
  {
    private boolean m_bSuccessful;

    public boolean wasSuccessful()
    {
      return m_bSuccessful;
    }

    protected void setSuccessful(boolean bSuccessful)
    {
      m_bSuccessful = bSuccessful;
    }
  }

  /**
   * New notes take the user's preferred colour style. The saved click point is passed through the
   * panel's view-to-model conversion before placement, and the note is expanded once added.
   */
  private void addStickyNote()
  {
    IDiagramStickyNote note = new StickyNoteNode();
    note.setNoteStyleContext(DiagramPanel.getUserPreferenceForStickyNoteColor());
    Point pt = getSavedClickedPoint();
    getDiagramPanel().ViewToModel(pt);
    getDiagramPanel().addStickyNote(note, pt);
    note.expand();
  }

  /**
   * Assumes the PFD component is a WADiagramPanel; any other component makes this cast, and so
   * every panel delegate in this class, fail with ClassCastException.
   */
  public WADiagramPanel getDiagramPanel()
  {
    return (WADiagramPanel) getPFDComponent();
  }

  /**
   * Factory hook used by the base class; the model is a WADiagramModel, whose
   * FLOW_DIRECTION_CHANGED event type the model listener checks.
   */
  protected WsPFDModel createPFDModel()
  {
    return new WADiagramModel();
  }


  /**
   * Passing the current toolbar again does nothing. Otherwise the old one is removed before the
   * new one is added at the north edge, and null just removes it.
   */
  public void setToolBar(JToolBar tools)
  {
    if (m_tools == tools)
    {
      return;
    }
    if (m_tools != null)
    {
      remove(m_tools);
    }

    m_tools = tools;
    if (m_tools != null)
    {
      add(m_tools, BorderLayout.NORTH);
    }
  }

  public JToolBar getToolBar()
  {
    return m_tools;
  }

  /**
   * Activation is passed to every action created in createActions, one call each, so a newly added
   * action must be listed here as well.
   */
  public void updateWorkspaceUIComponents(boolean bActive)
  {
    super.updateWorkspaceUIComponents(bActive);

    m_actSelectAll.setActive(bActive);
    m_actAddStickyNote.setActive(bActive);
    m_actPopupAddStickyNote.setActive(bActive);
    m_actCloseStickyNote.setActive(bActive);
    m_actOpenStickyNote.setActive(bActive);
    m_actStickyNoteColorYellow.setActive(bActive);
    m_actStickyNoteColorBlue.setActive(bActive);
    m_actStickyNoteColorPink.setActive(bActive);

    m_actAutoLayout.setActive(bActive);
    m_actLeftToRight.setActive(bActive);
    m_actTopToBottom.setActive(bActive);
    m_actBottomToTop.setActive(bActive);
    m_actZoomCustom.setActive(bActive);
    m_actZoom200.setActive(bActive);
    m_actZoom150.setActive(bActive);
    m_actZoom100.setActive(bActive);
    m_actZoom75.setActive(bActive);
    m_actZoom50.setActive(bActive);
    m_actZoom25.setActive(bActive);
    m_actZoom10.setActive(bActive);
    m_actZoomFitWidth.setActive(bActive);
    m_actZoomFitHeight.setActive(bActive);
    m_actZoomFitBoth.setActive(bActive);
    m_actShowGrid.setActive(bActive);
    m_actSnapToGrid.setActive(bActive);
    m_actGridStyleSolid.setActive(bActive);
    m_actGridStyleDot.setActive(bActive);
  }

  /**
   * Enablement follows selection and editability. For example, with one collapsed sticky note
   * selected in an editable tab, Open and the three colours are enabled and Close is disabled;
   * with two objects selected only the add actions stay enabled.
   */
  protected void updateActions()
  {
    super.updateActions();

    // Select All is enabled only while the panel's selection mode equals 1.
    m_actSelectAll.setEnabled(getDiagramPanel().getSelectionModel().getSelectionMode() == 1);

    boolean bEditable = isEditable();
    boolean bOnePrimitive = m_aSelectedObjects.length == 1;
    boolean bOneStickyNoteSelected = bOnePrimitive
        && m_aSelectedObjects[0] instanceof IDiagramStickyNote;
    boolean bStickyNoteCollapsed = bOneStickyNoteSelected
        && ((IDiagramStickyNote) m_aSelectedObjects[0]).isCollapsed();

    m_actAddStickyNote.setEnabled(bEditable);
    m_actPopupAddStickyNote.setEnabled(bEditable);
    m_actCloseStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && !bStickyNoteCollapsed);
    m_actOpenStickyNote.setEnabled(bOneStickyNoteSelected && bEditable && bStickyNoteCollapsed);
    m_actStickyNoteColorYellow.setEnabled(bOneStickyNoteSelected && bEditable);
    m_actStickyNoteColorBlue.setEnabled(bOneStickyNoteSelected && bEditable);
    m_actStickyNoteColorPink.setEnabled(bOneStickyNoteSelected && bEditable);

    // Flow toggles are derived from the panel's direction string; "Up", "Down" and "Right" are the
    // only values mapped here.
    m_actBottomToTop.setSelected(getFlowDirection().equals("Up"));
    m_actTopToBottom.setSelected(getFlowDirection().equals("Down"));
    m_actLeftToRight.setSelected(getFlowDirection().equals("Right"));

    // Colour radios are synced only for a single selected note, so other selections leave them as
    // they were.
    if (bOneStickyNoteSelected)
    {
      setSelectedStickyNoteColor();
    }
  }

  public IDiagramNode[] findNodes(IObject obj)
  {
    return getDiagramPanel().findNodes(obj);
  }

  private String getFlowDirection()
  {
    return getDiagramPanel().getFlowDirection();
  }

  private void setFlowDirection(String sFlowDirection)
  {
    getDiagramPanel().setFlowDirection(sFlowDirection);
  }

  public void selectObject(IObject obj)
  {
    getDiagramPanel().selectNodes(obj);
  }

  private void setShowGrid(boolean bShowGrid)
  {
    getDiagramPanel().setShowGrid(bShowGrid);
  }

  private boolean isShowGrid()
  {
    return getDiagramPanel().isShowGrid();
  }

  private void doAutoLayout()
  {
    getDiagramPanel().updateLayout();
  }

  /**
   * Called from the view listener with the component's scale and only updates toggles, not the
   * panel, so it cannot re-trigger a transform event. An exact preset match selects that preset;
   * for example 0.8 matches none, so every preset is deselected and Custom is selected.
   */
  public void setZoom(double iZoom)
  {
    if (iZoom == 2)
    {
      m_actZoom200.setSelected(true);
    }
    else if (iZoom == 1.5)
    {
      m_actZoom150.setSelected(true);
    }
    else if (iZoom == 1)
    {
      m_actZoom100.setSelected(true);
    }
    else if (iZoom == .75)
    {
      m_actZoom75.setSelected(true);
    }
    else if (iZoom == .5)
    {
      m_actZoom50.setSelected(true);
    }
    else if (iZoom == .25)
    {
      m_actZoom25.setSelected(true);
    }
    else if (iZoom == .1)
    {
      m_actZoom10.setSelected(true);
    }
    else
    {
      m_actZoom10.setSelected(false);
      m_actZoom25.setSelected(false);
      m_actZoom50.setSelected(false);
      m_actZoom100.setSelected(false);
      m_actZoom150.setSelected(false);
      m_actZoom200.setSelected(false);
      m_actZoom75.setSelected(false);
      m_actZoomCustom.setSelected(true);
    }
  }

  /**
   * Applies the zoom to the panel, then selects Custom for any fit mode or when the panel reports
   * a zoom string outside the presets. For example "FitWidth" always ends with Custom selected,
   * while "1.5" leaves the toggles to the preset action and the view listener.
   */
  private void setZoom(String sZoom)
  {
    getDiagramPanel().setZoom(sZoom);
    if (sZoom.equals("FitBoth")
        || sZoom.equals("FitHeight")
        || sZoom.equals("FitWidth")
        || (!getZoom().equals("2.0") && !getZoom().equals("1.5") && !getZoom().equals("1")
            && !getZoom().equals(".75") && !getZoom().equals(".5") && !getZoom().equals(".25") && !getZoom()
            .equals(".1")))
    {
      m_actZoomCustom.setSelected(true);
    }
  }

  private String getZoom()
  {
    return getDiagramPanel().getZoom();
  }

  public void setSnapToGrid(boolean bSnapToGrid)
  {
    getDiagramPanel().setSnapToGrid(bSnapToGrid);
  }

  public boolean isSnapToGrid()
  {
    return getDiagramPanel().isSnapToGrid();
  }

  private void setGridStyle(int iGridStyle)
  {
    getDiagramPanel().setGridStyle(iGridStyle);
  }

  private int getGridStyle()
  {
    return getDiagramPanel().getGridStyle();
  }

  public void addSelectionChangedListener(WsSelectionChangedListener lsnr)
  {
    listenerList.add(WsSelectionChangedListener.class, lsnr);
  }

  public void removeSelectionChangedListener(WsSelectionChangedListener lsnr)
  {
    listenerList.remove(WsSelectionChangedListener.class, lsnr);
  }

  /**
   * True only when the selection is non-empty and every selected object is a SimpleObject whose
   * public type appears in aTypes. For example [type "A"] against {"A","B"} is true, an empty
   * selection is false, and any non-SimpleObject entry is false.
   */
  protected boolean isContextForTypes(WsActionContextInterface context, String[] aTypes)
  {
    Object[] aObjects = context.getSelectedObjects();
    if (aObjects.length == 0)
    {
      return false;
    }

    String sType;
    int iObject;
    boolean bFound;
    int iType;
    for (iObject = 0; iObject < aObjects.length; iObject++)
    {
      if (!(aObjects[iObject] instanceof SimpleObject))
      {
        return false;
      }

      sType = ((SimpleObject) aObjects[iObject]).getPublicType();
      bFound = false;
      // look for match
      for (iType = 0; iType < aTypes.length && !bFound; iType++)
      {
        bFound = aTypes[iType].equals(sType);
      }
      if (!bFound)
      {
        return false;
      }
    }

    return true;
  }

  protected boolean isContextForType(WsActionContextInterface context, final String sType)
  {
    return isContextForTypes(context, new String[] {sType});
  }

  /**
   * Returns the internal array itself, so callers see the selection as last computed by
   * selectionChanged or createCanvasPopupMenu.
   */
  public Object[] getSelectedObjects()
  {
    return m_aSelectedObjects;
  }

  protected void setSelectedStickyNote(IDiagramStickyNote note)
  {
    if (m_selectedStickyNote == note)
    {
      return;
    }
    m_selectedStickyNote = note;
  }

  protected IDiagramStickyNote getSelectedStickyNote()
  {
    return m_selectedStickyNote;
  }

  /**
   * Maps the remembered note's style string onto its colour toggle; an unknown style or no
   * remembered note leaves the toggles untouched.
   */
  protected void setSelectedStickyNoteColor()
  {
    IDiagramStickyNote note = getSelectedStickyNote();
    if (note != null)
    {
      String style = note.getNoteStyleContext();
      if ("NoteStyleYellow".equals(style))
      {
        m_actStickyNoteColorYellow.setSelected(true);
      }
      else if ("NoteStyleBlue".equals(style))
      {
        m_actStickyNoteColorBlue.setSelected(true);
      }
      else if ("NoteStylePink".equals(style))
      {
        m_actStickyNoteColorPink.setSelected(true);
      }
    }
  }

  /**
   * Right-clicking the empty canvas first makes the main object the whole selection and notifies
   * listeners. The menu is built afterwards, so actions checking isContextForMainObject, such as
   * adding a sticky note, see that selection.
   */
  protected JPopupMenu createCanvasPopupMenu()
  {
    m_aSelectedObjects = new Object[] {getDiagramPanel().getDiagramModel().getMainObject()};
    fireSelectionChangedEvent();
    WsActionContext context = new WsActionContext("DiagramTab", this);
    return AppActionsManager.getInstance().createPopupMenuFor((context));
  }

  /**
   * Dispatch order matters: a primitive that is an IDiagramNode is handled as a node before the
   * sticky-note check. Any primitive of another kind throws UnsupportedOperationException.
   */
  protected JPopupMenu createPrimitivePopupMenu(PFDPrimitive prim)
  {
    if (prim instanceof IDiagramNode)
    {
      return createNodePopupMenu((IDiagramNode) prim);
    }
    else if ((Object) prim instanceof StickyNoteNode)
    {
      return createStickyNotePopupMenu((StickyNoteNode) (Object) prim);
    }
    else if (prim instanceof ControlLink)
    {
      return createControlLinkPopupMenu((ControlLink) prim);
    }
    else if (prim instanceof DataLink)
    {
      return createDataLinkPopupMenu((DataLink) prim);
    }
    else
    {
      throw new UnsupportedOperationException("Unable to create popup menu for " + prim);
    }
  }

  /**
   * Returns null here; subclasses override this and the link variants below to supply menus.
   */
  protected JPopupMenu createNodePopupMenu(IDiagramNode node)
  {
    return null;
  }

  /**
   * Open and Close items, then the three colour radio items; their enabled and selected states
   * come from updateActions and setSelectedStickyNoteColor.
   */
  protected JPopupMenu createStickyNotePopupMenu(IDiagramStickyNote note)
  {

    JPopupMenu mnuPopup = new JPopupMenu();

    mnuPopup.add(WsUIUtilities.createMenuItem(m_actOpenStickyNote));
    mnuPopup.add(WsUIUtilities.createMenuItem(m_actCloseStickyNote));
    mnuPopup.addSeparator();

    mnuPopup.add(WsUIUtilities.createRadioButtonMenuItem(m_actStickyNoteColorYellow));
    mnuPopup.add(WsUIUtilities.createRadioButtonMenuItem(m_actStickyNoteColorBlue));
    mnuPopup.add(WsUIUtilities.createRadioButtonMenuItem(m_actStickyNoteColorPink));

    return mnuPopup;
  }

  protected JPopupMenu createControlLinkPopupMenu(ControlLink link)
  {
    return null;
  }

  protected JPopupMenu createDataLinkPopupMenu(DataLink link)
  {
    return null;
  }

  /**
   * Multi-primitive menus are built by the shared application actions manager from a context over
   * the current selection.
   */
  protected JPopupMenu createPrimitivesPopupMenu(PFDPrimitive[] aPrimitives)
  {
    WsActionContext context = new WsActionContext("DiagramTab", this);
    return AppActionsManager.getInstance().createPopupMenuFor(context);
  }

  /**
   * Rebuilds the selection from the panel's primitives. For example [node N, link L] becomes
   * [N.getObject(), L], a single sticky note is also remembered for the colour actions, and an
   * empty selection becomes [main object]. Listeners are notified before updateActions, so both
   * see the new array.
   */
  protected void selectionChanged()
  {
    PFDPrimitive[] aPrimitives = getDiagramPanel().getSelectionModel().getPrimitives();
    m_aSelectedObjects = new Object[aPrimitives.length];
    for (int iPrimitive = 0; iPrimitive < aPrimitives.length; iPrimitive++)
    {
      // convert nodes to their objects so listeners get the relevant information
      if (aPrimitives[iPrimitive] instanceof IDiagramNode)
      {
        m_aSelectedObjects[iPrimitive] = ((IDiagramNode)aPrimitives[iPrimitive]).getObject();
      }
      else
      {
        m_aSelectedObjects[iPrimitive] = aPrimitives[iPrimitive];
      }
    }

    if (m_aSelectedObjects.length == 1 && m_aSelectedObjects[0] instanceof IDiagramStickyNote)
    {
      setSelectedStickyNote((IDiagramStickyNote) m_aSelectedObjects[0]);
    }
    else if (m_aSelectedObjects.length == 0)
    {
      m_aSelectedObjects = new Object[] {getDiagramPanel().getDiagramModel().getMainObject()};
    }

    fireSelectionChangedEvent();
    updateActions();
  }

  /**
   * One event is shared by all listeners; it carries only this tab as source, so listeners read
   * the selection through getSelectedObjects.
   */
  protected void fireSelectionChangedEvent()
  {
    WsSelectionChangedListener[] aListeners = (WsSelectionChangedListener[]) listenerList
        .getListeners(WsSelectionChangedListener.class);
    if (aListeners.length == 0)
    {
      return;
    }

    WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
    for (int iListener = 0; iListener < aListeners.length; iListener++)
    {
      aListeners[iListener].selectionChanged(ev);
    }
  }

  /**
   * Detaches both listeners before the base cleanup, so later model or view events no longer reach
   * this tab.
   */
  public void saveSettingsAndCleanUp()
  {
    getPFDModel().removePFDModelListener(m_lsnrDiagramModel);
    getPFDComponent().removePFDViewListener(m_lsnrDiagram);
    super.saveSettingsAndCleanUp();
  }

  /**
   * Uses an identity comparison: the context must hold exactly one object, and that object must be
   * the very main object instance.
   */
  protected boolean isContextForMainObject(WsActionContextInterface context)
  {
    Object[] aObjects = context.getSelectedObjects();
    return aObjects.length == 1 && aObjects[0] == getDiagramPanel().getDiagramModel().getMainObject();
  }

  protected IPersistableObject getMainObject()
  {
    return getDiagramPanel().getDiagramModel().getMainObject();
  }

  /**
   * Valid in every context; whether it can run is decided by the selection-mode check in
   * updateActions.
   */
  private class SelectAllAction extends WsAbstractAction
      implements WsAbstractApplicationActionsManager.ContextualAction
  {
    public SelectAllAction()
    {
      setMenuSupportId("Edit:SelectAll");
    }

    public void actionPerformed(ActionEvent ev)
    {
      selectAll();
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
      return true;
    }

  }

  private class AddStickyNoteAction extends WsAbstractAction
      implements WsAbstractApplicationActionsManager.ContextualAction
  {
    public AddStickyNoteAction()
    {
      super(bundle, "DiagramTab.Action.AddStickyNote", 16);
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Add"));
      setMenuSupportId("Actions:StickyNote:Add");
    }

    /**
     * Resets the saved click point to a new Point, (0,0), before adding, so the toolbar or menu
     * variant never reuses an earlier right-click position.
     */
    public void actionPerformed(ActionEvent ev)
    {
      setSavedClickedPoint(new Point());
      addStickyNote();
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
      return isContextForMainObject(context);
    }
  }

  /**
   * Canvas-menu variant that places the note where the user right-clicked.
   */
  private class AddStickyNotePopupMenuAction extends WsAbstractAction implements
      WsAbstractApplicationActionsManager.ContextualAction
  {
    public AddStickyNotePopupMenuAction()
    {
      super(bundle, "DiagramTab.Action.AddStickyNote", 256);
      setMenuSupportId("Context:StickyNote:Add");
    }

    /**
     * Uses the component's clicked point for this one note, then resets the saved point to (0,0)
     * for later callers.
     */
    public void actionPerformed(ActionEvent ev)
    {
      setSavedClickedPoint(getPFDComponent().getClickedPoint());
      addStickyNote();
      setSavedClickedPoint(new Point());
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
      return isContextForMainObject(context);
    }
  }

  private class OpenStickyNoteAction extends WsAbstractAction implements
      WsAbstractApplicationActionsManager.ContextualAction
  {
    public OpenStickyNoteAction()
    {
      super(bundle, "WADiagramTab.Action.OpenStickyNote", 257);
      setMenuSupportId("Actions:StickyNote:Open");
    }
    public void actionPerformed(ActionEvent ev)
    {
      openStickyNote();
    }

    /**
     * Valid only when the context holds exactly one object and it is a sticky note.
     */
    public boolean isValidForContext(WsActionContextInterface context)
    {
      Object[] aObjects = context.getSelectedObjects();
      if (aObjects.length != 1)
      {
        return false;
      }
      if (aObjects[0] instanceof IDiagramStickyNote)
      {
        return true;
      }
      return false;
    }

  }

  /**
   * Has no context check of its own; its enabled state is set in updateActions, and the work is
   * done by the panel's closeStickyNote.
   */
  private class CloseStickyNoteAction extends WsAbstractAction
  {
    public CloseStickyNoteAction()
    {
      super(bundle, "WADiagramTab.Action.CloseStickyNote", 257);
      setMenuSupportId("Actions:StickyNote:Close");
    }
    public void actionPerformed(ActionEvent ev)
    {
      closeStickyNote();
    }
  }

  private class StickyNoteColorYellowAction extends WsAbstractToggleAction
  {
    public StickyNoteColorYellowAction()
    {
      super(bundle, "WADiagramTab.Action.YellowStickyNote", 256);
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Yellow"));
      setMenuSupportId("Actions:StickyNote:Yellow");
      setSelected(false);
    }

    /**
     * Dereferences the remembered note without a null check; the action is enabled only while one
     * sticky note is selected. The resulting model change event resyncs the colour toggles.
     */
    public void actionPerformed(ActionEvent ev)
    {
      getSelectedStickyNote().setNoteStyleContext("NoteStyleYellow");
    }
  }

  private class StickyNoteColorBlueAction extends WsAbstractToggleAction
  {
    public StickyNoteColorBlueAction()
    {
      super(bundle, "WADiagramTab.Action.BlueStickyNote", 256);
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Blue"));
      setMenuSupportId("Actions:StickyNote:Blue");
      setSelected(false);
    }

    public void actionPerformed(ActionEvent ev)
    {
      getSelectedStickyNote().setNoteStyleContext("NoteStyleBlue");
    }
  }

  private class StickyNoteColorPinkAction extends WsAbstractToggleAction
  {
    public StickyNoteColorPinkAction()
    {
      super(bundle, "WADiagramTab.Action.PinkStickyNote", 256);
      setIcon(AppIconFactory.getInstance().getIconForAction("Actions:StickyNote:Pink"));
      setMenuSupportId("Actions:StickyNote:Pink");
      setSelected(false);
    }

    public void actionPerformed(ActionEvent ev)
    {
      getSelectedStickyNote().setNoteStyleContext("NoteStylePink");
    }
  }

  /**
   * A toggle action whose click simply reruns the panel's layout.
   */
  private class AutoLayoutAction extends WsAbstractToggleAction
  {
    public AutoLayoutAction()
    {
      setMenuSupportId("View:Layout:DoLayout");
    }

    public void actionPerformed(ActionEvent ev)
    {
      doAutoLayout();
    }
  }

  private class FlowDirectionLeftToRightAction extends WsAbstractToggleAction
  {
    public FlowDirectionLeftToRightAction()
    {
      setMenuSupportId("View:Layout:LeftToRight");
      // Initial selection is read from the panel; after that updateActions and the model listener
      // keep it in step.
      setSelected(getFlowDirection().equals("Right"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setFlowDirection("Right");
    }
  }

  private class FlowDirectionTopToBottomAction extends WsAbstractToggleAction
  {
    public FlowDirectionTopToBottomAction()
    {
      setMenuSupportId("View:Layout:TopToBottom");
      setSelected(getFlowDirection().equals("Down"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setFlowDirection("Down");
    }
  }

  private class FlowDirectionBottomToTopAction extends WsAbstractToggleAction
  {
    public FlowDirectionBottomToTopAction()
    {
      setMenuSupportId("View:Layout:BottomToTop");
      setSelected(getFlowDirection().equals("Up"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setFlowDirection("Up");
    }
  }

  /**
   * Never changes the zoom; it only serves as an indicator selected whenever the zoom is not one
   * of the presets.
   */
  private class ZoomCustomAction extends WsAbstractToggleAction
  {
    public ZoomCustomAction()
    {
      setMenuSupportId("Hidden:Zoom:Custom");

      // The preset strings checked here are the same as those in setZoom(String), so both places
      // must change together.
      setSelected(!getZoom().equals("2.0") && !getZoom().equals("1.5")
          && !getZoom().equals("1") && !getZoom().equals(".75")
          && !getZoom().equals(".5") && !getZoom().equals(".25")
          && !getZoom().equals(".1"));
    }

    public void actionPerformed(ActionEvent ev)
    {
    }
  }

  private class Zoom200Action extends WsAbstractToggleAction
  {
    public Zoom200Action()
    {
      setMenuSupportId("View:Zoom:200%");
      setSelected(getZoom().equals("2.0"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("2.0");
    }
  }

  private class Zoom150Action extends WsAbstractToggleAction
  {
    public Zoom150Action()
    {
      setMenuSupportId("View:Zoom:150%");
      setSelected(getZoom().equals("1.5"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("1.5");
    }
  }

  private class Zoom100Action extends WsAbstractToggleAction
  {
    public Zoom100Action()
    {
      setMenuSupportId("View:Zoom:100%");
      setSelected(getZoom().equals("1"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("1");
    }
  }

  private class Zoom75Action extends WsAbstractToggleAction
  {
    public Zoom75Action()
    {
      setMenuSupportId("View:Zoom:75%");
    }

    /**
     * Selection is set from the zoom the panel reports after the change, not assumed from the
     * request.
     */
    public void actionPerformed(ActionEvent ev)
    {
      setZoom(".75");
      setSelected(getZoom().equals(".75"));
    }
  }

  private class Zoom50Action extends WsAbstractToggleAction
  {
    public Zoom50Action()
    {
      setMenuSupportId("View:Zoom:50%");
      setSelected(getZoom().equals(".5"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom(".5");
    }
  }

  private class Zoom25Action extends WsAbstractToggleAction
  {
    public Zoom25Action()
    {
      setMenuSupportId("View:Zoom:25%");
      setSelected(getZoom().equals(".25"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom(".25");
    }
  }

  private class Zoom10Action extends WsAbstractToggleAction
  {
    public Zoom10Action()
    {
      setMenuSupportId("View:Zoom:10%");
      setSelected(getZoom().equals(".1"));
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom(".1");
    }
  }

  /**
   * Fit modes never match a preset string, so setZoom(String) always selects Custom after them.
   */
  private class ZoomFitWidthAction extends WsAbstractToggleAction
  {
    public ZoomFitWidthAction()
    {
      setMenuSupportId("View:Zoom:FitWidth");
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("FitWidth");
    }
  }

  private class ZoomFitHeightAction extends WsAbstractToggleAction
  {
    public ZoomFitHeightAction()
    {
      setMenuSupportId("View:Zoom:FitHeight");
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("FitHeight");
    }
  }

  private class ZoomFitBothAction extends WsAbstractToggleAction
  {
    public ZoomFitBothAction()
    {
      setMenuSupportId("View:Zoom:FitBoth");
    }

    public void actionPerformed(ActionEvent ev)
    {
      setZoom("FitBoth");
    }
  }

  private class ShowGridAction extends WsAbstractToggleAction
  {
    public ShowGridAction()
    {
      setMenuSupportId("View:Grid:ShowGrid");
      setSelected(isShowGrid());
    }

    /**
     * The toggle's new selected state after the click is passed straight to the panel.
     */
    public void actionPerformed(ActionEvent ev)
    {
      setShowGrid(isSelected());
    }
  }

  private class SnapToGridAction extends WsAbstractToggleAction
  {
    public SnapToGridAction()
    {
      setMenuSupportId("View:Grid:SnapToGrid");
      setSelected(isSnapToGrid());
    }

    public void actionPerformed(ActionEvent ev)
    {
      setSnapToGrid(isSelected());
    }
  }

  private class GridStyleSolidAction extends WsAbstractToggleAction
  {
    public GridStyleSolidAction()
    {
      setMenuSupportId("View:Grid:Solid");
      // Solid style corresponds to grid style value 0 and dot style to 1, matching setGridStyle
      // and getGridStyle.
      setSelected(getGridStyle() == 0);
    }

    public void actionPerformed(ActionEvent ev)
    {
      setGridStyle(0);
    }
  }

  private class GridStyleDotAction extends WsAbstractToggleAction
  {
    public GridStyleDotAction()
    {
      setMenuSupportId("View:Grid:Dot");
      setSelected(getGridStyle() == 1);
    }

    public void actionPerformed(ActionEvent ev)
    {
      setGridStyle(1);
    }
  }

  // inner classes

  private class DiagramModelListener implements PFDModelListener
  {
    /**
     * A flow change calls setFlowDirection with layout turned off on the panel and turns layout
     * back on afterwards. Only "Down", "Right" and "Up" select a toggle and set a direction
     * string; any other property leaves sFlowDirection null.
     */
    public void modelChanged(PFDModelEvent ev)
    {
      String sFlowDirection;
      // A flow direction change carries the new flow direction string in its property. Type 7
      // reports a primitive property change, named by the property.
      if (ev.getType() == WADiagramModel.FLOW_DIRECTION_CHANGED)
      {
        sFlowDirection = null;

        getDiagramPanel().setDoLayout(false);
        if (ev.getProperty().equals("Down"))
        {
          m_actTopToBottom.setSelected(true);
          sFlowDirection = "Down";
        }
        else if (ev.getProperty().equals("Right"))
        {
          m_actLeftToRight.setSelected(true);
          sFlowDirection = "Right";
        }
        else if (ev.getProperty().equals("Up"))
        {
          m_actBottomToTop.setSelected(true);
          sFlowDirection = "Up";
        }
        getDiagramPanel().setFlowDirection(sFlowDirection);
        getDiagramPanel().setDoLayout(true);
      }
      else if (ev.getType() == 7)
      {
        // A colour change resyncs the colour radios from the remembered note; a collapse change on
        // a sticky note reruns updateActions so Open and Close swap.
        if (ev.getProperty().equals(NOTE_COLOR_CHANGE))
        {
          setSelectedStickyNoteColor();
        }
        else if (ev.getProperty().equals(IS_COLLAPSED)
            && ev.getPrimitive() instanceof IDiagramStickyNote)
        {
          updateActions();
        }
      }
    }
  }

  private class DiagramListener implements PFDViewListener
  {
    /**
     * Type 3 view events refresh action states and type 0 events sync the zoom toggles; every
     * other type is only logged at debug level.
     */
    public void viewChanged(PFDViewEvent ev)
    {
      switch (ev.getType())
      {
        case 3:
          onLayoutAction(ev);
          break;
        case 0:
          onTransformChangedAction(ev);
          break;
        default:
          Workspace.getDefaultLogger()
              .debug("Event type=" + ev.getType() + ", Event property = " + ev.getProperty());
      }
    }

    private void onLayoutAction(PFDViewEvent ev)
    {
      updateActions();
    }

    private void onTransformChangedAction(PFDViewEvent ev)
    {
      // The scale is a double, so this resolves to the public setZoom(double) overload, which
      // updates toggles only and never sets the panel's zoom again.
      setZoom(getPFDComponent().getScale());
    }
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#getPanel()
   */
  public WAPanel getPanel()
  {
    return this;
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#addReference(java.lang.Object)
   */
  public void addReference(Object referrer)
  {
    m_lReferences.add(referrer);
    Workspace.getDefaultLogger().debug("Reference added to " + this + ": "
        + referrer);
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#removeReference(java.lang.Object)
   */
  public void removeReference(Object referrer)
  {
    if (!m_lReferences.remove(referrer))
    {
      throw new IllegalStateException(
          "Attempt to remove a reference that does not exist: " + referrer);
    }
    Workspace.getDefaultLogger().debug(
        "Reference removed from " + this + ": "
            + referrer);

    if (m_lReferences.isEmpty())
    {
      saveSettingsAndCleanUp();
    }
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#getSharedActions()
   */
  public WsAbstractAction[] getSharedActions()
  {
    return new WsAbstractAction[0];
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#addDrillListener(com.ralnoro.wadmin.drill.DrillListener)
   */
  public void addDrillListener(DrillListener lsnr)
  {
    m_lDrillListeners.add(lsnr);
  }

  /**
   * @see com.ralnoro.wadmin.drill.DrillableComponent#removeDrillListener(com.ralnoro.wadmin.drill.DrillListener)
   */
  public void removeDrillListener(DrillListener lsnr)
  {
    m_lDrillListeners.remove(lsnr);
  }

  /**
   * Delegates to the panel, which decides which note to close; the tab passes no note of its own.
   */
  private void closeStickyNote()
  {
    getDiagramPanel().closeStickyNote();
  }

  private void openStickyNote()
  {
    getDiagramPanel().openStickyNote();
  }
}
