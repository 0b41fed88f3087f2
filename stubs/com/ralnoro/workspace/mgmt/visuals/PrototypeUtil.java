// Stand-in for the host framework's mgmt visuals package: PrototypeUtil.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** Look-ups over the prototypes (templates) that objects such as libraries are made from. */
public class PrototypeUtil
{
    /** An object is compatible when it uses no prototype, or one the repository holds. */
    public static boolean isPrototypeCompatible(Root mdo, Component parent)
    {
        Object proto = get(mdo, "UsingPrototype"); //$NON-NLS-1$
        if (proto == null)
            return true;
        List l = prototypes(null);
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).equals(proto))
                return true;
        return false;
    }

    /** The prototype whose attribute (of the association's object, when one is named) has the value. */
    public static Prototype getPrototypeByIdentifier(Object cmrHandle, String sAssociation, String sAttribute, String sValue,
        String sContext, String sType, Object oOptions, MdObjectStore store)
    {
        List l = prototypes(store);
        String sGetter = Character.toUpperCase(sAttribute.charAt(0)) + sAttribute.substring(1);
        for (int i = 0; i < l.size(); i++)
        {
            Object o = sAssociation == null ? l.get(i) : get(l.get(i), sAssociation);
            if (o instanceof List)
                o = ((List) o).isEmpty() ? null : ((List) o).get(0);
            if (o != null && sValue != null && sValue.equals(String.valueOf(get(o, sGetter))))
                return (Prototype) l.get(i);
        }
        return null;
    }

    /** Every property of the group and of its sub groups, depth first. */
    public static List getAllPropertiesRecursive(PropertyGroup group)
    {
        List lResult = new ArrayList();
        Object props = get(group, "GroupedProperties"); //$NON-NLS-1$
        if (props instanceof List)
            lResult.addAll((List) props);
        Object groups = get(group, "SubpropertyGroups"); //$NON-NLS-1$
        if (groups instanceof List)
            for (int i = 0; i < ((List) groups).size(); i++)
                lResult.addAll(getAllPropertiesRecursive((PropertyGroup) ((List) groups).get(i)));
        return lResult;
    }

    private static List prototypes(MdObjectStore store)
    {
        try
        {
            Root repos = (Root) Workspace.getWorkspace().getDefaultRepository();
            if (store == null)
                store = Workspace.getMdFactory().createObjectStore();
            List l = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, repos.getFQID(), "Prototype", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
            return l == null ? new ArrayList() : l;
        }
        catch (Exception ex)
        {
            return new ArrayList();
        }
    }

    private static Object get(Object o, String sName)
    {
        return o instanceof CMetadata ? ((CMetadata) o).mdGet(sName, Object.class) : null;
    }
}
