// Stand-in for the ETL model framework: IEDMFlowTable.
package com.ralnoro.etl.models.data.edmflow;

import com.ralnoro.etl.models.data.ITable;

public interface IEDMFlowTable extends ITable
{
    IEDMFlowColumn[] getColumns();
}
