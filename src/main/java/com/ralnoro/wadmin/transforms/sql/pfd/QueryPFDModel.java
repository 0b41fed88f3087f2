/*
 * Turns a Query model into a diagram of nodes and links and keeps that diagram in step with the
 * query. setQueryModel registers a QueryModelListener on the query's SQL model, and
 * moveDataToModel clears every primitive and rebuilds them by walking the query's clauses in
 * order. Clause nodes are chained one after another, the source tree of a From clause (tables,
 * subqueries and joins with left and right ports) is hung off the select node, and top-level
 * queries end at a target node. Table nodes are also kept in a list so the column display can be
 * switched by swapping just those nodes. Dropped clause types are added to the query itself rather
 * than to the diagram.
 */
package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.AbstractTable;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.From;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.pfd.WsPFDLink;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;
import com.ralnoro.workspace.visuals.pfd.WsPFDPrimitive;
import com.ralnoro.workspace.visuals.pfd.WsPFDTemplateNode;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * A PFDModel that maps a Query model.
 */
public class QueryPFDModel extends WsPFDModel {

    /** For I18N support. */
    private static WAdminResource bundle = WAdminResource.getBundle(QueryPFDModel.class);

    /** Show no columns (a compact view). */
    public static final int SHOW_NO_COLUMNS = 0;
    /** Show only keys (for joins). */
    public static final int SHOW_KEYED_COLUMNS = 1;
    /** Show all columns. */
    public static final int SHOW_ALL_COLUMNS = 2;

    /**
     * The query being drawn; moveDataToModel, the drop methods and the listener all dereference
     * it, so setQueryModel must have been given a non-null query before they run.
     */
    private Query m_mdlQuery;
    /**
     * Nodes created for SourceTable and TargetTable objects during the last rebuild;
     * updateTableNodes casts each entry to TableNode and replaces it in place.
     */
    private List m_lTableNodes;
    private QueryChangeListener m_lsnrQuery;
    /**
     * Picks ColumnsListNode when true (the default) or TableIconNode when false inside
     * createTableNode.
     */
    private boolean m_bShowColumns = true;

    /**
     * Given to every node built afterward and pushed to existing nodes by setDefaultAction; may be
     * null.
     */
    private Action m_actDefault;

