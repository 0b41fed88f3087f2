// Stand-in for the ETL model framework: BaseEDMFlowTable, the model object behind IEDMFlowTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;

public class BaseEDMFlowTable extends BaseTable implements IEDMFlowTable
{
    public BaseEDMFlowTable(String sID, IModel model) { super(sID, model); }
    public IEDMFlowColumn[] getColumns() { return (IEDMFlowColumn[]) getColumnsList().toArray(new IEDMFlowColumn[0]); }
}
