/*
 * Lets the user choose source columns to copy into one or more target tables, using a dual
 * selector whose left side is a tree of repository root, source tables and their columns, and
 * whose right side is a list of chosen column paths. The constructor builds the UI.
 * `moveDataToView` (after `setRepository`) fills the tree with name-sorted tables, expands them,
 * and pre-selects and transfers columns whose SAS names match the given target column names.
 * Columns under a table node are loaded lazily through a progress request when the node is first
 * expanded or selected. `moveDataToStore` (after `setStore` and `moveDataToView`) turns each
 * chosen path into a new Column in the store, and `getColumns` returns those Columns.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.JTreeDualSelectorAdapter;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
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

/**
 * Panel state is built in `_initialize`, reached only from the five-argument constructor; the
 * later calls read the models and selector that it creates.
 */
public class QuickPropagateSelectorPanel extends WAPanel
{
    /**
     * Shared by every instance and by the inner classes for texts, mnemonics and icons.
     */
    static WAdminResource m_bundle = WAdminResource.getBundle(QuickPropagateSelectorPanel.class);

    private MdObjectStore   m_store = null;
    private CMetadata        m_repos = null;
    /**
     * Taken from `m_repos` in `moveDataToView` and passed to the factory in `moveDataToStore`, so
     * the second call depends on the first having run.
     */
    private String          m_reposId = null;

    protected boolean       m_bMultipleTargets;
    protected boolean       m_bMultipleSources;
    /**
     * Holds DataTable objects; the combo box lists them one position after the leading "All"
     * entry, so combo index minus one gives the list index.
     */
    protected List          m_lTargetTables;

    protected JLabel        m_lblTargetTables;
    protected WAComboBox     m_cmbTargetTables;

    protected List          m_lSourceTables;
    /**
     * Plain String names compared, case-sensitively, to each column's SAS column name in
     * `selectImportNodes` to decide which columns start out selected.
     */
    protected List          m_lTargetColumns;

    protected TreeExpansionListener m_lsnrTreeExpansion;
    protected TreeSelectionListener l_lsnrTreeSelection;

    /**
     * Filled by `moveDataToStore`, which appends without clearing, and handed out as the same
     * Vector by `getColumns`.
     */
    protected  Vector       m_columns = new Vector( 0 );
    protected TreeListSelector  m_columnsSelector;

    /**
     * Root is the repository node, its children are table nodes, and their children are Column
     * leaves added by `cRunnable`.
     */
    protected DefaultTreeModel      m_oAvailableTreeModel;
    /**
     * Entries are TreePath objects from the source tree, not Column objects; the renderer and
     * `moveDataToStore` unwrap the last path node.
     */
    protected DefaultListModel      m_oSelectedListModel;

    private final Icon m_PhysicalTableIcon;
    private final Icon m_EnvironmentIcon;
    private final Icon m_FolderIcon;
    private final Icon m_FolderOpenIcon;


    /**
     * Loads only the icons; fields that `_initialize` would set, such as the selector and the
     * models, stay null with this constructor.
     */
    public QuickPropagateSelectorPanel() {
    m_PhysicalTableIcon  = m_bundle.getTypeIcon( "PhysicalTable", true );
    m_EnvironmentIcon    = m_bundle.getImageIcon( "Common.Environment.image" );
    m_FolderIcon         = WorkspaceTree.getClosedFolderIcon();
    m_FolderOpenIcon     = WorkspaceTree.getOpenedFolderIcon();
    }

    /**
     *
     * @param lSourceTables 			List of source tables
     * @param m_lTargetColumns 		List of Strings names of the target columns.
     */
    public QuickPropagateSelectorPanel( boolean bMultipleSources, boolean bMultipleTargets,
                     					List lSourceTables, List m_lTargetColumns, List lTargetTables ) {

        // The icons are assigned before `_initialize` runs so the renderers it installs can use
        // them.
        m_PhysicalTableIcon  = m_bundle.getTypeIcon( "PhysicalTable", true );
        m_EnvironmentIcon    = m_bundle.getImageIcon( "Common.Environment.image" );
        m_FolderIcon         = WorkspaceTree.getClosedFolderIcon();
        m_FolderOpenIcon     = WorkspaceTree.getOpenedFolderIcon();

        this.m_bMultipleTargets = bMultipleTargets;
        this.m_bMultipleSources = bMultipleSources;
        this.m_lSourceTables = lSourceTables;
        this.m_lTargetTables = lTargetTables;
        this.m_lTargetColumns  = m_lTargetColumns;

        // Must come after the field assignments above, because `_initialize` reads
        // `m_bMultipleTargets` and walks `m_lTargetTables` to fill the combo box.
        _initialize();
    }

