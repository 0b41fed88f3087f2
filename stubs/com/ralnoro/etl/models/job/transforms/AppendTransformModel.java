// Stand-in for the ETL job models: AppendTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class AppendTransformModel extends AbstractDataTransform
{
    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "AppendTransformModel";
    }

    public AppendTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
