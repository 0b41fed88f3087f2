package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDNodeModel;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.SQLUtil;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;
import com.ralnoro.workspace.visuals.pfd.WsPFDTemplateNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A placeholder node in the Query transformation template into which a
 * table, a join or a subquery can be placed.
 */
public class TemplateNode extends WsPFDTemplateNode
{
    /** The localized resource bundle for this class. **/
    private static WAdminResource bundle = WAdminResource.getBundle(TemplateNode.class);

    /** The query model that contains this template. **/
    private Query m_mdlQuery;
    /** Indicates whether this template node is in the source input area. **/
    private boolean m_bSource;
    /**
     * These actions are created in initialize rather than the constructors, so they exist before
     * setEditable or the popup menu use them.
     */
    private WsAbstractAction m_actSelectTable;
    private WsAbstractAction m_actAddJoin;
    private WsAbstractAction m_actAddSubQuery;

    /**
     * TemplateNode constructor.
     *
     * @param sText the text to display in the node
     * @param mdlQuery the query that contains this template
     * @param bSource indicates whether the template is in the source or 
     * target area
     */
    public TemplateNode(String sText, Query mdlQuery, boolean bSource)
    {
        super(sText);
        m_mdlQuery = mdlQuery;
        m_bSource = bSource;
    }

    /**
     * TemplateNode constructor.
     *
     * @param pt the location of the pfd node
     * @param size the size of the pfd node
     * @param sText the text to display in the node
     * @param mdlQuery the query that contains this template
     * @param bSource indicates whether the template is in the source or
     * target area
     */
    public TemplateNode(Point pt, Dimension size, String sText, Query mdlQuery, boolean bSource)
    {
        super(pt, size, sText);
        m_mdlQuery = mdlQuery;
        m_bSource = bSource;
    }

    /**
     * Initialize this instance.
     */
    protected void initialize()
    {
        super.initialize();

        m_actSelectTable = new SelectTableAction();
        m_actAddJoin = new AddJoinAction();
        m_actAddSubQuery = new AddSubQueryAction();
    }

    /**
     * Sets the state of this node. When a node is set to be not editable, 
     * some of the actions of this node get disabled.
     *
     * @param bEditable boolean of the enabled state.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_actSelectTable.setEnabled(bEditable);
    }

    /**
     * Adds this node's actions to the popup menu.
     *
     * @param   menuPopup The popup menu to customize.
     */
    public void addPopupMenuItems(JPopupMenu menuPopup)
    {
        menuPopup.add(m_actSelectTable);
        // Join and subquery items appear only in the source area; the target area accepts only a
        // table.
        if (m_bSource)
        {
            menuPopup.add(m_actAddJoin);
            menuPopup.add(m_actAddSubQuery);
        }
    }

    /**
     * Returns true if the objects can be dropped on this node.
     *
     * @param ptEvent the location of the event
     * @param lObjects the drag data
     *
     * @return true if the objects can be dropped on this node
     */
    public boolean isDropValid(Point ptEvent, List lObjects)
    {
        try
        {
            System.out.println(lObjects);
            if (lObjects.size() != 1)
                return false;

            Object obj = lObjects.get(0);
            // A physical table is valid in either area; any other metadata type falls through to
            // the source-only checks below.
            if (obj instanceof CMetadata)
            {
                CMetadata mdoObject = (CMetadata) obj;
                if (mdoObject.getCMetadataType().equals("PhysicalTable"))
                    return true;
            }

            // Joins and subqueries can be dropped only on source templates.
            if (!m_bSource)
                return false;

            if (obj instanceof JoinType)
            {
                return true;
            }
            else if (obj == ClauseType.SUBQUERY)
            {
                return true;
            }

            return false;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return false;
        }
    }

