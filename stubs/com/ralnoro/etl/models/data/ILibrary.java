// Stand-in for the ETL model framework: ILibrary.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;

public interface ILibrary extends IComplexPersistableObject, IDataObject
{
    String getLibref();
    void setLibref(String s);
    String getEngine();
    void setEngine(String s);
    IDirectory[] getDirectories();
    void addDirectory(IDirectory o);
    IServer[] getServers();
    IDatabaseSchema getDatabaseSchema();
    void setDatabaseSchema(IDatabaseSchema schema);
    IDBMSType getDBMSType();
    String getDBMSProductName();
    String getSBIPUrl(boolean bEncoded);
    boolean isClientLibrary();
    boolean isPreAssigned();
    void setIsPreAssigned(boolean b);
    boolean isDBMSLibname();
    void setIsDBMSLibname(boolean b);
    ISASClientConnection getLibraryConnection();
    void setLibraryConnection(ISASClientConnection o);
    com.ralnoro.etl.models.other.IProperty findOption(String sName);
    StringBuffer getAccessPath(com.ralnoro.etl.models.job.ICodeGenerationEnvironment env, boolean bIncludePreassigned, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException;
}
