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
    /** The expression's text as last saved or read. */
    private String m_sSavedText;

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

    /** A plain column mapping, one-to-one or derived: the Mappings tabs show these. */
    public boolean isOrdinary() { return true; }
    /** One column straight to one column, with no expression. */
    private boolean isOneToOne() { return getExpression() == null && sourceList().size() == 1 && targetList().size() == 1; }
    public String getType() { return isOneToOne() ? "ONETOONE" : "DERIVED"; } //$NON-NLS-1$ //$NON-NLS-2$

    /** A one-to-one mapping whose columns differ in type or the target is shorter. */
    public String getWarning()
    {
        if (!isOneToOne())
            return null;
        IColumn source = (IColumn) sourceList().get(0), target = (IColumn) targetList().get(0);
        if (source.getType() != target.getType())
            return "The type of " + source.getName() + " differs from the type of " + target.getName() + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (source.getLength() > target.getLength() && target.getLength() > 0)
            return target.getName() + " is shorter than " + source.getName() + "."; //$NON-NLS-1$ //$NON-NLS-2$
        return null;
    }

    public boolean hasWarnings() { return getWarning() != null; }

    private String expressionText() { return getExpression() instanceof TextExpression ? ((TextExpression) getExpression()).getText(null, false) : null; }
    /** A mapping whose expression's text was edited is changed too. */
    public boolean isChanged() { return super.isChanged() || !java.util.Objects.equals(expressionText(), m_sSavedText); }

    /** A mapping is stored as a FeatureMap of its type's role, from its source columns to its target columns, its expression's text its SourceCode. */
    public String getOMRType() { return "FeatureMap"; } //$NON-NLS-1$

    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root map = omr.acquireOMRObject(this);
        map.mdSet("TransformRole", getType()); //$NON-NLS-1$
        map.mdSet("FeatureSources", AbstractDataTransform.metadataObjects(omr, getSources())); //$NON-NLS-1$
        map.mdSet("FeatureTargets", AbstractDataTransform.metadataObjects(omr, getTargets())); //$NON-NLS-1$
        m_sSavedText = expressionText();
        Root text = map.mdGet("SourceCode", Root.class); //$NON-NLS-1$
        if (text == null && m_sSavedText != null)
            map.mdSet("SourceCode", text = com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), "Expression", "TextStore", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (text != null)
            text.mdSet("StoredText", m_sSavedText); // none where the expression was removed //$NON-NLS-1$
    }

    /** Reads the source and target columns of the FeatureMap, and its SourceCode's text as the expression, which reads the source columns it names. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root map = omr.acquireOMRObject(this);
        for (Object o : map == null || !sourceList().isEmpty() ? List.of() : map.mdList("FeatureSources")) //$NON-NLS-1$
            sourceList().add(omr.acquireObject((Root) o));
        for (Object o : map == null || !targetList().isEmpty() ? List.of() : map.mdList("FeatureTargets")) //$NON-NLS-1$
            targetList().add(omr.acquireObject((Root) o));
        Root text = map == null ? null : map.mdGet("SourceCode", Root.class); //$NON-NLS-1$
        String sText = text == null ? "" : text.mdGet("StoredText", String.class); //$NON-NLS-1$ //$NON-NLS-2$
        if (getExpression() == null && sText.length() > 0)
            ((TextExpression) createNewExpression()).setText(sText, getSources());
        m_sSavedText = expressionText();
        setChanged(false);
    }
}
