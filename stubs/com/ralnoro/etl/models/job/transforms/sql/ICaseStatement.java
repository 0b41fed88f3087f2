// Stand-in for the ETL job models: ICaseStatement.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import java.util.List;

public interface ICaseStatement extends IObject
{
    void addExpression(int i, ICaseExpression caseExpression);
    IExpression getCaseOperand();
    IExpression getElseOperand();
    ICaseExpression[] getExpressions();
    List getExpressionsAsList();
    List getInvalidExpressionPositions();
    void removeExpression(ICaseExpression caseExpression);
    void setCaseOperand(ITextOperand textOperand);
    void setElseOperand(ITextOperand textOperand);
    boolean validateExpression();
}
