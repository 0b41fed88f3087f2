// Stand-in for the ETL job models: WaitForCompletionTransformModel.
package com.ralnoro.etl.models.job.transforms.waitforcompletion;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public class WaitForCompletionTransformModel extends AbstractDataTransform implements com.ralnoro.etl.models.job.IMultiplePortTransformModel
{

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return list("Transform", "SourcePorts", ITransformPort.class);
    }

    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return list("Transform", "TargetPorts", ITransformPort.class);
    }

    public static String getTransformTypeID()
    {
        return "WaitForCompletionTransformModel";
    }

    public WaitForCompletionTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public java.util.List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }
}
