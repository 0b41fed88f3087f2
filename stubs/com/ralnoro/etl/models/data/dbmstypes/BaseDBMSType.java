// Stand-in for the ETL model framework: BaseDBMSType, a database engine known by its library engine name.
package com.ralnoro.etl.models.data.dbmstypes;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;

public class BaseDBMSType implements IDBMSType
{
    private final String m_sEngine;
    private final String m_sProductName;
    private final boolean m_bPassThrough;

    protected BaseDBMSType(String sEngine, String sProductName, boolean bPassThrough)
    {
        m_sEngine = sEngine;
        m_sProductName = sProductName;
        m_bPassThrough = bPassThrough;
    }

    /** The type of a library engine; the base engine and an unset one are SAS. */
    public static IDBMSType forEngine(String sEngine)
    {
        String s = sEngine == null ? "BASE" : sEngine.trim().toUpperCase(); //$NON-NLS-1$
        if (s.length() == 0 || s.equals("BASE") || s.startsWith("V9")) return new SASType(); //$NON-NLS-1$ //$NON-NLS-2$
        if (s.equals("ORACLE")) return new ORACLEType(); //$NON-NLS-1$
        if (s.equals("TERADATA")) return new TERADATAType(); //$NON-NLS-1$
        if (s.equals("SYBASE")) return new SYBASEType(); //$NON-NLS-1$
        if (s.equals("SPDE")) return new SPDEType(); //$NON-NLS-1$
        if (s.equals("EXCEL")) return new EXCELType(); //$NON-NLS-1$
        if (s.equals("SASHDAT")) return new SASHDATType(); //$NON-NLS-1$
        if (s.equals("SASIOLA")) return new SASIOLAType(); //$NON-NLS-1$
        return new BaseDBMSType(s, s, true);
    }

    public String getEngine() { return m_sEngine; }
    public String getProductName() { return m_sProductName; }
    public boolean isPassThroughSupported() { return m_bPassThrough; }
    public String getTableAliasKeyword() { return "as"; } //$NON-NLS-1$

    /** The name a pass-through query uses for the table: its database name, quoted. */
    public String getNickName(ICodeSegment cs, IPhysicalTable table) throws com.ralnoro.etl.models.job.impl.CodegenException
    {
        return table.getDBMSTableName(true);
    }
}
