// Stand-in for the ETL model framework: IBusinessRuleFlowColumn.
package com.ralnoro.etl.models.data.businessrule;

import com.ralnoro.etl.models.data.IColumn;

public interface IBusinessRuleFlowColumn extends IColumn
{
    int getSASType();
    String getDisplayableDataType();
    String getDataType();
    void setDataType(String s);
}
