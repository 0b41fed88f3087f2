// Stand-in for the framework's XML persistence: makes reading contexts.
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

public final class PersistenceFactory {

   private PersistenceFactory() {
   }

   public static PromptsReadingContext newReadingContext(LoggerFactoryInterface loggerFactory) {
      return new PromptsReadingContext() {
      };
   }
}
