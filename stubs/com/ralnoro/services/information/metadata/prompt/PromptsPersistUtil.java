// Stand-in for the information service: reads the prompt group saved with a repository object, the
// Java beans XML of a text store named "Prompts" among the object's TextStores.
package com.ralnoro.services.information.metadata.prompt;

import java.io.StringReader;
import java.util.Iterator;

import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MdAccess;

public final class PromptsPersistUtil {

   private PromptsPersistUtil() {
   }

   /** The object's saved prompt group; null when it has none. */
   public static PromptGroupInterface getPromptGroupFromOMRObject(Object object, Object sessionContext) {
      for (Iterator it = MdAccess.getList(object, "TextStores").iterator(); it.hasNext();) {
         Object store = it.next();
         if ("Prompts".equals(MdAccess.getString(store, "Name"))) {
            try {
               return (PromptGroupInterface) PromptUtil.newObjectFromXML(new StringReader(MdAccess.getString(store, "StoredText")), null, null);
            } catch (java.io.IOException e) {
               throw new ServiceException(e.getMessage());
            }
         }
      }
      return null;
   }
}
