// Stand-in for the code-execution server's interfaces: a file assigned to a fileref.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileref {

   ITextStream OpenTextStream(StreamOpenMode mode, int separatorLength) throws GenericError;

   IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;

   void DeleteFile() throws GenericError;
}
