/*
 * Connects a query-builder join diagram to the SQL query it edits, turning drops, drags, layouts,
 * link edits and deletes on the canvas into changes on the query model. The panel accepts dragged
 * tables, clause types and join types and passes them to JoinDiagramModel, which creates the
 * nodes. A view listener sends each canvas event type to a handler, and a model listener undoes
 * query connections when a link primitive leaves the diagram model. Moves work in two steps:
 * locations are saved into the drag-node map before a drag or layout and written back as undoable
 * moves afterwards. Each multi-step change runs inside one compound undoable on the job model, so
 * it undoes in a single step.
 */
package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.job.transforms.sql.impl.JoinType;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModelEvent;
import com.ralnoro.graphics.components.pfd.PFDModelListener;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDViewEvent;
import com.ralnoro.graphics.components.pfd.PFDViewListener;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.jobeditor.diagram.WADiagramModel;
import com.ralnoro.wadmin.jobeditor.diagram.WADiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IPersistableShape;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.BaseLink;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/** Class JoinDiagramPanel
 *  The diagram panel for the query builder.
 *
 */
public class JoinDiagramPanel extends WADiagramPanel
{
  /**
   * Localized strings for the warning shown when a WHERE clause is deleted.
   */
  private static final WAdminResource bundle =
    WAdminResource.getBundle(JoinDiagramPanel.class);
  /**
   * One listener instance, registered on this view in the constructor.
   */
  private PFDViewListener m_diagramListener = new DiagramListener();
  /**
   * The same model that is passed to the superclass, kept with its join-specific type so calls
   * such as getQuery and linkAdded need no cast.
   */
  private JoinDiagramModel m_joinDiagramModel;

  
  /*
   * Constructor
   */
  public JoinDiagramPanel(JoinDiagramModel joinDiagramModel)
  {
    // The superclass must hold the model first, since getDiagramModel and getPFDModel return it to
    // the handlers below.
    super(joinDiagramModel);
    m_joinDiagramModel = joinDiagramModel;
    // View events (drags, layouts, link changes) come from the panel, while primitive removals
    // come from the model, so two listeners are needed.
    this.addPFDViewListener(m_diagramListener);
    m_joinDiagramModel.addPFDModelListener(new DiagramModelListener());
  }

  /*
   * is the drop valid?
   */
  public boolean isDropValid(Point location, List objects)
  {
    // Objects are checked in list order, and the first one that decides returns at once. A
    // CMetadata that is not a PhysicalTable, or a SimpleObject that is not a Table, lets the scan
    // move to the next object. For example, [a Column CMetadata, a Table SimpleObject] is valid
    // because of the second entry.
    for (int index = 0; index < objects.size(); index++)
    {
      Object object = objects.get(index);
      if (object instanceof CMetadata)
      {
        try
        {
          String type = ((CMetadata)object).getCMetadataType();
          
          if (type.equals("PhysicalTable"))
            return true;
          else
            continue;
        }                           
        catch(RemoteException e)
        {
          // A remote failure is reported through the workspace and rejects the whole drop, even if
          // a later object would have been valid.
          Workspace.handleRemoteException(e);
          return false;
        }
      }
      else if (object instanceof SimpleObject)
      {
        String type = ((SimpleObject)object).getPublicType();
        if (type.equals("Table"))
        {
          return true;
        }
      }
      else if (object instanceof ClauseType)
      {
        ClauseType clause = (ClauseType)object;
        // These four clause types may appear only once per query, so a second copy is refused
        // while the model already holds one. Any other clause type is always accepted.
        if (clause.equals(ClauseType.WHERE) ||
            clause.equals(ClauseType.HAVING) ||
            clause.equals(ClauseType.GROUPBY) ||
            clause.equals(ClauseType.ORDERBY))
        {
          if (m_joinDiagramModel.contains(clause))
            return false;
          else
            return true;
        }
        else
          return true;
      }
      else if (object instanceof JoinType)
      {
        return true;
      }
    }
    return false;
  }

  /*
   * drop the node
   */
  public boolean drop(Point position, List objects)
  {   
    // Every object is placed at the same drop point, and the model decides what node each object
    // becomes.
    for (int index = 0; index < objects.size(); index++)
    {
      Object object = objects.get(index);
      ((JoinDiagramModel)getDiagramModel()).addNodeAtPosition(object, position);
    }
    return true; 
  }

