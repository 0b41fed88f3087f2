// Stand-in for the ETL job models: IEDMFlowMappingsContainer.
package com.ralnoro.etl.models.job.transforms.edmflow.mapping;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;
import com.ralnoro.etl.models.job.IMappingsContainer;

public interface IEDMFlowMappingsContainer extends IMappingsContainer
{
    void addMapping(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns);
    boolean containsMapping(IEDMFlowMapping eDMFlowMapping);
    IEDMFlowMapping[] getEDMFlowMappings();
    Object getReasonMappingIsNotAllowed(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns);
    int getSourceEDMFlowTableCount();
    IEDMFlowTable[] getSourceEDMFlowTables();
    boolean isEDMFlowMappingAllowed(IColumn[] columns, IEDMFlowColumn[] eDMFlowColumns);
    void mapAllEDMFlowColumnsByName(ITable table, IEDMFlowTable eDMFlowTable);
}
