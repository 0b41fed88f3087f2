// Stand-in for the host framework: a library that the server cannot assign.
package com.ralnoro.workspace;

public class WsAppServerLibraryException extends RuntimeException
{
   public WsAppServerLibraryException(String sMessage)
   {
      super(sMessage);
   }
}