    /**
     * Drops the models and the selector, so `moveDataToView` or `moveDataToStore` cannot be called
     * on this panel afterwards without hitting the nulled references.
     */
    public void saveSettingsAndCleanUp(){
        m_columnsSelector.removeAll(); 
        m_store = null;
        m_repos = null;
        m_reposId = null;
        m_columnsSelector = null;
        m_oAvailableTreeModel = null;
        m_oSelectedListModel = null;
    }

    public void setRepository( CMetadata repos ) {
        this.m_repos = repos;
    }

    public void setStore( MdObjectStore store ) {
        this.m_store = store;
    }

    public void populateStore() {}

    /**
     * Each selected entry is expected to be a TreePath ending at a node whose user object is a
     * Column; the casts below throw for anything else.
     */
    public void moveDataToStore() throws RemoteException {

        for ( int i=0; i<m_oSelectedListModel.getSize(); i++ ){

            TreePath path = (TreePath)m_oSelectedListModel.elementAt( i );
            DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)path.getLastPathComponent();
            Column existingColumn = (Column)treenode.getUserObject();

            Column newColumn;

            // Creates the copy in `m_store` under `m_reposId`, so both `setStore` and
            // `moveDataToView` must have run first; the new Column reuses the source column's
            // name.
            newColumn = (Column)Workspace.getMdFactory().createComplexMetadataObject( m_store, null, existingColumn.getName(), "Column",  m_reposId, null );
            newColumn.setPublicType( "Column" );
            newColumn.setUsageVersion( OMRColumn.CURRENT_VERSION.encode() );

            // Copies physical, SAS and descriptive attributes one by one; only the attributes
            // listed here carry over to the new column.
            newColumn.setColumnName (existingColumn.getColumnName());
            newColumn.setColumnLength (existingColumn.getColumnLength());
            newColumn.setColumnType (existingColumn.getColumnType());
            newColumn.setSASColumnName ( existingColumn.getSASColumnName());
            newColumn.setSASColumnLength (existingColumn.getSASColumnLength());
            newColumn.setSASColumnType (existingColumn.getSASColumnType());
            newColumn.setIsDiscrete (existingColumn.getIsDiscrete ());
            newColumn.setIsNullable(existingColumn.getIsNullable ());
            newColumn.setSASFormat (existingColumn.getSASFormat ());
            newColumn.setSASInformat (existingColumn.getSASInformat ());
            newColumn.setSortOrder(existingColumn.getSortOrder ());
            newColumn.setSummaryRole (existingColumn.getSummaryRole ());
            newColumn.setDesc (existingColumn.getDesc ());

            m_columns.add( newColumn );
        }
    }

    public void moveDataToView() throws RemoteException {

        // Keeps a fixed character range of the FQID; an FQID shorter than 17 characters makes
        // `substring` throw StringIndexOutOfBoundsException.
        m_reposId = m_repos.getFQID().substring(9,17);
      // add the current repository object as root of the tree
        m_oAvailableTreeModel.setRoot( new DefaultMutableTreeNode( m_repos ) );
        // `setAsksAllowsChildren(true)` in `_initialize` makes the tree decide leaf status from
        // allowsChildren, so this flag shows the root as expandable even before tables are added.
        DefaultMutableTreeNode oRootTreeNode = (DefaultMutableTreeNode)m_oAvailableTreeModel.getRoot();
        oRootTreeNode.setAllowsChildren( true );

//  sort alphabetically all tables in Source or library
        TreeSet sortedList = new TreeSet( new cDataTableComparator());
        // Sorting by name plus id ignoring case. For example, "sales"/"B2" and "Sales"/"A1"
        // compare as "salesb2" against "salesa1", so the second table comes first. Two tables
        // whose combined strings are equal collapse into one entry.
        sortedList.addAll(m_lSourceTables);
        Iterator i = sortedList.iterator();

// insert source in tree by level
        while( i.hasNext() ) {
            DataTable oDataTable = (DataTable)i.next();
            DefaultMutableTreeNode oTableTreeNode = new DefaultMutableTreeNode( oDataTable );
            // A table with no children still shows an expand handle, and expanding it triggers
            // `cExpansionListener` to load its columns.
            oTableTreeNode.setAllowsChildren( true );
            // Appending at the current child count keeps the tree in the TreeSet's sorted order.
            m_oAvailableTreeModel.insertNodeInto( oTableTreeNode, oRootTreeNode, oRootTreeNode.getChildCount() );
        }
        m_oAvailableTreeModel.reload();

        JTree sourcetree = ((JTree)m_columnsSelector.getSourceComponent());

        // Expanding each table row fires `treeExpanded`, which starts the column load for tables
        // that have no children yet.
        expandAvailableNodes( sourcetree, m_oAvailableTreeModel );

        // Walks the rows created by the expansions above, so it relies on the tables being
        // expanded and their column nodes present.
        selectImportNodes( sourcetree, m_oAvailableTreeModel );

    }
    /**
     * Rows are expanded from the highest index down to 0. Expanding a row inserts its children
     * below it and leaves the numbers of all earlier rows unchanged. With a root and 3 tables it
     * expands rows 3, 2, 1, then 0, and each index still points at the node it pointed at before.
     */
    protected  void expandAvailableNodes( JTree sourceTree, DefaultTreeModel treeModel ) {

  // Expand Available Data Tables in Source tree only up to the second level
        Object availableRootNode = treeModel.getRoot();
        int numChildren = treeModel.getChildCount( availableRootNode );
        int iChild;

        for ( iChild=numChildren; iChild >= 0; iChild-- ){
            sourceTree.expandRow(iChild);
        }
    }

    /**
     * Steps through visible rows one at a time with `getRowForPath(Path) + 1`. For example, with
     * rows 0 root, 1 T1, 2 A, 3 B, 4 T2, 5 C: pass 0 moves from the root to T1; pass 1 checks A
     * and B, then moves to T2; pass 2 checks C and moves past the last row.
     */
    private void selectImportNodes( JTree sourceTree, DefaultTreeModel treeModel ) throws RemoteException {

  // Loop through the source tree, select the columns whose names match the target column names
  // and transfer them to the selected list.

        Object availableRootNode = treeModel.getRoot();
        int numChildren = treeModel.getChildCount( availableRootNode );
        int iTargetColumn;
        int iNode;
        // May hold the same path more than once if a SAS name equals several entries of
        // `m_lTargetColumns`.
        List SelectedColumns = new ArrayList();

        int nextRow = 0;
        TreePath Path = sourceTree.getPathForRow(0);

        // Runs numChildren + 1 passes: one for the root row and one per table row.
        for (int i=0; i<=numChildren; i++)
        {
            DefaultMutableTreeNode TreeNode = (DefaultMutableTreeNode)Path.getLastPathComponent();
            CMetadata node = (CMetadata)( TreeNode ).getUserObject();

            if( node != null ) {

                String nodeType = node.getCMetadataType();
                if( nodeType.equals("DataTable")   || nodeType.equals("WorkTable") ||
                    nodeType.equals("PhysicalTable") || nodeType.equals("QueryTable") ) {

                    // Assumes the table is expanded, so its numNodes columns occupy the rows
                    // directly below it.
                    int numNodes = treeModel.getChildCount( TreeNode );

                    for ( iNode = 0; iNode<numNodes; iNode++){
                        nextRow = sourceTree.getRowForPath(Path);
                        Path = sourceTree.getPathForRow(nextRow+1);
                        DefaultMutableTreeNode ColumnTreeNode = (DefaultMutableTreeNode)Path.getLastPathComponent();
                        String columnName = ((Column)ColumnTreeNode.getUserObject()).getSASColumnName();

                        for (iTargetColumn = 0; iTargetColumn < m_lTargetColumns.size(); iTargetColumn++) {
                            String TargetColumnName = (String)m_lTargetColumns.get( iTargetColumn );
                            // Exact, case-sensitive match; the duplicate filter applied later in
                            // `transferItems` compares names ignoring case.
                            if( columnName.equals( TargetColumnName )) {
                                SelectedColumns.add(Path);
                            }
                        }
                    }
                }

                // After a table's columns, or after the root, moves to the next row, which is the
                // next table.
                nextRow = sourceTree.getRowForPath(Path);
                Path = sourceTree.getPathForRow(nextRow+1);
            }
        }

        TreePath[] TreePathArray = (TreePath[])SelectedColumns.toArray(new TreePath[0]);
        // Selecting the paths fires `cSelectionListener` for them before the transfer copies them.
        sourceTree.setSelectionPaths( TreePathArray );
        // Goes through `cTreeListSelector.transferItems`, so duplicate SAS names are filtered here
        // too.
        m_columnsSelector.transferSourceItems();

    }

    public Vector getColumns()
    {
        return m_columns;
    }

    /**
     * Index 0 is the "All" entry and returns the whole target list; index n returns a one-element
     * list holding `m_lTargetTables.get(n-1)`. For example, index 2 gives the second table. The
     * combo box exists only when `m_bMultipleTargets` was true.
     */
    public List getSelectedTables()
    {
        int iItem = m_cmbTargetTables.getSelectedIndex();
        if (iItem == 0)
        {
            return m_lTargetTables;
        }
        //else iItem > 0
        List lSelectedTable = new ArrayList(1);
        lSelectedTable.add( m_lTargetTables.get( iItem-1 ) );
        return lSelectedTable;
    }

    public boolean validateData() {
        return true;
    }
