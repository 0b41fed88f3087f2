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
import java.util.List;

public class EDMFlowTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
    }

    public void clearMappingListAfterNewFlowSet(List list)
    {
    }


    public IEDMFlow getEDMFlow()
    {
        return (IEDMFlow) get("EDMFlow");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return (IPromptModel) get("OptionModel");
    }

    public List getPriorMappings()
    {
        return list("Transform", "PriorMappings", Object.class);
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

}
