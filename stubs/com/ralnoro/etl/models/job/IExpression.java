// Stand-in for the ETL job models: IExpression.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;

public interface IExpression extends IObject
{
    boolean containsColumn(IColumn column);
    String getExpressionType();
    IObject[] getSources();
    String getText(Object value, boolean b) throws java.rmi.RemoteException, com.ralnoro.etl.models.job.impl.CodegenException;
    void setUseSQLSyntax(boolean b);
}
