// Stand-in for the ETL job models: JobTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.workspace.models.SimpleObject;
import java.util.List;

public class JobTransformModel extends BaseObject implements ITransform
{
    public void addDefaultSettings()
    {
    }

    public void attachInnerJob(SimpleObject simpleObject, OMRAdapter oMRAdapter)
    {
    }

    public ICodeSegment getCompleteValidateCode(ICodeGenerationEnvironment codeGenerationEnvironment)
    {
        return (ICodeSegment) get("CompleteValidateCode:" + codeGenerationEnvironment);
    }

    public List getConditionActionSetsList()
    {
        return list("Transform", "ConditionActionSets", Object.class);
    }

    public Object getDisplayType()
    {
        return (Object) get("DisplayType");
    }

    public SimpleObject getInnerJob()
    {
        return (SimpleObject) get("InnerJob");
    }

    public IJob getJob()
    {
        return (IJob) get("Job");
    }

    public IUserWrittenCodeContainer getPostProcessCode()
    {
        return (IUserWrittenCodeContainer) get("PostProcessCode");
    }

    public IUserWrittenCodeContainer getPreProcessCode()
    {
        return (IUserWrittenCodeContainer) get("PreProcessCode");
    }

    public Object getPromptGroup()
    {
        return (Object) get("PromptGroup");
    }

    public List getRefreshObjects()
    {
        return list("Transform", "RefreshObjects", Object.class);
    }

    public List getTemplateConditionActionSetsList()
    {
        return list("Transform", "TemplateConditionActionSets", Object.class);
    }

    public static String getTransformTypeID()
    {
        return "JobTransformModel";
    }

    public String getType()
    {
        return (String) get("Type");
    }

    public boolean hasParameters()
    {
        return Boolean.TRUE.equals(get("Parameters"));
    }

    public boolean isCheckpointEnabled()
    {
        return Boolean.TRUE.equals(get("CheckpointEnabled"));
    }

    public boolean isCodeGenerationEnabled()
    {
        return Boolean.TRUE.equals(get("CodeGenerationEnabled"));
    }

    public boolean isCollectingDiagnostics()
    {
        return Boolean.TRUE.equals(get("CollectingDiagnostics"));
    }

    public boolean isCompleteWithUserWritten()
    {
        return Boolean.TRUE.equals(get("CompleteWithUserWritten"));
    }

    public ITransform isExplicitOn()
    {
        return (ITransform) get("ExplicitOn");
    }

    public boolean isPostProcessEnabled()
    {
        return Boolean.TRUE.equals(get("PostProcessEnabled"));
    }

    public boolean isPreProcessEnabled()
    {
        return Boolean.TRUE.equals(get("PreProcessEnabled"));
    }

    public boolean isUsingPostProcessCode()
    {
        return Boolean.TRUE.equals(get("UsingPostProcessCode"));
    }

    public boolean isUsingPreProcessCode()
    {
        return Boolean.TRUE.equals(get("UsingPreProcessCode"));
    }

    public boolean isUsingUserWrittenCode()
    {
        return Boolean.TRUE.equals(get("UsingUserWrittenCode"));
    }

    public boolean isValidateAvailable()
    {
        return Boolean.TRUE.equals(get("ValidateAvailable"));
    }

    public void setCheckpointEnabled(boolean b)
    {
        set("Transform", "CheckpointEnabled", b);
    }

    public void setCodeGenerationEnabled(boolean b)
    {
        set("Transform", "CodeGenerationEnabled", b);
    }

    public void setCollectDiagnostics(boolean b)
    {
        set("Transform", "CollectDiagnostics", b);
    }

    public void setPostProcessCode(ICodeSource codeSource)
    {
        set("Transform", "PostProcessCode", codeSource);
    }

    public void setPreProcessCode(ICodeSource codeSource)
    {
        set("Transform", "PreProcessCode", codeSource);
    }

    public void setUsePostProcessCode(boolean b)
    {
        set("Transform", "UsePostProcessCode", b);
    }

    public void setUsePreProcessCode(boolean b)
    {
        set("Transform", "UsePreProcessCode", b);
    }

    public JobTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
