// Stand-in for the ETL job models: IEDMFlowMapping.
package com.ralnoro.etl.models.job.transforms.edmflow.mapping;

import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.job.IMapping;

public interface IEDMFlowMapping extends IMapping
{
    boolean containsInTargets(IEDMFlowColumn eDMFlowColumn);
    int getSourceCount();
    IEDMFlowColumn[] getTargetsOfEDMFlowColumn();
}
