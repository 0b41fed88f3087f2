// Stand-in for the host framework: change management of a project repository (check in, undo check out, clear), over the in-memory repository.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;

public class ProjectUtil
{
   /** The ChangeState of a checked-out copy is "<state> <id of the original>". */
   public static String getParentRepositoryID(Root object) throws MdException, RemoteException
   {
      String state = object == null ? null : object.mdGet("ChangeState", String.class);
      if (state == null)
         return null;
      int i = state.trim().indexOf(' ');
      return i < 0 ? null : state.trim().substring(i + 1).trim();
   }

   private static boolean inRepository(CMetadata object, CMetadata repos) throws MdException, RemoteException
   {
      String id = repos == null ? null : repos.getFQID();
      return id == null || id.equals(object.getRepositoryID()) || id.endsWith(String.valueOf(object.getRepositoryID()));
   }

   /** Checks in the repository's changed objects: they lose their change state and lock, and a Change records them. */
   public static Vector checkIn(CMetadata projectRepos, String changeName, String changeDesc) throws MdException, RemoteException
   {
      Vector checkedIn = new Vector();
      List objects = MdRepository.get().getObjects();
      for (int i = 0; i < objects.size(); i++)
      {
         CMetadata o = (CMetadata) objects.get(i);
         String state = o.mdGet("ChangeState", String.class);
         if (state != null && state.length() > 0 && inRepository(o, projectRepos))
         {
            o.mdSet("ChangeState", "");
            o.mdSet("LockedBy", null);
            checkedIn.add(o);
         }
      }
      if (!checkedIn.isEmpty())
      {
         CMetadata change = Workspace.getMdFactory().createComplexMetadataObject(((CMetadata) checkedIn.get(0)).getObjectStore(),
               changeName, "Change", projectRepos == null ? null : projectRepos.getRepositoryID());
         change.setDesc(changeDesc);
         change.mdList("Objects").addAll(checkedIn);
         MdRepository.get().save();
      }
      return checkedIn;
   }

   /** Drops the checked-out copies: they are deleted and their originals unlocked. */
   public static void undocheckoutMetadata(Vector objects, CMetadata projectRepos) throws MdException, RemoteException
   {
      for (int i = 0; i < objects.size(); i++)
      {
         if (!(objects.get(i) instanceof Root))
            continue;
         Root copy = (Root) objects.get(i);
         String parentId = getParentRepositoryID(copy);
         CMetadata original = parentId == null ? null : Workspace.getMdFactory().getObject(parentId);
         if (original != null)
            original.mdSet("LockedBy", null);
         Workspace.getMdFactory().deleteMetadataObject(copy);
      }
   }

   /** Empties the project repository of this id: every object checked out into it is dropped and its original unlocked. */
   public static void clearProject(String sProjectReposFQID) throws MdException, RemoteException
   {
      CMetadata repos = Workspace.getMdFactory().getObject(sProjectReposFQID);
      Vector checkedOut = new Vector();
      List objects = MdRepository.get().getObjects();
      for (int i = 0; i < objects.size(); i++)
      {
         CMetadata o = (CMetadata) objects.get(i);
         String state = o.mdGet("ChangeState", String.class);
         if (state != null && state.length() > 0 && inRepository(o, repos))
            checkedOut.add(o);
      }
      undocheckoutMetadata(checkedOut, repos);
   }

   /** Deletes the objects from the project repository. */
   public static void destroy(Vector objects, CMetadata projectRepos) throws MdException, RemoteException
   {
      for (int i = 0; i < objects.size(); i++)
         if (objects.get(i) instanceof CMetadata)
            Workspace.getMdFactory().deleteMetadataObject((CMetadata) objects.get(i));
   }

   /** The id of whoever holds the object locked, or null. */
   public static String getLockedByFQID(String type, String fqid) throws MdException, RemoteException
   {
      CMetadata o = Workspace.getMdFactory().getObject(fqid);
      String lockedBy = o == null ? null : o.mdGet("LockedBy", String.class);
      return lockedBy == null || lockedBy.length() == 0 ? null : lockedBy;
   }

   public static String getLockedByName(String type, String fqid) throws MdException, RemoteException
   {
      String lockedBy = getLockedByFQID(type, fqid);
      CMetadata person = lockedBy == null ? null : Workspace.getMdFactory().getObject(lockedBy);
      return person != null ? person.getName() : lockedBy;
   }
}
