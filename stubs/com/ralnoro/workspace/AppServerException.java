// Stand-in for the host framework: an error of an application server session.
package com.ralnoro.workspace;

public class AppServerException extends Exception
{
   public AppServerException(String sMessage)
   {
      super(sMessage);
   }
}
