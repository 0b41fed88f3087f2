package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.CMetadata;

/**
 * The Process tab of a transformation's property sheet: its code, generated or written by the
 * user, where it runs and where its data go (the source panel does the work). The data location
 * option is "Hide" to hide the data location, "true" to let several target tables be chosen as
 * data locations; anything else shows the single data location.
 */
public class ProcessSourcePropertyTab extends ProcessSourcePanel
{
   public static final String DATA_LOCATION_HIDE = "Hide"; //$NON-NLS-1$

   public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String sDataLocation)
   {
      // By default, the inactive option and the execution host are shown.
      this(metadata, bAllowAutoGen, sDataLocation, false, false);
   }

   public ProcessSourcePropertyTab(CMetadata metadata, boolean bAllowAutoGen, String sDataLocation,
         boolean bHideInactive, boolean bHideExecutionHost)
   {
      // "Hide" matches in any case. Only "true" in any case allows several targets. A null or
      // other value shows the single location.
      super((AbstractTransformation) metadata, bAllowAutoGen, DATA_LOCATION_HIDE.equalsIgnoreCase(sDataLocation),
            bHideInactive, bHideExecutionHost, Boolean.valueOf(sDataLocation).booleanValue());
   }
}
