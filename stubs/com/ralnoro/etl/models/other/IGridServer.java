// Stand-in for the ETL model framework: IGridServer.
package com.ralnoro.etl.models.other;

public interface IGridServer extends IServer
{
    IProperty[] getGridOptionSets();
    String[] getWorkloads();
}