// ****************************** PRIVATE AND PROTECTED ***********************************

    protected void _initialize()
    {
        if( m_bMultipleTargets )
        {
          // multiple targets: combo is used to choose target
            m_cmbTargetTables = new WAComboBox();
            // The "All" entry takes index 0 and shifts every table's combo index up by one.
            m_cmbTargetTables.addItem( m_bundle.getString("QuickPropagateSelectorPanel.All.txt") );

            // add all target tables to combo box
            int nTargetTables = m_lTargetTables.size();
            for ( int iTargetTable = 0; iTargetTable<nTargetTables; iTargetTable++)
            {
                DataTable oTargetTable = (DataTable)m_lTargetTables.get( iTargetTable );
                String sTargetTable = TransformationTargetColumnsTableModel.getDataTableDisplayName( oTargetTable );
                m_cmbTargetTables.addItem( sTargetTable );
            }

            m_lblTargetTables = new JLabel( m_bundle.getString("QuickPropagateSelectorPanel.TargetTable.txt") );
            m_lblTargetTables.setDisplayedMnemonic( m_bundle.getString("QuickPropagateSelectorPanel.TargetTable.mnem").charAt( 0 ) );
            m_lblTargetTables.setLabelFor( m_cmbTargetTables );
        }

        // Built through protected factory methods, so a subclass can override them to supply its
        // own selector, model, renderers or listeners.
        m_columnsSelector = createTreeSelector();

        m_oAvailableTreeModel = createTreeModel();
        // Leaf status now comes from allowsChildren: table nodes keep an expand handle while
        // empty, and column nodes set to false show as leaves.
        m_oAvailableTreeModel.setAsksAllowsChildren( true );

        m_oSelectedListModel = new DefaultListModel();

        m_columnsSelector.setModel( m_oAvailableTreeModel );
        m_columnsSelector.setSourceLabel( m_bundle.getString("QuickPropagateSelectorPanel.AvailableColumns.txt") );
        ((JLabel)m_columnsSelector.getSourceLabelComponent()).setDisplayedMnemonic( m_bundle.getString("QuickPropagateSelectorPanel.AvailableColumns.mnem").charAt( 0 ));
        m_columnsSelector.setSourceCellRenderer( createTreeCellRenderer() );
        m_columnsSelector.setTargetModel( m_oSelectedListModel );
        m_columnsSelector.setTargetLabel( m_bundle.getString("QuickPropagateSelectorPanel.SelectedColumns.txt") );
        ((JLabel)m_columnsSelector.getTargetLabelComponent()).setDisplayedMnemonic( m_bundle.getString("QuickPropagateSelectorPanel.SelectedColumns.mnem").charAt(0) );

        m_columnsSelector.setTargetCellRenderer( createTargetListCellRenderer() );
        m_columnsSelector.setTransferAllControlsVisible( false );
        m_columnsSelector.setDragAndDropEnabled( false );
        m_columnsSelector.setTargetControlsVisible( true );
        // In copy mode, items sent to the target list stay in the source tree; `cTreeListSelector`
        // relies on these flags to decide whether to remove, add and filter duplicates.
        m_columnsSelector.setCopyModeEnabled( true );
        // With duplicates disallowed, `transferItems` runs its name-based duplicate filtering.
        m_columnsSelector.setCopyModeDuplicatesAllowed( false );
        m_columnsSelector.setParentNodesMoveable( false );

        // Listeners go only on the source tree, where they handle lazy column loading and keep
        // table and column selections from mixing.
        m_lsnrTreeExpansion = createExpansionListener();
        l_lsnrTreeSelection = createSelectionListener();
        JTree srcTree = (JTree)m_columnsSelector.getSourceComponent();
        addTreeListeners( srcTree );

        setLayout( new GridBagLayout() );

        // With several targets, row 0 holds the label and a horizontally stretching combo box, and
        // the selector spans both columns of row 1. Otherwise the selector alone fills the panel.
        if( m_bMultipleTargets )
        {
            add( m_lblTargetTables,
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            add( m_cmbTargetTables,
                new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 10, 0, 0 ), 0, 0 ) );

            add( m_columnsSelector,
                new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets( 10, 0, 0, 0 ), 0, 0 ) );

        }else
        {
            add( m_columnsSelector,
                new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        }
    }

    protected void addTreeListeners( JTree tree )
    {
        tree.addTreeExpansionListener( m_lsnrTreeExpansion );
        tree.addTreeSelectionListener( l_lsnrTreeSelection );
    }

    protected DefaultTreeModel createTreeModel()
    {
        return new DefaultTreeModel( new DefaultMutableTreeNode() );
    }

    protected DefaultTreeCellRenderer createTreeCellRenderer()
    {
        return new SourceTreeCellRenderer();
    }

    protected TreeExpansionListener createExpansionListener()
    {
        return new cExpansionListener();
    }

    protected TreeSelectionListener createSelectionListener()
    {
        return new cSelectionListener();
    }

    protected TreeListSelector createTreeSelector()
    {
        return new cTreeListSelector();
    }

    protected ListCellRenderer createTargetListCellRenderer()
    {
        return new TargetListCellRenderer();
    }

