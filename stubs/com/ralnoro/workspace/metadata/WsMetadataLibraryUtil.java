// Stand-in for the host framework's metadata package: WsMetadataLibraryUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;
import java.util.List;

/** The database schema a library uses, among the packages it uses. */
public class WsMetadataLibraryUtil
{
    public static DatabaseSchema getSchemaForLibrary(SASLibrary library) throws MdException, RemoteException
    {
        Object packages = MetadataQueries.attribute(library, "UsingPackages"); //$NON-NLS-1$
        if (packages instanceof List)
        {
            List l = (List) packages;
            for (int i = 0; i < l.size(); i++)
                if (l.get(i) instanceof DatabaseSchema)
                    return (DatabaseSchema) l.get(i);
        }
        return null;
    }
}
