// Stand-in for the ETL job models: LoopEndTransformModel.
package com.ralnoro.etl.models.job.transforms.loop.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class LoopEndTransformModel extends AbstractDataTransform
{
    public static String getTransformTypeID()
    {
        return "LoopEndTransformModel";
    }

    public LoopEndTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
