// Stand-in for the ETL model framework: BaseBusinessRuleFlowTable, the model object behind IBusinessRuleFlowTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;

public class BaseBusinessRuleFlowTable extends BaseTable implements IBusinessRuleFlowTable
{
    public BaseBusinessRuleFlowTable(String sID, IModel model) { super(sID, model); }
    public IBusinessRuleFlowColumn[] getColumns() { return (IBusinessRuleFlowColumn[]) getColumnsList().toArray(new IBusinessRuleFlowColumn[0]); }
}
