// Stand-in for the ETL model framework: IRelationalTable.
package com.ralnoro.etl.models.data;

public interface IRelationalTable extends IPhysicalTable
{
}
