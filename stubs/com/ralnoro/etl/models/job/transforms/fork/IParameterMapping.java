// Stand-in for the ETL job models: IParameterMapping.
package com.ralnoro.etl.models.job.transforms.fork;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;

public interface IParameterMapping extends IObject
{
    IColumn getSourceColumn();
    boolean isRowNumber();
    void setIsRowNumber(boolean b);
    void setSourceColumn(IColumn column);
}