    /**
     * Drops the objects on this node, placing a table, join or subquery.
     *
     * @param ptEvent the location of the event
     * @param lObjects the drag data
     *
     * @return true if the drop was performed
     */
    public boolean drop(Point ptEvent, List lObjects)
    {
        try
        {
            if (lObjects.size() != 1)
                return false;

            Object obj = lObjects.get(0);
            if (obj instanceof CMetadata)
            {
                CMetadata mdoObject = (CMetadata) obj;
                if (mdoObject.getCMetadataType().equals("PhysicalTable"))
                {
                    PFDPanel pfdParent = null;
                    try
                    {
                        // If the process-flow panel cannot be obtained, pfdParent stays null, and
                        // a table that is not yet a query source then fails at getNodeModel below.
                        pfdParent = SQLUtil.getPFDPanel(m_mdlQuery.getSQLModel().getTransformationStep());
                    }
                    catch (MdException me)
                    {
                        MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                    }
                    catch (RemoteException re)
                    {
                        Workspace.handleRemoteException(re);
                    }
                    MdObjectStore store = m_mdlQuery.getSQLModel().getObjectStore();

                    String fQID = mdoObject.getFQID();
                    List allTables = m_mdlQuery.getSourceDataTables();

                    PhysicalTable sqlTable = null;
                    // An FQID match against the query's source tables is case-insensitive and
                    // reuses the existing object, so one table is not loaded twice.
                    for (int i = 0; i < allTables.size(); i++)
                    {
                        DataTable table = (DataTable)allTables.get(i);
                        if (table.getFQID().equalsIgnoreCase(fQID))
                        {
                            sqlTable = (PhysicalTable)table;
                            break;
                        }
                    }
                    PhysicalTable mdoTable = null;

                    // not yet a source of the query -- look for the table in the parent process flow
                    if (sqlTable == null)
                    {
                        // A table that is not yet a query source is looked up in the parent
                        // process flow and copied into the query's object store.
                        WAPFDNodeModel node = pfdParent.getNodeModel(fQID);

                        if (node != null)
                        {
                            WAPFDNodeModel pfdModel = pfdParent.getNodeModel(fQID);
                            PhysicalTable pfdTable = (PhysicalTable)pfdModel.getMetadataObject();
                            mdoTable = (PhysicalTable) Workspace.getMdFactory()
                               .createComplexMetadataObject(store, pfdTable);
                        }
                    }
                    else
                    {
                        mdoTable = sqlTable;
                    }

                    // When the table is in neither the query nor the process flow, it is read from
                    // the server with its columns, keys, indexes and property sets.
                    if (mdoTable == null)
                    {
                        // Server reads are switched on only for this fetch; the saved setting is
                        // restored afterwards, even when the fetch fails.
                        boolean goToServer = store.getIsGoToServerForMetadata();
                        if (!goToServer)
                            store.setIsGotToServerForMetadata(true);

                        // This store lookup is overwritten by the full-depth read below; if that
                        // read fails, this lookup result is what the drop goes on with.
                        mdoTable = (PhysicalTable)store.getObject(mdoObject.getFQID());
                        Vector vComplex = new Vector();
                        String template = "<Templates><PhysicalTable><Extensions/><PropertySets/>" +
                            "<TablePackage/><Indexes/><ForeignKeys/><UniqueKeys/><Columns><Column><Keys/>" +
                            "<Indexes/><PropertySets/><Extensions/></Column></Columns></PhysicalTable></Templates>";

                        try
                        {
                            mdoTable = (PhysicalTable)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(store,
                                "PhysicalTable", mdoObject.getFQID(), null, vComplex, template, 268);
                        }
                        catch (MdException me)
                        {
                            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                        }
                        catch (RemoteException re)
                        {
                            Workspace.handleRemoteException(re);
                        }
                        store.setIsGotToServerForMetadata(goToServer);
                    }
                    if (m_bSource)
                    {
                        // isTargetTableUsed returning true means the table is the query's target,
                        // which may not also be a source.
                        if (m_mdlQuery.isTargetTableUsed(mdoTable))
                        {
                            MessageUtil.displayMessage(bundle.getString("Common.TargetTblAsSource.Error.txt"), JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        SourceTableInterface srcTable = null;
                        // A table already used as a source is added again under an alias; a null
                        // alias result cancels the drop.
                        if (m_mdlQuery.isSourceTableUsed(mdoTable))
                        {
                            srcTable = m_mdlQuery.addSourceAliasTable(mdoTable);
                            if (srcTable == null)
                                return false;
                        }
                        else
                        {
                            srcTable = m_mdlQuery.addSourceTable(mdoTable);
                        }
                        // The new source is wired to whatever this template feeds: a join side or
                        // the from clause.
                        setTargetInput(srcTable);
                        return true;
                    }
                    else
                    {
                        if (m_mdlQuery.isTargetTableUsed(mdoTable))
                        {
                            MessageUtil.displayMessage(bundle.getString("Common.TargetTableUsed.Error.txt"), JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        setSourceOutput(mdoTable);
                        return true;
                    }
                }
            }

            if (!m_bSource)
                return false;

            if (obj instanceof JoinType)
            {
                // The new join starts with both sides empty, and this template then fills one of
                // them.
                setTargetInput(m_mdlQuery.addJoin(null, null, ((JoinType)obj).getJoinType()));
                return true;
            }
            else if (obj == ClauseType.SUBQUERY)
            {
                setTargetInput(m_mdlQuery.addSubQuery());
                return true;
            }

            return false;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return false;
        }
    }

    /**
     * Opens the Select Table dialog, allowing the user to select a table.
     *
     * @return the table selected by the user
     */
    private PhysicalTable selectTable()
    {
        ObjectSelectorPanel pnl = new ObjectSelectorPanel(
            Workspace.getWorkspace().getUserContext(),
            3
        );
        String sTitle = bundle.getString("TemplateNode.SelectTableDialog.Title.txt");
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
        dlg.setResizable(true);
        dlg.setHelpProduct("shared");
        dlg.setHelpTopic("import_column_win");
        dlg.show();

        // Any return value other than OK, such as a cancel, yields no table.
        if (dlg.getReturnValue() != WAStandardDialog.OK)
            return null;

        try
        {
            SimpleObject table = pnl.getSelectedObject();
            // The selected entry is converted into a metadata object in the SQL model's store, so
            // it can be added to the query.
            return (PhysicalTable) ObjectConverter.getInstance().convertToJOMAObject(
                    m_mdlQuery.getSQLModel().getObjectStore(), table);
        }
        catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            return null;
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return null;
        }
    }

    /**
     * Sets the specified table as a side of the join linked from this
     * template, or otherwise as the source of the query's from clause.
     *
     * @param table the table to set
     */
    private void setTargetInput(SourceTableInterface table)
    {
        PFDPort portFrom = getOutputPort();
        List lLinks = portFrom.getFromLinks();
        // A template must feed exactly one downstream node; any other link count raises
        // IllegalStateException.
        if (lLinks.size() != 1)
            throw new IllegalStateException("Incorrect number of links from template");

        PFDLink link = (PFDLink) lLinks.get(0);
        // The linked node must be a ClauseNode; a JoinNode receives the table on the side whose
        // port the link ends at.
        ClauseNode node = (ClauseNode) link.getToNode();
        if (node instanceof JoinNode)
        {
            PFDPort portTo = link.getToPort();
            // Ports are compared by identity: the port named leftPort gets the left side, and any
            // other port gets the right side.
            if (portTo == node.getPort("leftPort"))
            {
                ((Join)node.getClause()).setLeftSide(table);
            }
            else
            {
                ((Join)node.getClause()).setRightSide(table);
            }
        }
        else
        {
            // A target that is not a join means this template feeds the query's from clause
            // directly.
            m_mdlQuery.getFrom().setSource(table);
        }
    }

    /**
     * Sets the table as the target table of the query's parent CreateSelect.
     *
     * @param mdoTable the table to set
     */
    private void setSourceOutput(PhysicalTable mdoTable)
    {
        // A target table can only be set when this query is the body of a CreateSelect; any other
        // parent clause raises IllegalStateException.
        ClauseInterface clause = m_mdlQuery.getParentClause();
        if (!(clause instanceof CreateSelect))
            throw new IllegalStateException("Attempting to set the target of a query that is not a CreateTarget");

        ((CreateSelect)clause).setTargetTable(mdoTable);
    }

    /** The Select Table action for this class. */
    private class SelectTableAction extends WsAbstractAction
    {
        /**
         * SelectTableAction constructor.
         */
        public SelectTableAction()
        {
            super(
                bundle,
                "TemplateNode.Action.SelectTable",
                256
            );
        }

        /**
         * Called when an action is selected for the SelectTable action. It 
         * opens an object selector dialog in order to allow the user to select a 
         * table.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            PhysicalTable mdoTable = selectTable();

            if (mdoTable != null)
            {
                if (m_bSource)
                {
                    SourceTableInterface srcTable = null;
                    // Same rules as dropping a table: the query's target cannot be a source, and a
                    // table already used as a source is added under an alias.
                    if (m_mdlQuery.isTargetTableUsed(mdoTable))
                    {
                        MessageUtil.displayMessage(bundle.getString("Common.TargetTblAsSource.Error.txt"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (m_mdlQuery.isSourceTableUsed(mdoTable))
                    {
                        srcTable = m_mdlQuery.addSourceAliasTable(mdoTable);
                        if (srcTable == null)
                            return;
                    }
                    else
                    {
                        srcTable = m_mdlQuery.addSourceTable(mdoTable);
                    }
                    setTargetInput(srcTable);
                }
                else
                {
                    // In the target area, a table already used as the target is refused.
                    if (m_mdlQuery.isTargetTableUsed(mdoTable))
                    {
                        MessageUtil.displayMessage(bundle.getString("Common.TargetTableUsed.Error.txt"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    setSourceOutput(mdoTable);
                }
            }
        }
    }

    /** The Add Join action for this class. */
    private class AddJoinAction extends WsAbstractAction
    {
        /**
         * AddJoinAction constructor.
         */
        public AddJoinAction()
        {
            super(
                bundle,
                "TemplateNode.Action.AddJoin",
                256
            );
        }

        /**
         * Called when an action is selected for the AddJoin action.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            // The join added from the menu is always an inner join with both sides empty; dropping
            // a join type lets another kind be chosen.
            setTargetInput(m_mdlQuery.addJoin(null, null, "Inner"));
        }
    }

    /** The Add Subquery action for this class. */
    private class AddSubQueryAction extends WsAbstractAction
    {
        /**
         * AddSubQueryAction constructor.
         */
        public AddSubQueryAction()
        {
            super(
                bundle,
                "TemplateNode.Action.AddSubQuery",
                256
            );
        }

        /**
         * Called when an action is selected for the AddSubQuery action. It 
         * adds a subquery and places it in this template.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            // The new subquery takes this template's place as a join side or as the from clause
            // source.
            setTargetInput(m_mdlQuery.addSubQuery());
        }
    }
}
