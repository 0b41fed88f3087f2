package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.promotion.visuals.CopyListListener;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.ChangeManagementUtil;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Base of the repository trees whose objects are under change management: it builds the tree
 * from its root node and model, and adds the change management actions (check out, fetch, undo
 * check out, history, group into a folder, clear project) on the selected objects. The app's
 * actions may follow the tree's selection as a selection provider.
 */
public class WAdminTree_ChangeManagement extends WorkspaceTree implements WsSelectionProvider
{
  private static WAdminResource bundle = WAdminResource.getBundle(WAdminTree_ChangeManagement.class);

  protected WsAbstractAction m_actChangeManagement;
  protected WsAbstractAction m_actCheckout;
  protected WsAbstractAction m_actFetch;
  protected WsAbstractAction m_actUndoCheckout;
  protected WsAbstractAction m_actHistory;
  protected WsAbstractAction m_actGroup;
  protected WsAbstractAction m_actClearProject;

  /** The repositories the tree shows; null for the model's own choice. */
  protected Vector m_vRepositories;
  protected CMetadata m_projectRepository;
  /** The store of an operation that runs in another thread, which disposes it. */
  protected MdObjectStore m_store;
  /** The objects an operation works on. */
  protected List m_objectArray = new ArrayList();
  protected WorkspaceTreeModel m_model;
  protected boolean m_bAddingMemberNodes = true;
  protected boolean m_bListenToCopyList = true;
  protected CopyListListener m_lsnrCopyList = new cCopyListListener();

  public WAdminTree_ChangeManagement()
  {
    super();
  }

  /** Builds the tree: its root node and the model over it. */
  public void initialize()
  {
    super.initialize();
    WsTreeNode nodeRoot = createRootNode();
    m_model = createModel(nodeRoot);
    setModel(m_model);
    if (m_bListenToCopyList)
    {
      // Removed before adding, so calling initialize again does not register the listener twice.
      CopyPasteUtil.removeCopyListListener(m_lsnrCopyList);
      CopyPasteUtil.addCopyListListener(m_lsnrCopyList);
    }
    updateActions();
  }

  protected WsTreeNode createRootNode()
  {
    // Overriding this changes the root node the model is built over.
    return new cRootNode(this);
  }

  /** The tree shows only these repositories. */
  public void setVectorOfRepositories(Vector vRepositories)
  {
    m_vRepositories = vRepositories;
  }

  /** Whether the objects in the folders are shown as nodes, besides the folders. */
  public boolean isAddingMemberNodes()
  {
    return m_bAddingMemberNodes;
  }

  public void setAddingMemberNodes(boolean bAdding)
  {
    m_bAddingMemberNodes = bAdding;
  }

  /** A tree other than the main one does not follow the copied objects for its paste actions. */
  public void dontListenToCopyList()
  {
    m_bListenToCopyList = false;
    // After this, initialize no longer adds the listener either.
    CopyPasteUtil.removeCopyListListener(m_lsnrCopyList);
  }

  public void setPopupMenusEnabled(boolean bEnabled)
  {
    setPopupMenuEnabled(bEnabled);
  }

  protected void createActions()
  {
    super.createActions();
    m_actChangeManagement = new cTreeAction("Tree.ChangeManagement", null);
    m_actCheckout = new cTreeAction("Tree.ChangeManagement.Checkout", this::onCheckout);
    m_actFetch = new cTreeAction("Tree.ChangeManagement.Fetch", this::onFetch);
    m_actUndoCheckout = new cTreeAction("Tree.ChangeManagement.UndoCheckout", this::onUndoCheckout);
    m_actHistory = new cTreeAction("Tree.ChangeManagement.History", this::onHistory);
    m_actGroup = new cTreeAction("Tree.ChangeManagement.Group", this::onGroup);
    m_actClearProject = new cTreeAction("Tree.ChangeManagement.ClearProject", this::onClearProject);
  }

