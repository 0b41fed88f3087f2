// Stand-in for the ETL model framework: IEDMFlowColumn.
package com.ralnoro.etl.models.data.edmflow;

import com.ralnoro.etl.models.data.IColumn;

public interface IEDMFlowColumn extends IColumn
{
    int getSASType();
    EDMFlowDataType getDataType();
    void setDataType(EDMFlowDataType dataType);
    String getDisplayName();
}
