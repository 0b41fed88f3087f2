// Stand-in for the ETL model framework: ObjectFactoryException.
package com.ralnoro.etl.models.impl;

public class ObjectFactoryException extends RuntimeException
{
    public ObjectFactoryException(String sMessage) { super(sMessage); }
    public ObjectFactoryException(String sMessage, Throwable cause) { super(sMessage, cause); }
}
