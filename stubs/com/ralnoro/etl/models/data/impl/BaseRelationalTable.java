// Stand-in for the ETL model framework: BaseRelationalTable, the model object behind IRelationalTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IRelationalTable;

public class BaseRelationalTable extends BasePhysicalTable implements IRelationalTable
{
    public BaseRelationalTable(String sID, IModel model) { super(sID, model); }
}
