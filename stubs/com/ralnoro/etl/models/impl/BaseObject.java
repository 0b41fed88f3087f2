// Stand-in for the ETL model framework: BaseObject, the common model object; keeps attributes and part lists by name, tells the model of each change and records it for undo.
package com.ralnoro.etl.models.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.etl.models.other.IResponsibleParty;
import com.ralnoro.etl.models.prompts.impl.OptionModel;
import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.information.metadata.prompt.PromptsPersistUtil;

public class BaseObject implements IComplexPersistableObject
{
    private String m_sID;
    private final IModel m_model;
    private final Map<String, Object> m_attrs = new HashMap<String, Object>();
    private final Map<String, ModelList> m_lists = new HashMap<String, ModelList>();
    private final Map<String, String> m_userProps = new HashMap<String, String>();
    private boolean m_bChanged;
    private boolean m_bNew = true;
    private OptionModel m_options;
    private PromptGroupInterface m_prompts;
    private List m_savedPrompts = new java.util.ArrayList();

    public BaseObject(String sID, IModel model)
    {
        m_sID = sID;
        m_model = model;
        if (model instanceof BaseModel)
            ((BaseModel) model).putObject(this);
    }

    // --- the generic store the model types are written over

    protected Object get(String sKey) { return m_attrs.get(sKey); }
    protected String getString(String sKey) { return (String) m_attrs.get(sKey); }
    protected int getInt(String sKey) { Object o = m_attrs.get(sKey); return o == null ? 0 : ((Number) o).intValue(); }
    protected boolean getBoolean(String sKey) { return Boolean.TRUE.equals(m_attrs.get(sKey)); }
    /** Puts a value read from the repository: no event, no undo. */
    protected void put(String sKey, Object value) { m_attrs.put(sKey, value); }

    /** Sets an attribute; a change fires "<sPrefix>:<sKey>Changed" and is recorded for undo. */
    protected void set(String sPrefix, final String sKey, Object value)
    {
        final Object old = m_attrs.get(sKey);
        if (old == null ? value == null : old.equals(value))
            return;
        m_attrs.put(sKey, value);
        m_bChanged = true;
        if (m_model != null) {
            m_model.undoableEditHappened(new AbstractUndoableEdit() {
                private final Object m_new = m_attrs.get(sKey);
                public void undo() { super.undo(); restore(sPrefix, sKey, old); }
                public void redo() { super.redo(); restore(sPrefix, sKey, m_new); }
            });
        }
        fire(sPrefix + ":" + sKey + "Changed", value);
    }

    /** Puts back an attribute on undo or redo, and tells the model's listeners while the model is undoing. */
    private void restore(String sPrefix, String sKey, Object value)
    {
        m_attrs.put(sKey, value);
        if (m_model instanceof BaseModel)
            ((BaseModel) m_model).setUndoing(true);
        try {
            fire(sPrefix + ":" + sKey + "Changed", value);
        }
        finally {
            if (m_model instanceof BaseModel)
                ((BaseModel) m_model).setUndoing(false);
        }
    }

    /** The named list of parts; adds, removes and moves fire "<sPrefix>:<sElement>Added" (Removed, Moved). */
    protected ModelList list(String sPrefix, String sElement, Class elementType)
    {
        ModelList list = m_lists.get(sElement);
        if (list == null) {
            String s = sPrefix + ":" + sElement;
            list = new ModelList(this, new String[] { s + "Added", s + "Removed", s + "Moved" }, 0, elementType);
            m_lists.put(sElement, list);
        }
        return list;
    }

    /** The object's options as a prompt model; the getOptionModel of a job or transformation. */
    protected OptionModel optionModel()
    {
        if (m_options == null)
            m_options = new OptionModel(this);
        return m_options;
    }

    /** The object's prompts (its Parameters), which the Parameters tab edits in place; empty until some are made. */
    protected PromptGroupInterface promptGroup()
    {
        if (m_prompts == null)
            m_prompts = PromptUtils.createPromptGroup();
        return m_prompts;
    }

    /** Reads the options and the prompts saved with the metadata object. */
    protected void loadOptionsAndPrompts(Root mdo) throws java.rmi.RemoteException
    {
        optionModel().loadFromOMR(mdo);
        m_prompts = PromptsPersistUtil.getPromptGroupFromOMRObject(mdo, null);
        m_savedPrompts = promptGroup().getPromptDefinitions(true);
    }

