// Stand-in for the ETL job models: ISubquery.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.ITable;

public interface ISubquery extends IQuery
{
    ITable getAliasTable();
    IClause getParent();
    void setParent(Object value);
}
