// Stand-in for the ETL job models: ITextOperand.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface ITextOperand extends IExpression
{
    IObject[] getSources();
    ITextExpression getTextExpression();
    void setText(String s, Object value);
    void setTextExpression(ITextExpression textExpression);
    void setUseSQLSyntax(boolean b);
    String getText(Object value, boolean b, boolean b2) throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
}
