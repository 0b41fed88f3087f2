// Stand-in for the ETL job models: BaseMapping, source columns mapped to target columns, with an expression when the value is derived.
package com.ralnoro.etl.models.job.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.metadata.remote.Root;

public class BaseMapping extends BaseObject implements IMapping
{
    public BaseMapping(String sID, IModel model) { super(sID, model); }

    List sourceList() { return list("Mapping", "Source", IColumn.class); }
    List targetList() { return list("Mapping", "Target", IColumn.class); }

    public void addSource(IColumn column) { sourceList().add(column); }
    public void addTarget(IColumn column) { targetList().add(column); }
    public void removeSource(IColumn column) { sourceList().remove(column); }
    public boolean containsInSources(IColumn column) { return sourceList().contains(column); }
    public boolean containsInTargets(IColumn column) { return targetList().contains(column); }
    public IColumn[] getSources() { return (IColumn[]) sourceList().toArray(new IColumn[0]); }
    public IColumn[] getTargets() { return (IColumn[]) targetList().toArray(new IColumn[0]); }

    public void replaceTargetColumn(IColumn column, IColumn newColumn)
    {
        int i = targetList().indexOf(column);
        if (i >= 0)
            targetList().set(i, newColumn);
    }

    /** Puts the new column in the place of the old among the sources. */
    public void replaceSourceColumn(IColumn column, IColumn newColumn)
    {
        int i = sourceList().indexOf(column);
        if (i >= 0)
            sourceList().set(i, newColumn);
    }

    public IExpression getExpression() { return (IExpression) get("Expression"); }
    public void setExpression(Object value) { set("Mapping", "Expression", value); }
    public IExpression createNewExpression()
    {
        IExpression expression = getModel().getObjectFactory().createNewTextExpression(getID());
        setExpression(expression);
        return expression;
    }

    /** One column straight to one column, with no expression. */
    public boolean isOrdinary() { return getExpression() == null && sourceList().size() == 1 && targetList().size() == 1; }
    public String getType() { return isOrdinary() ? "ONETOONE" : "DERIVED"; } //$NON-NLS-1$ //$NON-NLS-2$

    /** A one-to-one mapping whose columns differ in type or the target is shorter. */
    public String getWarning()
    {
        if (!isOrdinary())
            return null;
        IColumn source = (IColumn) sourceList().get(0), target = (IColumn) targetList().get(0);
        if (source.getType() != target.getType())
            return "The type of " + source.getName() + " differs from the type of " + target.getName() + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (source.getLength() > target.getLength() && target.getLength() > 0)
            return target.getName() + " is shorter than " + source.getName() + "."; //$NON-NLS-1$ //$NON-NLS-2$
        return null;
    }

    public boolean hasWarnings() { return getWarning() != null; }

    /** A mapping is stored as a FeatureMap of its type's role, from its source columns to its target columns. */
    public String getOMRType() { return "FeatureMap"; } //$NON-NLS-1$

    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root map = omr.acquireOMRObject(this);
        map.mdSet("TransformRole", getType()); //$NON-NLS-1$
        map.mdSet("FeatureSources", AbstractDataTransform.metadataObjects(omr, getSources())); //$NON-NLS-1$
        map.mdSet("FeatureTargets", AbstractDataTransform.metadataObjects(omr, getTargets())); //$NON-NLS-1$
    }

    /** Reads the source and target columns of the FeatureMap. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root map = omr.acquireOMRObject(this);
        for (Object o : map == null || !sourceList().isEmpty() ? List.of() : map.mdList("FeatureSources")) //$NON-NLS-1$
            sourceList().add(omr.acquireObject((Root) o));
        for (Object o : map == null || !targetList().isEmpty() ? List.of() : map.mdList("FeatureTargets")) //$NON-NLS-1$
            targetList().add(omr.acquireObject((Root) o));
        setChanged(false);
    }
}
