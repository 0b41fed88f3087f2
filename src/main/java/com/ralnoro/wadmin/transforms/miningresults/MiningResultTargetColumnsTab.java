/*
 * Provides a property tab for a mining results transform where the user picks columns from a tree
 * of tables and copies them into a target list. The tree holds the model's data sources, the
 * mining result's output table and a generated columns table. moveDataToView rebuilds the tree
 * whenever the mining result object changes, then preselects and copies in the columns the first
 * data target already has. cPanelListSelector.transferItems drops names that are duplicates
 * ignoring case and records AddToListUndoable or RemoveFromListUndoable edits in the model's undo
 * support. validateData then makes the first data target's columns match the list inside one
 * compound undoable, with m_bUpdateDataChanged gating whether any of that work happens.
 */
package com.ralnoro.wadmin.transforms.miningresults;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.wadmin.visuals.common.ColumnUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsActionContext;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.AbstractTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeModel;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.visuals.dualselector.PanelListSelector;
import com.ralnoro.workspace.visuals.dualselector.SelectorPanel;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.AbstractUndoableEdit;

/**
 *
 * Property Tab for Mining Results transform which allows the user to
 * select the target columns to propagate
 *
 */
public class MiningResultTargetColumnsTab extends WAPropertyTab
{
        /**
         * One bundle shared by every instance; it supplies the tab title and all message texts
         * shown by this tab.
         */
        private static WAdminResource m_bundle =
            WAdminResource.getBundle (MiningResultTargetColumnsTab.class);

        /**
         * Set to true by transferItems whenever a transfer is attempted while a target table
         * exists, and cleared by moveDataToView after it preloads existing columns; validateData
         * does nothing while it is false.
         */
        private boolean m_bUpdateDataChanged;
        /**
         * True from initialize until the end of the first moveDataToView; while true,
         * transferItems does not mark the tab as changed, and moveDataToView skips its first early
         * return.
         */
        private boolean m_bFirstTime;
        private cTargetSelectTree m_treeTargetSelect;
        private cTargetSelectTreeModel m_mdlTargetSelect;
        private cTreeSelectionListener m_treeSelectionListener;
        /**
         * The mining result the tree was last built for, compared by reference in moveDataToView
         * to avoid rebuilding the tree.
         */
        private IMiningResult m_oMiningResult;
        private SelectorPanel m_treePanel;
        private cPanelListSelector m_selectorPanel;
        private MiningResultsTransformModel m_model;
        /**
         * Kept so that saveSettingsAndCleanUp can remove the same listener instance that the
         * constructor registered.
         */
        private IModelListener m_lsnrModel;

        /**
        * constructor
        */
        public MiningResultTargetColumnsTab (MiningResultsTransformModel model)
        {
            super ();

            m_model = model;
            m_bEditable = true;

            // initialize must run before the listener is registered, because ModelListener uses
            // m_selectorPanel, which initialize creates.
            initialize ();

            m_lsnrModel = new ModelListener ();
            m_model.getModel ().addModelListener (m_lsnrModel);

            setHelpProduct ("wdb");
            setHelpTopic ("propagate_model_cols_tab");
        }


        /**
         * Empties the target list when this tab's transform model reports a mining result change,
         * since the previously copied columns came from the old result's tables.
         */
        private class ModelListener implements IModelListener
        {
                public void modelChanged (ModelEvent ev)
                {
                    String sType = ev.getType ();
                    // Both the event's source object and its exact type string must match; events
                    // from other model objects or of other types are ignored.
                    if ((ev.getModelObject () == m_model) &&
                        (sType.equals (
                            "MiningResultTransformModel:MiningResultChanged")))
                    {
                        // The undoable is registered before the removal and holds the list
                        // getAllItems returned, so an undo adds those items back to the same
                        // target adapter.
                        m_model.getModel ().undoableEditHappened (
                            new RemoveFromListUndoable (
                                m_selectorPanel.getTargetAdapter ().getAllItems (),
                                m_selectorPanel.getTargetAdapter ()));

                        m_selectorPanel.getTargetAdapter ().removeItems (
                            m_selectorPanel.getTargetAdapter ().getAllItems ());
                    }
                }
        }

        /**
         * Reverses the registrations made in the constructor and initialize and disposes the tree;
         * nothing is written to the model here.
         */
        public void saveSettingsAndCleanUp ()
        {
            m_model.getModel ().removeModelListener (m_lsnrModel);
            m_treePanel.removeSelectionChangedListener (m_treeSelectionListener);
            m_treeTargetSelect.dispose ();
        }


