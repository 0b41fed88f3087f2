package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.plugins.TreeNodeInterface;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;

/**
 * The CustomTreeModel class defines the model (data manager) for all repository
 * trees.  It maintains the hierarchy of TreeTreeNode objects that represent
 * the structure of the trees.
 */
public class CustomTreeModel extends WorkspaceTreeModel 
{
   /**
    * Shared by the nested node classes, which read the ungrouped label and tree type icons from
    * it.
    */
   private static WAdminResource bundle = 
      WAdminResource.getBundle(CustomTreeModel.class);
   
   
   /**
    * The DefaultNodeFilter class accepts every object.
    */
   protected static class DefaultNodeFilter implements NodeFilter
   {
      /**
       * Neither the object nor the parent is examined, so every repository, member and sub-tree
       * passes.
       */
      public boolean accept(Root mdo, WsTreeNode nodeParent)
      {
         return true;
      }
   }

   /**
    * The DefaultUngroupedFilter class implements a basic filter for the ungrouped 
    * node of the tree.
    */
   public static class DefaultUngroupedFilter implements UngroupedFilter
   {
      /**
       * Stays null until setRootTree finds a first group, and while it is null accept lets every
       * object through.
       */
      private Group m_mdoRootGroup;
      /**
       * Types read for the ungrouped node, queried in this order, one request per type.
       */
      private String[] m_saTypes = 
      new String[]
      {
         "Cube", "PhysicalTable", "SASLibrary", "Job", "ExternalTable", "Document", "TextStore"
      };
      public DefaultUngroupedFilter()
      {
      }

      /**
       * Gets the types of objects that should be added to the ungrouped node.
       */
      public String[] getTypes()
      {
         return m_saTypes;
      }
      /**
       * Sets the types of objects that should be added to the ungrouped node.
       */
      public void setTypes(String[] saTypes)
      {
         // The array is kept as given, so later changes by the caller alter the types queried; an
         // empty array means no objects are read.
         m_saTypes = saTypes;
      }
      
      /**
       * Gets an XML select statement (the term inside the brackets) for the given 
       * type.  If null, no filtering is used.
       */
      public String getXMLSelect(String sType)
      {
         // Only TextStore objects are narrowed, to those whose TextRole is Note; every other type
         // is read unfiltered.
         if (sType.equals("TextStore"))
            return "TextStore[@TextRole='Note']";
         else
            return null;
      }
      /** 
       * Sets the root tree of the model.  This is used for filtering.  Any objects that 
       * exist in this tree should not be added to the ungrouped node since they already
       * exist in the hierarchy.  This method is called before any accept calls are made.
       */
      public void setRootTree(Tree mdoRoot)
      throws MdException, RemoteException
      {
         // Reset first so a null root, or a root with no groups, leaves the filter accepting every
         // object rather than keeping an old group.
         m_mdoRootGroup = null;
         if (mdoRoot != null)
         {
            List lGroups = (List) mdoRoot.getGroups();
            // Only the first group of the root tree marks membership in the hierarchy; any later
            // groups are ignored.
            if (!lGroups.isEmpty())
               m_mdoRootGroup = (Group) lGroups.get(0);
         }
      }
         
      /**
       * Returns true if none of the object's trees has the root tree's first group
       * as its first group, so the object should be added to the ungrouped node.
       */
      public boolean accept(Root mdoObject)
      throws MdException, RemoteException
      {
         // With no root group there is nothing to compare against, so the object counts as
         // ungrouped.
         if (m_mdoRootGroup == null)
            return true;
         
         // An object with no trees never reaches the loop and is reported as ungrouped.
         List lTrees = (List) mdoObject.getTrees();

         for (int iTree = 0; iTree < lTrees.size(); iTree++)
         {
            Tree mdoTree = (Tree) lTrees.get(iTree);
            
            // compare the tree's first group with the root group
            List lGroups = (List) mdoTree.getGroups();
            // A tree with no groups cannot match the root group and is passed over.
            if (!lGroups.isEmpty())
            {
               Group mdoTreeGroup = (Group) lGroups.get(0);
               // Groups are matched by FQID, not by object identity, so copies of the same group
               // read through different stores still compare equal.
               if (mdoTreeGroup.getFQID().equals(m_mdoRootGroup.getFQID()))
                  return false;
            }
         }
         
         return true;
      }
   }


