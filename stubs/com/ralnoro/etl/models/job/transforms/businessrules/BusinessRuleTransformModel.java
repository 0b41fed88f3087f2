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
import java.util.List;

public class BusinessRuleTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
    }

    public void addPort(boolean b, ITransformPort transformPort)
    {
        list("Transform", "Ports", Object.class).add(b);
    }


    public Object createPortGeneratedTable(ITransformPort transformPort)
    {
        return (Object) get("createPortGeneratedTable:" + transformPort);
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
        return (IPromptModel) get("OptionModel");
    }

    public int[] getSourcePortIndexWithObject(IDataObject dataObject)
    {
        return (int[]) (get("SourcePortIndexWithObject:" + dataObject) != null ? get("SourcePortIndexWithObject:" + dataObject) : new int[0]);
    }

    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }

    public String getSourcePortsWithObject(IDataObject dataObject)
    {
        return (String) get("SourcePortsWithObject:" + dataObject);
    }

    public IPhysicalTable getSourceTable()
    {
        return (IPhysicalTable) get("SourceTable");
    }

    public int[] getTargetPortIndexWithObject(IDataObject dataObject)
    {
        return (int[]) (get("TargetPortIndexWithObject:" + dataObject) != null ? get("TargetPortIndexWithObject:" + dataObject) : new int[0]);
    }

    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }

    public String getTargetPortsWithObject(IDataObject dataObject)
    {
        return (String) get("TargetPortsWithObject:" + dataObject);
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

}