// ***********************************Inner class ***********************************
    protected class cRunnable implements Runnable {

        /**
         * The table whose columns are fetched; `run` casts it to DataTable.
         */
        CMetadata m_DataTable;
        /**
         * Tree node that receives the column children.
         */
        DefaultMutableTreeNode m_treeNode;

        cRunnable( CMetadata PhyTableNode, DefaultMutableTreeNode treenode ) {
            m_DataTable = PhyTableNode;
            m_treeNode = treenode;
        }

        /**
         * Fetches the table's columns, adds each as a leaf under `m_treeNode`, and then reloads
         * that subtree. Exceptions are reported through the workspace helpers instead of thrown,
         * because `run` cannot throw checked exceptions.
         */
        public void run() {

            List vTableColumns = new Vector();

            Vector vComplex = new Vector();
            vComplex.add( "Columns" );
            vComplex.add( "Indexes" );

            try {

                // Shows the wait cursor over the selector while the columns are fetched.
                m_columnsSelector.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));

                // Expanding Available Tree
                vTableColumns = ((DataTable)m_DataTable).getColumns();

                // Load the columns
                if( vTableColumns.size() > 0 ) {
                    for( int k=0; k<vTableColumns.size(); k++ )
                    {
                        DefaultMutableTreeNode oColumnTreeNode = new DefaultMutableTreeNode( vTableColumns.get( k ) );
                        m_oAvailableTreeModel.insertNodeInto( oColumnTreeNode, m_treeNode, m_treeNode.getChildCount() );
                        // Setting allowsChildren to false makes the column render as a leaf,
                        // because the model asks allowsChildren.
                        oColumnTreeNode.setAllowsChildren( false );
                    }
                }

                // Reloads only this table's subtree so the tree shows the new children.
                m_oAvailableTreeModel.reload( m_treeNode );

                m_columnsSelector.setCursor( Cursor.getDefaultCursor());

            } catch (MdException ex ) {
                MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
    		}catch (RemoteException re) {
			    Workspace.handleRemoteException( re );
            }
        }
    }

    /**
     * Builds a fresh JLabel on every call. Columns show their SAS column name and type icon,
     * table-type nodes show their name with the table icon, and any other typed node (such as the
     * repository root) shows a fixed "Tables" text. A node with no user object shows its
     * `toString` with a folder icon.
     */
    public class SourceTreeCellRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean expanded,
                                                     boolean leaf, int row, boolean bHasFocus )
        {
            JLabel label = new JLabel();

            if( value instanceof DefaultMutableTreeNode )
            {
                DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) value;
                CMetadata node = (CMetadata) treenode.getUserObject();

                if( node != null )
                {
                    try {

                        String nodeType = node.getCMetadataType();
                        if( nodeType.equals("Column") )
                        {
                            label.setText( ((Column)node).getSASColumnName() );
                            label.setIcon( WsColumnMetadataUtil.getColumnTypeIcon( (Column) node ));
                        }
                        else if( nodeType.equals("QueryTable") ||  nodeType.equals("DataTable") ||
                                nodeType.equals("WorkTable")  || nodeType.equals("PhysicalTable") )
                        {
                            label.setText( node.getName() );
                            label.setIcon(  m_PhysicalTableIcon );
                        }
                        else
                        {
                            label.setText( m_bundle.getString( "QuickPropagateSelectorPanel.Tables.txt" ) );
                            label.setIcon(  m_EnvironmentIcon );
                        }
                    }
                    catch (RemoteException ex)
                    {
                        Workspace.handleRemoteException( ex );
                    }
                }else
                {
                    label.setText( treenode.toString() );
                    label.setIcon( m_FolderIcon );
                }
            }
            // Makes the label paint its background so the selection colours below show.
            label.setOpaque( true );

            setOpenIcon( m_FolderOpenIcon );

            if( bSelected ) {
                label.setBackground( SystemColor.textHighlight );  // selected row
                label.setForeground( SystemColor.textHighlightText );
            }
            else {
                label.setBackground( SystemColor.window );
                label.setForeground( SystemColor.textText );
            }

            return label;
        }
    }

    /**
     * Each list value is a TreePath from the source tree. When there are multiple sources, the
     * column's table is put before its name so columns from different tables can be told apart. A
     * `value` that is not a TreePath yields an empty label.
     */
    public class TargetListCellRenderer implements ListCellRenderer {

       public Component getListCellRendererComponent( JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus ) {

            JLabel label = new JLabel();

            try {

                if( value instanceof TreePath ) {
                    TreePath path = (TreePath)value;
                    Column node = (Column) ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                    if ( m_bMultipleSources ) {
                        label.setText( node.getTable() + "." + node.getName() );
                    }else {
                        label.setText( node.getName() );
                    }
                    label.setIcon( WsColumnMetadataUtil.getColumnTypeIcon( node ));
                }
            }
            catch ( MdException e ) {
                MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
            }
		    catch( RemoteException re ) {
			    Workspace.handleRemoteException( re );
            }

            label.setOpaque( true );
            if( isSelected )
            {
                label.setBackground( SystemColor.textHighlight );  // selected row
                label.setForeground( SystemColor.textHighlightText );
            }else
            {
                label.setBackground( SystemColor.window );
                label.setForeground( SystemColor.textText );
            }
            return label;
        }
    }

    public class cExpansionListener implements TreeExpansionListener {

        /**
         * Starts a load only for DataTable nodes with no children yet, so expanding the same table
         * again reuses the loaded columns.
         */
        public void treeExpanded( TreeExpansionEvent tee )
        {
        // Load the columns of a table node the first time it is expanded

          DefaultMutableTreeNode treenode = (DefaultMutableTreeNode)tee.getPath().getLastPathComponent();  // selected item
          CMetadata PhyTableNode = (CMetadata)treenode.getUserObject();

          if ( (PhyTableNode != null) &&  (PhyTableNode instanceof DataTable) && (treenode.getChildCount() <= 0)) {

              String message = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Message.txt" );
              String title = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Title.txt" );
              String description = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Description.txt");

              OpRequestUI request = new OpRequestUI( Workspace.getWorkspace(), message, title, description );
              // The progress/cancel dialog is shown only if the request runs longer than the given
              // delay.
              request.setDelayBeforeProgressCancelDialog( 200 );
              request.execute( new cRunnable( PhyTableNode, treenode ));
          }
    	}
        public void treeCollapsed( TreeExpansionEvent tee )
        {
        }
    }

    public class cSelectionListener implements TreeSelectionListener
    {
        /**
         * True while this listener changes the selection itself, so the selection events that
         * change triggers do not filter again.
         */
        boolean m_ResetSelection = false;
        public void valueChanged(TreeSelectionEvent tse)
        {
            DefaultMutableTreeNode nodePath = (DefaultMutableTreeNode)tse.getPath().getLastPathComponent();
            CMetadata node = (CMetadata)( nodePath ).getUserObject();
            if( node != null ) {         // paths can change and the node can be null
                try {
                    // A selected Environment node is removed from the selection by rebuilding it
                    // from the current paths minus the event's path.
                    if ( node.getCMetadataType().compareTo("Environment") == 0 )
                    {
                        if ( m_ResetSelection == false ) {
                            JTree tree = (JTree)tse.getSource();
                            TreePath npath = tse.getPath();
                            TreePath[] spaths = tree.getSelectionPaths();
                            int scount = spaths.length;
                            int tcount = 0;
                            TreePath[] tpaths = new TreePath[scount];
                            for ( int i=0; i<scount; i++ ) {
                                boolean found = false;
                                if ( npath.equals( spaths[i] )) found = true;
                                if ( !found ) tpaths[tcount++] = spaths[i];
                            }
                            // The guard is set around `setSelectionPaths`, so the event it fires
                            // skips this branch.
                            m_ResetSelection = true;
                            tree.setSelectionPaths( tpaths );
                            m_ResetSelection = false;
                        }
                    }else if ( node.getCMetadataType().equals("DataTable") )

                    {
                        // Selecting an empty table also loads its columns, in the same way as
                        // expanding it.
                        if ( nodePath.getChildCount() <= 0 )
                        {
                        String message = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Message.txt" );
                        String title = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Title.txt" );
                        String description = m_bundle.getString( "QuickPropagateSelectorPanel.BuildColumnInfoProgressIndicator.Description.txt");

                        OpRequestUI request = new OpRequestUI( Workspace.getWorkspace(), message, title, description );
                        request.setDelayBeforeProgressCancelDialog( 200 );
                        request.execute( new cRunnable( node, nodePath ));

                        }
                        else if (tse.getPaths().length > 1){
                            _removeTableNode(tse);
                        }
                        }else
                    {
                        // Any other node type, such as a column, also runs the table filter unless
                        // the change came from this listener.
                        if ( m_ResetSelection == false )
                            _removeTableNode( tse );
                    }
                }
                catch (RemoteException ex)
                {
                    Workspace.handleRemoteException( ex );
                }
            }
        }

        /**
         * Splits the event's paths into table or Environment paths and other paths. Only when both
         * kinds appear does it remove the first kind from the tree's selection. For example, the
         * event paths {T1, T1/A, T1/B} become the selection {T1/A, T1/B}.
         */
        private void _removeTableNode(TreeSelectionEvent tse) throws RemoteException{
            JTree tree;
            TreePath[] tpaths;
            tpaths = tse.getPaths();
            int tcount = tpaths.length;
            TreePath[] npaths = new TreePath[tcount];
            int ncount = 0;
            boolean NotJustTables = false;
            for ( int i=0; i<tcount; i++ ) {
                CMetadata tnode = (CMetadata)((DefaultMutableTreeNode)
                                              tpaths[i].getLastPathComponent()).getUserObject();
                if ( (tnode.getCMetadataType().compareTo("DataTable") != 0) &&
                     (tnode.getCMetadataType().compareTo("Environment") != 0)) {
                                         NotJustTables = true;
                                }
                else {
                    npaths[ncount++] = tpaths[i];
                    }
                }
            // A selection made only of tables and Environment nodes, or only of columns, is left
            // unchanged.
            if ( ncount > 0 && NotJustTables)
            {
                tree = (JTree)tse.getSource();
                TreePath[] spaths = tree.getSelectionPaths();
                int scount = spaths.length;
                tcount = 0;
                tpaths = new TreePath[scount];
                for ( int i=0; i<scount; i++ ) {
                    boolean found = false;
                    for ( int j=0; j<ncount; j++ ) {
                        if ( npaths[j].equals( spaths[i] )) found = true;
                    }
                    if ( !found ) tpaths[tcount++] = spaths[i];
                    }
                m_ResetSelection = true;
                tree.setSelectionPaths( tpaths );
                m_ResetSelection = false;
            }
        }
    }

