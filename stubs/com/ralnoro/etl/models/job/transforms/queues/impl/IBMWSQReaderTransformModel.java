// Stand-in for the ETL job models: IBMWSQReaderTransformModel.
package com.ralnoro.etl.models.job.transforms.queues.impl;

import com.ralnoro.etl.models.IModel;

public class IBMWSQReaderTransformModel extends CommonQueueTransformModel
{
    public static String getTransformTypeID()
    {
        return "IBMWSQReaderTransformModel";
    }

    public IBMWSQReaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
