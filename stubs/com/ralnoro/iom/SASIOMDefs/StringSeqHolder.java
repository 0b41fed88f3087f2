// Stand-in for the code-execution server's interfaces: an out-parameter holder.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike an IDL-mapped holder, this stub does not implement Streamable.
 */
public final class StringSeqHolder {

   public String[] value;

   public StringSeqHolder() {
   }

   public StringSeqHolder(String[] initial) {
      value = initial;
   }
}
