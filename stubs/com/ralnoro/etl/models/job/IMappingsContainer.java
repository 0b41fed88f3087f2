// Stand-in for the ETL job models: IMappingsContainer.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import java.util.List;

public interface IMappingsContainer extends IObject
{
    IMapping addMapping(IColumn[] columns, IColumn[] columns1);
    boolean containsMapping(IMapping mapping);
    List getListOfColumnsExcludedFromMapping();
    List getListOfColumnsExcludedFromPropagation();
    IMapping[] getMappings();
    List getMappingsList();
    ITable[] getSourceTables();
    ITable[] getTargetTables();
    boolean isIncludedInMapping();
    boolean isIncludedInPropagation();
    void mapColumns(ITable table, ITable table1);
    void setIncludedInMapping(boolean b);
    void setIncludedInPropagation(boolean b);
}
