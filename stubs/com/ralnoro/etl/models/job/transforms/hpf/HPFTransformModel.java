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

    public void addDataTarget(IDocument document)
    {
        getDataTargetList().add(document);
    }

    public void addPlotOption(String s)
    {
        list("Transform", "PlotOptions", Object.class).add(s);
    }

    public void addPrintOption(String s)
    {
        list("Transform", "PrintOptions", Object.class).add(s);
    }

    /** Adds the output table of the role (OUT, OUTEST, OUTFOR, ...) as a new work table among the targets. */
    public void addTargetTable(String s)
    {
        IWorkTable table = getModel().getObjectFactory().createNewWorkTable(getID());
        table.setName(s);
        addDataTarget(table);
        set("Transform", "TargetTable:" + s, table); //$NON-NLS-1$ //$NON-NLS-2$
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
        return list("Transform", "ForecastColumns", Object.class);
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
        return list("Transform", "NumericSourceColumns", Object.class);
    }

    public List getPossibleForecastColumns()
    {
        return list("Transform", "PossibleForecastColumns", Object.class);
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
        return (String[]) list("Transform", "SelectedPlotOptions", Object.class).toArray(new String[0]);
    }

    public String[] getSelectedPrintOptions()
    {
        return (String[]) list("Transform", "SelectedPrintOptions", Object.class).toArray(new String[0]);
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
        list("Transform", "PlotOptions", Object.class).remove((Object) s);
    }

    public void removePrintOption(String s)
    {
        list("Transform", "PrintOptions", Object.class).remove((Object) s);
    }

    public void removeTargetTable(String s)
    {
        ITable table = getTargetTable(s);
        if (table != null)
            removeDataTarget(table);
        set("Transform", "TargetTable:" + s, null); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setAccumulate(String s)
    {
        set("Transform", "Accumulate", s);
    }

    public void setAlpha(double d)
    {
        set("Transform", "Alpha", d);
    }

    public void setBack(int i)
    {
        set("Transform", "Back", i);
    }

    public void setEndDate(String s)
    {
        set("Transform", "EndDate", s);
    }

    public void setEstimateMedian(boolean b)
    {
        set("Transform", "EstimateMedian", b);
    }

    public void setGreaterDetails(boolean b)
    {
        set("Transform", "GreaterDetails", b);
    }

    public void setHoldout(int i)
    {
        set("Transform", "Holdout", i);
    }

    public void setHoldoutPercent(Object value)
    {
        set("Transform", "HoldoutPercent", value);
    }

    public void setIdColumn(IColumn column)
    {
        set("Transform", "IdColumn", column);
    }

    public void setIntermittent(double d)
    {
        set("Transform", "Intermittent", d);
    }

    public void setInterval(String s)
    {
        set("Transform", "Interval", s);
    }

    public void setIntervalFormat(String s)
    {
        set("Transform", "IntervalFormat", s);
    }

    public void setLead(int i)
    {
        set("Transform", "Lead", i);
    }

    public void setModelOption(String s)
    {
        set("Transform", "ModelOption", s);
    }

    public void setModelSelection(String s)
    {
        set("Transform", "ModelSelection", s);
    }

    public void setNotSorted(boolean b)
    {
        set("Transform", "NotSorted", b);
    }

    public void setOutputWindow(boolean b)
    {
        set("Transform", "OutputWindow", b);
    }

    public void setReplaceMissing(boolean b)
    {
        set("Transform", "ReplaceMissing", b);
    }

    public void setSeasonality(String s)
    {
        set("Transform", "Seasonality", s);
    }

    public void setSetMissing(String s)
    {
        set("Transform", "SetMissing", s);
    }

    public void setSortedVariables(boolean b)
    {
        set("Transform", "SortedVariables", b);
    }

    public void setStartDate(String s)
    {
        set("Transform", "StartDate", s);
    }

    public void setTransform(String s)
    {
        set("Transform", "Transform", s);
    }

    public void setUse(String s)
    {
        set("Transform", "Use", s);
    }

    public void setZeroMissing(String s)
    {
        set("Transform", "ZeroMissing", s);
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
