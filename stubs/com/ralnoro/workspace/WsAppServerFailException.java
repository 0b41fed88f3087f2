// Stand-in for the host framework: a code-execution server that cannot be reached or used.
package com.ralnoro.workspace;

public class WsAppServerFailException extends RuntimeException
{
   public WsAppServerFailException(String sMessage)
   {
      super(sMessage);
   }

   public WsAppServerFailException(String sMessage, Throwable cause)
   {
      super(sMessage, cause);
   }
}
