// Stand-in for the ETL model framework: IGridServer.
package com.ralnoro.etl.models.other;

public interface IGridServer extends IServer
{
    java.util.List<String> getGridOptionSets();
    java.util.List<String> getWorkloads();
}