   /**
    * A DefaultNodeFactory class creates simple nodes for trees 
    * and wraps other non-tree objects with a WsDataTreeNode.
    */
   public static class DefaultNodeFactory implements NodeFactory
   {
      public DefaultNodeFactory()
      {
      }
      
      /**
       * Creates a RepositoryTreeNode if the specified object is an 
       * Environment, a TreeTreeNode if the object is a Tree, 
       * and a WsDataTreeNode in all other cases.
       */
      public WsTreeNode createNode(Root mdo, WsTreeNode nodeParent)
      {
         // The metadata type decides the node class, checked in this order: Environment, then
         // Tree, then anything else.
         try
         {
            if (mdo.getCMetadataType().equals("Environment"))
               return new RepositoryTreeNode(mdo);
            
            else if (mdo.getCMetadataType().equals("Tree"))
               return new TreeTreeNode(mdo);
            
            else
               return new WsDataTreeNode(mdo);
         } 
		 catch (RemoteException ex)
         {
            // After the remote failure is reported, null is returned, so callers get no node for
            // this object.
            Workspace.handleRemoteException(ex);
         }
         return null;
      }
   }

   /**
    * The PackageNodeFactory class creates nodes for non-tree objects from plugins
    * or from classes named after the metadata type in the specified package.
    */
   public static class PackageNodeFactory extends DefaultNodeFactory
   {
      /**
       * Package and postfix together give the class name looked up per type, e.g. package
       * com.ralnoro.wadmin.visuals with type Job and postfix TreeNode gives
       * com.ralnoro.wadmin.visuals.JobTreeNode.
       */
      private Package m_pkg;
      private String m_sPostfix;
      /**
       * Off by default, so plugins are consulted only after setPluginsEnabled(true).
       */
      private boolean m_bPluginsEnabled;

      /**
       * Creates a PackageNodeFactory that looks up node classes in the specified package.
       */
      public PackageNodeFactory(Package pkg)
      {
         m_pkg = pkg;
         m_sPostfix = "TreeNode";
      }

      public void setPackage(Package pkg)
      {
         m_pkg = pkg;
      }

      public Package getPackage()
      {
         return m_pkg;
      }

      public void setPostfix(String sPostfix)
      {
         m_sPostfix = sPostfix;
      }

      public String getPostfix()
      {
         return m_sPostfix;
      }

      public void setPluginsEnabled(boolean bEnabled)
      {
         m_bPluginsEnabled = bEnabled;
      }

      public boolean isPluginsEnabled()
      {
         return m_bPluginsEnabled;
      }

      /**
       * Creates a node from a matching plugin, then from the type's node class, then
       * from the Root node class, and finally falls back to the default factory.
       */
      public WsTreeNode createNode(Root mdo, WsTreeNode nodeParent)
      {
         try
         {
            // Environments and trees always get the default repository or tree node, so neither
            // plugins nor package classes can replace them.
            if (mdo.getCMetadataType().equals("Environment") || mdo.getCMetadataType().equals("Tree"))
               return super.createNode(mdo, nodeParent);

            String sType = mdo.getCMetadataType();
            if (isPluginsEnabled())
            {
               // Plugins are searched in the order the loader returns them, and the first whose
               // metadata type equals the object's type wins.
               List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
               for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++)
               {
                  TreeNodeInterface plugin = (TreeNodeInterface) lPlugins.get(iPlugin);
                  if (sType.equals(plugin.getCMetadataType()))
                     return plugin.getDataTreeNode(mdo);
               }
            }

            // Lookup order: a class named after the exact type, then the class for Root, then the
            // default factory's WsDataTreeNode.
            WsTreeNode node = createTypeNode(mdo, sType);
            if (node == null)
            {
               node = createTypeNode(mdo, "Root");
               if (node == null)
                  node = super.createNode(mdo, nodeParent);
            }
            return node;
         }
         catch (RemoteException ex)
         {
            // Any remote failure here yields null instead of a fallback node.
            Workspace.handleRemoteException(ex);
         }
         return null;
      }

