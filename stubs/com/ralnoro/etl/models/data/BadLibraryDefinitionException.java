// Stand-in for the ETL model framework: BadLibraryDefinitionException.
package com.ralnoro.etl.models.data;

public class BadLibraryDefinitionException extends RuntimeException
{
    public BadLibraryDefinitionException(String sMessage) { super(sMessage); }
    public BadLibraryDefinitionException(String sMessage, Throwable cause) { super(sMessage, cause); }
}
