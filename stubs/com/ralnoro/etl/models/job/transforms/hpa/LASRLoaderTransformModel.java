// Stand-in for the ETL job models: LASRLoaderTransformModel.
package com.ralnoro.etl.models.job.transforms.hpa;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class LASRLoaderTransformModel extends AbstractDataTransform
{
    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "LASRLoaderTransformModel";
    }

    public LASRLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
