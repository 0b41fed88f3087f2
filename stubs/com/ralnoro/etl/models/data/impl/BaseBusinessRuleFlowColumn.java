// Stand-in for the ETL model framework: BaseBusinessRuleFlowColumn, the model object behind IBusinessRuleFlowColumn.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;

public class BaseBusinessRuleFlowColumn extends BaseColumn implements IBusinessRuleFlowColumn
{
    public BaseBusinessRuleFlowColumn(String sID, IModel model) { super(sID, model); }
    public int getSASType() { return getType(); }
    public String getDisplayableDataType() { return getDataType() != null ? getDataType() : getType() == 2 ? "Character" : "Numeric"; }
    public String getDataType() { return getString("DataType"); }
    public void setDataType(String s) { set("BusinessRuleFlowColumn", "DataType", s); }
}
