// Stand-in for the host framework: repository types and owners, read from the repository objects (RepositoryBase) of the metadata server: their RepositoryType attribute and their Owner.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;

public class WsRepositoryUtil
{
   /** The repository's type (FOUNDATION, CUSTOM or PROJECT); FOUNDATION when the repository names none. */
   public static String getRepositoryType(MdFactory factory, String sRepositoryFQID) throws MdException, RemoteException
   {
      CMetadata repos = factory.getObject(sRepositoryFQID);
      String sType = repos != null ? repos.mdGet("RepositoryType", String.class) : null; //$NON-NLS-1$
      return sType != null && sType.length() > 0 ? sType : "FOUNDATION"; //$NON-NLS-1$
   }

   /** The same, asked of the server on this connection. */
   public static String getRepositoryType(IOMI omi, String sRepositoryFQID) throws MdException, RemoteException
   {
      return getRepositoryType(Workspace.getMdFactory(), sRepositoryFQID);
   }

   /** The identity that owns the repository, or null. */
   public static Identity getRepositoryOwner(MdFactory factory, String sRepositoryFQID) throws MdException, RemoteException
   {
      CMetadata repos = factory.getObject(sRepositoryFQID);
      return repos != null ? repos.mdGet("Owner", Identity.class) : null; //$NON-NLS-1$
   }

   /** Whether the repository holds the folder tree of the business intelligence platform, the tree named "BIP Tree". */
   public static boolean BIPTreeExists(String sRepositoryFQID) throws MdException, RemoteException
   {
      List lTrees = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(null, sRepositoryFQID, "Tree", 0, null); //$NON-NLS-1$
      for (int i = 0; i < lTrees.size(); i++)
         if ("BIP Tree".equals(((CMetadata) lTrees.get(i)).getName())) //$NON-NLS-1$
            return true;
      return false;
   }
}
