// Stand-in for the ETL job models: ReturnCodeCheckerTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ReturnCodeCheckerTransformModel extends AbstractDataTransform
{
    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "ReturnCodeCheckerTransformModel";
    }

    public ReturnCodeCheckerTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public java.util.List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }
}
