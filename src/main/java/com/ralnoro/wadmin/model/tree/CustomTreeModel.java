/*
 * Builds and keeps current a tree model of each repository's custom folders. Repository nodes sit
 * under the root and are keyed by "A0000001." plus the repository ID. Root folders are the trees
 * linked to a software component found by class identifier, with nested folders and filed objects
 * below them. Static helpers query the metadata server through Workspace to list root folders,
 * compute an object's folder path, and create or move folders. The update callbacks load the
 * affected objects into a scratch store with populateStore, resolve each object's parent node key
 * with getParentFQID, and add, move or refresh nodes only under parents that have already
 * expanded.
 */
package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.tree.WsNodeFactory;
import com.ralnoro.workspace.tree.WsNodeFilter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tree model that shows the custom folder trees of the repositories.
 */
public class CustomTreeModel extends AbstractListenerTreeModel {
    /**
     * Supplies the localized names given to newly created folders.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(CustomTreeModel.class);

    /**
     * Class identifier of the software component whose software trees are the root folders;
     * getParentFQID also uses it to map a top-level tree to its repository node.
     */
    final private static String SOFTWARE_COMPONENT_CLASS = "E5F27790-2149-11D6-8828-AA0004006D06";
    /**
     * Class identifier of the older component that isConvertedRepository inspects.
     */
    final private static String OLD_SOFTWARE_COMPONENT_CLASS = "com.ralnoro.wadmin.visuals.TheAppWA";
    /**
     * TreeType that marks a tree as a folder; moveToFolder and getParentFQID compare it
     * case-insensitively, while new folders are given exactly this value.
     */
    final private static String FOLDER_TYPE = "BIP Folder";

    /**
     * Only stored and returned by the two accessors below.
     */
    private boolean m_bReportingUnconvertedRepositories;

    public CustomTreeModel() {
        this(new DefaultRootNode(), null);
    }

    public CustomTreeModel(WsTreeNode nodeRoot) {
        this(nodeRoot, null);
    }

    public CustomTreeModel(WsNodeFactory factory) {
        this(new DefaultRootNode(), factory);
    }

    /**
     * Turns off change listening, falls back to createDefaultNodeFactory when factory is null, and
     * then installs the repository list from createDefaultRepositoryList.
     */
    public CustomTreeModel(WsTreeNode nodeRoot, WsNodeFactory factory) {
        super(nodeRoot);
        setListenForChanges(false);
        if (factory == null) {
            factory = createDefaultNodeFactory();
        }
        setNodeFactory(factory);
        setRepositories(createDefaultRepositoryList());
    }

    /**
     * Subclasses can override this hook to supply their own node factory when none is passed in.
     */
    protected WsNodeFactory createDefaultNodeFactory() {
        return new DefaultNodeFactory();
    }

    public void setReportUnconvertedRepositories(boolean bReport) {
        m_bReportingUnconvertedRepositories = bReport;
    }

    public boolean isReportingUnconvertedRepositories() {
        return m_bReportingUnconvertedRepositories;
    }

    /**
     * Adds only the root's children, and only once: if the root has already expanded, nothing
     * happens.
     */
    public void moveDataToModel() throws MdException, RemoteException {
        WsTreeNode nodeRoot = (WsTreeNode) getRoot();
        if (!nodeRoot.hasExpanded()) {
            nodeRoot.addChildren();
        }
    }

    /**
     * Returns the software trees of the matching component in the given store, or an empty list
     * when the repository has no such component.
     */
    public List getRootFolders(String sRepositoryFQID, MdObjectStore store)
        throws MdException, RemoteException {
        return getRootFoldersImpl(sRepositoryFQID, store);
    }