        /**
         * Not used by this tab.
         *
         * @throws MdException Thrown if there is a metadata error.
         * @throws RemoteException Thrown if there is a communication error.
         * @see com.ralnoro.workspace.WAPropertyTab#populateStore()
         */
        public void populateStore()
            throws MdException, RemoteException
        {
        }

        /**
         * Moves from the model to the display. Most of the display should not
         * be populated until the moveDataToView() method is called. This
         * allows properties in different tabs to interact with each other,
         * which in turn allows disables and enables to work better.
         *
         * @throws MdException Thrown if there is a metadata error.
         * @throws RemoteException Thrown if there is a communication error.
         * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
         */
        public void moveDataToView()
            throws MdException, RemoteException
        {
            // Listening is switched off so that the programmatic selection and transfer below are
            // not treated as user edits; it is switched back on only at the end of this method.
            setListeningForChanges (false);

            // After the first call, if there is neither a current nor a previously shown mining
            // result, the tree has nothing new to show.
            if (!m_bFirstTime && m_model.getMiningResult () == null &&
                m_oMiningResult == null)
            return;

            // For example, the first call with result R builds the tree and stores R; a later call
            // with the same R returns here. A different object, even one with equal content,
            // causes a rebuild.
            if (m_model.getMiningResult () != null &&
                m_model.getMiningResult () == m_oMiningResult)
            return;

            // Tables are collected in this order: data sources, then the output table, then the
            // generated columns table; the root node is unsorted, so this is also the order shown
            // in the tree.
            List lTables = new ArrayList ();

            // add all input tables
            if (m_model.getDataSourcesCount () > 0)
            lTables.addAll (m_model.getDataSourceList ());

            if (m_model.getMiningResult () != null)
            {
                // also add the mining result output table
                if (m_model.getMiningResult ().getOutputTable () != null)
                    lTables.add (m_model.getMiningResult ().getOutputTable ());

                // also add the generated columns table for model fitting algorithms
                lTables.add (createGeneratedColumnsTable (
                                 m_model.getMiningResult ().getModelKey ()));
            }

            // The old tree contents are cleared before the new tables are added; addTables skips
            // any entry that is not an ITable.
            m_mdlTargetSelect.removeAllChildren (
                (ITreeNode)m_mdlTargetSelect.getRoot ());
            m_mdlTargetSelect.addTables (
                (ITable[])lTables.toArray (new ITable[lTables.size ()]));

            // select columns in target table
            List targets = m_model.getDataTargetList ();
            // Only the first data target is used for preselection, the same table that
            // validateData updates.
            ITable oTargetTable = targets.isEmpty () ? null : (ITable) targets.get (0);

            if ((oTargetTable != null) && (oTargetTable.getColumnCount () > 0))
            {
                // selectObjects matches nodes by name across the whole tree, so a column name
                // present in several tables selects each of those nodes; the transfer then copies
                // the selection into the target list.
                m_treeTargetSelect.selectObjects (oTargetTable.getColumns ());
                m_selectorPanel.transferSourceItems ();
                m_treeTargetSelect.clearSelection ();
                // Cleared so that preloading the columns the target table already has is not seen
                // as an edit that validateData must write back.
                m_bUpdateDataChanged = false;
            }

            m_oMiningResult = m_model.getMiningResult ();
            m_bFirstTime = false;

            setListeningForChanges (true);
        }

        /**
         * Not used by this tab.
         *
         * @throws MdException Thrown if there is a metadata error.
         * @throws RemoteException Thrown if there is a communication error.
         * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
         */
        public void moveDataToStore()
            throws MdException, RemoteException
        {
        }

        /**
         * Create a generated columns table for model fitting algorithms.
         * @return oTable The generated columns table.
         */
        protected ITable createGeneratedColumnsTable (String sModelKey)
            throws MdException, RemoteException
        {
            // The model's creation call is wrapped in a compound undoable, and the finally block
            // closes it even if creation throws.
            ITable oTable = null;

            m_model.getModel ().startCompoundUndoable ();

            try
            {
                oTable = m_model.createGeneratedColumnsTable (sModelKey);
            }
            finally
            {
                m_model.getModel ().endCompoundUndoable ();
            }

            return (oTable);
        }


        /**
         * Generate the display string for the given DataTable
         *
         * @param oDataTable The datatable to generate a string for.
         *
         * @return The string.
         */
        public static String getDataTableDisplayName (DataTable oDataTable)
        {
            try
            {
                // Physical tables are shown by getSASTableName and other tables by getName.
                if (oDataTable instanceof PhysicalTable)
                    return (((PhysicalTable)oDataTable).getSASTableName ());
                else
                    return (oDataTable.getName ());
            }
            catch (RemoteException ex)
            {
                // A remote failure is passed to the workspace handler, and the caller receives an
                // empty string instead of an exception.
                Workspace.handleRemoteException (ex);
                return ("");
            }
        }


