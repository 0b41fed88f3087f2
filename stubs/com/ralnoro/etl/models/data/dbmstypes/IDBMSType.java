// Stand-in for the ETL model framework: IDBMSType, what a library's database engine supports.
package com.ralnoro.etl.models.data.dbmstypes;

public interface IDBMSType
{
    String getEngine();
    String getProductName();
    boolean isPassThroughSupported();
    String getTableAliasKeyword();
}
