// Stand-in for the ETL model framework: OMRAdapter, joins a model to the metadata repository: finds the metadata object of a model object and the model object of a metadata object.
package com.ralnoro.etl.models.impl;

import java.util.HashMap;
import java.util.Map;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;

public class OMRAdapter
{
    private final IModel m_model;
    private final MdFactory m_factory;
    private final String m_sName;
    private MdObjectStore m_store;
    /** Metadata objects made for new model objects, by model ID. */
    private final Map<String, Root> m_created = new HashMap<String, Root>();

    public OMRAdapter(IModel model, MdFactory factory, String sName) throws java.rmi.RemoteException
    {
        m_model = model;
        m_factory = factory;
        m_sName = sName;
    }

    public IModel getModel() { return m_model; }

    public MdObjectStore getOMRStore()
    {
        if (m_store == null) {
            try {
                m_store = m_factory.createObjectStore();
            }
            catch (Exception e) {
                throw new ServerException(m_sName + ": " + e.getMessage(), e);
            }
        }
        return m_store;
    }

    public void setOMRStore(MdObjectStore store) { m_store = store; }

    /** The metadata object of a model object, made in the store when the object is new. */
    public Root acquireOMRObject(IObject obj) throws java.rmi.RemoteException
    {
        String sType = obj instanceof IPersistableObject ? ((IPersistableObject) obj).getOMRType() : null;
        return acquireOMRObject(obj.getID(), sType);
    }

    public Root acquireOMRObject(String sID, String sOMRType) throws java.rmi.RemoteException
    {
        Root mdo = m_created.get(sID);
        if (mdo != null)
            return mdo;
        try {
            mdo = (Root) getOMRStore().getObject(sID);
            if (mdo == null && sOMRType != null) {
                IObject obj = m_model != null ? m_model.getObject(sID) : null;
                mdo = m_factory.createComplexMetadataObject(getOMRStore(), obj != null ? obj.getName() : "", sOMRType, null);
                m_created.put(sID, mdo);
            }
            return mdo;
        }
        catch (ServerException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ServerException(m_sName + ": " + e.getMessage(), e);
        }
    }

    /** The model object of a metadata object: the one the model holds, else a new one loaded from it. */
    public IObject acquireObject(Root mdo)
    {
        if (mdo == null)
            return null;
        try {
            IObject obj = m_model.getObject(mdo.getFQID());
            if (obj == null) {
                obj = m_model.getObjectFactory().createObjectFromOMRObject(mdo);
                if (obj instanceof IPersistableObject)
                    ((IPersistableObject) obj).loadFromOMR(this);
            }
            return obj;
        }
        catch (ServerException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ServerException(m_sName + ": " + e.getMessage(), e);
        }
    }

    /** Like acquireObject: the metadata object is the template the model object is loaded from. */
    public IObject acquireObjectUsingTemplate(Root mdo) throws java.rmi.RemoteException { return acquireObject(mdo); }

    /** Makes sure the object's metadata is in this adapter's store. */
    public void populateFor(IObject obj) throws java.rmi.RemoteException { acquireOMRObject(obj); }

    /** Writes the changed metadata objects of the store to the repository; each new model object takes the ID of the metadata object made for it. */
    public void save()
    {
        try {
            getOMRStore().updatedMetadataAll();
            if (m_model instanceof BaseModel)
                for (Map.Entry<String, Root> e : m_created.entrySet())
                    ((BaseModel) m_model).changeID(e.getKey(), e.getValue().getFQID());
            m_created.clear();
        }
        catch (Exception e) {
            throw new ServerException(m_sName + ": " + e.getMessage(), e);
        }
    }

    public void dispose()
    {
        if (m_store != null) {
            try {
                m_store.dispose();
            }
            catch (Exception e) {
                ModelLogger.getDefaultLogger().error(m_sName, e);
            }
            m_store = null;
        }
        m_created.clear();
    }
}
