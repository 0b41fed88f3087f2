// Stand-in for the ETL job models: IBMWSQWriterTransformModel.
package com.ralnoro.etl.models.job.transforms.queues.impl;

import com.ralnoro.etl.models.IModel;

public class IBMWSQWriterTransformModel extends CommonQueueTransformModel
{
    public static String getTransformTypeID()
    {
        return "IBMWSQWriterTransformModel";
    }

    public IBMWSQWriterTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
