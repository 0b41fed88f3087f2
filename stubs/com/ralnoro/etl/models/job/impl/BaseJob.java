// Stand-in for the ETL job models: BaseJob.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.etl.models.impl.ModelObjects;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IDataObjectPlacements;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.prompts.IPromptModel;
import java.util.List;
import java.util.Map;

public class BaseJob extends CodeGeneratorObject implements IJob, com.ralnoro.etl.models.job.IConditionActionSetContainer
{
    private final Map<IDataObject, IDataObjectPlacements> m_placements = new java.util.LinkedHashMap<IDataObject, IDataObjectPlacements>();

    public void addAllUnorderedTransformsToControlOrder()
    {
        List order = getControlOrderedTransformsList();
        for (Object transform : getTransformsList())
            if (!order.contains(transform))
                order.add(transform);
    }

    /**
     * Where the data object stands in the job's diagram, one placement a node; a node's new placement
     * replaces its old one. The diagram records its nodes' adds for undo, so this records none.
     */
    public void addUIPlacemnentToJob(IDataObject dataObject, IUIPlacement uIPlacement)
    {
        boolean bUndo = getModel().isUndoSupported();
        getModel().setUndoSupported(false);
        try {
            placeUI(dataObject, uIPlacement);
        }
        finally {
            getModel().setUndoSupported(bUndo);
        }
        setChanged(true);
    }

    private void placeUI(IDataObject dataObject, IUIPlacement uIPlacement)
    {
        IDataObjectPlacements places = m_placements.get(dataObject);
        if (places == null) {
            places = ModelObjects.create(IDataObjectPlacements.class, getModel().createIDForNewObject(getID()), getModel());
            m_placements.put(dataObject, places);
        }
        List l = places.getUIPlacements();
        for (int i = l.size() - 1; i >= 0; i--)
            if (uIPlacement.getNodeId() != null && uIPlacement.getNodeId().equals(((IUIPlacement) l.get(i)).getNodeId()))
                l.remove(i);
        l.add(uIPlacement);
    }

    /** Puts the metadata objects of the model objects in the association, in their order. */
    static void saveList(com.ralnoro.etl.models.impl.OMRAdapter omr, List lMdos, List lObjects) throws java.rmi.RemoteException
    {
        lMdos.clear();
        for (Object obj : lObjects)
            lMdos.add(omr.acquireOMRObject((com.ralnoro.etl.models.IObject) obj));
    }

    public ILibrary getAlternateTemporaryLibrary()
    {
        return (ILibrary) get("AlternateTemporaryLibrary");
    }

    public int getAutomaticPropagationDirection()
    {
        return getInt("AutomaticPropagationDirection");
    }

    public ILibrary getCheckpointStateLibrary()
    {
        return (ILibrary) get("CheckpointStateLibrary");
    }

    public IJob getJob()
    {
        return this;
    }

    /**
     * The job's code to submit: its complete code where its user-written code replaces the
     * generated code, else a segment for the job's own code, then one for each step with code generation on.
     */
    public ICodeSegment[] getCodeSegments(ICodeGenerationEnvironment codeGenerationEnvironment) throws java.rmi.RemoteException, CodegenException
    {
        if (isUsingActiveUserWrittenCode())
            return new ICodeSegment[] { getCompleteCode(codeGenerationEnvironment) };
        java.util.List<ICodeSegment> segments = new java.util.ArrayList<ICodeSegment>();
        segments.add(getPreJobCode(codeGenerationEnvironment));
        segments.addAll(java.util.Arrays.asList(getTransformCodeSegments(codeGenerationEnvironment, getControlOrderedTransforms())));
        if (isUsingPostProcessCode())
            segments.add(getPostJobCode(codeGenerationEnvironment));
        return segments.toArray(new ICodeSegment[segments.size()]);
    }