        /**
        * Checks to ensure the user thinks the data is valid.  This
        * should display a modal dialog if not so that the change
        * can be seen.
        * @return true if the user thinks their data is valid,
        *         false otherwise
        */
        public boolean validateData ()
        {
            // If the target list has not been changed since the last preload, the table is left
            // untouched and validation passes.
            if (!m_bUpdateDataChanged) return true;

            ListModel mdlTarget = m_selectorPanel.getTargetModel ();
            ITable dataTarget = null;
            // All column removals and additions form one compound undoable; the finally block
            // closes it on every exit, including the early false return.
            m_model.getModel ().startCompoundUndoable ();

            try
            {
                // At least one data target is required, and only the first is reconciled. The old
                // columns are captured once, before any removal.
                dataTarget = (ITable) m_model.getDataTargets ()[0];
                IColumn[] aOldColumns;
                aOldColumns = dataTarget.getColumns ();

                // if the target list is empty, remove all columns from the
                // target table
                boolean bRemoveAll = false;
                // With an empty list, every existing column is removed, subject to the constraint
                // check below.
                if ((mdlTarget.getSize () == 0) && (aOldColumns.length != 0))
                    bRemoveAll = true;

                // only remove the columns that are no longer in the target list
                for (int iColumn = 0; iColumn < aOldColumns.length; iColumn++)
                {
                    boolean bFound = false;

                    for (int iTargetColumn = 0;
                         iTargetColumn < mdlTarget.getSize ();
                         iTargetColumn++)
                    {
                        IColumn column;
                        column = (IColumn) mdlTarget.getElementAt (iTargetColumn);

                        if (column.getName ().equals (aOldColumns[iColumn].getName ()))
                        {
                            bFound = true;
                            break;
                        }
                    }

                    if (!bFound || bRemoveAll)
                    {
                        // a column used in a constraint cannot be removed
                        if (dataTarget instanceof IPhysicalTable)
                            if (((IPhysicalTable) dataTarget).isColumnUsedInConstraint (
                                    aOldColumns[iColumn]))
                            {
                                MessageUtil.displayMessage (
                                    m_bundle.formatString (
                                        "MiningResultTargetColumnsTab.ColumnInIndex.txt",
                                        aOldColumns[iColumn].getName ()),
                                        JOptionPane.INFORMATION_MESSAGE);

                                return (false);
                            }

                        dataTarget.removeColumn (aOldColumns[iColumn]);
                    }
                }

                // Names are compared with the snapshot taken before the removals, so a listed
                // column whose name matched an existing column is not added again.
                for (int iColumn = 0; iColumn < mdlTarget.getSize (); iColumn++)
                {
                    boolean bNameMatch = false;
                    IColumn column;
                    column = (IColumn) mdlTarget.getElementAt (iColumn);

                    for (int iTargetColumn = 0;
                         iTargetColumn < aOldColumns.length;
                         iTargetColumn++)
                    {
                        if (column.getName ().equals (
                                aOldColumns[iTargetColumn].getName ()))
                        {
                            bNameMatch = true;
                            break;
                        }
                    }

                    if (!bNameMatch)
                    {
                        IColumn columnNew;
                        // A new column is created for the target table's ID and passed to the
                        // listed column's deepCopy before being added, so the list entry itself is
                        // never attached to the target table.
                        columnNew = m_model.getModel ().getObjectFactory ().createNewColumn (
                                        dataTarget.getID ());
                        column.deepCopy (columnNew);
                        dataTarget.addColumn (columnNew);
                    }
                }
            }
            finally
            {
                m_model.getModel ().endCompoundUndoable ();
            }

            return (true);
        }


