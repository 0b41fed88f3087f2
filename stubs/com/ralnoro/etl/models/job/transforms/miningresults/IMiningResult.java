// Stand-in for the ETL job models: IMiningResult.
package com.ralnoro.etl.models.job.transforms.miningresults;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IRelationalTable;

public interface IMiningResult extends IObject, com.ralnoro.etl.models.IPersistableObject
{
    Object getDeveloper();
    Object getEMVersion();
    IRelationalTable getInputTable();
    String getKey();
    Object getMiningAlgorithm();
    Object getMiningFunction();
    String getModelKey();
    IRelationalTable getOutputTable();
    String getProjectKey();
    Object getSubject();
    String getSourceCode();
}
