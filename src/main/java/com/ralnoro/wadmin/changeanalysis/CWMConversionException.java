package com.ralnoro.wadmin.changeanalysis;

/**
 * A CWM file could not be converted to metadata XML.
 */
public class CWMConversionException extends Exception
{
    /**
     * Only a message is kept; no cause is attached.
     */
    public CWMConversionException( String message )
    {
        super( message );
    }
}
