// Stand-in for the ETL job models: AbstractDataTransform.
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;
import java.util.Map;

public abstract class AbstractDataTransform extends AbstractTransform implements IDataTransform
{
    private IUIPlacement m_placement;

    public void addDataSource(IDataObject dataObject)
    {
        getDataSourceList().add(dataObject);
    }

    public void removeDataSource(IDataObject dataObject)
    {
        getDataSourceList().remove(dataObject);
    }

    public boolean containsInDataSources(IDataObject dataObject)
    {
        return getDataSourceList().contains(dataObject);
    }

    public void addDataTarget(IDataObject dataObject)
    {
        getDataTargetList().add(dataObject);
    }

    /** Adds a target on an output port of its own: one after the first is announced, so that the step's node has the port before the target is linked to it. */
    protected void addDataTargetOnOwnPort(IDataObject dataObject)
    {
        if (!getDataTargetList().isEmpty())
            fire("DataTransform.OutputAdded", dataObject); //$NON-NLS-1$
        getDataTargetList().add(dataObject);
    }

    public void removeDataTarget(IDataObject dataObject)
    {
        getDataTargetList().remove(dataObject);
    }

    /** Removes a target added on an output port of its own, with its port (announced before it leaves the list that numbers the ports); the last target's port stays as the free port. */
    protected void removeDataTargetOnOwnPort(IDataObject dataObject)
    {
        if (getDataTargetList().size() > 1 && getDataTargetList().contains(dataObject))
            fire("DataTransform.OutputRemoved", dataObject); //$NON-NLS-1$
        getDataTargetList().remove(dataObject);
    }

    public boolean containsInDataTargets(IDataObject dataObject)
    {
        return getDataTargetList().contains(dataObject);
    }

    /** Connects the data object to the port: the port holds it and it is one of the transform's sources. */
    public void addDataSource(ITransformPort transformPort, IDataObject dataObject)
    {
        transformPort.setObject(dataObject);
        addDataSource(dataObject);
    }

    /** Connects the data object to the port: the port holds it and it is one of the transform's targets. */
    public void addDataTarget(ITransformPort transformPort, IDataObject dataObject)
    {
        transformPort.setObject(dataObject);
        addDataTarget(dataObject);
    }

    public void removeDataTarget(ITransformPort transformPort, IDataObject dataObject)
    {
        if (transformPort.getObject() == dataObject)
            transformPort.setObject(null);
        removeDataTarget(dataObject);
    }

    /** A step whose place in the diagram changed is changed too. */
    public boolean isChanged()
    {
        return super.isChanged() || m_placement != null && m_placement.isChanged();
    }


    public void addInput()
    {
    }

    /** A new mapping of the source columns to the target columns. */
    public IMapping addMapping(IColumn[] columns, IColumn[] columns1)
    {
        BaseMapping mapping = new BaseMapping(getModel().createIDForNewObject(getID()), getModel());
        for (IColumn column : columns)
            mapping.addSource(column);
        for (IColumn column : columns1)
            mapping.addTarget(column);
        getMappingsList().add(mapping);
        return mapping;
    }

    public IWorkTable addNewWorkTable()
    {
        return (IWorkTable) get("NewWorkTable");
    }

    public void addOutput()
    {
    }

    public boolean containsMapping(IMapping mapping)
    {
        return getMappingsList().contains(mapping);
    }

    public void deleteInput()
    {
    }

    public void deleteOutput()
    {
    }

    public String getDBMSExecutionTypeName()
    {
        return (String) get("DBMSExecutionTypeName");
    }

