// Stand-in for the code-execution server's interfaces: the session's file service.
package com.ralnoro.iom.SAS;

import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileService {

   IFileref AssignFileref(String name, String engine, String path, String options, StringHolder fullName) throws GenericError;

   IFileref UseFileref(String name) throws GenericError;

   void DeassignFileref(String name) throws GenericError;
}
