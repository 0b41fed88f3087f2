// Stand-in for the ETL job models: ClauseType, the kinds of clause a query holds (a type-safe enumeration).
package com.ralnoro.etl.models.job.transforms.sql.impl;

public class ClauseType
{
    public static final ClauseType SELECT = new ClauseType("Select"); //$NON-NLS-1$
    public static final ClauseType WHERE = new ClauseType("Where"); //$NON-NLS-1$
    public static final ClauseType GROUPBY = new ClauseType("Group by"); //$NON-NLS-1$
    public static final ClauseType HAVING = new ClauseType("Having"); //$NON-NLS-1$
    public static final ClauseType ORDERBY = new ClauseType("Order by"); //$NON-NLS-1$
    public static final ClauseType SUBQUERY = new ClauseType("Subquery"); //$NON-NLS-1$

    private final String m_sName;

    private ClauseType(String sName)
    {
        m_sName = sName;
    }

    public String getType()
    {
        return m_sName;
    }

    public String toString()
    {
        return m_sName;
    }
}
