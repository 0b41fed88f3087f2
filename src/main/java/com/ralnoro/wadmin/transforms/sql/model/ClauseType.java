package com.ralnoro.wadmin.transforms.sql.model;

/**
 * This is a type-safe enumeration of clause kinds. Only the constants below exist, so instances
 * can be compared with ==.
 */
public class ClauseType
{
    public static final ClauseType SELECT = new ClauseType("Select");
    public static final ClauseType FROM = new ClauseType("From");
    public static final ClauseType WHERE = new ClauseType("Where");
    public static final ClauseType ORDERBY = new ClauseType("Order by");
    public static final ClauseType GROUPBY = new ClauseType("Group by");
    public static final ClauseType HAVING = new ClauseType("Having");
    public static final ClauseType SUBQUERY = new ClauseType("SubQuery");

    private String m_sType;

    /**
     * Constructor is private so only static fields can be used.
     *
     * @param sType name of the clause type
     */
    private ClauseType(String sType)
    {

        m_sType = sType;
    }

    public String getType()
    {

        return m_sType;
    }

    /**
     * This returns the display name, which may contain a space, as in "Order by".
     */
    public String toString()
    {

        return m_sType;
    }

}
