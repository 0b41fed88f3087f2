// Stand-in for the ETL job models: IMapping.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.data.IColumn;

public interface IMapping extends IComplexPersistableObject
{
    void addSource(IColumn column);
    boolean containsInSources(IColumn column);
    boolean containsInTargets(IColumn column);
    IExpression createNewExpression();
    IExpression getExpression();
    IColumn[] getSources();
    IColumn[] getTargets();
    String getType();
    String getWarning();
    boolean hasWarnings();
    boolean isOrdinary();
    void removeSource(IColumn column);
    void replaceTargetColumn(IColumn column, IColumn column1);
    void setExpression(Object value);
}
