// Stand-in for the ETL job models: DesignTimeJobModel.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUndoManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignTimeJobModel extends BaseModel implements IDesignTimeModel
{
    protected final Map<String, Object> m_props = new HashMap<String, Object>();


    public boolean areAnyDataObjectsChanged()
    {
        return Boolean.TRUE.equals(m_props.get("areAnyDataObjectsChanged"));
    }

    public boolean areTransformationSourcesPopulatedBeforeRunnning(ITransform transform)
    {
        return Boolean.TRUE.equals(m_props.get("areTransformationSourcesPopulatedBeforeRunnning:" + transform));
    }

    public void connectAutomaticControlFlow(Object value, Object value1)
    {
    }

    /** Edits are recorded in the model's undo manager, which tells the editor's views of changes. */
    public DesignTimeJobModel()
    {
        setUndoManager(new WsUndoManager());
        setUndoSupported(true);
    }

    /** The model of the job with this ID, read from the repository. */
    public static DesignTimeJobModel createModelForExistingJob(String s)
    {
        DesignTimeJobModel model = new DesignTimeJobModel();
        model.m_props.put("JobID", s);
        IJob job = model.getObjectFactory().createJob(s);
        model.m_props.put("Job", job);
        model.setMainObject(job);
        try
        {
            model.loadFromOMR(job, Workspace.getMdFactory());
        }
        catch (java.rmi.RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
        return model;
    }

    /** The model of a new job in the folder or repository with this ID. */
    public static DesignTimeJobModel createModelForNewJob(String s)
    {
        DesignTimeJobModel model = new DesignTimeJobModel();
        model.m_props.put("FolderID", s);
        IJob job = model.getObjectFactory().createJob(model.createIDForNewObject(s));
        model.m_props.put("Job", job);
        model.setMainObject(job);
        return model;
    }

    public IObject[] getAllObjects()
    {
        return getObjects().toArray(new IObject[0]);
    }

    public String getDebugName()
    {
        return (String) m_props.get("DebugName");
    }

    public IJob getJob()
    {
        return (IJob) m_props.get("Job");
    }

    public WsAppServer getSASAppServer()
    {
        return (WsAppServer) m_props.get("SASAppServer");
    }

    public boolean isSaving()
    {
        return Boolean.TRUE.equals(m_props.get("Saving"));
    }

    /** While the model writes itself, the repository's events of that write are its own (isSaving). */
    public void saveToOMR(MdFactory factory) throws java.rmi.RemoteException
    {
        m_props.put("Saving", Boolean.TRUE);
        try
        {
            super.saveToOMR(factory);
        }
        finally
        {
            m_props.remove("Saving");
        }
    }

    /** In each data transform of the job, each target column not yet mapped is mapped from the source column of its name. */
    public void mapColumns()
    {
        for (Object o : getJob().getTransformsList())
        {
            if (!(o instanceof IDataTransform))
                continue;
            IDataTransform xfm = (IDataTransform) o;
            for (ITable target : xfm.getTargetTables())
                for (IColumn column : target.getColumns())
                    for (ITable source : xfm.getSourceTables())
                    {
                        IColumn sourceColumn = findColumn(source, column.getName());
                        if (sourceColumn != null && !isMapped(xfm, column))
                            xfm.addMapping(new IColumn[] { sourceColumn }, new IColumn[] { column });
                    }
        }
    }

    private static IColumn findColumn(ITable table, String sName)
    {
        for (IColumn column : table.getColumns())
            if (column.getName() != null && column.getName().equalsIgnoreCase(sName))
                return column;
        return null;
    }

    private static boolean isMapped(IDataTransform xfm, IColumn target)
    {
        for (Object mapping : xfm.getMappingsList())
            if (((com.ralnoro.etl.models.job.IMapping) mapping).containsInTargets(target))
                return true;
        return false;
    }

    public void propagateFromBeginningToEnd()
    {
    }

    public void propagateFromBeginningToEnd(Object value, Object value1)
    {
    }

    public void propagateFromBeginningToSources(IDataTransform dataTransform)
    {
    }

    public void propagateFromBeginningToSources(IMappingsContainer mappingsContainer, ITable[] tables)
    {
    }

    public void propagateFromBeginningToTargets(IDataTransform dataTransform)
    {
    }

    public void propagateFromBeginningToTargets(IMappingsContainer mappingsContainer, ITable[] tables, ITable[] tables2)
    {
    }

    public void propagateFromEndToBeginning()
    {
    }

    public void propagateFromEndToBeginning(Object value, Object value1)
    {
    }

    public void propagateFromEndToSources(IDataTransform dataTransform)
    {
    }

    public void propagateFromEndToSources(IMappingsContainer mappingsContainer, ITable[] tables, ITable[] tables2)
    {
    }

    public void propagateFromEndToTargets(IDataTransform dataTransform)
    {
    }

    public void propagateFromEndToTargets(IMappingsContainer mappingsContainer, ITable[] tables)
    {
    }

    public void propagateFromSourcesToBeginning(IDataTransform dataTransform)
    {
    }

    public void propagateFromSourcesToBeginning(IMappingsContainer mappingsContainer, ITable[] tables)
    {
    }

    public void propagateFromSourcesToBeginning(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public void propagateFromSourcesToEnd(IDataTransform dataTransform)
    {
    }

    public void propagateFromSourcesToEnd(IMappingsContainer mappingsContainer, Object value, ITable[] tables)
    {
    }

    /** Each target table of the transform gets a copy of each source column whose name it lacks. */
    public void propagateFromSourcesToTargets(IDataTransform dataTransform)
    {
        for (ITable target : dataTransform.getTargetTables())
            for (ITable source : dataTransform.getSourceTables())
                for (IColumn column : source.getColumns())
                    if (findColumn(target, column.getName()) == null)
                    {
                        IColumn copy = getObjectFactory().createNewColumn(target.getID());
                        column.copy(copy);
                        target.addColumn(copy);
                        target.setChanged(true);
                    }
    }

    public void propagateFromSourcesToTargets(IMappingsContainer mappingsContainer, Object value, ITable[] tables)
    {
    }

    public void propagateFromTargetsToBeginning(IDataTransform dataTransform)
    {
    }

    public void propagateFromTargetsToBeginning(IMappingsContainer mappingsContainer, ITable[] tables, Object value)
    {
    }

    public void propagateFromTargetsToEnd(IDataTransform dataTransform)
    {
    }

    public void propagateFromTargetsToEnd(IMappingsContainer mappingsContainer, ITable[] tables)
    {
    }

    public void propagateFromTargetsToEnd(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public void propagateFromTargetsToSources(IDataTransform dataTransform)
    {
    }

    public void propagateFromTargetsToSources(IMappingsContainer mappingsContainer, ITable[] tables, Object value)
    {
    }

    public void removeDataObjectFromJob(IDataObject dataObject)
    {
        getJob().getDataObjectsList().remove((Object) dataObject);
    }

    public void saveChangedDataObjects(MdFactory mdFactory) throws java.rmi.RemoteException
    {
    }

    public void setSASAppServer(WsAppServer wsAppServer)
    {
        m_props.put("SASAppServer", wsAppServer);
    }

    public void updateMappedColumnsFromSourcesToBeginning(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public void updateMappedColumnsFromSourcesToEnd(IMappingsContainer mappingsContainer, IColumn[] columns, ITable[] tables)
    {
    }

    public void updateMappedColumnsFromSourcesToTargets(IMappingsContainer mappingsContainer, IColumn[] columns, ITable[] tables)
    {
    }

    public void updateMappedColumnsFromTargetsToBeginning(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public void updateMappedColumnsFromTargetsToEnd(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public void updateMappedColumnsFromTargetsToSources(IMappingsContainer mappingsContainer, ITable[] tables, IColumn[] columns)
    {
    }

    public List validateControlFlow()
    {
        return listOf("validateControlFlow");
    }

    protected List listOf(String key)
    {
        Object list = m_props.get(key);
        if (!(list instanceof List))
        {
            list = new ArrayList<Object>();
            m_props.put(key, list);
        }
        return (List) list;
    }

}
