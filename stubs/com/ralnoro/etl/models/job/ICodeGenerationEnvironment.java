// Stand-in for the ETL job models: ICodeGenerationEnvironment, the server and settings code is generated for.
package com.ralnoro.etl.models.job;

public interface ICodeGenerationEnvironment
{
    ICodeSegment createNewCodeSegment(Object value);
    Object getDefaultServer();
    int getCodeGenerationStart(Object object);
    int getCodeGenerationEnd(Object object);
    void setGenerateRCSetCalls(boolean b);
    void setRunStatisticsEnabled(boolean b);
    void setRunTableStatisticsEnabled(boolean b);
}
