// Stand-in for the code-execution server's interfaces: an out-parameter holder.
package com.ralnoro.iom.SASIOMDefs;

/**
 * Unlike an IDL-mapped holder, this stub does not implement Streamable.
 */
public final class VariableArray2dOfDoubleHolder {

   public double[][] value;

   public VariableArray2dOfDoubleHolder() {
   }

   public VariableArray2dOfDoubleHolder(double[][] initial) {
      value = initial;
   }
}
