// Stand-in for the ETL model framework: SASIOLAType, the SASIOLA database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class SASIOLAType extends BaseDBMSType
{
    public SASIOLAType() { super("SASIOLA", "SASIOLA", false); } //$NON-NLS-1$ //$NON-NLS-2$
}