  /*
   * set the node locations
   */
  public void setNodesLocation(IPersistableShape[] aNodes)  
  {
    // Each node's move is recorded from the location saved before the drag or layout to its
    // current spot location, with all moves grouped in one undo step.
    WADiagramModel mdl = getDiagramModel();
    IModel jobMdl = mdl.getObjectModel();
    if(jobMdl != null && mdl != null)
    {     
      jobMdl.startCompoundUndoable();
      
      for (int iNode = 0; iNode < aNodes.length; iNode++)
      {
        IPersistableShape node = aNodes[iNode];
        if (node == null)
          continue;
        
        // Reads the position that saveNodesLocation stored under this node id, which is the
        // location before the move.
        Point oldLocation = getDragNodeLocation(node.getId());
        Point newLocation = node.getSpotLocation(1,
          null);
          
        mdl.setLocation(node, oldLocation, newLocation);
        // The entry is removed once it is used, so the next drag or layout starts from a fresh
        // snapshot.
        getDragNodeMap().remove(node.getId());
      }     
      jobMdl.endCompoundUndoable();      
    }    
  }
  
  /*
   * Save the node locations 
   */
  public void saveNodesLocation(IPersistableShape[] aNodes)
  {
    // Null slots are skipped; onDragStarted passes arrays in which every non-shape selection
    // leaves a null slot.
    for (int iNode = 0; iNode < aNodes.length; iNode++)
    {
      IPersistableShape node = aNodes[iNode];
      
      if (node == null)
        continue;
      
      getDragNodeMap().put(node.getId(), node.getSpotLocation(
        1, null));
    }
  }

  /* (non-Javadoc)
   * @see com.ralnoro.wadmin.jobeditor.diagram.WADiagramPanel#save()
   */
  protected boolean save()  
  {
    // Without a join model there is nothing to persist, so the save is reported as failed.
    if (m_joinDiagramModel == null)
    {
      return false;
    }
  
    return m_joinDiagramModel.save();
  }

  /**
   * delete one or more nodes (and their links) from the diagram
   *
   */
  public void delete() 
  {
    // Deletion runs in three passes over the same selection: a WHERE-clause confirmation, then
    // detaching links, then removing nodes. All changes share one compound undoable.
    JoinDiagramModel mdl = (JoinDiagramModel)getDiagramModel();
    IModel jobModel = mdl.getObjectModel();
    jobModel.startCompoundUndoable(); 

    try
    {      
      PFDPrimitive[] aSelectedPrimitives = getSelectionModel().getPrimitives();
      // The display is held while the model changes, and the finally block releases it along with
      // the compound undoable, including when the user cancels the warning.
      setHoldDisplay(true);
      
      // A selected WHERE clause is checked before anything is changed. A warning is shown only
      // when the query has an implicit join and the WHERE clause holds at least one boolean
      // expression; any answer other than OK returns at once and leaves the query as it was.
      for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++)
      {
        PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
        IObject obj = (prim instanceof IDiagramNode) ? ((IDiagramNode)prim).getObject() : null;
        if ((obj instanceof IWhere) && (m_joinDiagramModel.getQuery().hasImplicitJoin())
           && ((((IWhere) obj).getBooleanExpressionsList()).size() > 0))
        {
          String sTitle = bundle.getString("ActionFactory.Action.Delete.txt");
          String sMessage = bundle.getString("ActionFactory.Warning.DeleteWhereWithImplicitJoin.txt");

          int eAnswer = MessageUtil.displayMessage(sMessage, 
            sTitle, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

          if (eAnswer != JOptionPane.OK_OPTION)
            return;     
        }
      }
      
      // Second pass: a selected link into a join or into the select results container is removed,
      // its source loses its parent, and the aliased table of each source table is dropped from
      // the transform's data sources. The source node's object is cast to ISQLSource here, so such
      // links must start at an SQL source.
      for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++)
      {
        PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
        
        if (prim instanceof PFDLink)
        {
          IDiagramNode toNode = (IDiagramNode)((PFDLink)prim).getToNode();
          IDiagramNode fromNode = (IDiagramNode)((PFDLink)prim).getFromNode();
          if (toNode instanceof IWorkTableNode) 
            break;
            
          IObject object = toNode.getObject();
          IObject source = fromNode.getObject();
          if ((object instanceof IJoin) || 
              (object instanceof ISelectResultsContainer))
          {
            mdl.removeLink((IDiagramLink)prim);
            ((ISQLSource)source).setParent(null);

            ISourceTable[] sources = ((ISQLSource)source).getSQLSourceTables();
            for(int index = 0; index < sources.length; index++)
              mdl.getQuery().getTransformModel().removeDataSource(
                 sources[index].getAliasedTable());
          }
        }
      }        
      
      // Third pass removes the selected nodes, now that their incoming links have been detached.
      for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++)
      {
        PFDPrimitive prim = aSelectedPrimitives[iPrimitive];
        
        IQuery query = m_joinDiagramModel.getQuery();
      
        if (prim instanceof IDiagramNode) 
        {
          IObject obj = ((IDiagramNode)prim).getObject();
          if(obj != null  && obj instanceof IClause) {
            // Both sides of a join are cleared before the clause is removed, so the left and right
            // sources no longer point at a removed join.
            if(obj instanceof IJoin)
            {
              IJoin join = (IJoin)obj; 
              ISQLSource srcLeft = join.getLeftSide();
              ISQLSource srcRight = join.getRightSide();
              
              if (srcLeft != null) 
                join.setLeftSide(null);
              
              if (srcRight != null)
                join.setRightSide(null);
            }
   
            else if(obj instanceof ISubquery)
            {
               // A subquery that has a parent clause is an inline subquery and is detached and
               // removed from the query. Otherwise it belongs to an expression of its parent query
               // and is removed from there.
               IClause parent = ((ISubquery)obj).getParent();
               if (parent != null)
               {
                 ((ISubquery)obj).setParent(null);
                 query.removeInlineSubquery((ISubquery)obj);
               }
               else
               {
                 IQuery parentQuery = ((ISubquery)obj).getParentQuery();
                 parentQuery.removeSubqueryFromExpression((ISubquery)obj);
               }
            }
            
            // Every clause, including joins and subqueries after the cleanup above, is then
            // removed from the query.
            query.removeClause((IClause)obj);
          }
          else if (obj instanceof ISourceTable)
          {
             query.removeQuerySourceTable((ISourceTable)obj);
          }  
        }
        else if(prim instanceof IDiagramStickyNote)
        {
          // Sticky notes have no query object, so only the diagram primitive is removed.
          mdl.removePrimitive(prim);
        }    
      }    
     
