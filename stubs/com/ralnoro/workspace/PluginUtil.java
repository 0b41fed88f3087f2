// Stand-in for the host framework: helpers of transformation plug-ins.
package com.ralnoro.workspace;

import java.rmi.RemoteException;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;

public class PluginUtil
{
   /** Takes the object, with the associated objects that the template names, out of the job's store. */
   public static void doRemoveFromChildStore(MdObjectStore store, String sRemoveTemplate, CMetadata object) throws MdException, RemoteException
   {
      store.removeObjectFromStore(object, sRemoveTemplate);
   }
}
