// Stand-in for the ETL model framework: BaseEDMFlowColumn, the model object behind IEDMFlowColumn.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;

public class BaseEDMFlowColumn extends BaseColumn implements IEDMFlowColumn
{
    public BaseEDMFlowColumn(String sID, IModel model) { super(sID, model); }
    public int getSASType() { return getType(); }
    public String getDataType() { return getString("DataType"); }
    public void setDataType(String s) { set("EDMFlowColumn", "DataType", s); }
    public String getDisplayName() { return getName(); }
}
