// Stand-in for the ETL job models: ISCDType2TransformModel.
package com.ralnoro.etl.models.job.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.ITextExpression;
import java.util.List;

public interface ISCDType2TransformModel extends ISCDTransformModel
{
    ITextExpression getChangedRecordGenKeyExpression();
    String getChangedRecordGenKeyExpressionText();
    IColumn getCurrentIndicatorColumn();
    List getDigestVarsList();
    ITextExpression getNewRecordGenKeyExpression();
    String getNewRecordGenKeyExpressionText();
    List getType1ColumnsList();
    IColumn getVersionColumn();
    boolean isGenerateRetainedKey();
    boolean isGenerateUniqueRetainedKey();
    boolean isTrackChangesByCurrentIndicator();
    boolean isTrackChangesByDates();
    boolean isTrackChangesByVersionNumber();
    void setChangedRecordGenKeyExpressionText(String s);
    void setCurrentIndicatorColumn(IColumn column);
    void setGenerateKeyColumn(IColumn column);
    void setGenerateRetainedKey(boolean b);
    void setGenerateUniqueRetainedKey(boolean b);
    void setNewRecordGenKeyExpressionText(String s);
    void setTrackChangesByCurrentIndicator(boolean b);
    void setTrackChangesByDates(boolean b);
    void setTrackChangesByVersionNumber(boolean b);
    void setVersionColumn(IColumn column);
}
