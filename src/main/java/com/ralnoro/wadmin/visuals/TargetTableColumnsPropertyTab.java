/*
 * Lets the user pick columns from a transformation step's source tables, its model output table
 * and three generated columns into a selected list. It then either writes copies of them onto the
 * step's existing target tables or hands them to a table-designer wizard that builds a new
 * physical table. populateStore loads the step's metadata and moveDataToView builds the
 * available-columns tree, preselecting names already on the target tables. moveDataToStore
 * replaces each target table's columns, and onParentOK or onParentApply remap outputs in an open
 * process editor when names were added beyond the starting set. Table nodes load their columns on
 * first expand or select, through cRunnable. saveSettingsAndCleanUp releases the models, so calls
 * that use them must not follow it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MiningResult;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.pfd.PFDDnDAdapter;
import com.ralnoro.wadmin.pfd.PFDException;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDLink;
import com.ralnoro.wadmin.pfd.WAPFDNodeInterface;
import com.ralnoro.wadmin.pfd.WAPFDTemplateNode;
import com.ralnoro.wadmin.pfd.WAPFDTransformNode;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.wadmin.pfd.WAPFDWorkTableNode;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TargetTableColumnsPropertyTab extends WAPropertyTab
{
    /**
     * One bundle shared by every instance; it supplies the labels, mnemonics, action text and
     * confirmation messages used below.
     */
    private static WAdminResource m_bundle = WAdminResource.getBundle(TargetTableColumnsPropertyTab.class);
    /**
     * Held true, so promptAndShowTargetDesigner always sets go-to-server on the child store it
     * creates for the wizard.
     */
    private static final boolean g_bGotoServer = true;
    private CMetadata m_repos = null;
    private String m_reposId = null;
    /**
     * Name of the first transformation target of a mining result; SourceTreeCellRenderer compares
     * each table node's name with it to pick the model-output label.
     */
    private String m_OutputTableName = null;
    /**
     * Column names found on the target tables when the view was loaded; propagateSelectedColumns
     * subtracts them so only newly added names trigger remapping. Created in initialize and
     * appended to by moveDataToView.
     */
    private List m_lBeginningColumns;
    protected List m_lAllInputs;
    /**
     * Source tables of the classifier map last visited by moveDataToView; they become top-level
     * nodes of the available tree.
     */
    protected List m_lSourceTables;
    /**
     * Target tables of the classifier map last visited by moveDataToView; moveDataToStore rewrites
     * the columns of each of them.
     */
    protected AssociationList m_lTargetTables;
    /**
     * The first transformation target of each mining result, added to the tree next to the source
     * tables.
     */
    protected List m_lOutputTables;
    /**
     * The three columns built by createGeneratedColumnsList; they appear as leaf rows directly
     * under the tree root.
     */
    protected List m_lGeneratedColumns;
    protected List m_lRequiredInputs;
    protected List m_lSelectedList;
    /**
     * Column copies built by moveDataToStore and returned by getColumns; it stays null until
     * moveDataToStore runs with changed data.
     */
    private Vector m_columns;
    protected JButton m_btnCreateTarget;
    protected JPanel m_pnlButtons;
    protected WsAbstractAction m_actCreateTarget;
    /**
     * The dual selector; its source side is a JTree over m_oAvailableTreeModel and its target side
     * a JList over m_oSelectedListModel.
     */
    protected TreeListSelector m_columnsSelector;
    protected DefaultTreeModel m_oAvailableTreeModel;
    /**
     * Elements are TreePath objects pointing into m_oAvailableTreeModel; every reader casts the
     * last path component's user object to Column.
     */
    protected DefaultListModel m_oSelectedListModel;
    /**
     * Read by initialize to decide whether the button panel is added, so it has to be set before
     * initialize runs.
     */
    protected boolean m_bShowButtons;
    /**
     * Drives the enabled state of the create-target action in updateActions.
     */
    protected boolean m_bEditable;
    private final Icon m_PhysicalTableIcon;
    private final Icon m_EnvironmentIcon;
    private final Icon m_FolderIcon;
    private final Icon m_FolderOpenIcon;
    /**
     * Names in the selected list minus those in m_lBeginningColumns; a non-empty list means
     * propagateMappingsforTargetTable has work to do.
     */
    private List m_lChangedColumns;
    protected MdObjectStore m_oStore;
    protected TransformationStep m_oTS;
    protected MiningResult m_oMR;
    /**
     * Names of the columns already on the target tables; a non-empty list makes moveDataToView
     * preselect those names in the tree.
     */
    protected List m_lTargetColumns;
	/**
	 * Copies made in the wizard's child store by createColumnforStore; promptAndShowTargetDesigner
	 * clears it and passes it to TargetTableDesigner.
	 */
	protected List m_lNewTargetColumns;
    /**
     * Column objects taken from the selected list for the designer; it is allocated in
     * moveDataToView, which createTargetTable relies on having run.
     */
    protected List m_lTargetTableColumns;
    /**
     * Column association of the last target table walked in moveDataToView.
     */
    protected AssociationList m_lTargetColumnObjects;
    /**
     * Table built from the wizard result in this session; a non-null value stops
     * propagateSelectedColumns from remapping and makes saveSettingsAndCleanUp call
     * dropTargetTable.
     */
    protected PhysicalTable m_newTargetTable;


    /**
     * Takes the transformation step whose target columns are edited; the step's own object store
     * becomes the working store.
     */
    public TargetTableColumnsPropertyTab(TransformationStep oTS)
    {

        // Icons are assigned before the try block so the final fields are definitely set even when
        // a remote call below fails.
        m_PhysicalTableIcon = WAdminResource.getTypeIcon("PhysicalTable", true);
        m_EnvironmentIcon = m_bundle.getImageIcon("Common.Environment.image");
        m_FolderIcon = WorkspaceTree.getClosedFolderIcon();
        m_FolderOpenIcon = WorkspaceTree.getOpenedFolderIcon();

        try
        {
            m_oTS = oTS;
            // Work happens in the step's object store; moveDataToStore later flushes it to its
            // parent store.
            m_oStore = (MdObjectStore) m_oTS.getObjectStore();
            m_repos = Workspace.getWorkspace().getDefaultRepository();
            // Repository id stamped on the Column copies created in moveDataToStore.
            m_reposId = oTS.getRepositoryID();

            // Both flags are set before initialize, which reads m_bShowButtons to place the button
            // panel.
            m_bShowButtons = true;
            m_bEditable = true;

            // Initialize ui components and layout.
            initialize();

            setHelpProduct("wdb"); //$NON-NLS-1$
            setHelpTopic("propagate_model_cols_tab"); //$NON-NLS-1$
        } catch (RemoteException ex)
        {
            // A remote failure goes to the workspace handler, and initialize is skipped if the
            // failure came before it.
            Workspace.handleRemoteException(ex);
        }
    }

    public void saveSettingsAndCleanUp()
    {
        // Runs before the models are nulled below, because dropTargetTable may call
        // propagateMappingsforTargetTable, which reads m_oSelectedListModel and m_lChangedColumns.
        if (m_newTargetTable != null)
            // if the target table was created this session
            // and hasn't been connected to the TS
            // then we need to get rid of it
            dropTargetTable();

        if (m_columnsSelector != null)
        {
            // Removes the selector's child components before the reference is dropped.
            m_columnsSelector.removeAll();
        }

        // Clearing these fields ends the tab's use; moveDataToView, moveDataToStore and the
        // transfer code all need the models set to null here.
        m_repos = null;
		m_reposId = null;
        m_columnsSelector = null;
        m_oAvailableTreeModel = null;
        m_oSelectedListModel = null;
    }

    /**
     * Replaces the repository object that moveDataToView puts at the tree root.
     */
    public void setRepository(CMetadata repos)
    {
        m_repos = repos;
    }

    /**
     * Replaces the store used by moveDataToStore, by the generated columns and by the designer's
     * result table.
     */
    public void setStore(MdObjectStore store)
    {
        m_oStore = store;
    }

    /**
     * This function will set columns selected in TargetTableTab on the TreeSourceView.
     * 
     * @param sourceTree
     * @param treemodel
     * @param lTargetTableColumns
     * @throws RemoteException
     */
    private void selectTargetTableNodes(JTree sourceTree, DefaultTreeModel treemodel, List lTargetTableColumns) throws RemoteException
    {
        // Walks the visible rows of the already expanded source tree by row index, collecting the
        // path of every column row whose column name equals one of the given names exactly. It
        // then selects those paths, lets the selector copy them into the target list, and finally
        // leaves only row 0 selected.
        DefaultMutableTreeNode TreeNode;
        CMetadata node;
        Object availableRootNode = treemodel.getRoot();
        int numChildren = treemodel.getChildCount(availableRootNode);
        List SelectedColumns = new ArrayList();
        int nextRow = 0;

        // Row 0 is the root, which holds the repository object, so the first pass matches nothing
        // and only moves on to the next row.
        TreePath Path = sourceTree.getPathForRow(0);

        // Runs numChildren + 1 passes: one for the root row and one for each top-level child,
        // whether that child is a table or a generated column.
        for (int i = 0; i <= numChildren; i++)
        {

            // Path always points at the current top-level row here; the table branch below moves
            // it across the table's column rows.
            TreeNode = (DefaultMutableTreeNode)Path.getLastPathComponent();
            node = (CMetadata)TreeNode.getUserObject();
            if (node != null)
            {

                // Table types are handled by stepping through their child rows, and a bare Column
                // (a generated column under the root) is matched directly.
                String nodeType = node.getCMetadataType();

                // if the current node is a Table
                if ((nodeType.compareTo("DataTable") == 0) || (nodeType.compareTo("RelationalTable") == 0) || (nodeType.compareTo("WorkTable") == 0) || (nodeType.compareTo("PhysicalTable") == 0))
                {

                    // get the number of children
                    int numNodes = treemodel.getChildCount(TreeNode);

                    // loop through the columns at this level and
                    // select those that are target columns
                    for (int iNode = 0; iNode < numNodes; iNode++)
                    {
                        // get the path to the next child
                        nextRow = sourceTree.getRowForPath(Path);
                        // Because the table is expanded, the rows right after it are its column
                        // rows in child order, so moving one row at a time visits each column
                        // once.
                        Path = sourceTree.getPathForRow(nextRow + 1);

                        DefaultMutableTreeNode ColumnTreeNode = (DefaultMutableTreeNode)Path.getLastPathComponent();

                        // Column rows hold Column objects put there by cRunnable, so the cast
                        // matches what the tree was built with.
                        String columnName = ((Column)ColumnTreeNode.getUserObject()).getSASColumnName();

                        for (int iTargetColumn = 0; iTargetColumn < lTargetTableColumns.size(); iTargetColumn++)
                        {

                            String TargetColumnName = (String)lTargetTableColumns.get(iTargetColumn);

                            // Exact, case-sensitive comparison against each target name; for
                            // example, target "ID" does not match a column named "id" here.
                            if (columnName.equals(TargetColumnName))
                            {
                                SelectedColumns.add(Path);
                            }
                        }

                    }
                } else
                    // if the current node is an individual Column
                    if (nodeType.compareTo("Column") == 0)
                    {
                        // Generated columns sit directly under the root, so their own row is the
                        // candidate.
                        String columnName = ((Column)node).getSASColumnName();

                        for (int iTargetColumn = 0; iTargetColumn < lTargetTableColumns.size(); iTargetColumn++)
                        {

                            String TargetColumnName = (String)lTargetTableColumns.get(iTargetColumn);

                            if (columnName.equals(TargetColumnName))
                            {
                                SelectedColumns.add(Path);
                            }
                        }

                    }
                // After a table's columns Path sits on its last column row, so one row further is
                // the next top-level node.
                nextRow = sourceTree.getRowForPath(Path);
                Path = sourceTree.getPathForRow(nextRow + 1);
            }
        }

        // The collected paths become the tree selection so the selector's transfer copies them
        // into the selected list.
        TreePath[] TreePathArray = (TreePath[])SelectedColumns.toArray(new TreePath[0]);
        sourceTree.setSelectionPaths(TreePathArray);

        // This is called while moveDataToView has change listening off, so the transfer does not
        // mark the tab as changed.
        m_columnsSelector.transferSourceItems();
        sourceTree.setSelectionRow(0);
    }

    /**
     * Populate store with the transformation step's metadata.
     * 
     * @throws MdException
     * @throws RemoteException
     */
    public void populateStore() throws MdException, RemoteException
    {
        // The step's metadata is loaded only once per store; later calls return at once.
        if (isStorePopulated())
        {
            return;
        }
        // The fetch runs only when the step's FQID contains no '$' character; either way the store
        // is marked populated below.
        if (m_oTS.getFQID().indexOf('$') == -1)
        {
            // The template lists, per metadata type, which associations to bring back, starting
            // from the step's Transformations attribute.
            String sTemplate = "<Templates>";
            sTemplate += "<ClassifierMap><ClassifierSources/><ClassifierTargets/><SourceSpecifications/><FeatureMaps/></ClassifierMap>";
            sTemplate += "<DataTable><Columns/></DataTable>";
            sTemplate += "<WorkTable><Columns/></WorkTable>";
            sTemplate += "<PhysicalTable><Columns/></PhysicalTable>";
            sTemplate += "<FeatureMap><FeatureSources/><FeatureTargets/><SourceCode/></FeatureMap>";
            sTemplate += "<MiningResult><Extensions/><TransformationSources/><TransformationTargets/><SourceCode/></MiningResult>";
            sTemplate += "</Templates>";
            Vector vComplexAttrs = new Vector();
            vComplexAttrs.add("Transformations");
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_oTS, null, vComplexAttrs, sTemplate,
                    12);

        }

        // Set even when the fetch was skipped, so populateStore never retries for this store.
        setStorePopulated(true);

    }

    /**
     * Rebuilds every list from the step's classifier maps, fills the available tree, and
     * preselects or transfers the columns that already exist on the target tables.
     */
    public void moveDataToView() throws MdException, RemoteException
    {

        // Turned off so the programmatic transfer below does not set the changed flag, which
        // cTreeListSelector.transferItems only sets while listening.
        setListeningForChanges(false);

        m_lOutputTables = new ArrayList();
        m_lRequiredInputs = new ArrayList();
        m_lAllInputs = new ArrayList();
        m_lGeneratedColumns = new ArrayList();
        m_lTargetColumns = new ArrayList();
        m_lTargetTableColumns = new ArrayList();
		m_lNewTargetColumns = new ArrayList();
        
        Extension oExtension;
        Extension oModelKeyExtension = null;

        AssociationList alCMs = m_oTS.getTransformations();
        int nCMs = alCMs.size();
        for (int iCM = 0; iCM < nCMs; iCM++)
        {
            // Each classifier map overwrites the source and target lists, so with several maps the
            // lists from the last one are used below.
            ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
            //Get list of source tables
            m_lSourceTables = oCM.getClassifierSources();
            //Get list of target tables(for existing table as a target)
            m_lTargetTables = oCM.getClassifierTargets();
            //Get source specifications
            AssociationList alSourceSpecifications = oCM.getSourceSpecifications();

            // Iterate across the source specifications to find results
            int nMiningResults = alSourceSpecifications.size();
            // Only MiningResult specifications contribute an output table and the Key extension;
            // other specification types are skipped.
            for (int iMiningResult = 0; iMiningResult < nMiningResults; iMiningResult++)
            {
                Root oRoot = (Root)alSourceSpecifications.get(iMiningResult);
                if (oRoot instanceof MiningResult)
                {
                    MiningResult oMiningResult = (MiningResult)oRoot;

                    // Add the transformation targets from mining result
                    AssociationList alOutputTables = oMiningResult.getTransformationTargets();
                    // Only the first transformation target is taken, and its name is what the
                    // renderer uses to label the model output node.
                    if (!alOutputTables.isEmpty())
                    {
                        m_lOutputTables.add(alOutputTables.get(0));
                        m_OutputTableName = ((DataTable)(alOutputTables.get(0))).getName();
                    }

                    // Iterate across model's extensions to find Key
                    AssociationList alExtensions = oMiningResult.getExtensions();
                    // An extension named exactly "Key" is kept; if several results have one, the
                    // last found is attached to the ModelKey column.
                    for (int iExtension = 0; iExtension < alExtensions.size(); iExtension++)
                    {
                        oExtension = (Extension)alExtensions.get(iExtension);
                        if (oExtension.getName().equals("Key"))
                        {
                            oModelKeyExtension = oExtension;
                        }
                    }
                }
            }
            int nTargetTables = m_lTargetTables.size();
            for (int iTargetTable = 0; iTargetTable < nTargetTables; iTargetTable++)
            {
                DataTable oTargetTable = (DataTable)m_lTargetTables.get(iTargetTable);
                m_lTargetColumnObjects = oTargetTable.getColumns();
                int nTargetColumns = m_lTargetColumnObjects.size();
                for (int iTargetColumn = 0; iTargetColumn < nTargetColumns; iTargetColumn++)
                {
                    Column oTargetColumn = (Column)m_lTargetColumnObjects.get(iTargetColumn);
                    // add the targetcolumns to someplace that they can be retrieved to populate the view
                    m_lTargetColumns.add(oTargetColumn.getSASColumnName());
                    // The same names go into m_lTargetColumns for preselection and into
                    // m_lBeginningColumns for the later comparison in propagateSelectedColumns.
                    m_lBeginningColumns.add(oTargetColumn.getSASColumnName());
                }
            }
        } // end for iCM

        // The generated columns are created in m_oStore here and removed from it at the end of
        // this method, once the tree holds them.
        m_lGeneratedColumns = createGeneratedColumnsList(oModelKeyExtension, m_oStore);

        // create the roots for the source mapping tree
        m_oAvailableTreeModel.setRoot(new DefaultMutableTreeNode(m_repos));
        // The root's user object is the repository, which the renderer shows with the Tables label
        // and the environment icon.
        DefaultMutableTreeNode oRootTreeNode = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
        oRootTreeNode.setAllowsChildren(true);

        // sort the DataTables to the order shown in the comparator
        TreeSet sortedList = new TreeSet(new cDataTableComparator());
        // The comparator keys on name plus id ignoring case, so a table that is both a source and
        // the model output yields a single node.
        sortedList.addAll(m_lSourceTables);

        if (m_lOutputTables.size() > 0)
        {
            sortedList.addAll(m_lOutputTables);
        }
        Iterator i = sortedList.iterator();
        while (i.hasNext())
        {

            DataTable oDataTable = (DataTable)i.next();
            // create a treenode for the DataTable and make it a child of the root node
            DefaultMutableTreeNode oTableTreeNode = new DefaultMutableTreeNode(oDataTable);
            oTableTreeNode.setAllowsChildren(true);

            m_oAvailableTreeModel.insertNodeInto(oTableTreeNode, oRootTreeNode, oRootTreeNode.getChildCount());

        }

        // add the generated nodes and their corresponding Columns
        for (int iColumn = 0; iColumn < m_lGeneratedColumns.size(); iColumn++)
        {
            // Generated columns are appended after all tables as leaf rows directly under the
            // root, in the order Date, DateTime, ModelKey.
            Column oGeneratedColumn = (Column)m_lGeneratedColumns.get(iColumn);
            DefaultMutableTreeNode oColumnTreeNode = new DefaultMutableTreeNode(oGeneratedColumn);
            oColumnTreeNode.setAllowsChildren(false);
            m_oAvailableTreeModel.insertNodeInto(oColumnTreeNode, oRootTreeNode, oRootTreeNode.getChildCount());
        }

        // refresh the tree
        m_oAvailableTreeModel.reload();
        // expand the available columns on the source mapping tab
        JTree sourcetree = (JTree)m_columnsSelector.getSourceComponent();
        // Expanding a table row fires cExpansionListener, which starts loading that table's
        // columns through cRunnable.
        expandAvailableNodes(sourcetree, m_oAvailableTreeModel);

        //Make the previously selected columns highlighted
        if (!m_lTargetColumns.isEmpty())
        {
            // Existing target names are highlighted and copied into the selected list by walking
            // the tree rows.
            selectTargetTableNodes(sourcetree, m_oAvailableTreeModel, m_lTargetColumns);
        } else
        {
            //Select all the items by default.
            JList targetList = (JList)m_columnsSelector.getTargetComponent();
            // getLastVisibleIndex returns -1 when the list shows nothing, and then the block is
            // skipped; with a value of 3, indices 0, 1 and 2 are selected.
            int lastIndex = targetList.getLastVisibleIndex();
            if (lastIndex != -1)
            {
                int[] indexArray = new int[lastIndex];

                for (int k = 0; k < lastIndex; k++)
                    indexArray[k] = k;
                targetList.setSelectedIndices(indexArray);
                m_columnsSelector.transferAllTargetItems();
            }
        }

        // The tree nodes still hold these Column objects after removal, so they stay selectable
        // and renderable.
        for (int iTempColumn = 0; iTempColumn < m_lGeneratedColumns.size(); iTempColumn++)
        {
            Column otempColumn = (Column)m_lGeneratedColumns.get(iTempColumn);
            // The template names only the Column itself, without its associations.
            m_oStore.removeObjectFromStore(otempColumn, "<Column/>");
        }

        // From here on, user transfers set the changed flag that moveDataToStore checks.
        setListeningForChanges(true);
    }

    /**
     * Propagates the user-selected columns to the target tables in the metadata store.
     * 
     * @throws RemoteException
     * @throws MdException
     */
    public void moveDataToStore() throws MdException, RemoteException
    {

        // If no change has been made to the source mapping fields, return.
        if (!hasDataChanged())
            return;

        // Rebuilt on every save, holding one fresh Column per entry of the selected list, in list
        // order.
        m_columns = new Vector(0);

        for (int i = 0; i < m_oSelectedListModel.getSize(); i++)
        { // start traversing list
            TreePath path = (TreePath)m_oSelectedListModel.elementAt(i);

            Column existingColumn = (Column)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            // Each copy is a new Column in m_oStore, named like the source column and tagged with
            // the step's repository id; the attributes listed below are copied one by one.
            Column newColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject(m_oStore, null,
                    existingColumn.getName(), "Column", m_reposId, null);
            newColumn.setPublicType("Column");
            // Usage version comes from OMRColumn's current version, encoded, the same way as for
            // the generated and designer columns.
            newColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
            newColumn.setColumnName(existingColumn.getColumnName());
            newColumn.setColumnLength(existingColumn.getColumnLength());
            newColumn.setColumnType(existingColumn.getColumnType());

            newColumn.setSASColumnName(existingColumn.getSASColumnName());
            newColumn.setSASColumnLength(existingColumn.getSASColumnLength());
            newColumn.setSASColumnType(existingColumn.getSASColumnType());
            newColumn.setIsDiscrete(existingColumn.getIsDiscrete());
            newColumn.setIsNullable(existingColumn.getIsNullable());
            newColumn.setSASFormat(existingColumn.getSASFormat());
            newColumn.setSASInformat(existingColumn.getSASInformat());
            newColumn.setSortOrder(existingColumn.getSortOrder());
            newColumn.setSummaryRole(existingColumn.getSummaryRole());
            newColumn.setDesc(existingColumn.getDesc());

            m_columns.add(newColumn);
        }

        // Every target table receives the same set of new Column objects.
        int nDataTables = m_lTargetTables.size();
        AssociationList[] aColumnsAssociationLists = new AssociationList[nDataTables];
        List lOldColumns = new ArrayList();
        for (int iDataTable = 0; iDataTable < nDataTables; iDataTable++)
        {
            DataTable oDataTable = (DataTable)m_lTargetTables.get(iDataTable);
            // The table's current columns are recorded before the association is cleared so the
            // old Column objects can be removed from the store afterwards.
            aColumnsAssociationLists[iDataTable] = oDataTable.getColumns(false);

            //Used for old associations.
            lOldColumns.addAll(aColumnsAssociationLists[iDataTable]);

            // The association is replaced wholesale, so afterwards each target table's columns are
            // exactly the new copies in selected-list order.
            aColumnsAssociationLists[iDataTable].removeAllElements();
            int nColumns = m_columns.size();
            for (int iColumn = 0; iColumn < nColumns; iColumn++)
            {
                Column oColumn = (Column)m_columns.get(iColumn);
                aColumnsAssociationLists[iDataTable].add(oColumn);

                //Used for old associations.
                if (lOldColumns.contains(oColumn))
                {
                    lOldColumns.remove(oColumn);
                }

            }
        }

        //Delete old unused associations.
        int nColumns = lOldColumns.size();
        // Each old column is removed together with the feature maps and property sets named in the
        // template.
        for (int iColumn = 0; iColumn < nColumns; iColumn++)
        {
            Column oColumn = (Column)lOldColumns.get(iColumn);

            final String COLUMN_TEMPLATE = "<Column><SourceFeatureMaps/>" + "<TargetFeatureMaps/>"
                    + "<PropertySets><SetProperties/><Properties/></PropertySets>" + "</Column>";
            m_oStore.removeObjectFromStore(oColumn, COLUMN_TEMPLATE);
        }

        // Pushes this store's changes up to the parent store so the owning dialog sees them.
        m_oStore.flushUpdatesToParentStore();
    }

    public FeatureMap findFeatureMapForColumn(AssociationList alFMs, Column oColumn) throws MdException, RemoteException
    {
        // Returns the first feature map that is not user defined (getIsUserDefined is 0) and lists
        // the column among its targets, or null if there is none.
        int nFMs = alFMs.size();
        for (int iFM = 0; iFM < nFMs; iFM++)
        {
            FeatureMap oFM = (FeatureMap)alFMs.get(iFM);
            if (oFM.getIsUserDefined() == 0)
            {
                AssociationList alFeatureTargets = oFM.getFeatureTargets();
                if (alFeatureTargets.contains(oColumn))
                {
                    return oFM;
                }
            }
        }
        return null;
    }

    private void expandAvailableNodes(JTree sourceTree, DefaultTreeModel treeModel)
    {
        // Expand available columns to show all available columns
        Object availableRootNode = treeModel.getRoot();
        // Rows are expanded from the highest index down to 0; expanding a row only inserts rows
        // below it, so the lower indices still to be visited stay valid.
        int numChildren = treeModel.getChildCount(availableRootNode);
        for (int iChild = numChildren; iChild >= 0; iChild--)
        {
            sourceTree.expandRow(iChild);
        }
    }

    public Vector getColumns()
    {
        // Null until moveDataToStore has run with changed data.
        return m_columns;
    }

    protected List createGeneratedColumnsList(Extension oModelKeyExtension, MdObjectStore store) throws MdException, RemoteException
    {
        // Builds the Date, DateTime and ModelKey columns in the given store and returns them in
        // that order; only ModelKey may carry an extension.
        MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();

        // Date and DateTime are numeric with column length 8, while ModelKey below is character
        // with length 32; each gets its own display format string.
        Column oDate = (Column)factory.createComplexMetadataObject(store, "Date", "Column", m_oTS
                .getRepositoryID());
        oDate.setPublicType("Column");
        oDate.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());

        oDate.setSASColumnLength(8);
        oDate.setName("Date");
        oDate.setDesc("Generated Date Column");
        oDate.setSASColumnName("Date");
        oDate.setSASColumnType(WsColumnMetadataUtil.getDataNumericType());
        oDate.setSASFormat("MMDDYY10.");

        Column oDateTime = (Column)factory.createComplexMetadataObject(store, "DateTime", "Column",
                m_oTS.getRepositoryID());
        oDateTime.setPublicType("Column");
        oDateTime.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());

        oDateTime.setSASColumnLength(8);
        oDateTime.setName("DateTime");
        oDateTime.setDesc("Generated DateTime Column");
        oDateTime.setSASColumnName("DateTime");
        oDateTime.setSASColumnType(WsColumnMetadataUtil.getDataNumericType());
        oDateTime.setSASFormat("DATETIME20.");

        Column oModelKey = (Column)factory.createComplexMetadataObject(store, "ModelKey", "Column", m_oTS
                .getRepositoryID());
        oModelKey.setPublicType("Column");
        oModelKey.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());

        oModelKey.setSASColumnLength(32);
        oModelKey.setName("ModelKey");
        oModelKey.setDesc("Generated ModelKey Column");
        oModelKey.setSASColumnName("ModelKey");
        oModelKey.setSASColumnType(WsColumnMetadataUtil.getDataCharacterType());
        oModelKey.setSASFormat("$32.");

        // The Key extension found in moveDataToView is attached only when one was found; otherwise
        // ModelKey has no extension.
        if (oModelKeyExtension != null)
        {
            oModelKey.getExtensions().add(oModelKeyExtension);
        }

        List lColumnsGenerated = new ArrayList();

        lColumnsGenerated.add(oDate);
        lColumnsGenerated.add(oDateTime);
        lColumnsGenerated.add(oModelKey);

        return lColumnsGenerated;
    }

    /**
     * Generate a node name for a DataTable
     * 
     * @param oDataTable
     */
    public static String getDataTableDisplayName(DataTable oDataTable)
    {
        // A PhysicalTable is labelled by its table name and any other DataTable by getName; after
        // a remote error is reported the name is an empty string.
        try
        {
            if (oDataTable instanceof PhysicalTable)
            {
                return ((PhysicalTable)oDataTable).getSASTableName();
            }

            return oDataTable.getName();
        } catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Validates the data in the view.
     * 
     * @see #moveDataToStore()
     * @return boolean - true or false
     */
    public boolean validateData()
    {
        // currently, there is no data to validate
        return true;

    }

    public void onParentOK()
    {
        // OK and Apply both run the same propagation.
        propagateSelectedColumns();
    }

    public void onParentApply()
    {
        propagateSelectedColumns();
    }

    public void propagateSelectedColumns()
    {
        try
        {
            // Every name currently in the selected list is appended to m_lChangedColumns.
            for (int i = 0; i < m_oSelectedListModel.getSize(); i++)
            { // start traversing list
                TreePath path = (TreePath)m_oSelectedListModel.elementAt(i);
                Column existingColumn = (Column)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                //add to list of columns to use to propagate mapping
                m_lChangedColumns.add(existingColumn.getSASColumnName());
            }

            // Removing the starting names leaves only names added in this session; for example,
            // starting [A, B] and selected [A, B, C] leave [C].
            for (int j = 0; j < m_lBeginningColumns.size(); j++)
            {
                String oString = (String)m_lBeginningColumns.get(j);
                if (m_lChangedColumns.contains(oString))
                    m_lChangedColumns.remove(oString);
            }
                
            // Remapping is skipped when a target table was created this session, and also when no
            // new names remain.
            if (m_newTargetTable == null && !m_lChangedColumns.isEmpty())
                propagateMappingsforTargetTable();
                
            
        } catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * This is called by the constructor to initialize ui components.
     */
    protected void initialize()
    {
        // The action must exist before createButtonsPanel builds its button from it.
        createActions();
        m_lSelectedList = new ArrayList();
        // The subclass enforces the duplicate-name rules when columns are transferred into the
        // list.
        m_columnsSelector = new cTreeListSelector();
        m_oAvailableTreeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
        // Whether a node is a leaf then comes from getAllowsChildren, so table nodes with no
        // children yet still show an expand handle.
        m_oAvailableTreeModel.setAsksAllowsChildren(true);
        m_oSelectedListModel = new DefaultListModel();
        m_lBeginningColumns = new ArrayList();
        m_lChangedColumns = new ArrayList();

        m_columnsSelector.setModel(m_oAvailableTreeModel);
        m_columnsSelector.setSourceLabel(m_bundle.getString("TargetTableColumnsPropertyTab.AvailableColumns.txt")); //$NON-NLS-1$

        ((JLabel)m_columnsSelector.getSourceLabelComponent()).setDisplayedMnemonic(m_bundle.getString(
                "TargetTableColumnsPropertyTab.AvailableColumns.mnem").charAt(0)); //$NON-NLS-1$
        m_columnsSelector.setSourceCellRenderer(new SourceTreeCellRenderer());
        m_columnsSelector.setTargetModel(m_oSelectedListModel);
        m_columnsSelector.setTargetLabel(m_bundle.getString("TargetTableColumnsPropertyTab.SelectedColumns.txt")); //$NON-NLS-1$
        ((JLabel)m_columnsSelector.getTargetLabelComponent()).setDisplayedMnemonic(m_bundle.getString(
                "TargetTableColumnsPropertyTab.SelectedColumns.mnem").charAt(0)); //$NON-NLS-1$
        m_columnsSelector.setTargetCellRenderer(new TargetListCellRenderer());
        // In copy mode items are copied into the list and stay in the tree; duplicates are refused
        // and table nodes cannot be moved.
        m_columnsSelector.setTransferAllControlsVisible(false);
        m_columnsSelector.setDragAndDropEnabled(false);
        m_columnsSelector.setTargetControlsVisible(true);
        m_columnsSelector.setCopyModeEnabled(true);
        m_columnsSelector.setCopyModeDuplicatesAllowed(false);
        m_columnsSelector.setParentNodesMoveable(false);

        JTree srcTree = (JTree)m_columnsSelector.getSourceComponent();
        // The expansion listener loads a table's columns lazily, and the selection listener keeps
        // tables and the root out of mixed selections.
        srcTree.addTreeExpansionListener(new cExpansionListener());
        srcTree.addTreeSelectionListener(new cSelectionListener());

        createButtonsPanel();
        setLayout(new BorderLayout(0, 5));
        add(m_columnsSelector, BorderLayout.CENTER);

        // Controlled by m_bShowButtons, which the constructor sets before calling initialize.
        if (m_bShowButtons)
        {
            add(m_pnlButtons, BorderLayout.SOUTH);
        }
    }

    /**
     * This is called by initialize to create the buttons panel component.
     */
    protected void createButtonsPanel()
    {
        // The single create-target button is built from m_actCreateTarget and placed on the
        // panel's right edge.
        m_btnCreateTarget = WsUIUtilities.createTextButton(m_actCreateTarget);

        JPanel pnlRight = new JPanel(new WsButtonsLayout());
        pnlRight.add(m_btnCreateTarget);

        m_pnlButtons = new JPanel(new BorderLayout(10, 0));
        m_pnlButtons.add(pnlRight, BorderLayout.EAST);
    }

    /**
     * Collects the Column objects behind the selected list and passes them to the designer wizard,
     * which may set m_newTargetTable.
     */
    public void createTargetTable() throws MdException, RemoteException
    {
        // get list of SelectedColumns as a List of MetadataObject
        m_lTargetTableColumns.clear();
        
        // The list holds TreePaths, so each column is read from the path's last node.
        for (int i = 0; i < m_oSelectedListModel.getSize(); i++)
        { // start traversing list
            TreePath path = (TreePath)m_oSelectedListModel.elementAt(i);
            Column existingColumn = (Column)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            m_lTargetTableColumns.add(existingColumn);
        }
		
        // invoke target table designer
        promptAndShowTargetDesigner(m_oStore, m_lTargetTableColumns);
    }

    protected void createColumnforStore(Column existingColumn, MdObjectStore store) throws MdException, RemoteException
    {
        // Same attribute copy as in moveDataToStore, but the new Column goes into the given store
        // and is appended to m_lNewTargetColumns instead of being returned.
        Column newColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject(store, null,
                existingColumn.getName(), "Column", m_oTS.getRepositoryID(), null);
        newColumn.setPublicType("Column");
        newColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
        newColumn.setColumnName(existingColumn.getColumnName());
        newColumn.setColumnLength(existingColumn.getColumnLength());
        newColumn.setColumnType(existingColumn.getColumnType());

        newColumn.setSASColumnName(existingColumn.getSASColumnName());
        newColumn.setSASColumnLength(existingColumn.getSASColumnLength());
        newColumn.setSASColumnType(existingColumn.getSASColumnType());
        newColumn.setIsDiscrete(existingColumn.getIsDiscrete());
        newColumn.setIsNullable(existingColumn.getIsNullable());
        newColumn.setSASFormat(existingColumn.getSASFormat());
        newColumn.setSASInformat(existingColumn.getSASInformat());
        newColumn.setSortOrder(existingColumn.getSortOrder());
        newColumn.setSummaryRole(existingColumn.getSummaryRole());
        newColumn.setDesc(existingColumn.getDesc());

        m_lNewTargetColumns.add(newColumn);
    }

    private static Job getJobFor(TransformationStep oTS) throws MdException, RemoteException
    {
        // Returns the first job of the step's first activity, or null when either list is empty.
        List lTAs = oTS.getActivities();
        if (lTAs.size() > 0)
        {
            TransformationActivity oTA = (TransformationActivity)lTAs.get(0);
            List lJobs = oTA.getJobs();
            if (lJobs.size() > 0)
            {
                return (Job)lJobs.get(0);
            }
        }
        return null;
    }

    protected void dropTargetTable()
    {
        try
        {
            // When the step has predecessor dependencies, only the mapping propagation runs (if
            // new names exist) and the new table is left as it is.
            AssociationList oPredecessor = m_oTS.getPredecessorDependencies(false);
            if (oPredecessor.size() > 0)
            {       
                if (!m_lChangedColumns.isEmpty())
                    propagateMappingsforTargetTable();
                return;
            }

            Job oJob = getJobFor(m_oTS);
            // Find the open process editor view of the job
            WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.findExistingView(oJob,
                    WAPFDEditorOMAView.class.getName());
            // Stays false unless dropHelper succeeds, and is passed to dropComplete in every case.
            boolean bSuccessful = false;
            ArrayList affectedObjects = new ArrayList();
            // Without an open process editor for the job nothing further happens.
            if (m_omaView != null)
            {
                PFDPanel m_parentPanel = m_omaView.getPFDPanel();

                WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(m_oTS.getFQID());

                WAPFDTransformNode node = (WAPFDTransformNode)nodeModel.getViewNode();
                // Follows the step's first output link to the next diagram node.
                WAPFDLink link = (WAPFDLink)node.getOutputLinks().get(0);
                WAPFDTemplateNode templateNode = null;
                WAPFDNodeInterface tonode = link.getWAToNode();

                // The template node is either the next node or, when the next node is a work
                // table, the node after that work table.
                if (tonode instanceof WAPFDTemplateNode)
                {
                    templateNode = (WAPFDTemplateNode)tonode;
                } else if (tonode instanceof WAPFDWorkTableNode)
                {
                    link = (WAPFDLink)tonode.getOutputLinks().get(0);
                    WAPFDNodeInterface tonode2 = link.getWAToNode();
                    if (tonode2 instanceof WAPFDTemplateNode)
                    {
                        templateNode = (WAPFDTemplateNode)tonode2;
                    }
                } else if (tonode.getWAPFDNodeModel().getMetadataObject().getCMetadataType().equalsIgnoreCase(
                        "PhysicalTable"))
                {
                    // A physical table after the step ends the method without dropping anything.
                    return;
                }

                PFDDnDAdapter dropAdapter = m_parentPanel.getDNDAdapter();
                try
                {
                    // Drops m_newTargetTable onto the template node through the diagram's
                    // drag-and-drop adapter and gathers the affected objects.
                    bSuccessful = dropAdapter.dropHelper(templateNode, m_newTargetTable, affectedObjects);
                } catch (PFDException ex)
                {
                    PFDPanel.displayPFDErrorMessage(ex.getMessage());
                } finally
                {
                    // In finally, so the adapter is told the drop ended even after a PFDException,
                    // with bSuccessful still false.
                    dropAdapter.dropComplete(bSuccessful, affectedObjects);
                }
            }

        } catch (MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
        } catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    protected void propagateMappingsforTargetTable()
    {
        try
        {
            AssociationList oPredecessor = m_oTS.getPredecessorDependencies(false);
            // Nothing to remap without predecessor dependencies or with an empty selected list.
            if (oPredecessor.isEmpty() || m_oSelectedListModel.isEmpty())
            {
                return;
            }
            Job m_object = getJobFor(m_oTS);
            // Find the open process editor view of the job
            WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.findExistingView(m_object,
                    WAPFDEditorOMAView.class.getName());
            // Propagation needs the job's process editor to be open; otherwise the method ends
            // silently.
            if (m_omaView != null)
            {
                PFDPanel m_parentPanel = m_omaView.getPFDPanel();

                // The answer Yes is the confirming choice; only then is the diagram marked changed
                // and all outputs remapped.
                int val = MessageUtil.displayMessage(m_bundle.getString("MiningResultsPropagateMessage.txt"), //$NON-NLS-1$
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                if (val == JOptionPane.YES_OPTION)
                {
                    m_parentPanel.setDataChanged(true);
                    m_parentPanel.mapAllOutputs();
                    MessageUtil.displayMessage(m_bundle.getString("MiningResultsPropagateMessage.Complete.txt"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                }
            }
        } catch (MdException me)
        {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        } catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    protected void promptAndShowTargetDesigner(MdObjectStore store, List lColumns) throws MdException, RemoteException
    {
        // A separate store keeps the designer's column copies apart from the tab's working store.
        MdObjectStore storeTargetChild = Workspace.getMdFactory().createObjectStore();

        if (g_bGotoServer)
        {
            storeTargetChild.setIsGotToServerForMetadata(true);
        }

        int nColumns = lColumns.size();
        // Cleared first so the designer only sees copies of the columns passed in this call.
        m_lNewTargetColumns.clear();
        for (int iColumn = 0; iColumn < nColumns; iColumn++)
        {
            Column oColumn = (Column)lColumns.get(iColumn);
            createColumnforStore(oColumn, storeTargetChild); // puts new columns in m_lNewTargetColumns
        }

        // The designer receives the copies and the child store as its plugin for the new-object
        // wizard.
        NewObjectInterface plugin = new TargetTableDesigner(m_lNewTargetColumns, storeTargetChild);

        String PLUGIN_DESC_STRING = ""; //$NON-NLS-1$
        String LEARN_MORE_HTML = ""; //$NON-NLS-1$
        NewObjectWizard dialog = new NewObjectWizard(Workspace.getWorkspace(), PLUGIN_DESC_STRING, plugin,
                LEARN_MORE_HTML);
        // The wizard result is read only after show returns.
        dialog.show();

        // act on the wizard results
        CMetadata onewTable = (CMetadata)dialog.getWizardData("NEWSIMPLETABLE");


        // A null result means no table was made, and m_newTargetTable keeps its earlier value.
        if (onewTable != null)
        {
            store.setIsGotToServerForMetadata(true);

            // The table is rebuilt in the tab's store from the wizard's object, and its
            // associations are then fetched using the template below.
            m_newTargetTable = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(store,
                    onewTable);

            String sTemplate = "<TEMPLATES><PhysicalTable><UniqueKeys/><Properties/><Indexes/><Documents/><Notes/><Roles/><PropertySet/><SourceClassifierMaps/><TargetClassifierMaps/><Groups/><Extensions/><Columns/></PhysicalTable></TEMPLATES>";

            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_newTargetTable, null, null, sTemplate,
                    12);
        }

        // The child store is disposed after the result is read, whether or not a table came back.
        storeTargetChild.dispose();

    }

    /**
     * Fills one table node with its columns; it is run through OpRequestUI from the expansion and
     * selection listeners.
     */
    protected class cRunnable implements Runnable
    {
        CMetadata m_DataTable;
        DefaultMutableTreeNode m_treeNode;

        cRunnable(CMetadata PhyTableNode, DefaultMutableTreeNode treenode)
        {
            m_DataTable = PhyTableNode;
            m_treeNode = treenode;
        }

        public void run()
        {
            List vTableColumns = new Vector();
            Vector vComplex = new Vector();
            vComplex.add("Columns");
            vComplex.add("Indexes");

            try
            {
                m_columnsSelector.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Each column becomes a child of the table node, appended in the order getColumns
                // returns.
                vTableColumns = ((DataTable)m_DataTable).getColumns();
                if (vTableColumns.size() > 0)
                {
                    for (int k = 0; k < vTableColumns.size(); k++)
                    {
                        CMetadata metadata = (CMetadata)vTableColumns.get(k);
                        DefaultMutableTreeNode oColumnTreeNode = new DefaultMutableTreeNode(metadata);
                        m_oAvailableTreeModel.insertNodeInto(oColumnTreeNode, m_treeNode, m_treeNode.getChildCount());
                        // Marked as leaves so, with asksAllowsChildren set on the model, column
                        // rows show no expand handle.
                        oColumnTreeNode.setAllowsChildren(false);
                    }
                }

                // Reloading just this node refreshes its subtree without collapsing the rest of
                // the tree.
                m_oAvailableTreeModel.reload(m_treeNode);
                m_columnsSelector.setCursor(Cursor.getDefaultCursor());
            } catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
            } catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }

    protected void createActions()
    {
        m_actCreateTarget = createCreateTargetAction();
    }

    protected void updateActions()
    {
        // The create-target action follows the editable flag.
        m_actCreateTarget.setEnabled(m_bEditable);
    }

    protected WsAbstractAction createCreateTargetAction()
    {
        // Kept as a separate factory so a subclass can supply a different action.
        return new cCreateTargetAction();
    }

    /**
     * Renders Tree Source component cells.
     */

    public class SourceTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Each call returns a new JLabel instead of configuring the renderer itself, so
         * setOpenIcon below affects the renderer and not the returned label.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            DefaultMutableTreeNode treenode;
            CMetadata node;
            String nodeType;
            JLabel label = new JLabel();
            if (value instanceof DefaultMutableTreeNode)
            {

                try
                {
                    treenode = (DefaultMutableTreeNode)value;
                    node = (CMetadata)treenode.getUserObject();

                    if (node != null)
                    {
                        nodeType = node.getCMetadataType();

                        // Columns show their column name and a type icon; tables show a label plus
                        // their name; any other typed node, such as the root repository, shows the
                        // Tables label.
                        if (nodeType.equals("Column"))
                        {
                            label.setText(((Column)node).getSASColumnName());
                            label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon((Column)node));
                        } else if ((nodeType.equals("DataTable")) || (nodeType.equals("WorkTable"))
                                || (nodeType.equals("PhysicalTable"))
                                || (nodeType.equals("RelationalTable")))
                        {
                            // Matching is by name only, so any table named like the model output
                            // table gets the model-output label.
                            if (node.getName().equals(m_OutputTableName))
                            {
                                label.setText(m_bundle.getString("TargetTableColumnsPropertyTab.ModelOutputResults.txt")); //$NON-NLS-1$
                                label.setIcon(m_PhysicalTableIcon);
                            } else
                            {
                                label.setText(m_bundle.getString("TargetTableColumnsPropertyTab.SourceTable.txt") //$NON-NLS-1$
                                        + node.getName());
                                label.setIcon(m_PhysicalTableIcon);
                            }
                        } else
                        {
                            label.setText(m_bundle.getString("TargetTableColumnsPropertyTab.Tables.txt")); //$NON-NLS-1$
                            label.setIcon(m_EnvironmentIcon);
                        }
                    } else
                    {
                        // A node with no user object shows its own text with the closed-folder
                        // icon.
                        label.setText(treenode.toString());
                        label.setIcon(m_FolderIcon);
                    }
                } catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }
            }

            label.setOpaque(true);
            setOpenIcon(m_FolderOpenIcon);

            // Colors follow the system highlight colors when selected and the window colors
            // otherwise.
            if (selected)
            {
                label.setBackground(SystemColor.textHighlight);
                label.setForeground(SystemColor.textHighlightText);
            } else
            {
                label.setBackground(SystemColor.window);
                label.setForeground(SystemColor.textText);
            }

            return label;
        }
    }

    /**
     * Renders Target List component cells.
     */
    public class TargetListCellRenderer implements ListCellRenderer
    {
        /**
         * Return a component that has been configured to display the specified value.
         * 
         * @param list
         *            the JList we're painting
         * @param value
         *            the value returned by list.getModel().getElementAt(index).
         * @param index
         *            the cell's index
         * @param isSelected
         *            true if the specified cell is currently selected
         * @param cellHasFocus
         *            true if the cell has the focus
         * @returns A component whose paint() method will render the specified value.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Each list entry is a TreePath; the label uses the column's getName, not the column
            // name shown in the tree.
            TreePath path;
            Column node;
            JLabel label = new JLabel();

            if (value instanceof TreePath)
            {
                path = (TreePath)value;
                node = (Column)(((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject());
                try
                {
                    label.setText(node.getName());
                } catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }
                label.setIcon(WsColumnMetadataUtil.getColumnTypeIcon(node));
            }

            label.setOpaque(true);
            if (isSelected)
            {
                label.setBackground(SystemColor.textHighlight);
                label.setForeground(SystemColor.textHighlightText);
            } else
            {
                label.setBackground(SystemColor.window);
                label.setForeground(SystemColor.textText);
            }
            return label;
        }
    }

    /**
     * Listens for 'tree expansion' events and loads the columns of a table node
     * the first time it is expanded.
     */
    public class cExpansionListener implements TreeExpansionListener
    {

        /**
         * Loads a table's columns only on its first expansion, while it still has no children, so
         * expanding it again does not duplicate rows.
         */
        public void treeExpanded(TreeExpansionEvent tee)
        {
            DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)(tee.getPath()).getLastPathComponent();
            CMetadata PhyTableNode = (CMetadata)treenode.getUserObject();

            if ((PhyTableNode != null) && (PhyTableNode instanceof DataTable))
            {
                if (treenode.getChildCount() <= 0)
                {
                    String messageText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Message.txt"); //$NON-NLS-1$
                    String titleText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Title.txt"); //$NON-NLS-1$
                    String descriptionText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Description.txt"); //$NON-NLS-1$
                    OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), messageText, titleText, descriptionText);
                    // The loader runs through OpRequestUI, which can show a progress and cancel
                    // dialog after the set delay.
                    request.setDelayBeforeProgressCancelDialog(200);
                    request.execute(new cRunnable(PhyTableNode, treenode));
                }
            }
        }

        public void treeCollapsed(TreeExpansionEvent tee)
        {

            // no code needed for this method
        }
    }

    /**
     * Listens for selection changes in the source tree of the TreeList Selector component.
     */
    public class cSelectionListener implements TreeSelectionListener
    {

        /**
         * Set while this listener changes the selection itself, so the events caused by its own
         * setSelectionPaths calls are ignored.
         */
        boolean m_ResetSelection = false;
        public void valueChanged(TreeSelectionEvent tse)
        {
            DefaultMutableTreeNode nodePath = (DefaultMutableTreeNode)(tse.getPath().getLastPathComponent());
            CMetadata node = (CMetadata)nodePath.getUserObject();
            if (node != null)
            {
                try
                {
                    if (node.getCMetadataType().compareTo("Environment") == 0)
                    {
                        // Removes the root environment path from the current selection, keeping
                        // every other selected path.
                        if (!m_ResetSelection)
                        {
                            JTree tree = (JTree)tse.getSource();
                            TreePath npath = tse.getPath();
                            TreePath[] spaths = tree.getSelectionPaths();
                            int scount = spaths.length;
                            int tcount = 0;
                            // The array is sized to the full selection, so when the root path is
                            // dropped the last slot stays null.
                            TreePath[] tpaths = new TreePath[scount];
                            for (int i = 0; i < scount; i++)
                            {
                                boolean found = false;
                                if (npath.equals(spaths[i]))
                                    found = true;
                                if (!found)
                                    tpaths[tcount++] = spaths[i];
                            }
                            // Guard set around the call, because setSelectionPaths fires this
                            // listener again.
                            m_ResetSelection = true;
                            tree.setSelectionPaths(tpaths);
                            m_ResetSelection = false;
                        }
                    } else if (node.getCMetadataType().compareTo("DataTable") == 0)
                    {

                        // Selecting a DataTable whose columns are not loaded yet starts the same
                        // lazy loading as expanding it.
                        if (nodePath.getChildCount() <= 0)
                        {
                            String messageText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Message.txt"); //$NON-NLS-1$
                            String titleText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Title.txt"); //$NON-NLS-1$
                            String descriptionText = m_bundle.getString("TargetTableColumnsPropertyTab.BuildColumnInfoProgressIndicator.Description.txt"); //$NON-NLS-1$
                            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), messageText, titleText, descriptionText);
                            request.setDelayBeforeProgressCancelDialog(200);
                            request.execute(new cRunnable(node, nodePath));
                        } else
                        {
                            // Once the table is loaded, a change involving several paths gets
                            // tables pruned from a mixed selection.
                            if (tse.getPaths().length > 1)
                                _removeTableNode(tse);
                        }
                    } else
                    {
                        // For any other node type, tables are pruned unless the change came from
                        // this listener's own reset.
                        if (!m_ResetSelection)
                            _removeTableNode(tse);
                    }
                } catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }
            }
        }

        private void _removeTableNode(TreeSelectionEvent tse) throws RemoteException
        {
            // Among the changed paths, those whose node is a DataTable or the Environment are
            // gathered, and any other type flags a mixed selection.
            TreePath[] tpaths = tse.getPaths();
            int tcount = tpaths.length;
            TreePath[] npaths = new TreePath[tcount];
            int ncount = 0;
            boolean NotJustTables = false;
            for(int i=0;i<tcount;i++)
            {
                CMetadata tnode = (CMetadata)((DefaultMutableTreeNode)tpaths[i].getLastPathComponent()).getUserObject();
                if((tnode.getCMetadataType().compareTo("DataTable") != 0) && (tnode.getCMetadataType().compareTo("Environment") != 0))
                    NotJustTables = true;
                else
                    npaths[ncount++] = tpaths[i];
            }
            // Only a mixed change is pruned; for example, selecting column C together with table T
            // leaves only C selected, while a selection of tables alone is kept.
            if((ncount > 0)&&(NotJustTables))
            {
                JTree tree = (JTree)tse.getSource();
                TreePath[] spaths = tree.getSelectionPaths();
                int scount = spaths.length;
                tcount = 0;
                tpaths = new TreePath[scount];
                for(int i=0;i<scount;i++)
                {
                    boolean found = false;
                    for(int j=0;j<ncount;j++)
                    {
                        if(npaths[j].equals(spaths[i]))
                            found = true;
                    }
                    if(!found)
                        tpaths[tcount++] = spaths[i];
                }
                // Guard around the reset so the event it fires skips pruning.
                m_ResetSelection = true;
                tree.setSelectionPaths(tpaths);
                m_ResetSelection = false;                            
            }
        }
    }

    class cTreeListSelector extends TreeListSelector
    {
        JDialog m_dialog = null;

        /**
         * Replaces the selector's transfer. Toward the list it drops non-column items and
         * duplicate names before adding, and from the list back to the tree in copy mode it only
         * removes entries.
         */
        public synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
        {
            // Names refused as duplicates are collected here.
            Vector dupNames = new Vector();
            int index, maxCnt = -1;

            // If the source-to-target paste operation is taking place
            if (fromAdapter == sourceAdapter)
            {
                // Retrieve the maximum allowable number of items
                // that are allowed in the target adapter.  This
                // attribute is used to calculate whether there will
                // be too many items in the target adapter if the
                // transfer operation were to take place.
                maxCnt = getTargetMaximumCount();
            }

            // Retrieve the number of items that have been selected
            // in the 'from' adapter.
            int selectedCount = fromAdapter.getSelectedCount();

            // Retrieve the index of the last item that has been
            // selected in the 'from' adapter.
            index = fromAdapter.getLastSelectedIndex();

            // Create a List object to hold the items that will be
            // transferred from the from adapter to the to adapter
            List selectedItems;
            // Nothing is transferred when the 'from' side has no selection.
            if (selectedCount > 0)
            {
                // Retrieve the selected items from the from adapter
                selectedItems = fromAdapter.getSelectedItems();
            } else
            {
                selectedItems = null;
            }

            // Transfer selected items from the from adapter to the
            // to adapter.
            if (selectedItems != null)
            {
                // Lock the 'from dual' selector adapter while the transfer
                // process is taking place
                synchronized (fromAdapter)
                {
                    // Lock the 'to dual' selector adapter while the transfer
                    // process is taking place
                    synchronized (toAdapter)
                    {
                        // total count of items that will be contained in the
                        // to adapter after the transfer operation takes place.
                        int count = selectedItems.size() + toAdapter.getCount();

                        // Before executing the selected items transfer
                        // process, we must first check whether the maximum
                        // number of items does exceed the maximum allowable
                        // limit of items.
                        if (maxCnt == -1 || count <= maxCnt)
                        {

                            try
                            {

                                // Remove selected items from the 'from'
                                // dual selector component, but only if
                                // copy selected mode is NOT enabled or if
                                // copy selected mode is enabled and the
                                // 'from' component is the same as the
                                // 'target' component.
                                if (!copyModeEnabled
                                        || (copyModeEnabled && fromAdapter == targetAdapter))
                                {
                                    // In this tab copy mode is on, so items are removed only when
                                    // transferring out of the selected list, which is how entries
                                    // are deleted from it.
                                    fromAdapter.removeItems(selectedItems);
                                }

                                // If duplicate items are not allowed in the
                                // target component, loop through each
                                // selected item checking if it is a duplicate
                                if (!copyModeDuplicatesAllowed)
                                { //
                                    // First pass: non-column items such as table paths are
                                    // dropped, and so is any column whose name occurs again later
                                    // in the selection ignoring case; for [A.ID, B.id] only B.id
                                    // survives.
                                    for (int j = 0; j < selectedItems.size(); j++)
                                    {
                                      
                                      DefaultMutableTreeNode selected_treeNode = (DefaultMutableTreeNode)((TreePath)selectedItems.get(j)).getLastPathComponent();
                                      if (selected_treeNode.getUserObject() instanceof Column)
                                      {
                                          Column selected_column = (Column)selected_treeNode.getUserObject();
                                          String selected_SASColumnName = selected_column.getSASColumnName();
                                           
                                          // j-- after removal keeps the index on the element that
                                          // shifted into slot j.
                                          if (_DupFoundInSelectedItems(selectedItems, selected_SASColumnName, j))
                                          {
                                            // if dup found, remove it from
                                            // the selectedItems list
                                            selectedItems.remove(j--);
                                          }
                                          
                                      }
                                      else
                                          selectedItems.remove(j--);
                                    }
                                    
                                    // obtain objects in toAdapter
                                    List toItems = toAdapter.getAllItems();

                                    // size of each toAdapter and selectedItems 
                                    int toItemsSize = toItems.size();
                                    // Second pass walks backward so removing entry j does not
                                    // shift entries not yet checked.
                                    int size = selectedItems.size();

                                    // check each selected item against
                                    // all items in the target
                                    for (int j = size-1; j >= 0; j--)
                                    {
                                      
                                      // The cast relies on the first pass having already removed
                                      // every non-Column item.
                                      DefaultMutableTreeNode selected_treeNode = (DefaultMutableTreeNode)((TreePath)selectedItems.get(j)).getLastPathComponent();
                                      Column selected_column = (Column)selected_treeNode.getUserObject();
                                      String selected_SASColumnName = selected_column.getSASColumnName();
                                      
                                        // An entry is dropped if its path is already in the target
                                        // or, when the target is a JList, if a target column has
                                        // the same name ignoring case.
                                        for (int i = 0; i <= toItemsSize - 1; i++)
                                        {
                                            // both selected items and items in
                                            // toAdapter are based on TreePaths
                                            // so check to see if equal
                                            //
                                            if (selectedItems.get(j).equals(toItems.get(i)))
                                            {
                                                selectedItems.remove(j);
                                                break;
                                            }
                                            else
                                            { 
                                              if (toAdapter.getComponent() instanceof JList)
                                              {
                                                // Duplicate columns not allowed for now
                                                DefaultMutableTreeNode toItems_treeNode = (DefaultMutableTreeNode)((TreePath)toItems.get(i)).getLastPathComponent();
                                                if (toItems_treeNode.getUserObject() instanceof Column)
                                                {
                                                  Column toItems_column = (Column)toItems_treeNode.getUserObject();
                                                  String toItems_SASColumnName = toItems_column.getSASColumnName();
                                                  if  (selected_SASColumnName.equalsIgnoreCase(toItems_SASColumnName))
                                                  {
                                                    dupNames.addElement(selected_SASColumnName);
                                                    selectedItems.remove(j);
                                                    break;
                                                  }
                                                }
                                              } //if to component = jlist
                                            } //else
                                        }// toItems loop
                                    } // selectedItems loop
                                }

                                // If there are 1 or more items selected in
                                // the selected items list, transfer those
                                // items to the to adapter.
                                if (selectedItems.size() > 0 && ((copyModeEnabled && fromAdapter == sourceAdapter) || !copyModeEnabled))
                                {
                                    // Items are added only when copying from the tree into the
                                    // list, or in plain move mode; copying from the list back adds
                                    // nothing.
                                    toAdapter.addItems(selectedItems);
                                }

                                // Only change the listener flag if it has
                                // been enabled
                                if (TargetTableColumnsPropertyTab.this.isListeningForChanges())
                                {
                                    // The changed flag is set whenever a transfer ran with
                                    // listening on, even if every item was filtered out.
                                    TargetTableColumnsPropertyTab.this.setDataChanged(true);
                                }

                                // If copy selected mode is not enabled, the
                                // following calculation determines which item
                                // should be selected in the source dual adapter.
                                if(!copyModeEnabled)
                                {
                                    // In move mode the cursor moves to where the removed block
                                    // began; for example, last selected index 5 with 3 items
                                    // selected gives 3.
                                    index = index - selectedCount + 1;
                                }
                                
                                int currentCount = fromAdapter.getCount();

                                // Clamped so the index never passes the last remaining item; for
                                // example, 4 with 3 items left becomes 2.
                                if(index >= currentCount)
                                {
                                    index = currentCount - 1;
                                }
                                
                                // Set the selected item in the from
                                // component
                                fromAdapter.setSelectedIndex(index);
                            } catch (RemoteException ex)
                            {
                                Workspace.handleRemoteException(ex);
                            }
                        } // if

                    } // synchronized 'to dual adapter
                }// synchronized 'from dual adapter
                // Afterwards the first item of the 'from' side is selected, whether or not the
                // transfer passed the count check.
                fromAdapter.setSelectedIndex(0);
            } // if for selectedItems is NOT EMPTY
        }
        
        private boolean _DupFoundInSelectedItems(List selectedItems, String newName, int row) throws RemoteException
        {
          // Blank or whitespace names never count as duplicates.
          if (newName.trim().length() == 0) return false;
          
          // This method is used to check if the current selected node is the duplicate
          // within the selectItems list and returns true if row and i are not equal
          for (int i=row; i< selectedItems.size(); i++)
          {
            
            // Only entries from row onward are scanned, so an entry counts as a duplicate only
            // when a later entry shares its name ignoring case.
            DefaultMutableTreeNode curr_treeNode = (DefaultMutableTreeNode)((TreePath)selectedItems.get(i)).getLastPathComponent();
            if (curr_treeNode.getUserObject() instanceof Column)
            {                 
              Column curr_column = (Column)curr_treeNode.getUserObject();
              String curr_SASColumnName = curr_column.getSASColumnName();   
              if (curr_SASColumnName.compareToIgnoreCase(newName) == 0)
              {
                if (i != row)
                  return true;
              }
            }            
          }
          return false;      
        }
    }

    /**
     * Sorts DataTables by name and id.
     */
    private class cDataTableComparator implements Comparator
    {
        /**
         * Used by the TreeSet in moveDataToView, where a result of 0 merges two tables into one
         * node.
         */
        cDataTableComparator()
        {}

        /**
         * Compares two DataTable objects.
         */
        public int compare(Object o1, Object o2)
        {
            DataTable one = (DataTable)o1;
            DataTable two = (DataTable)o2;
            try
            {
                // Keys are name followed by id, compared ignoring case; "Sales" with id A1 and
                // "sales" with id A1 compare equal.
                String oneString = one.getName() + one.getId();
                String twoString = two.getName() + two.getId();
                return oneString.compareToIgnoreCase(twoString);
            } catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            // After a remote error is reported this returns Integer.MIN_VALUE, which orders o1
            // before o2.
            return Integer.MIN_VALUE;
        }

    }


    /**
     * Button action that runs createTargetTable and reports metadata or remote errors instead of
     * throwing them.
     */
    protected class cCreateTargetAction extends WsAbstractAction
    {

        public cCreateTargetAction()
        {
            // Label and related properties come from the bundle under the given key prefix.
            super(m_bundle, "TargetTableColumnsPropertyTab.CreateTargetAction"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {

               createTargetTable();
               
            } catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
            } catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }
}
