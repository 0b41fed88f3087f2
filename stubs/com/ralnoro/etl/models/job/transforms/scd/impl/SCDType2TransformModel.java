// Stand-in for the ETL job models: SCDType2TransformModel.
package com.ralnoro.etl.models.job.transforms.scd.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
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

}
