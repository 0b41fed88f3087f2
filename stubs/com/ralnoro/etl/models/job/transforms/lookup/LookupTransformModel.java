// Stand-in for the ETL job models: LookupTransformModel.
package com.ralnoro.etl.models.job.transforms.lookup;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.metadata.remote.Root;
import java.util.List;

public class LookupTransformModel extends AbstractDataTransform
{
    public int getErrorLimit()
    {
        return get("ErrorLimit") instanceof Number ? ((Number) get("ErrorLimit")).intValue() : 0;
    }

    public String getErrorLimitAction()
    {
        return (String) get("ErrorLimitAction");
    }

    public IPhysicalTable getErrorTable()
    {
        return (IPhysicalTable) get("ErrorTable");
    }

    public IPhysicalTable getExceptionTable()
    {
        return (IPhysicalTable) get("ExceptionTable");
    }

    /** One lookup mapping for each lookup table, made when the table becomes one and dropped with it. */
    public List getLookupMappings()
    {
        List lMappings = list("Transform", "LookupMappings", Object.class);
        List lTables = getLookupTables();
        for (Object o : lMappings.toArray())
            if (!lTables.remove(((LookupMapping) o).getLookupTable()))
                lMappings.remove(o);
        for (Object o : lTables)
            lMappings.add(new LookupMapping(this, (IPhysicalTable) o));
        return lMappings;
    }

    /** The step reads its first data source; the tables linked after it are the lookup tables. */
    public List getLookupTables()
    {
        List lSources = getDataSourceList();
        return new java.util.ArrayList(lSources.subList(Math.min(1, lSources.size()), lSources.size()));
    }

    public IPhysicalTable getSourceTable()
    {
        return getDataSourceList().isEmpty() ? null : (IPhysicalTable) getDataSourceList().get(0);
    }

    /** The first data target other than the error and exception tables. */
    public IPhysicalTable getTargetTable()
    {
        for (Object o : getDataTargetList())
            if (o != getErrorTable() && o != getExceptionTable())
                return (IPhysicalTable) o;
        return null;
    }

    /** A lookup step takes one more lookup table on a new input port. */
    public boolean isAddInputAvailable()
    {
        return true;
    }

    /** Tells the diagram to give the step one more input port. */
    public void addInput()
    {
        fire("DataTransform.InputAdded", this);
    }

    public static String getTransformTypeID()
    {
        return "LookupTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public void setErrorLimit(Object value)
    {
        set("Transform", "ErrorLimit", value);
    }

    public void setErrorLimitAction(String s)
    {
        set("Transform", "ErrorLimitAction", s);
    }

    public void setErrorTable(IPhysicalTable physicalTable)
    {
        setWorkTable("ErrorTable", physicalTable);
    }

    public void setExceptionTable(IPhysicalTable physicalTable)
    {
        setWorkTable("ExceptionTable", physicalTable);
    }

    /** The error and exception tables are work tables among the step's targets, so that the diagram draws them with the step. */
    private void setWorkTable(String sKey, IPhysicalTable physicalTable)
    {
        if (get(sKey) != null)
            removeDataTargetOnOwnPort((IPhysicalTable) get(sKey));
        set("Transform", sKey, physicalTable);
        if (physicalTable != null)
            addDataTargetOnOwnPort(physicalTable);
    }

    public LookupTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** Writes the step, with the key and data mappings of its lookup tables among its map's FeatureMaps, and its error and exception tables. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        List lMaps = ((Root) omr.acquireOMRObject(this).mdList("Transformations").get(0)).mdList("FeatureMaps"); //$NON-NLS-1$ //$NON-NLS-2$
        for (Object o : getLookupMappings()) {
            lMaps.addAll(metadataObjects(omr, ((LookupMapping) o).getKeyMappings().getMappings()));
            lMaps.addAll(metadataObjects(omr, ((LookupMapping) o).getDataMappings().getMappings()));
        }
        Root step = omr.acquireOMRObject(this);
        step.mdSet("ErrorTable", getErrorTable() == null ? null : omr.acquireOMRObject(getErrorTable())); //$NON-NLS-1$
        step.mdSet("ExceptionTable", getExceptionTable() == null ? null : omr.acquireOMRObject(getExceptionTable())); //$NON-NLS-1$
    }

    /** Reads the step; a FeatureMap of the role "lookup key" or "lookup data" goes back to the lookup mapping of its lookup table. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        for (IMapping mapping : getMappings()) {
            String sRole = omr.acquireOMRObject(mapping).mdGet("TransformRole", String.class); //$NON-NLS-1$
            boolean bKey = "lookup key".equals(sRole); //$NON-NLS-1$
            for (Object o : bKey || "lookup data".equals(sRole) ? getLookupMappings() : List.of()) //$NON-NLS-1$
                if (((LookupMapping) o).getLookupTable() == (bKey ? mapping.getTargets() : mapping.getSources())[0].getTable()) {
                    (bKey ? ((LookupMapping) o).getKeyMappings() : ((LookupMapping) o).getDataMappings()).addMapping(mapping.getSources(), mapping.getTargets());
                    getMappingsList().remove(mapping);
                }
        }
        Root step = omr.acquireOMRObject(this);
        if (step != null) {
            put("ErrorTable", omr.acquireObject(step.mdGet("ErrorTable", Root.class))); //$NON-NLS-1$ //$NON-NLS-2$
            put("ExceptionTable", omr.acquireObject(step.mdGet("ExceptionTable", Root.class))); //$NON-NLS-1$ //$NON-NLS-2$
        }
        setChanged(false);
    }

}
