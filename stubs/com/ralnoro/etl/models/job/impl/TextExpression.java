// Stand-in for the ETL job models: TextExpression, an expression kept as its text, with the columns it names.
package com.ralnoro.etl.models.job.impl;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ITextExpression;

public class TextExpression extends BaseObject implements ITextExpression
{
    private final List<IColumn> m_sources = new ArrayList<IColumn>();

    public TextExpression(String sID, IModel model) { super(sID, model); }

    /** Sets the text; of the columns given (an array or list of them), those the text names are its sources. */
    public void setText(String s, Object columns)
    {
        m_sources.clear();
        Object[] a = columns instanceof Object[] ? (Object[]) columns : columns instanceof List ? ((List) columns).toArray() : new Object[0];
        set("TextExpression", "Text", s);
        for (Object o : a)
            if (o instanceof IColumn && containsColumn((IColumn) o))
                m_sources.add((IColumn) o);
    }

    public String getText(Object context, boolean bQuoted) { return getString("Text"); }
    public String getText(Object context, boolean bQuoted, boolean b) { return getString("Text"); }

    /** Whether the text names the column, as a word, case aside; a name given as table.column names a column of that table. */
    public boolean containsColumn(IColumn column)
    {
        String s = getString("Text");
        if (s == null || column.getName() == null)
            return false;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:(\\w+)\\.)?\\b" + java.util.regex.Pattern.quote(column.getName()) + "\\b", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find())
            if (m.group(1) == null || column.getTable() == null || m.group(1).equalsIgnoreCase(column.getTable().getName()))
                return true;
        return false;
    }

    public IObject[] getSources() { return m_sources.toArray(new IObject[0]); }
    /** An expression kept as text is a derived one. */
    public String getExpressionType() { return "DERIVED"; } //$NON-NLS-1$
    public void setUseSQLSyntax(boolean b) { set("Expression", "UseSQLSyntax", b); }
}