      this.clearSelections();
    }
    finally
    {
      setHoldDisplay(false);
      jobModel.endCompoundUndoable();
    }
  }  
  
  /** private inner class DiagramListener
   *  Code to intercept and handle PFD events
   *
   */
  private class DiagramListener implements PFDViewListener
  {
    public void viewChanged(PFDViewEvent event) 
    {
      // The event type chooses the handler; types not listed here are only logged.
      switch (event.getType())
      {
        case 1:
          onDragStarted(event);
          break;

        case 2:
          onDragEnded(event);
          break;

        case 3:
          onLayoutAction(event);
          break;

        case 8:
          onPrimitiveDeleted(event);
          break;

        case 9:
          onLinkAdded(event);
          break;

        case 10:
          onLinkRedirected(event);
          break;

        case 12:
          onPendingLayoutAction(event);
          break;

        default:
          Workspace.getDefaultLogger().info("Unhandled event type: " +
                                           event.getType() +
            " in Join Diagram");
      }
    }

    
    private void onPendingLayoutAction(PFDViewEvent ev)
    {
      // Runs before a layout: when layout is enabled, current link and node locations are saved so
      // onLayoutAction can record each move from them.
      WADiagramModel mdl = (WADiagramModel)getPFDModel();
      
      IModel jobMdl = mdl.getObjectModel();
    
      if(jobMdl != null && mdl != null)
      {     
         if (getDoLayout())
         {
           Vector vLinks = getDiagramModel().getAllLinks();
           if (vLinks.size() > 0)
           {
             saveLinksLocations((PFDLink[])(vLinks.toArray(new PFDLink[vLinks.size()])));
           }
           
           Vector vNodes = getDiagramModel().getAllNodes();
           if (vNodes.size() > 0)
           {
             saveNodesLocation((IPersistableShape[])(vNodes.toArray(new IPersistableShape[vNodes.size()])));
           }          
         }      
       }
    }
    
    /**
     * Runs after a layout: each saved location is paired with the new one and written as one
     * compound undoable, closed in finally even if a move fails.
     */
    private void onLayoutAction(PFDViewEvent ev)
    {
      WADiagramModel mdl = (WADiagramModel)getPFDModel();
      IModel jobMdl = mdl.getObjectModel();
      
      if(jobMdl != null && mdl != null)
      {    
        if (getDoLayout())
        {        
          try
          {
             jobMdl.startCompoundUndoable();
             Vector vNewLinks = getDiagramModel().getAllLinks(); 
             if (vNewLinks.size() > 0)
             {
               setLinksLocations((PFDLink[])(vNewLinks.toArray(new PFDLink[vNewLinks.size()])));
             }
             Vector vNewNodes = getDiagramModel().getAllNodes();
             if (vNewNodes.size() > 0)
             {
               setNodesLocation((IPersistableShape[])(vNewNodes.toArray(new IPersistableShape[vNewNodes.size()])));
             }
          }
          finally
          {
            jobMdl.endCompoundUndoable();
          }
        }      
      } 

    }
    
    /**
     * Deletion is already handled in delete and by the model listener, so the event is only logged
     * here.
     */
    private void onPrimitiveDeleted(PFDViewEvent ev)
    {
       Workspace.getDefaultLogger().debug(ev); 
    }
    
    private void onDragStarted(PFDViewEvent ev)
    {
      // Both arrays match the selection length and are filled by index, so a node selection leaves
      // a null in the link array and the reverse; the save methods skip the nulls.
      PFDPrimitive[] prims = getSelectedPrimitives();
      IPersistableShape[] nodes = new IPersistableShape[prims.length]; 
      PFDLink[] links = new PFDLink[prims.length];
      
      for (int iNode = 0; iNode < prims.length; iNode++)
      {
         if (prims[iNode] instanceof IPersistableShape)
         {
            IPersistableShape shape = (IPersistableShape)prims[iNode];
            nodes[iNode] = shape;
         }
         else if (prims[iNode] instanceof IDiagramLink)
         {
            PFDLink link = (PFDLink)prims[iNode];
            links[iNode] = link;
         }
      }
      saveNodesLocation(nodes);
      if (links.length > 0)
        saveLinksLocations(links);
    }

    private void onDragEnded(PFDViewEvent ev)
    {
      PFDPrimitive[] prims = getSelectedPrimitives();
      // Nothing is recorded when nothing is selected or when only one link is selected.
      if(prims.length == 0)
        return;
      
      if ((prims.length == 1) && (prims[0] instanceof IDiagramLink))
        return;
      
      IPersistableShape[] nodes = new IPersistableShape[prims.length]; 
      PFDLink[] links = new PFDLink[prims.length];
      WADiagramModel mdl = (WADiagramModel)getPFDModel();
      
      // Only the first selected primitive is compared with its saved point, and when it has not
      // moved the whole drag is treated as no move and no undo step is added.
      PFDPrimitive prim = prims[0];
      
      if (prim instanceof IPersistableShape)
      {
        IPersistableShape shape = (IPersistableShape)prim;
        Point oldLocation = getDragNodeLocation(shape.getId());    
        if ((prim.getSpotLocation(1, null).x ==
          oldLocation.x) &&
          (prim.getSpotLocation(1, null).y ==
          oldLocation.y))
          return;
      }

      IModel jobMdl = mdl.getObjectModel();
      
      if(jobMdl != null && mdl != null)
      {     
        try
        {
          jobMdl.startCompoundUndoable();
          
          for (int iNode = 0; iNode < prims.length; iNode++)
          {     
             if (prims[iNode] instanceof IPersistableShape)
             {
                IPersistableShape shape = (IPersistableShape)prims[iNode];
                nodes[iNode] = shape;
             }
             else if (prims[iNode] instanceof PFDLink)
             {
                PFDLink link = (PFDLink)prims[iNode];
                links[iNode] = link;
             }
          }        
          // Writes each shape's old and new location into the model, all under the compound
          // undoable begun above.
          setNodesLocation(nodes);
          if (links.length > 0)
            setLinksLocations(links);
        }       
        finally
        {
          jobMdl.endCompoundUndoable();
        }
      }       
    }

    private void onLinkAdded(PFDViewEvent event)
    {
      // The event's new from-node is preferred; when it is null, the node owning the link's
      // from-port is used.
      PFDLink link = event.getLink();
      PFDPort fromPort = link.getFromPort();
      IDiagramNode fromNode = (IDiagramNode)event.getNewFromNode();
      if (fromNode == null)
        fromNode = (IDiagramNode)fromPort.getParentNode();
      IDiagramNode toNode = (IDiagramNode)event.getNewToNode();

      if (fromNode == null || toNode == null) // nothing to connect without both end nodes
      {
        return;
      }

      // The join model updates the query for the new connection before any metadata propagation
      // below.
      m_joinDiagramModel.linkAdded(link, fromNode, toNode);      
      
      IQuery query = m_joinDiagramModel.getQuery();
      ISQLTransform mdl = query.getTransformModel();
      IObject object = fromNode.getObject();
      if(object instanceof ISourceTable)
      {
        ISourceTable source = (ISourceTable)object;
        ITable table = source.getAliasedTable();
        // Propagation runs only from a source table in a top-level query, not a subquery, and only
        // when the job propagates automatically. For example, a job with direction 0 calls
        // propagateFromBeginningToEnd, and any other value calls propagateFromEndToBeginning.
        if ((!(query instanceof ISubquery)) && 
            (mdl != null) && 
            (mdl.getJob().isPropagatingAutomatically()))
        {
          if (mdl.getJob().getAutomaticPropagationDirection() == 0)
          {
            ((DesignTimeJobModel)mdl.getJob().getModel()).propagateFromBeginningToEnd(table, mdl);
          }
          else
          {
            ((DesignTimeJobModel)mdl.getJob().getModel()).propagateFromEndToBeginning(table, mdl);            
          }
        }
      }      
    }

    private void onLinkRedirected(PFDViewEvent event)
    {
      // clean up the old node/links->object linkages, and set up the new ones
      PFDPort portNewTo = event.getNewToPort();

      // The event must supply all four end nodes, since each is dereferenced without a check.
      IDiagramNode nodeOldFrom = (IDiagramNode)event.getOldFromNode();
      IDiagramNode nodeOldTo = (IDiagramNode)event.getOldToNode();
      IDiagramNode nodeNewFrom = (IDiagramNode)event.getNewFromNode();
      IDiagramNode nodeNewTo = (IDiagramNode)event.getNewToNode();
      
      IObject objOldFrom = nodeOldFrom.getObject();
      IObject objOldTo = nodeOldTo.getObject();
      IObject objNewFrom = nodeNewFrom.getObject();
      IObject objNewTo = nodeNewTo.getObject();
      // The port index on the new target decides the join side; for example, port 0 sets the left
      // side and port 1 sets the right side.
      int iPortIndexNewTo = nodeNewTo.getInputPortIndex(portNewTo);
      
      // Remove the parent from the old source
      if (objOldFrom instanceof ISQLSource)
      {
        ((ISQLSource)objOldFrom).setParent(null);
      }

      // set the new source
      if (objNewTo instanceof IJoin)
      {
        if (iPortIndexNewTo == 0) //left side
        {
          ((IJoin)objNewTo).setLeftSide((ISQLSource)objNewFrom);
        }
        else //right side
        {
          ((IJoin)objNewTo).setRightSide((ISQLSource)objNewFrom);
        }
      }
      else if (objNewTo instanceof ISelectResultsContainer)
      {
        // A link into the select results container makes the new source the FROM source of the
        // query.
        m_joinDiagramModel.getQuery().setSourceOfFrom((ISQLSource)objNewFrom);
      }
    
      // The link is moved from the old objects to the new ones in the model's object-to-shape map
      // at both ends, so a later lookup by object finds this link under its new ends.
      m_joinDiagramModel.removeObjectShape(objOldFrom, 
        (IDiagramPersistable)event.getLink());
      m_joinDiagramModel.putObjectShape(objNewFrom, 
        (IDiagramPersistable)event.getLink());

      ((IDiagramLink)event.getLink()).setToNodeId(
        nodeNewTo.getId());
      ((IDiagramLink)event.getLink()).setToNodePortIndex(iPortIndexNewTo);
      m_joinDiagramModel.removeObjectShape(objOldTo,
        (IDiagramPersistable)event.getLink());
      m_joinDiagramModel.putObjectShape(objNewTo,
        (IDiagramPersistable)event.getLink());

      // All four nodes are refreshed, since both the old and the new ends may show changed
      // connections.
      nodeOldFrom.refresh();
      nodeOldTo.refresh();
      nodeNewFrom.refresh();
      nodeNewTo.refresh();
    }
  } // End inner class DiagramListener

  private class DiagramModelListener implements PFDModelListener 
  {
    public void modelChanged(PFDModelEvent ev)
    {
      // Changes the model makes while ignoring events are skipped, so its own updates do not
      // trigger a second disconnect.
      WADiagramModel mdl = getDiagramModel();
      
      if (mdl.isIgnoreEvents())
        return;
      
      // Only model events of type 5 are handled; sticky notes are removed and link primitives are
      // disconnected in the query model.
      if (ev.getType() == 5)
      {
        IModel mdlJob = mdl.getObjectModel();
        if(ev.getPrimitive() instanceof IDiagramStickyNote)
          removeStickyNote((IDiagramStickyNote)ev.getPrimitive());
        else if ((ev.getPrimitive() instanceof PFDLink))
        {
          PFDLink link = (PFDLink)ev.getPrimitive();
          
          // collapsed links are skipped
          if (link.isCollapsed())
            return;

          // The disconnect needs a link the model still knows by id with both end nodes, and
          // control links are left alone.
          if ((mdl.getLink(((BaseLink)link).getId()) == null)
            || (link.getFromNode() == null)
            || (link instanceof IControlLink)
            || (link.getToNode() == null))
            return;
            
          mdlJob.startCompoundUndoable();
          try
          {               
            IDiagramNode nodeOldFrom = (IDiagramNode)link.getFromNode();
            IDiagramNode nodeOldTo = (IDiagramNode)link.getToNode();
            PFDPort portOldFrom = link.getFromPort();
            PFDPort portOldTo = link.getToPort();
            IObject objFrom = (IObject) ((IDiagramNode) link.getFromNode()).getObject();
            IObject objTo = (IObject) ((IDiagramNode) link.getToNode()).getObject();
            
            // Each data object records the node id it changed through, for any data object at
            // either end.
            if (objFrom instanceof IDataObject)
              ((IDataObject)objFrom).setChangedNodeId(((IDiagramNode)link.getFromNode()).getId());
  
            if (objTo instanceof IDataObject)
              ((IDataObject)objTo).setChangedNodeId(((IDiagramNode)link.getToNode()).getId());
  
            // Port indexes are read from the link's current ports before either adapter
            // disconnects.
            int portIndexOldFrom = nodeOldFrom.getOutputPortIndex(portOldFrom);
            int portIndexOldTo = nodeOldTo.getInputPortIndex(portOldTo);
  
            IDiagramNodeAdapter adapterOldFrom = nodeOldFrom.getAdapter();
            IDiagramNodeAdapter adapterOldTo = nodeOldTo.getAdapter();
  
            // The target adapter drops the input first and then the source adapter drops the
            // output. The two results are only logged, so a failed side is not rolled back.
            boolean bToDisconnectSuccess = 
              adapterOldTo.disconnectFromInput(objFrom, portIndexOldTo);
            boolean bFromDisconnectSuccess = 
              adapterOldFrom.disconnectFromOutput(objTo, portIndexOldFrom);
            
            if (bFromDisconnectSuccess && bToDisconnectSuccess)
              Workspace.getDefaultLogger().debug(objFrom.getName() 
                + " disconnected successful from " + objTo.getName());
            else       
              Workspace.getDefaultLogger().debug(objFrom.getName() 
                + " was unsuccessful disconnecting from " + objTo.getName());              
          }
          finally
          {
            mdlJob.endCompoundUndoable();  
          }
        }
      }
    }
  }

  /**
   * Indicates whether the delete operation is valid for this diagram
   */  
  public boolean isDeleteValid()
  {
     // A selection may be deleted unless it contains a link between two fixed clauses, a link into
     // the query's target table, the target table node itself or the select results container. The
     // target table is compared by identity.
     boolean valid = true;
     PFDPrimitive[] prims = this.getSelectedPrimitives();
     for(int i = 0; i < prims.length; i++)
     {
       PFDPrimitive prim = prims[i]; 
       if(prim instanceof IDiagramLink)
       {
         IDiagramLink link = (IDiagramLink)prim;
         IDiagramNode fromNode = (IDiagramNode)link.getFromNode();
         IDiagramNode toNode = (IDiagramNode)link.getToNode();
         if((fromNode != null) && (toNode != null))
         {
           if((JoinDiagramModel.isFixedClause(fromNode.getObject())) && 
            (JoinDiagramModel.isFixedClause(toNode.getObject())))
              return false;
           if(toNode.getObject() == m_joinDiagramModel.getQuery().getTargetTable())
             return false;
         }
       }
       else if(prim instanceof IDiagramNode)
       {
          IDiagramNode node = (IDiagramNode)prim;
          IObject obj = (IObject) node.getObject();
          
          if(m_joinDiagramModel.getQuery().getTargetTable() == obj)
            return false;
          if(obj instanceof ISelectResultsContainer)
            return false;
       }
     } 
    return valid;
  }
}
