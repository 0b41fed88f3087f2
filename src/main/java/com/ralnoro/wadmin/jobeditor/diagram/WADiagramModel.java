package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDCompositeNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramNodeFactory;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramParserException;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;

import java.awt.Point;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WADiagramModel extends WsPFDModel implements IPFDModel {
  /** I18N resource bundle. */
  private final static WAdminResource bundle = WAdminResource.getBundle(WADiagramModel.class);
	private IPersistableObject m_object;
  protected static final String DIAGRAM_NODES = "DiagramNodes";
  protected static final String DIAGRAM_LINKS = "DiagramLinks";
  public static final int FLOW_DIRECTION_CHANGED = 1001;

  private DiagramNodeFactory        m_factoryNodes;
  private DiagramNodeAdapterFactory m_factoryAdapters;

  private HashMap m_mapNodes;
  private HashMap m_mapObjectShapes; // map the shapes associated with the object
  private HashMap m_mapLinks;
  private HashMap m_mapStickyNotes;


  // These lists are for parsing the diagram XML. They are declared
  // as members of the model so that they can be accessed by subclasses.
	private List m_lNodes;
	private List m_lLinks;
  private List m_lStickyNotes;

  private String  m_sDiagramXML;
  private boolean m_bFirstOpen;

  // Shapes that have been removed, remembered so they can be restored
  // when an "undo" is invoked.
  private HashMap  m_mapDeletedStickyNotes;
  private HashMap  m_mapDeletedNodes;
	private HashMap  m_mapDeletedLinks;

  private Point    m_nextLocation;          // the next location on screen for the model to place nodes
  private boolean  m_bIncrementLocation;    // whether or not to increment location or use the saved location from xml
  private Point    m_dropPt;                // Where was the data object dropped

  private IDiagramNode  m_lastNodeAdded;

  private boolean m_bIgnoreDeletedNodes;

  private boolean m_bIgnoreEvents;

	public WADiagramModel() {
    this(null);
	}


  public WADiagramModel(IComplexPersistableObject mdlJob) {
    this ( mdlJob, DiagramNodeFactory.getInstance(), DiagramNodeAdapterFactory.getInstance() );
  }





	public WADiagramModel(IComplexPersistableObject object, DiagramNodeFactory factoryNodes, DiagramNodeAdapterFactory factoryAdapters) {
    super();

		setMainObject(object);
    m_factoryAdapters = factoryAdapters;
    m_factoryNodes    = factoryNodes;

    setFirstOpen(true);

    setIgnoreEvents(false);

    // Initialize the lists
    m_lNodes = new ArrayList();
    m_lLinks = new ArrayList();
    m_lStickyNotes = new ArrayList();

    m_mapNodes       = new java.util.LinkedHashMap();
    m_mapLinks       = new HashMap();
    m_mapStickyNotes = new HashMap();

    m_mapObjectShapes  = new HashMap();

    m_mapDeletedNodes      = new HashMap();
    m_mapDeletedLinks      = new HashMap();
    m_mapDeletedStickyNotes = new HashMap();

		m_nextLocation = new Point();
		m_nextLocation.x = 0;
		m_nextLocation.y = 0;
    m_bIncrementLocation = true;
	}

  public void setDropPoint(Point newPoint) {
    m_dropPt = newPoint;
  }

  public Point getDropPoint() {
    return m_dropPt;
  }

  protected void removeDeletedLink(IDiagramNode node, IDiagramLink link) {
    if(link == null || node == null) {
      return;
    }
    // Same list is put back after removal; the key is dropped when the list becomes empty so
    // containsInDeletedLinks stays accurate.
    ArrayList links = (ArrayList)m_mapDeletedLinks.get(node.getId());
    if(links == null || links.indexOf(link) == -1) {
      return;
    }
    links.remove(links.indexOf(link));
    if(links.isEmpty()) {
      m_mapDeletedLinks.remove(node.getId());
    } else {
      m_mapDeletedLinks.put(node.getId(), links);
    }
  }

	public List getLinks(IObject obj) {
    return getObjectShapes(obj, WADiagramModel.DIAGRAM_LINKS);
	}

	/**
	 * Records an undoable edit before moving; a null new location records the edit but leaves the
	 * shape where it is.
	 */
	public void setLocation(IShape node, Point oldLocation, Point newLocation) {
    // Record the graphical location change with the model
    IModel jobModel = getObjectModel();
    if(jobModel != null) {
      jobModel.undoableEditHappened(new WADiagramModel.SetLocationUndoable(node, oldLocation, newLocation));
    }

    if(newLocation != null) {
      // Spot 1 is the spot this model uses for node positions.
      node.setSpotLocation(1, newLocation);
    }
	}//setLocation



  /**
   * Replaces all break points of the link with the new ones, after recording an undoable edit.
   */
  public void setLinkLocations(IDiagramLink link, Point[] aOldLocation, Point[] aNewLocation) {
    // Record the graphical location change with the model
    IModel jobModel = getObjectModel();
    if(jobModel != null) {
      jobModel.undoableEditHappened(new WADiagramModel.SetLinkLocationsUndoable(link, aOldLocation, aNewLocation));
    }

    if(aNewLocation == null)
       return;

    link.removeAllBreakPoints();
    for(int iLocation = 0; iLocation < aNewLocation.length; iLocation++)
    {
      link.addBreakPoint(aNewLocation[iLocation]);
    } //END FOR LOOP
  }

  /**
   * Refresh the display of all the nodes that are associated with the input object.
   */
  protected void refreshNodes(IObject obj) {
    refreshNodes(obj, null);
  }
  /**
   * With an event only data-transform nodes are refreshed, using the event; other objects are
   * skipped.
   */
  protected void refreshNodes(IObject obj, ModelEvent ev) {
    ArrayList nodes = (ArrayList)getNodes(obj);
    if(nodes != null) {
      for(int iNode = 0; iNode < nodes.size(); iNode++) {
        IDiagramNode node = (IDiagramNode)nodes.get(iNode);
        if(ev == null)
          node.refresh();
        else {
          if(obj instanceof IDataTransform)
            ((IDataTransformNode)node).refresh(ev);
        }
      }
    }
  }

  private void clearAllLists(){
    m_mapObjectShapes.clear();
    m_mapDeletedNodes.clear();
    m_mapDeletedLinks.clear();
    m_mapNodes.clear();
    m_mapLinks.clear();
    m_mapStickyNotes.clear();
    m_mapDeletedStickyNotes.clear();
  }

  /**
   * Rebuilds the whole diagram from the main object: clears primitives and maps with events
   * suppressed, reapplies the saved flow direction, then re-adds nodes, links and sticky notes in
   * that order because links look up their end nodes by id.
   */
  protected boolean refresh() {
    String flow;

    setIgnoreEvents(true);
    removeAllPrimitives();
    clearAllLists();
    setIgnoreEvents(false);
    IObject jobModel = getMainObject();
    if(jobModel != null) {
      flow = jobModel.getUserProperty("FlowDirection");
      if(flow != null) {
        super.setFlowDirection(flow);
        fireModelChange(FLOW_DIRECTION_CHANGED, flow, null);
      }
      // The parse result is overwritten by addNodes; only whether nodes were created outside the
      // XML decides the return value.
      boolean bLayout = parseDiagramXML();
      bLayout = addNodes();
      addLinks();
      addStickyNotesFromXML();

      // Returns true only when no node had to be created beyond those read from the XML, i.e. the
      // saved layout covered everything.
      if(bLayout == false) {
        return true;
      }
    }
    return false;
  }

  protected String createDiagramXML(){
    ArrayList lShapes;

    IModel model = getObjectModel();
    if(model != null) {
      lShapes = new ArrayList();

      lShapes.addAll(m_mapNodes.values());
      lShapes.addAll(m_mapLinks.values());
      lShapes.addAll(m_mapStickyNotes.values());

      return (DiagramUtil.getXMLForObjects(lShapes, (IDesignTimeModel)m_object.getModel()));
    }
    return null;
  }

	/**
	 * Fills the node, link and sticky-note lists from the cached XML or, when none is cached, from
	 * the main object's "DiagramXML" property; returns false when there is no XML or parsing
	 * fails.
	 */
	protected boolean parseDiagramXML() {
		// Make sure that the xml is in the nodes and links lists before calling the
    // parser
    String shapes = getDiagramXML();

    // if the model is being refreshed, the diagram xml from the previous reading
    // does not need to be read in again. The local value will be null
    if(shapes == null) {
      shapes = getMainObject().getUserProperty("DiagramXML");
    }
		if(shapes != null) {
			try {
				DiagramUtil.getObjectsFromXML(shapes, m_lLinks, m_lNodes, m_lStickyNotes, (IDesignTimeModel)getMainObject().getModel());
				return true;
			} catch (SAXException se) {
        // Be sure to destroy all links and nodes that may have been
        // created during the parsing so they won't be in the diagram
        clearLinksList();
        clearNodesList();
        clearStickyNotesList();
        MessageUtil.displayMessage(se.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
				return false;
			} catch (IOException ioe) {
        // Be sure to destroy all the links and nodes that may have been
        // created during the parsing so they won't be in the diagram
        clearLinksList();
        clearNodesList();
        clearStickyNotesList();
        MessageUtil.displayMessage(ioe.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));

				return false;
      } catch (ParserConfigurationException pce) {
         // Be sure to destroy all the links and nodes that may have been
         // created during the parsing so they won't be in the diagram
        clearLinksList();
        clearNodesList();
        clearStickyNotesList();
         MessageUtil.displayMessage(pce.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
         return false;
      } catch (DiagramParserException dpe) {
        // Be sure to destroy all the links and nodes that may have been
         // created during the parsing so they won't be in the diagram
        clearLinksList();
        clearNodesList();
        clearStickyNotesList();
        MessageUtil.displayMessage(dpe.getMessage(), bundle.getString("DiagramModel.ExceptionDialog.ParserException.txt"));
        return false;
      }
		}
		return false;
	}

  protected void removeStickyNote(IDiagramStickyNote note) {
    m_mapStickyNotes.remove(note.getId());
    putDeletedStickyNote(note);
  }

  protected void removeNode(IDiagramNode node) {
    m_mapNodes.remove(node.getId());
  }

	public List getNodes(IObject obj) {
    return getObjectShapes(obj, WADiagramModel.DIAGRAM_NODES);
	}

	public IDiagramNode getNode(String id) {
		return (IDiagramNode)m_mapNodes.get(id);
	}

  protected void putStickyNote(IDiagramStickyNote note) {
    m_mapStickyNotes.put(note.getId(), note);
  }

	protected IDiagramStickyNote getStickyNote(String id) {
		return (IDiagramStickyNote)m_mapStickyNotes.get(id);
	}

  /**
   * Assumes a node with fromId exists and has shapes; otherwise this throws.
   */
  public IDiagramLink getLink(String fromId, String toId) {
    IDiagramNode node;

    node = getNode(fromId);
    ArrayList lLinks = (ArrayList)getLinks(node.getObject());
    for(int iLink = 0; iLink < lLinks.size(); iLink++) {
      IDiagramLink link = (IDiagramLink)lLinks.get(iLink);
      if(link.getFromNodeId().equals(fromId) && link.getToNodeId().endsWith(toId)) {
        return link;
      }
    }
      return null;
  }

	public IDiagramLink getLink(String id) {
		return (IDiagramLink)m_mapLinks.get(id);
	}

	/**
	 * A link is registered only once per id, and only when both end nodes are already known; if
	 * either end is missing it is not put in the link map, though the from end may already hold it
	 * among its shapes.
	 */
	protected void putLink(IDiagramLink link) {
		// Check to see if the link currently exists
    // Does the first node in the link exist (everything should be added)
		if(getLink(link.getId()) == null) {
      IDiagramNode nodeFrom = getNode(link.getFromNodeId());
      if(nodeFrom == null) return;
      // associate this link with the node
      putObjectShape(nodeFrom.getObject(), link);

      IDiagramNode nodeTo = getNode(link.getToNodeId());
      if(nodeTo == null) return;
      // associate this link with the node
      putObjectShape(nodeTo.getObject(), link);

			m_mapLinks.put(link.getId(), link);
		}
	}


  public void addLink(PFDLink link) {
  	putLink((IDiagramLink)link);

  	super.addLink(link);
  }

  public void addStickyNote(IDiagramStickyNote note) {
    putStickyNote(note);
    super.addPrimitive((PFDPrimitive)note);
  }

  /**
   * All nodes of one object share an adapter, so the first node's is returned; null when the
   * object has no node.
   */
  public IDiagramNodeAdapter getAdapter(IObject obj) {
    List lNodes = getNodes(obj);
    if(lNodes == null || lNodes.isEmpty()) return null;
    return ((IDiagramNode)lNodes.get(0)).getAdapter();
  }

  public void setMainObject(IPersistableObject object) {
    m_object = object;
  }
  
	public IPersistableObject getMainObject() {
		return m_object;
	}

	public IModel getObjectModel() {
    return (m_object!=null)?m_object.getModel():null;
	}

  /**
   * For a transform the owning job is used, so drops inside a transform editor go to that job;
   * null for any other main object.
   */
  protected IJob getJobObject(){
    IJob job = null;

    IObject main = getMainObject();
    if (main instanceof IJob)
      job = (IJob) main;
    else if (main instanceof ITransform) {
      ITransform trans = (ITransform) main;
      job = (IJob) trans.getJob();
    }

    return job;
  }



	/**
	 * Drops a metadata object onto the diagram: reuses a deleted or existing node if the object is
	 * already known, otherwise creates and loads a data object and adds it to the job, with node
	 * placement driven by the drop point.
	 */
	protected boolean dropDataObject(Point pt, CMetadata obj) {
    IModel jobModel;
    IJob job;
    String strType;
    IDataObject oData;

    jobModel = getObjectModel();
    job=getJobObject();

		try {
      // Tell the model that it should not be concerned with deleted/added nodes
      // while dropping the data object
      setIgnoreDeletedNodes(true);

		  // Need to create a data object from the object passed-in,
		  // add it to the list of objects and create a diagram node for it.
		  strType = obj.getCMetadataType();

      // If I have deleted a node and am now undeleting it
      ArrayList nodes = (ArrayList)getObjectShapes(jobModel.getObject(obj.getId()), WADiagramModel.DIAGRAM_NODES);
      if(nodes != null) {
        setDropPoint(null);
        IDiagramNode node = addNode(((IDiagramNode)nodes.get(0)).getObject());
        if(node != null) {
          node.setLocation(pt.x, pt.y);
          jobModel.undoableEditHappened(new AddDataObjectUndoable(node, pt));
        }
        return true;
      }

      // addNode places new nodes at this point while it is set; it is cleared on every exit path
      // so later additions fall back to the automatic offset.
      setDropPoint(pt);

      oData = null;

      if(jobModel != null) {
        if(jobModel.getObject(obj.getFQID()) == null) {
          if(strType.compareTo("PhysicalTable") == 0) {
            oData = jobModel.getObjectFactory().createPhysicalTable(obj.getFQID());
          } else if(strType.compareTo("ExternalTable") == 0) {
            oData = jobModel.getObjectFactory().createExternalTable(obj.getFQID());
          } else if(strType.compareTo("SASLibrary") == 0) {
            oData = jobModel.getObjectFactory().createLibrary(obj.getFQID());
          } else if(strType.compareTo("Transformation") == 0) {
            // This is a message queue.
            try {
              oData = jobModel.getObjectFactory().createMessageQueue((Root)obj);
            } catch (MdException e) {
              MessageUtil.displayMetadataExceptionMessage(e, "Reading");
              oData = null;
              return false;
            }
          } else if (strType.compareTo("Document") == 0) {
          	oData = jobModel.getObjectFactory().createDocument(obj.getFQID());
          }
          // Events are suppressed while the object is read from metadata, and re-enabled only
          // inside the compound edit so adding it to the job is what builds the node; on a load
          // failure events stay suppressed.
          if (oData != null) {
            setIgnoreEvents(true);
	          try {
	          	jobModel.loadFromOMR(oData, Workspace.getMdFactory());
	          } catch (MdException e){
	          	MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		          setDropPoint(null);
		          return false;
	          }
	          try {
	            // Adding the object and placing its node form one compound edit, so a single undo
	            // reverses both.
	            jobModel.startCompoundUndoable();
	            setIgnoreEvents(false);
	            if (job!=null){
	              List dataObjList = job.getDataObjectsList();
	              // Add the data object to the model
	              dataObjList.add(oData);
	            }
	            // The node is expected to be created by listeners reacting to the list add; its
	            // current location is recorded so undo can move it.
	            IDiagramNode last = getLastNodeAdded();
	            setLocation(last, null, last.getLocation());
	          } finally {
	            // Allow the undo functions to link together all the actions
	            jobModel.endCompoundUndoable();
	          }
          }
        } else if(job != null && !job.getDataObjectsList().contains(jobModel.getObject(obj.getFQID()))) {
          try {
            jobModel.startCompoundUndoable();
            job.getDataObjectsList().add(jobModel.getObject(obj.getFQID()));
            IDiagramNode last = getLastNodeAdded();
            setLocation(last, null, last.getLocation());
          } finally {
            jobModel.endCompoundUndoable();
          }
        } else {
          // If we are trying to add a node that is already in the job, then
          // just make that node visible and give it the selection focus.
          setDropPoint(null);
          IDiagramNode node = addNode(jobModel.getObject(obj.getFQID()));
          if(node != null) {
            node.setLocation(pt.x, pt.y);
            jobModel.undoableEditHappened(new AddDataObjectUndoable(node, pt));
          }
        }
        setDropPoint(null);
        return true;
      }
		} catch (RemoteException re) {
			setDropPoint(null);
			Workspace.handleRemoteException(re);
      return false;
		} finally {
      setIgnoreDeletedNodes(false);
		}
    setDropPoint(null);
    return false;
  }

    protected boolean dropSimpleObject(Point pt, SimpleObject simpleObj){
        boolean result=false;
        try {
            MdObjectStore store=null;
            try {
                store = Workspace.getMdFactory().createObjectStore(null,"DiagramModel:dropSimpleObject");

                CMetadata mdObj = ObjectConverter.getInstance().convertToJOMAObject(store, simpleObj);
                result = dropDataObject(pt,mdObj);
            } finally {
                if (store!=null){
                    store.dispose();
                }
            }            
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        } catch(RemoteException ex){
            Workspace.handleRemoteException(ex);
        } 
        
        return (result);
    }

    /**
     * Creates a transform of the dropped class in the job inside one compound edit, so undo
     * removes the transform and its default settings together.
     */
    protected boolean dropTransform(Point pt, TransformInterface obj) {
    String sClass = obj.getTransformClass();

    setDropPoint(pt);

    IModel jobModel = getObjectModel();
    if(jobModel != null) {
      jobModel.startCompoundUndoable();
      try {
        IJob job = getJobObject();
        if(job != null) {
          ITransform transform = jobModel.getObjectFactory().createNewTransform(sClass, job.getID());
          job.getTransformsList().add(transform);
          transform.addDefaultSettings();
        }
      } catch (MdException me) {
        MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        // The drop point is not cleared on these error returns.
        return false;
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
        return false;
      } finally {
        jobModel.endCompoundUndoable();
      }
      setDropPoint(null);
      return true;
    }
    setDropPoint(null);
    return false;
  }

  protected IDiagramStickyNote createStickyNote() {
    return null;
  }

  /**
   * Adds a node for the object, reusing a deleted node when one exists so that undo restores the
   * same shape and id instead of creating a new one.
   */
  protected IDiagramNode addNode(IObject obj) {
    IDiagramNode node   = null;
    ArrayList nodes = null;

    // While a data object is being dropped the deleted-node pool is skipped and a fresh node is
    // always built.
    if(getIgnoreDeletedNodes() == false)
      nodes = (ArrayList)getDeletedNodes(obj);
    if(nodes != null && !nodes.isEmpty()) {
      for(int iNode = 0; iNode < nodes.size(); iNode++) {
        node = (IDiagramNode)nodes.get(iNode);
        // If the match in the deleted nodes is the most recently changed, use
        // that one
        if(!(obj instanceof IWorkTable) && obj instanceof IDataObject
            && node.getId().equals(((IDataObject)obj).getChangedNodeId())) {
          break;
        }
      }
    }
    // Create a node to represent the Data Object
    if(node == null) {
      IDiagramNodeAdapter adapter = m_factoryAdapters.createAdapter(obj);
      node = (IDiagramNode) m_factoryNodes.createNode(adapter);
      // Work-table nodes get no location here; they are placed inside their transform node and are
      // never added as top-level primitives.
      if(!(obj instanceof IWorkTable)) {
        if(m_dropPt != null) {
          node.setLocation(m_dropPt.x, m_dropPt.y); // dropping from the repository sets the location
        } else {
          node.setLocation(m_nextLocation.x, m_nextLocation.y); // otherwise use the next location
          if(m_bIncrementLocation){  // if the node was from xml, the location is READ, do not increment
            // Each new node is offset diagonally from the previous, e.g. three nodes land at
            // (0,0), (20,20) and (40,40).
            m_nextLocation.x += 20; // each node is placed at an increased offset
            m_nextLocation.y += 20;
          } // end if m_bIncrementLocation
        } // end if m_dropPt is not null
      } // end if not a work table
    } // end if node is null

    // If this is a previous node, then delete it from the deleted nodes
    removeDeletedNode(obj, node);

    // Store this object and it node
    putNode(obj, node);

    m_lastNodeAdded = node;

    // Work-table nodes are tracked in the maps but return before addPrimitive, since they are
    // drawn as part of a composite transform node.
    if(node instanceof IWorkTableNode) return node;
		addPrimitive((PFDAbstractNode)node);
    return node;
	}//addNode


  protected boolean addStickyNotesFromXML() {
    if(m_lStickyNotes == null || m_lStickyNotes.isEmpty() == true)
      return false;

    for(int iNote = 0; iNote < m_lStickyNotes.size(); iNote++) {
      IDiagramStickyNote note = (IDiagramStickyNote)m_lStickyNotes.get(iNote);
      if(note == null) continue;
      addStickyNote(note);
    }
    return true;
  }


  protected Collection getNodes() {
    return m_mapNodes.values();
  }

  protected Collection getLinks() {
    return m_mapLinks.values();
  }

  protected Collection getStickyNotes() {
    return m_mapStickyNotes.values();
  }

  protected List getLinksList() { return m_lLinks; }
  protected List getNodesList() { return m_lNodes; }
  protected List getStickyNoteList() { return m_lStickyNotes; }

  protected void clearLinksList() { m_lLinks.clear(); }
  protected void clearNodesList() { m_lNodes.clear(); }
  protected void clearStickyNotesList() { m_lStickyNotes.clear(); }

  /**
   * Stores the flow direction and diagram XML as user properties, saves to the metadata server,
   * and on success discards undo history so no edit crosses a save.
   */
  protected boolean save() {
    String flowDirection = getFlowDirection();
    IObject jobModel = getMainObject();
    if(jobModel != null) {
      jobModel.setUserProperty("FlowDirection", flowDirection);

      String sXML = createDiagramXML();
      if(sXML != null) {
        jobModel.setUserProperty("DiagramXML", sXML.toString());
      } else
        jobModel.setUserProperty("DiagramXML", "");

      try {
  			jobModel.getModel().saveToOMR(Workspace.getMdFactory());
  			jobModel.getModel().getUndoManager().discardAllEdits();
        return true;
  		} catch(RemoteException e) {
  			Workspace.handleRemoteException(e);
  		} catch(MdException e) {
  			MessageUtil.displayMetadataExceptionMessage(e, "Writing");
  		}
    }
    return false;
  }


  /**
   * Removes the node from the maps and drawing but keeps it in the deleted pool keyed by object id
   * so addNode can bring it back.
   */
  public IDiagramNode removeNode(String id) {
    IDiagramNode node = getNode(id);
    if(node != null) {
      removeNode(node);
      removeObjectShape(node.getObject(), node);
      putDeletedNode(node.getObject(), node);
      // A work-table node lives inside its transform node, so it is removed from there rather than
      // from the top-level primitives; the transform node is assumed to still exist.
      if(node instanceof IWorkTableNode) {
        IDataTransformNode transNode = (IDataTransformNode)getNode(((IWorkTableNode)node).getTransformNodeId());
        transNode.removeWorkTable((PFDCompositeNode)node);
      }
      else {
        removePrimitive((PFDAbstractNode)node);
      }
    }
    return node;
  }

  protected IDiagramLink removeLink(IObject fromObj, IObject toObj) {
    IDiagramLink link = getLink(fromObj, toObj);
    if(link == null) return null;
    removeLink(link);
    return link;
  }

  /**
   * Finds a link stored under both objects whose from node belongs to fromObj, so the direction of
   * the link matters.
   */
  protected IDiagramLink getLink(IObject fromObj, IObject toObj) {
    ArrayList fromLinks = (ArrayList)getLinks(fromObj);
    if(fromLinks == null) return null;

    for(int iFromLink = 0; iFromLink < fromLinks.size(); iFromLink++) {
      IDiagramLink fromLink = (IDiagramLink)fromLinks.get(iFromLink);
      ArrayList toLinks = (ArrayList)getLinks(toObj);
      if(fromLink == null || toLinks == null) continue;
      for(int iToLink = 0; iToLink < toLinks.size(); iToLink++) {
        IDiagramLink toLink = (IDiagramLink)toLinks.get(iToLink);
        IDiagramNode fromNode = getNode(fromLink.getFromNodeId());
        if(toLink == null || fromNode == null) continue;
        if(fromLink.getId().equals(toLink.getId()) && fromNode.getObject().equals(fromObj)) {
          return fromLink;
        }
      }
    }
    return null;
  }

  /**
   * Detaches a link: drops it from the maps, remembers it as deleted under both end nodes for
   * undo, clears its ports, and removes it from the drawing if still present.
   */
  public void removeLink(IDiagramLink link) {
    if(link == null) return;
    m_mapLinks.remove(link.getId());

    // Removing link from the "owner" of this transform
    // There may not be an owner if this is a job
    IDiagramNode fromNode = getNode(link.getFromNodeId());
    if(fromNode != null && containsInObjectShapes(fromNode.getObject()) == true)
      removeObjectShape(fromNode.getObject(), link);
    // The node may have been deleted so don't count on it being in the list
    if(fromNode != null)
      putDeletedLink(fromNode, link);

    IDiagramNode toNode = getNode(link.getToNodeId());
    if(toNode != null && containsInObjectShapes(toNode.getObject()) == true)
      removeObjectShape(toNode.getObject(), link);
    if(toNode != null)
      putDeletedLink(toNode, link);

      link.setFromPort(null);
      link.setToPort(null);

    // The input link may already have been removed
		if(indexOfPrimitive((PFDLink)link) == -1) return;

		removePrimitive((PFDLink)link);
    if (fromNode == null || toNode==null) return;
    
    // Removing a link between a work table and a transform changes how the transform's collapsed
    // links are drawn, so they are recomputed.
    if((fromNode.getObject() instanceof IWorkTable) && (toNode instanceof IDataTransformNode)) {
      if(getNode(((IWorkTableNode)fromNode).getTransformNodeId()) != null) {
        ((IDataTransformNode)getNode(((IWorkTableNode)fromNode).getTransformNodeId()))
           .updateCollapsedLinks();
      }
    }
    if((toNode.getObject() instanceof IWorkTable) && (fromNode instanceof IDataTransformNode)) {
      ((IDataTransformNode)fromNode).updateCollapsedLinks();
    }
  }

	/**
	 * Connects each parsed link to the ports of its end nodes; links whose end node is not in the
	 * map are skipped.
	 */
	protected boolean addLinksFromXML() {
  	if(m_lLinks == null || m_lLinks.isEmpty() == true)
  		return false;

    for(int iLink = 0; iLink < m_lLinks.size(); iLink++) {
  	  PFDPort portOutputFrom;
  		PFDPort portInputTo;
      IDiagramLink link = (IDiagramLink)m_lLinks.get(iLink);

      if(link == null) continue;
      IDiagramNode nodeFrom = getNode(link.getFromNodeId());
      IDiagramNode nodeTo   = getNode(link.getToNodeId());
      if(nodeFrom == null || nodeTo == null) continue;


      // Make sure that the port indexes are valid
      if(link.getFromNodePortIndex() <= nodeFrom.getNumOutputPorts())
        portOutputFrom = nodeFrom.getOutputPort(link.getFromNodePortIndex());
      else
        portOutputFrom = nodeFrom.getOutputPort(nodeTo.getObject());

      // Make sure that the port indexes are valid
      if(link.getToNodePortIndex() <= nodeTo.getNumInputPorts())
        portInputTo = nodeTo.getInputPort(link.getToNodePortIndex());
      else
        portInputTo = nodeTo.getInputPort(nodeFrom.getObject());

      // Make sure this check for validation is only done the first time
      link.setLinkSupportedValidation(false);
      ((PFDLink)link).setFromPort(portOutputFrom);
      ((PFDLink)link).setToPort(portInputTo);
      // Turn the client-side link validation back on
      link.setLinkSupportedValidation(true);

  		if(link instanceof IControlLink){
      }

      addLink((PFDLink)link);
      if((nodeFrom.getObject() instanceof IWorkTable) && (nodeTo instanceof IDataTransformNode)) {
        if(getNode(((IWorkTableNode)nodeFrom).getTransformNodeId()) != null) {
          ((IDataTransformNode)getNode(((IWorkTableNode)nodeFrom).getTransformNodeId()))
             .updateCollapsedLinks();
        }
      }
      // A link into a work table belongs to the collapsed transform display, so it cannot be
      // dragged or selected on its own.
      if((nodeTo.getObject() instanceof IWorkTable) && (nodeFrom instanceof IDataTransformNode)) {
        // If this is a link into a work table, make it not selectable
        ((IDataTransformNode)nodeFrom).updateCollapsedLinks();
        ((PFDLink)link).setDraggable(false);
        ((PFDLink)link).setSelectable(false);
        ((IDataTransformNode)nodeFrom).updateCollapsedLinks();
      }
    }
    return true;
	}

  protected void addLinks() {
    addLinksFromXML();
    createLinksNotExistingInXML();
  }

  protected boolean addNodes() {
    boolean bOneAdded = false;

    // Returns true if a node is added from the XML, false otherwise
    bOneAdded = addNodesFromXML();
    // Location increment is only applied when at least one node came from the XML.
    m_bIncrementLocation = bOneAdded;

    // The returned flag reflects only nodes created outside the XML, not those read from it.
    bOneAdded = createNodesNotExistingInXML();
    return bOneAdded;
  }


  protected void createLinksNotExistingInXML() {
    // Leave this to the subclasses to implement
  }



  protected boolean addNodesFromXML() {
    // Leave this to the subclasses to implement
    return false;
  }


  protected boolean createNodesNotExistingInXML() {
    // Leave this to the subclasses to implement
    return false;
  }

  public void putNode(IObject obj, IDiagramNode node) {
    putObjectShape(obj, node);
    m_mapNodes.put(node.getId(), node);
  }


  protected void setIgnoreDeletedNodes(boolean bIgnoreDeletedNodes) {
    m_bIgnoreDeletedNodes = bIgnoreDeletedNodes;
  }


  protected boolean getIgnoreDeletedNodes() {
    return m_bIgnoreDeletedNodes;
  }


  protected void setFirstOpen(boolean bFirstOpen) {
    m_bFirstOpen = bFirstOpen;
  }



  protected boolean getFirstOpen() {
    return m_bFirstOpen;
  }



  protected void setIgnoreEvents(boolean bIgnoreEvents) {
    m_bIgnoreEvents = bIgnoreEvents;
  }



  public boolean isIgnoreEvents() {
    return m_bIgnoreEvents;
  }

  protected void setDiagramXML(String sDiagramXML) {
    m_sDiagramXML = sDiagramXML;
  }


  protected String getDiagramXML() {
    return m_sDiagramXML;
  }


  protected List getDeletedNodes(IObject obj) {
    if(obj == null) return null;
    return (ArrayList)m_mapDeletedNodes.get(obj.getID());
  }

  protected IDiagramStickyNote getDeletedStickyNote(String sId) {
    if(sId == null) return null;
    return (IDiagramStickyNote)m_mapDeletedStickyNotes.get(sId);
  }




	/**
	 * Drops the node from the deleted pool once it is back in use, removing the key when no
	 * deleted nodes remain for the object.
	 */
	public void removeDeletedNode(IObject obj, IDiagramNode node) {
    if(obj == null || node == null) return;
    ArrayList nodes = (ArrayList)m_mapDeletedNodes.get(obj.getID());

    if(nodes == null || nodes.indexOf(node) == -1) return;
    nodes.remove(nodes.indexOf(node));
    if(nodes.isEmpty()) {
      m_mapDeletedNodes.remove(obj.getID());
    } else {
      m_mapDeletedNodes.put(obj.getID(), nodes);
    }
  }

  protected void putDeletedNode(IObject obj, IDiagramNode node) {
    if(obj == null || node == null) return;
    ArrayList deletedNodes = (ArrayList)m_mapDeletedNodes.get(obj.getID());
    if(deletedNodes == null) {
      deletedNodes = new ArrayList();
    } else {
      m_mapDeletedNodes.remove(obj.getID());
    }
    if(deletedNodes.indexOf(node) == -1)
      deletedNodes.add(node); // non-duplicate
    m_mapDeletedNodes.put(obj.getID(), deletedNodes);
  }

  public boolean containsInDeletedNodes(String objId) {
    return m_mapDeletedNodes.containsKey(objId);
  }


  protected void putDeletedStickyNote(IDiagramStickyNote note) {
    if(note == null) return;
    if(containsInDeletedStickyNotes(note.getId()) == false) {
      m_mapDeletedStickyNotes.put(note.getId(), note);
    }
  }

  public boolean containsInDeletedStickyNotes(String Id) {
    return m_mapDeletedStickyNotes.containsKey(Id);
  }



  protected IDiagramNode getLastNodeAdded() {
    return m_lastNodeAdded;
  }

  /**
   * Splits the shapes stored for the object into nodes and links and returns a fresh list of the
   * requested kind; returns null when nothing is stored for the object, not an empty list.
   */
  protected List getObjectShapes(IObject obj, String type) {
    if(obj == null) return null;
    ArrayList shapes = (ArrayList)m_mapObjectShapes.get(obj);
    if(shapes != null) {
      ArrayList nodes = new ArrayList();
      ArrayList links = new ArrayList();
      if(shapes != null) {
        for(int iShape = 0; iShape < shapes.size(); iShape++) {
          IDiagramPersistable shape = (IDiagramPersistable)shapes.get(iShape);
          if(shape instanceof IDiagramNode) {
            nodes.add(shape);
          }
          if(shape instanceof IDiagramLink) {
            links.add(shape);
          }
        }
      }
      // The type argument must be one of the two diagram constants; any other value falls through
      // to the last branch.
      if(type.equals(WADiagramModel.DIAGRAM_NODES)) {
        return nodes;
      } else if (type.equals(WADiagramModel.DIAGRAM_LINKS)) {
        return links;
      } else {
        return (ArrayList)m_mapObjectShapes.values();
      }
    }
    return null;
  }

  /**
   * Drops the key when the object has no shapes left, so containsInObjectShapes reports false.
   */
  protected void removeObjectShape(IObject obj, IDiagramPersistable shape) {
    if(obj == null || shape == null) return;
    ArrayList shapes = (ArrayList)m_mapObjectShapes.get(obj);
    if(shapes == null || shapes.indexOf(shape) == -1) return;
    shapes.remove(shapes.indexOf(shape));
    if(shapes.isEmpty()) {
      m_mapObjectShapes.remove(obj);
    } else {
      m_mapObjectShapes.put(obj, shapes);
    }
  }

  /**
   * Records a shape against a model object; an object may own several shapes, and a link is stored
   * under both of its end objects so either end can find it.
   */
  protected void putObjectShape(IObject obj, IDiagramPersistable shape) {
    if(obj == null || shape == null) return;
    ArrayList shapes = (ArrayList)m_mapObjectShapes.get(obj);
    if(shapes == null) {
      shapes = new ArrayList();
    } else {
      m_mapObjectShapes.remove(obj);
    }
    if(shapes.indexOf(shape) == -1)
      shapes.add(shape); // non-duplicate
    m_mapObjectShapes.put(obj, shapes);
    
    // For sub-jobs in transformers, the inner job is used as a key too,
    // so that links can be added between nodes on the inner job
    if (obj instanceof JobTransformModel){
        m_mapObjectShapes.put(((JobTransformModel)obj).getInnerJob(), shapes);
    }
  }

  public boolean containsInObjectShapes(IObject obj) {
    return m_mapObjectShapes.containsKey(obj);
  }


  /**
   * Finds a deleted link from fromNode to toNode; if either port index is -1 the first link
   * between the nodes matches, otherwise both port indexes must match.
   */
  protected IDiagramLink getDeletedLink(IDiagramNode fromNode, IDiagramNode toNode, int fromPortIndex, int toPortIndex) {
    ArrayList links = (ArrayList)m_mapDeletedLinks.get(fromNode.getId());
    if(links == null) return null;
    for(int iLink = 0; iLink < links.size(); iLink++) {
      IDiagramLink link = (IDiagramLink)links.get(iLink);
      if(link.getToNodeId().equals(toNode.getId())) {
        // If the port indexes were not passed in and the from and to nodes match,
        // just return the link
        if(toPortIndex == -1 || fromPortIndex == -1)
          return link;
        if(link.getToNodePortIndex() == toPortIndex && fromPortIndex != -1) {
          if(link.getFromNodePortIndex() == fromPortIndex) {
            return link;
          }
        }
      }
    }
    return null;
  }



  protected IDiagramLink getDeletedLink(IDiagramNode fromNode, IDiagramNode toNode) {
    return getDeletedLink(fromNode, toNode, -1, -1);
  }


  protected List getDeletedLinks(IDiagramNode node) {
    return (ArrayList)m_mapDeletedLinks.get(node.getId());
  }



  protected void putDeletedLink(IDiagramNode node, IDiagramLink link) {
    if(node == null || link == null) return;
    ArrayList links = (ArrayList)m_mapDeletedLinks.get(node.getId());
    if(links == null) {
      links = new ArrayList();
    } else {
      m_mapDeletedLinks.remove(node.getId());
    }

    if(links.indexOf(link) == -1) {
      links.add(link);
    }
    m_mapDeletedLinks.put(node.getId(), links);
  }

  public boolean containsInDeletedLinks(String nodeId) {
    return m_mapDeletedLinks.containsKey(nodeId);
  }

  /**
    This class is for undoing a location change. It needs to know what the
		target node is and what the old and the new locations are.
	*/
	private class SetLocationUndoable extends AbstractUndoableEdit {


		private IShape m_node;
    private Point m_pOldLocation;
    private Point m_pNewLocation;


		public SetLocationUndoable(IShape node, Point pOldLocation, Point pNewLocation)
		{
			m_node = node;


			m_pOldLocation = pOldLocation;
			m_pNewLocation = pNewLocation;

		}


		/**
		 * Undo swaps the locations, which records a further edit through setLocation; a data node
		 * is also marked as its object's most recently changed node so addNode reuses it.
		 */
		public void undo() {
			super.undo();

			WADiagramModel.this.setLocation(m_node, m_pNewLocation, m_pOldLocation);
      if(m_node instanceof IDataNode) {
         ((IDataObject)((IDataNode)m_node).getObject()).setChangedNodeId(((IDataNode)m_node).getId());
      }
		}

		public void redo() {
			super.redo();
			WADiagramModel.this.setLocation(m_node, m_pOldLocation, m_pNewLocation);

		}
	}//SetLocationUndoable

  /**
         This class is for undoing a link location change. It needs to know what the
         target link is and what the old and the new locations are.
  */
        private class SetLinkLocationsUndoable extends AbstractUndoableEdit
        {
                private IDiagramLink m_link;
                private Point[] m_aOldLinkLocation;
                private Point[] m_aNewLinkLocation;


                public SetLinkLocationsUndoable(IDiagramLink link, Point[] aOldLinkLocation, Point[] aNewLinkLocation)
                {
                        m_link = link;

                        m_aOldLinkLocation = aOldLinkLocation;
                        m_aNewLinkLocation = aNewLinkLocation;

                }
                public void undo() {
                        super.undo();
                        WADiagramModel.this.setLinkLocations(m_link, m_aNewLinkLocation,
m_aOldLinkLocation);
                }


                public void redo() {
                        super.redo();
                        WADiagramModel.this.setLinkLocations(m_link, m_aOldLinkLocation,
m_aNewLinkLocation);
                }
        }//SetLinkLocationsUndoable




	private class AddDataObjectUndoable extends AbstractUndoableEdit
	{

	  private IDiagramNode m_node; // The node that was added
    private Point        m_location; // Location of the node

  	public AddDataObjectUndoable(IDiagramNode node, Point location)
  	{
  	  m_node   = node;
      m_location = location;
  	}

  	/**
  	 * Undo removes the node by id; redo puts it back in the drawing and maps at the drop location.
  	 */
  	public void undo() {
  		// remove the node
      super.undo();
      WADiagramModel.this.removeNode(m_node.getId());

  	}

  	public void redo() {
  		super.redo();

      // Added directly as a primitive without addNode, so the deleted-node pool still holds it.
      WADiagramModel.this.addPrimitive((PFDAbstractNode)m_node);
      WADiagramModel.this.putNode(m_node.getObject(), m_node);
      m_node.setLocation(m_location.x, m_location.y);

  	}
  } // end AddDataObjectUndoable class

}