//**********************************************************************************************
// Custom TreeListSelector
class cTreeListSelector extends TreeListSelector
{
    JDialog m_dialog = null;

    /**
     * Moves or copies selected items between the two sides. It stops if the limit would be
     * exceeded, removes items from the origin only when not in copy mode or when transferring out
     * of the target, drops duplicate SAS names, reports them, and then adds the rest.
     */
    public synchronized void transferItems( final DualSelectorInterface fromAdapter, final DualSelectorInterface toAdapter )
    {
        // dupNames is used to collect the names of columns not added to selected list because they are duplicates of names
        // that are already in the list

        Vector dupNames = new Vector();

        int maxCnt = -1;

        // The maximum count applies only to transfers from the tree into the list.
        if (fromAdapter == (DualSelectorInterface)sourceAdapter )
            maxCnt = super.getTargetMaximumCount();

        List lSelectedItems;

        int selectedCount = fromAdapter.getSelectedCount();
        int index = fromAdapter.getLastSelectedIndex();

        if (selectedCount > 0)
            lSelectedItems = fromAdapter.getSelectedItems();
        else lSelectedItems = null;

        if( lSelectedItems != null )
        {
            synchronized( fromAdapter )
            {
                synchronized( toAdapter )
                {
                    int count = lSelectedItems.size()+toAdapter.getCount();
                    // The transfer is abandoned silently when the combined count exceeds the
                    // limit.
                    if( maxCnt != -1 && count > maxCnt )
                        return;

                    try
                    {
                        if( !super.copyModeEnabled || (super.copyModeEnabled && fromAdapter == super.targetAdapter ))
                            fromAdapter.removeItems( lSelectedItems );

                        // The first pass drops non-Column items, and drops any Column whose SAS
                        // name occurs again later in the selection, ignoring case, so the last
                        // occurrence stays. For example, [T1.Id, T2.ID, Name] becomes [T2.ID,
                        // Name]. The `j--` makes the loop revisit the index that the removal
                        // shifted into.
                        if( !super.copyModeDuplicatesAllowed )
                        {
                            // If dragging from List to List and the target list has a name equal to the source list's name,
                            // then don't move the name from source list to target list in the list.

                            // Check names from selected items
                            // Don't add names to target list that are already in selected items list

                            for (int j = 0; j < lSelectedItems.size(); j++)
                            {
                                DefaultMutableTreeNode selected_treeNode = (DefaultMutableTreeNode)((TreePath)lSelectedItems.get(j)).getLastPathComponent();
                                if (selected_treeNode.getUserObject() instanceof Column)
                                {
                                    Column selected_column = (Column)selected_treeNode.getUserObject();
                                    String selected_SASColumnName = selected_column.getSASColumnName();
                                    if (_DupFoundInSelectedItems(lSelectedItems, selected_SASColumnName, j))
                                         lSelectedItems.remove(j--);
                                }else lSelectedItems.remove(j--);
                            }

                            List toItems = toAdapter.getAllItems();
                            int toItemsSize = toItems.size();
                            int size = lSelectedItems.size();

                            // Walks backwards so that removing index j does not shift entries not
                            // yet visited.
                            for (int j = size-1; j >= 0;j--)
                            {
                                DefaultMutableTreeNode selected_treeNode = (DefaultMutableTreeNode)((TreePath)lSelectedItems.get(j)).getLastPathComponent();
                                Column selected_column = (Column)selected_treeNode.getUserObject();
                                String selected_SASColumnName = selected_column.getSASColumnName();

                                for( int i=0; i<=(toItemsSize - 1); i++ )
                                {
                                    // An item already present in the target is dropped without
                                    // being reported.
                                    if( lSelectedItems.get( j ).equals( toItems.get( i ) ) )
                                    {
                                        lSelectedItems.remove(j);
                                        break;
                                    }
                                    // Only a list target gets the name comparison. A match
                                    // ignoring case is recorded for the message and the item is
                                    // not added.
                                    if( toAdapter.getComponent() instanceof JList )
                                    {
                                        DefaultMutableTreeNode toItems_treeNode = (DefaultMutableTreeNode)((TreePath)toItems.get(i)).getLastPathComponent();
                                        if (toItems_treeNode.getUserObject() instanceof Column)
                                        {
                                            Column toItems_column = (Column)toItems_treeNode.getUserObject();
                                            String toItems_SASColumnName = toItems_column.getSASColumnName();

                                            if (selected_SASColumnName.equalsIgnoreCase(toItems_SASColumnName))
                                            {
                                                dupNames.addElement(selected_SASColumnName);
                                                lSelectedItems.remove(j);
                                                break;
                                            }
                                         }
                                    }
                                }
                            }
                        }
                        if (dupNames.size()>0)
                        {
                            // The message appears only for transfers that start from the tree.
                            if (fromAdapter instanceof JTreeDualSelectorAdapter)
                            {
                                String sTitle = m_bundle.getString( "QuickPropagateSelectorPanel.DuplicateColumns.Removed.Header.txt" );
                                MessageUtil.displayListMessage(sTitle, dupNames);
                            }
                            dupNames.clear();
                        }

                        // In copy mode, moving items out of the target list only removes them;
                        // nothing is added back to the tree.
                        if ( lSelectedItems.size() > 0 && ((super.copyModeEnabled && fromAdapter == (DualSelectorInterface)sourceAdapter ) || (!super.copyModeEnabled)))
                            toAdapter.addItems( lSelectedItems );

                        // In move mode, the selection moves to the first removed position. For
                        // example, a last selected index of 5 with 3 items removed gives 3.
                        if( !super.copyModeEnabled ) index = index-selectedCount+1;

                        int currentCount = fromAdapter.getCount();

                        // The index is clamped to the last remaining item; it becomes -1 when the
                        // origin is now empty.
                        if( index >= currentCount )
                        {
                            index = currentCount-1;
                        }

                        fromAdapter.setSelectedIndex( index );

                    } catch (RemoteException ex)

                  {
                        Workspace.handleRemoteException( ex );
                  }
                }
            }
        }
    }

