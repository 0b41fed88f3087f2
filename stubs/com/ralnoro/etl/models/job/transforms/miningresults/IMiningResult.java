// Stand-in for the ETL job models: IMiningResult.
package com.ralnoro.etl.models.job.transforms.miningresults;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IRelationalTable;

public interface IMiningResult extends IObject, com.ralnoro.etl.models.IPersistableObject
{
    String getDeveloper();
    String getEMVersion();
    IRelationalTable getInputTable();
    String getKey();
    String getMiningAlgorithm();
    String getMiningFunction();
    String getModelKey();
    IRelationalTable getOutputTable();
    String getProjectKey();
    String getSubject();
    String getSourceCode();
}
