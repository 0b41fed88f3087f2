// Stand-in for the ETL job models: IGroupBy.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;

public interface IGroupBy extends IObject
{
    Object getParentQuery();
}
