// Stand-in for the ETL job models: IGeneratedTransformPort, a data port of a generated transform's template and the table on it.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;

public interface IGeneratedTransformPort extends IObject
{
    String getMacro();
    IPhysicalTable getTable();
    void setTable(IPhysicalTable table);
}
