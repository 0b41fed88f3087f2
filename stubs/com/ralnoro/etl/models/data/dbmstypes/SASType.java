// Stand-in for the ETL model framework: SASType, the SAS database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class SASType extends BaseDBMSType
{
    public SASType() { super("BASE", "SAS", false); } //$NON-NLS-1$ //$NON-NLS-2$
}
