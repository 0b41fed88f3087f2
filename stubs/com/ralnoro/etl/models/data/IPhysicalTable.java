// Stand-in for the ETL model framework: IPhysicalTable.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import java.util.List;

public interface IPhysicalTable extends ITable
{
    StringBuffer getAccessPath(com.ralnoro.etl.models.job.ICodeGenerationEnvironment env, boolean bGenParameterDefaults, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException;
    void genAccessPath(com.ralnoro.etl.models.job.ICodeSegment cs, boolean bGenParameterDefaults, int nIndents, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException;
    ILibrary getLibrary();
    void setLibrary(ILibrary library);
    String getSASTableName();
    void setSASTableName(String s);
    String getLocationType();
    void setLocationType(String s);
    IKey[] getKeys();
    List getKeysList();
    IForeignKey[] getForeignKeys();
    List getForeignKeysList();
    IIndex[] getIndexes();
    List getIndexesList();
    IKey getPrimaryKey();
    IIndex createNewIndex();
    IDBMSType getDBMSType();
    String getDBMSProductName();
    String getDBMSTableName(boolean bQuoted);
    IServer getDatabaseServer();
    IServer getServer(IServer defaultServer);
    ILibrary getClientLibrary(IServer server);
    ILibrary getLibraryForUseInJob();
    String getLibref(IServer server);
    String getSBIPUrl(boolean bEncoded);
    String getReadTableOptions(boolean bQuoted) throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
    boolean isWebStream();
    IPromptModelCollection getTableOptionCollection();
    boolean isColumnUsedInConstraint(IColumn column);
    boolean isIndexNameUnique(String sName);
    String getFullNameQuotedAsNeeded(IServer server, boolean bQuoted, boolean bPassThru);
    boolean indexMatchesUniqueKey(IIndex index, IKey key);
}
