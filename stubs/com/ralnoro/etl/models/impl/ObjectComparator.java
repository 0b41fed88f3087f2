// Stand-in for the ETL model framework: ObjectComparator, compares names and model objects.
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IObject;

public class ObjectComparator
{
    public static boolean isEqual(String s1, String s2, boolean bCaseSensitive)
    {
        if (s1 == null || s2 == null)
            return s1 == s2;
        return bCaseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
    }

    /** Two model objects are equal when both are null or they have the same ID. */
    public static boolean isEqual(IObject o1, IObject o2)
    {
        if (o1 == null || o2 == null)
            return o1 == o2;
        return isEqual(o1.getID(), o2.getID(), true);
    }
}
