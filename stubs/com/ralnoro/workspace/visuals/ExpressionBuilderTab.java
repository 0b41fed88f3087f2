// Stand-in for the host framework's visuals package: ExpressionBuilderTab.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.visuals.expression.ExpressionPanel;

import java.awt.BorderLayout;
import java.util.List;

/** A tab that builds an expression over the given columns and tables. */
public class ExpressionBuilderTab extends WAPropertyTab
{
    private ExpressionPanel m_pnlExpression = new ExpressionPanel();
    private boolean m_bUseQuotes;
    private Object m_oSource;

    public ExpressionBuilderTab(List lColumns, boolean bUseSQLSyntax)
    {
        this(lColumns, null, bUseSQLSyntax);
    }

    public ExpressionBuilderTab(List lColumns, List lTables, boolean bUseSQLSyntax)
    {
        setLayout(new BorderLayout());
        add(m_pnlExpression, BorderLayout.CENTER);
        listenForDataChangesTo(m_pnlExpression.getTextComponent());
    }

    public ExpressionBuilderTab(Object mdoSource, boolean b1, boolean b2, boolean b3)
    {
        this((List) null, null, false);
        m_oSource = mdoSource;
    }

    public String getExpression()
    {
        return m_pnlExpression.getText();
    }

    public void setExpression(String sExpression)
    {
        m_pnlExpression.setText(sExpression);
    }

    public void setUseQuotes(boolean b)
    {
        m_bUseQuotes = b;
    }
}
