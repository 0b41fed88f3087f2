// Stand-in for the ETL model framework: IFTPServer.
package com.ralnoro.etl.models.other;

public interface IFTPServer extends IServer
{
}
