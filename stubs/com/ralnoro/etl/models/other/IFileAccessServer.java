// Stand-in for the ETL model framework: IFileAccessServer.
package com.ralnoro.etl.models.other;

public interface IFileAccessServer extends IServer
{
}
