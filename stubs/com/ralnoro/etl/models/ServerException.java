// Stand-in for the ETL model framework: ServerException.
package com.ralnoro.etl.models;

public class ServerException extends RuntimeException
{
    public ServerException(String sMessage) { super(sMessage); }
    public ServerException(String sMessage, Throwable cause) { super(sMessage, cause); }
}
