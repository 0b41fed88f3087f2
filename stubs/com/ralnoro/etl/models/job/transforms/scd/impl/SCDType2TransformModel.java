// Stand-in for the ETL job models: SCDType2TransformModel.
package com.ralnoro.etl.models.job.transforms.scd.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.metadata.remote.Root;
import java.util.List;

public class SCDType2TransformModel extends KEDTransformModel implements ISCDType2TransformModel
{
    public ITextExpression getChangedRecordGenKeyExpression()
    {
        return (ITextExpression) get("ChangedRecordGenKeyExpression");
    }

    public String getChangedRecordGenKeyExpressionText()
    {
        return (String) get("ChangedRecordGenKeyExpressionText");
    }

    public IColumn getCurrentIndicatorColumn()
    {
        return (IColumn) get("CurrentIndicatorColumn");
    }

    public List getDigestVarsList()
    {
        return list("Transform", "DigestVars", Object.class);
    }

    public ITextExpression getNewRecordGenKeyExpression()
    {
        return (ITextExpression) get("NewRecordGenKeyExpression");
    }

    public String getNewRecordGenKeyExpressionText()
    {
        return (String) get("NewRecordGenKeyExpressionText");
    }

    public static String getTransformTypeID()
    {
        return "SCDType2TransformModel";
    }

    public List getType1ColumnsList()
    {
        return list("Transform", "Type1Columns", Object.class);
    }

    public IColumn getVersionColumn()
    {
        return (IColumn) get("VersionColumn");
    }

    public boolean isGenerateRetainedKey()
    {
        return Boolean.TRUE.equals(get("GenerateRetainedKey"));
    }

    public boolean isGenerateUniqueRetainedKey()
    {
        return Boolean.TRUE.equals(get("GenerateUniqueRetainedKey"));
    }

    public boolean isTrackChangesByCurrentIndicator()
    {
        return Boolean.TRUE.equals(get("TrackChangesByCurrentIndicator"));
    }

    public boolean isTrackChangesByDates()
    {
        return Boolean.TRUE.equals(get("TrackChangesByDates"));
    }

    public boolean isTrackChangesByVersionNumber()
    {
        return Boolean.TRUE.equals(get("TrackChangesByVersionNumber"));
    }

    public void setChangedRecordGenKeyExpressionText(String s)
    {
        set("Transform", "ChangedRecordGenKeyExpressionText", s);
    }

    public void setCurrentIndicatorColumn(IColumn column)
    {
        set("Transform", "CurrentIndicatorColumn", column);
    }

    public void setGenerateKeyColumn(IColumn column)
    {
        set("Transform", "GenerateKeyColumn", column);
    }

    public void setGenerateRetainedKey(boolean b)
    {
        set("Transform", "GenerateRetainedKey", b);
    }

    public void setGenerateUniqueRetainedKey(boolean b)
    {
        set("Transform", "GenerateUniqueRetainedKey", b);
    }

    public void setNewRecordGenKeyExpressionText(String s)
    {
        set("Transform", "NewRecordGenKeyExpressionText", s);
    }

    public void setTrackChangesByCurrentIndicator(boolean b)
    {
        set("Transform", "TrackChangesByCurrentIndicator", b);
    }

    public void setTrackChangesByDates(boolean b)
    {
        set("Transform", "TrackChangesByDates", b);
    }

    public void setTrackChangesByVersionNumber(boolean b)
    {
        set("Transform", "TrackChangesByVersionNumber", b);
    }

    public void setVersionColumn(IColumn column)
    {
        set("Transform", "VersionColumn", column);
    }

    public SCDType2TransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** The change tracking methods, and the target columns that fill their roles. */
    private static final String[] TRACKING = { "TrackChangesByDates", "TrackChangesByVersionNumber", "TrackChangesByCurrentIndicator" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final String[] TRACKING_COLUMNS = { "FromDateColumn", "ToDateColumn", "VersionColumn", "CurrentIndicatorColumn" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /** Writes the step with its change tracking. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root step = omr.acquireOMRObject(this);
        for (String s : TRACKING)
            step.mdSet(s, get(s));
        for (String s : TRACKING_COLUMNS)
            step.mdSet(s, get(s) == null ? null : omr.acquireOMRObject((IColumn) get(s)));
    }

    /** Reads the step with its change tracking. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        if (step == null)
            return;
        for (String s : TRACKING)
            put(s, step.mdGet(s, Boolean.class));
        for (String s : TRACKING_COLUMNS)
            put(s, omr.acquireObject(step.mdGet(s, Root.class)));
    }

}
