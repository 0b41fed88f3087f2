// Stand-in for the ETL model framework: SASHDATType, the SASHDAT database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class SASHDATType extends BaseDBMSType
{
    public SASHDATType() { super("SASHDAT", "SASHDAT", false); } //$NON-NLS-1$ //$NON-NLS-2$
}
