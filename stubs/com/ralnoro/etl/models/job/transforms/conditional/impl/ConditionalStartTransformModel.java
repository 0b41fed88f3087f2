// Stand-in for the ETL job models: ConditionalStartTransformModel.
package com.ralnoro.etl.models.job.transforms.conditional.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.impl.AbstractTransform;

public class ConditionalStartTransformModel extends AbstractTransform
{
    public String getCondition()
    {
        return (String) get("Condition");
    }

    public void setCondition(String s)
    {
        set("Transform", "Condition", s);
    }

    /** Writes the step with its condition. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        omr.acquireOMRObject(this).mdSet("Condition", getCondition()); //$NON-NLS-1$
    }

    /** Reads the step with its condition. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        if (omr.acquireOMRObject(this) != null)
            put("Condition", omr.acquireOMRObject(this).mdGet("Condition", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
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
}
