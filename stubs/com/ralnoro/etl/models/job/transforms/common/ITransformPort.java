// Stand-in for the ETL job models: ITransformPort.
package com.ralnoro.etl.models.job.transforms.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import java.util.List;

public interface ITransformPort<T extends IDataObject> extends IObject
{
    boolean canIncludeSourceColumns();
    IGeneratedTable<IGeneratedTableColumn> getGeneratedTable();
    IDataObject getObject();
    String[] getObjectTypes();
    int getPortIndex();
    List getReasonsIncomplete(IColumn[] sourceColumns);
    boolean isComplete(IColumn[] sourceColumns);
    List getWarnings();
    boolean hasWarnings();
    void setCanIncludeSourceColumns(boolean b);
    void setGeneratedTable(IGeneratedTable generatedTable);
    void setObject(IDataObject dataObject);
}
