// Stand-in for the host framework: a wizard that designs new metadata objects.
package com.ralnoro.workspace;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;

public abstract class AbstractDesigner extends WAWizardDialog
{
   public static final String DEFAULT_HELP_PRODUCT = "wdb";

   public AbstractDesigner(Frame owner, String sTitle)
   {
      super(owner, sTitle, true);
   }

   /**
    * The repository's default group of this name (Notes, Documents, ...): the folder tree of
    * that name, put in the store, made there when the repository has none.
    */
   public static Tree getDefaultGroup(MdObjectStore store, CMetadata repository, String sName) throws MdException, RemoteException
   {
      String sRepositoryID = repository != null ? repository.getFQID() : null;
      List lTrees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sRepositoryID, "Tree", 0, null); //$NON-NLS-1$
      for (int i = 0; i < lTrees.size(); i++)
         if (sName.equals(((Tree) lTrees.get(i)).getName()))
            return (Tree) lTrees.get(i);
      return (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, sName, "Tree", sRepositoryID); //$NON-NLS-1$
   }
}
