package com.ralnoro.wadmin.transforms.sql.model;

/**
 * A type-safe enumeration of the join kinds a join can be made of; each holds the join type
 * string of Join.
 */
public class JoinType {

    public static final JoinType INNERJOIN = new JoinType(Join.INNERJOIN);
    public static final JoinType LEFTJOIN = new JoinType(Join.LEFTJOIN);
    public static final JoinType RIGHTJOIN = new JoinType(Join.RIGHTJOIN);
    public static final JoinType FULLJOIN = new JoinType(Join.FULLJOIN);
    public static final JoinType CROSSJOIN = new JoinType(Join.CROSSJOIN);
    public static final JoinType UNIONJOIN = new JoinType(Join.UNIONJOIN);

    private final String m_sJoinType;

    /**
     * Private, so only the six constants exist and instances can be compared with ==.
     */
    private JoinType(String sJoinType) {
        m_sJoinType = sJoinType;
    }

    public String getJoinType() {
        return m_sJoinType;
    }

    /**
     * Same string as getJoinType, so a JoinType prints as its join type string.
     */
    public String toString() {
        return m_sJoinType;
    }
}
