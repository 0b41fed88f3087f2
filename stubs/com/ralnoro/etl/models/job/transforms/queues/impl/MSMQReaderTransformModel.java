// Stand-in for the ETL job models: MSMQReaderTransformModel.
package com.ralnoro.etl.models.job.transforms.queues.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDataObject;

public class MSMQReaderTransformModel extends CommonQueueTransformModel
{
    public static String getTransformTypeID()
    {
        return "MSMQReaderTransformModel";
    }

    public MSMQReaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
