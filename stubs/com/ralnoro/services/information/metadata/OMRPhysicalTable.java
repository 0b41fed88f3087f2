// Stand-in for the information service: the current version stamp of PhysicalTable objects.
package com.ralnoro.services.information.metadata;

import com.ralnoro.util.UsageVersion;

public final class OMRPhysicalTable {

   public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);

   private OMRPhysicalTable() {
   }
}
