// Stand-in for the ETL job models: HPFTransformModel.
package com.ralnoro.etl.models.job.transforms.hpf;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class HPFTransformModel extends AbstractDataTransform
{
    public static final String IDOPTION_INTERVALS = "IDOPTION_INTERVALS";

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

    public void addDataTarget(IDocument document)
    {
        getDataTargetList().add(document);
    }

    public void addPlotOption(String s)
    {
        list("HPFTransform", "PlotOption", Object.class).add(s);
    }

    public void addPrintOption(String s)
    {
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

    public IDocument createHPFDocument(String s)
    {
        return (IDocument) get("createHPFDocument:" + s);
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

    public IDocument getHPFDocument()
    {
        return (IDocument) get("HPFDocument");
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
        return (Object) get("Interval");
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

    public List getNumericSourceColumns()
    {
        return list("HPFTransform", "NumericSourceColumns", Object.class);
    }

    public List getPossibleForecastColumns()
    {
        return list("HPFTransform", "PossibleForecastColumns", Object.class);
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

    public void removeDataTarget(IDocument document)
    {
        getDataTargetList().remove((Object) document);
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
