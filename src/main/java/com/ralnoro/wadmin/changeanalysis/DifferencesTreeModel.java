/*
 * Builds a Swing tree model that presents the result of comparing two metadata sets, a source side
 * and a target side, and lets the user toggle between all objects and changed objects only.
 * setDifferencesModel caches the compared-object table and the new-objects group FQID. The node
 * filter and node factory read that cache, so it must be set before nodes are created. The filter
 * admits only compared objects and the groups that contain them, and the factory turns each
 * admitted object into a data node whose attribute and association children are built when the
 * node is expanded. Folder and repository nodes route their children through a
 * HiddenChildrenAdapter, which keeps the complete child list and inserts or removes tree children
 * when the differences-only flag changes, so hidden nodes are kept rather than rebuilt.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.model.tree.CustomTreeModel;
import com.ralnoro.wadmin.model.tree.DefaultFolderNode;
import com.ralnoro.wadmin.model.tree.DefaultNodeFactory;
import com.ralnoro.wadmin.model.tree.DefaultRepositoryFolderNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;
import com.ralnoro.workspace.tree.WsTreeModel;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DifferencesTreeModel extends CustomTreeModel {

    /**
     * Shared by the nested node classes for their localized label format strings and for the
     * default type icon used by DataNode.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DifferencesTreeModel.class);
    /**
     * SOURCE and TARGET double as indices into the two-element per-side arrays that the nodes
     * hold: index 0 is the source side and index 1 is the target side.
     */
    public static final int SOURCE = 0;
    public static final int TARGET = 1;
    public static final int BOTH = 2;
    /**
     * When true, BaseNode.isHidden reports unchanged nodes as hidden, and folder nodes then hide
     * themselves once none of their visible children remain.
     */
    private boolean m_bDifferencesOnly;
    private DifferencesInterface m_mdlDifferences;
    /**
     * One row per compared object, holding FQID, type and a location code ("S", "T" or another
     * code, which maps to BOTH). It stays null until setDifferencesModel runs, and until then
     * findComparedObject returns -1 for every lookup.
     */
    private String[][] m_saObjects;
    /**
     * FQID of the group whose folder node is built as a cNewTreeNode, so that source-only objects
     * are listed under it.
     */
    private String m_sNewGroupFQID;
    /**
     * Built on the first call to getNewObjectNodes and then reused. This class never clears it, so
     * the same node instances are returned on every later call.
     */
    private List m_lNewObjectNodes;

    /**
     * Installing the filter here means every level the tree builds passes through
     * cNodeFilter.accept, which drops objects that are not in the compared table.
     */
    public DifferencesTreeModel() {
        setNodeFilter(createDefaultNodeFilter());
    }

    /**
     * Expanding the root makes the node factory and filter build the first level of the tree, so
     * call this after setDifferencesModel.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        ((WsTreeNode) getRoot()).expand();
    }

    /**
     * Re-evaluates visibility over the whole tree starting at the root, without recreating any
     * nodes. Non-hiding nodes on the way are expanded, so their children load if they had not
     * loaded yet.
     */
    public void setDifferencesOnly(boolean bDifferencesOnly) {
        m_bDifferencesOnly = bDifferencesOnly;
        updateChildren((WsTreeNode) getRoot());
    }

    public boolean isDifferencesOnly() {
        return m_bDifferencesOnly;
    }

    protected DifferencesInterface getDifferencesModel() {
        return m_mdlDifferences;
    }

    /**
     * The field is assigned first because the getDifferencesModel() call two lines later reads it
     * back. Both cached values must be in place before the filter or factory runs.
     */
    protected void setDifferencesModel(DifferencesInterface mdlDifferences)
        throws WsAppServerCodeException,
               ComparisonResultsException,
               MdException,
               RemoteException {
        m_mdlDifferences = mdlDifferences;
        m_saObjects = mdlDifferences.getComparedObjects();
        m_sNewGroupFQID = getDifferencesModel().getGroupForNewObjects();
    }

    protected String getGroupForNewObjects() {
        return m_sNewGroupFQID;
    }

    /**
     * Hiding parents hand the work to their adapter, which recurses into its own hiding children.
     * Every other node is expanded so its children exist, and then each child is visited in turn.
     */
    private void updateChildren(WsTreeNode node) {
        if (node instanceof HidingParentNode) {
            ((HidingParentNode) node).updateChildren();
        }
        else {
            node.expand();
            for (int iChild = 0; iChild < node.getChildCount(); iChild++) {
                updateChildren((WsTreeNode) node.getChildAt(iChild));
            }
        }
    }

    /**
     * A hidable child of a hiding parent is first removed from the parent's adapter list, so a
     * later updateChildren pass cannot re-insert it. The superclass then removes it from the tree
     * itself.
     */
    public void removeChild(WsTreeNode nodeChild) {
        WsTreeNode nodeParent = (WsTreeNode) nodeChild.getParent();
        if (nodeParent instanceof HidingParentNode
            && nodeChild instanceof HidableChildNode) {
            nodeParent.removeChild(nodeChild);
        }
        super.removeChild(nodeChild);
    }

    protected WsNodeFactory createDefaultNodeFactory() {
        return new cNodeFactory(this);
    }

    protected WsNodeFilter createDefaultNodeFilter() {
        return new cNodeFilter(this);
    }

    /**
     * Linear scan that needs both FQID and type to match, and returns the first matching row. For
     * rows [["A1","Column","S"],["A1","Table","B"]], the lookup ("A1","Table") returns 1, while
     * ("A1","Index") returns -1.
     */
    private int findComparedObject(String sFQID, String sType) {
        if (m_saObjects == null) {
            return -1;
        }
        for (int iObject = 0; iObject < m_saObjects.length; iObject++) {
            if (sFQID.equals(getComparedObjectFQID(iObject))
                && sType.equals(getComparedObjectType(iObject))) {
                return iObject;
            }
        }
        return -1;
    }

    protected boolean isComparedObject(String sFQID, String sType) {
        return findComparedObject(sFQID, sType) != -1;
    }

    protected String getComparedObjectFQID(int iObject) {
        return m_saObjects[iObject][0];
    }

    protected String getComparedObjectType(int iObject) {
        return m_saObjects[iObject][1];
    }

    /**
     * Maps the row's code to a side. For example, "T" yields TARGET (1), and any code other than
     * "S" or "T" yields BOTH.
     */
    protected int getComparedObjectLocation(int iObject) {
        return convertLocation(m_saObjects[iObject][2]);
    }

    protected List getNewObjectNodes()
        throws WsAppServerCodeException,
               ComparisonResultsException,
               MdException,
               RemoteException {
        // Only rows whose location code is "S" are turned into nodes here, and these are placed
        // under the new-objects group folder.
        if (m_lNewObjectNodes == null) {
            m_lNewObjectNodes = new ArrayList();
            for (int iObject = 0; iObject < m_saObjects.length; iObject++) {
                if (m_saObjects[iObject][2].equals("S")) {
                    String sType = m_saObjects[iObject][1];
                    String sFQID = m_saObjects[iObject][0];
                    String[] saNames =
                        getDifferencesModel().getAttributeValues(sFQID, sType, "Name");
                    // Physical tables are labelled by their SASTableName attribute instead of
                    // Name.
                    if (sType.compareTo("PhysicalTable") == 0) {
                        saNames =
                                getDifferencesModel().getAttributeValues(sFQID, sType,
                                                                         "SASTableName");
                    }
                    // Uses the source-side value unless it is empty, then falls back to the target
                    // side. For example, ["", "ORDERS"] gives "ORDERS".
                    String sName =
                        saNames[0].length() != 0 ? saNames[0] : saNames[1];
                    DataNode node = new CheckableDataNode(sName, sFQID, sType);
                    // Setting SOURCE before the node is attached matters: DataNode.setTreeModel
                    // reads the location and copies the source name into the target slot.
                    node.setLocation(SOURCE);
                    node.setChanged(getDifferencesModel().hasObjectChanged(sFQID, sType));
                    m_lNewObjectNodes.add(node);
                }
            }
        }
        return m_lNewObjectNodes;
    }

    /**
     * Implemented by nodes that keep a complete child list and can re-sync their visible tree
     * children with it.
     */
    private interface HidingParentNode {

        public void updateChildren();

    }

    /**
     * Implemented by nodes whose presence in the tree depends on the differences-only flag.
     */
    private interface HidableChildNode {

        public boolean isHidden();

    }

    protected static class cNodeFilter implements WsNodeFilter {

        DifferencesTreeModel m_mdlTree;

        public cNodeFilter(DifferencesTreeModel mdlTree) {
            m_mdlTree = mdlTree;
        }

        /**
         * Environment and Root objects always pass. Tree objects pass only when isGroupShown finds
         * compared content, and any other object passes only when its FQID and type are in the
         * compared table. Each caught error shows a message and rejects the object.
         */
        public boolean accept(Root mdo, WsTreeNode nodeParent) {
            try {
                String sFQID = mdo.getFQID();
                String sType = mdo.getCMetadataType();
                if (sType.equals("Environment")
                    || sType.equals("Root")) {
                    return true;
                }
                if (sType.equals("Tree")) {
                    return isGroupShown((Tree) mdo);
                }
                if (m_mdlTree.findComparedObject(sFQID, sType) == -1) {
                    return false;
                }
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
                return false;
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
                return false;
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
                return false;
            }
            // Reached only for non-tree objects that were found in the compared table.
            return true;
        }

        /**
         * A group is shown when it is the new-objects group with at least one source-only node,
         * when a direct member is a compared object, or when any subtree is shown, checked
         * depth-first and stopping at the first hit. Checking the new-objects group builds the
         * new-object node cache as a side effect.
         */
        protected boolean isGroupShown(Tree mdoTree)
            throws WsAppServerCodeException,
                   ComparisonResultsException {
            try {
                if (mdoTree.getFQID().equals(m_mdlTree.getGroupForNewObjects())) {
                    if (m_mdlTree.getNewObjectNodes().size() > 0) {
                        return true;
                    }
                }
                // Direct members are scanned before subtrees, so a hit at this level avoids
                // recursing into deeper groups.
                List lMembers = mdoTree.getMembers();
                for (int iMember = 0; iMember < lMembers.size(); iMember++) {
                    Root mdoMember = (Root) lMembers.get(iMember);
                    String sFQID = mdoMember.getFQID();
                    String sType = mdoMember.getCMetadataType();
                    if (m_mdlTree.findComparedObject(sFQID, sType) != -1) {
                        return true;
                    }
                }
                List lSubTrees = mdoTree.getSubTrees();
                for (int iSubTree = 0; iSubTree < lSubTrees.size(); iSubTree++) {
                    if (isGroupShown((Tree) lSubTrees.get(iSubTree))) {
                        return true;
                    }
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                return false;
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
                return false;
            }
            return false;
        }

    }

    protected static class cNodeFactory extends DefaultNodeFactory {

        private DifferencesTreeModel m_mdlTree;

        public cNodeFactory(DifferencesTreeModel mdlTree) {
            m_mdlTree = mdlTree;
        }

        /**
         * Repository folders become cRepositoryNode so their children go through a
         * HiddenChildrenAdapter.
         */
        public WsTreeNode createRepositoryFolderNode(Root mdo, WsTreeNode nodeParent) {
            return new cRepositoryNode(mdo);
        }

        public WsTreeNode createRootFolderNode(Root mdoRootFolder, WsTreeNode nodeParent)
            throws MdException,
                   RemoteException {
            // Root folders get exactly the same treatment as any other folder.
            return createFolderNode(mdoRootFolder, nodeParent);
        }

        public WsTreeNode createFolderNode(Root mdoFolder, WsTreeNode nodeParent)
            throws MdException,
                   RemoteException {
            try {
                FolderInterface lobFolder =
                        (FolderInterface) Factory.getInstance().getObject(mdoFolder);
                // The folder matching the new-objects group becomes a cNewTreeNode, which prepends
                // the source-only nodes. Every other folder becomes a plain cTreeNode. The
                // logical-type failure is rethrown as MdException to fit the declared throws
                // clause.
                if (mdoFolder.getFQID().equals(m_mdlTree.getGroupForNewObjects())) {
                    return new cNewTreeNode(lobFolder, (Tree) mdoFolder);
                }
                else {
                    return new cTreeNode(lobFolder, (Tree) mdoFolder);
                }
            }
            catch (LogicalTypeException ex) {
                throw new MdException(ex.getMessage());
            }
        }

        /**
         * A compared object becomes a CheckableDataNode whose location comes from its table row.
         * An object not in the table, or one that fails while being read, gets a cErrorNode
         * instead; the errors are reported to the user rather than thrown.
         */
        public WsTreeNode createObjectNode(Root mdo, WsTreeNode nodeParent)
            throws MdException,
                   RemoteException {
            try {
                String sFQID = mdo.getFQID();
                String sType = mdo.getCMetadataType();
                int iObject = m_mdlTree.findComparedObject(sFQID, sType);
                if (iObject != -1) {
                    String[] saNames =
                        m_mdlTree.getDifferencesModel().getAttributeValues(sFQID, sType, "Name");
                    if (sType.compareTo("PhysicalTable") == 0) {
                        saNames =
                                m_mdlTree.getDifferencesModel().getAttributeValues(sFQID, sType,
                                                                                   "SASTableName");
                    }
                    String sName =
                        saNames[0].length() != 0 ? saNames[0] : saNames[1];
                    DataNode node = new CheckableDataNode(sName, sFQID, sType);
                    node.setLocation(m_mdlTree.getComparedObjectLocation(iObject));
                    node.setChanged(m_mdlTree.getDifferencesModel().hasObjectChanged(sFQID,
                            sType));
                    return node;
                }
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            return new cErrorNode();
        }

        /**
         * Called by DataNode.addChildren for each object reached through an association, where
         * nodeParent is the association node. Its parent is the owning DataNode, so
         * sGrandParentType is the owner's type, and that type decides the node class and whether
         * the node can expand.
         */
        public WsTreeNode createNode(String sFQID, String sType, WsTreeNode nodeParent)
            throws MdException,
                   RemoteException,
                   WsAppServerCodeException,
                   ComparisonResultsException {
            String[] saNames = m_mdlTree.getDifferencesModel().getAttributeValues(sFQID, sType,
                    "Name");
            String sName = saNames[0].length() != 0 ? saNames[0] : saNames[1];
            String sGrandParentType = ((DataNode) nodeParent.getParent()).getType();
            DataNode node;
            // Columns are labelled by SASColumnName. Under a ForeignKey owner a column becomes a
            // leaf cForeignKeyColumnNode; under a PhysicalTable it can expand; under any other
            // owner it is a leaf.
            if (sType.equals("Column")) {
                saNames =
                        m_mdlTree.getDifferencesModel().getAttributeValues(sFQID, sType,
                                "SASColumnName");
                String sSASColumnName =
                    saNames[0].length() != 0 ? saNames[0] : saNames[1];
                if (sGrandParentType.equals("ForeignKey")) {
                    node = new cForeignKeyColumnNode(sSASColumnName, sFQID);
                    node.setAllowsChildren(false);
                }
                else {
                    node = new cColumnNode(sSASColumnName, sFQID);
                    node.setAllowsChildren(sGrandParentType.equals("PhysicalTable"));
                }
            }
            else if (sType.equals("Index")) {
                node = new DataNode(sName, sFQID, sType,
                                    AppIconFactory.getInstance().getIconForPrivateType(
                                        "Type:Index"));
            }
            else if (sType.equals("ForeignKey")) {
                node = new DataNode(sName, sFQID, sType,
                                    AppIconFactory.getInstance().getIconForPrivateType(
                                        "Type:ForeignKey"));
            }
            else if (sType.equals("UniqueKey")) {
                // A unique key reached from a table expands with its own key icon. Reached from
                // anywhere else, it becomes a leaf labelled with its owning table's name as well.
                if (sGrandParentType.equals("PhysicalTable")) {
                    node = new DataNode(sName, sFQID, sType,
                                        AppIconFactory.getInstance().getIconForPrivateType(
                                            "Type:UniqueKey"));
                    node.setAllowsChildren(true);
                }
                else {
                    node = new cUniqueKeyAndTableNode(sName, sFQID);
                    node.setAllowsChildren(false);
                }
            }
            else {
                node = new DataNode(sName, sFQID, sType);
            }
            // This changed flag is what BaseNode.isHidden tests in differences-only mode.
            node.setChanged(m_mdlTree.getDifferencesModel().hasObjectChanged(sFQID, sType));
            return node;
        }

    }

    /**
     * Placeholder labelled "Error", used when an object node cannot be built. Because isHidden
     * returns false, it stays visible even in differences-only mode.
     */
    private static class cErrorNode extends WsTreeNode
            implements HidableChildNode {

        cErrorNode() {
            super("Error");
        }

        public boolean isHidden() {
            return false;
        }

    }

    /**
     * Keeps the full ordered child list of a hiding parent, including hidden children, while the
     * tree itself holds only the visible subset. The constructor rejects any parent that is not a
     * HidingParentNode.
     */
    private static class HiddenChildrenAdapter {

        /**
         * Resolved on the first addChild rather than in the constructor, because the adapter is
         * created during the owning node's own field initialization.
         */
        private WorkspaceTreeModel m_mdlTree;
        private WsTreeNode m_nodeParent;
        private List m_lChildren;

        public HiddenChildrenAdapter(WsTreeNode nodeParent) {
            if (!(nodeParent instanceof HidingParentNode)) {
                throw new UnsupportedOperationException(
                        "Can not crate a HiddenChildAdapter for a node that is not a HidingParentNode");
            }
            m_nodeParent = nodeParent;
            m_lChildren = new ArrayList(4);
        }

        /**
         * Records the child in the complete list and also inserts it into the tree through the
         * model's addChild. Hidden state is not checked here; the updateChildren pass that follows
         * addChildren removes any child that should be hidden.
         */
        public void addChild(WsTreeNode nodeChild) {
            if (m_mdlTree == null) {
                m_mdlTree = (DifferencesTreeModel) m_nodeParent.getTreeModel();
            }
            if (!(nodeChild instanceof HidableChildNode)) {
                throw new UnsupportedOperationException(
                        "Can not add a child to HiddenChildAdapter that is not a HidableChildNode");
            }
            m_lChildren.add(nodeChild);
            m_mdlTree.addChild(nodeChild, m_nodeParent);
        }

        /**
         * Only the complete list is changed here. The tree removal is done by
         * DifferencesTreeModel.removeChild, which calls this method before calling
         * super.removeChild.
         */
        public void removeChild(WsTreeNode nodeChild) {
            if (!(nodeChild instanceof HidableChildNode)) {
                throw new UnsupportedOperationException(
                        "Can not add a child to HiddenChildAdapter that is not a HidableChildNode");
            }
            m_lChildren.remove(nodeChild);
        }

        /**
         * Children are processed in list order. A hiding child is updated first, because
         * cTreeNode.isHidden counts its current tree children, so its answer must reflect the
         * grandchildren that were just removed. After that, a hidden child still in the tree is
         * removed, and a visible child missing from the tree is inserted.
         */
        public void updateChildren() {
            for (int iChild = 0; iChild < m_lChildren.size(); iChild++) {
                WsTreeNode nodeChild = (WsTreeNode) m_lChildren.get(iChild);
                if (nodeChild instanceof HidingParentNode) {
                    ((HidingParentNode) nodeChild).updateChildren();
                }
                if (((HidableChildNode) nodeChild).isHidden()) {
                    if (m_nodeParent.isNodeChild(nodeChild)) {
                        m_mdlTree.removeNodeFromParent(nodeChild);
                    }
                }
                else {
                    if (!m_nodeParent.isNodeChild(nodeChild)) {
                        addChild(nodeChild, iChild);
                    }
                }
            }
        }

        /**
         * Sorted parents let the model's comparator choose the position. Unsorted parents reuse
         * the child's index in the complete list, so the original order is kept.
         */
        private void addChild(WsTreeNode nodeChild, int iChild) {
            if (m_nodeParent.isSorted()) {
                m_mdlTree.addChild(nodeChild, m_nodeParent);
            }
            else {
                m_mdlTree.insertNodeInto(nodeChild, m_nodeParent, iChild);
            }
        }

    }

    protected static class cNewTreeNode extends cTreeNode {

        public cNewTreeNode(FolderInterface lobFolder, Tree mdoTree) {
            super(lobFolder, mdoTree);
        }

        /**
         * Source-only nodes from the shared cache are added before the folder's regular children.
         * The updateChildren call then applies the current differences-only flag to all of them.
         */
        public void addChildren() {
            try {
                List lNewNodes = ((DifferencesTreeModel) getTreeModel()).getNewObjectNodes();
                for (int iNode = 0; iNode < lNewNodes.size(); iNode++) {
                    addChild((WsTreeNode) lNewNodes.get(iNode));
                }
                super.addChildren();
                updateChildren();
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * A checkable group folder that is itself hidable. Its children pass through a
     * HiddenChildrenAdapter.
     */
    protected static class cTreeNode extends DefaultFolderNode
            implements CheckableNode, HidingParentNode, HidableChildNode {

        private HiddenChildrenAdapter m_adapter = new HiddenChildrenAdapter(this);

        public cTreeNode(FolderInterface lobFolder, Tree mdoTree) {
            super(lobFolder, mdoTree);
        }

        public boolean isCheckable() {
            return true;
        }

        public boolean hasCheckableChildren() {
            return true;
        }

        /**
         * expand() loads the children first, so an unexpanded folder is not judged empty. A folder
         * with no visible children reports hidden whatever the flag says, so an empty folder is
         * removed from its parent during updateChildren.
         */
        public boolean isHidden() {
            expand();
            for (int iChild = 0; iChild < getChildCount(); iChild++) {
                if (!((HidableChildNode) getChildAt(iChild)).isHidden()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Child adds and removes go through the adapter, so the complete list stays in step with
         * every child ever added.
         */
        public void addChild(WsTreeNode nodeChild) {
            m_adapter.addChild(nodeChild);
        }

        public void removeChild(WsTreeNode nodeChild) {
            m_adapter.removeChild(nodeChild);
        }

        public void updateChildren() {
            m_adapter.updateChildren();
        }

        /**
         * Once the children have loaded, the current flag is applied to them.
         */
        public void addChildren() {
            super.addChildren();
            updateChildren();
        }

    }

    /**
     * Repository-level folder that filters its children through the adapter in the same way as
     * cTreeNode. It does not override addChildren, so its children are re-filtered only when the
     * model's updateChildren walks the tree.
     */
    protected static class cRepositoryNode extends DefaultRepositoryFolderNode
            implements CheckableNode, HidingParentNode {

        private HiddenChildrenAdapter m_adapter = new HiddenChildrenAdapter(this);

        public cRepositoryNode(Root mdoRepository) {
            super(mdoRepository);
        }

        public boolean isCheckable() {
            return true;
        }

        public boolean hasCheckableChildren() {
            return true;
        }

        public boolean isHidden() {
            expand();
            for (int iChild = 0; iChild < getChildCount(); iChild++) {
                if (!((HidableChildNode) getChildAt(iChild)).isHidden()) {
                    return false;
                }
            }
            return true;
        }

        public void addChild(WsTreeNode nodeChild) {
            m_adapter.addChild(nodeChild);
        }

        public void removeChild(WsTreeNode nodeChild) {
            m_adapter.removeChild(nodeChild);
        }

        public void updateChildren() {
            m_adapter.updateChildren();
        }

    }

    /**
     * Holds the side an entry belongs to and whether it changed. A node is hidden only when
     * differences-only is on and the node has not changed. The per-side getName and getIcon return
     * the same value for both sides until a subclass overrides them.
     */
    protected static class BaseNode extends WsTreeNode
            implements HidableChildNode {

        private int m_eLocation;
        private boolean m_bChanged;

        public BaseNode(String sName) {
            super(sName);
        }

        public void setLocation(int eLocation) {
            m_eLocation = eLocation;
        }

        public int getLocation() {
            return m_eLocation;
        }

        public void setChanged(boolean bChanged) {
            m_bChanged = bChanged;
        }

        public boolean hasChanged() {
            return m_bChanged;
        }

        public boolean isHidden() {
            return ((DifferencesTreeModel) getTreeModel()).isDifferencesOnly()
                   && !hasChanged();
        }

        public String getName(int eLocation) {
            return getName();
        }

        public Icon getIcon(int eLocation) {
            return getIcon();
        }

    }

    protected static class cAttrNode extends BaseNode {

        private String[] m_saValues;

        /**
         * saValues is indexed by side, 0 for the source value and 1 for the target value, and
         * attribute nodes never have children.
         */
        public cAttrNode(String sAttr, String[] saValues) {
            super(sAttr);
            m_saValues = saValues;
            setAllowsChildren(false);
        }

        /**
         * Formats the attribute name together with the value for the requested side. For example,
         * with values ["10","12"], asking for TARGET uses "12".
         */
        public String getName(int eLocation) {
            String sValue = m_saValues[eLocation];
            return bundle.formatString("DifferencesTreeModel.Attribute.Name.fmt.txt",
                                       getName(), sValue);
        }

    }

    /**
     * Association folder. It uses the workspace folder icons, and it is unsorted so the associated
     * objects keep the order in which the differences model returns them.
     */
    protected static class cAssocNode extends BaseNode {

        private static final Icon iconNormal = WorkspaceTree.getClosedFolderIcon();
        private static final Icon iconExpanded = WorkspaceTree.getOpenedFolderIcon();

        public cAssocNode(String sAssoc) {
            super(sAssoc);
            setSorted(false);
        }

        public Icon getIcon(boolean bExpanded) {
            return bExpanded ? iconExpanded : iconNormal;
        }

    }

    ;

    /**
     * Node for one compared object. The FQID and type identify it in every differences-model query
     * made by this node and its subclasses.
     */
    protected static class DataNode extends BaseNode {

        private String m_sFQID;
        private String m_sType;
        private String[] m_saNames;

        public DataNode(String sName, String sFQID, String sType, Icon icon) {
            super(sName);
            m_sFQID = sFQID;
            m_sType = sType;
            setIcon(icon);
            setSorted(false);
        }

        public DataNode(String sName, String sFQID, String sType) {
            super(sName);
            m_sFQID = sFQID;
            m_sType = sType;
            setIcon(bundle.getTypeIcon(sType, true));
            setSorted(false);
        }

        /**
         * When attached, it reads the name for each side. For a one-sided object, it copies the
         * present side's name into the other slot, so both sides show the same label; BOTH keeps
         * the two names as returned. For example, TARGET with ["", "T_ORDERS"] becomes
         * ["T_ORDERS","T_ORDERS"]. The location must therefore be set before the node is added.
         */
        public void setTreeModel(WsTreeModel mdl) {
            try {
                super.setTreeModel(mdl);
                if (mdl != null) {
                    m_saNames =
                            getDifferencesModel().getAttributeValues(getFQID(), getType(), "Name");
                    if (getLocation() == SOURCE) {
                        m_saNames[1] = m_saNames[0];
                    }
                    else if (getLocation() == TARGET) {
                        m_saNames[0] = m_saNames[1];
                    }
                    // The tree label uses the target-side slot, which holds the source name for
                    // source-only objects after the copy above.
                    m_sName = m_saNames[1];
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

        public String getFQID() {
            return m_sFQID;
        }

        public String getType() {
            return m_sType;
        }

        public String getName(int eLocation) {
            return m_saNames[eLocation];
        }

        DifferencesInterface getDifferencesModel() {
            return ((DifferencesTreeModel) getTreeModel()).getDifferencesModel();
        }

        /**
         * The cast relies on the model still using the factory from createDefaultNodeFactory.
         */
        protected cNodeFactory getNodeFactory() {
            return (cNodeFactory) ((CustomTreeModel) getTreeModel()).getNodeFactory();
        }

        /**
         * Builds the children on expansion: one attribute node per attribute of the type, then one
         * association folder per association, each filled with one node per associated object.
         * Attribute and association nodes inherit this node's side, while associated objects take
         * the side from their own row's location code.
         */
        public void addChildren() {
            try {
                String[] saAttrs = getDifferencesModel().getAttributes(getType());
                for (int iAttr = 0; iAttr < saAttrs.length; iAttr++) {
                    String sAttr = saAttrs[iAttr];
                    boolean bChanged =
                            getDifferencesModel().hasAttributeChanged(getFQID(), getType(), sAttr);
                    String[] saValues =
                            getDifferencesModel().getAttributeValues(getFQID(), getType(), sAttr);
                    cAttrNode nodeAttr = new cAttrNode(sAttr, saValues);
                    nodeAttr.setChanged(bChanged);
                    nodeAttr.setLocation(getLocation());
                    addChild(nodeAttr);
                }
                String[] saAssocs = getDifferencesModel().getAssociations(getType());
                for (int iAssoc = 0; iAssoc < saAssocs.length; iAssoc++) {
                    String sAssoc = saAssocs[iAssoc];
                    boolean bChanged =
                            getDifferencesModel().hasAssociationChanged(getFQID(), getType(), sAssoc);
                    cAssocNode nodeAssoc = new cAssocNode(sAssoc);
                    nodeAssoc.setChanged(bChanged);
                    nodeAssoc.setLocation(getLocation());
                    // The association node is added before its objects are created, because
                    // createNode reads nodeAssoc's parent to find the owner's type.
                    addChild(nodeAssoc);
                    String[][] saObjects =
                            getDifferencesModel().getAssociation(getFQID(), getType(), sAssoc);
                    for (int iObject = 0; iObject < saObjects.length; iObject++) {
                        String sFQID = saObjects[iObject][0];
                        String sType = saObjects[iObject][1];
                        String sWhere = saObjects[iObject][2];
                        DataNode nodeObject =
                                (DataNode) getNodeFactory().createNode(sFQID, sType,
                                        nodeAssoc);
                        bChanged =
                                getDifferencesModel().hasObjectChanged(sFQID, sType);
                        // The location is set before nodeAssoc.addChild, because attaching
                        // triggers setTreeModel, which reads it.
                        nodeObject.setLocation(convertLocation(sWhere));
                        nodeObject.setChanged(bChanged);
                        nodeAssoc.addChild(nodeObject);
                    }
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    /**
     * On the event dispatch thread, a sorted parent gets the new node placed before the first
     * child the comparator ranks greater, so equal keys go after existing ones. For example,
     * children [A,C] with new node B gives index 1. Unsorted parents append. Off that thread, the
     * call re-runs itself on the event dispatch thread and waits; an interruption or failure is
     * only logged, and the node may not be added.
     */
    public void addChild(final WsTreeNode nodeNew, final WsTreeNode nodeParent) {
        if (SwingUtilities.isEventDispatchThread()) {
            int nChildren = nodeParent.getChildCount();
            int iChild;
            if (nodeParent.isSorted()) {
                for (iChild = 0; iChild < nChildren; iChild++) {
                    WsTreeNode nodeChild =
                        (WsTreeNode) nodeParent.getChildAt(iChild);
                    if ((getComparator()).compare(nodeChild, nodeNew) > 0) {
                        break;
                    }
                }
            }
            else {
                iChild = nChildren;
            }
            // Foreign key columns need the parent node to resolve their unique key columns.
            if (nodeNew instanceof cForeignKeyColumnNode) {
                cForeignKeyColumnNode foreignKeyColumnNode = (cForeignKeyColumnNode) nodeNew;
                // Foreign key columns receive the parent (the association node) so their
                // setTreeModel can reach the owning foreign key.
                foreignKeyColumnNode.setTreeModel(this, nodeParent);
            }
            else {
                nodeNew.setTreeModel(this);
            }
            insertNodeInto(nodeNew, nodeParent, iChild);
        }
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        addChild(nodeNew, nodeParent);
                    }

                });
            }
            catch (InterruptedException ex) {
                Workspace.getDefaultLogger().error("", ex);
            }
            catch (InvocationTargetException ex) {
                Workspace.getDefaultLogger().error("", ex);
            }
        }
    }

    /**
     * Marks nodes that can carry a check mark, and says whether their children can carry one too.
     */
    protected interface CheckableNode {

        public boolean isCheckable();

        public boolean hasCheckableChildren();

    }

    ;

    /**
     * An object that can be checked itself, while its attribute and association children cannot.
     */
    protected static class CheckableDataNode extends DataNode
            implements CheckableNode {

        public CheckableDataNode(String sName, String sID, String sType) {
            super(sName, sID, sType);
        }

        public boolean isCheckable() {
            return true;
        }

        public boolean hasCheckableChildren() {
            return false;
        }

    }

    protected static class cColumnNode extends DataNode {

        /**
         * Per-side column type icons, indexed by side.
         */
        private Icon[] m_aIcons = new Icon[2];

        public cColumnNode(String sName, String sID) {
            super(sName, sID, "Column",
                  AppIconFactory.getInstance().getIconForPublicType("Column"));
        }

        /**
         * The target icon is set only when the target type is non-empty. The source icon falls
         * back to the target icon when the source type is null or empty. For example, types ["",
         * "X"] give both slots the icon for "X". If the target type is also empty, both slots stay
         * null.
         */
        public void setTreeModel(WsTreeModel mdlTree) {
            try {
                super.setTreeModel(mdlTree);
                if (mdlTree != null) {
                    String[] saColumnTypes = getDifferencesModel().getAttributeValues(getFQID(),
                            getType(), "SASColumnType");
                    if (saColumnTypes[1] != null) {
                        if (saColumnTypes[1].length() != 0) {
                            m_aIcons[1] =
                                    WsColumnMetadataUtil.getColumnTypeIcon(saColumnTypes[1]);
                        }
                    }
                    if (saColumnTypes[0] != null && saColumnTypes[0].length() != 0) {
                        m_aIcons[0] = WsColumnMetadataUtil.getColumnTypeIcon(saColumnTypes[0]);
                    }
                    else {
                        m_aIcons[0] = m_aIcons[1];
                    }
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

        public Icon getIcon(int eLocation) {
            return m_aIcons[eLocation];
        }

    }

    ;

    protected static class cForeignKeyColumnNode extends cColumnNode {

        /**
         * Per-side names of the unique key column that this foreign key column references. Both
         * start empty, so an unmatched column shows an empty name.
         */
        private String[] m_saUKColumnNames;

        public cForeignKeyColumnNode(String sName, String sID) {
            super(sName, sID);
        }

        public void setTreeModel(WsTreeModel mdlTree, WsTreeNode parentNode) {
            m_saUKColumnNames = new String[2];
            m_saUKColumnNames[0] = "";
            m_saUKColumnNames[1] = "";
            // The base setup runs first and handles its own errors. Only the key-association
            // lookup below is covered by this method's catch blocks.
            super.setTreeModel(mdlTree);
            try {
                if (mdlTree != null) {
                    // parentNode is the association node, so its parent is the ForeignKey DataNode
                    // whose key associations are searched.
                    DataNode nodeKey = (DataNode) parentNode.getParent();
                    String[][] saKAs =
                        getDifferencesModel().getAssociation(nodeKey.getFQID(), nodeKey.getType(),
                                                             "KeyAssociations");
                    for (int iKA = 0; iKA < saKAs.length; iKA++) {
                        String sKAFQID = saKAs[iKA][0];
                        String[][] saFKColumns =
                            getDifferencesModel().getAssociation(sKAFQID, "KeyAssociation",
                                                                 "ForeignKeyColumn");
                        // A key association applies only when its first foreign-key column is this
                        // node's column. Matches found later overwrite names set by earlier
                        // matches.
                        if (saFKColumns.length > 0 && saFKColumns[0][0].equals(getFQID())) {
                            String[][] saUKColumns =
                                getDifferencesModel().getAssociation(sKAFQID, "KeyAssociation",
                                                                     "UniqueKeyColumn");
                            for (int iUKColumn = 0; iUKColumn < saUKColumns.length;
                                 iUKColumn++) {
                                String sUKColumnFQID = saUKColumns[iUKColumn][0];
                                String sUKColumnWhere = saUKColumns[iUKColumn][2];
                                String[] saUKColumnNames =
                                    getDifferencesModel().getAttributeValues(sUKColumnFQID,
                                                                             "Column", "Name");
                                // For code "S", only the source slot is filled. For other codes
                                // except "T", each slot is filled with its own side's name. For
                                // "T", both slots get the target name: the second test sets slot 1
                                // to names[1], and the third sets slot 0 to names[1].
                                if (!sUKColumnWhere.equals("T")) {
                                    m_saUKColumnNames[0] = saUKColumnNames[0];
                                }
                                if (!sUKColumnWhere.equals("S")) {
                                    m_saUKColumnNames[1] = saUKColumnNames[1];
                                }
                                if (sUKColumnWhere.equals("T")) {
                                    m_saUKColumnNames[0] = saUKColumnNames[1];
                                }
                            }
                        }
                    }
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Combines this column's own per-side name with the matched unique key column name for the
         * same side.
         */
        public String getName(int eLocation) {
            return bundle.formatString("DifferencesTreeModel.ForeignKeyColumn.Name.fmt.txt",
                                       super.getName(eLocation),
                                       m_saUKColumnNames[eLocation]);
        }

    }

    ;

    protected static class cUniqueKeyAndTableNode extends DataNode {

        /**
         * Per-side names of the table that owns this unique key. Both start empty, so a side with
         * no table shows an empty name.
         */
        private String[] m_saUKTableNames;

        public cUniqueKeyAndTableNode(String sName, String sID) {
            super(sName, sID, "UniqueKey");
        }

        public void setTreeModel(WsTreeModel mdlTree) {
            m_saUKTableNames = new String[2];
            m_saUKTableNames[0] = "";
            m_saUKTableNames[1] = "";
            try {
                super.setTreeModel(mdlTree);
                if (mdlTree != null) {
                    String[][] saTables =
                        getDifferencesModel().getAssociation(getFQID(), getType(), "Table");
                    for (int iTable = 0; iTable < saTables.length; iTable++) {
                        String sUKTableFQID = saTables[iTable][0];
                        String sUKTableTupe = saTables[iTable][1];
                        String sUKTableWhere = saTables[iTable][2];
                        String[] saNames =
                            getDifferencesModel().getAttributeValues(sUKTableFQID, sUKTableTupe,
                                                                     "Name");
                        // Same side rules as the foreign key column lookup: "S" fills only the
                        // source slot, "T" copies the target name into both slots, and any other
                        // code fills each slot from its own side.
                        if (!sUKTableWhere.equals("T")) {
                            m_saUKTableNames[0] = saNames[0];
                        }
                        if (!sUKTableWhere.equals("S")) {
                            m_saUKTableNames[1] = saNames[1];
                        }
                        if (sUKTableWhere.equals("T")) {
                            m_saUKTableNames[0] = saNames[1];
                        }
                    }
                }
            }
            catch (com.ralnoro.metadata.remote.MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            catch (WsAppServerCodeException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
            catch (ComparisonResultsException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(),
                                           JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * Combines the key's per-side name with its owning table's name for the same side.
         */
        public String getName(int eLocation) {
            return bundle.formatString("DifferencesTreeModel.UniqueKeyAndTable.Name.fmt.txt",
                                       super.getName(eLocation),
                                       m_saUKTableNames[eLocation]);
        }

    }

    ;

    /**
     * Any code other than "S" or "T", including "B", maps to BOTH. For example, "X" gives BOTH.
     */
    protected static int convertLocation(String sWhere) {
        if (sWhere.equals("S")) {
            return SOURCE;
        }
        if (sWhere.equals("T")) {
            return TARGET;
        }
        return BOTH;
    }

    /**
     * The inverse mapping: any value other than SOURCE or TARGET becomes "B", so the three codes
     * round-trip through both methods.
     */
    protected static String convertLocation(int eLocation) {
        if (eLocation == SOURCE) {
            return "S";
        }
        if (eLocation == TARGET) {
            return "T";
        }
        return "B";
    }

}
