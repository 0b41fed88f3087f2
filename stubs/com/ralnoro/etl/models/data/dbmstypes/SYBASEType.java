// Stand-in for the ETL model framework: SYBASEType, the Sybase database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class SYBASEType extends BaseDBMSType
{
    public SYBASEType() { super("SYBASE", "Sybase", true); } //$NON-NLS-1$ //$NON-NLS-2$
}