        /**
        * Initialize the UI
        */
        protected void initialize ()
        {
            setName (m_bundle.getString ("MiningResultTargetColumnsTab.Title.txt"));
            // Marks the first moveDataToView pass, which transferItems and moveDataToView both
            // check.
            m_bFirstTime = true;

            // initialize the data source tree that the user will select columns from
            m_treeTargetSelect = createTargetSelectTree ();
            // Discontiguous selection lets the user pick several columns, or whole tables, from
            // different parts of the tree at once.
            m_treeTargetSelect.getSelectionModel ().setSelectionMode (
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

            // create a SelectorPanel for the tree and dual selector panel
            m_treePanel = new cTreePanel (m_treeTargetSelect);

            m_treeSelectionListener = new cTreeSelectionListener ();
            m_treePanel.addSelectionChangedListener (m_treeSelectionListener);

            m_selectorPanel = new cPanelListSelector ((JPanel) m_treePanel);
            m_selectorPanel.setTargetCellRenderer (new cListCellRenderer ());
            // Copy mode keeps source items in the tree after a transfer and skips adding items
            // removed from the target back to the source, which the tree panel cannot do.
            m_selectorPanel.setCopyModeEnabled (true);
            m_selectorPanel.setCopyModeDuplicatesAllowed (false);
            m_selectorPanel.setDragAndDropEnabled (false);
            m_selectorPanel.setTransferAllControlsVisible (false);

            // ensure the default action transfers the source items rather than expanding
            // the source tree
            m_treeTargetSelect.setUserDefaultAction (new defaultAction ());

            setPreferredSize (new Dimension (450, 300));
            setLayout (new BorderLayout ());
            add (m_selectorPanel, BorderLayout.CENTER);
       }


        /**
         *  Creates the control tree for selecting available source objects
         *
         *  @return cTargetSelectTree The created tree
         */
        protected cTargetSelectTree createTargetSelectTree ()
        {
            // As a side effect this also sets m_mdlTargetSelect, which moveDataToView later fills;
            // it must run before that method.
            m_mdlTargetSelect = new cTargetSelectTreeModel ();
            cTargetSelectTree treeTarget = new cTargetSelectTree (m_mdlTargetSelect);

            treeTarget.setScrollsOnExpand (true);
            treeTarget.setEditable (false);
            treeTarget.setRootVisible (false);

            return (treeTarget);
        }


        /**
         * Listener which marks the tab's data as changed when the tree
         * selection changes after the target list was updated
         */
        class cTreeSelectionListener implements WsSelectionChangedListener
        {
                /**
                 * Marks the tab as changed on tree selection changes, but only while listening and
                 * only after a transfer has set m_bUpdateDataChanged.
                 */
                public void selectionChanged (WsSelectionChangedEvent ev)
                {
                    if (!isListeningForChanges ()) return;

                    if (m_bUpdateDataChanged) setDataChanged (true);
                }
        }


        /**
         * Tree model with a fixed shape: an invisible root, one node per table, and one leaf per
         * column. It is filled only through addTables, and its generic editing hooks are inert.
         */
        public class cTargetSelectTreeModel extends AbstractTreeModel
        {
            /**
             * Represents the root node of the source tree
             */
            private class cRootNode extends AbstractTreeNode
            {
                public cRootNode ()
                {
                    super ("TargetRoot");
                }


                public Icon getIcon ()
                {
                    return (null);
                }


                public boolean isFolder ()
                {
                    return (true);
                }
            }


            /**
             * Inner class: Represents a table node in the tree.
             */
            protected class cTableNode extends AbstractTreeNode
                                       implements IDataTreeNode
            {
                private ITable m_table;

                public cTableNode (ITable oTable)
                {
                    super (oTable.getName (), true);
                    m_table = oTable;
                }


                /**
                 * Creates one column node per column; it relies on getColumns returning at least
                 * getColumnCount entries.
                 */
                public void addChildren()
                {
                    IColumn[] aColumn = m_table.getColumns ();

                    for (int iColumn = 0;iColumn < m_table.getColumnCount ();iColumn++)
                    {
                        // The model's two-argument addChild is called explicitly, with this table
                        // node as the parent.
                        cTargetSelectTreeModel.this.addChild (new cColumnNode (aColumn[iColumn], m_table), this);
                    }
                }


                public Icon getIcon ()
                {
                    return (WsAbstractIconFactory.getInstance ().getDecoratableIconForSimpleObject (m_table));
                }


                public boolean isFolder ()
                {
                    return (false);
                }


                public String getType ()
                {
                    return (m_table.getMetadataType ());
                }


                public boolean isEditable ()
                {
                    return (false);
                }


                public boolean isValidDragSource ()
                {
                    return (false);
                }


                public boolean isValidDropTarget ()
                {
                    return (false);
                }


                public boolean delete ()
                {
                    return (false);
                }


                /**
                 * getSelectedObjects reads this value for leaf nodes; a selected table node is
                 * expanded into its columns instead.
                 */
                public Object getData ()
                {
                    return (m_table);
                }


                public String getID ()
                {
                    return (m_table.getID ());
                }


                public boolean isDeleteAllowed ()
                {
                    return (false);
                }


                public boolean isRenameAllowed ()
                {
                    return (false);
                }


                public boolean isValidName (String sNewName)
                {
                    return (false);
                }


                public void rename (String sNewName)
                {
                }


                public void update ()
                {
                }
            }


            /**
             * Inner class: Represents a column node in the tree.
             */
            protected class cColumnNode extends AbstractTreeNode
                                       implements IDataTreeNode
            {
                private IColumn m_column;
                private ITable m_table;

                public cColumnNode (IColumn oColumn, ITable oTable)
                {
                    super (oColumn.getName ());
                    setAllowsChildren (false);
                    m_column = oColumn;
                    m_table = oTable;
                }


                public Icon getIcon ()
                {
                    Icon icon;
                    icon = ColumnUIUtilities.getTypeIcon (m_column.getType ());

                    // Falls back to the workspace's default leaf icon when the column type has no
                    // icon.
                    return ((icon != null) ?icon :
                                            WorkspaceTree.getDefaultLeafIcon ());
                }


                public boolean isFolder ()
                {
                    return (false);
                }


                public String getType ()
                {
                    // Concatenation with an empty string turns whatever getType returns into its
                    // string form.
                    return ("" + m_column.getType ());
                }


                public boolean isEditable ()
                {
                    return (false);
                }


                public boolean isValidDragSource ()
                {
                    return (true);
                }


                public boolean isValidDropTarget ()
                {
                    return (false);
                }


                public boolean delete ()
                {
                    return (false);
                }


                public Object getData ()
                {
                    return (m_column);
                }


                public String getID ()
                {
                    return (m_column.getID ());
                }


                public boolean isDeleteAllowed ()
                {
                    return (false);
                }


                public boolean isRenameAllowed ()
                {
                    return (false);
                }


                public boolean isValidName (String sNewName)
                {
                    return (false);
                }


                public void rename (String sNewName)
                {
                }


                public void update ()
                {
                }


                public ITable getTable ()
                {
                    return (m_table);
                }
            }


        /**
        *  Constructor.    Creates an empty tree.
        */
        public cTargetSelectTreeModel ()
        {
            // The model starts with only an unsorted root, so tables appear in the order addTables
            // receives them.
            super (Workspace.getWorkspace ().getUserContext (), null);

            cRootNode treeRoot = new cRootNode ();
            treeRoot.setTreeModel (this);
            treeRoot.setSorted (false);
            setRoot (treeRoot);
        }


        /**
         * add the tables selected by the user to the tree model
         * @param aTable An array of tables to add.
         */
        public void addTables (IDataObject[] aTable)
        {
            for (int iTable = 0;iTable < aTable.length;iTable++)
            {
                addTable (aTable[iTable]);
            }
        }


        /**
        * Adds a TableNode and all it's children to the tree.
        * @param oTable The table to add.
        */
        public void addTable (IDataObject oTable)
        {
            // Objects that are not ITable are ignored without error; each accepted table is
            // attached to the root before its columns are added.
            cRootNode rootNode = (cRootNode) getRoot ();
            cTableNode tableNode;

            if (oTable instanceof ITable)
            {
                tableNode = new cTableNode ((ITable)oTable);
                addChild (tableNode, rootNode);
                tableNode.addChildren ();
            }
        }


        /**
         * These hooks do nothing or return null or false; the tree is changed only through
         * addTable and removeAllChildren.
         */
        public List findParentNodes (SimpleBrowseObject object)
        {
            return (null);
        }


        public void addChild (IDataTreeNode c)
        {
        }


        public void addChildren (ITreeNode p)
        {
        }


        public boolean isValidParent (ITreeNode p, ITreeNode c)
        {
            return (false);
        }


        /**
         * Moving data to the model just empties the tree under the root.
         */
        public void moveDataToModel ()
        {
            removeAllChildren ((ITreeNode)getRoot ());
        }


        /**
         * Walks breadth-first from startingNode and collects every data node whose name equals
         * sName exactly, including table nodes as well as column nodes.
         */
        public List findNodes (DefaultMutableTreeNode startingNode,
                                        String sName)
        {
            ArrayList lNodes = new ArrayList ();
            Enumeration enumNodes = startingNode.breadthFirstEnumeration ();

            while (enumNodes.hasMoreElements ())
            {
                ITreeNode nodeCurrent = (ITreeNode)enumNodes.nextElement ();

                if (nodeCurrent instanceof IDataTreeNode)
                {
                    if (sName.equals (((IDataTreeNode)nodeCurrent).getName ()))
                    lNodes.add (nodeCurrent);
                }
            }

            return (lNodes);
        }
    }


    /**
     * Inner class: Create a selection tree for drilling down into the tree
    */
    public class cTargetSelectTree extends AbstractBaseTree
    {
        /**
         * Name of the action context this tree creates, passed to WsActionContext.
         */
        public static final String TARGET_SELECT_TREE_CONTEXT = "TargetSelectTree";


        public cTargetSelectTree (ITreeModel model)
        {
            super (model);
            setShowsRootHandles (true);
            setContextMenusEnabled (false);
            // The tree is built with root handles and without context menus, and the root is
            // expanded so that table nodes are visible.
            expandRoot ();
        }


        protected WsActionContextInterface createActionContext ()
        {
            return (new WsActionContext (TARGET_SELECT_TREE_CONTEXT, this));
        }


        /**
         * Replaces the selection with every node whose name matches one of the given objects. For
         * example, target column AGE present in two source tables selects both AGE nodes, and the
         * view then scrolls to the lead selection.
         */
        public void selectObjects (SimpleObject[] aSimpleObjects)
        {
            clearSelection ();

            for (int i = 0; i < aSimpleObjects.length; i++)
            {
                String sName = aSimpleObjects[i].getName ();
                List lNodes = ((ITreeModel)getModel ()).findNodes (sName);

                for (int j = 0;j < lNodes.size ();j++)
                {
                    addSelectionPath (
                        getPathFor ((ITreeNode)lNodes.get (j)));
                }
            }

            scrollPathToVisible (getLeadSelectionPath ());
        }
    }

    /**
     * Panel which houses a tree of metadata objects
     */
    public class cTreePanel extends JPanel implements SelectorPanel
    {
        private cTargetSelectTree m_tree;

        public cTreePanel (cTargetSelectTree tree)
        {
            m_tree = tree;
            initialize ();
        }


        /**
         * Initialize the tree panel components
         */
        protected void initialize ()
        {
            // Wraps the outer tab's tree, which initialize passes in as this panel's tree, in a
            // scroll pane.
            JScrollPane scrObjectSelector = new JScrollPane (m_treeTargetSelect);

            scrObjectSelector.setPreferredSize (new Dimension (200, 200));
            setLayout (new BorderLayout ());
            add (scrObjectSelector, BorderLayout.CENTER);
        }


        public void clearSelection ()
        {
            m_tree.clearSelection ();
        }


        /**
         * Counts visible tree rows, so the count depends on which nodes are expanded.
         */
        public int getItemCount ()
        {
            return (m_tree.getRowCount ());
        }


        public int getSelectedItemsCount ()
        {
            // Counts data objects after table selections are expanded into their columns, so one
            // selected table with five columns gives 5.
            return (m_tree.getSelectedObjects ().length);
        }


        /**
         * Returns the last entry of the selected rows, or -1 when nothing is selected.
         */
        public int getLastSelectedIndex ()
        {
            int[] aRows = m_tree.getSelectionRows ();

            return ((aRows == null || aRows.length == 0) ? -1 : aRows[aRows.length - 1]);
        }


        public void setSelectedIndex (int iIndex)
        {
            m_tree.setSelectionRow (iIndex);
        }


        public List getSelectedItems ()
        {
            // Returns a new modifiable list, which matters because filterDuplicates removes
            // entries from the list it is given.
            return (new ArrayList (Arrays.asList (getSelectedObjects ())));
        }


        /**
         * Returns every tree node in breadth-first order, root included, rather than the columns
         * or tables the nodes hold.
         */
        public List getAllItems ()
        {
            TreeModel model = m_tree.getModel ();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot ();

            return (Collections.list (root.breadthFirstEnumeration ()));
        }


        public List getAllMoveableItems ()
        {
            return (getAllItems ());
        }


        public void addItems (List lObjects)
        {
            throw new UnsupportedOperationException (
                "Adding items is not supported.");
        }


        public void removeItems (List lObjects)
        {
            throw new UnsupportedOperationException (
                "Removing items is not supported.");
        }


        /**
         * Reports false for every object.
         */
        public boolean containsItem (Object oObject)
        {
            String sID = (oObject instanceof SimpleObject ?
                              ((SimpleObject)oObject).getID () : null);

            return (false);
        }


        /**
         * Collects the data objects for the selection; a selected table contributes all of its
         * columns, and a selected column contributes itself. For example, selecting table T with
         * columns a and b together with T's column a yields [a, b].
         */
        public Object[] getSelectedObjects ()
        {
            List lSelectedObjects = new ArrayList ();
        IDataTreeNode[] nodes = m_tree.getSelectedDataNodes ();

        for (int iNode = 0; iNode < nodes.length ; iNode++)
        {
            IDataTreeNode node = nodes[iNode];

            if (node.getAllowsChildren ())
            {
                // The table node is expanded before its children are enumerated.
                node.expand ();

                Enumeration childNodes = node.children ();

                while (childNodes.hasMoreElements ())
                {
                    IDataTreeNode childNode =
                        (IDataTreeNode)childNodes.nextElement ();

                    // Duplicates are skipped by equals through indexOf, so the first occurrence
                    // keeps its position.
                    if (lSelectedObjects.indexOf (childNode.getData ()) == -1)
                    lSelectedObjects.add (childNode.getData ());
                }
            }
            else
            {
                if (lSelectedObjects.indexOf (node.getData ()) == -1)
                lSelectedObjects.add (node.getData ());
            }
        }

        return (lSelectedObjects.toArray ());
        }


        /**
         * Listener registration and disposal are passed through to the tree.
         */
        public void addSelectionChangedListener (WsSelectionChangedListener lsnr)
        {
            m_tree.addSelectionChangedListener (lsnr);
        }


        public void removeSelectionChangedListener (WsSelectionChangedListener lsnr)
        {
            m_tree.removeSelectionChangedListener (lsnr);
        }


        public void dispose ()
        {
            m_tree.dispose ();
        }
    }


    /**
     * Inner class: Renders IColumn items in the target list
     */
    public class cListCellRenderer extends DefaultListCellRenderer
    {
        public cListCellRenderer ()
        {
        }


        /**
         * Columns in the target list show their type icon and name; any other value keeps the
         * default rendering.
         */
        public Component getListCellRendererComponent (JList list,
                                                       Object value,
                                                       int iRow,
                                                       boolean bSelected,
                                                       boolean bHasFocus)
        {
            super.getListCellRendererComponent (
                list, value, iRow, bSelected, bHasFocus);

            if (value instanceof IColumn)
            {
                IColumn column = (IColumn)value;
                setIcon (ColumnUIUtilities.getTypeIcon (column.getType ()));
                setText (column.getName ());
            }

            return (this);
        }
    }


    /**
     * Default action event handler: Transfers the selected source items
     * to the target list.
     */
    private class defaultAction extends WsAbstractAction
    {
        public defaultAction ()
        {
            super ();
        }


        public void actionPerformed (ActionEvent ev)
        {
            // Copies the current tree selection into the target list.
            m_selectorPanel.transferSourceItems ();
        }
    }


    /**
     * Inner class: Panel selector
     */
    protected class cPanelListSelector extends PanelListSelector
    {
        public cPanelListSelector (JPanel panel)
        {
            super (panel);
        }


        /**
         * Exposes the inherited target adapter so the model listener can read and clear the target
         * list.
         */
        public DualSelectorInterface getTargetAdapter ()
        {
            return (targetAdapter);
        }


        /**
         * Moves items between the tree and the target list, adding duplicate filtering, undo
         * records and change tracking.
         */
        protected synchronized void transferItems (DualSelectorInterface fromAdapter,
                                                   DualSelectorInterface toAdapter,
                                                   List lItems)
        {
            // Without a data target there is nowhere for columns to go, so a message is shown and
            // nothing changes.
            if (m_model.getDataTargetsCount () == 0)
            {
                MessageUtil.displayMessage (
                    m_bundle.getString ("MiningResultTargetColumnsTab.NoTargetTable.txt"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // A null list means the source adapter's current selection is used.
            if (lItems == null)
            lItems = fromAdapter.getSelectedItems ();

            // The flag is set before filtering, so even a transfer that ends up moving nothing
            // makes validateData run.
            m_bUpdateDataChanged = true;

            // During moveDataToView listening is off, so preloading columns does not mark the tab
            // as changed.
            if ((MiningResultTargetColumnsTab.this.isListeningForChanges ()) &&
                (!m_bFirstTime))
            MiningResultTargetColumnsTab.this.setDataChanged (true);

            if (lItems.size () > 0)
            {
                synchronized (fromAdapter)
                {
                    synchronized (toAdapter)
                    {
                        if (fromAdapter == sourceAdapter)
                        {
                            List lTargets = toAdapter.getAllItems ();

                            if (lItems.isEmpty ()) return;

                            // Removes from lItems any names that repeat within the list or already
                            // exist in the target, ignoring case.
                            filterDuplicates (lItems, lTargets);

                            if (lItems.size () > 0)
                            {
                                // add the item to the domain model
                                m_model.getModel ().undoableEditHappened (
                                    new AddToListUndoable (lItems, targetAdapter));

                                // don't remove the source item(s) if in copy mode
                                if (!copyModeEnabled)
                                fromAdapter.removeItems (lItems);

                                // Only the target gains items here; in copy mode the tree keeps
                                // its nodes.
                                toAdapter.addItems (lItems);
                            }
                        }
                        else
                        {
                            // Going from target to source, the items are removed from the target
                            // list and the removal is recorded for undo; in copy mode nothing is
                            // added back to the tree.
                            fromAdapter.removeItems (lItems);
                            m_model.getModel ().undoableEditHappened (
                                new RemoveFromListUndoable (lItems, fromAdapter));

                            // don't add the source item(s) if in copy mode
                            if (!copyModeEnabled)
                            toAdapter.addItems (lItems);
                        }

                        // Button states and listeners are refreshed, and the cached selection is
                        // cleared after every transfer.
                        ensureButtonsEnabled ();
                        firePropertyChange ("sourceItems", null, null);
                        firePropertyChange ("targetItems", null, null);
                        selectedItems = null;
                    }
                }
            }
        }


            /**
             * Scan the lSources list for objects which are duplicated in lTargets
             * remove any found duplicates from the source list.
             * ! Also we scan lSources for duplicates and remove these too
             *
             * @param lSources The list of source items. Duplicates of lTargets items will be
             * removed, as will duplicates of themselves.
             * @param lTargets The list of items to filter by.
             */
            protected void filterDuplicates (List lSources, List lTargets)
            {
                List lDuplicates = new ArrayList ();

                // remove any duplicates from the source list
                for (int iSource = 0;iSource < lSources.size ();iSource++)
                {
                    SimpleObject oSource = (SimpleObject)lSources.get (iSource);

                    for (int iOtherSource = 0;
                         iOtherSource < lSources.size ();
                         iOtherSource++)
                    {
                        // don't compare against ourself
                        if (iSource == iOtherSource) continue;

                        SimpleObject oOtherSource =
                            (SimpleObject)lSources.get (iOtherSource);

                        if (objectsAreDuplicates (oSource, oOtherSource))
                        {
                            lDuplicates.add (oSource.getName ());
                            // remove(int) is used, and the index is stepped back so the element
                            // that shifts into this slot is examined next; this keeps the later of
                            // each pair of duplicates.
                            lSources.remove (iSource--);
                            break;
                        }
                    }
                }

                for (Iterator iterSources = lSources.iterator ();
                     iterSources.hasNext ();)
                {
                    SimpleObject oSource = (SimpleObject) iterSources.next ();

                    for (int iTarget = 0; iTarget < lTargets.size (); iTarget++)
                    {
                        SimpleObject oTarget = (SimpleObject) lTargets.get (iTarget);

                        if (objectsAreDuplicates (oSource, oTarget))
                        {
                            lDuplicates.add (oSource.getName ());
                            // Removing through the iterator keeps the iteration valid while the
                            // list shrinks.
                            iterSources.remove ();
                            break;
                        }
                    }
                }

                // One error message lists every name that was dropped, whether for repeating
                // within the list or for already being in the target.
                if (lDuplicates.size () > 0)
                    MessageUtil.displayListMessage (
                        m_bundle.getString (
                            "MiningResultTargetColumnsTab.DuplicatesError.txt"),
                            lDuplicates, JOptionPane.ERROR_MESSAGE);
            }


            /**
             * Compare the names of two objects, ignoring case, and
             * return a boolean indicating if they are duplicates
             * @param oSource The first object.
             * @param oTarget The other object.
             * @return true if they are duplicates, false otherwise.
             */
            private boolean objectsAreDuplicates (SimpleObject oSource,
                                                  SimpleObject oTarget)
            {
                SimpleObject oFirst = oSource;
                SimpleObject oSecond = oTarget;

                String sFirstName = oFirst.getName ();
                String sSecondName = oSecond.getName ();

                // Names are compared ignoring case, so AGE and age count as duplicates, unlike the
                // exact-case matching in validateData.
                return (sFirstName.equalsIgnoreCase (sSecondName));
            }
    }


    /**
     * Special undoable for adding one or more columns to the
     * target panel list.
     */
    private class AddToListUndoable extends AbstractUndoableEdit
    {
        private List m_lColumns;
        private DualSelectorInterface m_adapter;

        public AddToListUndoable (List lColumns, DualSelectorInterface adapter)
        {
            m_lColumns = lColumns;
            m_adapter = adapter;
        }


        public void undo ()
        {
            // AbstractUndoableEdit.undo throws CannotUndoException unless the edit is in an
            // undoable state, so the list is changed only when the undo is allowed.
            super.undo ();
            m_adapter.removeItems (m_lColumns);
        }


        public void redo ()
        {
            super.redo ();
            m_adapter.addItems (m_lColumns);
        }
    }


    /**
     * Special undoable for removing one or more columns from the
     * target panel list.
     */
    private class RemoveFromListUndoable extends AbstractUndoableEdit
    {
        private List m_lColumns;
        private DualSelectorInterface m_adapter;

        public RemoveFromListUndoable (List lColumns,
                                       DualSelectorInterface adapter)
        {
            m_lColumns = lColumns;
            m_adapter = adapter;
        }


        public void undo ()
        {
            // As in the add undoable, the superclass call enforces the undo and redo state before
            // the adapter is changed.
            super.undo ();
            m_adapter.addItems (m_lColumns);
        }


        public void redo ()
        {
            super.redo ();
            m_adapter.removeItems (m_lColumns);
        }
    }
}
