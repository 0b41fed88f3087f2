// Stand-in for the ETL job models: IBooleanExpression.
package com.ralnoro.etl.models.job;

public interface IBooleanExpression extends IExpression
{
    int getClosedParenthesisCount();
    IExpression getLeftOperand();
    String getLogicalOperator();
    int getOpenParenthesisCount();
    String getOperator();
    IExpression getRightOperand();
    void setClosedParenthesisCount(int i);
    void setLeftOperand(Object value);
    void setLogicalOperator(String s);
    void setOpenParenthesisCount(int i);
    void setOperator(String s);
    void setRightOperand(Object value);
}
