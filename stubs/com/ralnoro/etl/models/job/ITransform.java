// Stand-in for the ETL job models: ITransform.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.etl.models.IExtendedAttributesContainer;
import com.ralnoro.etl.models.INotesAndDocumentsContainer;
import java.util.List;

public interface ITransform extends IComplexPersistableObject, INotesAndDocumentsContainer, IExtendedAttributesContainer, IConditionActionSetContainer, IPrePostCode, ICodeGenerator
{
    void addDefaultSettings() throws java.rmi.RemoteException;
    ICodeSegment getCompleteValidateCode(ICodeGenerationEnvironment codeGenerationEnvironment);
    Object getDisplayType();
    IJob getJob();
    PromptGroupInterface getPromptGroup();
    List getRefreshObjects();
    String getType();
    boolean hasParameters();
    boolean isCheckpointEnabled();
    boolean isCodeGenerationEnabled();
    boolean isCollectingDiagnostics();
    boolean isCompleteWithUserWritten();
    boolean isExplicitOn();
    boolean isUsingUserWrittenCode();
    boolean isValidateAvailable();
    void setCheckpointEnabled(boolean b);
    void setCodeGenerationEnabled(boolean b);
    void setCollectDiagnostics(boolean b);
}
