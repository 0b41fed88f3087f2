// Stand-in for the ETL job models: ConditionalEndTransformModel.
package com.ralnoro.etl.models.job.transforms.conditional.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractTransform;

public class ConditionalEndTransformModel extends AbstractTransform
{
    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "ConditionalEndTransformModel";
    }

    public ConditionalEndTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }
}
