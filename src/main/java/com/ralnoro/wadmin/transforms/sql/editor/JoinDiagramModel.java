package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IFromContainer;
import com.ralnoro.etl.models.job.transforms.sql.IHaving;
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
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.jobeditor.diagram.WADiagramModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.IDataNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramPersistable;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramParserException;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil;
import com.ralnoro.wadmin.transforms.sql.AliasNameDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Point;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The JoinDiagramModel class is a subclass of the <code>WADiagramModel</code> class
 * that represents an SQL query as a join diagram.
 *
 */
public class JoinDiagramModel extends WADiagramModel {
    private static final WAdminResource bundle =
                            WAdminResource.getBundle(JoinDiagramModel.class);

    // Key for the application defaults property that holds the state of the
    // show columns toggle.
    private static String SHOW_COLUMNS = "QueryTab.ShowColumns";

    // The <code>IQuery</code> query object being represented in this diagram
    private IQuery m_query;

    // ModelListener object to handle events from the current query and its children
    private IModelListener m_queryModelListener = new QueryModelListener();
    // Boolean flag for disabling model events
    private boolean m_bIgnoreEvents;

    // Boolean flag indicating whether column listings for table and subquery
    // nodes should be displayed
    private boolean m_bShowColumns;

    // String constant for the layout direction property
    private static final String LAYOUT_DIRECTION = "FlowDirection";

    // Integer constant for the left side of a join
    public static final int JOIN_LEFT_SIDE = 0;

    // Integer constant for the right side of a join
    public static final int JOIN_RIGHT_SIDE = 1;

    // Map holding node references for all fixed clauses
    private ClauseNodeMap m_clauseNodeMap = new ClauseNodeMap();

    // WsAbstractAction for deleting a link
    private WsAbstractAction m_deleteAction;

    /**
     * Constructor.
     *
     * @param query The <code>IQuery</code> query object
     * being displayed in the editor.
     */
    public JoinDiagramModel(IQuery query) {
        super();

        // The query is set first so that its model listener is registered before anything else
        // runs. Diagram updates then follow the query's model events from construction on.
        setQuery(query);

        // Seed the clause node map with the fixed clause types
        m_clauseNodeMap.put(ClauseType.SELECT, null);
        m_clauseNodeMap.put(ClauseType.WHERE, null);
        m_clauseNodeMap.put(ClauseType.GROUPBY, null);
        m_clauseNodeMap.put(ClauseType.HAVING, null);
        m_clauseNodeMap.put(ClauseType.ORDERBY, null);

        // The show-columns state is read from the application defaults. That way the toggle
        // survives across editors and sessions, and it defaults to hidden.
        m_bShowColumns = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_COLUMNS, false);

