// Stand-in for the ETL model framework: TERADATAType, the Teradata database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class TERADATAType extends BaseDBMSType
{
    public TERADATAType() { super("TERADATA", "Teradata", true); } //$NON-NLS-1$ //$NON-NLS-2$
}
