// Stand-in for the ETL job models: TableLoaderTransformModel, the Table Loader step with its load technique: a load style
// (Replace, AppendToExisting, Update), how a replace and the matching and new rows of an update are done, and what is done
// with the target's indexes and constraints before and after the load; the choices follow the style and the first target.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.metadata.remote.Root;
import java.util.List;

public class TableLoaderTransformModel extends AbstractDataTransform
{
    public void addMatchingColumn(IColumn column)
    {
        matchColumns().add(column);
    }

    /** The first target's indexes. */
    public List getAvailableIndexes()
    {
        return target() == null ? new java.util.ArrayList() : target().getIndexesList();
    }

    /** The first target's columns that are not match columns. */
    public List getAvailableMatchColumns()
    {
        List l = target() == null ? new java.util.ArrayList() : new java.util.ArrayList(target().getColumnsList());
        l.removeAll(matchColumns());
        return l;
    }

    public String getConstraintAfterValue()
    {
        return valid("ConstraintAfter", getValidValuesConstraintAfter()); //$NON-NLS-1$
    }

    public String getConstraintBeforeValue()
    {
        return valid("ConstraintBefore", getValidValuesConstraintBefore()); //$NON-NLS-1$
    }

    private static final String EVENTS = "TableLoaderTransformModel"; //$NON-NLS-1$
    /** The settings the load technique keeps, saved as user properties of the step. */
    private static final String[] SETTINGS = { "LoadStyle", "ReplaceType", "MatchingRows", "NewRows", "ConstraintBefore", "ConstraintAfter", "IndexBefore", "IndexAfter", "NoMissingCheck", "IndexUniqueValue" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

    private List matchColumns()
    {
        return list(EVENTS, "MatchColumn", Object.class); //$NON-NLS-1$
    }

    /** A setting's value, else its default. */
    private String value(String sKey, String sDefault)
    {
        Object o = get(sKey);
        return o == null ? sDefault : o.toString();
    }

    /** The first target, when it is a table. */
    private IPhysicalTable target()
    {
        return getDataTargetsCount() > 0 && getDataTargets()[0] instanceof IPhysicalTable ? (IPhysicalTable) getDataTargets()[0] : null;
    }

    private boolean isUpdate()
    {
        return "Update".equals(getLoadStyle()); //$NON-NLS-1$
    }

    /** The first valid value when the setting's value is not (or no longer) one of them. */
    private String valid(String sKey, List values)
    {
        String s = value(sKey, null);
        return values.contains(s) ? s : values.isEmpty() ? "" : (String) values.get(0); //$NON-NLS-1$
    }

    /** What can be done with indexes or constraints before the load: as they are, first; then initial load; off and on unless the table is replaced. */
    private List beforeValues(boolean bEnabled)
    {
        List l = new java.util.ArrayList(java.util.Arrays.asList("ASIS")); //$NON-NLS-1$
        if (bEnabled) {
            l.add("INIT"); //$NON-NLS-1$
            if (!isReplacingEntireTable())
                l.addAll(java.util.Arrays.asList("OFF", "ON")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return l;
    }

    /** After the load: as they are, or the other state than before. */
    private static List afterValues(String sBefore)
    {
        return java.util.Arrays.asList("OFF".equals(sBefore) ? new String[] { "ASIS", "ON" } : "ASIS".equals(sBefore) ? new String[] { "ASIS" } : new String[] { "ASIS", "OFF" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }

    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        for (String sKey : SETTINGS) // a default is saved empty
            setUserProperty("LoadTechnique." + sKey, get(sKey) == null ? "" : get(sKey).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        super.saveToOMR(omr);
        omr.acquireOMRObject(this).mdSet("MatchColumns", metadataObjects(omr, getMatchingColumns())); //$NON-NLS-1$
    }

    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        for (String sKey : SETTINGS) {
            String s = getUserProperty("LoadTechnique." + sKey); //$NON-NLS-1$
            if (s != null && s.length() > 0)
                put(sKey, sKey.startsWith("No") || sKey.endsWith("Value") ? (Object) Boolean.valueOf(s) : s); //$NON-NLS-1$ //$NON-NLS-2$
        }
        Root step = omr.acquireOMRObject(this);
        for (Object o : step == null || !matchColumns().isEmpty() ? List.of() : step.mdList("MatchColumns")) //$NON-NLS-1$
            matchColumns().add(omr.acquireObject((Root) o));
        setChanged(false);
    }

    public Object getDefaultConstraintBefore()
    {
        return getValidValuesConstraintBefore().get(0);
    }

    public Object getDefaultIndexBefore()
    {
        return getValidValuesIndexBefore().get(0);
    }

    public boolean getDefaultNoMissingCheck()
    {
        return true;
    }

    public String getIndexAfterValue()
    {
        return valid("IndexAfter", getValidValuesIndexAfter()); //$NON-NLS-1$
    }

    public String getIndexBeforeValue()
    {
        return valid("IndexBefore", getValidValuesIndexBefore()); //$NON-NLS-1$
    }

    public String getLoadStyle()
    {
        return value("LoadStyle", "Replace"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public List getLoadTechniques()
    {
        return java.util.Arrays.asList("Replace", "AppendToExisting", "Update"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public IColumn[] getMatchingColumns()
    {
        return (IColumn[]) matchColumns().toArray(new IColumn[0]);
    }

    public List getMatchingColumnsList()
    {
        return matchColumns();
    }

    public String getMatchingRows()
    {
        return valid("MatchingRows", getValidValuesMatchingRows()); //$NON-NLS-1$
    }

    public IIndex getModifyIndex()
    {
        return (IIndex) get("ModifyUsingIndex"); //$NON-NLS-1$
    }

    /** The panel an update shows: the index panel when rows are matched or added by index, else the match columns. */
    public String getModifyType()
    {
        if (!isUpdate())
            return ""; //$NON-NLS-1$
        return "ModifyUsingIndex".equals(getMatchingRows()) || "ModifyUsingIndex".equals(getNewRows()) ? "ModifyUsingIndex" : "ModifyByColumn"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public String getNewRows()
    {
        return valid("NewRows", getValidValuesNewRows()); //$NON-NLS-1$
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public String getReplaceType()
    {
        return valid("ReplaceType", getValidValuesReplaceType()); //$NON-NLS-1$
    }

    public static String getTransformTypeID()
    {
        return "TableLoaderTransformModel";
    }

    public List getValidValuesConstraintAfter()
    {
        return afterValues(getConstraintBeforeValue());
    }

    public List getValidValuesConstraintBefore()
    {
        return beforeValues(target() != null && isConstraintEnabled(target()));
    }

    public List getValidValuesIndexAfter()
    {
        return afterValues(getIndexBeforeValue());
    }

    public List getValidValuesIndexBefore()
    {
        return beforeValues(target() != null && isIndexEnabled(target()));
    }

    /** Rows that match are updated by SQL, skipped, modified by the match columns, or by an index where the target has one. */
    public List getValidValuesMatchingRows()
    {
        List l = new java.util.ArrayList(java.util.Arrays.asList("SQLSet", "Skip", "ModifyByColumn")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (!getAvailableIndexes().isEmpty())
            l.add("ModifyUsingIndex"); //$NON-NLS-1$
        return l;
    }

    /** New rows are appended or inserted by SQL, or, where matching rows are modified, modified the same way; all but an append may be skipped. */
    public List getValidValuesNewRows()
    {
        String sMatching = isUpdate() ? getMatchingRows() : ""; //$NON-NLS-1$
        if (sMatching.startsWith("Modify")) //$NON-NLS-1$
            return java.util.Arrays.asList(sMatching, "Skip"); //$NON-NLS-1$
        return "SQLSet".equals(sMatching) ? java.util.Arrays.asList("AppendProc", "InsertSQL", "Skip") : java.util.Arrays.asList("AppendProc", "InsertSQL"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    /** A replace makes the entire table again or deletes all its rows. */
    public List getValidValuesReplaceType()
    {
        return java.util.Arrays.asList("EntireTable", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Constraints can be handled when the table has keys. */
    public boolean isConstraintEnabled(IPhysicalTable physicalTable)
    {
        return physicalTable.getKeysList().size() > 0;
    }

    public boolean isIndexEnabled(IPhysicalTable physicalTable)
    {
        return physicalTable.getIndexesList().size() > 0;
    }

    public boolean isIndexUniqueValue()
    {
        return Boolean.TRUE.equals(get("IndexUniqueValue")); //$NON-NLS-1$
    }

    public boolean isMatchingRowsEnabled(IPhysicalTable physicalTable)
    {
        return isUpdate();
    }

    public boolean isNewRowsEnabled()
    {
        return isUpdate();
    }

    public boolean isNoMissingCheck()
    {
        Object o = get("NoMissingCheck"); //$NON-NLS-1$
        return o == null ? getDefaultNoMissingCheck() : Boolean.TRUE.equals(o);
    }

    public boolean isNoMissingCheckEnabled()
    {
        return isUpdate();
    }

    public boolean isReplaceTypeEnabled(IPhysicalTable physicalTable)
    {
        return "Replace".equals(getLoadStyle()); //$NON-NLS-1$
    }

    public boolean isReplacingEntireTable()
    {
        return "Replace".equals(getLoadStyle()) && "EntireTable".equals(getReplaceType()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void removeMatchingColumn(IColumn column)
    {
        matchColumns().remove((Object) column);
    }

    /** Back to the default load technique. */
    public void resetModelDefaults()
    {
        getModel().startCompoundUndoable();
        try {
            for (String sKey : SETTINGS)
                set(EVENTS, sKey, null);
            matchColumns().clear();
        }
        finally {
            getModel().endCompoundUndoable();
        }
    }

    public void setConstraintAfterValue(String s)
    {
        set(EVENTS, "ConstraintAfter", s); //$NON-NLS-1$
    }

    public void setConstraintBeforeValue(String s)
    {
        set(EVENTS, "ConstraintBefore", s); //$NON-NLS-1$
    }

    public void setIndexAfterValue(String s)
    {
        set(EVENTS, "IndexAfter", s); //$NON-NLS-1$
    }

    public void setIndexBeforeValue(String s)
    {
        set(EVENTS, "IndexBefore", s); //$NON-NLS-1$
    }

    public void setIndexUniqueValue(boolean b)
    {
        set(EVENTS, "IndexUniqueValue", b); //$NON-NLS-1$
    }

    public void setLoadStyle(String s)
    {
        set(EVENTS, "LoadStyle", s); //$NON-NLS-1$
    }

    public void setMatchingRows(String s)
    {
        set(EVENTS, "MatchingRows", s); //$NON-NLS-1$
    }

    public void setModifyIndex(IIndex index)
    {
        set(EVENTS, "ModifyUsingIndex", index); //$NON-NLS-1$
    }

    public void setNewRows(String s)
    {
        set(EVENTS, "NewRows", s); //$NON-NLS-1$
    }

    public void setNoMissingCheck(boolean b)
    {
        set(EVENTS, "NoMissingCheck", b); //$NON-NLS-1$
    }

    public void setReplaceType(String s)
    {
        set(EVENTS, "ReplaceType", s); //$NON-NLS-1$
    }

    public TableLoaderTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
