// Stand-in for the host framework's metadata package: WsMetadataPhysicalTableUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WsAppServer;

/**
 * The row count the table's metadata holds; -1 when it holds none. The code server of this
 * stand-in runs no code, so the forms that name a server and prompt values read the same count.
 */
public class WsMetadataPhysicalTableUtil
{
    public static long getRowCountLong(PhysicalTable table)
    {
        Object value = MetadataQueries.attribute(table, "NumRows"); //$NON-NLS-1$
        if (value == null)
            return -1;
        try
        {
            return Long.parseLong(value.toString().trim());
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
    }

    public static long getRowCountLong(PhysicalTable table, WsAppServer server, Object parameters)
    {
        return getRowCountLong(table);
    }

    public static long getRowCountLong(PhysicalTable table, WsAppServer server, Object parameters, String sTableName)
    {
        return getRowCountLong(table);
    }

    public static int getRowCount(PhysicalTable table, WsAppServer server, Object parameters)
    {
        return (int) getRowCountLong(table);
    }

    public static int getRowCount(PhysicalTable table, Object parameters)
    {
        return (int) getRowCountLong(table);
    }
}
