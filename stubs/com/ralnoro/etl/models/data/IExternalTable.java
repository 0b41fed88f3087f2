// Stand-in for the ETL model framework: IExternalTable.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.other.IServer;

public interface IExternalTable extends ITable
{
    IStructuredExternalFile getFile();
    String getAccessMethodFileName(String sServer);
    IServer getServer();
    boolean isDelimited();
    boolean isFixedWidth();
    IUserWrittenCodeContainer getUserWrittenCode();
    boolean isUsingUserWrittenCode();
    String getAccessMethodNickName();
    String getAccessMethodOptions(String sServer);
    String getAccessMethodPreCode(String sServer) throws com.ralnoro.etl.models.job.impl.CodegenException, org.apache.commons.configuration.ConfigurationException;
    String getInfileEncodingTextQuoted();
    String getInfileStatement();
    IFormatFileColumnImport getFormatFileColumnImport();
    void setFormatFileColumnImport(IFormatFileColumnImport o);
    void setIsImporting(boolean b);
    StringBuffer getDataStepCodeToCreateTable(com.ralnoro.etl.models.job.ICodeGenerationEnvironment env, String sTableName, boolean bQuoted, String sOptions, boolean bView)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException;
}