    /**
     * Walks the model from the root: first the repository node, then each tree on getPathTo's path
     * in order, then the object's own node, returning null at the first level with no match.
     * Example: an object in folder B under root folder A of repository R matches "A0000001.R",
     * then A, then B, then the object.
     */
    public WsDataTreeNode find(Root mdo) throws
        MdException, RemoteException {
        String sRepositoryFQID = "A0000001." + mdo.getRepositoryID();

        WsDataTreeNode node = findInChildren((WsTreeNode)getRoot(),
            sRepositoryFQID);

        // If MDO repository is not in model, we can't find it; give up.
        if (node == null) {
            return null;
        }

        // Drill in to children until we find the node for the MDO.
        List lPathTrees = getPathTo(mdo);
        for (int iTree=0; iTree<lPathTrees.size(); iTree++) {
            Tree mdoTree = (Tree) lPathTrees.get(iTree);
            node = findInChildren(node, mdoTree.getFQID());
            if (node == null) {
                return null;
            }
        }
        return findInChildren(node, mdo.getFQID());
    }

    /**
     * Reads through its own temporary store, which the finally block disposes on every return or
     * exception. Returns true when the repository has no old-style component, when that component
     * has no trees, or when its first tree is linked to a component with the current class
     * identifier. Returns false only when the first tree lacks such a component.
     */
    public static boolean isConvertedRepository(String sRepositoryFQID)
        throws MdException, RemoteException {
        MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
            "CustomTreeModel:isConvertedRepository:" + sRepositoryFQID);
        try {
            // Look up the old software component and its trees.
            StringBuffer sbOptions = new StringBuffer(100);
            sbOptions.append("<XMLSelect Search=\"@ClassIdentifier='");
            sbOptions.append(OLD_SOFTWARE_COMPONENT_CLASS);
            sbOptions.append("'\"/>");
            sbOptions.append("<Templates>");
            sbOptions.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>");
            sbOptions.append("<Tree><SoftwareComponents/></Tree>");
            sbOptions.append("</Templates>");
            int fOptions = 524684;
            List lSoftwareComponents = Workspace.getMdFactory().getOMIUtil()
                .getMetadataObjectsSubset(store, sRepositoryFQID,
                    "SoftwareComponent", fOptions, sbOptions.toString());
            // Counts other than one are only logged; processing continues with the first
            // component.
            if (lSoftwareComponents.size() != 1) {
                // Exactly one is expected; log and go on otherwise.
                Workspace.getDefaultLogger().warn("CustomTreeModel:isConvertedRepository" +
                    ":Invalid number of old software components: " + lSoftwareComponents.size());
            }
            if (lSoftwareComponents.size() == 0) {
                // No matching software component in this repository.
                return true;
            }
            SoftwareComponent mdoSoft = (SoftwareComponent) lSoftwareComponents.get(0);
            List lTrees = mdoSoft.getSoftwareTrees();
            // As with the components, an unexpected tree count is only logged and the first tree
            // is used.
            if (lTrees.size() != 1) {
                // Exactly one is expected; log and go on otherwise.
                Workspace.getDefaultLogger().warn("CustomTreeModel:isConvertedRepository" +
                    ":Invalid number of trees on old software component: " + lTrees.size());
            }
            if (lTrees.size() == 0) {
                // No trees on software component in this repository.
                return true;
            }

            // Look for converted software component on tree.
            Tree mdoTreeRoot = (Tree) lTrees.get(0);
            List lTreeSoftwareComponents = mdoTreeRoot.getSoftwareComponents();
            for (int iTreeSoftwareComponent=0;
                    iTreeSoftwareComponent<lTreeSoftwareComponents.size();
                    iTreeSoftwareComponent++) {
                SoftwareComponent mdoTreeSoft = (SoftwareComponent)
                    lTreeSoftwareComponents.get(iTreeSoftwareComponent);
                if (mdoTreeSoft.getClassIdentifier().equals(SOFTWARE_COMPONENT_CLASS)) {
                    return true;
                }
            }
            return false;    
        }
        finally {
            store.dispose();
        }
    }

    /**
     * Returns the folders from a root folder down to the object's folder, root first. For a Tree
     * this is its parent chain, which is empty when it has no parent. Any other object is checked
     * against each of its Trees, and the first path whose top tree is one of the repository's root
     * folders is returned. Example: trees X (rooted elsewhere) and B (chain A→B, A a root folder)
     * give [A, B].
     */
    public static List getPathTo(Root mdoData)
        throws MdException, RemoteException {
        String sRepository = "A0000001." + mdoData.getRepositoryID();
        MdObjectStore store = (MdObjectStore) mdoData.getObjectStore();
        List lRoots = getRootFoldersImpl(sRepository, store);

        List lAttrs = new ArrayList(1);
        // Trees are placed by ParentTree and other objects by their Trees association, so only
        // that attribute is loaded, with the template asking for the Name and ParentTree of the
        // trees it reaches.
        boolean bTree = mdoData.getCMetadataType().equals("Tree");
        if (bTree) {
            lAttrs.add("ParentTree");
        }
        else {
            lAttrs.add("Trees");
        }
        String sTemplate =
            "<Templates><Tree Name=\"\"><ParentTree/></Tree></Templates>";
        int fFlags = 260;
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
            mdoData, null, lAttrs, sTemplate, fFlags);

        if (bTree) {
            return getPath(((Tree)mdoData).getParentTree());
        }
        List lTrees = mdoData.getTrees();
        for (int iTree=0; iTree<lTrees.size(); iTree++) {
            Tree mdoTree = (Tree) lTrees.get(iTree);
            List lPath = getPath(mdoTree);
            // The root folders were read into the object's own store, so both sides of this
            // comparison come from the same store.
            if (lRoots.contains(lPath.get(0))) {
                return lPath;
            }
        }

        return new ArrayList(); // Return empty path if not found.
    }

    /**
     * A Tree is simply reparented. Any other object loses every folder-type tree from its Trees
     * list, keeps trees of other types, and then gains the target, so it ends up in exactly one
     * folder. The list is walked backwards so that removals do not shift entries not yet visited.
     * The method itself makes no update call.
     */
    public static void moveToFolder(Tree mdoFolder, Root mdoMovee)
        throws MdException, RemoteException {
        if (mdoMovee.getCMetadataType().equals("Tree")) {
            ((Tree)mdoMovee).setParentTree(mdoFolder);
        }
        else {
            List lTrees = mdoMovee.getTrees();
            for (int iTree=lTrees.size()-1; iTree>=0; iTree--) {
                Tree mdoOldFolder = (Tree) lTrees.get(iTree);
                if (mdoOldFolder.getTreeType().equalsIgnoreCase(FOLDER_TYPE)) {
                    lTrees.remove(mdoOldFolder);
                }
            }
            lTrees.add(mdoFolder);
        }
    }

    /**
     * Creates the tree in the project repository when change management is on. Otherwise it uses
     * sRepository with its first 9 characters removed, so "A0000001.R1" gives "R1". The new folder
     * is not saved here; getDISCustomTreeRootFolder calls updateMetadataAll afterwards.
     */
    public static Tree addRootFolder(String sRepository, MdObjectStore store)
        throws MdException, RemoteException {
        String sCreateRepository;
        if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON) {
            sCreateRepository = Workspace.getWorkspace().getProjectRepositoryId();
        } else {
            sCreateRepository = sRepository.substring(9);
        }
        Tree mdoNewFolder = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store,
            bundle.getString("CustomTreeModel.Unitled.txt"), "Tree", sCreateRepository);
        // Linking the folder to the component is what makes it a root folder; getParentFQID maps
        // such a tree to its repository node.
        mdoNewFolder.getSoftwareComponents().add(getSoftwareComponent(sRepository, store));
        mdoNewFolder.setTreeType(FOLDER_TYPE);
        mdoNewFolder.setPublicType("Folder");
        mdoNewFolder.setUsageVersion(
            com.ralnoro.services.information.metadata.Folder.CURRENT_VERSION.encode());

        return mdoNewFolder;
    }

    /**
     * Creates an unsaved subfolder of mdoFolder. A RemoteException is passed to Workspace and null
     * is returned. getRepositoryID carries no prefix, so no characters are stripped, unlike in
     * addRootFolder.
     */
    public static Tree addFolder(Tree mdoFolder) {
        try {
            String sRepository;
            if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON) {
                sRepository = Workspace.getWorkspace().getProjectRepositoryId();
            } else {
                sRepository = mdoFolder.getRepositoryID();
            }
            Tree mdoNewFolder = (Tree) Workspace.getMdFactory().createComplexMetadataObject((MdObjectStore) mdoFolder.getObjectStore(), null,
               bundle.getString("CustomTreeModel.Unitled.txt"), "Tree", sRepository);
            mdoNewFolder.setParentTree(mdoFolder);
            mdoNewFolder.setTreeType(FOLDER_TYPE);
            mdoNewFolder.setPublicType("Folder");

            return mdoNewFolder;
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }

        return null;
    }

    /**
     * Returns an empty list when no matching component exists.
     */
    private static List getRootFoldersImpl(String sRepositoryFQID, MdObjectStore store)
        throws MdException, RemoteException {
        SoftwareComponent oSoft = getSoftwareComponent(sRepositoryFQID, store);
        if (oSoft == null) {
            return new ArrayList();
        }
            
        return oSoft.getSoftwareTrees();
    }

    /**
     * Queries the repository for components with the current class identifier, asking for their
     * SoftwareTrees. Returns the first match, ignores any further matches, and returns null when
     * there are none.
     */
    public static SoftwareComponent getSoftwareComponent(String sRepositoryFQID, MdObjectStore store)
        throws MdException, RemoteException {
        StringBuffer sbOptions = new StringBuffer(100);
        sbOptions.append("<XMLSelect Search=\"@ClassIdentifier='");
        sbOptions.append(SOFTWARE_COMPONENT_CLASS);
        sbOptions.append("'\"/>");
        sbOptions.append("<Templates>");
        sbOptions.append("<SoftwareComponent><SoftwareTrees/></SoftwareComponent>");
        sbOptions.append("</Templates>");
        int fOptions = 396;
        List lSoftComponents = Workspace.getMdFactory().
            getOMIUtil().getMetadataObjectsSubset(store,
                sRepositoryFQID, "SoftwareComponent", fOptions,
                sbOptions.toString());
        if (lSoftComponents.isEmpty()) {
            return null;
        }
            
        return (SoftwareComponent)lSoftComponents.get(0);
    }

    /**
     * Climbs ParentTree links and inserts each tree at the front, so the result runs root first.
     * Example: C under B under A gives [A, B, C]; a null tree gives an empty list.
     */
    private static List getPath(Tree mdoTree)
        throws MdException, RemoteException {
        List lTrees = new ArrayList(2);
        while (mdoTree != null) {
            lTrees.add(0, mdoTree);
            mdoTree = mdoTree.getParentTree();
        }
        return lTrees;
    }

    /**
     * Returns the root folder with the fixed name, matched case-insensitively. If there is none,
     * creates one with addRootFolder, names it and saves it with updateMetadataAll. The ID must
     * carry the 9-character prefix, because addRootFolder strips it when change management is off.
     */
    public static Tree getDISCustomTreeRootFolder(String sRepositoryID, MdObjectStore mdStore)
    throws MdException, RemoteException
{
    String sTreeName = "SAS Data Integration Studio Custom Tree";
    Tree mdRootTree = null;
    SoftwareComponent mdSoftComp = getSoftwareComponent(sRepositoryID, mdStore);
    Tree mdTree = null;
    List lRootTrees = mdSoftComp.getSoftwareTrees();
    Iterator iterRootTrees = lRootTrees.iterator();
    while (iterRootTrees.hasNext())
    {
        mdTree = (Tree)iterRootTrees.next();
        if (sTreeName.equalsIgnoreCase(mdTree.getName()))
        {
            mdRootTree = mdTree;
            break;
        }
    }
    if (mdRootTree != null)
    {
        return mdRootTree;
    }
    mdTree = addRootFolder(sRepositoryID, mdStore);
    mdTree.setName(sTreeName);
    mdTree.updateMetadataAll();
    return mdTree;
}

