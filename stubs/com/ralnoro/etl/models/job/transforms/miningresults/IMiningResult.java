// Stand-in for the ETL job models: IMiningResult.
package com.ralnoro.etl.models.job.transforms.miningresults;

import com.ralnoro.etl.models.IObject;

public interface IMiningResult extends IObject
{
    Object getDeveloper();
    Object getEMVersion();
    Object getInputTable();
    String getKey();
    Object getMiningAlgorithm();
    Object getMiningFunction();
    String getModelKey();
    Object getOutputTable();
    String getProjectKey();
    Object getSubject();
    String getSourceCode();
}
