// Stand-in for the ETL job models: IGeneratedTransformPort.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface IGeneratedTransformPort extends IObject
{
    String getMacro();
    boolean getTable();
}
