// Stand-in for the ETL model framework: PhysicalTablePromptModelCollection, the table option groups of a physical table, kept in the table's user properties.
package com.ralnoro.etl.models.data.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import com.ralnoro.etl.models.prompts.impl.OptionModel;

public class PhysicalTablePromptModelCollection implements IPromptModelCollection
{
    private final IPhysicalTable m_table;
    private final List<IPromptModel> m_models = new ArrayList<IPromptModel>();
    private final List<String> m_titles = new ArrayList<String>();
    private final List<String> m_helpTopics = new ArrayList<String>();

    /** One group: the options of the template for the table's kind (SPDS, DBMS or SAS), each the table's value or the template's default. */
    public PhysicalTablePromptModelCollection(IPhysicalTable table)
    {
        m_table = table;
        ILibrary lib = table.getLibrary();
        String sKind = lib != null && "SPDS".equalsIgnoreCase(lib.getEngine()) ? "SPDS" : lib != null && lib.isDBMSLibname() ? "DBMS" : "SAS"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        TableValues values = new TableValues();
        try {
            NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(getClass().getResourceAsStream("/com/ralnoro/wadmin/visuals/res/Options_" + sKind + "Table_Template.xml")).getElementsByTagName("Option"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (int i = 0; i < l.getLength(); i++) {
                String sName = ((Element) l.item(i)).getAttribute("name"); //$NON-NLS-1$
                String sValue = table.getUserProperty(sName);
                values.load(sName, sValue != null ? sValue : ((Element) l.item(i)).getAttribute("default")); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
        m_models.add(new OptionModel(table, values));
        m_titles.add(sKind);
        m_helpTopics.add("table_options_tab"); //$NON-NLS-1$
    }

    public IPromptModel[] getModels() { return m_models.toArray(new IPromptModel[0]); }
    public String[] getTitles() { return m_titles.toArray(new String[0]); }
    public String[] getHelpTopics() { return m_helpTopics.toArray(new String[0]); }
    public boolean isChanged() { return m_table.isChanged(); }
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException { m_table.loadFromOMR(omr); }
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException { m_table.saveToOMR(omr); }

    /** The option values; a value entered is the table's user property of that name, an edit its model can undo. */
    private class TableValues extends OptionModel.Values
    {
        void load(String sName, String sValue) { super.put(sName, sValue); }

        public Object put(Object key, Object value)
        {
            final Object old = get(key);
            if (old == null ? value == null : old.equals(value))
                return old;
            set(key, value);
            m_table.getModel().undoableEditHappened(new AbstractUndoableEdit() {
                public void undo() { super.undo(); set(key, old); }
                public void redo() { super.redo(); set(key, value); }
            });
            return old;
        }

        private void set(Object key, Object value)
        {
            super.put(key, value);
            m_table.setUserProperty((String) key, value == null ? "" : value.toString()); //$NON-NLS-1$
        }
    }
}
