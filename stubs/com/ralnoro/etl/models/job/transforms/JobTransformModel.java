// Stand-in for the ETL job models: JobTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.CodeGeneratorObject;
import com.ralnoro.prompts.groups.PromptGroupInterface;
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

public class JobTransformModel extends CodeGeneratorObject implements ITransform
{
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
    }

    /** The step runs the inner job and is named after it. */
    public void attachInnerJob(SimpleObject simpleObject, OMRAdapter oMRAdapter)
    {
        set("Transform", "InnerJob", simpleObject);
        setName(simpleObject.getName());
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
        return get("DisplayType");
    }

    public SimpleObject getInnerJob()
    {
        return (SimpleObject) get("InnerJob");
    }

    public PromptGroupInterface getPromptGroup()
    {
        return (PromptGroupInterface) get("PromptGroup");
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
        return get("Type") != null ? (String) get("Type") : getTransformTypeID();
    }

    public boolean hasParameters()
    {
        return Boolean.TRUE.equals(get("Parameters"));
    }

    public boolean isCheckpointEnabled()
    {
        return Boolean.TRUE.equals(get("CheckpointEnabled"));
    }

    public boolean isCollectingDiagnostics()
    {
        return Boolean.TRUE.equals(get("CollectingDiagnostics"));
    }

    public boolean isCompleteWithUserWritten()
    {
        return Boolean.TRUE.equals(get("CompleteWithUserWritten"));
    }

    public boolean isExplicitOn()
    {
        return getBoolean("ExplicitOn");
    }

    public boolean isValidateAvailable()
    {
        return Boolean.TRUE.equals(get("ValidateAvailable"));
    }

    public void setCheckpointEnabled(boolean b)
    {
        set("Transform", "CheckpointEnabled", b);
    }

    public void setCollectDiagnostics(boolean b)
    {
        set("Transform", "CollectDiagnostics", b);
    }

    public JobTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
