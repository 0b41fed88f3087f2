// Stand-in for the ETL job models: SQLBooleanExpressionClause, the WHERE or HAVING of a query: its conditions in order, or a user-written expression.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IHaving;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLSource;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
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

    public List getBooleanExpressionsList() { return list("Object", "BooleanExpression", IBooleanExpression.class); }
    public int size() { return getBooleanExpressionsList().size(); }
    public int indexOfExpression(IBooleanExpression expression) { return getBooleanExpressionsList().indexOf(expression); }
    public void removeBooleanExpression(IBooleanExpression expression) { getBooleanExpressionsList().remove(expression); }

    public void addBooleanExpression(int i, IBooleanExpression expression)
    {
        List l = getBooleanExpressionsList();
        l.add(Math.max(0, Math.min(i, l.size())), expression);
    }

    /** A new condition of this clause, "AND" an equality; the caller puts it in its place. */
    public IBooleanExpression createNewBooleanExpression()
    {
        IBooleanExpression expression = getModel().getObjectFactory().createNewBooleanExpression(getID());
        expression.setLogicalOperator("AND"); //$NON-NLS-1$
        expression.setOperator("="); //$NON-NLS-1$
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

    /** A join of two sources of a query, under its ON condition. */
    public static class Join extends SQLBooleanExpressionClause implements IJoin
    {
        public Join(String sID, IModel model) { super(sID, model); }
        public ClauseType getClauseType() { return null; }
        /** A join is named by its type, as the join palette makes it with its type only. */
        public String getName() { return getJoinType(); }
        public String getJoinType() { return getString("JoinType"); }
        public void setJoinType(String s) { set("Join", "JoinType", s); }
        public ISQLSource getLeftSide() { return (ISQLSource) get("LeftSide"); }
        public void setLeftSide(ISQLSource source) { set("Join", "LeftSide", source); }
        public ISQLSource getRightSide() { return (ISQLSource) get("RightSide"); }
        public void setRightSide(ISQLSource source) { set("Join", "RightSide", source); }
        public IClause getParent() { return (IClause) get("Parent"); }
        public void setParent(Object value) { set("Join", "Parent", value); }
        public boolean useImplicit() { return getBoolean("Implicit"); }
        public void setImplicit(Object value) { set("Join", "Implicit", Boolean.TRUE.equals(value)); }
        public boolean useParentheses() { return getBoolean("Parentheses"); }
        public void setParentheses(Object value) { set("Join", "Parentheses", Boolean.TRUE.equals(value)); }

        /** The source tables of both sides. */
        public ISourceTable[] getSQLSourceTables()
        {
            List l = new java.util.ArrayList();
            for (ISQLSource side : new ISQLSource[] { getLeftSide(), getRightSide() })
                if (side != null)
                    l.addAll(java.util.Arrays.asList(side.getSQLSourceTables()));
            return (ISourceTable[]) l.toArray(new ISourceTable[0]);
        }

        public void swapLeftAndRightSides()
        {
            ISQLSource left = getLeftSide();
            setLeftSide(getRightSide());
            setRightSide(left);
        }

        public void runAutoJoinAction()
        {
        }
    }
}
