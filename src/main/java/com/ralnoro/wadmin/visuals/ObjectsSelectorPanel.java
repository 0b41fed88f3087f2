package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsDefaultTreeCellRenderer;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

/**
 * Wraps a dual selector with a tree source and a list target for selecting metadata objects. Wraps the logic for determining which
 * subobject children should be added to selected items.
 */
public class ObjectsSelectorPanel extends WAPropertyTab {
	private static WAdminResource bundle = WAdminResource.getBundle(ObjectsSelectorPanel.class);
	/** Tree shows custom repository and top-level repository folders */
	public static final int CUSTOM_TREE = 0x0001;
	/** Tree shows mining repository and top-level repository folders */
	public static final int MINING_TREE = 0x0002;
	/** Tree shows custom repository, mining repository, and top-level repository folders */
	public static final int ALL_TREES = 0x00FF;

	/** Tree shows all column objects */
	public static final int ALL_COLUMNS = 0;
	/** Tree shows only numeric column objects */
	public static final int NUMERIC_COLUMNS = 1;
	/** Tree shows only character column objects */
	public static final int CHARACTER_COLUMNS = 2;

	private WATextArea m_txtDescription;
	private JSeparator m_separator;
	private cTreeListSelector m_TreeListSelector;
	private JCheckBox m_ckbSortColumns;
	private String[] m_saSelectionTypes;
	private String m_sDescription;
	private MdObjectStore m_storeReturnedObjects;
	private int m_minSelectionCount;
	private boolean m_bReturnExistingObjects;
	private List m_lSelectedObjects;
	private String m_sDisplayPluralType;
	private boolean m_bExpandRepositoryNodes;
	private boolean m_bDoDataExchanged;
	private boolean m_bDeleteOldSelectedObjects = true;
	private MdObjectStore m_storeLocal;
	private ObjectsSelectorTreeModel m_mdlTree;

	/**
	 * Construct a new objects selector panel for selecting columns.
	 * 
	 */
	public ObjectsSelectorPanel() {
		this("Column"); //no I18N
	}

	/**
	 * Construct a new objects selector panel.
	 * 
	 * @param sSelectionType
	 *            the metadata type for selected objects. All objects must be of this type.
	 */
	public ObjectsSelectorPanel(String sSelectionType) {
		this(sSelectionType, null);
	}

	/**
	 * Construct a new objects selector panel.
	 * 
	 * @param saSelectionTypes
	 *            the metadata types for selected objects. All objects must be of one of these types.
	 */
	public ObjectsSelectorPanel(String[] saSelectionTypes) {
		this(saSelectionTypes, null);
	}

	/**
	 * Construct a new objects selector panel.
	 * 
	 * @param sSelectionType
	 *            the metadata type for selected objects. All objects must be of this type.
	 * @param sDescription
	 *            description above the dualselector, or <code>null</code>.
	 */
	public ObjectsSelectorPanel(String sSelectionType, String sDescription) {
		this(new String[] { sSelectionType }, sDescription);
	}

	/**
	 * Construct a new objects selector panel.
	 * 
	 * @param saSelectionTypes
	 *            the metadata types for selected objects. All objects must be one of these types.
	 * @param sDescription
	 *            description above the dualselector, or <code>null</code>.
	 */
	public ObjectsSelectorPanel(String[] saSelectionTypes, String sDescription) {
		m_saSelectionTypes = saSelectionTypes;
		m_sDescription = sDescription;
		initialize();
	}