    /**
     * The steps' code one after the other, each one's place recorded in the environment; a job
     * saved as the model holds it has its code from the project's generator, which generates the
     * job and its steps (and gives a job saved with user-written code that code, so a job whose
     * user-written code is on has its steps' code generated here).
     */
    protected void generateBody(ICodeSegment segment, ICodeGenerationEnvironment environment) throws java.rmi.RemoteException, CodegenException
    {
        if (isSaved() && !isUsingUserWrittenCode()) {
            super.generateBody(segment, environment);
            return;
        }
        for (ITransform transform : getControlOrderedTransforms()) {
            if (!transform.isCodeGenerationEnabled())
                continue;
            int iStart = segment.getGeneratedCode().length();
            segment.addSourceCode(transform.getCompleteCode(environment));
            if (environment instanceof CodeGenerationEnvironment)
                ((CodeGenerationEnvironment) environment).setCodeGenerationRange(transform, iStart, segment.getGeneratedCode().length());
        }
    }

    public ITransform[] getControlOrderedTransforms()
    {
        return (ITransform[]) getControlOrderedTransformsList().toArray(new ITransform[0]);
    }

    /** Whether the job and its steps stand in the repository as the model holds them. */
    private boolean isSaved()
    {
        if (isNew() || isChanged() || com.ralnoro.metadata.remote.MdRepository.get().getObject(getID()) == null)
            return false;
        for (Object transform : getTransformsList())
            if (transform instanceof BaseObject && (((BaseObject) transform).isNew() || ((BaseObject) transform).isChanged()))
                return false;
        return true;
    }

    /** The steps in control order, then the steps that are not in it. */
    public ITransform[] getControlOrderedTransformsAndOthers()
    {
        List transforms = new java.util.ArrayList(getControlOrderedTransformsList());
        for (Object transform : getTransformsList())
            if (!transforms.contains(transform))
                transforms.add(transform);
        return (ITransform[]) transforms.toArray(new ITransform[0]);
    }

    public List getConditionActionSetsList()
    {
        return list("Job", "ConditionActionSets", Object.class);
    }

    public List getTemplateConditionActionSetsList()
    {
        return list("Job", "TemplateConditionActionSets", Object.class);
    }

