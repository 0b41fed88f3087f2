// Stand-in for the ETL model framework: IHadoopServer.
package com.ralnoro.etl.models.other;

public interface IHadoopServer extends IServer
{
}
