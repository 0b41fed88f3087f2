// Stand-in for the ETL job models: BusinessRuleTransformModel.
package com.ralnoro.etl.models.job.transforms.businessrules;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlow;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowVersion;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMapping;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMappingsContainer;
import java.util.List;

public class BusinessRuleTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel, IBusinessRuleMappingsContainer
{
    public void addPort(boolean b, ITransformPort transformPort)
    {
        list("Transform", "Ports", Object.class).add(b);
    }


    public Object createPortGeneratedTable(ITransformPort transformPort)
    {
        return get("createPortGeneratedTable:" + transformPort);
    }

    public IBusinessRuleFlow getBusinessRule()
    {
        return (IBusinessRuleFlow) get("BusinessRule");
    }

    public IBusinessRuleFlowVersion getBusinessRuleVersion()
    {
        return (IBusinessRuleFlowVersion) get("BusinessRuleVersion");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }


    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }


    public IPhysicalTable getSourceTable()
    {
        return (IPhysicalTable) get("SourceTable");
    }


    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }


    public static String getTransformTypeID()
    {
        return "BusinessRuleTransformModel";
    }


    public void setBusinessRule(IBusinessRuleFlow businessRuleFlow)
    {
        set("Transform", "BusinessRule", businessRuleFlow);
    }

    public void setBusinessRuleVersion(IBusinessRuleFlowVersion businessRuleFlowVersion)
    {
        set("Transform", "BusinessRuleVersion", businessRuleFlowVersion);
    }

    public BusinessRuleTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    // --- mappings of source columns to the business rule flow's input columns

    /** The rule flow's tables that take the rows of the transform's sources. */
    public List getSourceBusinessRuleTablesList() { return list("Transform", "SourceBusinessRuleTable", IBusinessRuleFlowTable.class); }
    public IBusinessRuleFlowTable[] getSourceBusinessRuleTables() { return (IBusinessRuleFlowTable[]) getSourceBusinessRuleTablesList().toArray(new IBusinessRuleFlowTable[0]); }
    public int getSourceBusinessRuleTableCount() { return getSourceBusinessRuleTablesList().size(); }

    public IBusinessRuleMapping[] getBusinessRuleMappings()
    {
        List<IBusinessRuleMapping> l = new java.util.ArrayList<IBusinessRuleMapping>();
        for (Object o : getMappingsList())
            if (o instanceof IBusinessRuleMapping)
                l.add((IBusinessRuleMapping) o);
        return l.toArray(new IBusinessRuleMapping[0]);
    }

    public boolean containsMapping(IBusinessRuleMapping mapping) { return getMappingsList().contains(mapping); }

    /** Why the columns cannot be mapped: each mapping feeds one rule column, from at least one source column, and a rule column is fed once; null when they can. */
    public Object getReasonMappingIsNotAllowed(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns)
    {
        if (columns == null || columns.length == 0)
            return "Choose at least one source column."; //$NON-NLS-1$
        if (businessRuleFlowColumns == null || businessRuleFlowColumns.length != 1)
            return "Choose exactly one rule column."; //$NON-NLS-1$
        for (IBusinessRuleMapping mapping : getBusinessRuleMappings())
            if (mapping.containsInTargets(businessRuleFlowColumns[0]))
                return businessRuleFlowColumns[0].getName() + " is already mapped."; //$NON-NLS-1$
        return null;
    }

    public boolean isBusinessRuleMappingAllowed(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns) { return getReasonMappingIsNotAllowed(columns, businessRuleFlowColumns) == null; }

    public void addMapping(IColumn[] columns, IBusinessRuleFlowColumn[] businessRuleFlowColumns)
    {
        FlowMapping mapping = new FlowMapping(getModel().createIDForNewObject(getID()), getModel());
        for (IColumn column : columns)
            mapping.addSource(column);
        for (IBusinessRuleFlowColumn column : businessRuleFlowColumns)
            mapping.addTarget(column);
        getMappingsList().add(mapping);
    }

    /** Maps each rule column that nothing feeds yet from the table's column of the same name, case aside. */
    public void mapAllBusinessRuleColumnsByName(ITable table, IBusinessRuleFlowTable businessRuleFlowTable)
    {
        for (IBusinessRuleFlowColumn target : businessRuleFlowTable.getColumns())
            for (IColumn source : table.getColumns())
                if (source.getName() != null && source.getName().equalsIgnoreCase(target.getName())) {
                    if (isBusinessRuleMappingAllowed(new IColumn[] { source }, new IBusinessRuleFlowColumn[] { target }))
                        addMapping(new IColumn[] { source }, new IBusinessRuleFlowColumn[] { target });
                    break;
                }
    }

    /** A mapping of source columns to rule columns. */
    public static class FlowMapping extends BaseMapping implements IBusinessRuleMapping
    {
        public FlowMapping(String sID, IModel model) { super(sID, model); }
        public boolean containsInTargets(IBusinessRuleFlowColumn column) { return containsInTargets((IColumn) column); }
        public int getSourceCount() { return getSources().length; }
        public IBusinessRuleFlowColumn[] getTargetsOfBusinessRuleColumn()
        {
            List<IBusinessRuleFlowColumn> l = new java.util.ArrayList<IBusinessRuleFlowColumn>();
            for (IColumn column : getTargets())
                if (column instanceof IBusinessRuleFlowColumn)
                    l.add((IBusinessRuleFlowColumn) column);
            return l.toArray(new IBusinessRuleFlowColumn[0]);
        }
    }
}
