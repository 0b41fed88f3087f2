// Stand-in for the ETL job models: ISQLSource.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface ISQLSource extends IObject
{
    IClause getParent();
    ISourceTable[] getSQLSourceTables();
    void setParent(Object value);
}