    /** Writes the options and the prompts with the metadata object. */
    protected void saveOptionsAndPrompts(Root mdo) throws java.rmi.RemoteException
    {
        optionModel().saveToOMR(mdo);
        try {
            PromptUtils.savePromptGroupToMetadataObject(null, mdo.getRepositoryID(), promptGroup(), mdo);
        }
        catch (com.ralnoro.metadata.remote.MdException e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        m_savedPrompts = promptGroup().getPromptDefinitions(true);
    }

    /** The named list of parts whose adds, removes and moves fire the given event types. */
    protected ModelList list(String sElement, String[] asEvents, Class elementType)
    {
        return list(sElement, new ModelList(this, asEvents, 0, elementType));
    }

    /** A mappings container's mappings, whose adds, removes and moves the Mappings tabs hear as "MappingsContainer:MappingAdded" (Removed, Moved). */
    protected ModelList mappingsList()
    {
        return list("Mappings", new String[] { "MappingsContainer:MappingAdded", "MappingsContainer:MappingRemoved", "MappingsContainer:MappingMoved" }, Object.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /** The named list of parts; the given list becomes it when there is none yet. */
    protected ModelList list(String sElement, ModelList listNew)
    {
        ModelList list = m_lists.get(sElement);
        if (list == null) {
            list = listNew;
            m_lists.put(sElement, list);
        }
        return list;
    }

    protected void fire(String sType, Object data)
    {
        if (m_model instanceof BaseModel)
            ((BaseModel) m_model).fireModelEvent(new ModelEvent(m_model, sType, this, data, null));
    }

    // --- IObject

    public String getID() { return m_sID; }
    /** After the first save a new object takes the ID of the metadata object made for it. */
    void setID(String sID) { m_sID = sID; }
    public IModel getModel() { return m_model; }
    public String getName() { return getString("Name"); }
    public void setName(String sName) { set("Object", "Name", sName); }
    public String getDescription() { return getString("Description"); }
    public void setDescription(String sDescription) { set("Object", "Description", sDescription); }

    /** The public type is the model type's name: BaseWorkTable gives "WorkTable". */
    public String getPublicType()
    {
        String s = getClass().getSimpleName();
        return s.startsWith("Base") ? s.substring(4) : s;
    }

    /** The metadata type is the type the object is stored under. */
    public String getMetadataType() { return getOMRType(); }
    /** Objects filed in a folder are the public ones. */
    public boolean isPublicObject() { return getFolder() != null; }

    public String getUserProperty(String sName) { return m_userProps.get(sName); }
    public void setUserProperty(String sName, String sValue) { m_userProps.put(sName, sValue); m_bChanged = true; }
    public boolean isComplete() { return getName() != null && getName().length() > 0; }
    /** A prompt added or removed, or an option set, changes the object as well. */
    public boolean isChanged()
    {
        return m_bChanged || (m_options != null && m_options.isChanged())
            || (m_prompts != null && !m_prompts.getPromptDefinitions(true).equals(m_savedPrompts));
    }
    public void setChanged(boolean bChanged) { m_bChanged = bChanged; }

    public void dispose()
    {
        if (m_model instanceof BaseModel)
            ((BaseModel) m_model).removeObject(this);
    }

    public String toString() { return getName() != null ? getName() : m_sID; }

    // --- IPersistableObject

    public String getOMRType() { return getPublicType(); }
    public boolean isNew() { return m_bNew; }
    /** Leaves the object new once more after it was written where it is never saved (BaseModel.writeNewObjects). */
    void setNew(boolean bNew) { m_bNew = bNew; }

    /** What a load reads into the object. */
    protected interface Reading { void read() throws java.rmi.RemoteException; }

    /** Reads with the model's undo off: loading is no edit to undo. */
    protected void readWithoutUndo(Reading reading) throws java.rmi.RemoteException
    {
        boolean bUndo = getModel().isUndoSupported();
        getModel().setUndoSupported(false);
        try {
            reading.read();
        }
        finally {
            getModel().setUndoSupported(bUndo);
        }
    }

    /** Reads the name, description, folder, user properties, extended attributes, notes, documents and private note of the metadata object that has this object's ID. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        if (mdo == null)
            return;
        try {
            m_attrs.put("Name", mdo.getName());
            m_attrs.put("Description", mdo.getDesc());
            // the folder: a folder's parent folder, else the first folder the object is in
            Object tree = "Tree".equals(mdo.getCMetadataType()) ? mdo.mdGet("ParentTree", Root.class)
                : mdo.getTrees().isEmpty() ? null : mdo.getTrees().get(0);
            if (tree != null)
                m_attrs.put("Folder", omr.acquireObject((Root) tree));
            String sProps = mdo.mdGet("UserProperties", String.class); //$NON-NLS-1$
            if (sProps != null) {
                java.util.Properties props = new java.util.Properties();
                props.load(new java.io.StringReader(sProps));
                for (String sName : props.stringPropertyNames())
                    m_userProps.put(sName, props.getProperty(sName));
            }
            if (getExtendedAttributesList().isEmpty())
                for (Object o : mdo.getExtensions())
                    getExtendedAttributesList().add(omr.acquireObject((Root) o));
            // the notes and the documents are the metadata object's documents; a note's public type is "Note"
            for (Object o : mdo.getDocuments()) {
                Object part = omr.acquireObject((Root) o);
                List l = part instanceof INote ? getNotesList() : getDocumentsList();
                if (!l.contains(part))
                    l.add(part);
            }
            if (!(this instanceof INote)) {
                TextStore note = privateNote(mdo);
                m_attrs.put("PrivateNote", note == null ? null : note.getStoredText()); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        m_bNew = false;
        m_bChanged = false;
    }

    /** Writes the name, description, user properties, folder, extended attributes, notes, documents and private note to the metadata object, made when it is new. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root mdo = omr.acquireOMRObject(this);
        try {
            mdo.setName(getName());
            mdo.setDesc(getDescription());
            if (!m_userProps.isEmpty()) {
                java.util.Properties props = new java.util.Properties();
                props.putAll(m_userProps);
                java.io.StringWriter w = new java.io.StringWriter();
                props.store(w, null);
                mdo.mdSet("UserProperties", w.toString()); //$NON-NLS-1$
            }
            Root tree = getFolder() == null ? null : omr.acquireOMRObject(getFolder().getID(), null);
            if (tree != null && !mdo.getTrees().contains(tree)) {
                mdo.getTrees().clear();
                mdo.getTrees().add(tree);
            }
            List lExtensions = mdo.getExtensions();
            lExtensions.clear();
            for (IExtendedAttribute ea : getExtendedAttributes()) {
                ea.saveToOMR(omr);
                lExtensions.add(omr.acquireOMRObject(ea));
            }
            List lParts = new java.util.ArrayList(getNotesList());
            lParts.addAll(getDocumentsList());
            List lDocuments = mdo.getDocuments();
            lDocuments.clear();
            for (Object part : lParts) {
                ((IComplexPersistableObject) part).saveToOMR(omr);
                lDocuments.add(omr.acquireOMRObject((IComplexPersistableObject) part));
            }
            // the private note: made when there is none, deleted when it is cleared
            TextStore note = this instanceof INote ? null : privateNote(mdo);
            if (note != null && getPrivateNote() == null)
                omr.getOMRStore().removeObjectFromStore(note, null);
            else if (getPrivateNote() != null && !(this instanceof INote)) {
                if (note == null) {
                    note = (TextStore) com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), "PrivateNote", "TextStore", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    note.setTextRole("Note"); //$NON-NLS-1$
                    mdo.getNotes().add(note);
                }
                note.setStoredText(getPrivateNote());
            }
        }
        catch (Exception e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        m_bNew = false;
        m_bChanged = false;
    }

    /** The private note: the first TextStore of text role "Note" in the metadata object's notes (a note document's own is its text). */
    private static TextStore privateNote(Root mdo) throws Exception
    {
        for (Object o : mdo.getNotes())
            if (o instanceof TextStore && "Note".equalsIgnoreCase(((TextStore) o).getTextRole())) //$NON-NLS-1$
                return (TextStore) o;
        return null;
    }

    public void delete()
    {
        fire("Object:Deleted", this);
        dispose();
    }

    // --- IComplexPersistableObject

    public IFolder getFolder() { return (IFolder) get("Folder"); }
    public void setFolder(IFolder folder) { set("Object", "Folder", folder); }
    /** The object's address in the repository: the path of its folder, and its name. */
    public String getSBIPUrl(boolean bEncoded) { return getFolder() == null ? "SBIP://Foundation/" + getName() : "SBIP://Foundation" + getFolder().getPathUrl().getDisplayPath() + "/" + getName(); }

    public List getNotesList() { return list("Object", "Note", INote.class); }
    public INote[] getNotes() { return (INote[]) getNotesList().toArray(new INote[0]); }
    public String getPrivateNote() { return getString("PrivateNote"); }
    public void setPrivateNote(String sNote) { set("NotesContainer", "PrivateNote", sNote); }
    public List getDocumentsList() { return list("Object", "Document", IDocument.class); }
    public IDocument[] getDocuments() { return (IDocument[]) getDocumentsList().toArray(new IDocument[0]); }
    public List getExtendedAttributesList() { return list("Object", "ExtendedAttribute", IExtendedAttribute.class); }
    public IExtendedAttribute[] getExtendedAttributes() { return (IExtendedAttribute[]) getExtendedAttributesList().toArray(new IExtendedAttribute[0]); }
    public List getResponsiblePartiesList() { return list("Objecty", "ResponsibleParty", IResponsibleParty.class); }
    public IResponsibleParty[] getResponsibleParties() { return (IResponsibleParty[]) getResponsiblePartiesList().toArray(new IResponsibleParty[0]); }
}
