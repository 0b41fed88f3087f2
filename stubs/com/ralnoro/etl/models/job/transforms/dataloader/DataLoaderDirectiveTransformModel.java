// Stand-in for the ETL job models: DataLoaderDirectiveTransformModel.
package com.ralnoro.etl.models.job.transforms.dataloader;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public class DataLoaderDirectiveTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    public void addPort(boolean b, ITransformPort transformPort)
    {
        list("Transform", "Ports", Object.class).add(b);
    }


    public Object createPortGeneratedTable(ITransformPort transformPort)
    {
        return get("createPortGeneratedTable:" + transformPort);
    }

    public IDirective getDirective()
    {
        return (IDirective) get("Directive");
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


    public IPhysicalTable getTargetTable()
    {
        return (IPhysicalTable) get("TargetTable");
    }

    public static String getTransformTypeID()
    {
        return "DataLoaderDirectiveTransformModel";
    }


    public void setDirective(IDirective directive)
    {
        set("Transform", "Directive", directive);
    }

    public DataLoaderDirectiveTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