    public List getDataSourceList()
    {
        return list("DataSources", new String[] { "DataTransform.DataSourceAdded", "DataTransform.DataSourceRemoved", "DataTransform.DataSourceMoved" }, Object.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public IDataObject[] getDataSources()
    {
        return (IDataObject[]) getDataSourceList().toArray(new IDataObject[0]);
    }

    public int getDataSourcesCount()
    {
        return getDataSources().length;
    }

    public List getDataTargetList()
    {
        return list("DataTargets", new String[] { "DataTransform.DataTargetAdded", "DataTransform.DataTargetRemoved", "DataTransform.DataTargetMoved" }, Object.class); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public IDataObject[] getDataTargets()
    {
        return (IDataObject[]) getDataTargetList().toArray(new IDataObject[0]);
    }

    public int getDataTargetsCount()
    {
        return getDataTargetList().size();
    }

    public List getListOfColumnsExcludedFromMapping()
    {
        return list("Transform", "ListOfColumnsExcludedFromMapping", Object.class);
    }

    public List getListOfColumnsExcludedFromPropagation()
    {
        return list("Transform", "ListOfColumnsExcludedFromPropagation", Object.class);
    }

    public IMapping[] getMappings()
    {
        return (IMapping[]) getMappingsList().toArray(new IMapping[0]);
    }

    public List getMappingsList()
    {
        return mappingsList();
    }

    /** Why the step can't make its code: it reads no data object, or writes none where it may (the generator's texts). */
    public List getReasonsIncomplete()
    {
        List l = new java.util.ArrayList();
        com.ralnoro.workspace.WAdminResource bundle = com.ralnoro.workspace.WAdminResource.getBundle(com.ralnoro.codegen.CodegenRequest.class);
        if (getDataSourceList().isEmpty())
            l.add(bundle.getString("PROCESS.NoInputs.msg.txt")); //$NON-NLS-1$
        if (isDataTargetsAllowed() && getDataTargetList().isEmpty())
            l.add(bundle.getString("PROCESS.NoOutputs.msg.txt")); //$NON-NLS-1$
        return l;
    }

    /** The tables among the transform's data sources. */
    public ITable[] getSourceTables()
    {
        return tablesOf(getDataSourceList());
    }

    private static ITable[] tablesOf(List objects)
    {
        List<ITable> l = new java.util.ArrayList<ITable>();
        for (Object o : objects)
            if (o instanceof ITable)
                l.add((ITable) o);
        return l.toArray(new ITable[0]);
    }

    /** The options of each physical table the transform reads, then of each it writes. */
    public List getTableOptionObjects()
    {
        List l = new java.util.ArrayList();
        for (Object o : getDataSourceList())
            if (o instanceof IPhysicalTable)
                l.add(new TransformTableOptions((IPhysicalTable) o, true));
        for (Object o : getDataTargetList())
            if (o instanceof IPhysicalTable)
                l.add(new TransformTableOptions((IPhysicalTable) o, false));
        return l;
    }

    public int getTargetTableIndex(ITable table)
    {
        return java.util.Arrays.asList(getTargetTables()).indexOf(table);
    }

    /** The tables among the transform's data targets. */
    public ITable[] getTargetTables()
    {
        return tablesOf(getDataTargetList());
    }

    /** Where the step stands in the job's diagram; a new step has a placement with no position yet. */
    public IUIPlacement getUIPlacement()
    {
        if (m_placement == null)
            m_placement = new UIPlacement();
        return m_placement;
    }

    public List getWarnings()
    {
        return list("Transform", "Warnings", Object.class);
    }

    public boolean hasWarnings()
    {
        return Boolean.TRUE.equals(get("Warnings"));
    }

    public boolean isAddInputAvailable()
    {
        return Boolean.TRUE.equals(get("AddInputAvailable"));
    }

    public boolean isAddOutputAvailable()
    {
        return Boolean.TRUE.equals(get("AddOutputAvailable"));
    }

    public boolean isAddWorkTableAvailable()
    {
        return Boolean.TRUE.equals(get("AddWorkTableAvailable"));
    }

    /** A data transform writes what it makes to its targets. */
    public boolean isDataTargetsAllowed()
    {
        return true;
    }

    public boolean isDeleteInputAvailable()
    {
        return Boolean.TRUE.equals(get("DeleteInputAvailable"));
    }

    public boolean isDeleteOutputAvailable()
    {
        return Boolean.TRUE.equals(get("DeleteOutputAvailable"));
    }

    public boolean isIncludedInMapping()
    {
        return Boolean.TRUE.equals(get("IncludedInMapping"));
    }

    public boolean isIncludedInPropagation()
    {
        return Boolean.TRUE.equals(get("IncludedInPropagation"));
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    /** Maps the columns of every source table to those of every target table by name. */
    public void mapColumns()
    {
        for (ITable source : getSourceTables())
            for (ITable target : getTargetTables())
                mapColumns(source, target);
    }

    /** Maps the target's columns from the source's columns of their names. */
    public void mapColumns(ITable table, ITable table1)
    {
        mapColumnsByName(this, table, table1);
    }

    /** In the container, maps each target column that nothing maps yet to the source column of the same name, case aside. */
    public static void mapColumnsByName(com.ralnoro.etl.models.job.IMappingsContainer container, ITable source, ITable target)
    {
        for (IColumn targetColumn : target.getColumns()) {
            if (isMappedTarget(container, targetColumn) || container.getListOfColumnsExcludedFromMapping().contains(targetColumn))
                continue;
            for (IColumn sourceColumn : source.getColumns())
                if (sourceColumn.getName() != null && sourceColumn.getName().equalsIgnoreCase(targetColumn.getName())) {
                    container.addMapping(new IColumn[] { sourceColumn }, new IColumn[] { targetColumn });
                    break;
                }
        }
    }

    private static boolean isMappedTarget(com.ralnoro.etl.models.job.IMappingsContainer container, IColumn column)
    {
        for (IMapping mapping : container.getMappings())
            if (mapping.containsInTargets(column))
                return true;
        return false;
    }


    /**
     * Puts the new table in the place of the old one among the sources or targets, and moves the
     * mappings from the old table's columns to the new table's: the columns the map pairs, else
     * the column of the same name.
     */
    private void replaceTable(List objects, ITable oldTable, ITable newTable, Map columns, boolean bSource)
    {
        int i = objects.indexOf(oldTable);
        if (i < 0)
            return;
        objects.set(i, newTable);
        for (Object o : getMappingsList()) {
            IMapping mapping = (IMapping) o;
            for (IColumn column : bSource ? mapping.getSources() : mapping.getTargets()) {
                if (!oldTable.getColumnsList().contains(column))
                    continue;
                IColumn newColumn = columns != null && columns.get(column) instanceof IColumn ? (IColumn) columns.get(column) : columnNamed(newTable, column.getName());
                if (newColumn == null)
                    continue;
                if (!bSource)
                    mapping.replaceTargetColumn(column, newColumn);
                else if (mapping instanceof BaseMapping)
                    ((BaseMapping) mapping).replaceSourceColumn(column, newColumn);
                else {
                    mapping.removeSource(column);
                    mapping.addSource(newColumn);
                }
            }
        }
    }

    private static IColumn columnNamed(ITable table, String sName)
    {
        for (IColumn column : table.getColumns())
            if (column.getName() != null && column.getName().equalsIgnoreCase(sName))
                return column;
        return null;
    }

    public void replaceSourceTable(ITable table, IPhysicalTable physicalTable, Map map, Integer[] integers)
    {
        replaceTable(getDataSourceList(), table, physicalTable, map, true);
    }

    public void replaceSourceTable(ITable table, ITable table1, Integer[] integers)
    {
        replaceTable(getDataSourceList(), table, table1, null, true);
    }

    public void replaceTargetTable(ITable table, IPhysicalTable physicalTable, Map map, Integer[] integers)
    {
        replaceTable(getDataTargetList(), table, physicalTable, map, false);
    }

    public void replaceTargetTable(ITable table, ITable table1, Integer[] integers)
    {
        replaceTable(getDataTargetList(), table, table1, null, false);
    }

    public void setIncludedInMapping(boolean b)
    {
        set("Transform", "IncludedInMapping", b);
    }

    public void setIncludedInPropagation(boolean b)
    {
        set("Transform", "IncludedInPropagation", b);
    }

    public void setUserWrittenCode(ICodeSource codeSource)
    {
        set("Transform", "UserWrittenCode", codeSource);
    }

    public void updateDBMSExecutionType()
    {
    }

    public AbstractDataTransform(String sID, IModel model)
    {
        super(sID, model);
    }

    /**
     * Writes the step: its type as its TransformRole, a plug-in's class as its Class property, a
     * ClassifierMap from its sources to its targets with its mappings as FeatureMaps, and its
     * user-written code as its (and its map's) SourceCode.
     */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root step = omr.acquireOMRObject(this);
        List maps = step.mdList("Transformations");
        if (maps.isEmpty()) {
            maps.add(Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), getName(), "ClassifierMap", ""));
            if (get("Class") != null) { // the plug-in that generates the step's code, as in the plug-in's own step template
                Root prop = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), "Class", "Property", ""); //$NON-NLS-1$ //$NON-NLS-2$
                prop.mdSet("PropertyName", "Class"); //$NON-NLS-1$ //$NON-NLS-2$
                prop.mdSet("DefaultValue", get("Class")); //$NON-NLS-1$ //$NON-NLS-2$
                step.mdList("Properties").add(prop); //$NON-NLS-1$
            }
        }
        Root map = (Root) maps.get(0);
        map.mdSet("Name", getName());
        map.mdSet("ClassifierSources", metadataObjects(omr, getDataSources()));
        map.mdSet("ClassifierTargets", metadataObjects(omr, getDataTargets()));
        map.mdSet("FeatureMaps", metadataObjects(omr, getMappings())); //$NON-NLS-1$
        ICodeSource code = (ICodeSource) get("UserWrittenCode");
        if (code != null) {
            Root text = step.mdGet("SourceCode", Root.class);
            if (text == null)
                step.mdSet("SourceCode", text = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), code.getName(), "TextStore", ""));
            text.mdSet("StoredText", code.getCode());
            map.mdSet("SourceCode", text); // the code that the map's generator runs
        }
        IUIPlacement place = getUIPlacement();
        step.mdSet("NodeId", place.getNodeId()); //$NON-NLS-1$
        step.mdSet("XPosition", place.getXPosition()); //$NON-NLS-1$
        step.mdSet("YPosition", place.getYPosition()); //$NON-NLS-1$
        step.mdSet("Collapsed", place.getCollapsed()); //$NON-NLS-1$
        ((UIPlacement) place).setChanged(false);
    }

    /** The metadata objects of the model objects, in their order. */
    public static List metadataObjects(OMRAdapter omr, com.ralnoro.etl.models.IObject[] aObjects) throws java.rmi.RemoteException
    {
        List l = new java.util.ArrayList();
        for (com.ralnoro.etl.models.IObject o : aObjects)
            l.add(omr.acquireOMRObject(o));
        return l;
    }

    /** The TransformationSources of the step's saved map, emptied of the clauses (and their FeatureMaps) that an earlier save wrote there. */
    protected List clearedTransformationSources(OMRAdapter omr) throws java.rmi.RemoteException
    {
        List l = ((Root) omr.acquireOMRObject(this).mdList("Transformations").get(0)).mdList("TransformationSources"); //$NON-NLS-1$ //$NON-NLS-2$
        for (Object o : new java.util.ArrayList(l)) {
            for (Object f : new java.util.ArrayList(((Root) o).mdList("FeatureMaps"))) //$NON-NLS-1$
                Workspace.getMdFactory().deleteMetadataObject((Root) f);
            Workspace.getMdFactory().deleteMetadataObject((Root) o);
        }
        l.clear();
        return l;
    }

    /** The TransformationSources of the step's saved map, none where the step has no map. */
    protected List savedTransformationSources(OMRAdapter omr) throws java.rmi.RemoteException
    {
        Root step = omr.acquireOMRObject(this);
        List maps = step == null ? java.util.Collections.EMPTY_LIST : step.mdList("Transformations"); //$NON-NLS-1$
        return maps.isEmpty() ? maps : ((Root) maps.get(0)).mdList("TransformationSources"); //$NON-NLS-1$
    }

    /** Reads the step, its job, and the sources, targets and mappings of its ClassifierMap. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        if (step == null)
            return;
        IUIPlacement place = getUIPlacement();
        if (step.mdGet("XPosition", Integer.class) != null) { //$NON-NLS-1$
            place.setNodeId(step.mdGet("NodeId", String.class)); //$NON-NLS-1$
            place.setXPosition(step.mdGet("XPosition", Integer.class)); //$NON-NLS-1$
            place.setYPosition(step.mdGet("YPosition", Integer.class)); //$NON-NLS-1$
            place.setCollapsed(Boolean.TRUE.equals(step.mdGet("Collapsed", Boolean.class))); //$NON-NLS-1$
        }
        ((UIPlacement) place).setChanged(false);
        List maps = step.mdList("Transformations");
        if (!maps.isEmpty()) {
            for (Object o : ((Root) maps.get(0)).mdList("ClassifierSources"))
                if (!getDataSourceList().contains(omr.acquireObject((Root) o)))
                    getDataSourceList().add(omr.acquireObject((Root) o));
            for (Object o : ((Root) maps.get(0)).mdList("ClassifierTargets"))
                if (!getDataTargetList().contains(omr.acquireObject((Root) o)))
                    getDataTargetList().add(omr.acquireObject((Root) o));
            for (Object o : ((Root) maps.get(0)).mdList("FeatureMaps")) //$NON-NLS-1$
                if (!getMappingsList().contains(omr.acquireObject((Root) o)))
                    getMappingsList().add(omr.acquireObject((Root) o));
        }
        setChanged(false);
    }

}
