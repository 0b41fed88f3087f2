// Stand-in for the ETL job models: DataTransferTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class DataTransferTransformModel extends AbstractDataTransform
{


    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "DataTransferTransformModel";
    }

    public DataTransferTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
