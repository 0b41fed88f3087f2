// Stand-in for the ETL job models: ICodeGenerator, a job or step that generates its code.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.IServer;

public interface ICodeGenerator extends IObject
{
    IJob getJob();
    ICodeSegment getCompleteCode(ICodeGenerationEnvironment environment) throws java.rmi.RemoteException, CodegenException;
    ICodeSegment getGeneratedCodeHeader(ICodeSegment segment, IServer server, boolean bRemote, boolean bValidate);
    ICodeSegment getGeneratedCodeFooter(ICodeSegment segment, IServer server, boolean bRemote, boolean bValidate);
    IServer getExecutionServer();
    void setExecutionServer(IServer server);
    IServer getServerForStep(IServer defaultServer);
    IUserWrittenCodeContainer getUserWrittenCode();
    boolean isUsingUserWrittenCode();
    void setUseUserWrittenCode(boolean b);
    boolean isGenerateDISHeaderAndFooters();
    void setGenerateDISHeaderAndFooters(boolean b);
    boolean isCodeGenerationEnabled();
    void setCodeGenerationEnabled(boolean b);
}