      private WsTreeNode createTypeNode(Root mdo, String sType)
      {
         // The constructor is chosen to fit the runtime class of the object, and the object is its
         // only argument.
         Class[] aClasses = { mdo.getClass() };
         Object[] aObjects = { mdo };
         try
         {
            // A missing class is expected for most types and is what makes createNode move on to
            // the next fallback.
            Class clsNode = Class.forName(getPackage().getName() + "." + sType + getPostfix());
            return (WsTreeNode) Workspace.getMdFactory().getUtil().findValidConstructor(clsNode, aClasses).newInstance(aObjects);
         }
         catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | InstantiationException e)
         {
            // no usable node class for this type
         }
         catch (RemoteException ex)
         {
            // A remote failure also yields null, which the caller treats the same as a missing
            // class.
            Workspace.handleRemoteException(ex);
         }
         return null;
      }
   }

   
   /**
    * The RepositoryTreeNode class extends TreeTreeNode to show the trees stored on the 
    * SoftwareComponent of a repository.
    */
   public static class RepositoryTreeNode extends TreeTreeNode
   {
      /**
       * Built once and kept, so later calls to createChildren add the same ungrouped node again
       * rather than a new one.
       */
      private WsTreeNode m_nodeUngrouped;
      
      
      /**
       * Creates a RepositoryTreeNode for the specified Environment.
       */
      public RepositoryTreeNode(Root mdoRepository)
      {
         super(mdoRepository);
      }
      
      /**
       * Gets the repository represented by this node.
       */
      public Root getRepository()
      {
         return (Root) this.getMetadata();
      }
      
      /**
       * Gets the icon associated with this node.
       */
      public Icon getIcon(boolean bExpanded)
      {
         // The same icon is shown whether expanded or not, unlike TreeTreeNode, whose icons come
         // from the tree type.
         return getIcon();
      }
      /**
       * Creates all child nodes of this RepositoryTreeNode. 
       */
      protected void createChildren()
      {
         CustomTreeModel model = (CustomTreeModel) m_Model;
         try
         {
            // add trees in software component
            Tree mdoRoot = CustomTreeUtilities.getRoot(m_oMetadata.getFQID(), model.getStore());
            // A repository with no tree root gets no tree children but can still get the ungrouped
            // node below.
            if (mdoRoot != null)
            {
               setMetadataTree(mdoRoot);
               super.createChildren();
            }
         }
         catch (MdException ex)
         {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
         
         // Runs even after a read failure above, so the ungrouped node is always last and present
         // whenever the model asks for it.
         if (model.isAddingUngrouped())
         {
            // add ungrouped node
            WsTreeNode nodeUngrouped = getUngroupedNode();
            if (nodeUngrouped == null)
            {
               nodeUngrouped = createUngroupedNode();
               setUngroupedNode(nodeUngrouped);
            }
            addChild(nodeUngrouped);
         }
      }
      /**
       * Gets the node that contains ungrouped objects.
       */
      public WsTreeNode getUngroupedNode()
      {
         return m_nodeUngrouped;
      }
      /**
       * Sets the node that contains ungrouped objects.
       */      
      public void setUngroupedNode(WsTreeNode nodeUngrouped)
      {
         m_nodeUngrouped = nodeUngrouped;
      }
      
      /**
       * Creates the default ungrouped node.  Override this method to create a subclass
       * of the ungrouped node with more complex filters.
       */
      protected WsTreeNode createUngroupedNode()
      {
         // Built with whatever root tree was set above, which may be null when the repository has
         // no trees, in which case the filter accepts everything.
         return new UngroupedTreeNode(getRepository(), getMetadataTree());
      }
   }

   /**
    * The RootTreeNode is the root node for the model.  When its children are created,
    * each repository of the model is checked against the model's node filter.
    */
   public static class RootTreeNode extends WsTreeNode
   {
      public RootTreeNode()
      {
         // Fixed label for the invisible top of the model; repositories become its children.
         super("Repositories");
      }
      
      public void addChildren()
      {
         createChildren();
      }
      
      /**
       * Creates all child nodes of this RootTreeNode.  Each repository of the model
       * is passed to the model's node filter.
       */
      public void createChildren()
      {
         // Marked expanded before the children are built so a child count request during creation
         // cannot start a second build.
         setHasExpanded(true);
         
         CustomTreeModel model = (CustomTreeModel) m_Model;
         
         // Repositories come from the model in their list order; a null list set through
         // setRepositories makes this fail.
         List lRepositories = model.getRepositories();
         for (int iRepository = 0; iRepository < lRepositories.size(); iRepository++)
         {
            Root mdoRepository = (Root) lRepositories.get(iRepository);
            if (model.getNodeFilter().accept(mdoRepository, this))
            { }
         }
      }
   }

   /**
    * The TreeTreeNode represents a tree in the repository.  
    */
   public static class TreeTreeNode extends WsDataTreeNode
   {
      private Tree m_mdoTree;
      private Icon m_iconNormal;
      private Icon m_iconExpanded;
      
      /**
       * Creates a TreeTreeNode for the specified tree.
       */
      public TreeTreeNode(Root mdo)
      {
         super(mdo);
         
		 try
		 {
			 // Only Tree objects carry a tree and icons; for other metadata, such as an
			 // Environment, both stay unset until the subclass sets the tree.
			 if (mdo.getCMetadataType().equals("Tree"))
			 {
				 Tree mdoTree = (Tree) mdo;
				 setMetadataTree(mdoTree);
				 String sTreeType = mdoTree.getTreeType();
				 // Two icons per tree type, collapsed and expanded, looked up once here and not
				 // refreshed if the tree type changes later.
				 m_iconNormal = bundle.getTreeTypeIcon(sTreeType, false, false);
				 m_iconExpanded = bundle.getTreeTypeIcon(sTreeType, true, false);
			 }
		 }
         catch (RemoteException ex)
         {
            Workspace.handleRemoteException(ex);
         }
      }
      
      public int getChildCount()
      {
         // Children are built lazily on the first count, and the flag is set first so a nested
         // count call does not rebuild them.
         if (!hasExpanded())
         {
            setHasExpanded(true);
            createChildren();
         }
         return super.getChildCount();
      }
      
      /**
       * Returns the icon associated with this node.  The TreeTreeNode uses 
       * the tree type to determine the icon.  (All node types that have the same type
       * of metadata tree would use the same icon).
       */
      public Icon getIcon(boolean bExpanded)
      {
         // Either icon can be null when the node was built for a non-Tree object.
         return bExpanded ? m_iconExpanded : m_iconNormal;
      }
      
      /**
       * Sets the tree represented by this node.
       */
      public void setMetadataTree(Tree mdoTree)
      {
         m_mdoTree = mdoTree;
      }
      
      /**
       * Gets the tree represented by this node.
       */
      public Tree getMetadataTree()
      {
         return m_mdoTree;
      }
      /**
       * Creates all child nodes of this TreeTreeNode from the members and sub-trees
       * of its tree.
       */
      protected void createChildren()
      {
         try
         {
            // Members are processed before sub-trees, so data objects come ahead of child trees in
            // the node order.
            CustomTreeModel model = (CustomTreeModel) m_Model;

            // getMetadataTree must be set before this runs; a null tree makes the call fail
            // outside the caught exceptions.
            List lMembers = (List) getMetadataTree().getMembers();
            for (int iMember = 0; iMember < lMembers.size(); iMember++)
            {
               Root mdoMember = (Root) lMembers.get(iMember);
               if (model.getNodeFilter().accept(mdoMember, this))
               { }
            }
            List lSubTrees = (List) getMetadataTree().getSubTrees();
            for (int iSubTree = 0; iSubTree < lSubTrees.size(); iSubTree++)
            {
               Tree mdoSubTree = (Tree) lSubTrees.get(iSubTree);
               if (model.getNodeFilter().accept(mdoSubTree, this))
               { }
            }
         }
         catch (MdException ex)
         {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
      }
   }

   /**
    * The UngroupedTreeNode class is added as the last child of a repository node.  This node represents
    * objects that should be in a tree but that aren't.  They are simply ungrouped instead 
    * of grouped in the tree.  
    */
   public static class UngroupedTreeNode extends WsTreeNode 
   {
      private Root m_mdoRepository;
      /**
       * May be null, in which case the ungrouped filter sees no root group and treats every object
       * as ungrouped.
       */
      private Tree m_mdoRoot;
      
      /**
       * Creates a UngroupedTreeNode for the specified repository.  The second parameter is
       * used by the ungrouped filter to determine which ungrouped objects to show.
       */
      public UngroupedTreeNode(Root mdoRepository, Tree mdoRoot)
      {
         // Lazy in the same way as TreeTreeNode: nothing is read from the server until the node is
         // first counted.
         super(bundle.getString("ObjectsSelectorTreeModel.Ungrouped.txt"));
         m_mdoRepository = mdoRepository;
         m_mdoRoot = mdoRoot;
      }
      
      public int getChildCount()
      {
         if (!hasExpanded())
         {
            setHasExpanded(true);
            createChildren();
         }
         return super.getChildCount();
      }
   
      /**
       * Creates all child nodes of the ungrouped node. 
       */
      protected void createChildren()
      {
         CustomTreeModel model = (CustomTreeModel) m_Model;
         
         UngroupedFilter filter = model.getUngroupedFilter();
         // With no filter set the node stays empty and is never marked expanded here.
         if (filter == null)
            return;
         
         try
         {
            // Must run before any accept call so the filter compares objects against this
            // repository's root group.
            filter.setRootTree(m_mdoRoot);

            // get FQID of the repository
            String sRepositoryFQID = m_mdoRepository.getFQID();

            // loop through each type of the filter
            String[] saTypes = filter.getTypes();
            for (int iType = 0; iType < saTypes.length; iType++)
            {
               // get all objects of the specified type
               StringBuffer sbOptions = new StringBuffer(100);
               // For a type T the template reads
               // <Templates><T><Trees/></T><Tree><Groups/></Tree></Templates>, fetching each
               // object's trees and their groups in the same request, which accept then uses.
               sbOptions.append("<Templates><");
               sbOptions.append(saTypes[iType]);
               sbOptions.append("><Trees/></");
               sbOptions.append(saTypes[iType]);
               sbOptions.append("><Tree><Groups/></Tree></Templates>");
          
               // request flags for objects of the specified type
               int fFlags = 268;

               // A non-null select adds an XMLSELECT element to the options and sets an extra
               // request flag so the server applies it.
               String sSelect = filter.getXMLSelect(saTypes[iType]);
               if (sSelect != null)
               {
                  fFlags |= 0x80; 
                  sbOptions.append("<XMLSELECT Search=\"");
                  sbOptions.append(sSelect);
                  sbOptions.append("\"/>");
               }               
               
               // One server request per type, limited to this repository by its FQID.
               List lObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(model.getStore(), sRepositoryFQID, saTypes[iType], fFlags, sbOptions.toString());
               
               // iterate through all objects of the specified type
               // for each object, determine if it should be added to ungrouped node of tree
               for (int iObject = 0; iObject < lObjects.size(); iObject++)
               {
                  Root mdoObject = (Root) lObjects.get(iObject);
                  if (filter.accept(mdoObject))
                  { }
               }
            }
         }
         catch (MdException e)
         {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
         }
         catch (RemoteException re)
         {
            Workspace.handleRemoteException(re);
         }
         // Marked expanded even when a read failed, so a failed read is not retried on the next
         // count.
         setHasExpanded(true);
      }
   }
   
   private List m_lRepositories;
   private MdObjectStore m_store;
   /**
    * True once a caller has supplied the store; such a store is left undisposed by this model.
    */
   private boolean m_bUserStore;
   
   private boolean m_bAddUngrouped;
   private UngroupedFilter m_filterUngrouped;
    
   /**
    * Creates a tree model with default values.
    */
   public CustomTreeModel()
   {
      // A placeholder root is needed by the superclass constructor and is replaced right after.
      super(new WsTreeNode("root"));
      
      setListenForChanges(false);
      
      // Goes through setRoot so the new root also gets this model set on it.
      setRoot(createDefaultRootNode());

      // Starts from the workspace's selected repositories; setRepositories can replace them before
      // the tree is filled.
      setRepositories(Workspace.getWorkspace().getSelectedRepositories());
         
      try
      {
         // The model's own store, which dispose and setStore dispose later; it stays null if
         // creation fails remotely.
         m_store = Workspace.getMdFactory().createObjectStore(null, "CustomTreeModel");
      }
      catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
      
      setAddingUngrouped(true);
      
      setUngroupedFilter(createDefaultUngroupedFilter());
   }
   /**
    * Disposes the model and its object store.
    */
   public void dispose()
   {
      try 
      { 
         // A store passed in through setStore belongs to the caller and is not disposed here.
         if(!m_bUserStore)
            getStore().dispose();
      }
	  catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
      super.dispose();
   }

   /**
    * Sets the root of the model.  Also calls setModel on the root.
    */
   public void setRoot(WsTreeNode node)
   {
      super.setRoot(node);
      // Nodes reach the model through m_Model, so a root without its model set would fail when it
      // builds children.
      node.setModel(this);
   }
   /**
    * Sets the repositories that are the parents of the starting trees.
    */
   public void setRepositories(List lRepositories)
   {
      m_lRepositories = lRepositories;
   }
   /**
    * Gets the repositories that are the parents of the starting trees.
    */
   public List getRepositories()
   {
      return m_lRepositories;
   }
   /**
    * Sets the object store to be used by the tree.
    */
   public void setStore(MdObjectStore store)
   {
      try
      { 
         // Only the model's own store is disposed before it is replaced; a store already given by
         // a caller is left alone.
         if (!m_bUserStore && m_store != null)
            m_store.dispose();
         m_store = store;
         // From here on dispose never disposes a store, including one passed in later.
         m_bUserStore = true;
      }
      catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
   }
   /**
    * Gets the object store to be used by the tree.
    */
   public MdObjectStore getStore()
   {
      return m_store;
   }
   /**
    * Sets whether the ungrouped node should be added to each repository's root.
    */
   public void setAddingUngrouped(boolean bAddUngrouped)
   {
      m_bAddUngrouped = bAddUngrouped;
   }
   /**
    * Gets whether the ungrouped node should be added to each repository's root.
    */
   public boolean isAddingUngrouped()
   {
      return m_bAddUngrouped;
   }
   /**
    * Sets the filter that is used when constructing the ungrouped node.
    */
   public void setUngroupedFilter(UngroupedFilter filterUngrouped)
   {
      m_filterUngrouped = filterUngrouped;
   }
   /**
    * Gets the filter that is used when constructing the ungrouped node.
    */
   public UngroupedFilter getUngroupedFilter()
   {
      return m_filterUngrouped;
   }
   /**
    * Creates the root node for the model.
    */
   protected WsTreeNode createDefaultRootNode()
   {
      return new RootTreeNode();
   }
   
   
   /**
    * Creates the NodeFilter used by the nodes to determine whether an 
    * object should be added as a node.
    */
   protected NodeFilter createDefaultNodeFilter()
   {
      return new DefaultNodeFilter();
   }
   /**
    * Creates the UngroupedFilter used by the node to determine whether an 
    * object should be added to the ungrouped node of a repository.
    */
   protected UngroupedFilter createDefaultUngroupedFilter()
   {
      return new DefaultUngroupedFilter();
   }
   /**
    * Creates the NodeFactory used to create new nodes.
    */
   protected NodeFactory createDefaultNodeFactory()
   {
      return new DefaultNodeFactory();
   }
   /**
    * Populates the model with data obtained from the metadata repository corresponding to each starting tree and
    * its corresponding Repository.
    */
   public void moveDataToModel()
      throws MdException, RemoteException
   {
      // add children only if the root has not expanded yet
      if(!m_nodeRoot.hasExpanded())
         m_nodeRoot.addChildren();
   }
   
   /**
    * Finds the node that represents the specified object by following the path of trees
    * from its repository node.  Returns null if no such node is found.
    */
   public WsDataTreeNode find(Root mdoData)
      throws MdException, RemoteException
   {
      // Repository nodes are matched by FQID built from this prefix and the object's repository
      // ID.
      String sRepositoryFQID = "A0000001." + mdoData.getRepositoryID();
      RepositoryTreeNode nodeRepository = (RepositoryTreeNode) find((WsTreeNode) getRoot(), sRepositoryFQID);
      if (nodeRepository == null)
         return null;
      
      // get the trees starting from the repository to the object
      List lPathTrees = CustomTreeUtilities.getPath(mdoData, nodeRepository.getMetadataTree(), m_store);
      if (lPathTrees.size() == 0)
      {
         // not in any tree
         WsTreeNode nodeUngrouped = nodeRepository.getUngroupedNode();
         if (nodeUngrouped == null)
            return null;
   
         return null;
      }
     
      TreeTreeNode nodeTree = nodeRepository;
      // Each step looks only among the current node's direct children, and a missing level ends
      // the search with null.
      for (int iTree = 1; iTree < lPathTrees.size(); iTree++)
      {
         Tree mdoTree = (Tree) lPathTrees.get(iTree);
         
         // Every node on the path must be a TreeTreeNode, since each tree in the path is matched
         // to a child node by its FQID.
         nodeTree = (TreeTreeNode) find(nodeTree, mdoTree.getFQID());
         if (nodeTree == null)
            return null;
      }
      return (WsDataTreeNode) find(nodeTree, mdoData.getFQID());
   }
   
   /**
    * Finds the child of the specified node whose FQID equals the specified FQID.
    * Returns null if no child matches.
    */
   protected WsTreeNode find(WsTreeNode node, String sFQID)
   {
      // getChildCount builds the children first on lazy nodes, so searching can trigger server
      // reads.
      for (int iChild = 0; iChild < node.getChildCount(); iChild++)
      {
         WsTreeNode nodeChild = (WsTreeNode) node.getChildAt(iChild);
         if (sFQID.equals(nodeChild.getFQID()))
            return nodeChild;
      }
      return null;
   }

   /**
    * Defines a filter used by add to determine whether an object should be added
    * as a node in the tree.
    */
   public static interface NodeFilter 
   {
      /** 
       * Returns true if an object should be added to the tree for the specified parent node.
       */
      public boolean accept(Root mdo, WsTreeNode nodeParent);
   }
   
   /**
    * The UngroupedFilter interface is used to determine which objects are 
    * listed in the ungrouped node of each {@link com.ralnoro.wadmin.visuals.CustomTreeModel.RepositoryTreeNode}.
    * {@link #getTypes()} describes which types are read for a repository, {@link #getXMLSelect}
    * optionally restricts the objects of a type, {@link #setRootTree} is called before the
    * objects are checked, and {@link #accept} returns whether an object is ungrouped.
    */
   public static interface UngroupedFilter
   {
      /**
       * Returns all the types that are displayed as ungrouped nodes for the repository.
       */
      public String[] getTypes();
      /**
       * Returns the XML Select search attribute for the type.  This determines the
       * subset of objects for that type that can be added to the ungrouped node.
       */
      public String getXMLSelect(String sType);
      /**
       * Sets the starting tree for all nodes.  This is called before any calls to {@link #accept} are
       * made.
       */
      public void setRootTree(Tree mdoRoot)
         throws MdException, RemoteException;
      /**
       * Returns whether an object should be added as a ungrouped node.
       */
      public boolean accept(Root mdoData)
         throws MdException, RemoteException;
   }
   
   /**
    * The NodeFactory interface defines the methods necessary 
    * to create a new node.  
    */
   public static interface NodeFactory
   {
      /**
       * May return null when no node could be made, such as after a remote failure.
       */
      public WsTreeNode createNode(Root mdo, WsTreeNode nodeTarget);
   }
}