    public List getControlOrderedTransformsList()
    {
        return list("ControlOrderedTransforms", new String[] { "Job:TransformAddedToExecutionOrder", "Job:TransformRemovedFromExecutionOrder", "Job:TransformMovedInExecutionOrder" }, Object.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public Double getDISVersion()
    {
        return get("DISVersion") instanceof Number ? ((Number) get("DISVersion")).doubleValue() : 0.0;
    }

    public IDataObject[] getDataObjects()
    {
        return (IDataObject[]) getDataObjectsList().toArray(new IDataObject[0]);
    }

    public List getDataObjectsList()
    {
        return list("DataObjects", new String[] { "Job:DataObjectAdded", "Job:DataObjectRemoved", "Job:DataObjectMoved" }, Object.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public Map<IDataObject, IDataObjectPlacements> getDataObjectsPlacement()
    {
        return m_placements;
    }

    public List getInputJobPortsList()
    {
        return list("BaseJob", "InputJobPorts", Object.class);
    }

    public List getInvalidTransformationStepsList()
    {
        return list("BaseJob", "InvalidTransformationSteps", Object.class);
    }

    public List getMissingDataObject()
    {
        return list("BaseJob", "MissingDataObject", Object.class);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List getOutputJobPortsList()
    {
        return list("BaseJob", "OutputJobPorts", Object.class);
    }

    /** The job's post-process code and footer, run after its steps. */
    public ICodeSegment getPostJobCode(ICodeGenerationEnvironment codeGenerationEnvironment)
    {
        ICodeSegment segment = codeGenerationEnvironment.createNewCodeSegment(this);
        if (isUsingPostProcessCode())
            addCode(segment, getPostProcessCode().getCode());
        return segment;
    }

    /** The job's header and pre-process code, run before its steps. */
    public ICodeSegment getPreJobCode(ICodeGenerationEnvironment codeGenerationEnvironment)
    {
        ICodeSegment segment = codeGenerationEnvironment.createNewCodeSegment(this);
        if (isGenerateDISHeaderAndFooters())
            getGeneratedCodeHeader(segment, (IServer) codeGenerationEnvironment.getDefaultServer(), false, false);
        if (isUsingPreProcessCode())
            addCode(segment, getPreProcessCode().getCode());
        return segment;
    }

    public PromptGroupInterface getPromptGroup()
    {
        return promptGroup();
    }

    public ICodeSegment getRestartPendingCode(ICodeGenerationEnvironment codeGenerationEnvironment, String s)
    {
        return (ICodeSegment) get("RestartPendingCode:" + codeGenerationEnvironment);
    }

    public ICodeSegment[] getTransformCodeSegments(ICodeGenerationEnvironment codeGenerationEnvironment, ITransform[] transforms) throws java.rmi.RemoteException, CodegenException
    {
        List<ICodeSegment> segments = new java.util.ArrayList<ICodeSegment>();
        for (ITransform transform : transforms)
            if (transform.isCodeGenerationEnabled())
                segments.add(transform.getCompleteCode(codeGenerationEnvironment));
        return segments.toArray(new ICodeSegment[segments.size()]);
    }

    public List getTransformNamesCleanedUp()
    {
        return list("BaseJob", "TransformNamesCleanedUp", Object.class);
    }

    public ITransform[] getTransforms()
    {
        return (ITransform[]) getTransformsList().toArray(new ITransform[0]);
    }

    public List getTransformsList()
    {
        // a step that leaves the job leaves its execution order first
        return list("Transforms", new com.ralnoro.etl.models.impl.ModelList(this, new String[] { "Job:TransformAdded", "Job:TransformRemoved", "Job:TransformMoved" }, 0, Object.class) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        {
            public Object remove(int iIndex)
            {
                getControlOrderedTransformsList().remove(get(iIndex));
                return super.remove(iIndex);
            }
        });
    }

    public boolean isCPRJobCodeNeeded()
    {
        return Boolean.TRUE.equals(get("CPRJobCodeNeeded"));
    }

    public boolean isCollectingDiagnostics()
    {
        return Boolean.TRUE.equals(get("CollectingDiagnostics"));
    }

    public boolean isCollectingStatistics()
    {
        return Boolean.TRUE.equals(get("CollectingStatistics"));
    }

    public boolean isCollectingTableStatistics()
    {
        return Boolean.TRUE.equals(get("CollectingTableStatistics"));
    }

    public boolean isDeletingAlternateTemporaryTables()
    {
        return Boolean.TRUE.equals(get("DeletingAlternateTemporaryTables"));
    }

    public boolean isDisableCheckpoints()
    {
        return Boolean.TRUE.equals(get("DisableCheckpoints"));
    }

    public boolean isMappingAutomatically()
    {
        return Boolean.TRUE.equals(get("MappingAutomatically"));
    }

    public boolean isPropagatingAutomatically()
    {
        return Boolean.TRUE.equals(get("PropagatingAutomatically"));
    }

    public void removeDataObjectUIPlacement(IDataObject dataObject, IUIPlacement uIPlacement)
    {
        IDataObjectPlacements places = m_placements.get(dataObject);
        if (places == null)
            return;
        places.getUIPlacements().remove(uIPlacement);
        if (places.getUIPlacements().isEmpty())
            m_placements.remove(dataObject);
        setChanged(true);
    }

    public void setAlternateTemporaryLibrary(ILibrary library)
    {
        set("BaseJob", "AlternateTemporaryLibrary", library);
    }

    public void setAutomaticPropagationDirection(int i)
    {
        set("BaseJob", "AutomaticPropagationDirection", i);
    }

    public void setCheckpointStateLibrary(ILibrary library)
    {
        set("BaseJob", "CheckpointStateLibrary", library);
    }

    public void setCollectDiagnostics(boolean b)
    {
        set("BaseJob", "CollectDiagnostics", b);
    }

    public void setCollectStatistics(boolean b)
    {
        set("BaseJob", "CollectStatistics", b);
    }

    public void setCollectTableStatistics(boolean b)
    {
        set("BaseJob", "CollectTableStatistics", b);
    }

    public void setConnectUsingEnabled(boolean b)
    {
        set("BaseJob", "ConnectUsingEnabled", b);
    }

    public void setDISVersion(double d)
    {
        set("BaseJob", "DISVersion", d);
    }

    public void setDisableCheckpoints(boolean b)
    {
        set("BaseJob", "DisableCheckpoints", b);
    }

    public void setFormatInformatGenerationEnabled(boolean b)
    {
        set("BaseJob", "FormatInformatGenerationEnabled", b);
    }

    public void setGenerateMetadataMacroVariables(boolean b)
    {
        set("BaseJob", "GenerateMetadataMacroVariables", b);
    }

    public void setGenerateParallelMacros(boolean b)
    {
        set("BaseJob", "GenerateParallelMacros", b);
    }

    public void setGenerateStatusHandlingLast(boolean b)
    {
        set("BaseJob", "GenerateStatusHandlingLast", b);
    }

    public void setGenerateWarningOnMapping(boolean b)
    {
        set("BaseJob", "GenerateWarningOnMapping", b);
    }

    public void setMapAutomatically(boolean b)
    {
        set("BaseJob", "MapAutomatically", b);
    }

    public void setPropagateAutomatically(boolean b)
    {
        set("BaseJob", "PropagateAutomatically", b);
    }

    public void setUseNLSDateFormat(boolean b)
    {
        set("BaseJob", "UseNLSDateFormat", b);
    }

    public BaseJob(String sID, IModel model)
    {
        super(sID, model);
    }

    /**
     * Writes the job under its public type (which the trees and their actions read from the
     * repository) and its steps, in control order, as the steps of the job's activity, each one
     * preceded by the one before it.
     */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root job = omr.acquireOMRObject(this);
        try {
            job.setPublicType(getPublicType());
            saveOptionsAndPrompts(job);
        }
        catch (com.ralnoro.metadata.remote.MdException e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        List activities = job.mdList("JobActivities");
        if (activities.isEmpty())
            activities.add(Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), getName(), "TransformationActivity", ""));
        List<Root> steps = new java.util.ArrayList<Root>();
        List transforms = new java.util.ArrayList(getControlOrderedTransformsList());
        for (Object transform : getTransformsList())
            if (!transforms.contains(transform))
                transforms.add(transform);
        for (Object transform : transforms) {
            ((IPersistableObject) transform).saveToOMR(omr);
            steps.add(omr.acquireOMRObject((IObject) transform));
        }
        ((Root) activities.get(0)).mdSet("Steps", steps);
        // each step follows the one before it in control order
        for (int i = 0; i < steps.size(); i++) {
            List dependencies = steps.get(i).mdList("SuccessorDependencies");
            if (i == 0) {
                dependencies.clear();
                continue;
            }
            if (dependencies.isEmpty())
                dependencies.add(Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), getName(), "StepPrecedence", ""));
            ((Root) dependencies.get(0)).mdSet("Predecessors", java.util.Collections.singletonList(steps.get(i - 1)));
        }
        saveList(omr, job.mdList("DataObjects"), getDataObjectsList()); //$NON-NLS-1$
        // where the data objects' nodes stand, a line each: index in DataObjects, node id, x, y, collapsed
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<IDataObject, IDataObjectPlacements> e : m_placements.entrySet()) {
            int iObject = getDataObjectsList().indexOf(e.getKey());
            if (iObject < 0)
                continue;
            for (Object o : e.getValue().getUIPlacements())
                sb.append(iObject).append(' ').append(((IUIPlacement) o).getNodeId()).append(' ').append(((IUIPlacement) o).getXPosition())
                        .append(' ').append(((IUIPlacement) o).getYPosition()).append(' ').append(((IUIPlacement) o).getCollapsed()).append('\n');
        }
        job.mdSet("DataObjectPlacements", sb.toString()); //$NON-NLS-1$
        // the job's own code as the user saved it: a named text, or the file it is in on its server;
        // whether it replaces the generated code, and whether it has the generated header and footer
        job.mdSet("IsUserDefined", isUsingUserWrittenCode() ? 1 : 0); //$NON-NLS-1$
        job.mdSet("NoHeaderAndFooters", !isGenerateDISHeaderAndFooters()); //$NON-NLS-1$
        ICodeSource code = getUserWrittenCode().getUserWrittenSourceCode();
        if (code != null) {
            Root text = job.mdGet("SourceCode", Root.class); //$NON-NLS-1$
            if (text == null)
                job.mdSet("SourceCode", text = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), code.getName(), "TextStore", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            text.mdSet("Name", code.getName()); //$NON-NLS-1$
            boolean bFile = getUserWrittenCode().isFile();
            text.mdSet("FileName", bFile ? ((CodeSource) code).getFilePath() : null); //$NON-NLS-1$
            text.mdSet("StoredText", bFile ? null : code.getCode()); //$NON-NLS-1$
            text.mdSet("ServerContext", bFile && ((CodeSource) code).getServer() != null ? omr.acquireOMRObject(((CodeSource) code).getServer()) : null); //$NON-NLS-1$
        }
    }

