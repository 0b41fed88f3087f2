// Stand-in for the ETL job models: ISQLBooleanExpressionContainer.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;

public interface ISQLBooleanExpressionContainer extends IBooleanExpressionContainer, IClause
{
    IBooleanExpression createNewBooleanExpression();
    ISubquery createNewSubquery();
    IQuery getParentQuery();
    boolean isPassThru();
    boolean isQuotingNeeded();
    void removeBooleanExpression(IBooleanExpression booleanExpression);
    void setUseUserWrittenCode(Boolean b);
    String getText(Object value, boolean b, boolean b2) throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
}
