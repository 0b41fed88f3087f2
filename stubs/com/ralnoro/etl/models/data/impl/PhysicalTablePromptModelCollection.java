// Stand-in for the ETL model framework: PhysicalTablePromptModelCollection, the table option groups of a physical table, kept in the table's user properties.
package com.ralnoro.etl.models.data.impl;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;

public class PhysicalTablePromptModelCollection implements IPromptModelCollection
{
    private final IPhysicalTable m_table;
    private final List<IPromptModel> m_models = new ArrayList<IPromptModel>();
    private final List<String> m_titles = new ArrayList<String>();
    private final List<String> m_helpTopics = new ArrayList<String>();

    public PhysicalTablePromptModelCollection(IPhysicalTable table) { m_table = table; }

    public IPromptModel[] getModels() { return m_models.toArray(new IPromptModel[0]); }
    public String[] getTitles() { return m_titles.toArray(new String[0]); }
    public String[] getHelpTopics() { return m_helpTopics.toArray(new String[0]); }
    public boolean isChanged() { return m_table.isChanged(); }
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException { m_table.loadFromOMR(omr); }
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException { m_table.saveToOMR(omr); }
}
