// Stand-in for the code-execution server's interfaces: loads informats and applies them to values.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IFormatServicePackage.IFType;
import com.ralnoro.iom.SAS.IFormatServicePackage.InvalidID;
import com.ralnoro.iom.SAS.IFormatServicePackage.WrongType;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfDoubleHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;

public interface IFormatService {

   void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder errors) throws GenericError;

   void InformatNumericValues(int[] ids, int[] widths, int[] decimals, String[][] data,
         VariableArray2dOfDoubleHolder values, VariableArray2dOfOctetHolder missing,
         LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns,
         BooleanSeqHolder exceptionErrors, StringSeqHolder exceptionMessages)
         throws GenericError, InvalidID, WrongType;

   void Unload(int[] ids) throws GenericError, InvalidID;
}
