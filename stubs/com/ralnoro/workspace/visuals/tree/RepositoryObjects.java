// Stand-in for the host framework's visuals tree package: reads what the four trees list from the metadata stand-in.
package com.ralnoro.workspace.visuals.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.browse.BrowseObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Queries the repositories by type and turns what they hold into SimpleObjects. */
public class RepositoryObjects
{
    /** Every object of the default repository ("Root" is the type all objects share). */
    public static List getAllObjects()
    {
        return query(defaultRepositoryID(), "Root"); //$NON-NLS-1$
    }

    /** The objects of one type in the default repository. */
    public static List getObjects(String sType)
    {
        return query(defaultRepositoryID(), sType);
    }

    /** The objects of the project repository that the user holds checked out (their parts, such as columns, are not locked). */
    public static List getCheckedOutObjects()
    {
        try
        {
            CMetadata repos = Workspace.getWorkspace().getProjectRepository();
            List lObjects = repos == null ? new ArrayList() : query(repos.getFQID(), "Root"); //$NON-NLS-1$
            for (int i = lObjects.size() - 1; i >= 0; i--)
                if (!(lObjects.get(i) instanceof SimpleBrowseObject) || ((SimpleBrowseObject) lObjects.get(i)).getLockedBy() == null
                        || ((SimpleBrowseObject) lObjects.get(i)).getLockedBy().length() == 0)
                    lObjects.remove(i);
            return lObjects;
        }
        catch (Exception ex)
        {
            return new ArrayList();
        }
    }

    /** The folders of the default repository that have no parent folder. */
    public static List getRootFolders()
    {
        List lRoots = new ArrayList();
        List lTrees = rawQuery(defaultRepositoryID(), "Tree"); //$NON-NLS-1$
        for (int i = 0; i < lTrees.size(); i++)
        {
            try
            {
                Tree tree = (Tree) lTrees.get(i);
                if (tree.getParentTree() == null)
                    lRoots.add(tree);
            }
            catch (Exception ex)
            {
                // an unreadable folder is left out
            }
        }
        return lRoots;
    }

    /**
     * The sub folders of a folder, then its members: those its lists hold and those that name it
     * as their parent folder or as one of their folders.
     */
    public static List getChildren(Tree tree)
    {
        List lChildren = new ArrayList();
        try
        {
            List lSub = tree.getSubTrees();
            if (lSub != null)
                lChildren.addAll(lSub);
            List lAll = rawQuery(defaultRepositoryID(), "Root"); //$NON-NLS-1$
            for (int i = 0; i < lAll.size(); i++)
                if (lAll.get(i) instanceof Tree && ((Tree) lAll.get(i)).getParentTree() == tree && !lChildren.contains(lAll.get(i)))
                    lChildren.add(lAll.get(i));
            List lMembers = tree.getMembers();
            if (lMembers != null)
                lChildren.addAll(lMembers);
            for (int i = 0; i < lAll.size(); i++)
            {
                CMetadata mdo = (CMetadata) lAll.get(i);
                List lTrees = (List) mdo.getAssocs().get("Trees"); //$NON-NLS-1$
                if (!(mdo instanceof Tree) && lTrees != null && lTrees.contains(tree) && !lChildren.contains(mdo))
                    lChildren.add(mdo);
            }
        }
        catch (Exception ex)
        {
            // an unreadable folder shows empty
        }
        return Workspace.removeCheckouts(lChildren);
    }

    /** Tells the factory's listeners (the trees, the open editors) that the object changed. */
    public static void fireModified(CMetadata mdo) throws Exception
    {
        MdFactory factory = Workspace.getMdFactory();
        Map mapObjects = new HashMap();
        mapObjects.put(mdo.getFQID(), mdo.getCMetadataType());
        factory.fireMdObjectsModified(new MdFactoryEvent(factory, mapObjects));
    }

    public static SimpleObject toSimpleObject(Object o)
    {
        if (o instanceof SimpleObject)
            return (SimpleObject) o;
        try
        {
            CMetadata mdo = (CMetadata) o;
            String sType = mdo.getCMetadataType();
            String sPublicType = o instanceof PrimaryType ? ((PrimaryType) o).getPublicType() : null;
            if ("Tree".equals(sType) && sPublicType == null) //$NON-NLS-1$
                return new SimpleObjectImpl(mdo.getName(), mdo.getFQID(), sType, "Folder"); //$NON-NLS-1$
            return new SimpleBrowseObjectImpl(new BrowseObject(mdo));
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    private static String defaultRepositoryID()
    {
        try
        {
            CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
            return repos == null ? null : repos.getFQID();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    private static List query(String sReposID, String sType)
    {
        List lRaw = rawQuery(sReposID, sType);
        List lObjects = new ArrayList();
        for (int i = 0; i < lRaw.size(); i++)
        {
            SimpleObject obj = toSimpleObject(lRaw.get(i));
            if (obj != null)
                lObjects.add(obj);
        }
        return lObjects;
    }

    private static List rawQuery(String sReposID, String sType)
    {
        if (sReposID == null)
            return Collections.EMPTY_LIST;
        try
        {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore();
            List l = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sReposID, sType, 0, ""); //$NON-NLS-1$
            return l == null ? Collections.EMPTY_LIST : l;
        }
        catch (Exception ex)
        {
            return Collections.EMPTY_LIST;
        }
    }
}
