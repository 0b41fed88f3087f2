// Stand-in for the host framework's visuals objectselector package: ObjectSelectorFilterFactory.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.Arrays;
import java.util.List;

/** Filters that accept the given public types. */
public class ObjectSelectorFilterFactory
{
    public static IPublicTypeFilter createTypeFilter(String[] aPublicTypes)
    {
        final List lTypes = Arrays.asList(aPublicTypes);
        return new IPublicTypeFilter()
        {
            public boolean accept(String sPublicType)
            {
                return lTypes.contains(sPublicType);
            }
        };
    }

    public static ISimpleObjectFilter createObjectFilter(String[] aPublicTypes)
    {
        final IPublicTypeFilter filter = createTypeFilter(aPublicTypes);
        return new ISimpleObjectFilter()
        {
            public boolean accept(SimpleObject simpleObject)
            {
                return simpleObject != null && filter.accept(simpleObject.getPublicType());
            }
        };
    }
}
