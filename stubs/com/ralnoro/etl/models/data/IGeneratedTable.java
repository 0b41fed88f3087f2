// Stand-in for the ETL model framework: IGeneratedTable.
package com.ralnoro.etl.models.data;

public interface IGeneratedTable<C extends IGeneratedTableColumn> extends ITable
{
}
