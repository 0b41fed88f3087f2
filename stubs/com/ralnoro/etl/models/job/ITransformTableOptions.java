// Stand-in for the ETL job models: ITransformTableOptions.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;

public interface ITransformTableOptions extends IObject
{
    String getDisplayName();
    Object getOptionModel();
    IPhysicalTable getOptionTable();
    boolean isAccessTypeInput();
}
