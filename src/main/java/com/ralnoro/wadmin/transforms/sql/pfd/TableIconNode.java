package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.pfd.WsPFDTableIconNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * A pfd node for a table in the Query transformation template. Only physical
 * tables in the source area accept dropped tables, joins and subqueries.
 */
public class TableIconNode extends WsPFDTableIconNode implements TableNode
{
    /** The localized resource bundle for this class. **/
    private static WAdminResource bundle = WAdminResource.getBundle(TableIconNode.class);

    /** Action to display the table properties. **/
    private WsAbstractAction m_actProperties;
    /** Action to open the View Data dialog. **/
    private WsAbstractAction m_actViewData;
    /** Action for the delete menu item. **/
    private WsAbstractAction m_actDelete;
    /** Action to create a view. **/
    private WsAbstractToggleAction m_actCreateView;
    /** The table represented by this node. **/
    private TableInterface m_table;
    /** The query model that contains this table. **/
    private Query m_mdlQuery;
    /** Indicates whether this table is in the source input area. **/
    private boolean m_bSource;
    /** Indicates whether the table is a physical table. **/
    private boolean m_bPhysical;

    /**
     * TableIconNode constructor.
     * @param table the table represented by this node
     * @param mdlQuery the query that contains this table
     * @param bSource indicates whether the table is in the source or target area
     * @throws RemoteException if a communications failure occurs
     */
    public TableIconNode(TableInterface table, Query mdlQuery, boolean bSource) throws RemoteException
    {
        super(
            table.getDisplayTableName(),
            table.getDataTable().getCMetadataType(),
            table.getDataTable().getFQID(),
            table.isTableAView()
        );

        m_table = table;
        m_mdlQuery = mdlQuery;
        m_bSource = bSource;

        m_actProperties = new PropertiesAction();
        m_actViewData = new ViewDataAction();
        m_actDelete = new DeleteAction();
        setDeleteAction(m_actDelete);
        m_actCreateView = new CreateViewAction();

        // Only metadata of type PhysicalTable counts as physical; views or other table types keep
        // delete disabled and cannot take drops.
        m_bPhysical = table.getDataTable().getCMetadataType().equals("PhysicalTable");
        // The enable state here is computed from isEditable() at construction; setEditable later
        // recomputes it with the same three conditions.
        m_actDelete.setEnabled(m_bPhysical && m_bSource && isEditable());
    }

    /**
     * Returns the table represented by this node.
     *
     * @return the table represented by this node
     */
    public TableInterface getTable()
    {
        return m_table;
    }

