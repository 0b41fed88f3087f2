package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Base tree model that turns metadata and project events into BasicObject arrays and passes them
 * to subclass hooks. Deletions are always applied on the Swing event thread.
 */
public abstract class AbstractListenerTreeModel
        extends WorkspaceTreeModel
{
  public AbstractListenerTreeModel(WsTreeNode nodeRoot)
  {
    super(nodeRoot);
  }

  protected void addCreatedObjects(Map mapObjects)
  {
    BasicObject[] aBasicObjects = convertObjectsMapToBasicObjects(mapObjects);

    if (aBasicObjects == null)
    {
      return;
    }

    updateCreatedObjects(aBasicObjects);
  }

  protected void updateModifiedObjects(Map mapObjects)
  {
    BasicObject[] aBasicObjects = convertObjectsMapToBasicObjects(mapObjects);

    if (aBasicObjects == null)
    {
      return;
    }

    updateChangedObjects(aBasicObjects);
  }

  protected void removeDeletedObjects(String[] saFQIDs)
  {
    // Tree nodes are removed only on the event dispatch thread; from any other thread the work is
    // queued with invokeLater.
    if (SwingUtilities.isEventDispatchThread())
    {
      updateDeletedObjects(saFQIDs);
    }
    else
    {
      SwingUtilities.invokeLater(new DeletedObjectsRunnable(saFQIDs));
    }
  }

  private BasicObject[] convertObjectsMapToBasicObjects(Map mapObjects)
  {
    try
    {
      // Get the objects stored in the map.
      Set setKeys = mapObjects.keySet();
      // Null, not an empty array, signals nothing to do; both callers test for null.
      if (setKeys.size() == 0)
      {
        return null;
      }
      String[] saKeys = new String[setKeys.size()];
      setKeys.toArray(saKeys);
      // Populate a basic object for each stored map object that doesn't come
      // from the project repository.
      String sRepository = Workspace.getWorkspace().getProjectRepositoryId();
      List lObjects = new ArrayList();
      String sFQID;
      for (int iKey = 0; iKey < saKeys.length; iKey++)
      {
        sFQID = saKeys[iKey];
        // If this object does not come from the project repository, add it
        // to the ArrayList.
        if (sRepository == null || !sRepository.equals(sFQID.substring(0,8)))
        {
          // The map value is used as the object type.
          lObjects.add(new BasicObject(null, (String)mapObjects.get(sFQID), sFQID));
        }
      }
      // The ArrayList now holds the objects for which the subclass will need
      // to react.
      if (lObjects.isEmpty())
      {
        return null;
      }
      BasicObject[] aObjects = new BasicObject[lObjects.size()];
      lObjects.toArray(aObjects);
      return aObjects;
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
      return null;
    }
  }

  /**
   * Processes the metadata creation event.
   *
   * Items whose repository IDs match that of the active project
   * repository are skipped since those will be handled on the calls
   * to objectsCheckedIn.
   * 
   * @param ev the event.
   */
  public void objectsCreated(MdEvent ev, List lFQIDs)
  {
    // Make sure we handle only those objects not pertaining to the active
    // project repository ID.
    BasicObject[] aBasicObjects = convertFQIDsToBasicObjects(lFQIDs);
    // convertFQIDsToBasicObjects returns null on a remote failure, which is tested before the
    // length.
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateCreatedObjects(aBasicObjects);
  }
  /**
   * Processes the metadata save event.
   *
   * Items whose repository IDs match that of the active project
   * repository are skipped since those will be handled on the calls
   * to objectsCheckedIn.
   * 
   * @param ev the event.
   */
  public void objectsModified(MdEvent ev, List lFQIDs)
  {
    // Restrict actions to those pertaining to the active repository IDs.
    BasicObject[] aBasicObjects = convertFQIDsToBasicObjects(lFQIDs);
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateChangedObjects(aBasicObjects);
  }
  /**
   * Processes the metadata deletion event by removing the object's nodes
   * from the tree.
   * 
   * @param ev the event.
   */
  public void objectDeleted(MdEvent ev, String sFQID)
  {
    String[] saFQIDs = new String[] { sFQID };
    // removeDeletedObjects repeats this thread check itself, so the dispatch here only decides
    // which thread the call starts from.
    if (SwingUtilities.isEventDispatchThread())
    {
      removeDeletedObjects(saFQIDs);
    }
    else
    {
      SwingUtilities.invokeLater(new DeletedObjectsRunnable(saFQIDs));
    }
  }
  /**
   * Processes the project object check out event by updating the change
   * state of the nodes representing the affected objects.
   *
   * @param lObjects the list of metadata objects affected.
   */
  public void doObjectsCheckedOut(ArrayList lObjects)
  {
    BasicObject[] aBasicObjects = convertProjectObjectsToBasicObjects(lObjects);
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateObjectsChangedStates(aBasicObjects);
  }
  /**
   * Processes the project object fetch event.
   * <p>
   * This method is a no-op.
   * 
   * @param lObjects a list of metadata objects affected.
   */
  public void doObjectsFetched(ArrayList lObjects)
  {
    //no-op
  }

  /**
   * Removes the nodes of the destroyed objects from the tree.
   * @param vFQIDs a vector holding the fully qualified IDs of the
   *     destroyed objects.
   */
  public void objectsDestroyed(Vector vFQIDs)
  {
    if (vFQIDs.isEmpty())
    {
      return;
    }
    // The Vector elements are expected to be FQID strings; any other type fails the cast.
    String[] saFQIDs = new String[vFQIDs.size()];
    for (int iFQID = 0; iFQID < vFQIDs.size(); iFQID++)
    {
      saFQIDs[iFQID] = (String) vFQIDs.get(iFQID);
    }

    if (SwingUtilities.isEventDispatchThread())
    {
      removeDeletedObjects(saFQIDs);
    }
    else
    {
      SwingUtilities.invokeLater(new DeletedObjectsRunnable(saFQIDs));
    }
  }

  /**
   * Processes the project object check in event by passing the checked-in
   * objects to the subclass.
   * 
   * @param lObjects a list of metadata objects affected.
   */
  public void objectsCheckedIn(ArrayList lObjects)
  {
    // Check-ins pass every object through, with no project-repository filtering, unlike the
    // created and modified events.
    BasicObject[] aBasicObjects = convertObjectsToBasicObjects(lObjects);
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateCheckedInObjects(aBasicObjects);
  }
  /**
   * Processes the project object undo check out event by updating the
   * change state of the nodes representing the affected objects.
   * 
   * @param lObjects a list of metadata objects affected.
   */
  public void objectsUndoCheckout(ArrayList lObjects)
  {
    BasicObject[] aBasicObjects = convertProjectObjectsToBasicObjects(lObjects);
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateObjectsChangedStates(aBasicObjects);
  }
  /**
   * Processes the clear project event by updating the change state of the
   * nodes representing the affected objects.
   * 
   * @param lObjects a list of metadata objects affected.
   */
  public void objectsClearProject(ArrayList lObjects)
  {
    BasicObject[] aBasicObjects = convertProjectObjectsToBasicObjects(lObjects);
    if (aBasicObjects == null || aBasicObjects.length == 0)
    {
      return;
    }

    updateObjectsChangedStates(aBasicObjects);
  }

  protected abstract void updateCreatedObjects(BasicObject[] aBasicObjects);
  protected abstract void updateCheckedInObjects(BasicObject[] aBasicObjects);
  protected abstract void updateChangedObjects(BasicObject[] aBasicObjects);

  /**
   * Carries the FQIDs to the event thread; run goes back through removeDeletedObjects, which is on
   * the event thread by then and calls updateDeletedObjects directly.
   */
  private class DeletedObjectsRunnable implements Runnable
  {
    private String[] m_saFQIDs;

    public DeletedObjectsRunnable(String[] saFQIDs)
    {
      m_saFQIDs = saFQIDs;
    }

    public void run()
    {
      AbstractListenerTreeModel.this.removeDeletedObjects(m_saFQIDs);
    }
  }

  protected void updateObjectsChangedStates(BasicObject[] aBasicObjects)
  {
    try
    {
      // The store is disposed in the finally block on every path once created; the outer catch
      // covers only a failure to create it.
      MdObjectStore store =
          Workspace.getMdFactory().createObjectStore(null,
          "AbstractListenerTreeModel:updateObjectsChangedStates");
      try
      {
        // All objects are loaded into the store in one request before the per-object loop, so each
        // getObject call below reads from the store.
        populateStoreForChangeStateUpdates(store, aBasicObjects);
        for (int iBasicObject = 0; iBasicObject < aBasicObjects.length;
          iBasicObject++)
        {
          String sFQID = aBasicObjects[iBasicObject].getFQID();
          Root mdo = (Root) store.getObject(sFQID);
          // Find each node in the current model representing this object.
          // For each item found, update the metadata object that it
          // represents.
          List lNodes = findNodes(sFQID);

          for (int iNode = 0; iNode < lNodes.size(); iNode++)
          {
            WsTreeNode node = (WsTreeNode) lNodes.get(iNode);
            node.updateMetadata(mdo);
          }
        }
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
        store.dispose();
      }
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }
  protected void updateDeletedObjects(String[] saFQIDs)
  {
    // Remove each object from the dispay. Since the item has been deleted,
    // there should be no need to replicate the new state in its associated MDO.
    for (int iFQID = 0; iFQID < saFQIDs.length; iFQID++)
    {
      List lNodes = findNodes(saFQIDs[iFQID]);
      for (int iNode = 0; iNode < lNodes.size(); iNode++)
      {
        // Every node representing the FQID is removed, as one object may appear at several places
        // in the tree.
        removeChild((WsTreeNode) lNodes.get(iNode));
      }
    }
  }

  private BasicObject[] convertFQIDsToBasicObjects(List lFQIDs)
  {
    try
    {

    String sRepository = Workspace.getWorkspace().getProjectRepositoryId();
    List lBasicObjects = new ArrayList(lFQIDs.size());

    // Build a basic object for each fqid in the list.
    for (int iFQID = 0; iFQID < lFQIDs.size(); iFQID++)
    {
      String sFQID = (String) lFQIDs.get(iFQID);
      // Same 8-character repository prefix test as for the map keys: project-repository objects
      // are left to the check-in handling.
      if (sRepository == null || !sRepository.equals(sFQID.substring(0,8)))
      {
        // This object does not come from the project repository, so it is
        // not checked out.
        Root mdo = (Root) Workspace.getMdFactory().getObject(sFQID);
        // Objects that cannot be found are dropped, so the result may be shorter than the input
        // list.
        if (mdo != null)
        {
          lBasicObjects.add(
              new BasicObject(mdo.getName(), mdo.getCMetadataType(), sFQID));
        }
      }
   }
   BasicObject[] aBasicObjects = new BasicObject[lBasicObjects.size()];
   lBasicObjects.toArray(aBasicObjects);
   return aBasicObjects;
  }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
      return null;
    }
 }

  private BasicObject[] convertObjectsToBasicObjects(List lObjects)
  {
    try
    {

    BasicObject[] aBasicObjects = new BasicObject[lObjects.size()];
    Root mdo;
    for (int iObject = 0; iObject < lObjects.size(); iObject++)
    {
      mdo = (Root) lObjects.get(iObject);
      aBasicObjects[iObject] = new BasicObject(mdo.getName(),
          mdo.getCMetadataType(), mdo.getFQID());
    }

    return aBasicObjects;
  }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
      return null;
    }
 }

  private BasicObject[] convertProjectObjectsToBasicObjects(List
      lProjectObjects)
  {
    try
    {

      List lBasicObjects = new ArrayList(lProjectObjects.size());
      for (int iProjectObject = 0; iProjectObject < lProjectObjects.size();
        iProjectObject++)
      {
        Root mdoProjectObject = (Root) lProjectObjects.get(
            iProjectObject);
        String sChangeState = mdoProjectObject.getChangeState();
        String sFQID;
        // An empty change state means the object is checked out from the current repository, and
        // its own FQID already names it.
        if (sChangeState.length() == 0)
        {
          // The object is checked out from the current repository. Use the
          // current object's FQID.
          sFQID = mdoProjectObject.getFQID();
        }
        else if (sChangeState.startsWith("New"))
        {
          // The object has not yet been saved, so there is nothing that
          // needs to be annotated. Ignore the object.
          continue;
        }
        else
        {
          // The object is checked out from another repository. The FQID
          // of the original object is stored in the change state string
          // after the colon.
          int iColon = sChangeState.indexOf(':');
          // The original FQID starts two characters after the colon, which is assumed to be
          // followed by one separator character. If there is no colon, or nothing follows that
          // position, the object is skipped rather than given an empty or out-of-range FQID.
          if (iColon == -1 || (iColon + 2) >= sChangeState.length())
          {
            // The change state string is in an unexpected format. Ignore
            // the object.
            continue;
          }
          sFQID = sChangeState.substring(iColon + 2);
        }
        lBasicObjects.add(
          new BasicObject(null, mdoProjectObject.getCMetadataType(), sFQID));
      }
      BasicObject[] aBasicObjects = new BasicObject[lBasicObjects.size()];
      lBasicObjects.toArray(aBasicObjects);

      return aBasicObjects;
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
      return null;
    }
  }

  protected void populateStoreForChangeStateUpdates(
    MdObjectStore store, BasicObject[] aBasicObjects)
    throws MdException, RemoteException
  {
    StringBuffer sbXML = new StringBuffer();
    String sTemplate = "";
    // Flag value passed unchanged to getMetadataObjects together with an empty template.
    int fFlags = 256;

    for (int iBasicObject = 0; iBasicObject < aBasicObjects.length;
        iBasicObject++)
    {
      BasicObject basic = aBasicObjects[iBasicObject];
      // Null entries are skipped, so a sparse array does not break the request.
      if (basic == null)
      {
        continue;
      }

      sbXML.append("<");
      sbXML.append(basic.getType());
      sbXML.append(" Id=\"");
      sbXML.append(basic.m_sFQID);
      // The empty Name, ChangeState and LockedBy attributes list the attributes to read for each
      // object; the type becomes the element name and the FQID its Id.
      sbXML.append("\" Name=\"\" ChangeState=\"\" LockedBy = \"\" ");
      sbXML.append("></");
      sbXML.append(basic.getType());
      sbXML.append(">");
    }

    Workspace.getMdFactory().getOMIUtil().getMetadataObjects(store,
        sbXML.toString(), sTemplate, fFlags);
  }

  /**
   * Lightweight description of a metadata object. The name may be null when only the type and FQID
   * are known, and toString then shows the text null.
   */
  protected final static class BasicObject
  {
    private String m_sType;
    private String m_sFQID;
    private String m_sName;

    public BasicObject(String sName, String sType, String sFQID)
    {
      m_sName = sName;
      m_sType = sType;
      m_sFQID = sFQID;
    }

    public String getType()
    {
      return m_sType;
    }

    public String getFQID()
    {
      return m_sFQID;
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer(30);
      sb.append(m_sType);
      sb.append(":");
      sb.append(m_sName);
      sb.append(" (");
      sb.append(m_sFQID);
      sb.append(")");

      return sb.toString();
    }
  }
}
