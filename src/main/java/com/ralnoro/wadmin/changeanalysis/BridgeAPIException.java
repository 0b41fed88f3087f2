package com.ralnoro.wadmin.changeanalysis;

/**
 * A bridge could not be found, set up or run to convert a source file to metadata XML.
 */
public class BridgeAPIException extends Exception
{
    /**
     * Callers pass text already formatted, from the resource bundle or from the underlying
     * exception.
     */
    public BridgeAPIException( String message )
    {
        super( message );
    }
}