  /** The standard actions, then the change management ones that apply to the selection. */
  protected void addPopupMenuItems(JPopupMenu menuPopup, WsTreeNode[] aNodes)
  {
    super.addPopupMenuItems(menuPopup, aNodes);
    // Clear project is not among these, so this method never puts it in the menu.
    WsAbstractAction[] aActions = {m_actCheckout, m_actFetch, m_actUndoCheckout, m_actHistory, m_actGroup};
    boolean bFirst = true;
    for (int i = 0; i < aActions.length; i++)
    {
      if (!aActions[i].isEnabled())
        continue;
      // One separator goes before the first enabled action, and only when the standard items left
      // the menu non-empty.
      if (bFirst && menuPopup.getComponentCount() > 0)
        menuPopup.addSeparator();
      bFirst = false;
      menuPopup.add(aActions[i]);
    }
  }

  /**
   * Checking out and fetching need objects that are not checked out; undo check out, history and
   * grouping need data nodes.
   */
  protected void updateActions()
  {
    super.updateActions();
    // With listeners, the selection event goes out before this tree's own actions are set.
    if (isNewStyleActions())
      fireSelectionChangedEvent();
    WsTreeNode[] aNodes = getSelectedNodes();
    // An empty selection counts as not all data.
    boolean bAllData = aNodes.length > 0;
    boolean bNoneCheckedOut = true;
    boolean bAllCheckedOut = true;
    try
    {
      for (int i = 0; i < aNodes.length; i++)
      {
        CMetadata mdo = aNodes[i].getMetadata();
        // A node without metadata, or an inventory node, disables every data action; the loop
        // stops at the first.
        if (mdo == null || aNodes[i] instanceof InventoryTreeNode)
        {
          bAllData = false;
          break;
        }
        boolean bCheckedOut = mdo.isCheckedOut();
        // A mixed selection clears both flags: with one of two objects checked out, check out,
        // fetch and undo check out are all disabled.
        bNoneCheckedOut &= !bCheckedOut;
        bAllCheckedOut &= bCheckedOut;
      }
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
      // After a remote failure the data actions are all disabled.
      bAllData = false;
    }
    boolean bCM = Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON;
    m_actCheckout.setEnabled(bCM && bAllData && bNoneCheckedOut);
    m_actFetch.setEnabled(bCM && bAllData && bNoneCheckedOut);
    m_actUndoCheckout.setEnabled(bCM && bAllData && bAllCheckedOut);
    // History needs exactly one node; grouping needs no change management but an editable tree.
    m_actHistory.setEnabled(bAllData && aNodes.length == 1);
    m_actGroup.setEnabled(bAllData && isEditable());
    m_actClearProject.setEnabled(bCM && Workspace.getWorkspace().getProjectRepository() != null);
  }

