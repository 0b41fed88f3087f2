// Stand-in for the host framework's metadata package: WsMetadataUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Folder and object look-ups over the repository: the default folder, folder prompts, attributes. */
public class WsMetadataUtil
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsMetadataUtil.class);
    private static final String DEFAULT_FOLDER_KEY = "DefaultFolder"; //$NON-NLS-1$

    public static boolean doesObjectExist(String sID, String sType) throws MdException, RemoteException
    {
        return Workspace.getMdFactory().getOMIUtil().doesObjectExist(sID, sType, "") != 0; //$NON-NLS-1$
    }

    /** Remembers the folder that new objects go to. */
    public static void setDefaultFolder(String sFQID)
    {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        if (file != null)
            file.setPropertyString(DEFAULT_FOLDER_KEY, sFQID == null ? "" : sFQID); //$NON-NLS-1$
    }

    /** The remembered default folder, read into the store; the first top folder when none is set. */
    public static Tree getDefaultFolder(MdObjectStore store) throws MdException, RemoteException
    {
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        String sID = file == null ? "" : file.getPropertyString(DEFAULT_FOLDER_KEY, ""); //$NON-NLS-1$
        List lTrees = MetadataQueries.objectsOfType(store, "Tree"); //$NON-NLS-1$
        Tree first = null;
        for (int i = 0; i < lTrees.size(); i++)
        {
            Tree tree = (Tree) lTrees.get(i);
            if (sID.length() > 0 && sID.equals(tree.getFQID()))
                return tree;
            if (first == null && tree.getParentTree() == null)
                first = tree;
        }
        return first;
    }

    public static PathUrl getDefaultFolderPathUrl() throws MdException, RemoteException
    {
        Tree tree = getDefaultFolder(Workspace.getMdFactory().createObjectStore());
        return tree == null ? new PathUrl("/") : new PathUrl(pathOf(tree)); //$NON-NLS-1$
    }

    public static PathUrl getPathURLFromString(UserContextInterface userContext, String sPath)
    {
        return new PathUrl(sPath);
    }

    public static Root promptForFolder(String sInitialPath, boolean bAllowRoot) throws MdException
    {
        return promptForFolder(sInitialPath, bAllowRoot, null);
    }

    /** Asks the user for a folder in a folders tree; null when cancelled or when no folder is chosen. */
    public static Root promptForFolder(String sInitialPath, boolean bAllowRoot, SimpleObject[] aObjects) throws MdException
    {
        FoldersTree tree = new FoldersTree();
        JScrollPane scr = new JScrollPane(tree);
        scr.setPreferredSize(new java.awt.Dimension(300, 300));
        int iResult = JOptionPane.showConfirmDialog(Workspace.getWorkspace(), scr, bundle.getString("WsMetadataUtil.SelectFolder.Title.txt"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$
        Object[] aSelected = tree.getSelectedObjects();
        if (iResult != JOptionPane.OK_OPTION || aSelected.length != 1 || !(aSelected[0] instanceof SimpleObject))
            return null;
        SimpleObject folder = (SimpleObject) aSelected[0];
        if (!"Folder".equals(folder.getPublicType())) //$NON-NLS-1$
            return null;
        return (Root) MetadataQueries.findByID(null, "Tree", folder.getID()); //$NON-NLS-1$
    }

    public static PathUrl promptForPathUrl(String sInitialPath, boolean bAllowRoot) throws MdException
    {
        return promptForPathUrl(sInitialPath, bAllowRoot, null);
    }

    /** The path of the folder the user chooses; null when cancelled or when the folder cannot be read. */
    public static PathUrl promptForPathUrl(String sInitialPath, boolean bAllowRoot, SimpleObject[] aObjects) throws MdException
    {
        Root folder = promptForFolder(sInitialPath, bAllowRoot, aObjects);
        try
        {
            return folder == null ? null : new PathUrl(pathOf(folder));
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
            return null;
        }
    }

    /** Records the signed-in user as the one who last changed the object. */
    public static void updateModifiedByFor(Root mdo) throws MdException, RemoteException
    {
        MetadataQueries.setAttribute(mdo, "ModifiedBy", System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Reads the named attributes of the object from the repository into it. */
    public static void populateSimpleAttributes(CMetadata mdo, List lAttributes) throws MdException, RemoteException
    {
        CMetadata stored = MetadataQueries.findByID(null, mdo.getCMetadataType(), mdo.getFQID());
        if (stored == null || stored == mdo)
            return;
        for (int i = 0; i < lAttributes.size(); i++)
        {
            String sAttr = (String) lAttributes.get(i);
            MetadataQueries.setAttribute(mdo, sAttr, MetadataQueries.attribute(stored, sAttr));
        }
    }

    /** The named attribute of the object of that type and id, as text; null when there is none. */
    public static String getSimpleAttribute(String sType, String sID, String sAttribute) throws MdException, RemoteException
    {
        CMetadata mdo = MetadataQueries.findByID(null, sType, sID);
        Object value = mdo == null ? null : MetadataQueries.attribute(mdo, sAttribute);
        return value == null ? null : value.toString();
    }

    private static String pathOf(CMetadata folder) throws MdException, RemoteException
    {
        StringBuffer sb = new StringBuffer();
        Object o = folder;
        while (o instanceof Tree)
        {
            sb.insert(0, "/" + ((Tree) o).getName()); //$NON-NLS-1$
            o = ((Tree) o).getParentTree();
        }
        return sb.length() == 0 ? "/" : sb.toString(); //$NON-NLS-1$
    }
}
