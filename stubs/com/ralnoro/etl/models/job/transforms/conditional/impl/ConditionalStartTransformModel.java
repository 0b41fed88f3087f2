// Stand-in for the ETL job models: ConditionalStartTransformModel.
package com.ralnoro.etl.models.job.transforms.conditional.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ConditionalStartTransformModel extends AbstractDataTransform
{
    public String getCondition()
    {
        return (String) get("Condition");
    }

    public void setCondition(String s)
    {
        set("Transform", "Condition", s);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public static String getTransformTypeID()
    {
        return "ConditionalStartTransformModel";
    }

    public ConditionalStartTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public java.util.List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }
}
