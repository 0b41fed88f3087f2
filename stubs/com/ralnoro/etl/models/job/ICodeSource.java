// Stand-in for the ETL job models: ICodeSource.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface ICodeSource extends IObject
{
    String getCode();
    void setCode(String s);
}
