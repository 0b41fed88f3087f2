// Stand-in for the ETL job models: SQLBooleanExpressionClause, the WHERE or HAVING of a query: its conditions in order, or a user-written expression.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IHaving;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.IWhere;

public abstract class SQLBooleanExpressionClause extends BaseObject implements ISQLBooleanExpressionContainer
{
    public SQLBooleanExpressionClause(String sID, IModel model) { super(sID, model); }

    /** The query this clause belongs to: the model object its ID was made under. */
    public IQuery getParentQuery()
    {
        int i = getID().lastIndexOf("$new"); //$NON-NLS-1$
        Object parent = i > 0 && getModel() != null ? getModel().getObject(getID().substring(0, i)) : null;
        return parent instanceof IQuery ? (IQuery) parent : null;
    }

    public List getBooleanExpressionsList() { return list("Clause", "BooleanExpression", IBooleanExpression.class); }
    public int size() { return getBooleanExpressionsList().size(); }
    public int indexOfExpression(IBooleanExpression expression) { return getBooleanExpressionsList().indexOf(expression); }
    public void removeBooleanExpression(IBooleanExpression expression) { getBooleanExpressionsList().remove(expression); }

    public void addBooleanExpression(int i, IBooleanExpression expression)
    {
        List l = getBooleanExpressionsList();
        l.add(Math.max(0, Math.min(i, l.size())), expression);
    }

    public IBooleanExpression createNewBooleanExpression()
    {
        IBooleanExpression expression = getModel().getObjectFactory().createNewBooleanExpression(getID());
        getBooleanExpressionsList().add(expression);
        return expression;
    }

    public ISubquery createNewSubquery() { return getModel().getObjectFactory().createNewSQLSubquery(getID()); }

    public boolean isPassThru() { return getParentQuery() != null && getParentQuery().getTransformModel() != null && getParentQuery().getTransformModel().isPassThru(); }

    /** Quoting is needed when a table the query reads has quoted names. */
    public boolean isQuotingNeeded()
    {
        if (getParentQuery() != null)
            for (com.ralnoro.etl.models.data.ITable table : getParentQuery().getQuerySourceTables())
                if (table != null && table.isQuoted())
                    return true;
        return false;
    }

    public boolean isUsingUserWrittenCode() { return getBoolean("UseUserWrittenCode"); }
    public void setUseUserWrittenCode(Boolean b) { set("Clause", "UseUserWrittenCode", Boolean.TRUE.equals(b)); }
    public void setUserWrittenExpression(String s) { set("Clause", "UserWrittenExpression", s); }

    /** The condition text: the user-written expression when in use, else each condition with its logical operator and parentheses. */
    public String getText(Object value, boolean bQuoted, boolean bPassThru) throws java.rmi.RemoteException, CodegenException
    {
        if (isUsingUserWrittenCode())
            return getString("UserWrittenExpression") != null ? getString("UserWrittenExpression") : ""; //$NON-NLS-1$ //$NON-NLS-2$
        StringBuffer sb = new StringBuffer();
        for (Object o : getBooleanExpressionsList()) {
            IBooleanExpression e = (IBooleanExpression) o;
            if (sb.length() > 0)
                sb.append(' ').append(e.getLogicalOperator() != null ? e.getLogicalOperator() : "AND").append(' '); //$NON-NLS-1$
            for (int i = 0; i < e.getOpenParenthesisCount(); i++)
                sb.append('(');
            sb.append(e.getText(value, bQuoted));
            for (int i = 0; i < e.getClosedParenthesisCount(); i++)
                sb.append(')');
        }
        return sb.toString();
    }

    /** The WHERE of a query. */
    public static class Where extends SQLBooleanExpressionClause implements IWhere
    {
        public Where(String sID, IModel model) { super(sID, model); }
        public ClauseType getClauseType() { return ClauseType.WHERE; }
    }

    /** The HAVING of a query. */
    public static class Having extends SQLBooleanExpressionClause implements IHaving
    {
        public Having(String sID, IModel model) { super(sID, model); }
        public ClauseType getClauseType() { return ClauseType.HAVING; }
    }
}
