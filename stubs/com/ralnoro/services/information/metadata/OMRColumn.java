// Stand-in for the information service: the current version stamp of Column objects.
package com.ralnoro.services.information.metadata;

import com.ralnoro.util.UsageVersion;

public final class OMRColumn {

   public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);

   private OMRColumn() {
   }
}
