// Stand-in for the ETL job models: ProxyTransformModel.
package com.ralnoro.etl.models.job.transforms.proxy;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ProxyTransformModel extends AbstractDataTransform
{
    public ProxyTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
