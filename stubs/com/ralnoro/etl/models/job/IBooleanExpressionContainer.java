// Stand-in for the ETL job models: IBooleanExpressionContainer.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import java.util.List;

public interface IBooleanExpressionContainer extends IObject
{
    void addBooleanExpression(int i, IBooleanExpression booleanExpression);
    List getBooleanExpressionsList();
    int indexOfExpression(IBooleanExpression booleanExpression);
    boolean isUsingUserWrittenCode();
    int size();
    void setUserWrittenExpression(String s);
}
