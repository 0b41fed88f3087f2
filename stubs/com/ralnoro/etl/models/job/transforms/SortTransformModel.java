// Stand-in for the ETL job models: SortTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class SortTransformModel extends AbstractDataTransform
{
    public static String getTransformTypeID()
    {
        return "SortTransformModel";
    }

    public SortTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
