package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The storage tab of a data transfer step: where the step's target table (the one target of its
 * classifier map) is stored on the other server.
 */
public class WADataTransferStorageTab extends WAPhysicalStorageTab
{
   public WADataTransferStorageTab(CMetadata step)
   {
      // The target is found by a static method because nothing of the instance may be used before
      // the super constructor call.
      super(getTargetTable(step));
   }

   /** The first target of the step's first classifier map; the step itself when it has none. */
   static CMetadata getTargetTable(CMetadata step)
   {
      try
      {
         if (step instanceof TransformationStep)
         {
            List lTransformations = ((TransformationStep) step).getTransformations();
            if (!lTransformations.isEmpty() && lTransformations.get(0) instanceof ClassifierMap)
            {
               List lTargets = ((ClassifierMap) lTransformations.get(0)).getClassifierTargets();
               if (!lTargets.isEmpty())
                  return (CMetadata) lTargets.get(0);
            }
         }
      }
      catch (MdException e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
      // Reached when there are no transformations, the first one is not a classifier map, it has
      // no targets, or a read fails; the tab then shows the step itself.
      return step;
   }
}
