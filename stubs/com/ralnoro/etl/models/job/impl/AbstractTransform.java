// Stand-in for the ETL job models: AbstractTransform, what data and control steps share.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.TransformManager;
import java.util.List;

public abstract class AbstractTransform extends CodeGeneratorObject implements ITransform
{
    public AbstractTransform(String sID, IModel model)
    {
        super(sID, model);
    }

    /**
     * A new step without a name is named as its transformation is in the Transformations tree: a
     * SQLJoinTransformModel is "SQL Join", a step of a plug-in or generated transformation (its
     * Class) is named as that; a step of no listed transformation after its kind ("Sort").
     */
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
        if (getName() != null)
            return;
        TransformInterface transformation = TransformManager.getInstance().getTransform(get("Class") != null ? (String) get("Class") : getType()); //$NON-NLS-1$ //$NON-NLS-2$
        setName(transformation != null ? transformation.getName() : getClass().getSimpleName().replaceFirst("(Transform)?Model$", "")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The step's complete code, which validation submits to check. */
    public ICodeSegment getCompleteValidateCode(ICodeGenerationEnvironment codeGenerationEnvironment)
    {
        try {
            return getCompleteCode(codeGenerationEnvironment);
        }
        catch (java.rmi.RemoteException | CodegenException e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
    }

    public List getConditionActionSetsList()
    {
        return list("Transform", "ConditionActionSets", Object.class);
    }

    public Object getDisplayType()
    {
        return get("DisplayType");
    }

    public PromptGroupInterface getPromptGroup()
    {
        return promptGroup();
    }

    public List getRefreshObjects()
    {
        return list("Transform", "RefreshObjects", Object.class);
    }

    public List getTemplateConditionActionSetsList()
    {
        return list("Transform", "TemplateConditionActionSets", Object.class);
    }

    /** The step's type ID, which is its class's simple name (the same string instance as getTransformTypeID's). */
    public String getType()
    {
        String sType = (String) get("Type");
        return sType != null ? sType : getClass().getSimpleName().intern();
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

    /** Complete when user-written code stands in for the generated code, or nothing is missing. */
    public boolean isCompleteWithUserWritten()
    {
        return isUsingUserWrittenCode() || getReasonsIncomplete().isEmpty();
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

    /** A step is stored as a TransformationStep. */
    public String getOMRType()
    {
        return "TransformationStep";
    }

    /** A control step reads and writes no data, so nothing is missing. */
    public List getReasonsIncomplete()
    {
        return new java.util.ArrayList();
    }

    /** Writes the step with its type as its TransformRole. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        omr.acquireOMRObject(this).mdSet("TransformRole", getType());
    }

    /** Reads the step and the job of its activity. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        if (step == null)
            return;
        for (Object activity : step.mdList("Activities"))
            for (Object job : ((Root) activity).mdList("Jobs"))
                put("Job", omr.acquireObject((Root) job));
    }
}