    /** Create a QueryPFDModel. */
    public QueryPFDModel() {
        // One listener instance is kept for the model's life, so the same object can be removed
        // from an old query's SQL model and added to a new one.
        m_lsnrQuery = createQueryModelListener();
        m_lTableNodes = new ArrayList(2);
    }
    /** Create a QueryChangeListener for this PFDModel.
     * @return QueryChangeListener
     */
    protected QueryChangeListener createQueryModelListener() {
        // Subclasses may override this; it runs from the constructor, before any subclass field
        // initializers have run.
        return new QueryModelListener();
    }
    /** Set the Query model. 
     * @param query The Query model.
     */
    public void setQueryModel(Query query) {
        // Detach from the previous query first so its changes stop triggering rebuilds of this
        // diagram.
        if (m_mdlQuery != null) {
            m_mdlQuery.getSQLModel().removeChangeListener(m_lsnrQuery);
        }
        // Setting a query does not rebuild the diagram; moveDataToModel has to be called
        // separately.
        m_mdlQuery = query;
        if (m_mdlQuery != null) {
            m_mdlQuery.getSQLModel().addChangeListener(m_lsnrQuery);
        }
    }
    /**
     * Get the current Query model.
     * @return The Query model currently being modeled.     
     */
    public Query getQueryModel() {
        return m_mdlQuery;
    }
    /** Enable or disable the property to display columns in tables. 
     * @param bShowColumns If True, table columns are displayed in the query.
     */
    public void setShowColumns(boolean bShowColumns) {
        // Returning early on an unchanged value avoids recreating every table node.
        if (m_bShowColumns == bShowColumns) {
            return;
        }
        m_bShowColumns = bShowColumns;
        // Only the nodes in m_lTableNodes are swapped; clause and join nodes stay as they are.
        updateTableNodes();
    }
    /**
     * Return if table columns are being displayed.
     * @return True, if table columns are being displayed.
     */
    public boolean isShowColumns() {
        return m_bShowColumns;
    }
    /** Set the default Action for the nodes in this PFDModel.
     * @param actDefault The default Action to use when the node is double-clicked.
     */
    public void setDefaultAction(Action actDefault) {
        if (m_actDefault == actDefault) {
            return;
        }
        m_actDefault = actDefault;
        // Primitives that are not WsPFDPrimitive have no default action and are skipped.
        for (int iPrimitive = 0; iPrimitive < getNumPrimitives(); iPrimitive++) {
            PFDPrimitive primitive = getPrimitive(iPrimitive);
            if (primitive instanceof WsPFDPrimitive) {
                ((WsPFDPrimitive) primitive).setDefaultAction(actDefault);
            }
        }
    }
    /**
     * Get the default Action for the nodes in this PFDModel.
     * @return the default Action. (May be null) 
     */
    public Action getDefaultAction() {
        return m_actDefault;
    }
    /** Convert the data in the Query model into PFD primitives. */
    public void moveDataToModel() throws MdException, RemoteException {
        // Clearing both the primitives and the table node list lets the listener call this
        // repeatedly without duplicating nodes.
        removeAllPrimitives();
        m_lTableNodes.clear();
        // nodePrevious holds the last clause node so the next one can be chained to it; nodeSelect
        // is where From sources attach.
        ClauseNode nodePrevious = null;
        ClauseNode nodeSelect = null;
        List lClauses = m_mdlQuery.getClauses();
        for (int iClause = 0; iClause < lClauses.size(); iClause++) {
            ClauseInterface clause = (ClauseInterface) lClauses.get(iClause);
            if (clause == null) {
                continue;
            }
            // A From clause gets no node of its own: its source tree links straight into the
            // select node, and only when a SelectResults clause came earlier in the list, so a
            // From before any select is not drawn.
            if (clause instanceof From) {
                if (nodeSelect != null) {
                    PFDAbstractNode nodeSource = createSourceNodes(((From) clause).getSource());
                    addLink(nodeSource, createLink(), nodeSelect);
                }
            } else {
                ClauseNode nodeCurrent = null;
                if (clause instanceof SelectResults) {
                    nodeCurrent = new SelectNode((SelectResults) clause);
                    nodeSelect = nodeCurrent;
                } else {
                    nodeCurrent = new ClauseNode(clause);
                }

                nodeCurrent.setEditable(isEditable());
                nodeCurrent.setDefaultAction(m_actDefault);
                // Keying the node by its clause lets the listener find it later through
                // getKeyedNode.
                addKeyedNode(clause, nodeCurrent);

                // Example: clauses [Select, From, Where] give Select linked to Where, the From
                // sources feeding Select, and the target after Where.
                if (nodePrevious != null) {
                    addLink(nodePrevious, createLink(), nodeCurrent);
                }
                nodePrevious = nodeCurrent;
            }
        }
        // A subquery's chain ends at its last clause; only a top-level query gets a target node.
        if (!(m_mdlQuery instanceof SubQuery)) {
            createTargetNodeAndLink(nodePrevious);
        }
        // Model listeners are notified once, after the whole rebuild.
        fireModelChange(1000, null, null);
    }
    // Build PFDPrimitives for the source tables and subqueries.
    private PFDAbstractNode createSourceNodes(SourceTableInterface source) throws MdException, RemoteException {
        PFDAbstractNode nodeCreated = null;
        // A missing source is shown as a template placeholder bound to the query.
        if (source == null) {
            nodeCreated = new TemplateNode(bundle.getString("QueryPFDModel.SourceTableTemplate.txt"), m_mdlQuery, true);
        } else if (source instanceof SourceTable) {
            nodeCreated = createTableNode((SourceTable) source, true);
            // Only real tables are tracked for updateTableNodes; placeholders, subqueries and
            // joins are not.
            m_lTableNodes.add(nodeCreated);
        } else if (source instanceof SubQuery) {
            nodeCreated = new ClauseNode((SubQuery) source);
        } else if (source instanceof Join) {
            nodeCreated = new JoinNode((Join) source);
        } else {
            throw new UnsupportedOperationException("Source is an unknown type");
        }
        addKeyedNode(source, nodeCreated);
        ((WsPFDPrimitive) nodeCreated).setEditable(isEditable());
        ((WsPFDPrimitive) nodeCreated).setDefaultAction(m_actDefault);
        // Recursing into each side makes nested joins into a tree whose leaves are tables,
        // subqueries or placeholders, each linked into the named port of its parent join.
        if (source instanceof Join) {
            Join join = (Join) source;
            addLinkToJoin(createSourceNodes(join.getLeftSide()), nodeCreated, "leftPort");
            addLinkToJoin(createSourceNodes(join.getRightSide()), nodeCreated, "rightPort");
        }
        return nodeCreated;
    }
    // Connect the specified source node to the join node.
    private void addLinkToJoin(PFDAbstractNode nodeSource, PFDAbstractNode nodeJoin, String sInput) {
        // The link is built port to port, not with the node-based addLink, so each side lands on
        // its own named input of the join.
        WsPFDLink link = createLink();
        link.setFromPort(nodeSource.getOutputPort());
        link.setToPort(nodeJoin.getPort(sInput));
        addLink(link);

    }
    // Create and link the target node.
    private void createTargetNodeAndLink(ClauseNode nodePrevious) throws MdException, RemoteException {
        PFDAbstractNode nodeCreated = null;
        // With no target table a placeholder is drawn, and it is keyed under the null table.
        TargetTable table = m_mdlQuery.getTargetTable();
        if (table != null) {
            nodeCreated = createTableNode(table, false);
            m_lTableNodes.add(nodeCreated);
        } else {
            nodeCreated = new WsPFDTemplateNode(bundle.getString("QueryPFDModel.TargetTableTemplate.txt"));
        }
        addKeyedNode(table, nodeCreated);
        ((WsPFDPrimitive) nodeCreated).setEditable(isEditable());
        ((WsPFDPrimitive) nodeCreated).setDefaultAction(m_actDefault);
        // The target always follows the last clause node in the chain.
        addLink(nodePrevious, createLink(), nodeCreated);
    }
    // Create a table node based on the m_bShowColumns property.
    private PFDAbstractNode createTableNode(TableInterface table, boolean bSource) throws MdException, RemoteException {
        // With columns shown, the table's data table columns are loaded into a list model before
        // the node is built, which can raise metadata or remote errors.
        if (m_bShowColumns) {
            ColumnsListModel mdl = new ColumnsListModel(table.getDataTable());
            mdl.moveDataToModel();
            return new ColumnsListNode(table, m_mdlQuery, mdl, bSource);
        } else {
            return new TableIconNode(table, m_mdlQuery, bSource);
        }
    }
    // Create a default, non-selectable link.
    private WsPFDLink createLink() {
        WsPFDLink link = new WsPFDLink();
        link.setSelectable(false);
        return link;
    }
    /** @see WsPFDModel#dispose() */
    public void dispose() {
        // Detaching the listener stops the query from calling back into this model.
        if (m_mdlQuery != null) {
            m_mdlQuery.getSQLModel().removeChangeListener(m_lsnrQuery);
        }
    }
    // Recreate every table node for the current column setting, keeping
    // its location and its links.
    private void updateTableNodes() {
        // A metadata or remote failure stops the loop; nodes already replaced keep their new form
        // and the rest keep the old one.
        try {
            for (int iNode = 0; iNode < m_lTableNodes.size(); iNode++) {
                PFDAbstractNode node = (PFDAbstractNode) m_lTableNodes.get(iNode);
                TableInterface table = ((TableNode) node).getTable();
                PFDAbstractNode nodeNew = createTableNode(table, ((TableNode) node).isSource());
                // The replacement takes the old node's center so the layout does not shift.
                nodeNew.setCenterLocation(node.getCenterLocation());
                // Existing links are re-pointed to the new node's ports rather than recreated, so
                // their other ends are kept.
                List lInputLinks = node.getInputPort().getToLinks();
                for (int iLink = 0; iLink < lInputLinks.size(); iLink++) {
                    ((PFDLink) lInputLinks.get(iLink)).setToPort(nodeNew.getInputPort());
                }
                List lOutputLinks = node.getOutputPort().getFromLinks();
                for (int iLink = 0; iLink < lOutputLinks.size(); iLink++) {
                    ((PFDLink) lOutputLinks.get(iLink)).setFromPort(nodeNew.getOutputPort());
                }
                // Rekeying makes getKeyedNode(table) return the new node for later refresh events.
                removeKeyedNode(table);
                addKeyedNode(table, nodeNew);
                ((WsPFDPrimitive) nodeNew).setEditable(isEditable());
                ((WsPFDPrimitive) nodeNew).setDefaultAction(m_actDefault);
                // Replacing in place keeps the list's order and size unchanged.
                m_lTableNodes.set(iNode, nodeNew);
            }
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    // PFDModel compliance
    /** @see PFDModel#isDropValid(Point, List) */
    public boolean isDropValid(Point ptEvent, List lObjects) {
        // Only a single dragged object is accepted.
        if (lObjects.size() > 1) {
            return false;
        }
        Object obj = lObjects.get(0);
        // Join types and subqueries are refused on the canvas; join types are taken by the select
        // node instead.
        if (!(obj instanceof ClauseType) || obj instanceof JoinType || obj == ClauseType.SUBQUERY) {
            return false;
        }

        ClauseType type = (ClauseType) obj;
        // A clause type may be dropped only if the query does not already have one.
        return (m_mdlQuery.getClause(type) == null);

    }
    /** @see PFDModel#drop(Point, List) */
    public boolean drop(Point ptEvent, List lObjects) {
        if (lObjects.size() > 1) {
            return false;
        }
        Object obj = lObjects.get(0);
        if (obj instanceof ClauseType) {
            ClauseType type = (ClauseType) obj;
            // No duplicate check is made here; isDropValid is what keeps a clause type from being
            // added twice.
            m_mdlQuery.addClause(type);
            return true;
        }
        return false;
    }
    // This listener synchronizes the state of a Query model with the nodes 
    // in a QueryPFDModel.
    protected class QueryModelListener implements QueryChangeListener {
        /** @see QueryChangeListener#queryChanged(QueryChangeEvent) */
        public void queryChanged(QueryChangeEvent ev) {
            // This line is used to debug the movement of query data
            // to the PFDModel.
            System.out.println("QueryModelChange:" + ev.getAction() + ":" + ev.getClause());

            // Events without an explicit parent fall back to the clause's own parent query, so the
            // scope test below can tell this query's changes from those of nested subqueries.
            ClauseInterface clause = ev.getClause();
            ClauseInterface clauseParent = ev.getParentClause();
            if (clauseParent == null) {
                clauseParent = (clause != null ? clause.getParentQuery() : null);
            }

            String sAction = ev.getAction();
            // Because && binds tighter than ||, unknownChanges always rebuilds, while every other
            // listed action rebuilds only when its clause belongs to this query. Example:
            // JoinTypeChanged on a join in this query rebuilds; on a join inside a subquery it
            // falls to the next branch and only refreshes that join node.
            if ("unknownChanges".equals(sAction) || "ClauseAdded".equals(sAction)
                    && clauseParent == m_mdlQuery || "ClauseRemoved".equals(sAction)
                    && clauseParent == m_mdlQuery || "targetChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "targetRemoved".equals(sAction)
                    && clauseParent == m_mdlQuery || "SourceChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "SourceRemoved".equals(sAction)
                    && clauseParent == m_mdlQuery || "LeftSideChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "RightSideChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "UseImplicitChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "JoinTypeChanged".equals(sAction)
                    && clauseParent == m_mdlQuery || "AliasChanged".equals(sAction)
                    && clauseParent == m_mdlQuery) {
                try {
                    moveDataToModel();
                } catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                } catch (RemoteException re) {
                    Workspace.handleRemoteException(re);
                }
            } else if ("JoinTypeChanged".equals(sAction)) {
                // Reached only for join changes outside this query; getKeyedNode returns null when
                // this diagram has no node for the clause.
                JoinNode node = (JoinNode) getKeyedNode(clause);
                if (node != null) {
                    node.refresh();
                }
            } else if ("AliasChanged".equals(sAction) || "MemberTypeChanged".equals(sAction)) {
                // AliasChanged from outside this query, and MemberTypeChanged from anywhere,
                // refresh just the affected table node, found by its table key.
                AbstractTable tbl = (AbstractTable) ev.getTable();
                if (tbl != null) {
                    TableNode node = (TableNode) getKeyedNode(tbl);
                    if (node != null) {
                        node.refresh(sAction);
                    }
                }
            }
        }

    }

}
