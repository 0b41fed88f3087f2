/*
 * Shows warehouse metadata as a Swing tree whose root lists repositories other than the workspace
 * project repository. Each repository node finds a software component whose class identifier
 * equals m_sSoftClass, then takes that component's first tree and first group. It expands into
 * sub-trees and member objects read through XML metadata requests. The group found on the
 * repository node is handed down to every sub-tree node, so new sub-trees created from the context
 * menu join the same group. Drag and drop re-parents trees, or moves other objects onto a tree,
 * after checks that show an error dialog when they fail. Each operation creates its own metadata
 * object store and disposes of it when it finishes.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.tree.DefaultNodeFactory;
import com.ralnoro.wadmin.model.tree.DefaultRepositoryFolderNode;
import com.ralnoro.wadmin.model.tree.FolderNode;
import com.ralnoro.wadmin.model.tree.NoMembersFilter;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Warehouse tree view
 * 
 */
public class WAdminTree_Warehouse extends WAdminTree_ChangeManagement     
{ 
  /**
   * Localized strings for this tree, shared by the static label below and by every action and
   * message built here.
   */
  private static WAdminResource bundle  = WAdminResource.getBundle(WAdminTree_Warehouse.class);
  /**
   * Display label of the node that createUngroupedNode adds under each repository; it is read from
   * the bundle once, when the class loads.
   */
  public static final String UNGROUPED = bundle.getString("WAdminTree_Warehouse.Ungrouped.txt");
  protected String m_sTreeName = "WarehouseTree";
  /**
   * Whether this is the main tree; createModel reads it to decide whether the model listens for
   * changes and reports unconverted repositories.
   */
  private boolean m_bMain;
  private WsAbstractAction m_actNewFolder;
  private WsAbstractAction m_actNewObject;
  /**
   * Class identifier that findWarehouseTree searches for among SoftwareComponent objects; a
   * repository with no matching component shows no warehouse content.
   */
  protected String m_sSoftClass = "com.ralnoro.wadmin.visuals.TheAppWA";

  /**
   * Discontiguous selection lets several nodes be selected at once, which is why addPopupMenuItems
   * must check how many nodes it receives.
   */
  public WAdminTree_Warehouse()
  {
    super();
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
  }
  
  void setMain(boolean bMain)
  {
    m_bMain = bMain;
  }
  boolean isMain()
  {
     return m_bMain;
  }
  /**
   * Repository nodes are also cTreeTreeNode instances, so for them this returns the warehouse tree
   * once addChildren has replaced the repository metadata, and the repository metadata before
   * that.
   */
  public CMetadata getSelectedTree()
  {
    WsTreeNode node = (WsTreeNode)getSelectedNode();
    if (node instanceof cTreeTreeNode)
       return ((cTreeTreeNode)node).getTreeObject();
     return null;
  }
  
  /** 
   * Get all of the ancestors, nearest parent first
   */
   public ArrayList getAncestorTrees(Tree oTreeObject)
{
    // Recurses up the parent chain. For C under B under A, the call for C adds B, then the call
    // for B adds A, and the call for A finds no parent and returns an empty list, giving [B, A].
    // On a metadata or remote error it shows the message and returns null instead of a list.
    try{
    ArrayList arAncestors = new ArrayList(); 
    Tree oTree = oTreeObject.getParentTree();
    if (oTree == null)
       return arAncestors;
    arAncestors.add(oTree);
    arAncestors.addAll(getAncestorTrees(oTreeObject.getParentTree()));
    return arAncestors;
    }catch(MdException mde) {
      MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
      return null;
    } catch (RemoteException re) {
      Workspace.handleRemoteException(re);
      return null;
    }
  }
 
