// Stand-in for the ETL model framework: BaseGeneratedTable, the model object behind IGeneratedTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;

public class BaseGeneratedTable extends BaseTable implements IGeneratedTable<IGeneratedTableColumn>
{
    public BaseGeneratedTable(String sID, IModel model) { super(sID, model); }
    public BaseGeneratedTable(String sID) { super(sID, null); }
}
