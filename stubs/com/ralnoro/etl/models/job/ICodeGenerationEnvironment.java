// Stand-in for the ETL job models: ICodeGenerationEnvironment.
package com.ralnoro.etl.models.job;

public interface ICodeGenerationEnvironment
{
    ICodeSegment createNewCodeSegment(Object value);
    Object getDefaultServer();
    void setGenerateRCSetCalls(boolean b);
    void setRunStatisticsEnabled(boolean b);
    void setRunTableStatisticsEnabled(boolean b);
}
