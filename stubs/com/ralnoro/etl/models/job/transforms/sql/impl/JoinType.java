// Stand-in for the ETL job models: JoinType, the kinds of join (a type-safe enumeration); each holds the join type a join is given.
package com.ralnoro.etl.models.job.transforms.sql.impl;

public class JoinType
{
    public static final JoinType INNERJOIN = new JoinType("Inner"); //$NON-NLS-1$
    public static final JoinType FULLJOIN = new JoinType("Full"); //$NON-NLS-1$
    public static final JoinType LEFTJOIN = new JoinType("Left"); //$NON-NLS-1$
    public static final JoinType RIGHTJOIN = new JoinType("Right"); //$NON-NLS-1$
    public static final JoinType CROSSJOIN = new JoinType("Cross"); //$NON-NLS-1$
    public static final JoinType UNIONJOIN = new JoinType("Union"); //$NON-NLS-1$

    private final String m_sJoinType;

    private JoinType(String sJoinType)
    {
        m_sJoinType = sJoinType;
    }

    public String getJoinType()
    {
        return m_sJoinType;
    }

    public String toString()
    {
        return m_sJoinType;
    }
}
