// Stand-in for the ETL job models: IFromContainer.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface IFromContainer extends IObject
{
    IObject getSourceOfFrom();
}
