// Stand-in for the code-execution server's interfaces: a text stream over a fileref.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ITextStream {

   void ReadLines(int numLines, LongSeqHolder flags, StringSeqHolder lines) throws GenericError;

   void Write(String text) throws GenericError;

   void Close() throws GenericError;
}