    /** Reads the job and the steps of its activities, with the data objects they read and write. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root job = omr.acquireOMRObject(this);
        if (job == null)
            return;
        loadOptionsAndPrompts(job);
        for (Object o : job.mdList("DataObjects")) { //$NON-NLS-1$
            Object obj = omr.acquireObject((Root) o);
            if (!getDataObjectsList().contains(obj))
                getDataObjectsList().add(obj);
        }
        String sPlaces = job.mdGet("DataObjectPlacements", String.class); //$NON-NLS-1$
        for (String sLine : sPlaces == null ? new String[0] : sPlaces.split("\n")) {
            String[] a = sLine.split(" ");
            if (a.length < 5)
                continue;
            UIPlacement place = new UIPlacement();
            place.setNodeId(a[1]);
            place.setXPosition(Integer.parseInt(a[2]));
            place.setYPosition(Integer.parseInt(a[3]));
            place.setCollapsed(Boolean.parseBoolean(a[4]));
            addUIPlacemnentToJob((IDataObject) omr.acquireObject((Root) job.mdList("DataObjects").get(Integer.parseInt(a[0]))), place); //$NON-NLS-1$
        }
        for (Object activity : job.mdList("JobActivities"))
            for (Object step : ((Root) activity).mdList("Steps")) {
                Object transform = omr.acquireObject((Root) step);
                if (!(transform instanceof ITransform) || getTransformsList().contains(transform))
                    continue;
                if (transform instanceof CodeGeneratorObject)
                    ((CodeGeneratorObject) transform).setJob(this);
                getTransformsList().add(transform);
                getControlOrderedTransformsList().add(transform);
                if (transform instanceof AbstractDataTransform) {
                    List objects = new java.util.ArrayList(((AbstractDataTransform) transform).getDataSourceList());
                    objects.addAll(((AbstractDataTransform) transform).getDataTargetList());
                    for (Object o : objects)
                        if (!getDataObjectsList().contains(o))
                            getDataObjectsList().add(o);
                }
            }
        if (job.mdGet("IsUserDefined", Integer.class) > 0) //$NON-NLS-1$
            put("UseUserWrittenCode", true); //$NON-NLS-1$
        if (job.mdGet("NoHeaderAndFooters", Boolean.class)) //$NON-NLS-1$
            put("NoHeaderAndFooters", true); //$NON-NLS-1$
        Root text = job.mdGet("SourceCode", Root.class); //$NON-NLS-1$
        String sFile = text == null ? null : text.mdGet("FileName", String.class); //$NON-NLS-1$
        if (sFile != null && sFile.length() > 0)
            getUserWrittenCode().createUserWrittenSourceCodeFile(sFile, (IServer) omr.acquireObject(text.mdGet("ServerContext", Root.class))); //$NON-NLS-1$
        else if (text != null)
            getUserWrittenCode().createUserWrittenSourceCodeText(text.getName()).setCode(text.mdGet("StoredText", String.class)); //$NON-NLS-1$
        setChanged(false);
    }

}
