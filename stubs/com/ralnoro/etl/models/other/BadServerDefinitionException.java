// Stand-in for the ETL model framework: BadServerDefinitionException.
package com.ralnoro.etl.models.other;

public class BadServerDefinitionException extends RuntimeException
{
    public BadServerDefinitionException(String sMessage) { super(sMessage); }
    public BadServerDefinitionException(String sMessage, Throwable cause) { super(sMessage, cause); }
}
