// Stand-in for the ETL model framework: BaseModel, keeps the model objects by ID, tells listeners of changes, records undoable edits.
package com.ralnoro.etl.models.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.Root;

public class BaseModel implements IModel
{
    private static int s_iNextID;

    private final Map<String, IObject> m_objects = new LinkedHashMap<String, IObject>();
    private final List<IModelListener> m_listeners = new ArrayList<IModelListener>();
    private IObjectFactory m_factory;
    private UndoManager m_undoManager;
    private boolean m_bUndoSupported;
    private boolean m_bUndoing;
    private boolean m_bEventsEnabled = true;
    private boolean m_bEditable = true;
    private final List<CompoundEdit> m_compound = new ArrayList<CompoundEdit>();
    private String m_sDebugName;
    private IComplexPersistableObject m_mainObject;

    public BaseModel() { this(null); }

    public BaseModel(String sDebugName) { m_sDebugName = sDebugName; }

    public void setDebugName(String sName) { m_sDebugName = sName; }
    public String toString() { return m_sDebugName != null ? m_sDebugName : super.toString(); }

    public void setMainObject(IComplexPersistableObject obj) { m_mainObject = obj; }
    public IComplexPersistableObject getMainObject() { return m_mainObject; }

    public boolean isEditable() { return m_bEditable; }
    public void setEditable(boolean bEditable) { m_bEditable = bEditable; }

    /** Registers an object under its ID; BaseObject calls this when it is made. */
    void putObject(IObject obj) { m_objects.put(obj.getID(), obj); }
    public void removeObject(IObject obj) { m_objects.remove(obj.getID()); }

    /** Gives a saved new object the ID of its metadata object. */
    void changeID(String sOldID, String sNewID)
    {
        IObject obj = m_objects.get(sOldID);
        if (!(obj instanceof BaseObject) || sOldID.equals(sNewID))
            return;
        m_objects.remove(sOldID);
        ((BaseObject) obj).setID(sNewID);
        m_objects.put(sNewID, obj);
    }

    public IObject getObject(String sID) { return m_objects.get(sID); }
    /** The objects of the model, in the order they joined it. */
    public List<IObject> getObjects() { return new ArrayList<IObject>(m_objects.values()); }

    public IObjectFactory getObjectFactory()
    {
        if (m_factory == null)
            m_factory = new ObjectFactory(this);
        return m_factory;
    }

    public String createIDForNewObject(String sParentID)
    {
        synchronized (BaseModel.class) {
            return (sParentID != null ? sParentID : "") + "$new" + (++s_iNextID); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void addModelListener(IModelListener listener)
    {
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void removeModelListener(IModelListener listener) { m_listeners.remove(listener); }

    public void setModelEventsEnabled(boolean bEnabled) { m_bEventsEnabled = bEnabled; }

    public void fireModelEvent(ModelEvent ev)
    {
        if (!m_bEventsEnabled)
            return;
        for (IModelListener listener : new ArrayList<IModelListener>(m_listeners))
            listener.modelChanged(ev);
    }

    public UndoManager getUndoManager() { return m_undoManager; }
    public void setUndoManager(UndoManager manager) { m_undoManager = manager; }
    public boolean isUndoSupported() { return m_bUndoSupported; }
    public void setUndoSupported(boolean bSupported) { m_bUndoSupported = bSupported; }

    public void undoableEditHappened(UndoableEdit edit)
    {
        if (!m_bUndoSupported || edit == null)
            return;
        if (!m_compound.isEmpty())
            m_compound.get(m_compound.size() - 1).addEdit(edit);
        else if (m_undoManager != null)
            m_undoManager.addEdit(edit);
    }

    /** True while an edit of this model is being undone or redone. */
    public boolean isUndoing() { return m_bUndoing; }
    void setUndoing(boolean b) { m_bUndoing = b; }

    public void startCompoundUndoable() { m_compound.add(new CompoundEdit()); }

    public void endCompoundUndoable()
    {
        if (m_compound.isEmpty())
            return;
        CompoundEdit edit = m_compound.remove(m_compound.size() - 1);
        edit.end();
        if (edit.canUndo())
            undoableEditHappened(edit);
    }

    /** Ends the current compound edit without recording it. */
    public void discardCompoundUndoable()
    {
        if (!m_compound.isEmpty())
            m_compound.remove(m_compound.size() - 1).end();
    }

    /** Reloads every persistable object of the model from its metadata object. */
    public void loadFromOMR(MdFactory factory) throws java.rmi.RemoteException
    {
        OMRAdapter omr = new OMRAdapter(this, factory, "loadFromOMR"); //$NON-NLS-1$
        try {
            for (IObject obj : new ArrayList<IObject>(m_objects.values()))
                if (obj instanceof IPersistableObject)
                    ((IPersistableObject) obj).loadFromOMR(omr);
        }
        finally {
            omr.dispose();
        }
    }

    public void loadFromOMR(IPersistableObject obj, MdFactory factory) throws java.rmi.RemoteException
    {
        OMRAdapter omr = new OMRAdapter(this, factory, "loadFromOMR"); //$NON-NLS-1$
        try {
            obj.loadFromOMR(omr);
        }
        finally {
            omr.dispose();
        }
    }

    /** Writes the new and changed objects of the model to their metadata objects and saves them. */
    public void saveToOMR(MdFactory factory) throws java.rmi.RemoteException
    {
        OMRAdapter omr = new OMRAdapter(this, factory, "saveToOMR"); //$NON-NLS-1$
        try {
            for (IObject obj : new ArrayList<IObject>(m_objects.values()))
                if (obj instanceof IPersistableObject && (obj.isChanged() || ((IPersistableObject) obj).isNew()))
                    ((IPersistableObject) obj).saveToOMR(omr);
            omr.save();
        }
        finally {
            omr.dispose();
        }
    }

    /** Writes one object of the model to its metadata object and saves it. */
    public void saveToOMR(IPersistableObject obj, MdFactory factory) throws java.rmi.RemoteException
    {
        OMRAdapter omr = new OMRAdapter(this, factory, "saveToOMR"); //$NON-NLS-1$
        try {
            obj.saveToOMR(omr);
            omr.save();
        }
        finally {
            omr.dispose();
        }
    }

    /**
     * Writes the new objects of the model, as a save would, to the adapter's store, which the caller
     * disposes unsaved; each object stays new, and changed as it was (code generated before the first save).
     */
    public void writeNewObjects(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Map<BaseObject, Boolean> written = new LinkedHashMap<BaseObject, Boolean>();
        for (IObject obj : m_objects.values())
            if (obj instanceof BaseObject && ((BaseObject) obj).isNew())
                written.put((BaseObject) obj, obj.isChanged());
        try {
            for (BaseObject obj : written.keySet())
                if (obj.isNew())
                    obj.saveToOMR(omr);
        }
        finally {
            for (Map.Entry<BaseObject, Boolean> e : written.entrySet()) {
                e.getKey().setNew(true);
                e.getKey().setChanged(e.getValue());
            }
        }
    }

    /** The metadata object of a model object, in a store of its own that stays open. */
    public Root getOMRObject(IPersistableObject obj, MdFactory factory) throws java.rmi.RemoteException
    {
        return new OMRAdapter(this, factory, "getOMRObject").acquireOMRObject(obj); //$NON-NLS-1$
    }

    public void dispose()
    {
        m_listeners.clear();
        m_objects.clear();
        m_compound.clear();
    }
}
