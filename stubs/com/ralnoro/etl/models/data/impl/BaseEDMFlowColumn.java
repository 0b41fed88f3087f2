// Stand-in for the ETL model framework: BaseEDMFlowColumn, the model object behind IEDMFlowColumn.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.edmflow.EDMFlowDataType;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;

public class BaseEDMFlowColumn extends BaseColumn implements IEDMFlowColumn
{
    public BaseEDMFlowColumn(String sID, IModel model) { super(sID, model); }
    public int getSASType() { return getType(); }
    /** The type set on the column; else the one its SAS type gives (2 is character). */
    public EDMFlowDataType getDataType()
    {
        Object type = get("DataType"); //$NON-NLS-1$
        return type != null ? (EDMFlowDataType) type : new EDMFlowDataType(getType() == 2 ? "Character" : "Numeric"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    public void setDataType(EDMFlowDataType dataType) { set("EDMFlowColumn", "DataType", dataType); }
    public String getDisplayName() { return getName(); }
}
