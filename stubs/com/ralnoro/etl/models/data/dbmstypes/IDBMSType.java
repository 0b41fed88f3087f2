// Stand-in for the ETL model framework: IDBMSType, what a library's database engine supports.
package com.ralnoro.etl.models.data.dbmstypes;

public interface IDBMSType
{
    String getEngine();
    String getProductName();
    boolean isPassThroughSupported();
    String getTableAliasKeyword();
    String getTableAliasKeyword(boolean bPassThrough);
    boolean isRereadExposureRequired();
    boolean isNativeFunctionSetsSupported();
    boolean isModelManagerFunctionSetsSupported();
    com.ralnoro.etl.models.job.ICodeSegment create(com.ralnoro.etl.models.job.ICodeSegment cs, com.ralnoro.etl.models.data.IPhysicalTable table,
        boolean bDropFirst, boolean bIndexes, boolean bKeys, boolean bGenerateRCSetCalls, String sOptions, com.ralnoro.etl.models.other.IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException;
}