    /**
     * Adds this node's actions to the popup menu.
     *
     * @param   menuPopup The popup menu to customize.
     */
    public void addPopupMenuItems(JPopupMenu menuPopup)
    {
        menuPopup.add(m_actProperties);
        menuPopup.add(m_actViewData);
        // The Create View check box is added only when the table supports changing its view state,
        // so the menu never shows a toggle that cannot apply.
        if (m_table.isChangeViewSupported())
            menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actCreateView));
        menuPopup.add(m_actDelete);
    }

    /**
     * Sets whether or not this node is the active node in the PFD template.
     *
     * @param  bActive    Set to <code>true</code> if this node is active.
     *                    Otherwise set to <code>false</code>.
     */
    public void setActive(boolean bActive)
    {
        super.setActive(bActive);
        m_actProperties.setActive(bActive);
        m_actDelete.setActive(bActive);
        m_actViewData.setActive(bActive);
        // For non-physical tables the View Data action follows the SQL model's setting for viewing
        // work tables, and is rechecked each time the node becomes active.
        if (!m_bPhysical)
            m_actViewData.setEnabled(canViewData());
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
        // Delete needs all three: an editable node, a physical table and a place in the source
        // area, matching the rule applied in the constructor.
        m_actDelete.setEnabled(bEditable && m_bPhysical && m_bSource);
        m_actCreateView.setEnabled(bEditable && m_table.isChangeViewSupported());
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
            // Non-physical nodes and multi-object drags accept nothing, and target-area nodes
            // accept only a table. An empty list also fails the size check, so get(0) below is
            // never reached on it.
            if (!m_bPhysical)
                return false;

            if (lObjects.size() != 1)
                return false;

            if (!m_bSource && !(lObjects.get(0) instanceof CMetadata))
                return false;

            Object obj = lObjects.get(0);
            if (obj instanceof CMetadata)
            {
                CMetadata mdoObject = (CMetadata) obj;
                // Only a physical table can replace this one; other metadata types are refused.
                return mdoObject.getCMetadataType().equals("PhysicalTable");
            }
            else if (obj instanceof JoinType)
            {
                // Any join type or a subquery marker can be dropped on a source table; drop wraps
                // this table in the new join or subquery.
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
     * Returns true if this node is in a source area.
     *
     * @return true if this node is in a source area
     */
    public boolean isSource()
    {
        return m_bSource;
    }

    /**
     * Drops the objects on this node, replacing the table or inserting a join
     * or subquery.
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
            // The same guards as isDropValid are repeated here because drop can be called without
            // that check having passed first.
            if (!m_bPhysical)
                return false;

            if (lObjects.size() != 1)
                return false;

            Object obj = lObjects.get(0);
            if (obj instanceof CMetadata)
            {
                CMetadata mdoObject = (CMetadata) obj;
                if (mdoObject.getCMetadataType().equals("PhysicalTable"))
                {
                    // A copy of the dropped table is built in the SQL model's own object store, so
                    // the query references an object from its own store, not the drag source's.
                    PhysicalTable mdoTable = (PhysicalTable)
                        Workspace.getMdFactory().createComplexMetadataObject(
                        m_mdlQuery.getSQLModel().getObjectStore(),
                        mdoObject.getName(),
                        mdoObject.getCMetadataType(),
                        mdoObject.getFQID()
                    );
                    if (m_bSource)
                    {
                        // Replacing a source with the table it already uses is refused with a
                        // message.
                        if (((SourceTable)m_table).isSourceDataTableEqual(mdoTable))
                        {
                            MessageUtil.displayMessage(bundle.getString("Common.ReplaceSameTable.Error.txt"), JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        // isTargetTableUsed returning true here means the dropped table is the
                        // query's target, which may not also be a source; TemplateNode applies the
                        // same check.
                        if (m_mdlQuery.isTargetTableUsed(mdoTable))
                        {
                            MessageUtil.displayMessage(bundle.getString("Common.TargetTblAsSource.Error.txt"), JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        SourceTableInterface newTable = null;
                        // A table already used by another source gets an alias entry. A null alias
                        // means none was created, and the drop is abandoned without replacing
                        // anything.
                        if (m_mdlQuery.isSourceTableUsed(mdoTable, (SourceTableInterface)m_table))
                        {
                            newTable = m_mdlQuery.addSourceAliasTable(mdoTable);
                            if (newTable == null)
                                return false;
                        }
                        else
                        {
                            newTable = m_mdlQuery.addSourceTable(mdoTable);
                        }
                        // The new source entry is created before the old one is replaced, so the
                        // query never holds a missing source between the two steps.
                        m_mdlQuery.replaceSource((SourceTableInterface)m_table, newTable);
                        return true;
                    }
                    else
                    {
                        // In the target area, a table already used as the target is refused;
                        // otherwise it becomes the output of the parent CreateSelect.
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
            else if (!m_bSource)
            {
                return false;
            }
            else if (obj instanceof JoinType)
            {
                m_mdlQuery.insertJoin(((JoinType)obj).getJoinType(), (SourceTableInterface)m_table);
                return true;
            }
            else if (obj == ClauseType.SUBQUERY)
            {
                m_mdlQuery.insertSubQuery((SourceTableInterface)m_table);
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

    /**
     * Updates the view state or the label of this node.
     *
     * @param   sAction The model view action instructing what to do.
     */
    public void refresh(String sAction)
    {
        // Unknown action strings are ignored.
        if ("MemberTypeChanged".equals(sAction))
        {
            boolean bView = m_table.isTableAView();
            setView(bView);
            m_actCreateView.setSelected(bView);
        }
        else if ("AliasChanged".equals(sAction))
        {
            getLabel().setText(m_table.getDisplayTableName());
        }
    }

    /**
     * Returns whether the SQL model allows viewing the data of work tables.
     *
     * @return whether work table data can be viewed
     */
    private boolean canViewData()
    {
        return m_table.getSQLModel().getViewWorkTables();
    }

    /** The Properties action for this class. */
    private class PropertiesAction extends WsAbstractAction
    {
        /**
         * PropertiesAction constructor.
         */
        public PropertiesAction()
        {
            super(
                bundle,
                "TableIconNode.Action.Properties",
                258
            );

            setMenuSupportId("properties");
        }

        /**
         * Called when an action is selected for the Properties action. It 
         * writes the SQL model to the store and runs the node's default action.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            try
            {
                // The model is written to the store before the default action runs, so the
                // properties it opens read current values. A write failure is reported, and the
                // action still runs.
                m_table.getSQLModel().moveDataToStore();
            }
            catch (MdException exc)
            {
                MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
            Action actDefault = getDefaultAction();
            // The default action runs only when it exists and is enabled.
            if ((actDefault != null) && (actDefault.isEnabled()))
            {
                actDefault.actionPerformed(ev);
            }
        }
    }

    /** The ViewData action for this class. */
    private class ViewDataAction extends WsAbstractAction
    {
        /**
         * ViewData constructor.
         */
        public ViewDataAction()
        {
            super(
                bundle,
                "TableIconNode.Action.ViewData",
                257
            );

            setMenuSupportId("viewdata");
            setHidable(true);
        }

        /**
         * Called when an action is selected for the ViewData action. It 
         * displays the View Data view for the table.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            try
            {
                WsAppServer appServer = m_mdlQuery.getSQLModel().getWsAppServer();
                HashMap map = new HashMap();

                // The application server entry is added only when the model has one; the View Data
                // view receives an empty map otherwise.
                if (appServer != null)
                {
                    map.put("AppServer", appServer);
                }
                try
                {
                    // Only a target table is written to the store before its data is shown; a
                    // failure is reported and the view still opens.
                    if (m_table instanceof TargetTable)
                        ((TargetTable)m_table).moveDataToStore();
                }
                catch (MdException exc)
                {
                    MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
                }
                WsViewFactory.showView(m_table.getDataTable(), ViewDataView.class, map, m_table.getDataTable().getObjectStore());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }
    }

    /** The Delete action for this class. */
    private class DeleteAction extends WsAbstractAction
    {
        /**
         * DeleteAction constructor.
         */
        public DeleteAction()
        {
            super(
                bundle,
                "TableIconNode.Action.Delete",
                258
            );

            setMenuSupportId("delete");
        }

        /**
         * Called when an action is selected for the Delete action. It asks
         * the user to confirm and then removes the table.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            String sTitle = getText();
            String sMessage = bundle.formatString("TableIconNode.Action.DeleteWarning.txt", getTable().getDataTableName());
            int eAnswer = MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

            // Any answer but Yes leaves the table in place.
            if (eAnswer != JOptionPane.YES_OPTION)
                return;

            m_table.remove();
        }
    }

    /** The CreateView action for this class. */
    private class CreateViewAction extends WsAbstractToggleAction
    {
        /**
         * CreateViewAction constructor.
         */
        public CreateViewAction()
        {
            super(
                bundle,
                "TableIconNode.Action.CreateView",
                257
            );

            // Initial state mirrors the table: enabled only if view changes are supported,
            // selected if it is already a view.
            setEnabled(m_table.isChangeViewSupported());
            setSelected(m_table.isTableAView());
        }

        /**
         * Called when an action is selected for the CreateView action. It 
         * updates the isView property of the table on the Query model.
         *
         * @param ev the event that caused this method to be invoked.
         */
        public void actionPerformed(ActionEvent ev)
        {
            // The toggle's new selected state is pushed to the table; refresh("MemberTypeChanged")
            // then syncs the node's view icon and this check box.
            m_table.setIsTableAView(isSelected());
        }
    }
}
