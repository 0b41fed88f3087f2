// Stand-in for the host framework: a property frame whose contents can be split.
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;

public class WASplittablePropertyFrame extends WAPropertyFrame
{
   public WASplittablePropertyFrame()
   {
   }

   public WASplittablePropertyFrame(CMetadata metadata, String sTitle)
   {
      super(metadata, sTitle);
   }
}
