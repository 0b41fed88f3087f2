package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Converts objects from one type to another.
 */
public class ObjectConverter
{
    private static ObjectConverter s_instance;

    /**
     * Maps FQID to LogicalObjectInterface. It is filled by createLogicalObjects, refreshed on
     * modification events, pruned on deletion events and emptied by clearObjectCache.
     */
    private Map m_mapObjects = new HashMap();
    /**
     * True while the listener is registered, so it is added at most once between clears.
     */
    private boolean m_bListening = false;
    /**
     * Created once and reused each time listening is turned back on.
     */
    private MetadataFactoryListener m_listener;

    private ObjectConverter()
    {
    }

    /**
     * Gets the one-and-only instance of this class.
     * 
     * @return the one-and-only instance of ObjectConverter
     */
    public static ObjectConverter getInstance()
    {
        // The instance is created on the first call; every later call returns the same instance,
        // and with it the same cache.
        if(s_instance == null)
        {
            s_instance = new ObjectConverter();
        }
        return s_instance;
    }

    /**
     * Deletes all metadata objects cached by this class.
     */
    public void clearObjectCache()
    {
        // The cache is emptied before the listener is removed. The next createLogicalObjects call
        // re-registers the listener. If removal throws, m_bListening stays true and the listener
        // is not added again.
        m_mapObjects.clear();
        try
        {
            Workspace.getMdFactory().removeMdFactoryListener(m_listener);
            m_bListening = false;
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    //***********************************************
    // Public SimpleObjects
    //***********************************************

    /**
     * Convert object of JOMAObject type to SimpleObject.
     */
    public SimpleObject convertToSimpleObject(PrimaryType mdo)
        throws RemoteException
    {
        String sID = mdo.getFQID();
        String sName = mdo.getName();
        String sMetadataType = mdo.getCMetadataType();
        String sPublicType = mdo.getPublicType();

        // A null name or public type throws NullPointerException here rather than
        // IllegalArgumentException. The ID and metadata type are not checked.
        if(sName.length() == 0)
        {
            throw new IllegalArgumentException(
            		"Name in JOMA object is not populated=" + mdo);
        }

        if(sPublicType.length() == 0)
        {
            throw new IllegalArgumentException(
            		"PublicType in JOMA object is not populated=" + mdo);
        }

        return new SimpleObjectImpl(sName, sID, sMetadataType, sPublicType);
    }

    //***********************************************
    // JOMAObject
    //***********************************************

    /**
     * Converts a SimpleObject to a JOMAObject. It is up to caller to eventually call
     * MdStore.dispose() on the passed in store.
     * 
     * @param store the store to use for constructing the object
     * @param obj the SimpleObject to convert
     * @return the converted object
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     */
    public Root convertToJOMAObject(MdObjectStore store, SimpleObject obj)
        throws MdException, RemoteException
    {
        return convertToJOMAObject(store, obj, null);
    }

    /**
     * Converts a SimpleObject to a JOMAObject. It is up to caller to eventually call
     * MdStore.dispose() on the passed in store.
     * 
     * @param store the store to use for constructing the object
     * @param obj the SimpleObject to convert
     * @param sTemplate Specifies an association tree for each type of complex
     *            MetadataObject to fetch. You may name an actual association tree to
     *            fetch or you may name one of the template trees already defined in
     *            omabase.xml. These templates include the following: tables &
     *            columns, stored processes, pull specs, information maps, and data
     *            items.
     * @return the converted object
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     */
    public Root convertToJOMAObject( MdObjectStore store,
                                                   SimpleObject obj,
                                                   String sTemplate )
        throws MdException, RemoteException
    {
        String sType = obj.getMetadataType();
        String sFQID = obj.getID();
        String sName = obj.getName();

        // Options start at 8. A non-empty template adds 4, making 12. A null or empty template is
        // treated alike: no template and options 8.
        String sTemplateToPassIn = "";
        int iOptionsToPassIn = 8;

        if( sTemplate != null && sTemplate.length() > 0 )
        {
            sTemplateToPassIn = sTemplate;
            iOptionsToPassIn |= 4;
        }

        Root mdo = (Root)Workspace.getMdFactory().createComplexMetadataObject( 
            store, 
            sName, 
            sType, 
            sFQID );
        
        // Objects flagged as new skip the metadata fetch and come back holding only the name, type
        // and ID given.
        if (!mdo.isNewObject())
        {
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
            mdo, null, null, sTemplateToPassIn, iOptionsToPassIn );
        }

        return mdo;
    }

    /**
     * Converts an array of SimpleObject to an array of JOMAObject. (Note: It is up to
     * caller to eventually call MdStore.dispose() to release resources.)
     * 
     * @param store the store to use for constructing the object
     * @param aObjects the array of SimpleObject to convert
     * @return the converted objects
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     */
    public Root[] convertToJOMAObjects(MdObjectStore store,
        SimpleObject[] aObjects) throws MdException, RemoteException
    {
        // The store is shared by every conversion. A failure on any element throws, and the partly
        // filled array is discarded.
        Root[] aJOMAObjects = new Root[aObjects.length];
        for(int iObject = 0; iObject < aObjects.length; iObject++)
        {
            aJOMAObjects[iObject] = convertToJOMAObject(store, aObjects[iObject]);
        }

        return aJOMAObjects;

    }

    //***********************************************
    // LogicalObject
    //***********************************************

    /**
     * Converts a SimpleObject to a LogicalObject.
     * 
     * @param obj the SimpleObject to convert
     * @return the converted object
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     * @exception com.ralnoro.metadata.logical.LogicalTypeException Indicates
     *            a specific type of Logical Type exception
     */
    public LogicalObjectInterface convertToLogicalObject(SimpleObject obj)
        throws RemoteException, MdException, LogicalTypeException
    {
        // Track which objects we've converted.
        LogicalObjectInterface lob = (LogicalObjectInterface)m_mapObjects.get(obj.getID());
        // A cache hit returns the same instance as earlier calls, possibly refreshed since by the
        // listener.
        if(lob != null)
        {
            return lob;
        }

        // On a miss the object is converted through its own store and added to the cache.
        return createLogicalObjects(new SimpleObject[]
        {obj})[0];
    }

    /**
     * Converts a JOMAObject to a LogicalObject.
     * 
     * @param mdo the JOMAObject to convert
     * @return the converted object
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     * @exception com.ralnoro.metadata.logical.LogicalTypeException Indicates
     *            a specific type of Logical Type exception
     */
    public LogicalObjectInterface convertToLogicalObject(Root mdo)
        throws RemoteException, MdException, LogicalTypeException
    {
        // Track which objects we've converted.
        LogicalObjectInterface lob = (LogicalObjectInterface)m_mapObjects.get(
                mdo.getFQID());
        if(lob != null)
        {
            return lob;
        }

        return createLogicalObjects(new Root[]
        {mdo})[0];
    }

    /**
     * Converts a SimpleObjects to a LogicalObjects.
     * 
     * @param objects the array of SimpleObjects to convert
     * @return the array of LogicalObjects which correspond to the input array
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     * @exception com.ralnoro.metadata.logical.LogicalTypeException Indicates
     *            a specific type of Metadata exception
     */
    public LogicalObjectInterface[] convertToLogicalObjects(Object[] objects)
        throws RemoteException, MdException, LogicalTypeException
    {
        // arraycopy throws ArrayStoreException if any element is not a SimpleObject.
        SimpleObject[] aSimples = new SimpleObject[objects.length];
        System.arraycopy(objects, 0, aSimples, 0, objects.length);
        return convertToLogicalObjects(aSimples);
    }

    /**
     * Converts an array of SimpleObjects to an array of LogicalObjects.
     * 
     * @param aObjects the array of SimpleObjects to convert
     * @return the array of LogicalObjects which correspond to the input array
     * @exception com.ralnoro.metadata.remote.MdException Indicates an exception from
     *            within the remote code
     * @exception java.rmi.RemoteException Used for remote access
     * @exception com.ralnoro.metadata.logical.LogicalTypeException Indicates
     *            a specific type of Metadata exception
     */
    public LogicalObjectInterface[] convertToLogicalObjects(SimpleObject[] aObjects)
        throws RemoteException, MdException, LogicalTypeException
    {
        // Check our cache for known converted objects.
        List lUnfoundObjects = new ArrayList();
        LogicalObjectInterface[] aLOBs = new LogicalObjectInterface[aObjects.length];
        for(int iObject = 0; iObject < aObjects.length; iObject++)
        {
            // Non-public objects are never looked up or converted, so their slots stay null in the
            // result.
            if(aObjects[iObject].isPublicObject())
            {
                aLOBs[iObject] = (LogicalObjectInterface)m_mapObjects
                    .get(aObjects[iObject].getID());
                if(aLOBs[iObject] == null)
                {
                    lUnfoundObjects.add(aObjects[iObject]);
                }
            }
        }

        if(lUnfoundObjects.isEmpty())
        {
            // No need to do any more work
            return aLOBs;
        }

        // Create new logical objects and add them to the map.
        SimpleObject[] aNewObjects = (SimpleObject[])lUnfoundObjects
            .toArray(new SimpleObject[lUnfoundObjects.size()]);
        LogicalObjectInterface[] aNewLOBs = createLogicalObjects(aNewObjects);

        //Merge the old and the new logical objects into an array
        int iNewLOB = 0;
        // The merge depends on createLogicalObjects returning results in input order. This pass
        // uses the same test as the first loop, since a slot is null and public exactly when its
        // object was added to lUnfoundObjects. For example, [A cached, B non-public, C uncached]
        // gives [A', null, C'].
        for(int iObject = 0; iObject < aObjects.length; iObject++)
        {
            if(aLOBs[iObject] == null && aObjects[iObject].isPublicObject())
            {
                aLOBs[iObject] = aNewLOBs[iNewLOB++];
            }
        }

        return aLOBs;
    }

    //***********************************************
    // Private
    //***********************************************

    /**
     * Creates a Logical Object.
     * 
     * @param aObjects the objects for which to create Logical Objects
     * @return the newly created logical objects
     * @exception com.ralnoro.metadata.remote.MdException if there is a problem talking to
     *            the internal Metadata server
     * @exception java.rmi.RemoteException if a remoting exception was thrown
     * @exception com.ralnoro.metadata.logical.LogicalTypeException if there is a problem
     *            with the SOM schema or its documentation
     */
    private LogicalObjectInterface[] createLogicalObjects(
        SimpleObject[] aObjects)
        throws MdException, RemoteException, LogicalTypeException
    {
        MdFactory factory = Workspace.getMdFactory();
        // The store is created per batch and always disposed; the returned logical objects are
        // used after it is gone.
        MdObjectStore store = factory.createObjectStore( null, "ObjectConverter" );
        try
        {
            Root[] aJOMAObjects = convertToJOMAObjects(store,
                aObjects);
            return createLogicalObjects(aJOMAObjects);
        }
        finally
        {
            store.dispose();
        }
    }

    /**
     * Creates a Logical Object and populates it from its corresponding JOMA Object.
     * 
     * @param aObjects the objects for which to create Logical Objects
     * @return the newly created logical objects
     * @exception com.ralnoro.metadata.remote.MdException if there is a problem talking to
     *            the internal Metadata server
     * @exception java.rmi.RemoteException if a remoting exception was thrown
     * @exception com.ralnoro.metadata.logical.LogicalTypeException if there is a problem
     *            with the SOM schema or its documentation
     */
    private LogicalObjectInterface[] createLogicalObjects(Root[] aObjects)
        throws MdException, RemoteException, LogicalTypeException
    {
        // The listener is installed on the first creation so that later modifications and
        // deletions reach the cache.
        if(!m_bListening)
        {
            installListeners();
            m_bListening = true;
        }

        LogicalObjectInterface[] aLOBs = new LogicalObjectInterface[aObjects.length];
        for(int iObject = 0; iObject < aObjects.length; iObject++)
        {
            LogicalObjectInterface lob = Factory.getInstance().getObject(aObjects[iObject]);
            aLOBs[iObject] = lob;
            // An existing entry with the same FQID is replaced, so the last conversion of an ID is
            // the one kept.
            m_mapObjects.put(aObjects[iObject].getFQID(), lob);
        }

        return aLOBs;
    }

    /**
     * Populates a MdStore from an array of JOMAObjects.
     * 
     * @param store the store to populate
     * @param aObjects the objects to use for populating the store
     * @exception com.ralnoro.metadata.logical.LogicalTypeException if there is a
     *            problem with the SOM schema or its documentation
     * @exception com.ralnoro.metadata.remote.MdException if there is a problem talking to
     *            the internal Metadata server
     * @exception java.rmi.RemoteException if a remoting exception was thrown
     */
    private void populateStore(MdStore store, Root[] aObjects)
        throws LogicalTypeException, MdException, RemoteException
    {
        // Put all the FQIDs in the store, the NULL entries will be populated
        StringBuffer sbXML = new StringBuffer();
        int fFlags = 256; //we'll get the attrs from the id, that's all we need

        for(int iObject = 0; iObject < aObjects.length; iObject++)
        {
            Root mdo = aObjects[iObject];

            //skip new objects
            if(!mdo.isNewObject())
            {
                sbXML.append("<");
                sbXML.append(mdo.getCMetadataType());
                sbXML.append(" Id=\"");
                sbXML.append(mdo.getFQID());
                // The XML has one element per existing object. For example, type PhysicalTable and
                // ID A1.B2 produce <PhysicalTable Id="A1.B2" Name="" ChangeState="" LockedBy=""
                // UsageVersion="" PublicType="" ></PhysicalTable>. The empty attributes name the
                // values to fetch.
                sbXML.append("\" Name=\"\" ChangeState=\"\" LockedBy=\"\" UsageVersion=\"\" PublicType=\"\" ></");
                sbXML.append(mdo.getCMetadataType());
                sbXML.append(">");
            }
        }

        // If every object is new, no request is sent to the server.
        if(sbXML.length() == 0)
        {
            return;
        }

        //populate all the objects in the store
        Workspace.getMdFactory().getOMIUtil().getMetadataObjects(store, sbXML.toString(), null, fFlags);
    }

    /**
     * Adds listener to the MdFactory.
     */
    private void installListeners()
    {
        try
        {
            if(m_listener == null)
            {
                m_listener = new MetadataFactoryListener();
            }

            Workspace.getMdFactory().addMdFactoryListener(m_listener);
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Updates all the appropriate objects in the map cache.
     * 
     * @param mapObjects A Map of FullyQualifiedID, assoc/attr pairs (each type is a
     *            HashSet)
     */
    private void updateModifiedObjects(Map mapObjects)
    {
        // Get the list of objects to refresh.
        // Keep around the order of the objects.

        Set setKeys = mapObjects.keySet();
        // Only keys already in the cache are refreshed; objects that were never converted are
        // ignored.
        String[] aKeys = (String[])setKeys.toArray(new String[setKeys.size()]);
        List lObjects = new ArrayList();

        for(int iKey = 0; iKey < aKeys.length; iKey++)
        {
            Object obj = m_mapObjects.get(aKeys[iKey]);
            if(obj != null)
            {
                lObjects.add(obj);
            }
        }

        if(lObjects.isEmpty())
        {
            // Nothing to update.
            return;
        }

        //create an object store
        MdFactory factory = Workspace.getMdFactory();

        //populate our objects
        try
        {
            MdObjectStore store = factory.createObjectStore( null, "updateModifiedObjects" );
            try
            {
                // build the list of jomas objects
                Root[] aMDOs = new Root[lObjects.size()];
                for(int iObject = 0; iObject < lObjects.size(); iObject++)
                {
                    LogicalObjectInterface lob = (LogicalObjectInterface)lObjects
                        .get(iObject);
                    // Each object is created with an empty name and the type taken from the
                    // logical object; populateStore then fills in the requested attributes.
                    aMDOs[iObject] = (Root)factory
                        .createComplexMetadataObject( 
                            store, 
                            "", 
                            lob.getTypeInterface().getMetadataType(), 
                            lob.getID() );
                }

                // call the OMA API
                populateStore(store, aMDOs);

                // Now we do the conversions.
                for(int iObject = 0; iObject < lObjects.size(); iObject++)
                {
                    LogicalObjectInterface lob = (LogicalObjectInterface)lObjects
                        .get(iObject);
                    // aMDOs[i] was built from lObjects[i], so each logical object is refreshed
                    // from its own metadata object.
                    lob.refresh(aMDOs[iObject]);
                }
            }
            catch(LogicalTypeException ex)
            {
                MessageUtil.displayMessage(
                        ex.getLocalizedMessage(),
                        JOptionPane.ERROR_MESSAGE);
            }
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage( ex, "Accessing" );
            }
            finally
            {
                store.dispose();
            }
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Removes the specified objects from our cache.
     * 
     * @param aObjectIDs Array of FullyQualifiedID strings
     */
    private void removeDeletedObjects(String[] aObjectIDs)
    {
        // IDs that are not cached are ignored.
        for(int iObjectID = 0; iObjectID < aObjectIDs.length; iObjectID++)
        {
            m_mapObjects.remove(aObjectIDs[iObjectID]);
        }
    }

    /**
     * Will create and return the PathUrls to the repositories where the objects live.
     * 
     * @param aObjects from which the pathurls will be acquired
     * @return the pathurls of the objects
     * @exception ServiceException if a service exception is raised
     * @exception RemoteException if a remoting exception is raised
     */
    public PathUrl[] convertToPathURLs(SimpleObject[] aObjects)
        throws ServiceException, RemoteException
    {
        PathUrl[] aPaths = new PathUrl[aObjects.length];

        ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
        // The child created here is destroyed in the finally block even when a fetch fails; a
        // partly filled result is discarded.
        ServerInterface transaction = server.newChild( true );
        try
        {
            for( int i = 0; i < aObjects.length; i++ )
            {
                SimpleObject object = aObjects[i];
                MetadataInterface metadata = 
                    transaction.fetch(
                        object.getID() + "/" + object.getMetadataType(), true);
                aPaths[i] = metadata.getPathUrl();
            }
        }
        finally
        {
            transaction.destroy();
        }
        
        return aPaths;
    }

    /**
     * Creation events are ignored; the cache is filled only by conversions.
     */
    private class MetadataFactoryListener implements MdFactoryListener
    {

        /**
         * Is a no-op.
         */
        public void MdObjectsCreated(MdFactoryEvent ev)
        {
        }

        /**
         * Updates objects affected by the modification.
         */
        public void MdObjectsModified(MdFactoryEvent ev)
        {
            updateModifiedObjects(ev.getObjectMap());
        }

        /**
         * Updates objects affected by the deletion.
         */
        public void MdObjectsDeleted(MdFactoryEvent ev)
        {
            removeDeletedObjects(ev.getObjectIDs());
        }
    }

}
