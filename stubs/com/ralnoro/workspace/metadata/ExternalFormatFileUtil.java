// Stand-in for the host framework's metadata package: ExternalFormatFileUtil.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** Finds the format files (column definitions, COBOL copybooks) that external tables use. */
public class ExternalFormatFileUtil
{
    private MdObjectStore m_store;
    private String m_sFQID;
    private String m_sReposID;

    public ExternalFormatFileUtil()
    {
    }

    public ExternalFormatFileUtil(MdObjectStore store, String sReposID)
    {
        m_store = store;
        m_sReposID = sReposID;
    }

    public void setStore(MdObjectStore store)
    {
        m_store = store;
    }

    public void setFQID(String sFQID)
    {
        m_sFQID = sFQID;
    }

    /** The File of the given role ("EFF", "COBOL", ...) among the files the table uses; null if none. */
    public File getAssociatedFormatFile(String sRole, ExternalTable table)
    {
        Object lFiles = MetadataQueries.attribute(table, "UsingPackages"); //$NON-NLS-1$
        if (!(lFiles instanceof List))
            return null;
        List l = (List) lFiles;
        for (int i = 0; i < l.size(); i++)
            if (l.get(i) instanceof File && sRole.equals(String.valueOf(MetadataQueries.attribute(l.get(i), "FileRole")))) //$NON-NLS-1$
                return (File) l.get(i);
        return null;
    }

    /** The files of the repository that hold COBOL copybooks. */
    public List getCobolFormatFiles() throws MdException, RemoteException
    {
        List lResult = new ArrayList();
        List l = MetadataQueries.objectsOfType(m_store, "File"); //$NON-NLS-1$
        for (int i = 0; i < l.size(); i++)
            if ("COBOL".equals(String.valueOf(MetadataQueries.attribute(l.get(i), "FileRole")))) //$NON-NLS-1$ //$NON-NLS-2$
                lResult.add(l.get(i));
        return lResult;
    }

    /**
     * The File object for a COBOL copybook, holding the path of one of its format files: the
     * previous File when it is for the same copybook, else a new one in the store.
     */
    public File buildCobolFormatFileMd(File previous, String sFormatFilePath, String sCopyBookName, ServerContext server)
        throws MdException, RemoteException
    {
        File file = previous;
        if (file == null)
        {
            file = (File) Workspace.getMdFactory().createComplexMetadataObject(m_store, sCopyBookName, "File", m_sReposID); //$NON-NLS-1$
            file.mdSet("FileRole", "COBOL"); //$NON-NLS-1$ //$NON-NLS-2$
            file.mdSet("FileName", sCopyBookName); //$NON-NLS-1$
            if (server != null)
                file.mdSet("ServerContext", server); //$NON-NLS-1$
        }
        List lPaths = new ArrayList();
        Object old = file.mdGet("FormatFiles", Object.class); //$NON-NLS-1$
        if (old instanceof List)
            lPaths.addAll((List) old);
        lPaths.add(sFormatFilePath);
        file.mdSet("FormatFiles", lPaths); //$NON-NLS-1$
        return file;
    }
}
