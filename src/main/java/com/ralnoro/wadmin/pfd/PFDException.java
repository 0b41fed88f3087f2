package com.ralnoro.wadmin.pfd;

/**
 * Thrown when an edit of the process flow diagram cannot be done, such as a drop on a place
 * that does not take it. The message is the resource key of the text that the panel shows.
 * Methods declare it, but many of their callers neither catch nor declare it, so it is unchecked.
 */
public class PFDException extends RuntimeException
{
   public PFDException(String sMessageKey)
   {
      // getMessage returns the resource key, not the text the panel shows.
      super(sMessageKey);
   }
}
