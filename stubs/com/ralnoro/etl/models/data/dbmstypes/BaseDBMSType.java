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
    /** A pass-through query names the alias in the database's own way; this engine's SQL uses the same keyword. */
    public String getTableAliasKeyword(boolean bPassThrough) { return getTableAliasKeyword(); }

    /** The name a pass-through query uses for the table: its database name, quoted. */
    public String getNickName(ICodeSegment cs, IPhysicalTable table) throws com.ralnoro.etl.models.job.impl.CodegenException
    {
        return table.getDBMSTableName(true);
    }
    /** A database engine's tables are updated in place, so a reread after an update must be exposed. */
    public boolean isRereadExposureRequired() { return m_bPassThrough; }

    /** A database engine has functions of its own that pass-through SQL can call. */
    public boolean isNativeFunctionSetsSupported() { return m_bPassThrough; }
    /** Function sets kept in the repository apply to every engine. */
    public boolean isModelManagerFunctionSetsSupported() { return true; }

    /**
     * Adds a PROC SQL step that creates the table empty, with its columns, sOptions as table
     * options, and its indexes and keys when asked for; the table is dropped first when bDropFirst.
     */
    public ICodeSegment create(ICodeSegment cs, IPhysicalTable table, boolean bDropFirst, boolean bIndexes, boolean bKeys,
        boolean bGenerateRCSetCalls, String sOptions, com.ralnoro.etl.models.other.IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException
    {
        boolean bQuoted = table.isQuoted();
        String sTable = table.getFullNameQuotedAsNeeded(server, bQuoted, false);
        cs.addSourceCode("proc sql;\n").indent(); //$NON-NLS-1$
        if (bDropFirst)
            cs.addSourceCode("drop table " + sTable + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$
        StringBuffer sb = new StringBuffer("create table ").append(sTable); //$NON-NLS-1$
        if (sOptions != null && sOptions.length() > 0)
            sb.append('(').append(sOptions).append(')');
        sb.append(" ("); //$NON-NLS-1$
        com.ralnoro.etl.models.data.IColumn[] aColumns = table.getColumns();
        for (int i = 0; i < aColumns.length; i++) {
            sb.append(i > 0 ? ",\n      " : "\n      ").append(aColumns[i].getColumnName(bQuoted)); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append(aColumns[i].getType() == 0 ? " char(" + Math.max(aColumns[i].getLength(), 1) + ")" : " num"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (aColumns[i].getFormat() != null && aColumns[i].getFormat().length() > 0)
                sb.append(" format=").append(aColumns[i].getFormat()); //$NON-NLS-1$
        }
        cs.addSourceCode(sb.append(");\n")); //$NON-NLS-1$
        if (bIndexes)
            for (com.ralnoro.etl.models.data.IIndex index : table.getIndexes())
                cs.addSourceCode("create " + (index.isUnique() ? "unique " : "") + "index " + index.getName() + " on " + sTable + "(" + columnList(index.getColumns(), bQuoted) + ");\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        if (bKeys)
            for (com.ralnoro.etl.models.data.IKey key : table.getKeys())
                cs.addSourceCode("alter table " + sTable + " add constraint " + key.getName() + (key.isPrimary() ? " primary key(" : " unique(") + columnList(key.getColumns(), bQuoted) + ");\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        cs.unIndent().addSourceCode("quit;\n"); //$NON-NLS-1$
        if (bGenerateRCSetCalls)
            cs.addSourceCode("%rcSet(&sqlrc);\n"); //$NON-NLS-1$
        return cs;
    }

    private static String columnList(com.ralnoro.etl.models.data.IColumn[] aColumns, boolean bQuoted)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < aColumns.length; i++)
            sb.append(i > 0 ? ", " : "").append(aColumns[i].getColumnName(bQuoted)); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }
}
