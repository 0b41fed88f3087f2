// Stand-in for the ETL model framework: OptionModel, the options of a job or transformation as a prompt model, one value a name; kept as the options (Property objects) of the object's metadata object.
package com.ralnoro.etl.models.prompts.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.workspace.OptionsPropertyHandler;

public class OptionModel implements IPromptModel
{
    /** The option values by name, as the option panels read and write them; a value written is an edit of the model told (undone by its undo), so that its editor can save it. */
    public static class Values extends LinkedHashMap implements PromptValuesInterface
    {
        private com.ralnoro.etl.models.IModel m_model;

        public Object put(final Object key, final Object value)
        {
            final Object old = super.put(key, value);
            if (m_model != null && !java.util.Objects.equals(old, value))
                m_model.undoableEditHappened(new javax.swing.undo.AbstractUndoableEdit() {
                    public void undo() { super.undo(); Values.super.put(key, old); }
                    public void redo() { super.redo(); Values.super.put(key, value); }
                });
            return old;
        }

        /** Puts a value read or given by default: no edit. */
        public void read(Object key, Object value) { super.put(key, value); }
    }

    private final IObject m_object;
    private final Values m_values;
    private final Map m_loaded = new LinkedHashMap();

    public OptionModel(IObject object) { this(object, new Values()); m_values.m_model = object.getModel(); }

    /** The options over values that the caller keeps. */
    public OptionModel(IObject object, Values values) { m_object = object; m_values = values; }

    public PromptValuesInterface getPromptValues() { return m_values; }

    public PromptDataProvider getDataProvider() { return new PromptDataProvider(m_object.getModel()); }

    /** One definition value an option, its value read from and written to the values. */
    public IPromptDefinitionValue[] getPromptDefinitionValues()
    {
        IPromptDefinitionValue[] a = new IPromptDefinitionValue[m_values.size()];
        int i = 0;
        for (Iterator it = m_values.keySet().iterator(); it.hasNext();)
            a[i++] = new DefinitionValue((String) it.next());
        return a;
    }

    /** True when a value differs from the one last read or saved. */
    public boolean isChanged() { return !m_loaded.equals(m_values); }

    /** Reads the options of the metadata object (all its properties but a step's Class). */
    public void loadFromOMR(CMetadata mdo) throws java.rmi.RemoteException
    {
        m_values.clear();
        try {
            List l = new OptionsPropertyHandler(mdo).getPropertyList();
            for (int i = 0; l != null && i < l.size(); i++) {
                Property prop = (Property) l.get(i);
                if (!"Class".equalsIgnoreCase(prop.getPropertyName())) // a step's plug-in class, no option //$NON-NLS-1$
                    m_values.read(prop.getPropertyName(), prop.getDefaultValue());
            }
        }
        catch (MdException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        m_loaded.clear();
        m_loaded.putAll(m_values);
    }

    /** Writes the values as the options of the metadata object. */
    public void saveToOMR(CMetadata mdo) throws java.rmi.RemoteException
    {
        try {
            OptionsPropertyHandler handler = new OptionsPropertyHandler(mdo);
            for (Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                handler.setSpecificProperty((String) e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
        catch (MdException e) {
            throw new java.rmi.RemoteException(e.getMessage(), e);
        }
        m_loaded.clear();
        m_loaded.putAll(m_values);
    }

    private class DefinitionValue implements IPromptDefinitionValue
    {
        private final String m_sName;

        DefinitionValue(String sName) { m_sName = sName; }

        public String getName() { return m_sName; }
        public String getPromptLabel() { return m_sName; }
        public Object getDefinition() { return new TextDefinition(m_sName); }
        public String getDefaultValue() { Object o = m_loaded.get(m_sName); return o == null ? null : o.toString(); }
        public boolean isDefaultValueSet() { return m_loaded.containsKey(m_sName); }
        public String getValue() { Object o = m_values.get(m_sName); return o == null ? null : o.toString(); }
        public void setValue(String sValue) { m_values.put(m_sName, sValue); }
    }
}