        m_bIgnoreEvents = false;
    }

    /**
     * Sets the WsAbstractAction for deleting a link
     */
    public void setDeletePrimitiveAction(WsAbstractAction action) {
        m_deleteAction = action;
    }

    /**
     * This method takes the <code>IObject</code> and <code>IDiagramNode</code>
     * param objects and associates one with the other. Nodes are stored in the
     * DiagramModel base framework using the <code>IObject</code> param, so a node
     * can always be returned using its model object. The framework also stores
     * the fixed clauses in a separate map so that they can easily be returned
     * as a group.
     */
    public void putNode(IObject obj, IDiagramNode node) {
        // Data nodes pick up the current show-columns state when they are mapped, so nodes added
        // later match the toggle.
        if (node instanceof IDataNode) {
            ((IDataNode)node).setShowColumns(isShowColumns());
        }
        super.putNode(obj, node);
        // Fixed clauses are also recorded by clause type. This is how connectToClauses finds the
        // neighbouring clauses in the chain.
        if (isFixedClause(obj)) {
            m_clauseNodeMap.put(((IClause)obj).getClauseType(), node);
        }
    }

    /**
     * This method tells the client diagram what node to add given the passed
     * in model object, and then adds this node to the node list.
     * This method is a generic method called from several of the other methods in
     * this file. A previously deleted node for the element is reused when
     * available.
     *
     * @param element The <code>IObject</code> element to represent with a node
     * @return The new <code>IDiagramNode</code> node
     */
    protected IDiagramNode addNode(IObject element) {
        IDiagramNode node = null;
        ArrayList nodes = null;
        // A node previously deleted for this element is reused when possible, so undo and redo
        // bring back the same node with its position. The node is then dropped from the deleted
        // list whether it was reused or newly acquired.
        if (!getIgnoreDeletedNodes()) {
            nodes = (ArrayList)getDeletedNodes(element);
            if (nodes != null && !nodes.isEmpty()) {
                node = (IDiagramNode)nodes.get(0);
            }
        }
        if (node == null) {
            // acquireNode returns the existing mapped node if there is one. Only otherwise does it
            // build a new one.
            node = acquireNode(element);
        }
        removeDeletedNode(element, node);
         // Store the node in the node map
        putNode(element, node);

        // add the node to the model & view, return the node
        addPrimitive((PFDAbstractNode)node);

        return node;
    }

    /**
     * Removes the mapping from an object to a shape
     * @param obj <code>IObject</code> to remove
     * @param shape <code>IDiagramPersistable</code> to remove
     */
    protected void removeObjectShape(IObject obj, IDiagramPersistable shape) {
        super.removeObjectShape(obj, shape);
    }

    /**
     * Adds an object to the object/shape map
     * @param obj <code>IObject</code> to map to a shape
     * @param shape <code>IDiagramPersistable</code> shape
     */
    protected void putObjectShape(IObject obj, IDiagramPersistable shape) {
        super.putObjectShape(obj, shape);
    }

    /**
     * This method will add the node to represent this
     * fragment object along with its JoinSources as the sources to
     * the join.
     *
     * This method is similar to addNode(), with the
     * exception that in this method, the model object may be of an
     * IJoin type, which has left and right sides. For these,
     * we create the join node then call addNode()
     * on the left and right sides and link them in.
     *
     * @param element The <code>IObject</code> element to represent with a node
     * @return The new <code>IDiagramNode</code> node
     */
    protected IDiagramNode addFragmentNode(IObject element) {
        // Add the node representing the join
        IDiagramNode node = addNode(element);

        // If an IJoin, link the join to the left and right sides
        if (element instanceof IJoin) {
            IJoin join = (IJoin)element;

            // Add the left side of the join
            ISQLSource source = join.getLeftSide();
            if (source != null)
                addNode(source, node, JOIN_LEFT_SIDE);

            // Add the right side of the join
            source = join.getRightSide();
            if (source != null)
                addNode(source, node, JOIN_RIGHT_SIDE);

        }

        return node;
    }

    /**
     * This method will add a source node to the diagram model,
     * linking it to the proper input port on the target node.
     *
     * @param element The <code>IObject</code> source element to add
     * @param target The <code>IDiagramNode</code> target node for the link
     * @param port The input port location on the target to connect the link
     * @return The new <code>IDiagramNode</code> source node
     */
    protected IDiagramNode addNode(IObject element, IDiagramNode target, int port) {
        IDiagramNode node = addNode(element);

        // add link from source to target
        addLink(node, target, port);

        return node;
    }

    /**
     * Adds a node for the element and, if a source node is given, links
     * the source node to the first input port of the new node.
     *
     * @return The new <code>IDiagramNode</code> node
     */
     protected IDiagramNode addNode(IDiagramNode source, IObject element) {
        IDiagramNode node = addNode(element);

        if (source != null) {
            addLink(source, node, JOIN_LEFT_SIDE);
        }

        return node;
    }

    /**
     * Called when a link is added where the from node is a table (or an
     * alias to one) and the link goes to a join or select node. Translates
     * the link into the query object: the source becomes the source of the
     * select's from clause or the left or right side of the join.
     */
    public void linkAdded(PFDLink link, IDiagramNode fromNode,
                          IDiagramNode toNode) {
        // If fromObject isn't an ISQLSource, throw exception (invalid link)
        if (!(fromNode.getAdapter().getObject() instanceof ISQLSource)) {
            throw new IllegalArgumentException("Invalid argument for " +
                "JoinDiagramModel.linkAdded: " +
                fromNode.getAdapter().getObject().getClass().getName() +
                " is not an instance of ISQLSource");
        }
        ISQLSource source =
            (ISQLSource)fromNode.getAdapter().getObject();
        // For an alias, both the aliased table and the alias are tagged with the changed node id,
        // and so is the query. Listeners can then tell which diagram node caused the change.
        if (source instanceof IAliasTable) {
            ((IAliasTable)source).getAliasedTable().
                setChangedNodeId(fromNode.getId());
            ((ITable)source).setChangedNodeId(fromNode.getId());
            m_query.setLastChangeNodeId(fromNode.getId());
        }
        IObject target = toNode.getAdapter().getObject();

        // All the query changes made for one link are grouped into a single undoable step. The
        // finally block closes the group even when the method returns early or throws.
        m_query.getModel().startCompoundUndoable();
        try {
            // We don't link to objects with 0 input ports
            int numInputPorts = toNode.getNumInputPorts();
            PFDPort toPort = link.getToPort();
            // A target with no input ports cannot accept a link. The method returns before
            // putLink, so such a link is never registered.
            if (numInputPorts == 0) {
                return;
            } else if (target instanceof ISelectResultsContainer) {
                // If target is a select, set a fragment link (though hidden
                // to the user on the query, not on the diagram)
                ISelectResultsContainer select = (ISelectResultsContainer)target;
                // Linking into the select makes the source the query's source of from. No join
                // side is set.
                select.getParentQuery().setSourceOfFrom(source);

             } else if (toPort == toNode.getInputPort(0)) {
                // set the left side of the join (input port 1)
                addSourceToJoin(fromNode, JOIN_LEFT_SIDE, toNode);

             } else if (toPort == toNode.getInputPort(1)) {
                // set the right side of the join (input port 2)
                addSourceToJoin(fromNode, JOIN_RIGHT_SIDE, toNode);

             } else {
                // We can't support links to more than two input ports
                throw new UnsupportedOperationException("Links between " +
                    "ports > 2 not supported for Join Diagram");

             }
             // The link is registered only after the query model has accepted the change. If an
             // exception is thrown above, the link stays unregistered.
             putLink((IDiagramLink)link);

        } finally {
            m_query.getModel().endCompoundUndoable();
        }
    }

    /**
     * Creates a link from the output port of
     * the fromNode to the given input port of the toNode,
     * unless such a link already exists.
     */
    public void addLink(IDiagramNode fromNode, IDiagramNode toNode, int port) {
        // Every source node has exactly one output, port 0.
        PFDPort outputPort = fromNode.getOutputPort(0); // only one output
        int numPorts = toNode.getNumInputPorts();
        // A port index the target does not have is ignored silently rather than raising an error.
        if (port >= numPorts) {
            return;
        }
        PFDPort inputPort = toNode.getInputPort(port);

        // If link already exists between outputPort & inputPort don't add it
        List fromLinks = outputPort.getFromLinks();
        int lSize = fromLinks.size();
        // Duplicates are detected by target node only, not by target port. A source that already
        // feeds any port of toNode gets no second link.
        for (int i=0; i<lSize; i++) {
            DataLink link = (DataLink)fromLinks.get(i);
            if (link.getToNode() == toNode) {
                return;
            }
        }

        // create an link to draw between nodes
        DataLink link = new DataLink();
        link.setFromPort(outputPort);
        link.setFromNodeId(fromNode.getId());
        // Links that start from fixed clauses are made unselectable so the clause chain cannot be
        // broken by hand.
        if (isFixedClause(fromNode.getObject())) {
            link.setSelectable(false);
        }
        link.setToPort(inputPort);
        link.setToNodeId(toNode.getId());

        // add link to model and view
        addLink(link);
    }

    /**
     * Registers the <code>IDiagramLink</code> link with the model and
     * attaches the delete action to it
     */
    protected void putLink(IDiagramLink link) {
        // Every registered link gets the delete action, so it can be removed from the diagram.
        // That action is null until setDeletePrimitiveAction has been called.
        super.putLink(link);
        ((PFDLink)link).setAction("ACTION_DELETE", m_deleteAction);
    }

    /**
     * Adds a source table as the left or right
     * input to a join element
     * @param sourceNode The source table to add
     * @param side The side of the target to connect to
     * @param joinNode The target join node
     */
    public void addSourceToJoin(IDiagramNode sourceNode, int side,
                                IDiagramNode joinNode) {
        // Get the object from the node
        ISQLSource source = (ISQLSource)sourceNode.getAdapter().getObject();

        IJoin join = (IJoin)joinNode.getAdapter().getObject();

        if (side == JOIN_LEFT_SIDE) {
            join.setLeftSide(source);

        } else if (side == JOIN_RIGHT_SIDE) {
            join.setRightSide(source);

        } else {
            // Invalid sides should already have been checked by the time
            // we get down here, but just in case...
            throw new IllegalArgumentException("Invalid side specified for " +
                "JoinDiagramModel.addSourceToJoin: " + side);

        }
    }

    /**
     * This method has the client diagram check to see
     * if we already have a node representation for this model object.
     * If so return the node. If not then we must create the node.
     *
     * @param element <code>IObject</code> table or clause object to
     * represent with a node
     * @return The <code>IDiagramNode</code> node representing the model object.
     */
    public IDiagramNode acquireNode(IObject element) {
        // see if the node already exists, if not create it
        IDiagramNode node = getNode(element);

        if (node == null) {
            // An alias gets a work-table or physical-table node depending on the table it wraps.
            // If the aliased table is neither type, or is null, the alias falls through and the
            // method returns null.
            if (element instanceof IAliasTable &&
                ((IAliasTable)element).getAliasedTable() != null) {
                ITable table = ((IAliasTable)element).getAliasedTable();
                if (table instanceof IWorkTable) {
                    SQLWorkTableAdapter ad =
                        new SQLWorkTableAdapter((IAliasTable)element);
                    node = new SQLWorkTableNode(ad, m_query);
                } else if (table instanceof IPhysicalTable) {
                    SQLPhysicalTableAdapter ad =
                        new SQLPhysicalTableAdapter((IAliasTable)element);
                    node = new SQLPhysicalTableNode(ad, m_query);
                }
            } else if (element instanceof IPhysicalTable) {
                // if the node doesn't exist in the model
                if (element instanceof IWorkTable) {
                    // create a work table node (table added to flow)
                    SQLWorkTableAdapter ad =
                        new SQLWorkTableAdapter((IWorkTable)element);
                    node = new SQLWorkTableNode(ad, m_query);
                } else {
                    // create a table source node (table added to flow)
                    SQLPhysicalTableAdapter ad =
                        new SQLPhysicalTableAdapter((IPhysicalTable)element);
                    node = new SQLPhysicalTableNode(ad, m_query);
                }
            } else if (element != null) {
                // create an adapter to wrap the SQL model object
                SQLClauseAdapter adapter = new SQLClauseAdapter((IClause)element);
                node = new SQLClauseNode(adapter, m_query);
            }
        }
        return node;
    }

    /**
     * Returns the appropriate job model object based on the object type
     * passed in. Used when dropping objects on the canvas.
     * @param object Object that we need to create the appropriate job model
     * object for
     * @return job model object created according to object
     */
    public IObject createElementForObject(Object object) {
        Object o = null;

        String id = m_query.getID();
        IObjectFactory factory = m_query.getModel().getObjectFactory();
        if (object instanceof JoinType) {
            o = factory.createNewSQLJoin(id);
            ((IJoin)o).setJoinType(((JoinType)object).getJoinType());

        } else if (object instanceof SimpleObject || object instanceof PrimaryType) {
            // A metadata object, such as the physical table that isDropValid accepts, is read as
            // the simple object that stands for it.
            SimpleObject simpleObject;
            try {
                simpleObject = (object instanceof SimpleObject) ? (SimpleObject)object :
                    ObjectConverter.getInstance().convertToSimpleObject((PrimaryType)object);
            } catch (RemoteException e) {
                Workspace.handleRemoteException(e);
                return null;
            }

            // Only physical tables can be dropped as metadata. Any other type is rejected before a
            // table is loaded.
            if (!simpleObject.getMetadataType().equals("PhysicalTable")) {
                throw new IllegalArgumentException("Objects of type " +
                    simpleObject.getMetadataType() + " cannot be added to " +
                    "the SQL diagram.");
            }

            // Acquire this source table to puts its columns on the query
            IPhysicalTable table = acquireTableForObject(simpleObject);
            if (table == null) {
                return null;
            }

            // An empty alias name is used when the table is not yet a source anywhere in the
            // query, or when the user cancels the alias dialog.
            String aliasName = "";

            // if the table is already a source somewhere in the query,
            // ask the user for a new alias
            ISQLTransform sqlModel = m_query.getTransformModel();
            if (sqlModel != null) {
                ISourceTable[] aSources =
                    sqlModel.getQuery().findInAllQuerySourceTables(table);

                if (aSources.length > 0) {
                    AliasNameDialog dlg = new AliasNameDialog();
                    dlg.setDefault(table);
                    // A dialog result of 0 is treated as acceptance of the entered alias.
                    if (dlg.showDialog() == 0) {
                        aliasName = dlg.getAliasText();
                    }
                }
            }

            ISourceTable source = factory.createNewSQLSourceTable(id);
            source.setAliasedTable(table);
            source.setAliasName(aliasName);
            o = source;

        } else if (object instanceof ClauseType) {
            // Clause names are matched case-insensitively against the type text. An unrecognised
            // type leaves o null, and the method returns null.
            ClauseType clauseType = (ClauseType)object;
            if (clauseType.getType().equalsIgnoreCase("Subquery")) {
                o = factory.createNewSQLSubquery(id);
            } else if (clauseType.getType().equalsIgnoreCase("Where")) {
                o = factory.createNewSQLWhere(id);

            } else if (clauseType.getType().equalsIgnoreCase("Having")) {
                o = factory.createNewSQLHaving(id);

            } else if (clauseType.getType().equalsIgnoreCase("Order by")) {
                o = factory.createNewSQLOrderBy(id);

            } else if (clauseType.getType().equalsIgnoreCase("Group by")) {
                o = factory.createNewSQLGroupBy(id);

            }
        } else {
            // We shouldn't get here
            throw new IllegalArgumentException("Objects of type " +
                object.getClass().getName() + " cannot be added to the " +
                "SQL diagram.");
        }

        return (IObject)o;
    }

    /**
     * This method looks for an adapter for the passed in element
     * @param obj Element to look for adapter for
     * @return Adapter for element
     */
    public IDiagramNodeAdapter getAdapter(IObject obj) {
        IDiagramNode node = getNode(obj);
        if (node != null) {
            return node.getAdapter();
        } else {
            return null;
        }
    }

    /**
     * Adds the given element to the job model
     * @param element <code>IObject</code> object to add to the job model
     */
    public void addElementToModel(IObject element) {
         // Subqueries are checked before the general IClause branch because a subquery is also
         // added as a clause. Here it must go in as an inline subquery owned by this query.
         if (element instanceof IJoin) {
            // Add new join to the query
            m_query.addJoin((IJoin)element);

         } else if (element instanceof ISourceTable) {
            // Add new source table to the query's from clause
            m_query.addANewSourceTableAndAddToJob((ISourceTable)element);

         } else if (element instanceof ISubquery) {
            // Found subquery; must be added as an Inline subquery,
            // which has a parent of the query
            m_query.addInlineSubquery((ISubquery)element);

         } else if (element instanceof IClause) {
            // Add new clause to the query
            m_query.addClause((IClause)element);

         } else {
            // We shouldn't get here
            throw new IllegalArgumentException("Objects of type " +
                element.getClass().getName() + " cannot be added to " +
                "the SQL model.");
         }
    }

    /**
     * Method that searches through the nodes mapped to the passed in object
     * for the one whose adapter wraps that object
     */
    public IDiagramNode getNode(IObject obj) {
        List nodes = getNodes(obj);

        if (nodes == null) {
            return null;
        }

        for (int index = 0; index < nodes.size(); index ++) {
            IDiagramNode dnode = (IDiagramNode)nodes.get(index);
            // Several nodes can be mapped under one object. Only the node whose adapter wraps
            // exactly this instance is returned.
            if (dnode.getAdapter().getObject() == obj) {
                return dnode;
            }
        }

        return null;
    }

    /**
     * Tests whether one of the diagram nodes contains a clause
     * of the given type; used for testing duplicate clauses when adding a new
     * clause to the diagram
     * @param clauseType <code>ClauseType</code> string to compare to existing clause types
     * @return <code>true</code> if a matching clause exists; <code>false</code> otherwise.
     */
    public boolean contains(ClauseType clauseType) {
        Vector nodes = getAllNodes();

        for (int index = 0; index < nodes.size(); index ++) {
            IDiagramNode node = (IDiagramNode)nodes.get(index);

            IObject element = node.getAdapter().getObject();

            if (element instanceof IClause) {
                IClause clause = (IClause)element;

                // This matches the clause's name against the clause type's text exactly and
                // case-sensitively, unlike the case-insensitive match in createElementForObject.
                if (clause.getName().equals(clauseType.getType())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gets the links from the xml version of the
     * Join diagram model
     * @return <code>true</code> if successful; <code>false</code> otherwise
     */
    protected boolean addLinksFromXML() {
        List lLinks = getLinksList();

        // Returns false when the saved diagram had no links, so callers can tell that links still
        // need to be built.
        if (lLinks == null || lLinks.isEmpty()) {
            return false;
        }

        // iterate through the list of links and add them to the diagram
        for (int iLink = 0; iLink < lLinks.size(); iLink++) {
            IDiagramLink link = (IDiagramLink)lLinks.get(iLink);

            if (link == null) {
                continue;
            }

            // get the nodes that the link connects
            IDiagramNode nodeFrom = getNode(link.getFromNodeId());
            IDiagramNode nodeTo   = getNode(link.getToNodeId());

            // Links whose end nodes were not restored from the XML are skipped.
            if (nodeFrom == null || nodeTo == null) {
                continue;
            }

            // Verify that the link is still valid
            IObject fromObject = nodeFrom.getAdapter().getObject();
            IObject toObject   = nodeTo.getAdapter().getObject();
            // Saved links are checked against the current query. A link to the select survives
            // only if its source is still the query's source of from. A link to a join survives
            // only if its source is still on the matching side.
            if (toObject instanceof ISelectResultsContainer) {
                // Sharing a select container may cause scenarios where we have
                // a link to SQLSelectResults though the source of the from
                // clause has changed
                IObject sourceOfFrom = m_query.getSourceOfFrom();
                if (sourceOfFrom != fromObject) {
                    // invalid link
                    continue;
                }
            } else if (toObject instanceof IJoin) {
                IJoin join = (IJoin)toObject;
                int iPort = link.getToNodePortIndex();
                ISQLSource joinSource = null;
                // Any port index other than 0 is treated as the right side of the join.
                if (iPort == JOIN_LEFT_SIDE) {
                    joinSource = join.getLeftSide();
                } else {
                    joinSource = join.getRightSide();
                }
                if (joinSource != fromObject) {
                    // invalid link
                    continue;
                }
            }

            // get the ports to connect the link to
            PFDPort portOutputFrom = nodeFrom.getOutputPort(link.
                                                        getFromNodePortIndex());

            // The toNode could be a join that no longer comes from the node
            // corresponding to the toNodePortIndex of the link
            PFDPort portInputTo = null;
            if (link.getToNodePortIndex() <= nodeFrom.getNumInputPorts()) {
                portInputTo = nodeTo.getInputPort(link.getToNodePortIndex());
            } else {
                portInputTo = nodeTo.getInputPort(nodeFrom.getObject());
            }

            // attach the link to its ports
            link.setLinkSupportedValidation(false);
            ((PFDLink)link).setFromPort(portOutputFrom);
            ((PFDLink)link).setToPort(portInputTo);
            link.setLinkSupportedValidation(true);

            if (isFixedClause(nodeFrom.getObject())) {
                ((PFDLink)link).setSelectable(false);
            }

            // Don't add a link that already exists
            if (getLink(fromObject, toObject) == null) {
                // add link to the diagram
                addLink((PFDLink)link);
            }

        }

        return true;
    }

    /**
     * Adds the nodes from the xml version of the diagram into the
     * node list.
     * @return <code>true</code> if successful; <code>false</code> otherwise
     */
    protected boolean addNodesFromXML() {
        // Let the base class add its nodes first
        super.addNodesFromXML();

        List lNodes = getNodesList();
        if (lNodes == null || lNodes.isEmpty()) {
            return false;
        }

        // get the node out of the list, associate the node
        // with the job model object
        for (int iNode = 0; iNode < lNodes.size(); iNode++) {
            IDiagramNode node = (IDiagramNode)lNodes.get(iNode);
            // Nodes without a model object cannot be mapped, so they are skipped.
            if (node == null || node.getObject() == null) {
                continue;
            }

            // map the job model object referenced inside the node to the
            // diagram node itself
            putNode(node.getObject(), node);

            // surround the node in a primitive object and add it to the view
            addPrimitive((PFDAbstractNode)node);
        }

        return true;
    }

    /**
     * This method takes a list of objects and adds nodes for those
     * which do not already have a node in the current nodes list.
     * @return the last node added, or <code>null</code> if none was added
     */
    public IDiagramNode addNodes(List elements) {
        IDiagramNode node = null;
        for (int index = 0; index < elements.size(); index ++) {
            IObject element = (IObject)elements.get(index);
            if (getNode(element) == null) {
                node = addNode(element);
            }
            // Record the node for fixed clauses in the clause map
            if (isFixedClause(element)) {
                m_clauseNodeMap.put(((IClause)element).getClauseType(), node);
            }
        }
        return node;
    }
    /**
     * Creates and adds nodes to the node list for objects that
     * didn't have nodes associated with them.
     * @return <code>true</code> if no node was added; <code>false</code> otherwise
     */
    protected boolean createNodesNotExistingInXML() {
        // Starts true and turns false as soon as any node is created, so the caller knows whether
        // a layout pass is needed.
        boolean bNoAutoLayout = true;
        // add the 'from' in the event it is the source table
        // one of the clause nodes, or target node
        List clauses = new ArrayList();
        clauses.addAll(m_query.getAllClauses());

		ISourceTable[] sources = m_query.getQueryOnlySourceTables();
        if (sources.length > 0) {
            clauses.addAll(Arrays.asList(sources));
        }

		List clList = new ArrayList();

		for (int i = 0; i < clauses.size(); i++) {
            IObject object = (IObject)clauses.get(i);

            // If the object is an IFromContainer set the object to
            // its source of from (mostly for the Select display)
            if (object instanceof IFromContainer &&
                !(object instanceof ISubquery)) {

                object = ((IFromContainer)object).getSourceOfFrom();

                if (object != null && object instanceof IJoin) {
                    // track the source of the from -- the join this select is
                    // pointing to
                } else {
                    // the source of from is not a join; we don't want
                    // to add it to nodes list
                    continue;
                }
            }

            if (getNode(object) == null) {
                // got a clause, create a visual object on the diagram
                // representing the object
                clList.add(object);
                bNoAutoLayout = false;
            }
        }
		// so now we add all the nodes at once
		addNodes(clList);

        // DON'T ADD A NODE FOR THE TARGET TABLE IF THIS IS A SUBQUERY
        if (!(m_query instanceof ISubquery)) {
            ITable targetTable = m_query.getTargetTable();
            if (targetTable != null) {
                if (getNode(targetTable) == null) {
                    // got a target table, create a node for it here
                    addNode(targetTable);
                    bNoAutoLayout = false;
                }
            }
        }

        // Add all of the fragmented objects
        List fragments = m_query.getFragmentedSourceObjects();
        for (int i = 0; i < fragments.size(); i++) {
            IObject obj = (IObject)fragments.get(i);
            if (getNode(obj) == null) {
                // got a fragmented object, create a node for it here
                addNode(obj);
                bNoAutoLayout = false;
            }
        }

        return bNoAutoLayout;
    }

    /**
     * Creates link objects for all the nodes that did
     * not have xml
     */
    protected void createLinksNotExistingInXML() {
        // The list is copied because addNode and addLink below can change the live node list while
        // it is being walked.
        List lNodes = new ArrayList(getNodes());

        for (int index = 0; index < lNodes.size(); index ++) {
            IDiagramNode node = (IDiagramNode)lNodes.get(index);
            IObject object = node.getObject();

            // check if node already has a link
            // a node coming up the hierarchy will automatically link in nodes
            // and therefore they should be okay.
            if (object instanceof ISQLSource) {

                 // add links to the nodes from which it originates
                 IObject parent = ((ISQLSource)object).getParent();
                 if (parent != null) {
                     // A source owned directly by the query feeds the select results node rather
                     // than the query itself.
                     if (parent == m_query) {
                        parent = m_query.getSelectResults();
                     }
                     IDiagramNode toNode = getNode(parent);
                     // This one better exist
                     if (toNode == null) {
                        toNode = addNode(parent);
                     }
                     // then check links
                     IDiagramLink link = getLink(object, parent);
                     if (link == null) {
                         // Here we have to determine if the node is
                         // coming in to a join or other operator
                         if (parent instanceof IJoin) {
                             // A join source links to port 0 if it is the join's left side and to
                             // port 1 otherwise.
                             if (((IJoin)parent).getLeftSide() == object)
                                addLink(node, toNode, 0);
                             else
                                 addLink(node, toNode, 1);
                         } else {
                             addLink(node, toNode, 0);
                         }
                     }
                }

             } else if (isFixedClause(object)) {

                // If a fixed clause, make sure it is linked into the clause chain
                IClause clause = (IClause)object;

                // the select result is not processed here
                if (!(clause instanceof ISelectResultsContainer)) {
                    connectToClauses(node, false);
                }

            } else if (object instanceof IPhysicalTable) {
                // Connect each table on the query only clause to the select
                int mapIndex = m_clauseNodeMap.size();

                // search from end to beginning to link to the last one we can
                while (mapIndex-- >= 0 && m_clauseNodeMap.get(mapIndex) == null);

                // get the node for the clause at mapIndex
                IDiagramNode fromNode = m_clauseNodeMap.get(mapIndex);

                // Retrieve the clause object of that node
                IObject fromObject = (IObject)fromNode.getObject();

                // We have to have this check in order to avoid adding
                // duplicate links
                IDiagramLink link = getLink(fromObject, object);
                if (link == null) {
                    addLink(fromNode, node, 0);
                }
            }
        }
    }

    /**
     * Removes all links associated with the given node as one compound
     * change. When the node is a clause node that is neither a subquery nor
     * a join, the nodes on either side of it are linked together again.
     * @param node <code>IDiagramNode</code> containing the link
     */
    public void removeLinksForNode(IDiagramNode node) {
        // Links between a from and a to are treated
        // as one compound change of the system.

        m_query.getModel().startCompoundUndoable();
        try {

            // The links are fetched before any are removed. The neighbours found on the far ends
            // of them are remembered so the clause chain can be rejoined afterwards.
            List links = super.getLinks(node.getObject());

            IDiagramNode fromNode = null;
            IDiagramNode toNode   = null;
            IDiagramNode fNode;
            IDiagramNode tNode;
            for (int index = 0; index < links.size(); index ++) {
                // remove each link in the list
                IDiagramLink link = (IDiagramLink)links.get(index);

                fNode = getNode(link.getFromNodeId());
                if (fNode != node) {
                    fromNode = fNode;
                }

                tNode = getNode(link.getToNodeId());
                if (tNode != node) {
                    toNode   = tNode;
                }


                removeLink((IDiagramLink)links.get(index));

            }

            // If we're removing a clause, reconnect the previous and next
            // clauses
            if (node instanceof SQLClauseNode &&
                !(node.getObject() instanceof ISubquery) &&
                !(node.getObject() instanceof IJoin)) {
                if (fromNode != null && toNode != null) {
                    addLink(fromNode, toNode, 0);
                }
            }
        } finally {
            m_query.getModel().endCompoundUndoable();
        }
    }

    /**
     * This function gets the layout direction from the user property on
     * the sql query object and sets the necessary layout manager objects.
     */
    public void loadLayoutDirection() {
        String layoutDirection = m_query.getUserProperty(LAYOUT_DIRECTION);
        // An empty or missing saved direction leaves the current flow direction unchanged.
        if (layoutDirection != null && layoutDirection.length() > 0) {
            setFlowDirection(layoutDirection);
        } else {
            // no saved layout; keep the current direction
            return;
        }
    }

    /**
     * Sets the <code>IQuery</code> query object being represented in this diagram
     */
    private void setQuery(IQuery query) {
        // Setting the same query again does nothing. This keeps the listener from being registered
        // twice.
        if (m_query == query) {
            return;
        }
        // The listener is moved from the old query's model to the new one, so events from a
        // previous query no longer reach this diagram.
        if (m_query != null) {
            m_query.getModel().removeModelListener(m_queryModelListener);
        }
        m_query = query;
        if (m_query != null) {
            m_query.getModel().addModelListener(m_queryModelListener);
        }
    }

    /**
     * Gets the query object being represented in this diagram
     * @return query <code>IQuery</code> query object
     */
    public IQuery getQuery() {
        return m_query;
   }

    /**
     * Gets the models event ignoring flag
     * @return <code>true</code> if model is ignoring events; <code>false</code> otherwise
     */
    protected boolean isIgnoreModelEvents() {
        return m_bIgnoreEvents;
    }

    /**
     * Sets the models event ignoring flag
     * @param value <code>true</code> if model should ignore events; <code>false</code> otherwise
     */
    protected void setIgnoreModelEvents(boolean value) {
        m_bIgnoreEvents = value;
    }

    /**
     * Return true if the given object represents a fixed clause (where clause,
     * order by, having clause, group by, or the select container)
     * If the user creates more than one of a fixed clause, then each of them
     * will return true (since we're checking object type)
     */
    public static boolean isFixedClause(IObject element) {
        // Any instance of these types counts as fixed. Several WHERE objects each return true, but
        // ClauseNodeMap keeps only one node per type.
        return element instanceof IWhere ||
               element instanceof IOrderBy ||
               element instanceof IHaving ||
               element instanceof IGroupBy ||
               element instanceof ISelectResultsContainer;

    }

    /**
     * Return true if the given object is a table that is not an alias table
     */
    public static boolean isTargetTable(IObject element) {
        return (element instanceof ITable) &&
            !(element instanceof IAliasTable);
    }

    /**
     * Returns the flag indicating whether column listings are shown
     * @return <code>true</code> if show columns is enabled; <code>false</code> otherwise
     */
    public boolean isShowColumns() {
        return m_bShowColumns;
    }

    /**
     * Updates the flag indicating whether column listings are shown
     * @param bShowColumns <code>true</code> to show columns; <code>false</code> to hide them
     */
    public void setShowColumns(boolean bShowColumns) {
        // Persisting and refreshing are skipped when the value is unchanged.
        if (m_bShowColumns == bShowColumns) {
            return;
        }
        m_bShowColumns = bShowColumns;
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SHOW_COLUMNS, bShowColumns);

        updateTableNodes();
    }

    /**
     * This method adds a new node to the diagram given the passed in diagram
     * position, the object the node represents, and any connections to other
     * elements in the diagram that are needed.
     * @param object <code>Object</code> object dropped on the diagram
     * @param position <code>Point</code> dropped on the diagram
     * @return <code>IDiagramNode</code> node created from the object and added to the diagram
     */
    public IDiagramNode addNodeAtPosition(Object object, Point position) {
        IDiagramNode node = null;
        try {
            // Model events are suppressed while the drop builds the element and node. Otherwise
            // the listener would add a second node for the same ClauseAdded event. The flag is
            // reset in finally.
            setIgnoreModelEvents(true);
            m_query.getModel().startCompoundUndoable();

            // Acquire the underlying job model element based on the
            // passed in object
            IObject element = createElementForObject(object);
            if (element == null) {
                return null;
            }

            // Add the object to the query
            addElementToModel(element);

            // Add the node to the model
            node = addNode(element);

            // Set location of node based on passed in position
            node.setLocation(position.x, position.y);

            // Set up connections for any fixed clauses
            if (isFixedClause(element)) {
                connectToClauses(node, false);
            }

            return node;
        } finally {
            m_query.getModel().endCompoundUndoable();
            setIgnoreModelEvents(false);
        }
    }

    /**
     * This method puts a fixed clause node into the clause order, inserting
     * it after the nearest preceding fixed clause node that is present and
     * before the node that one was linked to, if any
     *
     * @param node <code>IDiagramNode</code> node to connect to clauses
     * @param updatePosition Boolean value which if true, will determine
     * the new position for the node based on the nodes it's linking to.
     */
    public void connectToClauses(IDiagramNode node, boolean updatePosition) {

        IObject element = node.getObject();

        if (!(element instanceof IClause)) {
            throw new IllegalArgumentException("Invalid node with SQL element "
                + element.getClass().getName() + " to connect in join diagram"
                + "; must be a clause node");
        } else if (!isFixedClause(element)) {
            throw new IllegalArgumentException("Invalid clause node to "
               + "connect; valid clause types are WHERE, GROUPBY, HAVING, "
               + "and ORDERBY");
        }

        IClause clause = (IClause)element;


        // Determine at what index in the map to start linking. Clause types
        // are kept in map order from left to right.
        int index = m_clauseNodeMap.indexOf(clause.getClauseType());

        // search from end to beginning to find the right one to add after
        while (index-- >= 0 && m_clauseNodeMap.get(index) == null);

        // Get the node at index found above
        IDiagramNode fromNode = m_clauseNodeMap.get(index);

        // Get the port for the link to connect
        PFDPort outPort = (PFDPort)fromNode.getOutputPort(0);
        DataLink fromLink = null;

        // Check for any existing link from this output port
        List fromLinks = outPort.getFromLinks();
        IDiagramNode toNode = null;
        // If the preceding clause already feeds another node, the new clause is spliced in between
        // them. The existing link is redirected to the new node, and a fresh link runs from the
        // new node to the old target. For example, SELECT->ORDERBY becomes SELECT->WHERE->ORDERBY.
        if (fromLinks.size() > 0) {
            // Link from first node to one we're now adding
            fromLink = (DataLink)fromLinks.get(0);
            // Keep a handle on the old toNode
            toNode = (IDiagramNode)fromLink.getToNode();

            // Ensure this link doesn't already exist to the added node
            if (toNode == node) {
                return;
            }

            // Detach the existing link from the old target's shape mapping
            removeObjectShape(toNode.getObject(), fromLink);

            fromLink.setToPort((PFDPort)node.getInputPort(0));
                //set missing port on link

            fromLink.setToNodeId(node.getId());
                //set missing node id on link

            fromLink.setSelectable(false);

            // Ensure that the referenced diagram objects are properly
            // reset
            putObjectShape(node.getObject(), fromLink);

            // Link from clause just added to first node previously linked to
            DataLink toLink = new DataLink();
            // Links between fixed clauses are not selectable, so the user cannot delete a piece of
            // the clause chain by itself.
            toLink.setSelectable(false);
            toLink.setFromPort((PFDPort)node.getOutputPort(0));
                //set missing port on link

            toLink.setFromNodeId(node.getId());
                //set missing node id on link

            toLink.setToPort((PFDPort)toNode.getInputPort(0));
                //set missing port on link

            toLink.setToNodeId(toNode.getId());
                //set missing node id on link

            // Save the link
            addLink(toLink);

        } else {
            DataLink toLink = new DataLink();
            toLink.setSelectable(false);
            toLink.setFromPort((PFDPort)fromNode.getOutputPort(0));
                //set missing port on link
            toLink.setFromNodeId(fromNode.getId());

                //set missing node id on link
            toLink.setToPort((PFDPort)node.getInputPort(0));
                //set missing port on link
            toLink.setToNodeId(node.getId());
                //set missing node id on link
            addLink(toLink);
        }

        // The new node is placed at the midpoint between its neighbours along the flow axis, and
        // 45 units off the preceding node on the other axis. With no next node, it is placed 45
        // units past the preceding node. For example, with the preceding node at x=100 and the
        // next at x=300, the new node goes to x=200.
        if (updatePosition) {
            // Figure out new node position based on nodes in path
            Point fromLocation = null;
            fromLocation = fromNode.getSpotLocation(1,
                fromLocation);

            Point toLocation = null;
            if (toNode != null) {
                toLocation = toNode.getSpotLocation(1,
                    toLocation);
            }
            double x; double y;
            if (getFlowDirection() == "Right") {
                // Lay out horizontally
                if (toLocation == null) {
                    // A flow direction of "Right" lays the chain out horizontally; anything else
                    // lays it out vertically.
                    x = java.lang.Math.abs(fromLocation.getX() + 45);
                } else {
                    x = java.lang.Math.abs((fromLocation.getX() +
                        toLocation.getX()) / 2);
                }
                y = java.lang.Math.abs(fromLocation.getY() + 45);
            } else {
                // Lay out vertically
                if (toLocation == null) {
                    y = java.lang.Math.abs(fromLocation.getY() + 45);
                } else {
                    y = java.lang.Math.abs((fromLocation.getY() +
                        toLocation.getY()) / 2);
                }
                x = java.lang.Math.abs(fromLocation.getX() + 45);
            }

            Point newPoint = new Point();
            newPoint.setLocation(x, y);
            setLocation(node, node.getLocation(), newPoint);
        }
    }

    /**
     * Sets the <code>IPersistableObject main</code> parameter as the main
     * object of the diagram
     * @param object <code>IPersistableObject</code> main object of the diagram
     */
    public void setMainObject(IPersistableObject object) {
        super.setMainObject(object);
        setQuery((IQuery)object);
    }

    /**
     * Parses the diagram xml and creates lists for the nodes and
     * links held in it
     * @return <code>true</code> if successful; <code>false</code> otherwise
     *
     */
    protected boolean parseDiagramXML() {
        // get the stored diagram xml string
        String shapes = getDiagramXML();
        // When no diagram XML is stored on the model, the copy saved in the query's DiagramXML
        // user property is used instead.
        if (shapes == null) {
            // Allow the diagram to be loaded from the query user property
            shapes = m_query.getUserProperty("DiagramXML");
        }
        if (shapes != null) {
            try {
                List links = getLinksList();
                List nodes = getNodesList();
                List notes = getStickyNoteList();
                DiagramUtil.getObjectsFromXML(new SQLDiagramContentHandler(
                    m_query, links, nodes, notes,
                    (IDesignTimeModel)getMainObject().getModel()), shapes);
                return true;
            } catch (SAXException se) {
                // On any parse failure the partly filled lists are cleared, so no half-loaded
                // diagram is used, and the error is shown to the user.
                clearLinksList();
                clearNodesList();
                clearStickyNotesList();
                MessageUtil.displayMessage(se.getMessage(),
                   (String)bundle.getString(
                       "DiagramModel.ExceptionDialog.ParserException.txt"));
                return false;
            } catch (IOException ioe) {
                clearLinksList();
                clearNodesList();
                clearStickyNotesList();
                MessageUtil.displayMessage(ioe.getMessage(),
                    (String)bundle.getString(
                        "DiagramModel.ExceptionDialog.ParserException.txt"));
                return false;
            } catch (ParserConfigurationException pce) {
                clearLinksList();
                clearNodesList();
                clearStickyNotesList();
                MessageUtil.displayMessage(pce.getMessage(),
                   (String)bundle.getString(
                       "DiagramModel.ExceptionDialog.ParserException.txt"));
                return false;

            } catch (DiagramParserException dpe) {
                clearLinksList();
                clearNodesList();
                clearStickyNotesList();
                MessageUtil.displayMessage(dpe.getMessage(),
                   (String)bundle.getString(
                       "JoinDiagramModel.ExceptionDialog.ParserException.txt"));
                return false;
            }
        }
        // Returns false when there is no XML to parse. Callers then fall back to creating nodes
        // and links from the query.
        return false;
    }

    /**
     * Returns whether the list of objects can be added to the diagram.
     * @param location <code>Point</code> Not used
     * @param objects List of objects being dropped on the diagram
     * @return <code>true</code> if at least one of the objects can be dropped on the diagram
     */
    public boolean isDropValid(Point location, List objects) {
         for (int index = 0; index < objects.size(); index++) {
            Object object = objects.get(index);

            // The drop is valid as soon as one object can be accepted. A remote failure reading
            // the type rejects the whole drop.
            if (object instanceof CMetadata) {
                try {
                    String type = ((CMetadata)object).getCMetadataType();
                    if (!type.equals("PhysicalTable")) {
                        continue;
                    }
                    return true;
                } catch (RemoteException e) {
                    Workspace.handleRemoteException(e);
                    return false;
                }
			} else if (object instanceof SimpleObject) {
                String type = ((SimpleObject)object).getPublicType();

                if (type.equals("Table")) {
                    return true;
				}
            } else if (object instanceof ClauseType ||
                       object instanceof JoinType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new node to the canvas for each object in the list.
     * @param position <code>Point</code> that the objects were dropped at
     * @param objects List of objects being dropped on the diagram
     * @return <code>true</code> if the objects were successfully added
     */
    public boolean drop(Point position, List objects) {
        for (int index = 0; index < objects.size(); index++) {
            addNodeAtPosition(objects.get(index), position);
        }

        return true;
    }

    /**
     * Returns the job model physical table for the given metadata object,
     * creating and loading it from metadata if the job model doesn't have it yet.
     * @param object Metadata object to get the physical table for
     * @return <code>IPhysicalTable</code> physical table, or <code>null</code> on failure
     */
    public IPhysicalTable acquireTableForObject(SimpleObject object) {

        // Check for the existence of a job model object for the metadata
        // object
        IObject obj = m_query.getModel().getObject(object.getID());

        // A table already in the job model is reused instead of being loaded from metadata again.
        if (obj != null && obj instanceof IPhysicalTable) {
            return (IPhysicalTable)obj;
        }

        // Convert simpleobject object to jomaobject
        try {
            // Obtain a handle onto an attachedObjectStore
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                "JoinDiagramModel.createTableForObject");
            try {
                // Convert the simple object to a CMetadata
                CMetadata metadata = ObjectConverter.getInstance().
                    convertToJOMAObject(store, object);

                // Now create the job model object for the physical table
                IPhysicalTable table = m_query.getModel().getObjectFactory().
                    createPhysicalTable(metadata.getFQID());

                // Load the physical table from metadata
                m_query.getModel().loadFromOMR(table,
                    Workspace.getMdFactory());

                return table;
            } finally {
                if (store != null) {
                    store.dispose();
                }
            }
        } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }

        // Null means the table could not be loaded. The error has already been reported to the
        // user.
        return null;
    }

    /**
     * Called when the show columns feature is toggled. Method traverses
     * the nodes list and updates the table nodes.
     */
    protected void updateTableNodes() {
        List nodes = getAllNodes();
        for (int index = 0; index < nodes.size(); index ++) {
            IDiagramNode node = (IDiagramNode)nodes.get(index);

            IObject object = node.getObject();
            if (object instanceof ITable && node instanceof DataNode) {
                ((IDataNode)node).setShowColumns(isShowColumns());
            }
        }
    }

    /**
     * Disposes of the diagram model. Removes references on the wrapped
     * job object, allowing it be garbage collected.
     */
    public void dispose() {
        List nodes = getAllNodes();
        for (int index = 0; index < nodes.size(); index ++) {
            IDiagramNode node = (IDiagramNode)nodes.get(index);

            IObject object = node.getObject();
            // Only table nodes with data adapters hold a table component that needs releasing.
            if (object instanceof ITable &&
                node.getAdapter() instanceof IDataNodeAdapter) {
                IDataNodeAdapter adapter =
                    (IDataNodeAdapter)node.getAdapter();
                adapter.disposeTableComponent();
            }
        }

        // The listener is removed so the query's model no longer holds on to this diagram.
        m_query.getModel().removeModelListener(m_queryModelListener);

        super.dispose();
    }

    /**
     * This method takes an id string and removes the node
     * associated with it, given the guarantee that there is only
     * one node with that id. It then adds the
     * node to the deleted node list.
     * @param id <code>String</code> id of the node to remove
     * @return <code>IDiagramNode</code> the node removed
     */
    public IDiagramNode removeNode(String id) {
        IDiagramNode node = getNode(id);

        if (node != null) {
            // check if we're removing a fixed clause node
            if (isFixedClause(node.getObject())) {
               IClause clause = (IClause)node.getObject();
               m_clauseNodeMap.put(clause.getClauseType(), null);
            }

            // Remove it from the node list
	        removeNode(node);

            removeObjectShape(node.getObject(), node);
            // add to deleted node list
            putDeletedNode(node.getObject(), node);

	        // Remove it from the view
	        removePrimitive((PFDAbstractNode)node);
        }
        return node;
    }

    /**
     * Saves the flow direction and serializes and
     * saves the diagram node and link tables to xml.
     * @return <code>true</code> if successful; <code>false</code> otherwise
     */
    protected boolean save() {
        // always set the layout diagram first
        String flowDirection = getFlowDirection();
        IObject jobModel = getMainObject();

        if (jobModel != null) {
            jobModel.getModel().startCompoundUndoable();
            try {
                // Flow direction and diagram XML are written as one undoable step. A null XML is
                // stored as an empty string.
                jobModel.setUserProperty(LAYOUT_DIRECTION, flowDirection);

                // create xml representing the current state of the diagram.
                String sXML = createDiagramXML();
                if (sXML != null) {
                    jobModel.setUserProperty("DiagramXML", sXML.toString());
                } else {
                    jobModel.setUserProperty("DiagramXML", "");
                }
              } finally {
                   jobModel.getModel().endCompoundUndoable();
              }
            return true;
           } else {
            return false;
        }
    }

    /**
     * Inner class for handling events on the query model and updating the
     * diagram accordingly.
     *
     */
    private class QueryModelListener implements IModelListener {

        /**
         * Performs actions on the diagram model based on the model changes
         * @param event <code>ModelEvent</code> containing information about the model change
         */
        public void modelChanged(ModelEvent event) {
            // if we have to ignore the events, get out of here
            if (m_bIgnoreEvents) {
                return;
            }

            String sType = event.getType();
            IObject obj  = event.getModelObject();
            Object data = event.getData();

            if (obj == m_query) {
                if ("SQL:ClauseRemoved".equals(sType) ||
                        "SQLObject:QueryTableRemoved".equals(sType)) {
                    IDiagramNode node = getNode(((IObject)data));
                    // A removal event can arrive for a node that has already been removed, so a
                    // missing node is ignored.
                    if (node == null) {
                        // Occasionally, when removing many nodes quickly, a:
                        // "SQL:ClauseRemoved" message will be sent to us after
                        // we already handle the: "SQLObject:QueryTableRemoved"
                        // event notification above.
                        return;
                    }
                    removeLinksForNode(node);
                    removeNode(node.getId());

                } else if ("SQL:ClauseAdded".equals(sType) ||
                         "SQLObject:QueryTableAdded".equals(sType)) {
                    // Only subqueries listed among the query's inline subqueries get a node. Other
                    // subquery additions are ignored.
                    if (data instanceof ISubquery) {
                        // If this is an inlineSubquery, get the list of
                        // inline subqueries from the query
                        List subqueries = m_query.getInlineSubqueryList();
                        if (!subqueries.contains(data)) {
                            // this is not a inline subquery, ignore it
                            return;
                        }
                    }

                    // Add to list of model objects, node to add to diagram
                    IDiagramNode node = addNode((IObject)data);

                    // Link fixed clauses into the clause chain
                    if (isFixedClause((IObject)data)) {
                        connectToClauses(node, true);
                    }
                    node.refresh();

                } else if ("SQLFrom:SourceOfFromChanged".equals(sType)) {
                    // The source of from has changed. Make sure that the
                    // select node's links are updated to reflect this change
                    IObject select = m_query.getSelectResults();
                    IDiagramNode toNode = getNode(select);
                    List lLinks = getLinks(select);
                    if (lLinks == null) {
                        // Nothing more to do
                        return;
                    }

                    IDiagramNode fromNode = null;
                    // The search looks for the first link on the select whose far end is not the
                    // select itself. That far end is the current source of from.
                    for (int index = 0; fromNode == null &&
                        index < lLinks.size(); index ++) {
                        IDiagramLink link = (IDiagramLink)lLinks.get(index);
                        IDiagramNode tNode =
                            getNode(link.getFromNodeId());

                        if (select != tNode.getObject()) {
                            fromNode = tNode;
                        }
                    }

                    if (fromNode != null) {
                        // Found link; remove it
                        removeLink(fromNode.getObject(), select);

                        // Null data means the source of from was cleared. The old link is removed
                        // and nothing new is linked.
                        if (data == null) {
                            // Just processed removeLink, nothing more to do
                            return;
                        }

                        // Get the node for the data object if its in the diagram
                        fromNode = getNode((IObject)data);
                        if (fromNode == null) {
                            // If not, add the node
                            fromNode = addNode((IObject)data);
                        }
                    } else {
                        if (data == null) {
                            return;
                        }
                        fromNode = addNode((IObject)data);
                    }

                    // Link the new from node with the select node
                    addLink(fromNode, toNode, JOIN_LEFT_SIDE);
                }
            } else if (obj instanceof IJoin &&
                ((IJoin)obj).getParentQuery() == m_query) {
                // If firing object was a join of the current query,
                // perform changes to diagram

                // ** left side of join changes **
                if ("Join:LeftSideChanged".equals(sType)) {
                    // Remove old link
                    IDiagramNode joinNode = getNode(obj);
                    PFDPort port = (PFDPort)joinNode.getInputPort(0);
                    PFDLink link = null;
                    List lLinks = port.getToLinks();
                    // Only the first link into the join's port is treated as the current side. If
                    // it already comes from the new source, the event is ignored to avoid
                    // relinking.
                    if (!lLinks.isEmpty()) {
                        link = (PFDLink)lLinks.get(0);
                    }
                    if (link != null) {
                        IDiagramNode fromNode = (IDiagramNode)
                            (link.getFromNode());
                        if (fromNode.getObject() == data) {
                            return;
                        }
                        removeLink((IDiagramLink)link);
                    }

                    // Add new link
                    if (data != null && (data instanceof ISQLSource)) {
                        IDiagramNode node = getNode((IObject)data);
                        if (node == null) {
                            node = addNode((IObject)data);
                        }
                        addLink(node, joinNode, 0);
                    }

                // ** right side of join changes **
                } else if ("Join:RightSideChanged".equals(sType)) {
                    // Remove old link
                    IDiagramNode joinNode = getNode(obj);
                    PFDPort port = (PFDPort)joinNode.getInputPort(1);
                    PFDLink link = null;
                    List lLinks = port.getToLinks();
                    if (!lLinks.isEmpty()) {
                        link = (PFDLink)lLinks.get(0);
                    }
                    if (link != null) {
                        IDiagramNode fromNode = (IDiagramNode)
                            (link.getFromNode());
                        if (fromNode.getObject() == data) {
                            return;
                        }
                        removeLink((IDiagramLink)link);
                    }

                    // Add new link
                    if (data != null && (data instanceof ISQLSource)) {
                        IDiagramNode node = getNode((IObject)data);
                        if (node == null) {
                            node = addNode((IObject)data);
                        }
                        addLink(node, joinNode, 1);
                    }
                }
            }
            // These event types do not identify a single node, so every node is refreshed. This
            // check runs for any firing object, not only the query.
            if ("SQLJoinTransformModel:QueryChanged".equals(sType)
                    || "PhysicalTable:LibraryChanged".equals(sType)
                    || "NotesContainer:PrivateNoteChanged".equals(sType)
                    || "Object:UserWrittenIndicatorChanged".equals(sType)
                    || "Object:BooleanExpressionChanged".equals(sType)
                    || "ModelController:UnknownChanges".equals(sType)) {
                // Since we're not sure which node was changed, update all in the
                // diagram
                List lNodes = getAllNodes();
                for (int index = 0; index < lNodes.size(); index ++) {
                    IDiagramNode node = (IDiagramNode)lNodes.get(index);
                    if (node != null) {
                        node.refresh();
                    }
                }
            }
        }
    }

    /**
     * Holder for a Map which in turn contains pairs
     * of <code>ClauseType</code> clause types and
     * <code>IDiagramNode</code> diagram nodes associated
     * with each clause
     */
    private static class ClauseNodeMap {
        private Map m_map = new HashMap();
        private List m_keyList = new ArrayList();

        /**
         * Public constructor
         */
        public ClauseNodeMap() {
            // The order keys are added here defines the clause chain order used by indexOf and
            // get(int): SELECT, WHERE, GROUPBY, HAVING, ORDERBY.
            m_map.put(ClauseType.SELECT, null);
            m_keyList.add(ClauseType.SELECT);
            m_map.put(ClauseType.WHERE, null);
            m_keyList.add(ClauseType.WHERE);
            m_map.put(ClauseType.GROUPBY, null);
            m_keyList.add(ClauseType.GROUPBY);
            m_map.put(ClauseType.HAVING, null);
            m_keyList.add(ClauseType.HAVING);
            m_map.put(ClauseType.ORDERBY, null);
            m_keyList.add(ClauseType.ORDERBY);
        }

        /**
         * Puts a key-value pair into the map
         *
         * @param clauseType <code>ClauseType</code> clause type being mapped to a diagram node
         * @param node <code>IDiagramNode</code> diagram node for the clause
         */
        public void put(ClauseType clauseType, IDiagramNode node) {
            if (!m_keyList.contains(clauseType)) {
                throw new IllegalArgumentException("Invalid key for clause " +
                    "map; valid clause types are SELECT, WHERE, GROUPBY, " +
                    "HAVING, and ORDERBY");
            }
            // Only the five seeded clause types are accepted as keys, and a put replaces the node
            // for that type. Each type therefore maps to at most one node, even when the query
            // holds several clauses of that type.
            m_map.put(clauseType, node);
        }

        /**
         * Gets the <code>IDiagramNode</code> node at the given index
         *
         * @param index Index position of the desired diagram node
         * @return <code>IDiagramNode</code> Diagram node for clause in given index position
         */
        public IDiagramNode get(int index) {
            // Valid indexes are 0 to 4, matching the five keys seeded in the constructor. The
            // backward walks in connectToClauses and createLinksNotExistingInXML can reach -1, and
            // this check turns that into an IndexOutOfBoundsException.
            if (index < 0 || index > 4) {
                throw new IndexOutOfBoundsException("Index " + index +
                    " out of bounds; must be between 0 and 4");
            }
            ClauseType clauseType = (ClauseType)m_keyList.get(index);
            if (clauseType == null) {
                throw new IllegalStateException("Null clause key " +
                    "encountered in clause node map at position: " + index);
            }
            return get(clauseType);
        }

        /**
         * Gets the <code>DiagramNode</code> node corresponding to the given
         * clause
         *
         * @param clauseType <code>ClauseType</code> clause type of the desired diagram node
         * @return <code>IDiagramNode</code> Diagram node for given clause type
         */
        public IDiagramNode get(ClauseType clauseType) {
            if (!m_keyList.contains(clauseType)) {
                throw new IllegalArgumentException("Invalid key for clause " +
                    "map; valid clause types are SELECT, WHERE, GROUPBY, " +
                    "HAVING, and ORDERBY");
            }
            // The value is cast to SQLClauseNode, so every non-null node put into this map must be
            // of that type.
            return (SQLClauseNode)m_map.get(clauseType);
        }

        /**
         * Gets the position of the first occurrence of the given <code>ClauseType</code>
         * clause in the map; returns -1 if no occurrence is found
         *
         * @param clauseType <code>ClauseType</code> clause type to find the position of
         * @return int position of first occurrence of given clause, -1 if no occurrence
         * is found
         */
        public int indexOf(ClauseType clauseType) {
            for (int index = 0; index < m_keyList.size(); index ++) {
                ClauseType type = (ClauseType)m_keyList.get(index);
                if (type.equals(clauseType)) {
                    return index;
                }
            }
            return -1;
        }

        public int size() {
            // This always returns 5, because the constructor seeds every key and put never adds
            // new ones.
            return m_map.size();
        }
    }

}
