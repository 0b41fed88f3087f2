// Stand-in for the ETL job models: IRowSelector.
package com.ralnoro.etl.models.job.transforms.splitter;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ITextExpression;

public interface IRowSelector extends IObject
{
    ITextExpression createNewTextExpression();
    ITextExpression getExpression();
    String getRowSelectorType();
    ITable getTable();
    void setExpression(ITextExpression textExpression);
    void setRowSelectorType(String s);
}
