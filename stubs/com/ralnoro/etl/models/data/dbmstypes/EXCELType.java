// Stand-in for the ETL model framework: EXCELType, the Excel database engine.
package com.ralnoro.etl.models.data.dbmstypes;

public class EXCELType extends BaseDBMSType
{
    public EXCELType() { super("EXCEL", "Excel", false); } //$NON-NLS-1$ //$NON-NLS-2$
}
