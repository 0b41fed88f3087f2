package com.ralnoro.wadmin.changeanalysis;

/**
 * A failure while comparing or applying comparison results. Its type tells the callers how to
 * react: 2 offers to delete only the comparison result objects, 3 lists duplicate entries, and 4
 * and 5 stand for a cancelled sign-in; 0 is any other failure.
 */
public class ComparisonResultsException extends Exception
{
    private int m_exceptionType;

    public ComparisonResultsException( String message )
    {
        // Type 0 means any other failure, so callers have no special reaction to it.
        this( message, 0 );
    }

    public ComparisonResultsException( String message, int exceptionType )
    {
        super( message );
        m_exceptionType = exceptionType;
    }

    public int getExceptionType( )
    {
        return m_exceptionType;
    }
}
