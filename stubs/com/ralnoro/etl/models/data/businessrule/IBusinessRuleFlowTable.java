// Stand-in for the ETL model framework: IBusinessRuleFlowTable.
package com.ralnoro.etl.models.data.businessrule;

import com.ralnoro.etl.models.data.ITable;

public interface IBusinessRuleFlowTable extends ITable
{
    IBusinessRuleFlowColumn[] getColumns();
}
