// Stand-in for the ETL job models: IJoin.
package com.ralnoro.etl.models.job.transforms.sql;

public interface IJoin extends ISQLBooleanExpressionContainer, IClause, ISQLSource
{
    String getJoinType();
    ISQLSource getLeftSide();
    ISQLSource getRightSide();
    void runAutoJoinAction();
    void setImplicit(Object value);
    void setJoinType(String s);
    void setLeftSide(ISQLSource sQLSource);
    void setParentheses(Object value);
    void setRightSide(ISQLSource sQLSource);
    void swapLeftAndRightSides();
    boolean useImplicit();
    boolean useParentheses();
}