  /** The selected nodes' objects as the light objects change management works on. */
  protected SimpleObject[] getSelectedSimpleObjects() throws RemoteException
  {
    WsTreeNode[] aNodes = getSelectedNodes();
    List lObjects = new ArrayList(aNodes.length);
    for (int i = 0; i < aNodes.length; i++)
    {
      CMetadata mdo = aNodes[i].getMetadata();
      // Objects that are not a PrimaryType are left out, so the array may be shorter than the
      // selection, or empty.
      if (mdo instanceof PrimaryType)
        lObjects.add(ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) mdo));
    }
    return (SimpleObject[]) lObjects.toArray(new SimpleObject[lObjects.size()]);
  }

  public void onCheckout()
  {
    try
    {
      ChangeManagementUtil.checkOut(getSelectedSimpleObjects());
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  /** Checks the given objects (just checked in) out again into the project. */
  protected void checkoutItems(Vector vObjects) throws RemoteException
  {
    List lObjects = new ArrayList(vObjects.size());
    for (int i = 0; i < vObjects.size(); i++)
    {
      if (vObjects.get(i) instanceof PrimaryType)
        lObjects.add(ObjectConverter.getInstance().convertToSimpleObject((PrimaryType) vObjects.get(i)));
    }
    // No check out is started when no object is a PrimaryType.
    if (!lObjects.isEmpty())
      ChangeManagementUtil.checkOut((SimpleObject[]) lObjects.toArray(new SimpleObject[lObjects.size()]));
  }

  public void onFetch()
  {
    try
    {
      ChangeManagementUtil.fetch(getSelectedSimpleObjects());
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  public void onUndoCheckout()
  {
    try
    {
      ChangeManagementUtil.undoCheckOut(getSelectedSimpleObjects());
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  /** Shows the change history of the selected object. */
  public void onHistory()
  {
    WsTreeNode node = getSelectedNode();
    if (node != null && node.getMetadata() != null)
      WsViewFactory.showView(node.getMetadata(), ChangeHistoryView.class);
  }

  /**
   * Moves the selected objects into a folder the user picks: each object leaves its warehouse
   * folder and joins the new one; a folder becomes a sub folder of it.
   */
  public void onGroup()
  {
    WsTreeNode[] aNodes = getSelectedNodes();
    // A locked object stops the grouping before the dialog is shown; the message names the first
    // one found.
    if (aNodes.length == 0 || isAnyObjectInUse(aNodes, "Common.ObjectInUseNoGroup.Text.fmt"))
      return;
    ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 4,
        bundle.getString("WAdminTree_ChangeManagement.GroupDialog.Description.txt"));
    // Only folders are shown and may be picked.
    pnl.setVisibleTypes(new String[] {"Tree"});
    pnl.setSelectableTypes(new String[] {"Tree"});
    WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
        bundle.getString("WAdminTree_ChangeManagement.GroupDialog.Title.txt"), true, pnl);
    dlg.setResizable(true);
    dlg.show();
    SimpleObject folder = pnl.getSelectedObject();
    // Cancel, or no folder picked, leaves everything unchanged.
    if (dlg.getReturnValue() != WAStandardDialog.OK || folder == null)
      return;
    try
    {
      MdFactory factory = Workspace.getMdFactory();
      MdObjectStore store = factory.createObjectStore(null, "WAdminTree_ChangeManagement:onGroup");
      try
      {
        // The folder and the objects are loaded into this one store so all changes go out in one
        // update.
        Tree oFolder = (Tree) ObjectConverter.getInstance().convertToJOMAObject(store, folder);
        Map mapModified = new java.util.HashMap();
        for (int i = 0; i < aNodes.length; i++)
        {
          CMetadata mdo = aNodes[i].getMetadata();
          // The chosen folder is skipped so it is not grouped into itself.
          if (mdo == null || mdo.getFQID().equals(oFolder.getFQID()))
            continue;
          Root oObject = factory.createComplexMetadataObject(store, null, mdo.getName(),
              mdo.getCMetadataType(), mdo.getId());
          // A folder is re-parented; any other object leaves only its warehouse folder, keeps its
          // other trees, and joins the new one.
          if (oObject instanceof Tree)
            ((Tree) oObject).setParentTree(oFolder);
          else
          {
            Tree oOldTree = getWarehouseTree(oObject);
            // Without a warehouse folder the object only gains the new one.
            if (oOldTree != null)
              oObject.getTrees().remove(oOldTree);
            oObject.getTrees().add(oFolder);
          }
          mapModified.put(mdo.getFQID(), mdo.getCMetadataType());
        }
        // All changes are written before the listeners hear of them.
        store.updatedMetadataAll();
        generateObjectsModifiedEvent(mapModified);
      }
      finally
      {
        // The store is disposed even when an update fails.
        store.dispose();
      }
    }
    catch (MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  /** Clears the project of the workspace after asking the user. */
  public void onClearProject()
  {
    ChangeManagementUtil.clearProject(true);
  }

  /**
   * Tells whether any node's object is locked by another user; for the first one that is, the
   * message of the key, with the object's name, is shown.
   */
  protected boolean isAnyObjectInUse(WsTreeNode[] aNodes, String sMessageKey)
  {
    for (int i = 0; i < aNodes.length; i++)
    {
      if (aNodes[i] == null)
        continue;
      // Nodes without an FQID are never counted as in use.
      String sFQID = aNodes[i].getFQID();
      if (sFQID != null && WsLockManager.getInstance().isLocked(sFQID))
      {
        MessageUtil.displayMessage(bundle.formatString(sMessageKey, aNodes[i].getName()), JOptionPane.WARNING_MESSAGE);
        return true;
      }
    }
    return false;
  }

  /** Tells the listeners of the factory that the objects of the map (id to type) changed. */
  protected void generateObjectsModifiedEvent(Map mapObjects)
  {
    // An empty map, as when only the chosen folder was selected, fires nothing.
    if (mapObjects == null || mapObjects.isEmpty())
      return;
    try
    {
      MdFactory factory = Workspace.getMdFactory();
      factory.fireMdObjectsModified(new MdFactoryEvent(factory, mapObjects));
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  /**
   * The warehouse folder of the object: the first of its trees that belongs to a group, as the
   * folders of a warehouse do; null when it has none.
   */
  public static Tree getWarehouseTree(Root oObject)
  {
    try
    {
      AssociationList alTrees = oObject.getTrees();
      for (int i = 0; i < alTrees.size(); i++)
      {
        Tree oTree = (Tree) alTrees.get(i);
        // Trees that belong to no group are passed over.
        if (oTree != null && oTree.getGroups().size() > 0)
          return oTree;
      }
    }
    catch (MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
    // Also returned after a read failure, once the error has been reported.
    return null;
  }

  /** The app's actions follow the tree's selection once they listen to it. */
  protected boolean isNewStyleActions()
  {
    // Counts only listeners of this type, which addSelectionChangedListener registers.
    return listenerList.getListenerCount(WsSelectionChangedListener.class) > 0;
  }

  public void addSelectionChangedListener(WsSelectionChangedListener lsnr)
  {
    listenerList.add(WsSelectionChangedListener.class, lsnr);
  }

  public void removeSelectionChangedListener(WsSelectionChangedListener lsnr)
  {
    listenerList.remove(WsSelectionChangedListener.class, lsnr);
  }

  public Object[] getSelectedObjects()
  {
    WsTreeNode[] aNodes = getSelectedNodes();
    List lObjects = new ArrayList(aNodes.length);
    // Nodes without metadata are left out.
    for (int i = 0; i < aNodes.length; i++)
      if (aNodes[i].getMetadata() != null)
        lObjects.add(aNodes[i].getMetadata());
    return lObjects.toArray();
  }

  protected void fireSelectionChangedEvent()
  {
    WsSelectionChangedListener[] aListeners =
        listenerList.getListeners(WsSelectionChangedListener.class);
    // No event is made when nobody listens.
    if (aListeners.length == 0)
      return;
    WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
    for (int i = 0; i < aListeners.length; i++)
      aListeners[i].selectionChanged(ev);
  }

  public void dispose()
  {
    // Without this, copy list changes would keep calling updateActions on the disposed tree.
    CopyPasteUtil.removeCopyListListener(m_lsnrCopyList);
    super.dispose();
  }

  /** The paste actions follow the copied objects. */
  protected class cCopyListListener implements CopyListListener
  {
    public void copyListChanged()
    {
      updateActions();
    }
  }

  protected class cTreeAction extends WsAbstractAction
  {
    private final Runnable m_run;

    public cTreeAction(String sKey, Runnable run)
    {
      super(bundle, sKey);
      m_run = run;
      // An action without a handler, the change management group, starts enabled; the others start
      // disabled until updateActions enables them.
      setEnabled(run == null);
    }

    public void actionPerformed(ActionEvent e)
    {
      // An action without a handler does nothing when run.
      if (m_run != null)
        m_run.run();
    }
  }
}
