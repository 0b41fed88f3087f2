// Stand-in for the ETL job models: IAliasTable.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.ITable;

public interface IAliasTable extends ITable
{
    String getAliasName();
    ITable getAliasedTable();
    boolean isAliased();
}
