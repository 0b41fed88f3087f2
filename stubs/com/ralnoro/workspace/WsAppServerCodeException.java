// Stand-in for the host framework: submitted code that the server reports as failed.
package com.ralnoro.workspace;

public class WsAppServerCodeException extends RuntimeException
{
   public WsAppServerCodeException(String sMessage)
   {
      super(sMessage);
   }
}
