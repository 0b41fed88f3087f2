// Stand-in for the host framework: an error of an application server session (unchecked: the code catches it around plain calls too).
package com.ralnoro.workspace;

public class AppServerException extends RuntimeException
{
   public AppServerException(String sMessage)
   {
      super(sMessage);
   }
}
