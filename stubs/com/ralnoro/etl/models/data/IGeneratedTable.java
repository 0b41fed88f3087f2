// Stand-in for the ETL model framework: IGeneratedTable, the columns a transform port makes, held apart from any table.
package com.ralnoro.etl.models.data;

import java.util.List;

import com.ralnoro.etl.models.IObject;

public interface IGeneratedTable<C extends IGeneratedTableColumn> extends IObject
{
    List<C> getColumns();
}
