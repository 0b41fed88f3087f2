// Stand-in for the host framework's metadata package: GeneratedTransformationUtilities.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generated transformations are Prototypes of metadata type TransformationStep2; the folder they
 * show under in the process library is kept in an Extension named TreePath.
 */
public class GeneratedTransformationUtilities
{
    private static final String GENERATED_TYPE = "TransformationStep2"; //$NON-NLS-1$
    private static final String TREE_PATH = "TreePath"; //$NON-NLS-1$

    public static boolean isGeneratedTransformation(Root mdo) throws RemoteException
    {
        try
        {
            return mdo instanceof Prototype && GENERATED_TYPE.equalsIgnoreCase(((Prototype) mdo).getMetadataType());
        }
        catch (MdException ex)
        {
            return false;
        }
    }

    public static boolean isTreePathExtension(Root mdo) throws RemoteException
    {
        try
        {
            return "Extension".equals(mdo.getCMetadataType()) && TREE_PATH.equals(mdo.getName()); //$NON-NLS-1$
        }
        catch (MdException ex)
        {
            return false;
        }
    }

    /** Reads the prototype's extensions so that its tree path can be read. */
    public static void populateGeneratedTransformation(Prototype mdo) throws MdException, RemoteException
    {
        List lAttributes = new ArrayList();
        lAttributes.add("Extensions"); //$NON-NLS-1$
        lAttributes.add("MetadataType"); //$NON-NLS-1$
        WsMetadataUtil.populateSimpleAttributes(mdo, lAttributes);
    }

    public static String getProcessTreePath(Root mdo) throws MdException, RemoteException
    {
        CMetadata ext = findTreePath(mdo);
        Object value = ext == null ? null : MetadataQueries.attribute(ext, "Value"); //$NON-NLS-1$
        return value == null ? "" : value.toString(); //$NON-NLS-1$
    }

    public static void setProcessTreePath(Root mdo, String sPath) throws MdException, RemoteException
    {
        CMetadata ext = findTreePath(mdo);
        if (ext == null)
        {
            ext = com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(
                mdo.getObjectStore(), TREE_PATH, "Extension", mdo.getRepositoryID()); //$NON-NLS-1$
            mdo.getExtensions().add(ext);
        }
        MetadataQueries.setAttribute(ext, "Value", sPath); //$NON-NLS-1$
    }

    /** The generated transformations of the repository, read into the store. */
    public static List loadGeneratedTransformations(CMetadata mdoRepository, MdObjectStore store) throws MdException, RemoteException
    {
        List lResult = new ArrayList();
        List l = com.ralnoro.workspace.Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
            store, mdoRepository.getFQID(), "Prototype", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; l != null && i < l.size(); i++)
            if (isGeneratedTransformation((Root) l.get(i)))
                lResult.add(l.get(i));
        return lResult;
    }

    private static CMetadata findTreePath(Root mdo) throws MdException, RemoteException
    {
        List l = mdo.getExtensions();
        for (int i = 0; i < l.size(); i++)
            if (l.get(i) instanceof Root && isTreePathExtension((Root) l.get(i)))
                return (CMetadata) l.get(i);
        return null;
    }
}