  /**
   * New Folder is offered only for a single selected folder or repository-folder node, and New
   * Object only for a folder node. A separator is added only when the menu already holds items.
   * The inherited items are appended after these.
   */
  protected void addPopupMenuItems(JPopupMenu menuPopup,
                                    WsTreeNode[] aNodes)
  {
    if (aNodes.length == 1)
    {
      if (aNodes[0] instanceof FolderNode|| aNodes[0] instanceof DefaultRepositoryFolderNode)
      {
      	
        if (menuPopup.getComponentCount() > 0)
          menuPopup.addSeparator();
        menuPopup.add(m_actNewFolder);
        
      }
      if (aNodes[0] instanceof FolderNode)
        menuPopup.add(m_actNewObject);
    }
    super.addPopupMenuItems(menuPopup, aNodes);
  }
   /**
    * Creates a sub-folder under the selected folder, or a top-level folder when a repository or
    * root node is selected, and commits it with updateMetadataAll. It then looks among the
    * selected node's children for the new folder's FQID, selects it and starts in-place editing so
    * the user can name it. The store is disposed in the finally block whether or not creation
    * succeeds.
    */
   protected void onNewFolder()
  {
    try
    {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "CustomTree:onNewFolder");
      try
      {
        // force the tree view to expand
        expandPath(getSelectionPath());
        
        // The selection must still be this node, because the new child's path is later built by
        // appending to getSelectionPath().
        WsTreeNode nodeFolder = (WsTreeNode)getSelectedNode();
        Tree mdoNewFolder;
        if (nodeFolder instanceof FolderNode)
        {
          Tree mdoFolder = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store, nodeFolder.getMetadata());
          mdoNewFolder = com.ralnoro.wadmin.model.tree.CustomTreeModel.addFolder(mdoFolder);
        }
        else // repository or root
          mdoNewFolder = com.ralnoro.wadmin.model.tree.CustomTreeModel.addRootFolder(nodeFolder.getFQID(), store);
        mdoNewFolder.updateMetadataAll();

        String sNewFolderFQID = mdoNewFolder.getFQID();
        // The new folder is found only if the model has already added it as a child after the
        // update; if it has not, nothing is selected and no editing starts.
        int nChildren = nodeFolder.getChildCount();
        for (int iChild = 0; iChild < nChildren; iChild++)
        {
          WsTreeNode nodeChild = (WsTreeNode)nodeFolder.getChildAt(iChild);
          if (nodeChild.getFQID().equals(sNewFolderFQID))
          {
            TreePath pathChild = getSelectionPath().pathByAddingChild(nodeChild);
            setSelectionPath(pathChild);
            startEditingAtPath(pathChild);
            break;
          }
        }
      }
      catch (com.ralnoro.metadata.remote.MdException e)
      {
        MessageUtil.displayMetadataExceptionMessage(e, "Creating");
      }
      finally
      {
        store.dispose();
      }
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  /**
   * Opens the new-object wizard on the selected folder, then calls handleGlobals once show
   * returns. The store is disposed and the factory's detail map is dumped in the finally block, so
   * both happen even when the wizard throws.
   */
  protected void onNewObject()
  {
    try
    {
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "CustomTree:onNewObject");
      try
      {
        WsDataTreeNode nodeFolder = (WsDataTreeNode)getSelectedNode();
        Tree mdoFolder = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store, nodeFolder.getMetadata());
        NewObjectWizard wizard = new NewObjectWizard(Workspace.getWorkspace(), bundle.getString("NewObjectWizard.tab1Title.txt"), mdoFolder);
        wizard.show();
        wizard.handleGlobals();
      }
      finally
      {
        store.dispose();
        Workspace.getMdFactory().dumpDetailHashMap();
      }
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }
  
  /**
   * Builds the tree model. Only the main tree keeps listening to the copy list and to model
   * changes. Member objects are filtered out unless member nodes are enabled, and a repository
   * list is passed on only when one has been set.
   */
  protected WorkspaceTreeModel createModel(WsTreeNode nodeRoot)
  {
    
    // WAdmin main tree listens to change so that list is updated
    if ( ! m_bMain)
      dontListenToCopyList();
    
    // set up factory
    DefaultNodeFactory factory = new DefaultNodeFactory();
    // Makes the factory create type nodes.
    factory.setCreateTypeNodes(true);
    
    // create model and configure it
    com.ralnoro.wadmin.model.tree.CustomTreeModel model = new com.ralnoro.wadmin.model.tree.CustomTreeModel(factory);
    model.setListenForChanges(m_bMain); // don't listen to self
    model.setReportUnconvertedRepositories(m_bMain);
    if ( ! isAddingMemberNodes())
      model.setNodeFilter(new NoMembersFilter());
    if (m_vRepositories != null)
      model.setRepositories(m_vRepositories);

    // The static counter is shared by every instance of this tree, so the first model is named
    // "Custom1", the second "Custom2", and so on.
    s_nModels++;
    model.setName("Custom" + s_nModels);
    return model; 
  }
  static private int s_nModels = 0;
  
  /**
   * Repositories appear as children of this root node, which builds them as cRepositoryTreeNode.
   */
  protected WsTreeNode createRootNode()
  {
    return new cRootTreeNode(); 
  }
  /**
   * The inherited actions are created first; the two folder actions built here are the ones that
   * addPopupMenuItems adds to the menu.
   */
  protected void createActions()
  {
    super.createActions();
    
    m_actNewFolder = createNewFolderAction();
    m_actNewObject = createNewObjectAction();
  }
  /**
   * Subclasses can override this factory method, or the next one, to supply a different action for
   * the popup menu.
   */
  protected WsAbstractAction createNewFolderAction()
  {
    return new NewFolderAction();    
  }
  protected WsAbstractAction createNewObjectAction()
  {
    return new NewObjectAction();    
  }
  
  /**
   * Popup action whose label comes from the "Tree.PopupMenu.NewSubTree" key; running it calls the
   * outer tree's onNewFolder.
   */
  protected class NewFolderAction extends WsAbstractAction
  {
    public NewFolderAction()
    {
      super(bundle, "Tree.PopupMenu.NewSubTree");
    }
    public void actionPerformed(ActionEvent e)
    {
      onNewFolder();
    }
  }
  /**
   * Popup action that calls the outer tree's onNewObject, which opens the wizard on the selected
   * folder.
   */
  protected class NewObjectAction extends WsAbstractAction
  {
    public NewObjectAction()
    {
      super(bundle, "Tree.PopupMenu.NewObject");
    }
    public void actionPerformed(ActionEvent e)
    {
      onNewObject();
    }
  }
  /**
   * Root node whose children are built as cRepositoryTreeNode, one for each included repository.
   */
  protected class cRootTreeNode extends WorkspaceTree.cRootNode
  {
    protected cRootTreeNode()
    {
      super(WAdminTree_Warehouse.this);
    }
    public WsTreeNode createChild(CMetadata oMetadata)
    {
      return new cRepositoryTreeNode(oMetadata);
    }
    
    /**
     * Leaves out the workspace's project repository by comparing FQIDs. When there is no project
     * repository, every repository is included. When the remote call fails, the repository is left
     * out.
     */
    protected boolean isRepositoryIncluded(CMetadata oMetadata)
    {
      try
      {
        CMetadata oProject = (Workspace.getWorkspace()).getProjectRepository();
        return (
          (oProject == null) || ( ! oProject.getFQID().equals(oMetadata.getFQID())));
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return false;
      }
    }
  }

  /**
   * A repository node cannot be renamed, deleted or dragged, but it can still receive drops and
   * sub-trees through the inherited behaviour.
   */
  protected class cRepositoryTreeNode extends cTreeTreeNode
  {
    public cRepositoryTreeNode(CMetadata oRepository)
    {
      super(oRepository);
      setRenameable(false);
      setDeleteable(false);
      setDragSource(false);
    }
    /**
     * Replaces m_oParent, which first holds the repository, with the warehouse tree found in it.
     * From then on the inherited sub-tree and member loading, drops and new sub-trees all target
     * that tree. If no tree is found, both of this node's create actions are disabled and no
     * children are added. The ungrouped node is added after the inherited children.
     */
    public void addChildren()
    {
      m_oParent = getWarehouseTree();
      if (m_oParent == null)
      {
        m_actNewObject.setEnabled(false);
        m_actNewSubTree.setEnabled(false);
        return;
      }
      super.addChildren();
      addUngroupedNode();
    }
    /**
     * Looks up the warehouse tree through a temporary store that is disposed in the finally block
     * before the result is returned. A warning is shown when none is found. Returns null on a
     * remote error.
     */
    protected CMetadata getWarehouseTree()
    {
      try
      {
        MdFactory factory = (Workspace.getWorkspace()).getMdObjectFactory();
        MdObjectStore store = factory.createObjectStore();
        CMetadata oTree = null;
        try
          {oTree = findWarehouseTree(store);
          if (oTree == null)
         {
          MessageUtil.displayMessage(bundle.getString("WAdminTree_Warehouse.MissingComponentsWarning.txt"), JOptionPane.WARNING_MESSAGE);
        } }finally
        {
          store.dispose();
        }
        return oTree;
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return null;
      }
    }

    
    /**
     * Asks the repository for the SoftwareComponent objects whose class identifier equals
     * m_sSoftClass. It returns null when there is none. When there are several, it logs an error
     * and still uses the first. It takes the component's first tree and first group, and as a side
     * effect stores that group in m_oGroup, which createUngroupedNode and onNewSubTree depend on.
     */
    protected CMetadata findWarehouseTree(MdObjectStore store)
    {
      try
      {
        MdFactory fctr = Workspace.getMdFactory();
        // read the repository with all of the software components that
        // indicate a valid warehouse
        int fOptions = 392;
        
        
        // With m_sSoftClass at its default this becomes an XMLSELECT element whose Search
        // attribute tests @CLASSIDENTIFIER against "com.ralnoro.wadmin.visuals.TheAppWA".
        String sXMLSelect = "<XMLSELECT Search=\"@CLASSIDENTIFIER='" + m_sSoftClass + "'\"/>";
        String sOptions = sXMLSelect; // XML search
        List vSoftComponents = fctr.getOMIUtil().getMetadataObjectsSubset(store, m_oMetadata.getFQID(),
                                                     "SoftwareComponent", fOptions, sOptions);

        // no matching software component? then stop
        if (vSoftComponents.size() == 0)
          return null;
        // more than one matching software component? then issue an error
        if (vSoftComponents.size() > 1)
          Workspace.getDefaultLogger().error("Incorrect number of software components with a class idenitifier of \"" + m_sSoftClass + "\" in the repository");
        // read the tree & top-level grouper for the tree
            
          // assume there is only one tree at the top-level
        com.ralnoro.metadata.remote.SoftwareComponent oSoft = (SoftwareComponent)vSoftComponents.get(0);
        com.ralnoro.metadata.remote.Tree oTree = (Tree)oSoft.getSoftwareTrees().get(0);
          // assume there is only one group on each tree
        Group oGroup = (Group)oSoft.getSoftwareGroups().get(0);
        // Both results are made as simple metadata objects, so they stay usable after
        // getWarehouseTree disposes the store.
        m_oGroup = fctr.createSimpleMetadataObject(oGroup);
        return fctr.createSimpleMetadataObject(oTree);
      }
      catch(MdException e)
      {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        return null;
      }
      catch (RemoteException re)
      {
        Workspace.handleRemoteException(re);
        return null;
      }
    }
    
    protected void constructWarehouseTree()
    {
    }
    /**
     * The ungrouped node holds member objects, so it is skipped when member nodes are turned off.
     */
    protected void addUngroupedNode()
    {
      if ( ! isAddingMemberNodes())
        return;
      WsTreeNode node = createUngroupedNode();
      addChild(node);
    }
    /**
     * Builds the ungrouped node. Its identifier is a fixed prefix joined to the repository ID of
     * m_oParent, which by now is the warehouse tree. Every addType call passes the same expression
     * that matches objects whose Trees include a tree in the warehouse group. TextStore is the
     * only type that also gets a Note text-role expression and a grouped form combining the Note
     * role with group membership. The node needs m_oGroup, so it only works after
     * findWarehouseTree has set it. Returns null on a remote error.
     */
    protected WsTreeNode createUngroupedNode()
    {
      try
      {
        String sGroupedXML = "*[Trees/*[Groups/*[@Id='"+m_oGroup.getFQID()+"']]]";
        String sNoteXML = "*[@TextRole='Note']";
        String sNoteGroupedXML = "*[@TextRole='Note'][Trees/*[Groups/*[@Id='"+m_oGroup.getFQID()+"']]]";
        MultiInventoryTreeNode nodeUngrouped = new MultiInventoryTreeNode(UNGROUPED,
                                          "A0000001." + m_oParent.getRepositoryID());
        nodeUngrouped.addType("Cube", null, sGroupedXML);
        nodeUngrouped.addType("PhysicalTable", null, sGroupedXML);
        nodeUngrouped.addType("Job", null, sGroupedXML);
        nodeUngrouped.addType("Document", null, sGroupedXML);
        nodeUngrouped.addType("TextStore", sNoteXML, sNoteGroupedXML);
        nodeUngrouped.addType("ExternalTable", null, sGroupedXML);
        nodeUngrouped.addType("SASLibrary", null, sGroupedXML);
        
        return nodeUngrouped;
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return null;
      }
    }
    public void updateWorkspaceUIComponents(boolean bActive)
    {
    }
    /**
     * Removes the first two entries of the inherited menu. If the base node menu is empty,
     * cTreeTreeNode.getPopupMenu holds just New Sub-Tree and New Object, so those are the two
     * removed and the menu ends up empty.
     */
    public JPopupMenu getPopupMenu(WAdminResource bundle)
    {
      JPopupMenu menuPopup = super.getPopupMenu(bundle);
      // drop the first two entries of the inherited menu
      menuPopup.remove(0);
      menuPopup.remove(0);
      return menuPopup;
    }
    /**
     * Accepts an object only if the characters from index 9 to the end of this node's FQID equal
     * the first eight characters of the object's FQID. For a 17-character node FQID, that compares
     * its last eight characters with the object's first eight.
     */
    public boolean isValidAncestorFor(CMetadata oMetadata)
    {
      try
      {
        String sDataFQID = oMetadata.getFQID();
        String sFQID = getFQID();
        return sFQID.substring(9).equals(sDataFQID.substring(0,8));
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return false;
      }
    }
  }

  /**
   * Node for one tree object. It loads its sub-trees and, when enabled, its member objects from
   * XML metadata requests. It also owns the New Sub-Tree and New Object actions and handles drops
   * of trees and other objects.
   */
  protected class cTreeTreeNode extends WsDataTreeNode
  {
    /**
     * The tree this node shows, set from the constructor argument, not the tree above it.
     * Repository nodes replace it with the warehouse tree. Queries, drops and new sub-trees all
     * use it.
     */
    protected CMetadata m_oParent;
    /**
     * Warehouse group that new sub-trees are added to. The repository node sets it in
     * findWarehouseTree, and createTreeNode copies it to each child tree node.
     */
    protected CMetadata m_oGroup;
    /**
     * The enabled state of this action also decides whether validateDragObjects accepts a dropped
     * Tree.
     */
    protected WsAbstractAction m_actNewSubTree;
    protected WsAbstractAction m_actNewObject;
    
    /**
     * Actions are created at construction so that the popup menu and drop checks can use them
     * before the node is first expanded.
     */
    public cTreeTreeNode(CMetadata oMetadata)
    {
      super(oMetadata);
      m_oParent = oMetadata;
      createActions();
    }
    /**
     * An explicitly set icon wins; otherwise the open or closed folder icon is used, depending on
     * whether the node is expanded.
     */
    public Icon getIcon(boolean bExpanded)
    {
      if (m_icon != null)
        return m_icon;
      return bExpanded ? getOpenedFolderIcon() : getClosedFolderIcon();
    }
    /**
     * Sub-trees are added before members, so they appear first under the node.
     */
    public void addChildren()
    {
      addSubTrees();
      if (isAddingMemberNodes())
        addMembers();
    }
    public void doDefaultAction(){}
    /**
     * A separator goes in only when the base menu already has items. Each call wraps the node's
     * two actions in new menu items.
     */
    public JPopupMenu getPopupMenu(WAdminResource bundle)
    {
      JPopupMenu menuPopup = super.getPopupMenu(bundle);
      if (menuPopup.getComponentCount() != 0)
        menuPopup.add(new JSeparator());

      menuPopup.add(new JMenuItem(m_actNewSubTree));
      menuPopup.add(new JMenuItem(m_actNewObject));
      return menuPopup;
    }
    /**
     * Creates an "Untitled" Tree under this node's tree, adds it to m_oGroup, marks it Custom and
     * commits it. The parent and group are rebuilt as complex objects from their name, type and id
     * in a fresh store, so their associations can be changed. The selection path is expanded first
     * if the node has not expanded yet. When change management is off, the new child is then found
     * by FQID, selected and put into edit mode.
     */
    public void onNewSubTree()
    {
      try
      {
        MdFactory factory = (Workspace.getWorkspace()).getMdObjectFactory();
        MdObjectStore store = factory.createObjectStore();
        Tree oDetailChild = null;
        try
        {
          // force the tree view to expand
          if ( ! m_bHasExpanded)
            expandPath(getSelectionPath());
          // create a new tree object and set it's group
          Tree oDetailParent = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                              null,
                                                              m_oParent.getName(),
                                                              m_oParent.getCMetadataType(),
                                                              m_oParent.getId());
          Group oDetailGroup = (Group)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                              null,
                                                              m_oGroup.getName(),
                                                              m_oGroup.getCMetadataType(),
                                                              m_oGroup.getId());
          String sRepository=m_oParent.getRepositoryID();
          // With change management on, the new tree goes into the default repository rather than
          // the parent's repository.
          if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON)
            sRepository=Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9,17);
            oDetailChild = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                              null,
                                                              bundle.getString("Common.Untitled.txt"),
                                                              "Tree",
                                                              sRepository);
          oDetailChild.setParentTree(oDetailParent);
          oDetailChild.getGroups().add(oDetailGroup);
          oDetailChild.setTreeType("Custom");
          oDetailChild.updateMetadataAll();
        }
        catch(MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e, "Creating");
        }
        // oDetailChild stays null only if the metadata error happened before the new Tree was
        // created. In that case the store is disposed and nothing is selected.
        if (oDetailChild == null)
        {
          store.dispose();
          return;
        }
        // The FQID is read before the store is disposed.
        String sChildFQID = oDetailChild.getFQID();
        store.dispose();
        
        // only when change management is off: find the new node and begin editing it
        if (Workspace.getWorkspace().getChangeManagementState() != Workspace.CHANGEMANAGEMENT_ON)
        {
          // The search covers only children already present, so it finds the new tree only if the
          // model has added it by now.
          int nChilds = children.size();
          for (int iChild = 0; iChild < nChilds; iChild++)
          {
            WsTreeNode nodeChild = (WsTreeNode)children.get(iChild);
            String sFQID = nodeChild.getFQID();
            if ((sFQID != null) && (sFQID.equals(sChildFQID)))
            {
              TreePath pathChild = getSelectionPath().pathByAddingChild(nodeChild);
              setSelectionPath(pathChild);
              startEditingAtPath(pathChild);
              return;
            }
          }
        }
        
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }

    /**
     * Opens the new-object wizard on this node's tree, rebuilt as a complex object from its name,
     * type and id. The store is disposed once the wizard returns.
     */
    public void onNewObject()
    {
      try
      {
        MdFactory factory = (Workspace.getWorkspace()).getMdObjectFactory();
        MdObjectStore store = factory.createObjectStore();
        
        Tree oDetailParent = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                              null,
                                                              m_oParent.getName(),
                                                              m_oParent.getCMetadataType(),
                                                              m_oParent.getId());
        NewObjectWizard wizard = new NewObjectWizard(Workspace.getWorkspace(), bundle.getString("NewObjectWizard.tab1Title.txt"), oDetailParent);
        wizard.show();
        wizard.handleGlobals();
        if ( store!= null)
          store.dispose();
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
    /**
     * During a drag only the data flavor is checked, which is cheap. The full check on the dragged
     * objects waits for the drop event below.
     */
    public boolean isDropTarget(DropTargetDragEvent e)
    {
      return (super.isDropTarget() &&
              e.isDataFlavorSupported(DNDObject.dndObjectDataFlavor));
    }
    /**
     * On drop, the dragged objects are read and checked in full, and each failed check shows an
     * error dialog.
     */
    public boolean isDropTarget(DropTargetDropEvent e)
    {
      if ( ! super.isDropTarget())
        return false;

      Vector vDragObjects = getDragObjects(e.getTransferable());
      if (vDragObjects == null)
        return false;
      return validateDragObjects(vDragObjects);
    }
    /**
     * Returns null when the transferable does not offer the drag-object flavor or reading it
     * fails; a failure is logged.
     */
    protected Vector getDragObjects(Transferable t)
    {
      Vector vDragObjects = null;
      if (t.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
      {
        try
        {
          vDragObjects = (Vector)t.getTransferData(DNDObject.dndObjectDataFlavor);
        }
        catch(IOException ex)
        {
          (Workspace.getDefaultLogger()).error("An IO exception occurred during the drop");
        }
        catch(UnsupportedFlavorException ex)
        {
          (Workspace.getDefaultLogger()).error("An unsupported flavor exception occurred during the drop");
        }
      }
      return vDragObjects;
    }
    /**
     * Checks every dragged object in turn and stops at the first failure with an error dialog.
     * Each object must be metadata, belong to the same repository as this tree and not be this
     * tree. A Tree is accepted only while New Sub-Tree is enabled here, and only if it is not an
     * ancestor of this tree. For example, dropping A onto its grandchild C fails because
     * getAncestorTrees for C gives [B, A].
     */
    protected boolean validateDragObjects(Vector vObjects)
    {
      try
      {
        // check that all of the objects can be dropped here
        String sRepository = m_oParent.getRepositoryID();
        // An empty vector passes every check and returns true.
        int nObjects = vObjects.size();
        for (int iObject = 0; iObject < nObjects; iObject++)
        {
          Object o = vObjects.get(iObject);
          if ( ! (o instanceof CMetadata))
          {
            MessageUtil.displayMessage(bundle.getString("WarehouseTree.DropAborted.NonMetadataObjectsMessage.txt"),
                                       bundle.getString("WarehouseTree.DropAborted.Title.txt"),
                                       JOptionPane.ERROR_MESSAGE);
            return false;
          }
          CMetadata oData = (CMetadata)o;
          // all must be in the same repository
          if ( ! oData.getRepositoryID().equals(sRepository))
          {
            MessageUtil.displayMessage(bundle.getString("WarehouseTree.DropAborted.CrossRepositoryMessage.txt"),
                                       bundle.getString("WarehouseTree.DropAborted.Title.txt"),
                                       JOptionPane.ERROR_MESSAGE);
            return false;
          }
          // cannot drop onto itself
          if (oData.getFQID().equals(m_oParent.getFQID()))
          {
            MessageUtil.displayMessage(bundle.getString("WarehouseTree.DropAborted.DropOnSelf.txt"),
                                       bundle.getString("WarehouseTree.DropAborted.Title.txt"),
                                       JOptionPane.ERROR_MESSAGE);
            return false;
          }
          // cannot drop a sub tree into node that doesn't accept them
          if (oData.getCMetadataType().equals("Tree") && ! m_actNewSubTree.isEnabled())
          {
            MessageUtil.displayMessage(bundle.getString("WarehouseTree.DropAborted.NoSubTrees.txt"),
                                       bundle.getString("WarehouseTree.DropAborted.Title.txt"),
                                       JOptionPane.ERROR_MESSAGE);
            return false;
          }
          // cannot drop a parent into its child
          if (oData.getCMetadataType().equals("Tree"))
          {
            // This tree is rebuilt as a complex object so getAncestorTrees can follow its parent
            // links. The store is disposed on both the rejecting path and the normal path.
            MdFactory fctr = Workspace.getMdFactory();
            MdObjectStore store = fctr.createObjectStore();
            Tree oParent = (Tree)fctr.createComplexMetadataObject(store, null,
                                                                              this.m_oParent.getName(),
                                                                              this.m_oParent.getCMetadataType(),
                                                                              this.m_oParent.getId());
            ArrayList arParents = getAncestorTrees(oParent);
            for (int iParent = 0; iParent < arParents.size(); iParent++)
            {
              Tree oTree = (Tree)arParents.get(iParent);
              if (oTree.getFQID().equals(oData.getFQID()))
              {
                MessageUtil.displayMessage(bundle.getString("WarehouseTree.DropAborted.DropIntoChild.txt"),
                                           bundle.getString("WarehouseTree.DropAborted.Title.txt"),
                                           JOptionPane.ERROR_MESSAGE);
                store.dispose();
                return false;
              }
            }
            store.dispose();
          }
        }
        return true;
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return false;
      }
    }
    /**
     * Applies a validated drop under a wait cursor. A dragged Tree gets this tree as its parent.
     * Any other object has the tree returned by WAdminTree_ChangeManagement.getWarehouseTree
     * removed from its Trees, if there is one, and this tree added. All changes are saved together
     * by one store update. The cursor is reset in the finally block.
     */
    public void drop(DropTargetDropEvent e)
    {
      Vector vDragObjects = getDragObjects(e.getTransferable());
      int nDragObjects = vDragObjects.size();
      if (nDragObjects >= 0)
      {
        try
        {
          (Workspace.getWorkspace()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         
          MdObjectStore store;
          store = Workspace.getMdFactory().createObjectStore(); 
          Tree oTree = (Tree)Workspace.getMdFactory().createComplexMetadataObject(store, null,
                                                          m_oParent.getName(), m_oParent.getCMetadataType(),
                                                          m_oParent.getId());
          for (int iDragObject = 0; iDragObject < nDragObjects; iDragObject++)
          {
            CMetadata indragObject = (CMetadata)vDragObjects.get(iDragObject);
            Root oObject = (Root)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                                 null,
                                                                 indragObject.getName(),
                                                                 indragObject.getCMetadataType(),
                                                                 indragObject.getId());
            
            // Only a Tree uses the ParentTree link; other objects are attached through their Trees
            // association.
            if (oObject.getCMetadataType().equals("Tree"))
              ((Tree)oObject).setParentTree(oTree);
            else
            {
              Tree oOldWATree=WAdminTree_ChangeManagement.getWarehouseTree(oObject);
                if (oOldWATree != null)
                  oObject.getTrees().remove(oOldWATree);
                oObject.getTrees().add(oTree);
            }
          }
          // All changes from the loop are written in this single call, so a failure here leaves
          // none of the drop saved through this store.
          store.updatedMetadataAll();
          store.dispose();
        }
        catch (MdException ex)
        {
          MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        catch (RemoteException re)
        {
          Workspace.handleRemoteException(re);
        }
        finally
        {
          Workspace.getWorkspace().setCursor(null);
        }
      }
      // The drop is reported as not completed, whatever happened above.
      e.dropComplete(false);
    }
    /**
     * Sends a request for this tree's sub-trees, for example a Tree with FQID F gives a Tree
     * element with ID "F" wrapping an empty SUBTREES element. The child nodes of the first child
     * of the document's first node are read as the sub-tree elements. For each one, the element
     * name is its type, and its Id, Name and TreeType attributes build a simple object. That
     * object is filled from the attributes and added as a tree node.
     */
    protected void addSubTrees()
    {
     try
     {
       String sType = m_oParent.getCMetadataType();
       String sFQID = m_oParent.getFQID();
       String sInXML = "<" + sType + " ID=\"" + sFQID + "\">" +
                         "<SUBTREES/>" +
                       "</" + sType + ">";
      // read the sub trees
      Document doc;
      try
      {
        doc = Workspace.getMdFactory().getOMIUtil().getMetadata(sInXML, 264);
      }
      catch(MdException e)
      {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        return;
      }
      NodeList lSubTrees = doc.getFirstChild()
                              .getFirstChild()
                              .getChildNodes();
      int nSubTrees = lSubTrees.getLength();
      for (int iSubTree = 0; iSubTree < nSubTrees; iSubTree++)
      {
        Node domSubTree = lSubTrees.item(iSubTree);
        String sSubTreeType = domSubTree.getNodeName();
        NamedNodeMap mapSubTree = domSubTree.getAttributes();
        String sSubTreeFQID = mapSubTree.getNamedItem("Id").getNodeValue();
        String sSubTreeName = mapSubTree.getNamedItem("Name").getNodeValue();
        String sSubTreeTreeType = mapSubTree.getNamedItem("TreeType").getNodeValue();
        CMetadata oSubTree = Workspace.getMdFactory().createSimpleMetadataObject(sSubTreeName,
                                                                             sSubTreeType,
                                                                             sSubTreeFQID);
        // The TreeType attribute value is passed to setClientSideOnlyObject.
        oSubTree.setClientSideOnlyObject(sSubTreeTreeType);
        try
        {
          // A metadata error here stops the loop, leaving the sub-trees added so far in place. A
          // remote error is handled and the node is still added.
          Workspace.getMdFactory().getOMIUtil().doSimple(oSubTree, mapSubTree);
        }catch(MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e, "Reading");
          return;
        } 
        catch (RemoteException re)
        {
          Workspace.handleRemoteException(re);
        }
        WsTreeNode nodeSubTree = createTreeNode(oSubTree);
        if (nodeSubTree != null)
          addChild(nodeSubTree);
        
      }
     } catch(RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
    }
    /**
     * Same request pattern as addSubTrees, asking for MEMBERS. Each returned element's Id, Name,
     * ChangeState and LockedBy attributes become a simple Root object, which is shown as a leaf
     * data node.
     */
    protected void addMembers()
    {
      try
      {
        String sType = m_oParent.getCMetadataType();
        String sFQID = m_oParent.getFQID();
        String sInXML = "<" + sType + " ID=\"" + sFQID + "\">" +
                          "<MEMBERS/>" +
                        "</" + sType + ">";
        // read the members
        Document doc;
        try
        {
          doc = Workspace.getMdFactory().getOMIUtil().getMetadata(sInXML, 264);
        }
        catch(MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e, "Reading");
          return;
        }
        NodeList lMembers = doc.getFirstChild()
                               .getFirstChild()
                               .getChildNodes();
        int nMembers = lMembers.getLength();
        for (int iMember = 0; iMember < nMembers; iMember++)
        {
          Node domMember = lMembers.item(iMember);
          String sMemberType = domMember.getNodeName();
          NamedNodeMap mapMember = domMember.getAttributes();
          String sMemberFQID = mapMember.getNamedItem("Id").getNodeValue();
          String sMemberName = mapMember.getNamedItem("Name").getNodeValue();
          // The ChangeState and LockedBy values are copied onto the member object.
          String sCheckedOut = mapMember.getNamedItem("ChangeState").getNodeValue();
          String sLockedBy = mapMember.getNamedItem("LockedBy").getNodeValue();
          CMetadata oMember = Workspace.getMdFactory().createSimpleMetadataObject(sMemberName,
                                                                               sMemberType,
                                                                               sMemberFQID);
          ((Root)oMember).setChangeState(sCheckedOut);
          ((Root)oMember).setLockedBy(sLockedBy);

          WsTreeNode nodeMember = createDataNode(oMember);
          addChild(nodeMember);
        }
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
    /**
     * Child tree nodes accept drops and get this node's group, so sub-trees created under them
     * join the same group.
     */
    protected WsTreeNode createTreeNode(CMetadata oSubTree)
    {
      cTreeTreeNode node = new cTreeTreeNode(oSubTree);
      node.setDropTarget(true);
      node.setGroup(m_oGroup);
      return node;
    }
    /**
     * Data nodes are leaves; the node is built from the object through
     * WorkspaceTree.createDataTreeNode with the given package prefix and suffix.
     */
    protected WsTreeNode createDataNode(CMetadata oData)
    {
     WsDataTreeNode node = (WsDataTreeNode)(WorkspaceTree.createDataTreeNode(oData,  "com.ralnoro.wadmin.visuals.", "TreeNode"));
     node.setAllowsChildren(false);
      return node;
    }

    /**
     * Tree objects become tree nodes and every other type becomes a leaf data node. Returns null
     * on a remote error.
     */
    public WsTreeNode createChild(CMetadata oMetadata)
    {
      try
      {
        if (oMetadata.getCMetadataType().equals("Tree"))
          return createTreeNode(oMetadata);
        else
          return createDataNode(oMetadata);
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return null;
      }
    }
    /**
     * Any object is accepted as a possible descendant of a tree node.
     */
    public boolean isValidAncestorFor(CMetadata oMetadata)
    {
      return true;
    }
    /**
     * An object belongs directly under this tree only if the first eight characters of both FQIDs
     * match, and this tree is in the object's Trees or, for a Tree, in its ParentTrees. Trees are
     * read only when member nodes are shown, so with members hidden only sub-trees can match. It
     * returns false when m_oParent is null, and on any error.
     */
    public boolean isValidParentFor(CMetadata oMetadata)
    {
      try
      {
        if (m_oParent == null)
          return false;
          
        String sFQID = m_oParent.getFQID();
        String sDataFQID = oMetadata.getFQID();
        if ( ! sFQID.substring(0, 8).equals(sDataFQID.substring(0,8)))
          return false;
  
        AssociationList alTrees = null;
        AssociationList alParents = null;
        try
        {
          if (isAddingMemberNodes())
            alTrees = ((Root)oMetadata).getTrees();
          if (oMetadata instanceof Tree)
            alParents = ((Tree)oMetadata).getParentTrees();
        }
        catch (MdException e)
        {
          MessageUtil.displayMetadataExceptionMessage(e, "Reading");
          return false;
        }
        if (alTrees != null)
        {
          int nTrees = alTrees.size();
          for (int iTree = 0; iTree < nTrees; iTree++)
          {
            if (((CMetadata)alTrees.get(iTree)).getFQID().equals(sFQID))
              return true;
          }
        }
        if (alParents != null)
        {
          int nParents = alParents.size();
          for (int iParent = 0; iParent < nParents; iParent++)
          {
            try
            {
              if (((CMetadata)alParents.get(iParent)).getFQID().equals(sFQID))
                return true;
            }
            catch (Exception e)
            {
              Workspace.getDefaultLogger().error("", e);
              return false;
            }
          }
        }
        return false;
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return false;
      }
    }
    public boolean isReallyDeleteable()
    {
      // Expanding first loads the children, so the count reflects the real sub-trees and members
      // rather than an unloaded node.
      expand();
      if (getChildCount() != 0)
      {
        String sMessage = bundle.formatString("WAdminTree_Warehouse.GroupMustBeEmptyToDeleteError.fmt", m_sName);
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }
 
    public void setGroup(CMetadata oGroup)
    {
      m_oGroup = oGroup;
    }
    /**
     * Returns the tree this node shows, not the tree above it.
     */
    public CMetadata getTreeObject()
    {
      return m_oParent;
    }
    /**
     * Each node gets its own action instances, so enabling or disabling one node's actions does
     * not affect any other node.
     */
    protected void createActions()
    {
      m_actNewSubTree = createNewSubTreeAction();
      m_actNewObject = createNewObjectAction();
    }
    protected WsAbstractAction createNewSubTreeAction()
    {
      return new cNewSubTreeAction();    
    }
    protected WsAbstractAction createNewObjectAction()
    {
      return new cNewObjectAction();    
    }
    /**
     * Calls this node's own onNewSubTree.
     */
    protected class cNewSubTreeAction extends WsAbstractAction
    {
      public cNewSubTreeAction()
      {
        super(bundle, "Tree.PopupMenu.NewSubTree");
      }
      public void actionPerformed(ActionEvent e)
      {
        onNewSubTree();
      }
    }
    /**
     * onNewObject here resolves to the enclosing node's method, so the wizard opens on this node's
     * tree, not on the tree's current selection.
     */
    protected class cNewObjectAction extends WsAbstractAction
    {
      public cNewObjectAction()
      {
        super(bundle, "Tree.PopupMenu.NewObject");
      }
      public void actionPerformed(ActionEvent e)
      {
        onNewObject();
      }
    }
  }
  /**
   * Tree model that loads the Trees association, plus ParentTree for trees, for many objects in
   * one XML request instead of one call per object.
   */
  protected class cWarehouseTreeModel extends WorkspaceTreeModel
  {
    public cWarehouseTreeModel(WsTreeNode nodeRoot)
    {
      super(nodeRoot);
    }
    /**
     * When some object lacks these associations, builds one request element for each non-null
     * object and fetches them all through the first object's store. For example, a Tree T and a
     * Job J give a Tree element with Id "T" holding Trees and ParentTree, followed by a Job
     * element with Id "J" holding only Trees. Metadata errors are printed, not shown to the user.
     */
    protected void populateObjects(List lObjects)
    {
      try
      {
        if (!isObjectsPopulated(lObjects))
        {
         
          StringBuffer sbXML = new StringBuffer();
          int nObjects = lObjects.size();
          for (int iObject = 0; iObject < nObjects; iObject++)
          {
            CMetadata oObject = (CMetadata)lObjects.get(iObject);
            if (oObject !=  null)
            {
              sbXML.append("<");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(" Id=\"");
              sbXML.append(oObject.getFQID());
              // Name, Desc, LockedBy and ChangeState are sent as empty attributes on every
              // element.
              sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\"");
              sbXML.append("><Trees/>");
              // trees also need their parent tree
              if (oObject.getCMetadataType().equals("Tree"))
                sbXML.append("<ParentTree/>");
              sbXML.append("</");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(">");
             
            }
          }
          
          try
          {
            CMetadata oObject = (CMetadata)lObjects.get(0);
            Workspace.getMdFactory().getOMIUtil().getMetadataObjects(oObject.getObjectStore(), sbXML.toString(), "",
            														  256);
          }
          catch(MdException eMeta)
          {
            eMeta.printStackTrace();
          }
        }  
        
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
    /**
     * The first object's change state picks the branch. When it is non-empty, every object's Id is
     * taken from its own change-state text and the request is always sent, even if the
     * associations are already loaded. Otherwise the FQIDs are used, and only when something is
     * missing. Both branches use the factory's default store.
     */
    protected void populateUncheckedOutObjects(ArrayList alObjects)
    {
      try
      {
        if (((Root)alObjects.get(0)).getChangeState() != null && ((Root)alObjects.get(0)).getChangeState().length() > 0)
        {
          StringBuffer sbXML = new StringBuffer();
          int nObjects = alObjects.size();
          for (int iObject = 0; iObject < nObjects; iObject++)
          {
            Root oObject = (Root)alObjects.get(iObject);
            if (oObject !=  null)
            {
              sbXML.append("<");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(" Id=\"");
              String strChangeState = oObject.getChangeState();
              // The Id starts two characters after the first colon. For a change state "X: ABC",
              // the colon is at index 1, so the Id is taken from index 3 and becomes "ABC".
              // Without a colon, indexOf gives -1 and only the first character is dropped.
              int index =strChangeState.indexOf(':');
              index = index+2;
              // This branch relies on every object in the list having a non-null change state.
              String strWarehouseID = strChangeState.substring(index,strChangeState.length());
              sbXML.append(strWarehouseID);
              sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
              // trees also need their parent tree
              if (oObject.getCMetadataType().equals("Tree"))
                sbXML.append("<ParentTree/>");
              sbXML.append("</");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(">");
            }
          }          
          try
          {
            Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getMdFactory().getStore(), sbXML.toString(), "",
            														  256);
          }
          catch(MdException eMeta)
          {
            eMeta.printStackTrace();
          }
        }
        else if (!isObjectsPopulated(alObjects))
        {
          StringBuffer sbXML = new StringBuffer();
          int nObjects = alObjects.size();
          for (int iObject = 0; iObject < nObjects; iObject++)
          {
            CMetadata oObject = (CMetadata)alObjects.get(iObject);
            if (oObject !=  null)
            {
              sbXML.append("<");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(" Id=\"");
              sbXML.append(oObject.getFQID());
              sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
              // trees also need their parent tree
              if (oObject.getCMetadataType().equals("Tree"))
                sbXML.append("<ParentTree/>");
              sbXML.append("</");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(">");
            }
          }
          try
          {
            Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getMdFactory().getStore(), sbXML.toString(), "",
            														  256);
          }
          catch(MdException eMeta)
          {
            eMeta.printStackTrace();
          }
        } 
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
    /**
     * Works like populateUncheckedOutObjects but leaves out objects whose change state contains
     * "New". The request is sent only when at least one element was written, so a list made up
     * only of new objects makes no call.
     */
    protected void populateClearedObjects(ArrayList alObjects)
    {
      try
      {
        if (((Root)alObjects.get(0)).getChangeState() != null && ((Root)alObjects.get(0)).getChangeState().length() > 0)
        {
          StringBuffer sbXML = new StringBuffer();
          int nObjects = alObjects.size();
          for (int iObject = 0; iObject < nObjects; iObject++)
          {
            Root oObject = (Root)alObjects.get(iObject);
            // In this branch the check for "New" runs on every change state, so each object needs
            // a non-null one.
            if (oObject !=  null && oObject.getChangeState().indexOf("New") < 0)
            {
              sbXML.append("<");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(" Id=\"");
              String strChangeState = oObject.getChangeState();
              int index =strChangeState.indexOf(':');
              index = index+2;
              String strWarehouseID = strChangeState.substring(index,strChangeState.length());
              sbXML.append(strWarehouseID);
              sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
              // trees also need their parent tree
              if (oObject.getCMetadataType().equals("Tree"))
                sbXML.append("<ParentTree/>");
              sbXML.append("</");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(">");
            }
          }
          try
          {
            if (sbXML.length() > 0)
              Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getMdFactory().getStore(), sbXML.toString(), "",
              														  256);
          }
          catch(MdException eMeta)
          {
            eMeta.printStackTrace();
          }
        }
        else if (!isObjectsPopulated(alObjects))
        {
          StringBuffer sbXML = new StringBuffer();
          int nObjects = alObjects.size();
          for (int iObject = 0; iObject < nObjects; iObject++)
          {
            CMetadata oObject = (CMetadata)alObjects.get(iObject);
            // In this branch a null change state counts as not new, so the object is still
            // requested.
            if (oObject !=  null && (((Root)oObject).getChangeState() == null
                                     || ((Root)oObject).getChangeState().indexOf("New") < 0))
            {
              sbXML.append("<");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(" Id=\"");
              sbXML.append(oObject.getFQID());
              sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
              // trees also need their parent tree
              if (oObject.getCMetadataType().equals("Tree"))
                sbXML.append("<ParentTree/>");
              sbXML.append("</");
              sbXML.append(oObject.getCMetadataType());
              sbXML.append(">");
            }
          }
          try
          {
            if (sbXML.length() > 0)
              Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getMdFactory().getStore(), sbXML.toString(), "",
              														  256);
          }
          catch(MdException eMeta)
          {
            eMeta.printStackTrace();
          }
        } 
      }
      catch(RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
    /**
     * Returns false as soon as a non-null object lacks Trees, or a Tree lacks ParentTree. An empty
     * list, or one holding only nulls, counts as populated, so populateObjects then sends nothing.
     */
    protected boolean isObjectsPopulated(List lObjects)
    {
      try
      {
        int nObjects = lObjects.size();
        for (int iObject = 0; iObject < nObjects; iObject++)
        {
          CMetadata oObject = (CMetadata)lObjects.get(iObject);
          if (oObject !=  null)
          {
            Map hmAssociations = oObject.getAssocs();
            if (hmAssociations.get("Trees") == null)
              return false;
            // trees also need their parent tree
            if (oObject.getCMetadataType().equals("Tree"))
            {
              if (hmAssociations.get("ParentTree") == null)
                return false;
            }
          }
        }
        return true;
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
        return false;
      }
    }
  }
}