	protected void initialize() {
		try {
			m_storeLocal = Workspace.getWorkspace().getMdObjectFactory().createObjectStore(null, "ObjectsSelectorPanel");
			if (m_sDescription != null) {
				m_txtDescription = new WATextArea();
				m_txtDescription.setText(m_sDescription);
				m_txtDescription.setColumns(30);
				m_txtDescription.setBehavior(1);
				m_txtDescription.setAutosize(true);
				m_separator = new JSeparator(SwingConstants.HORIZONTAL);
			}

			if (isSelectionType("Column")) {
				// The checkbox exists only for a single Column selection type; line 200 adds it to
				// the layout under the same condition, and the two must stay in step.
				m_ckbSortColumns = WsUIUtilities.createCheckBox(bundle, "ObjectsSelectorPanel.Checkbox.SortColumns");
				m_ckbSortColumns.addActionListener(new cSortColumnsListener());
			}

			m_TreeListSelector = new cTreeListSelector();
			m_mdlTree = new ObjectsSelectorTreeModel(m_storeLocal);
			// The listeners go on the tree created by the selector, so the selector must be
			// constructed before the model.
			m_mdlTree.addListenersToTree((JTree)m_TreeListSelector.getSourceComponent());
			m_TreeListSelector.setModel(m_mdlTree);

			m_TreeListSelector.setCopyModeEnabled(true);
			m_TreeListSelector.setCopyModeDuplicatesAllowed(false);
			m_TreeListSelector.setTransferAllControlsVisible(false);
			m_TreeListSelector.setDragAndDropEnabled(false);
			m_TreeListSelector.setParentNodesMoveable(false);

			if (m_saSelectionTypes != null) {
				// Builds one comparator per selection type in the same order, since DefaultFilter
				// picks a comparator by the index of the matching type.
				Comparator[] aComparators = new Comparator[m_saSelectionTypes.length];
				for (int iType = 0; iType < m_saSelectionTypes.length; iType++) {
					if (m_saSelectionTypes[iType].equals("Column")) {
						aComparators[iType] = new ColumnComparator();
					}
					else {
						aComparators[iType] = new RootComparator();
					}
				}
				m_TreeListSelector.setFilter(new DefaultFilter(m_saSelectionTypes, aComparators));
			}
			m_TreeListSelector.setSourceCellRenderer(new WsDefaultTreeCellRenderer());
			m_TreeListSelector.setTargetCellRenderer(new cListCellRenderer());
			m_TreeListSelector.getTargetModel().addListDataListener(new cTargetListListener());
			setSourceAndTargetLabels();

			// Sets the default maximum before any caller can set a minimum, so
			// setMinSelectionCount can check against it.
			setMaxSelectionCount(Integer.MAX_VALUE);
			setReturnExistingObjects(true);
			// This default also sets PhysicalTable as a type to expand, because Column is among
			// the types shown.
			setTypesToShow(new String[] { "PhysicalTable", "Column" });
			setPreferredSize(new Dimension(450, 300));

			setLayout(new GridBagLayout());
			if (m_sDescription != null) {
				this.add(m_txtDescription, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
				this.add(m_separator, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
						5, 0), 0, 0));
			}
			this.add(m_TreeListSelector, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
					0, 0), 0, 0));
			if (isSelectionType("Column")) {
				this.add(m_ckbSortColumns, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
						0, 0), 0, 0));
			}
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	private void setSourceAndTargetLabels() {
		if (isSelectionType("Column")) {
			setTreeLabel(bundle.getString("ObjectsSelectorPanel.AvailableColumns.txt"), bundle.getString("ObjectsSelectorPanel.AvailableColumns.mnem")
					.charAt(0));
			setListLabel(bundle.getString("ObjectsSelectorPanel.SelectedColumns.txt"), bundle.getString("ObjectsSelectorPanel.SelectedColumns.mnem")
					.charAt(0));
		}
		else if (isSelectionType("PhysicalTable")) {
			setTreeLabel(bundle.getString("ObjectsSelectorPanel.AvailableTables.txt"), bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem")
					.charAt(0));
			setListLabel(bundle.getString("ObjectsSelectorPanel.SelectedTables.txt"), bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem")
					.charAt(0));
		}
		else if (isSelectionType("MiningResult")) {
			setTreeLabel(bundle.getString("ObjectsSelectorPanel.AvailableTables.txt"), bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem")
					.charAt(0));
			setListLabel(bundle.getString("ObjectsSelectorPanel.SelectedTables.txt"), bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem")
					.charAt(0));
		}
		else if (isSelectionType("ExternalTable")) {
			setTreeLabel(bundle.getString("ObjectsSelectorPanel.AvailableTables.txt"), bundle.getString("ObjectsSelectorPanel.AvailableTables.mnem")
					.charAt(0));
			setListLabel(bundle.getString("ObjectsSelectorPanel.SelectedTables.txt"), bundle.getString("ObjectsSelectorPanel.SelectedTables.mnem")
					.charAt(0));
		}
		else {
			setTreeLabel(bundle.getString("ObjectsSelectorPanel.AvailableColumns.txt"), bundle.getString("ObjectsSelectorPanel.AvailableColumns.mnem")
					.charAt(0));
			setListLabel(bundle.getString("ObjectsSelectorPanel.SelectedColumns.txt"), bundle.getString("ObjectsSelectorPanel.SelectedColumns.mnem")
					.charAt(0));
		}
	}

	private boolean isSelectionType(String sType) {
		if (m_saSelectionTypes == null) {
			return false;
		}
		else {
			// True only when exactly one selection type is set and it equals sType; with several
			// types, every check fails and the column labels and no sort checkbox are used.
			return m_saSelectionTypes.length == 1 && m_saSelectionTypes[0].equals(sType);
		}
	}

	/**
	 * Set the list of repositories the tree should show.
	 * 
	 * @param lRepositories
	 *            a list of <code>Repository</code> objects.
	 */
	public void setRepositoriesToShow(List lRepositories) {
		m_mdlTree.setRepositories(lRepositories);
	}

	/**
	 * Get the list of repositories the tree shows.
	 * 
	 * @return List a list of <code>Repository</code> objects.
	 */
	public List getRepositoriesToShow() {
		return m_mdlTree.getRepositories();
	}

	/**
	 * Set the list of inventory node titles and inventory node types the tree should add.
	 * 
	 * @param title
	 *            a list of String titles.
	 * @param saType
	 *            a list of metadata types of the objects in the inventory.
	 */
	public void addInventoryNodes(String title[], String[] saType) {
		m_mdlTree.addInventoryNodes(title, saType);
	}

	/**
	 * Add an inventory node to be shown.
	 */
	public void addInventoryNode(String title, String saType) {
		addInventoryNodes(new String[] { title }, new String[] { saType });
	}

	/**
	 * Set whether repository nodes should start expanded.
	 */
	public void setExpandRepositoryNodes(boolean bExpandRepositoryNodes) {
		m_bExpandRepositoryNodes = bExpandRepositoryNodes;
	}

	/**
	 * Get whether repository nodes should start expanded.
	 */
	public boolean isExpandRepositoryNodes() {
		return m_bExpandRepositoryNodes;
	}

	/**
	 * Set the boolean value for deleting old selected objects.
	 */
	public void setDeleteOldSelectedObjects(boolean bDeleteOldSelectedObjects) {
		m_bDeleteOldSelectedObjects = bDeleteOldSelectedObjects;
	}

	/**
	 * Get the boolean value for deleting old selected objects.
	 */
	public boolean isDeletedOldSelectedObjects() {
		return m_bDeleteOldSelectedObjects;
	}

	/**
	 * Set the label above the JList of selected objects.
	 * 
	 * @param sLabel
	 *            the label text
	 * @param cMnem
	 *            the mnemonic for the label text
	 */
	public void setListLabel(String sLabel, char cMnem) {
		JLabel lbl = (JLabel)m_TreeListSelector.getTargetLabelComponent();
		lbl.setText(sLabel);
		lbl.setDisplayedMnemonic(cMnem);
	}

	/**
	 * Set the label above the JTree of available objects.
	 * 
	 * @param sLabel
	 *            the label text
	 * @param cMnem
	 *            the mnemonic for the label text
	 */
	public void setTreeLabel(String sLabel, char cMnem) {
		JLabel lbl = (JLabel)m_TreeListSelector.getSourceLabelComponent();
		lbl.setText(sLabel);
		lbl.setDisplayedMnemonic(cMnem);
	}

	/**
	 * Set whether target controls are visible.
	 */
	public void setTargetControlsVisible(boolean bVisible) {
		m_TreeListSelector.setTargetControlsVisible(bVisible);
	}

	/**
	 * Get whether target controls are visible.
	 */
	public boolean isTargetControlsVisible() {
		return m_TreeListSelector.isTargetControlsVisible();
	}

	/**
	 * Set the maximum number of selectable objects.
	 */
	public void setMaxSelectionCount(int maxSelectionCount) {
		m_TreeListSelector.setTargetMaximumCount(maxSelectionCount);
		// With a maximum of 1, the target reorder controls are hidden, since a single item has
		// nothing to reorder.
		m_TreeListSelector.setTargetControlsVisible(maxSelectionCount != 1);
	}

	/**
	 * Get the maximum number of selectable objects.
	 */
	public int getMaxSelectionCount() {
		return m_TreeListSelector.getTargetMaximumCount();
	}

	/**
	 * Set the minimum number of selectable objects.
	 */
	public void setMinSelectionCount(int minSelectionCount) {
		// The maximum must be set before the minimum. The constructor sets the maximum to
		// Integer.MAX_VALUE, so a fresh panel accepts any minimum.
		if (minSelectionCount > getMaxSelectionCount()) {
			throw new IllegalArgumentException("Minimum selection count is greater than maximum selection count."); // no I18N
		}
		m_minSelectionCount = minSelectionCount;
	}

	/**
	 * Get the minimum number of selectable objects.
	 */
	public int getMinSelectionCount() {
		return m_minSelectionCount;
	}

	/**
	 * Set the filter for the dual selector.
	 */
	public void setFilter(Filter filter) {
		m_TreeListSelector.setFilter(filter);
		if (filter instanceof DefaultFilter) {
			((DefaultFilter)filter).setPluralDisplayType(m_sDisplayPluralType);
		}
	}

	/**
	 * Get the filter for the dual selector.
	 */
	public Filter getFilter() {
		return m_TreeListSelector.getFilter();
	}

	/**
	 * Set which metadata trees the metadata browser should display.
	 * 
	 * @param eTree
	 *            {@link #CUSTOM_TREE}, {@link #MINING_TREE}, {@link #ALL_TREES}.
	 */
	public void setTreesToShow(int eTree) {
		m_mdlTree.setTreesToShow(eTree);
	}

	/**
	 * Get which metadata trees are displayed by the metadata browser.
	 * 
	 * @return int {@link #CUSTOM_TREE}, {@link #MINING_TREE}, {@link #ALL_TREES}.
	 */
	public int getTreesToShow() {
		return m_mdlTree.getTreesToShow();
	}

	/**
	 * Set which metadata types the tree shows.
	 * 
	 * @param saTypes
	 *            a list of metadata types to show.
	 *            <p>
	 *            For example, if saTypes is {"PhysicalTable","Column"} then
	 *            physical tables will be expanded to their columns.
	 */
	public void setTypesToShow(String[] saTypes) {
		m_mdlTree.setTypesToShow(saTypes);
		setExpandTypesForBackwardsCompatibility(saTypes);
	}

	/**
	 * Derive the types to expand from the types to show.
	 */
	private void setExpandTypesForBackwardsCompatibility(String[] saTypes) {
		// With null types, nothing is expanded.
		if (saTypes == null) {
			m_mdlTree.setTypesToExpand(new String[0]);
			return;
		}

		boolean bColumn = false;
		boolean bRelationalTable = false;
		for (int iType = 0; iType < saTypes.length; iType++) {
			if (saTypes[iType].equals("Column")) { //$NON-NLS-1$
				bColumn = true;
			}
			else if (saTypes[iType].equals("RelationalTable")) { //$NON-NLS-1$
				bRelationalTable = true;
			}
		}

		// Evaluate based on default hierarchy

		List lExpandTypes = new ArrayList();

		for (int iType = 0; iType < saTypes.length; iType++) {
			// Tables are expanded only when Column is also shown, so a table node has children to
			// show. For example, {"PhysicalTable","Column"} expands PhysicalTable.
			if (bColumn && ((saTypes[iType].equals("PhysicalTable")) || (saTypes[iType].equals("ExternalTable")) || (saTypes[iType].equals("RelationalTable")))) {
				lExpandTypes.add(saTypes[iType]);
			}
			// MiningResult is expanded only when RelationalTable is also shown.
			if (bRelationalTable && (saTypes[iType].equals("MiningResult"))) {
				lExpandTypes.add(saTypes[iType]);
			}
		}
		String[] saExpandTypes = new String[lExpandTypes.size()];
		lExpandTypes.toArray(saExpandTypes);

		m_mdlTree.setTypesToExpand(saExpandTypes);
	}

	/**
	 * Get which metadata types the tree shows.
	 */
	public String[] getTypesToShow() {
		return m_mdlTree.getTypesToShow();
	}

	/**
	 * Set which metadata types should be expanded to subobjects.
	 * 
	 * @param saTypes
	 *            a list of metadata types that should be expanded to subobjects.
	 */
	public void setTypesToExpand(String[] saTypes) {
		m_mdlTree.setTypesToExpand(saTypes);
	}

	/**
	 * Get which metadata types should be expanded to subobjects.
	 * 
	 * @return a list of metadata types that should be expanded to subobjects.
	 */
	public String[] getTypesToExpand() {
		return m_mdlTree.getTypesToExpand();
	}

	/**
	 * Set what type of columns should be shown.
	 * 
	 * @param eType
	 *            {@link #ALL_COLUMNS} {@link #NUMERIC_COLUMNS} {@link #CHARACTER_COLUMNS}
	 */
	public void setColumnTypeToShow(int eType) {
		m_mdlTree.setColumnTypeToShow(eType);
	}

	/**
	 * Get what type of columns should be shown.
	 * 
	 * @return int {@link #ALL_COLUMNS} {@link #NUMERIC_COLUMNS} {@link #CHARACTER_COLUMNS}
	 */
	public int getColumnTypeToShow() {
		return m_mdlTree.getColumnTypeToShow();
	}

	/**
	 * Set whether to return the existing metadata objects that were selected.
	 * 
	 * @param bExisting
	 *            <code>true</code> to return the selected objects, <code>false</code> to return copies of the objects.
	 */
	public void setReturnExistingObjects(boolean bExisting) {
		m_bReturnExistingObjects = bExisting;
	}

	/**
	 * Get whether existing metadata objects that were selected will be returned.
	 * 
	 * @return boolean <code>true</code> to return the selected objects, <code>false</code> to return copies of the objects.
	 */
	public boolean isReturnExistingObjects() {
		return m_bReturnExistingObjects;
	}

	/**
	 * Set the objectstore for new or copied objects.
	 * 
	 * @param store
	 *            the objectstore.
	 */
	public void setReturnedObjectsStore(MdObjectStore store) {
		m_storeReturnedObjects = store;
	}

	/**
	 * Get the objectstore for new or copied objects.
	 * 
	 * @return the objectstore.
	 */
	public MdObjectStore getReturnedObjectsStore() {
		return m_storeReturnedObjects;
	}

	/**
	 * Set selected objects at the start of the dialog.
	 */
	public void setSelectedObjects(List lSelectedObjects) {
		m_lSelectedObjects = lSelectedObjects;
	}

	/**
	 * Get objects selected at the end of the dialog.
	 */
	public List getSelectedObjects() {
		return m_lSelectedObjects;
	}

	/**
	 * Set the comparator for sorting nodes as they are added to the tree.
	 * 
	 * @param cmp
	 *            the comparator for ordering tree nodes.
	 */
	public void setTreeModelComparator(Comparator cmp) {
		m_mdlTree.setComparator(cmp);
	}

	/**
	 * Get the comparator for sorting nodes as they are added to the tree.
	 * 
	 * @return the comparator for ordering tree nodes.
	 */
	public Comparator getTreeModelComparator() {
		return m_mdlTree.getComparator();
	}

	/**
	 * Set the selection types for error message display.
	 * <p>
	 * By default, error messages use the first selection type.
	 */
	public void setErrorMessagePluralType(String sPluralType) {
		m_sDisplayPluralType = sPluralType;

		Filter filter = getFilter();
		if (filter instanceof DefaultFilter) {
			((DefaultFilter)filter).setPluralDisplayType(sPluralType);
		}
	}

	/**
	 * Get the selection types for error message display.
	 */
	public String getErrorMessagePluralType() {
		return m_sDisplayPluralType;
	}

	public void setEditable(boolean bEditable) {
		m_TreeListSelector.setEnabled(bEditable);
	}

	public boolean validateData() {
		ListModel mdlTarget = m_TreeListSelector.getTargetModel();

		// enough selected objects?
		if (mdlTarget.getSize() < m_minSelectionCount) {
			// The message uses the plural name if set, otherwise the first selection type. With no
			// types and no plural name, the name passed to the message is null.
			String sType = m_sDisplayPluralType;
			if (sType == null && m_saSelectionTypes != null) {
				sType = m_saSelectionTypes[0];
			}
			String sMessage = bundle.formatString("ObjectsSelectorPanel.NotEnoughError.fmt.txt", sType); //$NON-NLS-1$
			MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// type of selected objects?
		// performed in cTreeListSelector.transferItems

		return true;
	}

	public void populateStore() throws MdException, RemoteException {
		if (isStorePopulated()) {
			return;
		}

		setStorePopulated(true);
	}

	public void moveDataToView() throws MdException, RemoteException {
		JTree tree = (JTree)m_TreeListSelector.getSourceComponent();
		WsTreeNode node = (WsTreeNode)m_mdlTree.getRoot();
		TreePath path = new TreePath(node);
		// Collapsing before expanding makes the tree reload the root's children, so a changed
		// repository or type setting shows up.
		tree.collapsePath(path);
		tree.expandPath(path);

		// Expand and select the main repositories
		if (m_bExpandRepositoryNodes) {
			for (int iChild = 0; iChild < node.getChildCount(); iChild++) {
				tree.expandPath(path.pathByAddingChild(node.getChildAt(iChild)));
			}

			// Select first repository child
			if (node.getChildCount() > 0) {
				node = (WsTreeNode)node.getChildAt(0);
				// Select first child of first child
				if (node.getChildCount() > 0) {
					node = (WsTreeNode)node.getChildAt(0);
				}
			}
			// When there are no repositories, the root itself is selected.
			tree.setSelectionPath(new TreePath(node.getPath()));
		}

		// Add the preselected objects to the target list and select them in the tree
		if (m_lSelectedObjects == null) {
			return;
		}

		// Filling the target list here would otherwise fire the target listener and mark the page
		// as changed before the user has done anything.
		setListeningForChanges(false);
		try {
			DefaultListModel mdlList = (DefaultListModel)m_TreeListSelector.getTargetModel();

			tree.clearSelection();
			for (int iObject = 0; iObject < m_lSelectedObjects.size(); iObject++) {
				// Each preselected object is turned into an existing-state object in the local
				// store so that find() can match it against tree nodes built from that store.
				Root oCopy = copyObject((Root)m_lSelectedObjects.get(iObject), m_storeLocal, true);
				node = m_mdlTree.find(oCopy);
				if (node != null) {
					path = new TreePath(node.getPath());
					tree.addSelectionPath(path);
					tree.scrollPathToVisible(path);
					mdlList.addElement(path);
				}
				else {
					// add node anyway, since we must account for all selected nodes
					mdlList.addElement(new TreePath(m_mdlTree.getNodeFactory().createObjectNode(oCopy, (WsTreeNode)m_mdlTree.getRoot())));
				}
			}
		}
		finally {
			setListeningForChanges(true);
		}
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// Empty the selected objects list if required.
		if (m_lSelectedObjects != null && m_bReturnExistingObjects == false) {
			if (m_bDeleteOldSelectedObjects == true) {
				for (int iObject = 0; iObject < m_lSelectedObjects.size(); iObject++) {
					Root oObject = (Root)m_lSelectedObjects.get(iObject);
					oObject.delete();
				}
			}
			m_lSelectedObjects.clear();
		}
		// If the selected objects list does not exist, create it.
		else { // m_lSelectedObjects == null || m_bReturnExistingObjects == true
			// When existing objects are returned, the caller's list is replaced rather than
			// cleared, so the list passed to setSelectedObjects is never changed.
			m_lSelectedObjects = new ArrayList();
		}

		// Add all selected objects to the selected objects list.
		ListModel mdlTarget = m_TreeListSelector.getTargetModel();
		for (int iSelected = 0; iSelected < mdlTarget.getSize(); iSelected++) {
			TreePath pathSelected = (TreePath)mdlTarget.getElementAt(iSelected);
			WsDataTreeNode nodeSelected = (WsDataTreeNode)pathSelected.getLastPathComponent();
			Root oSelected = (Root)nodeSelected.getMetadata();
			m_lSelectedObjects.add(copyObject(oSelected, m_storeReturnedObjects, m_bReturnExistingObjects));
		}
	}

	/**
	 * Create a new object that is a copy of the source object or inherits from the source object.
	 * 
	 * <p>
	 * The returned object is in the new state if copied or in the existing state if inherited.
	 * 
	 * @param oObject
	 *            The source object.
	 * @param store
	 *            The store for the new object.
	 * @param bExisting
	 *            <code>true</code> to create a new object that inherits from the source object or <code>false</code> to create a copy of the source object.
	 * @return The new object.
	 */
	protected Root copyObject(Root oObject, MdObjectStore store, boolean bExisting) throws MdException, RemoteException {
		Workspace workspace = Workspace.getWorkspace();
		MdFactory factory = workspace.getMdObjectFactory();

		String sName = oObject.getName();
		String sType = oObject.getCMetadataType();
		// For a copy, the ID comes from characters 9 to 16 of the default repository's FQID. The
		// FQID must be at least 17 characters long or substring throws.
		String sFQID = bExisting ? oObject.getFQID() : workspace.getDefaultRepository().getFQID().substring(9, 17);
		// State 2 marks the result as existing (inherited from the source); state 1 marks it as
		// new. The same state is passed to the attribute copy and to the parent-table copy.
		int fState = bExisting ? 2 : 1;

		Root oReturn = (Root)factory.createComplexMetadataObject(store, sName, sType, sFQID);
		MdStoreUtil.copyObjectAttributes(oObject, oReturn, fState);

		// Copy the column's parent table as well
		if (sType.equals("Column") && bExisting) { //$NON-NLS-1$
			DataTable oTable = ((Column)oObject).getTable();
			DataTable oReturnTable = (DataTable)Workspace.getMdFactory().createComplexMetadataObject(store, oTable);
			MdStoreUtil.copyObjectAttributes(oTable, oReturnTable, fState);
			((Column)oReturn).setTable(oReturnTable);
		}

		return oReturn;
	}

	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		if (!bSaveToModel) {
			// The view is filled only on the first load. Later loads keep the user's current
			// selection instead of adding the preselected objects again.
			if (!m_bDoDataExchanged) {
				m_bDoDataExchanged = true;
				moveDataToView();
				populateStore();
			}
		}
		else {
			moveDataToStore();
		}

		return true;
	}

	public void updateWorkspaceUIComponents(boolean bActive) {
	}

	public void saveSettingsAndCleanUp() {
		try {
			// Disposes of the local store that holds the tree nodes and preselection copies; the
			// panel must not be used after this.
			m_storeLocal.dispose();
			Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}

	public void onNext() {
		try {
			moveDataToStore();
		}
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Shows each target entry with the icon and text of the tree node at the end of its path,
	 * since the list holds TreePaths.
	 */
	public class cListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected, boolean bHasFocus) {
			super.getListCellRendererComponent(list, value, iRow, bSelected, bHasFocus);

			if (value instanceof TreePath) {
				TreePath pathValue = (TreePath)value;
				WsTreeNode nodeValue = (WsTreeNode)pathValue.getLastPathComponent();
				setIcon(nodeValue.getIcon(false));
				setText(nodeValue.toString());
			}

			return this;
		}
	}

	/**
	 * Default filter for <code>ObjectsSelectorPanel</code> objects
	 */
	public static class DefaultFilter implements Filter {
		private String m_sPluralDisplayType;
		private String[] m_saSelectionTypes;
		private Comparator[] m_aComparators;
		private boolean m_bShowMessages;

		public DefaultFilter(String sSelectionType, Comparator cmp) {
			this(new String[] { sSelectionType }, new Comparator[] { cmp });
		}

		public DefaultFilter(String[] saSelectionTypes, Comparator[] aComparators) {
			m_saSelectionTypes = saSelectionTypes;
			m_aComparators = aComparators;
			m_bShowMessages = true;
		}

		public void setShowingMessages(boolean bShowMessages) {
			m_bShowMessages = bShowMessages;
		}

		public boolean isShowingMessages() {
			return m_bShowMessages;
		}

		public void setPluralDisplayType(String sPluralType) {
			m_sPluralDisplayType = sPluralType;
		}

		public void filter(List lSources, List lTargets) {
			List lComparators = new ArrayList(lSources.size());

			// Filter sources by type
			filterType(lSources, lTargets, lComparators);

			// Filter sources by duplicates
			filterDuplicates(lSources, lTargets, lComparators);
		}

		protected void filterType(List lSources, List lTargets, List lComparators) {
			try {
				for (int iSource = 0; iSource < lSources.size(); iSource++) {
					TreePath pathSource = (TreePath)lSources.get(iSource);
					WsTreeNode nodeSource = (WsTreeNode)pathSource.getLastPathComponent();
					// A single node without metadata, such as a folder, rejects the whole batch,
					// not just that node.
					if (!(nodeSource instanceof WsDataTreeNode)) {
						displayTypesErrorMessage();
						lSources.clear();
						return;
					}

					CMetadata oSource = ((WsDataTreeNode)nodeSource).getMetadata();

					String sType = oSource.getCMetadataType();
					int iType = 0;
					// A linear search of the selection types; the index found picks the comparator
					// at the same position, so the two arrays must have equal length.
					while (iType < m_saSelectionTypes.length && !sType.equals(m_saSelectionTypes[iType])) {
						iType++;
					}
					if (iType < m_saSelectionTypes.length) {
						lComparators.add(m_aComparators[iType]);
					}
					else {
						// A single object of a type outside the selection types empties the whole
						// batch, and filterDuplicates then has nothing to check.
						displayTypesErrorMessage();
						lSources.clear();
						return;
					}
				}
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}

		protected void displayTypesErrorMessage() {
			if (m_bShowMessages) {
				String sType = m_sPluralDisplayType;
				if (sType == null && m_saSelectionTypes != null) {
					sType = m_saSelectionTypes[0];
				}
				String sMessage = bundle.formatString("ObjectsSelectorPanel.OnlyTypesMayBeSelectedError.fmt.txt", sType); //$NON-NLS-1$
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
			}
		}

		protected void filterDuplicates(List lSources, List lTargets, List lComparators) {
			try {
				List lDuplicates = new ArrayList();

				for (int iSource = 0; iSource < lSources.size(); iSource++) {
					TreePath pathSource = (TreePath)lSources.get(iSource);
					WsTreeNode nodeSource = (WsTreeNode)pathSource.getLastPathComponent();
					CMetadata oSource = ((WsDataTreeNode)nodeSource).getMetadata();
					boolean bAddSourceToTarget = true;

					for (int iTarget = 0; iTarget < lTargets.size(); iTarget++) {
						TreePath pathTarget = (TreePath)lTargets.get(iTarget);
						WsDataTreeNode nodeTarget = (WsDataTreeNode)pathTarget.getLastPathComponent();
						CMetadata oTarget = nodeTarget.getMetadata();

						// lComparators is indexed in step with lSources, so both must shrink
						// together whenever a source is dropped.
						Comparator cmp = (Comparator)lComparators.get(iSource);
						// Objects count as duplicates only when their metadata types match and the
						// comparator for the source's type returns 0. A column and a table that
						// share a name are never duplicates.
						if (oSource.getCMetadataType().equals(oTarget.getCMetadataType()) && cmp.compare(oSource, oTarget) == 0) {
							lDuplicates.add(nodeSource.toString());
							// Removing at iSource and decrementing the index keeps the loop on the
							// element that shifted into this slot.
							lComparators.remove(iSource);
							// Both lists lose the same index here, which keeps each comparator
							// paired with its source.
							lSources.remove(iSource--);
							bAddSourceToTarget = false;
							break;
						}
					}

					if (bAddSourceToTarget) {
						// Accepted sources are appended to lTargets at once, so a later source
						// that matches an earlier one in the same batch is also reported as a
						// duplicate.
						lTargets.add(pathSource);
					}
				}
				if (lDuplicates.size() > 0 && m_bShowMessages) {
					MessageUtil.displayListMessage(bundle.getString("ObjectsSelectorPanel.DuplicatesError.txt"), lDuplicates, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
	}

	/**
	 * Compares two root objects by name.
	 */
	public static class RootComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// If the remote call fails, MIN_VALUE is returned. It is never 0, so a failed
			// comparison is never treated as a match in duplicate filtering.
			int iCompare = Integer.MIN_VALUE;

			try {
				Root r1 = (Root)o1;
				Root r2 = (Root)o2;
				iCompare = r1.getName().compareToIgnoreCase(r2.getName());
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}

			return iCompare;
		}
	}

	/**
	 * Compares two columns by name.
	 */
	public static class ColumnComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int iCompare = Integer.MIN_VALUE;

			try {
				Column c1 = (Column)o1;
				Column c2 = (Column)o2;
				iCompare = c1.getSASColumnName().compareToIgnoreCase(c2.getSASColumnName());
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}

			return iCompare;
		}
	}

	/**
	 * Compares two physical tables by name.
	 */
	public static class PhysicalTableComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int iCompare = Integer.MIN_VALUE;

			try {
				PhysicalTable t1 = (PhysicalTable)o1;
				PhysicalTable t2 = (PhysicalTable)o2;
				iCompare = t1.getSASTableName().compareToIgnoreCase(t2.getSASTableName());
			}
			catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}

			return iCompare;
		}
	}

	protected class cTreeListSelector extends TreeListSelector {
		private Filter m_filter;

		public void setFilter(Filter filter) {
			m_filter = filter;
		}

		public Filter getFilter() {
			return m_filter;
		}

		/**
		 * Transfers or copies selected or specified items from one UI component to another.
		 * 
		 * @param fromAdapter
		 *            the <code>DualSelectorInterface</code> implementation for the source or from component
		 * @param toAdapter
		 *            the <code>DualSelectorInterface</code> implementation for the target or to component
		 * @param lItems
		 *            the items to transfer, or <tt>null</tt> to transfer the selected items from the from component
		 */
		protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List lItems) {
			if (lItems == null) {
				lItems = fromAdapter.getSelectedItems();
			}
			if (lItems.size() > 0) {
				synchronized (fromAdapter) {
					synchronized (toAdapter) {
						if (fromAdapter == sourceAdapter) {
							// Only filter items for source to target transfers
							if (m_filter != null) {
								// The filter may shrink lItems in place and appends accepted items
								// to the list it is given, so the count check below sees only what
								// survived filtering.
								m_filter.filter(lItems, toAdapter.getAllItems());
							}
							List lTargets = toAdapter.getAllItems();

							// Check to see if too many items were selected
							if (lItems.size() + lTargets.size() > m_TreeListSelector.getTargetMaximumCount()) {
								String sTypes = m_sDisplayPluralType;
								if (sTypes == null && m_saSelectionTypes != null) {
									sTypes = m_saSelectionTypes[0];
								}
								String sMessage = bundle.formatString("ObjectsSelectorPanel.TooManyTypesWouldBeSelected.fmt.txt", sTypes); //$NON-NLS-1$
								MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
								lItems.clear();
							}

							if (lItems.size() > 0) {
								// In copy mode the tree keeps its nodes, so an object can be added
								// again later; duplicates are caught by the filter, not by removal
								// from the source.
								if (!copyModeEnabled) {
									fromAdapter.removeItems(lItems);
								}
								toAdapter.addItems(lItems);
							}
						}
						else {
							// A target-to-source transfer only removes from the list. In copy mode
							// nothing is added back to the tree, since the tree never lost the
							// node.
							fromAdapter.removeItems(lItems);
							if (!copyModeEnabled) {
								toAdapter.addItems(lItems);
							}
						}
						ensureButtonsEnabled();
						firePropertyChange("sourceItems", null, null);
						firePropertyChange("targetItems", null, null);
						// Clears the cached selection so the next transfer with a null item list
						// reads the current selection afresh.
						selectedItems = null;
					}
				}
			}
		}
	}

	public interface Filter {
		/**
		 * Filter objects to be selected.
		 * 
		 * @param lSources
		 *            The list of objects to be selected.
		 * @param lTargets
		 *            The list of currently selected objects.
		 */
		void filter(List lSources, List lTargets);

		void setShowingMessages(boolean bShowMessages);
	}

	/**
	 * Any change to the target list marks the page as changed, except while listening is turned
	 * off during the initial fill.
	 */
	protected class cTargetListListener implements ListDataListener {
		public void intervalAdded(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}

		public void intervalRemoved(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}

		public void contentsChanged(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}
	}

	protected class cSortColumnsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only the tree's sort order changes here; items already in the selected list stay as
			// they are.
			m_mdlTree.setSortColumns(m_ckbSortColumns.isSelected());
		}
	}
}
