// Stand-in for the code-execution server's interfaces: one server session.
package com.ralnoro.iom.SAS;

public interface IWorkspace {

   IFileService FileService();
}
