// Stand-in for the host framework's metadata package: the repository look-ups its utilities share.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.util.Collections;
import java.util.List;

/** Queries the default repository of the metadata stand-in by type and reads attributes by name. */
class MetadataQueries
{
    static String defaultRepositoryID()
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

    /** The objects of the type in the default repository, read into the store given (a new one if null). */
    static List objectsOfType(MdObjectStore store, String sType)
    {
        String sRepos = defaultRepositoryID();
        if (sRepos == null)
            return Collections.EMPTY_LIST;
        try
        {
            if (store == null)
                store = Workspace.getMdFactory().createObjectStore();
            List l = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, sRepos, sType, 0, ""); //$NON-NLS-1$
            return l == null ? Collections.EMPTY_LIST : l;
        }
        catch (Exception ex)
        {
            return Collections.EMPTY_LIST;
        }
    }

    static CMetadata findByID(MdObjectStore store, String sType, String sID)
    {
        List l = objectsOfType(store, sType);
        for (int i = 0; i < l.size(); i++)
        {
            CMetadata mdo = (CMetadata) l.get(i);
            if (sID != null && (sID.equals(id(mdo)) || id(mdo).endsWith("." + sID))) //$NON-NLS-1$
                return mdo;
        }
        return null;
    }

    static String id(CMetadata mdo)
    {
        try
        {
            return mdo.getFQID();
        }
        catch (Exception ex)
        {
            return ""; //$NON-NLS-1$
        }
    }

    static String name(Object mdo)
    {
        try
        {
            return ((CMetadata) mdo).getName();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /** An attribute or association of the object, by its name. */
    static Object attribute(Object mdo, String sAttribute)
    {
        return mdo instanceof CMetadata ? ((CMetadata) mdo).mdGet(sAttribute, Object.class) : null;
    }

    static void setAttribute(Object mdo, String sAttribute, Object value)
    {
        if (mdo instanceof CMetadata)
            ((CMetadata) mdo).mdSet(sAttribute, value);
    }
}
