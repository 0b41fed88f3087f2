// Stand-in for the ETL model framework: SPDEType, the SPDE database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class SPDEType extends BaseDBMSType
{
    public SPDEType() { super("SPDE", "SPDE", false); } //$NON-NLS-1$ //$NON-NLS-2$
}
