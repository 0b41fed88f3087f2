// Stand-in for the ETL job models: RowSelector, the row selection (a where condition) of a step that reads one source table.
package com.ralnoro.etl.models.job.transforms.splitter;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class RowSelector extends BaseObject implements IRowSelector
{
    private final AbstractDataTransform m_transform;

    public RowSelector(String sID, IModel model, AbstractDataTransform transform)
    {
        super(sID, model);
        m_transform = transform;
    }

    /** A new condition, which becomes the selector's expression. */
    public ITextExpression createNewTextExpression()
    {
        ITextExpression expression = getModel().getObjectFactory().createNewTextExpression(getID());
        setExpression(expression);
        return expression;
    }

    public ITextExpression getExpression() { return (ITextExpression) get("Expression"); }
    public void setExpression(ITextExpression expression) { set("RowSelector", "Expression", expression); }
    public String getRowSelectorType() { return getString("RowSelectorType"); }
    public void setRowSelectorType(String s) { set("RowSelector", "RowSelectorType", s); }

    /** The step's source table the rows are selected from; null while it has none. */
    public ITable getTable()
    {
        ITable[] aTables = m_transform.getSourceTables();
        return aTables.length > 0 ? aTables[0] : null;
    }
}
