// Stand-in for the ETL model framework: IEDMFlow.
package com.ralnoro.etl.models.data.edmflow;

import com.ralnoro.etl.models.IComplexPersistableObject;
import java.util.List;

public interface IEDMFlow extends IComplexPersistableObject
{
    IEDMFlowVersion[] getVersions();
    List getVersionsList();
    IEDMFlowVersion getDefaultVersion();
}
