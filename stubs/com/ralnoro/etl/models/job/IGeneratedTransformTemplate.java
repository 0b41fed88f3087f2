// Stand-in for the ETL job models: IGeneratedTransformTemplate.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;

public interface IGeneratedTransformTemplate extends IObject
{
    boolean canPortBeAdded(boolean b);
    int findInSourcePorts(IPhysicalTable physicalTable);
    int findInTargetPorts(IPhysicalTable physicalTable);
    IGeneratedTransformPort getNextAvailablePort(boolean b);
    int getNumberTimesTableUsedInSources(IPhysicalTable physicalTable);
    int getNumberTimesTableUsedInTargets(IPhysicalTable physicalTable);
    IGeneratedTransformPort[] getSourcePorts();
    IGeneratedTransformPort[] getTargetPorts();
}
