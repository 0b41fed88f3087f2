// Stand-in for the code-execution server: a session on this machine whose file service uses local files.
package com.ralnoro.iom.SAS;

public class LocalWorkspace implements IWorkspace {

   private final IFileService m_fileService = new LocalFileService();

   public IFileService FileService() {
      return m_fileService;
   }
}
