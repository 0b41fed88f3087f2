// Stand-in for the host framework's metadata package: WsMetadataChangeManagementUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;

/** Names the owner of a check out from the Person id that locks an object. */
public class WsMetadataChangeManagementUtil
{
    public static String getNameOfOwnerFor(String sLockedBy)
    {
        if (sLockedBy == null || sLockedBy.length() == 0)
            return null;
        CMetadata person = MetadataQueries.findByID(null, "Person", sLockedBy); //$NON-NLS-1$
        String sName = person == null ? null : MetadataQueries.name(person);
        return sName == null ? sLockedBy : sName;
    }
}
