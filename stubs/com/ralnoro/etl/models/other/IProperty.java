// Stand-in for the ETL model framework: IProperty.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.job.ITextOperand;

public interface IProperty extends IPersistableObject
{
    String getDefaultValue();
    void setDefaultValue(String s);
    ITextOperand getExpression();
    void setExpression(ITextOperand o);
    void setPropertyName(String s);
    String getPropertyName();
    String getPropertyRole();
}
