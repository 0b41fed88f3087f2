// Stand-in for the ETL job models: EDMFlowTransformModel.
package com.ralnoro.etl.models.job.transforms.edmflow;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.edmflow.IEDMFlow;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowVersion;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMapping;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMappingsContainer;
import java.util.List;

public class EDMFlowTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel, IEDMFlowMappingsContainer
{
    public void clearMappingListAfterNewFlowSet(List list)
    {
    }


    public IEDMFlow getEDMFlow()
    {
        return (IEDMFlow) get("EDMFlow");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List getPriorMappings()
    {
        return list("Transform", "PriorMappings", Object.class);
    }


    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }



    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }


    public static String getTransformTypeID()
    {
        return "EDMFlowTransformModel";
    }


    public void setEDMFlow(IEDMFlow eDMFlow)
    {
        set("Transform", "EDMFlow", eDMFlow);
    }

    public void setEDMFlowVersion(IEDMFlowVersion eDMFlowVersion)
    {
        set("Transform", "EDMFlowVersion", eDMFlowVersion);
    }

    public EDMFlowTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    // --- mappings of source columns to the flow's input columns

    /** The flow's tables that take the rows of the transform's sources. */
    public List getSourceEDMFlowTablesList() { return list("Transform", "SourceEDMFlowTable", IEDMFlowTable.class); }
    public IEDMFlowTable[] getSourceEDMFlowTables() { return (IEDMFlowTable[]) getSourceEDMFlowTablesList().toArray(new IEDMFlowTable[0]); }
    public int getSourceEDMFlowTableCount() { return getSourceEDMFlowTablesList().size(); }

    public IEDMFlowMapping[] getEDMFlowMappings()
    {
        List<IEDMFlowMapping> l = new java.util.ArrayList<IEDMFlowMapping>();
        for (Object o : getMappingsList())
            if (o instanceof IEDMFlowMapping)
                l.add((IEDMFlowMapping) o);
        return l.toArray(new IEDMFlowMapping[0]);
    }

    public boolean containsMapping(IEDMFlowMapping mapping) { return getMappingsList().contains(mapping); }

    /** Why the columns cannot be mapped: each mapping feeds one flow column, from at least one source column, and a flow column is fed once; null when they can. */
    public Object getReasonMappingIsNotAllowed(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns)
    {
        if (columns == null || columns.length == 0)
            return "Choose at least one source column."; //$NON-NLS-1$
        if (eDMFlowColumns == null || eDMFlowColumns.length != 1)
            return "Choose exactly one flow column."; //$NON-NLS-1$
        for (IEDMFlowMapping mapping : getEDMFlowMappings())
            if (mapping.containsInTargets(eDMFlowColumns[0]))
                return eDMFlowColumns[0].getName() + " is already mapped."; //$NON-NLS-1$
        return null;
    }

    public boolean isEDMFlowMappingAllowed(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns) { return getReasonMappingIsNotAllowed(columns, eDMFlowColumns) == null; }

    public void addMapping(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns)
    {
        FlowMapping mapping = new FlowMapping(getModel().createIDForNewObject(getID()), getModel());
        for (IColumn column : columns)
            mapping.addSource(column);
        for (IEDMFlowColumn column : eDMFlowColumns)
            mapping.addTarget(column);
        getMappingsList().add(mapping);
    }

    /** Maps each flow column that nothing feeds yet from the table's column of the same name, case aside. */
    public void mapAllEDMFlowColumnsByName(ITable table, IEDMFlowTable eDMFlowTable)
    {
        for (IEDMFlowColumn target : eDMFlowTable.getColumns())
            for (IColumn source : table.getColumns())
                if (source.getName() != null && source.getName().equalsIgnoreCase(target.getName())) {
                    if (isEDMFlowMappingAllowed(new IColumn[] { source }, new IEDMFlowColumn[] { target }))
                        addMapping(new IColumn[] { source }, new IEDMFlowColumn[] { target });
                    break;
                }
    }

    /** A mapping of source columns to flow columns. */
    public static class FlowMapping extends BaseMapping implements IEDMFlowMapping
    {
        public FlowMapping(String sID, IModel model) { super(sID, model); }
        public boolean containsInTargets(IEDMFlowColumn column) { return containsInTargets((IColumn) column); }
        public int getSourceCount() { return getSources().length; }
        public IEDMFlowColumn[] getTargetsOfEDMFlowColumn()
        {
            List<IEDMFlowColumn> l = new java.util.ArrayList<IEDMFlowColumn>();
            for (IColumn column : getTargets())
                if (column instanceof IEDMFlowColumn)
                    l.add((IEDMFlowColumn) column);
            return l.toArray(new IEDMFlowColumn[0]);
        }
    }
}
