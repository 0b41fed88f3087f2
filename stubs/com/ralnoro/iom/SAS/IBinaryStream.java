// Stand-in for the code-execution server's interfaces: a binary stream over a fileref.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

public interface IBinaryStream {

   void Read(int numBytes, OctetSeqHolder bytes) throws GenericError;

   void Write(byte[] bytes) throws GenericError;

   void Close() throws GenericError;
}
