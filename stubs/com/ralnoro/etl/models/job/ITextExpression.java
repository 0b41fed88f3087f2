// Stand-in for the ETL job models: ITextExpression.
package com.ralnoro.etl.models.job;

public interface ITextExpression extends IExpression
{
    String getText(Object value, boolean b, boolean b2) throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
    void setText(String s, Object value);
}
