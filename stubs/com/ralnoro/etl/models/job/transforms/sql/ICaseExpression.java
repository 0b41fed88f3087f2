// Stand-in for the ETL job models: ICaseExpression.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.ITextOperand;

public interface ICaseExpression extends IExpression
{
    IExpression getThenOperand();
    IExpression getWhenOperand();
    void setThenOperand(ITextOperand textOperand);
    void setWhenOperand(ITextOperand textOperand);
}
