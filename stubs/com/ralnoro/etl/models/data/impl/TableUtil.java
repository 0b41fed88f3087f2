// Stand-in for the ETL model framework: TableUtil, helpers for new tables.
package com.ralnoro.etl.models.data.impl;

public class TableUtil
{
    private static int s_iCount;

    /** A table name not given before in this run: "Table" with a running number, at least iStart. */
    public static synchronized String createUniqueTableName(int iStart)
    {
        s_iCount = Math.max(s_iCount + 1, iStart);
        return "Table" + s_iCount; //$NON-NLS-1$
    }
}
