// Stand-in for the ETL job models: ForkEndTransformModel.
package com.ralnoro.etl.models.job.transforms.fork.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ForkEndTransformModel extends AbstractDataTransform
{
    public static String getTransformTypeID()
    {
        return "ForkEndTransformModel";
    }

    public ForkEndTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public java.util.List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }
}
