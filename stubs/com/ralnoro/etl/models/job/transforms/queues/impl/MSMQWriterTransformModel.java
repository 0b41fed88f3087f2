// Stand-in for the ETL job models: MSMQWriterTransformModel.
package com.ralnoro.etl.models.job.transforms.queues.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;

public class MSMQWriterTransformModel extends CommonQueueTransformModel
{
    public static String getTransformTypeID()
    {
        return "MSMQWriterTransformModel";
    }

    public MSMQWriterTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
