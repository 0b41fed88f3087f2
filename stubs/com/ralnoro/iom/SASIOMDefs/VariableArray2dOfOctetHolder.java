// Stand-in for the code-execution server's interfaces: an out-parameter holder.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike an IDL-mapped holder, this stub does not implement Streamable.
 */
public final class VariableArray2dOfOctetHolder {

   public byte[][] value;

   public VariableArray2dOfOctetHolder() {
   }

   public VariableArray2dOfOctetHolder(byte[][] initial) {
      value = initial;
   }
}
