// Stand-in for the ETL job models: HPFTransformModel.
package com.ralnoro.etl.models.job.transforms.hpf;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.metadata.remote.Root;
import java.util.List;

public class HPFTransformModel extends AbstractDataTransform
{
    /** The predefined intervals of the time ID. */
    public static final String[] IDOPTION_INTERVALS = { "YEAR", "SEMIYEAR", "QTR", "MONTH", "SEMIMONTH", "TENDAY", "WEEK", "WEEKDAY", "DAY", "HOUR", "MINUTE", "SECOND" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

    /** A new step starts with the values that the property tabs' Reset buttons put back. */
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
        super.addDefaultSettings();
        String[] asDefaults = { "Accumulate", "NONE", "SetMissing", "MISSING", "ZeroMissing", "NONE", "Interval", "", "IntervalFormat", "",
            "StartDate", "", "EndDate", "", "Use", "PREDICT", "ModelOption", "BEST", "ModelSelection", "RMSE", "Transform", "NONE", "Seasonality", "" };
        for (int i = 0; i < asDefaults.length; i += 2)
            put(asDefaults[i], asDefaults[i + 1]);
        put("Alpha", 0.05);
        put("HoldoutPercent", 100.0);
        put("Intermittent", 1.25);
        put("Lead", 12);
    }

