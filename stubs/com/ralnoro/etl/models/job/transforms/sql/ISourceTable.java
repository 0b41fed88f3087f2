// Stand-in for the ETL job models: ISourceTable.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;

public interface ISourceTable extends ISQLSource, IAliasTable
{
    ITable getAliasedTable();
    boolean isQuoted();
    void setAliasName(String s);
    void setAliasedTable(IPhysicalTable physicalTable);
}