/**
 * First ensures the root folder through getDISCustomTreeRootFolder, which may create and save it.
 * Then looks among its subtrees for the localized name using a case-sensitive match, unlike the
 * root lookup. If none is found, creates, names and saves a new subfolder.
 */
public static Tree getUserTransformsFolder(String sRepositoryID, MdObjectStore mdStore)
    throws MdException, RemoteException
{
    String sTreeName = bundle.getString("CustomTreeModel.UserTransforms.txt");
    Tree mdRootTree = getDISCustomTreeRootFolder(sRepositoryID, mdStore);
    List lTrees = mdRootTree.getSubTrees();
    Iterator iterTrees = lTrees.iterator();
    while (iterTrees.hasNext())
    {
        Tree mdTree =(Tree)iterTrees.next();
        if (mdTree.getName().equals(sTreeName))
        {
            return mdTree;
        }
    }
    Tree mdTree = addFolder(mdRootTree);
    mdTree.setName(sTreeName);
    mdTree.updateMetadataAll();
    return mdTree;
}


    /**
     * For each created object, loads it into a fresh store and finds its parent key. Objects with
     * no folder parent, or whose parent has no node in the model, are skipped. A node is added
     * only when the parent has expanded and any filter accepts the object. Metadata errors are
     * shown to the user, remote errors go to Workspace, and the store is disposed in every case;
     * the outer catch covers failure to create the store.
     */
    protected void updateCreatedObjects(BasicObject[] aBasicObjects) {
        try {
            WsNodeFilter filter = getNodeFilter();
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                "CustomTreeModel:updateCreatedObjects");
            try {
                // Loads every object in one request before the loop, so store.getObject can return
                // it with its ParentTree, SoftwareComponents or Trees already filled.
                populateStore(store, aBasicObjects);
                for (int iBasicObject=0; iBasicObject<aBasicObjects.length; iBasicObject++) {
                    String sFQID = aBasicObjects[iBasicObject].getFQID();
                    Root mdo = (Root) store.getObject(sFQID);
                    String sParentFQID = getParentFQID(mdo);
                    if (sParentFQID == null) {
                        continue;
                    }

                    List lParentNodes = findNodes(sParentFQID);
                    if (lParentNodes.isEmpty()) {
                        continue;
                    }

                    // Only the first node found for the parent key receives the child.
                    WsTreeNode nodeParent = (WsTreeNode) lParentNodes.get(0);
                    if (nodeParent.hasExpanded() && (filter == null || filter.accept(mdo, nodeParent))) {
                        addChild(createNode(mdo, nodeParent), nodeParent);
                    }
                }
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            finally {
                store.dispose();
            }
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Check-ins are handled exactly like changes.
     */
    protected void updateCheckedInObjects(BasicObject[] aBasicObjects) {
        updateChangedObjects(aBasicObjects);
    }

    /**
     * Compares the node's current parent with the parent computed from fresh metadata. If they
     * differ, the node leaves its old parent and is re-added only when the new parent exists, has
     * expanded and passes the filter; it is created if it was not shown, or refreshed otherwise.
     * Example: an object moved from folder A to an unexpanded folder B is removed from A and not
     * re-added.
     */
    protected void updateChangedObjects(BasicObject[] aBasicObjects) {
        try {
            WsNodeFilter filter = getNodeFilter();
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                "CustomTreeModel:updateChangedObjects");
            try {
                populateStore(store, aBasicObjects);
                for (int iBasicObject=0; iBasicObject<aBasicObjects.length; iBasicObject++) {
                    String sFQID = aBasicObjects[iBasicObject].getFQID();
                    Root mdo = (Root) store.getObject(sFQID);
                    List lNodes = findNodes(sFQID);
                    WsTreeNode node =
                        lNodes.isEmpty() ? null : (WsTreeNode)lNodes.get(0);
                    String sParentFQID = getParentFQID(mdo);
                    WsTreeNode nodeNewParent = null;
                    if (sParentFQID != null) {
                        List lParentNodes = findNodes(sParentFQID);
                        if (!lParentNodes.isEmpty()) {
                            nodeNewParent = (WsTreeNode) lParentNodes.get(0);
                        }
                    }
                    WsTreeNode nodeOldParent =
                        node == null ? null : (WsTreeNode)node.getParent();
                    // This is a reference comparison; when both are null, the object and its
                    // parent are not shown and nothing happens.
                    if (nodeNewParent != nodeOldParent) {
                        if (nodeOldParent != null) {
                            removeChild(node);
                        }
                        if (nodeNewParent != null && nodeNewParent.hasExpanded() &&
                                (filter == null || filter.accept(mdo, nodeNewParent))) {
                            if (node == null) {
                                node = createNode(mdo, nodeNewParent);
                            }
                            else {
                                node.updateMetadata(mdo);
                            }
                            addChild(node, nodeNewParent);
                        }
                    }
                    else if (node != null) {
                        node.updateMetadata(mdo);
                    }
                }
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
            finally {
                store.dispose();
            }
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Non-Tree objects get object nodes. A Tree whose parent node key starts with the repository
     * prefix gets a root-folder node, and any other Tree gets a folder node.
     */
    private WsTreeNode createNode(Root mdo, WsTreeNode nodeParent)
        throws MdException, RemoteException {
        if (!mdo.getCMetadataType().equals("Tree")) {
            return getNodeFactory().createObjectNode(mdo, nodeParent);
        }

        if (nodeParent.getFQID().startsWith("A0000001")) {
            return getNodeFactory().createRootFolderNode(mdo, nodeParent);
        }

        return getNodeFactory().createFolderNode(mdo, nodeParent);
    }

    /**
     * Produces the same keys that find and findNodes match on. For a Tree: the parent tree's FQID,
     * or, for a top-level tree, the repository key of its first component with the current class
     * identifier, else null. For any other object: the FQID of its first folder-type tree, else
     * null.
     */
    private String getParentFQID(Root mdo)
        throws MdException, RemoteException {
        if (mdo.getCMetadataType().equals("Tree")) {
            Tree mdoParent = ((Tree) mdo).getParentTree();
            if (mdoParent != null) {
                return mdoParent.getFQID();
            }

            List lSofts = ((Tree) mdo).getSoftwareComponents();
            for (int iSoft=0; iSoft<lSofts.size(); iSoft++) {
                SoftwareComponent mdoSoft =
                    (SoftwareComponent) lSofts.get(iSoft);
                if (mdoSoft.getClassIdentifier().equals(SOFTWARE_COMPONENT_CLASS)) {
                    return "A0000001." + mdoSoft.getRepositoryID();
                }
            }
            return null;
        }

        List lTrees = mdo.getTrees();
        for (int iTree=0; iTree<lTrees.size(); iTree++) {
            Tree mdoTree = (Tree) lTrees.get(iTree);
            if (mdoTree.getTreeType().equalsIgnoreCase(FOLDER_TYPE)) {
                return mdoTree.getFQID();
            }
        }
        return null;
    }

    /**
     * Builds a single XML request listing each non-null object by type and Id, asking for its
     * name, change state, lock owner and public type. Trees also request ParentTree and
     * SoftwareComponents, and other objects request Trees. Once any Tree appears, the template is
     * widened to include the component ClassIdentifier, and that template applies to the whole
     * batch.
     */
    private void populateStore(MdObjectStore store, BasicObject[] aBasicObjects)
        throws MdException, RemoteException {
        StringBuffer sbXML = new StringBuffer();
        String sTemplate = "<Templates><Tree TreeType=\"\"/></Templates>";
        int fFlags = 260;
        for (int iBasicObject=0; iBasicObject<aBasicObjects.length; iBasicObject++) {
            BasicObject basic = aBasicObjects[iBasicObject];
            if (basic != null) {
                sbXML.append("<");
                sbXML.append(basic.getType());
                sbXML.append(" Id=\"");
                sbXML.append(basic.getFQID());
                sbXML.append("\" Name=\"\" ChangeState=\"\" LockedBy=\"\" PublicType=\"\" >");
                if (basic.getType().equals("Tree")) {
                    sbXML.append("<ParentTree/><SoftwareComponents/>");
                    sTemplate = "<Templates><Tree TreeType=\"\"/><SoftwareComponent ClassIdentifier=\"\"></SoftwareComponent></Templates>";
                }
                else {
                    sbXML.append("<Trees/>");
                }
                sbXML.append("</");
                sbXML.append(basic.getType());
                sbXML.append(">");
            }
        }
        Workspace.getMdFactory().getOMIUtil().getMetadataObjects(
            store, sbXML.toString(), sTemplate, fFlags);
    }

}
