// Stand-in for the ETL model framework: ORACLEType, the Oracle database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class ORACLEType extends BaseDBMSType
{
    public ORACLEType() { super("ORACLE", "Oracle", true); } //$NON-NLS-1$ //$NON-NLS-2$
}
