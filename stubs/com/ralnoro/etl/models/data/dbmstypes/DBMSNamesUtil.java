// Stand-in for the ETL model framework: DBMSNamesUtil, quotes table and column names that are not plain SAS names.
package com.ralnoro.etl.models.data.dbmstypes;

public class DBMSNamesUtil
{
    /** A plain SAS name: a letter or underscore, then letters, digits and underscores, at most 32 long. */
    public static boolean isPlainName(String sName)
    {
        return sName != null && sName.matches("[A-Za-z_][A-Za-z0-9_]{0,31}"); //$NON-NLS-1$
    }

    /** For pass-through the name goes in double quotes, else a name that is not plain becomes a name literal. */
    public static String getQuotedString(String sName, boolean bPassThru)
    {
        if (sName == null)
            return null;
        if (bPassThru)
            return "\"" + sName.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (isPlainName(sName))
            return sName;
        return "'" + sName.replace("'", "''") + "'n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /** The name as a name literal when it is to be quoted and is not plain, else as it stands. */
    public static String getQuotedName(String sName, boolean bQuoted, boolean bPassThru, boolean bUpperCase)
    {
        String s = bUpperCase && sName != null ? sName.toUpperCase() : sName;
        return bQuoted ? getQuotedString(s, bPassThru) : s;
    }
}