    /** The settings of the tabs, by the type they are read back as; saved as user properties of the step. */
    private static final String[] TEXTS = { "Accumulate", "SetMissing", "ZeroMissing", "Interval", "IntervalFormat", "StartDate", "EndDate", "Use", "ModelOption", "ModelSelection", "Transform", "Seasonality" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    private static final String[] INTEGERS = { "Lead", "Back", "Holdout" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final String[] DECIMALS = { "Alpha", "HoldoutPercent", "Intermittent" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final String[] FLAGS = { "EstimateMedian", "GreaterDetails", "NotSorted", "OutputWindow", "ReplaceMissing", "SortedVariables" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    /** The print and plot options, saved as user properties of their codes separated by spaces. */
    private static final String[] OPTIONS = { "PrintOption", "PlotOption" }; //$NON-NLS-1$ //$NON-NLS-2$
    /** The roles of the output tables, whose tables are saved as attributes of the step. */
    private static final String[] ROLES = { "OUT", "OUTEST", "OUTFOR", "OUTSEASON", "OUTSTAT", "OUTSUM", "OUTTREND" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    /** Writes the step with the settings of its tabs, its time ID and forecast columns and its output tables by role. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        for (String[] asKeys : new String[][] { TEXTS, INTEGERS, DECIMALS, FLAGS })
            for (String sKey : asKeys)
                if (get(sKey) != null)
                    setUserProperty("Forecast." + sKey, get(sKey).toString()); //$NON-NLS-1$
        for (String sKey : OPTIONS)
            setUserProperty("Forecast." + sKey, String.join(" ", (List<String>) list("HPFTransform", sKey, Object.class))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        super.saveToOMR(omr);
        Root step = omr.acquireOMRObject(this);
        step.mdSet("IdColumn", getIdColumn() == null ? null : omr.acquireOMRObject(getIdColumn())); //$NON-NLS-1$
        step.mdSet("ForecastColumns", metadataObjects(omr, (IColumn[]) getForecastColumns().toArray(new IColumn[0]))); //$NON-NLS-1$
        for (String sRole : ROLES)
            step.mdSet("TargetTable:" + sRole, getTargetTable(sRole) == null ? null : omr.acquireOMRObject(getTargetTable(sRole))); //$NON-NLS-1$
    }

    /** Reads the step with what saveToOMR writes. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        for (String[] asKeys : new String[][] { TEXTS, INTEGERS, DECIMALS, FLAGS })
            for (String sKey : asKeys) {
                String s = getUserProperty("Forecast." + sKey); //$NON-NLS-1$
                if (s != null)
                    put(sKey, asKeys == INTEGERS ? (Object) Integer.valueOf(s) : asKeys == DECIMALS ? (Object) Double.valueOf(s) : asKeys == FLAGS ? (Object) Boolean.valueOf(s) : s);
            }
        for (String sKey : OPTIONS) {
            String s = getUserProperty("Forecast." + sKey); //$NON-NLS-1$
            List l = list("HPFTransform", sKey, Object.class); //$NON-NLS-1$
            for (String sOption : s == null || s.isEmpty() ? new String[0] : s.split(" ")) //$NON-NLS-1$
                if (!l.contains(sOption))
                    l.add(sOption);
        }
        Root step = omr.acquireOMRObject(this);
        if (step == null)
            return;
        put("IdColumn", omr.acquireObject(step.mdGet("IdColumn", Root.class))); //$NON-NLS-1$ //$NON-NLS-2$
        for (Object o : step.mdList("ForecastColumns")) { //$NON-NLS-1$
            Object column = omr.acquireObject((Root) o);
            if (!getForecastColumns().contains(column))
                getForecastColumns().add(column);
        }
        for (String sRole : ROLES)
            put("TargetTable:" + sRole, omr.acquireObject(step.mdGet("TargetTable:" + sRole, Root.class))); //$NON-NLS-1$ //$NON-NLS-2$
        setChanged(false);
    }

    /** Adds the report document among the targets; it joins the job's data objects first, so that it has a node of its own, placed and saved with the job. */
    public void addDataTarget(IDocument document)
    {
        if (getJob() != null && !getJob().getDataObjectsList().contains(document))
            getJob().getDataObjectsList().add(document);
        addDataTarget((IDataObject) document);
    }

    /** Each output table and the report take an output port of their own. */
    public void addDataTarget(IDataObject dataObject)
    {
        addDataTargetOnOwnPort(dataObject);
    }

    /** An option is chosen once; the tab adds again each option that it shows. */
    public void addPlotOption(String s)
    {
        if (!list("HPFTransform", "PlotOption", Object.class).contains(s))
            list("HPFTransform", "PlotOption", Object.class).add(s);
    }

    /** An option is chosen once; the tab adds again each option that it shows. */
    public void addPrintOption(String s)
    {
        if (!list("HPFTransform", "PrintOption", Object.class).contains(s))
            list("HPFTransform", "PrintOption", Object.class).add(s);
    }

    /** Adds the output table of the role (OUT, OUTEST, OUTFOR, ...) as a new work table among the targets. */
    public void addTargetTable(String s)
    {
        IWorkTable table = getModel().getObjectFactory().createNewWorkTable(getID());
        table.setName(s);
        addDataTarget(table);
        set("HPFTransform", "TargetTable:" + s, table); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The output table of the role; null when the transform has none. */
    private ITable getTargetTable(String sRole)
    {
        return (ITable) get("TargetTable:" + sRole); //$NON-NLS-1$
    }

    /** A new report document of the name, for the printouts and plots; the caller adds it among the targets. */
    public IDocument createHPFDocument(String s)
    {
        IDocument document = getModel().getObjectFactory().createDocument(getModel().createIDForNewObject(getID()));
        document.setName(s);
        return document;
    }

    public String getAccumulate()
    {
        return (String) get("Accumulate");
    }

    public double getAlpha()
    {
        return get("Alpha") instanceof Number ? ((Number) get("Alpha")).doubleValue() : 0;
    }

    public int getBack()
    {
        return getInt("Back");
    }

    public String getEndDate()
    {
        return (String) get("EndDate");
    }

    public List getForecastColumns()
    {
        return list("HPFTransform", "ForecastColumn", Object.class);
    }

    public ITable getForecastTimeSeriesComponentsTable()
    {
        return getTargetTable("OUTFOR"); //$NON-NLS-1$
    }

    public ITable getForecastsOfVariablesTable()
    {
        return getTargetTable("OUT"); //$NON-NLS-1$
    }

    /** The report document among the targets; null when there is none. */
    public IDocument getHPFDocument()
    {
        for (Object o : getDataTargetList())
            if (o instanceof IDocument)
                return (IDocument) o;
        return null;
    }

    public int getHoldout()
    {
        return getInt("Holdout");
    }

    public double getHoldoutPercent()
    {
        return get("HoldoutPercent") instanceof Number ? ((Number) get("HoldoutPercent")).doubleValue() : 0;
    }

    public IColumn getIdColumn()
    {
        return (IColumn) get("IdColumn");
    }

    public double getIntermittent()
    {
        return get("Intermittent") instanceof Number ? ((Number) get("Intermittent")).doubleValue() : 0;
    }

    public Object getInterval()
    {
        return get("Interval");
    }

    public int getLead()
    {
        return getInt("Lead");
    }

    public String getModelOption()
    {
        return (String) get("ModelOption");
    }

    public ITable getModelParameterEstimatesTable()
    {
        return getTargetTable("OUTEST"); //$NON-NLS-1$
    }

    public String getModelSelection()
    {
        return (String) get("ModelSelection");
    }

    /** The numeric columns of the source tables, which the Time ID tab offers as the date column. */
    public List getNumericSourceColumns()
    {
        List l = new java.util.ArrayList();
        for (ITable table : getSourceTables())
            for (IColumn column : table.getColumns())
                if (column.getType() != 0) // 0 is character
                    l.add(column);
        return l;
    }

    /** The numeric source columns but the date column, in a new list that the Forecast tab may change. */
    public List getPossibleForecastColumns()
    {
        List l = getNumericSourceColumns();
        l.remove(getIdColumn());
        return l;
    }

    public ITable getSeasonalStatisticsTable()
    {
        return getTargetTable("OUTSEASON"); //$NON-NLS-1$
    }

    public String getSeasonality()
    {
        return (String) get("Seasonality");
    }

    public String[] getSelectedPlotOptions()
    {
        return (String[]) list("HPFTransform", "PlotOption", Object.class).toArray(new String[0]);
    }

    public String[] getSelectedPrintOptions()
    {
        return (String[]) list("HPFTransform", "PrintOption", Object.class).toArray(new String[0]);
    }

    public String getSetMissing()
    {
        return (String) get("SetMissing");
    }

    public String getStartDate()
    {
        return (String) get("StartDate");
    }

    public ITable getStatisticsOfFitTable()
    {
        return getTargetTable("OUTSTAT"); //$NON-NLS-1$
    }

    public ITable getSummaryStatisticsTable()
    {
        return getTargetTable("OUTSUM"); //$NON-NLS-1$
    }

    public String getTransform()
    {
        return (String) get("Transform");
    }

    public static String getTransformTypeID()
    {
        return "HPFTransformModel";
    }

    public ITable getTrendStatisticsTable()
    {
        return getTargetTable("OUTTREND"); //$NON-NLS-1$
    }

    public String getUse()
    {
        return (String) get("Use");
    }

    public String getZeroMissing()
    {
        return (String) get("ZeroMissing");
    }

    public boolean isEstimateMedian()
    {
        return Boolean.TRUE.equals(get("EstimateMedian"));
    }

    public boolean isGreaterDetails()
    {
        return Boolean.TRUE.equals(get("GreaterDetails"));
    }

    public boolean isNotSorted()
    {
        return Boolean.TRUE.equals(get("NotSorted"));
    }

    public boolean isOutputWindow()
    {
        return Boolean.TRUE.equals(get("OutputWindow"));
    }

    public boolean isReplaceMissing()
    {
        return Boolean.TRUE.equals(get("ReplaceMissing"));
    }

    public boolean isSortedVariables()
    {
        return Boolean.TRUE.equals(get("SortedVariables"));
    }

    /** Removes the report document from the targets, with its port, and from the job's data objects, with its node. */
    public void removeDataTarget(IDocument document)
    {
        removeDataTarget((IDataObject) document);
        if (getJob() != null)
            getJob().getDataObjectsList().remove(document);
    }

    /** An output table or the report leaves with its own output port. */
    public void removeDataTarget(IDataObject dataObject)
    {
        removeDataTargetOnOwnPort(dataObject);
    }

    public void removePlotOption(String s)
    {
        list("HPFTransform", "PlotOption", Object.class).remove((Object) s);
    }

    public void removePrintOption(String s)
    {
        list("HPFTransform", "PrintOption", Object.class).remove((Object) s);
    }

    public void removeTargetTable(String s)
    {
        ITable table = getTargetTable(s);
        if (table != null)
            removeDataTarget(table);
        set("HPFTransform", "TargetTable:" + s, null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setAccumulate(String s)
    {
        set("HPFTransform", "Accumulate", s);
    }

    public void setAlpha(double d)
    {
        set("HPFTransform", "Alpha", d);
    }

    public void setBack(int i)
    {
        set("HPFTransform", "Back", i);
    }

    public void setEndDate(String s)
    {
        set("HPFTransform", "EndDate", s);
    }

    public void setEstimateMedian(boolean b)
    {
        set("HPFTransform", "EstimateMedian", b);
    }

    public void setGreaterDetails(boolean b)
    {
        set("HPFTransform", "GreaterDetails", b);
    }

    public void setHoldout(int i)
    {
        set("HPFTransform", "Holdout", i);
    }

    public void setHoldoutPercent(Object value)
    {
        set("HPFTransform", "HoldoutPercent", value);
    }

    public void setIdColumn(IColumn column)
    {
        set("HPFTransform", "IdColumn", column);
    }

    public void setIntermittent(double d)
    {
        set("HPFTransform", "Intermittent", d);
    }

    public void setInterval(String s)
    {
        set("HPFTransform", "Interval", s);
    }

    public void setIntervalFormat(String s)
    {
        set("HPFTransform", "IntervalFormat", s);
    }

    public void setLead(int i)
    {
        set("HPFTransform", "Lead", i);
    }

    public void setModelOption(String s)
    {
        set("HPFTransform", "ModelOption", s);
    }

    public void setModelSelection(String s)
    {
        set("HPFTransform", "ModelSelection", s);
    }

    public void setNotSorted(boolean b)
    {
        set("HPFTransform", "NotSorted", b);
    }

    public void setOutputWindow(boolean b)
    {
        set("HPFTransform", "OutputWindow", b);
    }

    public void setReplaceMissing(boolean b)
    {
        set("HPFTransform", "ReplaceMissing", b);
    }

    public void setSeasonality(String s)
    {
        set("HPFTransform", "Seasonality", s);
    }

    public void setSetMissing(String s)
    {
        set("HPFTransform", "SetMissing", s);
    }

    public void setSortedVariables(boolean b)
    {
        set("HPFTransform", "SortedVariables", b);
    }

    public void setStartDate(String s)
    {
        set("HPFTransform", "StartDate", s);
    }

    public void setTransform(String s)
    {
        set("HPFTransform", "Transform", s);
    }

    public void setUse(String s)
    {
        set("HPFTransform", "Use", s);
    }

    public void setZeroMissing(String s)
    {
        set("HPFTransform", "ZeroMissing", s);
    }

    public void updateForecastOfVariablesColumns()
    {
    }

    public void updateForecastTimeSeriesColumns()
    {
    }

    public void updateModelParameterEstimateColumns()
    {
    }

    public void updateSeasonalStatisticsColumns()
    {
    }

    public void updateStatisticsOfFitColumns()
    {
    }

    public void updateSummaryStatisticsColumns()
    {
    }

    public void updateTrendStatisticsColumns()
    {
    }

    public HPFTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
