// Stand-in for the ETL job models: CodeGeneratorObject, what jobs and steps share: user-written, pre- and post-process code and the generation of their complete code.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

public abstract class CodeGeneratorObject extends BaseObject implements ICodeGenerator
{
    private UserWrittenCodeContainer m_userWritten;
    private UserWrittenCodeContainer m_preCode;
    private UserWrittenCodeContainer m_postCode;

    protected CodeGeneratorObject(String sID, IModel model)
    {
        super(sID, model);
    }

    public IJob getJob() { return (IJob) get("Job"); }
    public void setJob(IJob job) { set("Transform", "Job", job); }

    public IServer getExecutionServer() { return (IServer) get("ExecutionServer"); }
    public void setExecutionServer(IServer server) { set("CodeGenerator", "ExecutionServer", server); }

    /** The step runs on its own execution server, else on the job's, else on the default server. */
    public IServer getServerForStep(IServer defaultServer)
    {
        if (getExecutionServer() != null)
            return getExecutionServer();
        IJob job = getJob();
        return (job != null && job != this) ? job.getServerForStep(defaultServer) : defaultServer;
    }

    public IUserWrittenCodeContainer getUserWrittenCode()
    {
        if (m_userWritten == null)
            m_userWritten = new UserWrittenCodeContainer(this, getModel());
        return m_userWritten;
    }

    public boolean isUsingUserWrittenCode() { return getBoolean("UseUserWrittenCode"); }
    /** True while the user-written code is on and its source active: it then replaces the generated body. */
    protected boolean isUsingActiveUserWrittenCode() { return isUsingUserWrittenCode() && getUserWrittenCode().isActive(); }
    public void setUseUserWrittenCode(boolean b) { set("CodeGenerator", "UseUserWrittenCode", b); }
    public boolean isGenerateDISHeaderAndFooters() { return !getBoolean("NoHeaderAndFooters"); }
    public void setGenerateDISHeaderAndFooters(boolean b) { set("CodeGenerator", "NoHeaderAndFooters", !b); }
    public boolean isCodeGenerationEnabled() { return !getBoolean("CodeGenerationDisabled"); }
    public void setCodeGenerationEnabled(boolean b) { set("CodeGenerator", "CodeGenerationDisabled", !b); }

    // --- pre- and post-process code

    public IUserWrittenCodeContainer getPreProcessCode()
    {
        if (m_preCode == null)
            m_preCode = new UserWrittenCodeContainer(this, getModel());
        return m_preCode;
    }

    public IUserWrittenCodeContainer getPostProcessCode()
    {
        if (m_postCode == null)
            m_postCode = new UserWrittenCodeContainer(this, getModel());
        return m_postCode;
    }

    public void setPreProcessCode(ICodeSource source) { setSource(getPreProcessCode(), source); }
    public void setPostProcessCode(ICodeSource source) { setSource(getPostProcessCode(), source); }

    private static void setSource(IUserWrittenCodeContainer container, ICodeSource source)
    {
        if (source == null)
            container.setUserWrittenCode(null);
        else
            container.createUserWrittenSourceCodeText(source.getName()).setCode(source.getCode());
    }

    public boolean isUsingPreProcessCode() { return getBoolean("UsePreProcessCode"); }
    public void setUsePreProcessCode(boolean b) { set("IPrePostCode", "UsePreProcessCode", b); }
    public boolean isUsingPostProcessCode() { return getBoolean("UsePostProcessCode"); }
    public void setUsePostProcessCode(boolean b) { set("IPrePostCode", "UsePostProcessCode", b); }
    /** Every job and step allows pre- and post-process code; whether it is used is isUsing...ProcessCode. */
    public boolean isPreProcessEnabled() { return true; }
    public boolean isPostProcessEnabled() { return true; }

    // --- generation

    public ICodeSegment getGeneratedCodeHeader(ICodeSegment segment, IServer server, boolean bRemote, boolean bValidate)
    {
        segment.addSourceCode("/*" + "-".repeat(70) + "\n").addSourceCode(" * " + getPublicType() + ": " + getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        if (server != null)
            segment.addSourceCode(" * Server: " + server.getName() + (bRemote ? " (remote)" : "") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return segment.addSourceCode(" *" + "-".repeat(70) + "*/\n"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public ICodeSegment getGeneratedCodeFooter(ICodeSegment segment, IServer server, boolean bRemote, boolean bValidate)
    {
        return segment.addSourceCode("/* End of " + getPublicType() + ": " + getName() + " */\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** Header, pre-process code, the body (the user-written code while it is active), post-process code and footer. */
    public ICodeSegment getCompleteCode(ICodeGenerationEnvironment environment) throws java.rmi.RemoteException, CodegenException
    {
        ICodeSegment segment = environment.createNewCodeSegment(this);
        IServer defaultServer = (IServer) environment.getDefaultServer();
        IServer server = getServerForStep(defaultServer);
        boolean bRemote = server != defaultServer;
        if (isGenerateDISHeaderAndFooters())
            getGeneratedCodeHeader(segment, server, bRemote, false);
        if (isUsingPreProcessCode())
            addCode(segment, getPreProcessCode().getCode());
        if (isUsingActiveUserWrittenCode())
            addCode(segment, getUserWrittenCode().getCode());
        else
            generateBody(segment, environment);
        if (isUsingPostProcessCode())
            addCode(segment, getPostProcessCode().getCode());
        if (isGenerateDISHeaderAndFooters())
            getGeneratedCodeFooter(segment, server, bRemote, false);
        return segment;
    }

    /**
     * The generated code between the header and the footer when no user-written code replaces it:
     * the project's generator (com.ralnoro.codegen) run on the saved metadata of the object, for the
     * server the environment names; a new object's metadata is written, with the model's other new
     * objects, to a store that is never saved. A saved object changed since has a comment only (a
     * step that was only placed or moved in the diagram generates as saved).
     */
    protected void generateBody(ICodeSegment segment, ICodeGenerationEnvironment environment) throws java.rmi.RemoteException, CodegenException
    {
        CMetadata mdo = MdRepository.get().getObject(getID());
        OMRAdapter unsaved = isNew() && getModel() instanceof BaseModel ? new OMRAdapter(getModel(), Workspace.getMdFactory(), "generateBody") : null; //$NON-NLS-1$
        if (unsaved == null && (mdo == null || isNew() || super.isChanged())) {
            segment.addCommentLine(getPublicType() + " " + getName()); //$NON-NLS-1$
            return;
        }
        try {
            if (unsaved != null) {
                ((BaseModel) getModel()).writeNewObjects(unsaved);
                mdo = unsaved.acquireOMRObject(this);
            }
            IServer server = (IServer) environment.getDefaultServer();
            WsAppServer appServer = server != null ? WsAppServer.createAppServer(server.getID()) : WsAppServer.createDefaultAppServer();
            CodegenRequest request = new CodegenRequest(mdo, appServer, CodegenRequest.GENAll, CodegenRequest.SYNCHRONOUS);
            request.doCodegen();
            addCode(segment, request.getSource());
        }
        finally {
            if (unsaved != null)
                unsaved.dispose();
        }
    }

    protected static void addCode(ICodeSegment segment, String sCode)
    {
        if (sCode != null && sCode.length() > 0)
            segment.addSourceCode(sCode.endsWith("\n") ? sCode : sCode + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
