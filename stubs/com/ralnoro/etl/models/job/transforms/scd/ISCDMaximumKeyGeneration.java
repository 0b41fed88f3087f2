// Stand-in for the ETL job models: ISCDMaximumKeyGeneration.
package com.ralnoro.etl.models.job.transforms.scd;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;

public interface ISCDMaximumKeyGeneration extends IObject
{
    IColumn getGenerateKeyColumn();
    IColumn getMaxKeyColumn();
    ITextExpression getMaxKeyRowSelectorExpression();
    String getMaxKeyRowSelectorExpressionText();
    IUserWrittenCodeContainer getMaxKeyUserWrittenCode();
    boolean isGenerateMaxKeyCode();
    boolean isNextKeyValueInGenKey();
    boolean isUpdateTableWithMaxKey();
    boolean isUseMaxKeyUserWrittenCode();
    void setGenerateMaxKeyCode(boolean b);
    void setMaxKeyColumn(IColumn column);
    void setMaxKeyRowSelectorExpressionText(String s);
    void setNextKeyValueInGenKey(boolean b);
    void setUpdateTableWithMaxKey(boolean b);
    void setUseMaxKeyUserWrittenCode(boolean b);
}
