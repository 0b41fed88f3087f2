// Stand-in for the ETL job models: ISetOperator.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.IObject;

public interface ISetOperator extends IObject
{
    IQuery getFirstQuery();
    IQuery getSecondQuery();
    String getType();
    boolean hasParenthesis();
    void setHasParenthesis(boolean b);
    void setIncludeDuplicates(boolean b);
    void setMatchColumnsByName(boolean b);
    void setType(String s);
    boolean useIncludeDuplicates();
    boolean useMatchColumnsByName();
}
