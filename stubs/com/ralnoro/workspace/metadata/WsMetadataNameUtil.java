// Stand-in for the host framework's metadata package: WsMetadataNameUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Tree;

import java.util.ArrayList;
import java.util.List;

/** Names for new objects: valid, and unique among the objects of a type or of a folder. */
public class WsMetadataNameUtil
{
    private static final int MAX_NAME_LENGTH = 60;

    public static boolean isNameValid(String sName)
    {
        return sName != null && sName.trim().length() > 0 && sName.length() <= MAX_NAME_LENGTH
            && sName.indexOf('/') < 0 && sName.indexOf('\\') < 0;
    }

    public static String getUniqueNameForType(String sType)
    {
        return getUniqueNameForType(sType, sType);
    }

    /** The base name, or the base name with the first free " (n)" suffix among the type's objects. */
    public static String getUniqueNameForType(String sType, String sBaseName)
    {
        return unique(sBaseName, names(MetadataQueries.objectsOfType(null, sType), null));
    }

    public static boolean isNameUnique(String sType, String sName)
    {
        return !contains(names(MetadataQueries.objectsOfType(null, sType), null), sName);
    }

    /** Whether no other object of the object's type has the name. */
    public static boolean isNameUnique(CMetadata mdo, String sName)
    {
        try
        {
            return !contains(names(MetadataQueries.objectsOfType(null, mdo.getCMetadataType()), mdo), sName);
        }
        catch (Exception ex)
        {
            return true;
        }
    }

    /** Whether no other member or sub folder of the folder has the name. */
    public static boolean isNameUniqueInFolder(String sName, Object folder, String sType)
    {
        return !contains(folderNames(folder), sName);
    }

    /** The name, made unique in the folder with a " (n)" suffix when it is taken. */
    public static String getValidName(String sName, Tree folder, String sType)
    {
        return unique(sName, folderNames(folder));
    }

    private static List folderNames(Object folder)
    {
        List l = new ArrayList();
        if (!(folder instanceof Tree))
            return l;
        try
        {
            List lMembers = ((Tree) folder).getMembers();
            if (lMembers != null)
                l.addAll(names(saved(lMembers), null));
            List lSub = ((Tree) folder).getSubTrees();
            if (lSub != null)
                l.addAll(names(saved(lSub), null));
        }
        catch (Exception ex)
        {
            // an unreadable folder counts as empty
        }
        return l;
    }

    /** The objects the repository holds: a new object that a wizard has put in the folder is not yet one of them. */
    private static List saved(List lObjects) throws Exception
    {
        List l = new ArrayList();
        for (int i = 0; i < lObjects.size(); i++)
            if (!(lObjects.get(i) instanceof CMetadata) || !((CMetadata) lObjects.get(i)).isNewObject())
                l.add(lObjects.get(i));
        return l;
    }

    private static List names(List lObjects, Object exclude)
    {
        List l = new ArrayList();
        for (int i = 0; i < lObjects.size(); i++)
            if (lObjects.get(i) != exclude)
                l.add(MetadataQueries.name(lObjects.get(i)));
        return l;
    }

    private static boolean contains(List lNames, String sName)
    {
        for (int i = 0; i < lNames.size(); i++)
            if (sName != null && sName.equalsIgnoreCase((String) lNames.get(i)))
                return true;
        return false;
    }

    private static String unique(String sBaseName, List lNames)
    {
        String sName = sBaseName;
        for (int i = 1; contains(lNames, sName); i++)
            sName = sBaseName + " (" + i + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        return sName;
    }
}
