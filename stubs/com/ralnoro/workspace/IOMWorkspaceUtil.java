// Stand-in for the host framework: saving text to a file through a server's file service.
package com.ralnoro.workspace;

import java.io.File;

import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public class IOMWorkspaceUtil
{
   /**
    * Writes the text to the file of this name in the directory on the server that the file
    * service belongs to (sHost names it for the messages of the caller), replacing what it held.
    */
   public static boolean saveToRemoteFile(IFileService fileService, String sFileName, String sDirectory, String sText, String sHost) throws GenericError
   {
      String sFileref = "WSSAVE"; //$NON-NLS-1$
      IFileref fileref = fileService.AssignFileref(sFileref, "", new File(sDirectory, sFileName).getPath(), "", new StringHolder()); //$NON-NLS-1$ //$NON-NLS-2$
      try
      {
         ITextStream stream = fileref.OpenTextStream(StreamOpenMode.StreamOpenModeForWriting, 1);
         try
         {
            stream.Write(sText);
         }
         finally
         {
            stream.Close();
         }
         return true;
      }
      finally
      {
         fileService.DeassignFileref(sFileref);
      }
   }
}
