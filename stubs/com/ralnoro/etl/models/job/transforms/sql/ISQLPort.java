// Stand-in for the ETL job models: ISQLPort.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;

public interface ISQLPort extends ITransformPort
{
    IObject getObjectContainer();
}