    /**
     * Looks only at entries from `row` onward, so an earlier entry with the same name is not
     * counted. Blank names never count as duplicates, and non-Column entries are skipped.
     */
    private boolean _DupFoundInSelectedItems(List lSelectedItems, String newName, int row) throws RemoteException {

      // This is a utility to find duplicates among the names that are being moved into the target.
      // It doesn't take into account the input String (newName) to see if it dupilcates the object at the
      // list index, 'row'.

      if( newName.trim().length() == 0 )
            return false;

        for( int i=row; i<lSelectedItems.size(); i++ )
        {
            // Grab the object in the selected items list
            DefaultMutableTreeNode curr_treeNode = (DefaultMutableTreeNode)((TreePath)lSelectedItems.get(i)).getLastPathComponent();
            if (curr_treeNode.getUserObject() instanceof Column)
             {
                Column curr_column = (Column)curr_treeNode.getUserObject();
                String curr_SASColumnName = curr_column.getSASColumnName();

                if( curr_SASColumnName.compareToIgnoreCase( newName ) == 0)
                {
                    if( i != row )
                        return true;
                }
            }
        }

        return false;
    }

}

/**
* This class is implemented to sort the data table on its name.
*/

private class cDataTableComparator implements Comparator
{

    /**
     * Orders DataTables by name followed by id, ignoring case, so tables with the same name stay
     * separate when their ids differ.
     */
    public int compare( Object o1, Object o2 )
    {
        try {
            DataTable one = (DataTable)o1;
            DataTable two = (DataTable)o2;

            String oneString = one.getName() + one.getId();
            String twoString = two.getName() + two.getId();

            return oneString.compareToIgnoreCase( twoString );

        } catch( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
            // A remote failure makes `o1` sort before `o2` after the error has been reported.
            return Integer.MIN_VALUE;
        }

    }
}
}
