// Stand-in for the ETL model framework: BaseGeneratedTable, the model object behind IGeneratedTable.
package com.ralnoro.etl.models.data.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseGeneratedTable extends BaseObject implements IGeneratedTable<IGeneratedTableColumn>
{
    public BaseGeneratedTable(String sID, IModel model) { super(sID, model); }
    public BaseGeneratedTable(String sID) { super(sID, null); }
    public List<IGeneratedTableColumn> getColumns() { return list("GeneratedTable", "Column", IGeneratedTableColumn.class); }
}
