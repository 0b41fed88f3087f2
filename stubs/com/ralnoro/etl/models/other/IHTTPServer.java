// Stand-in for the ETL model framework: IHTTPServer.
package com.ralnoro.etl.models.other;

public interface IHTTPServer extends IServer
{
}
