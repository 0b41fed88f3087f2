// Stand-in for the host framework's mgmt visuals package: Library.
package com.ralnoro.workspace.mgmt.visuals;

import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdObjectStore;

/** A library being viewed or made: its metadata object, the store it lives in and its repository. */
public class Library
{
    private String m_sRepositoryID;
    private DeployedDataPackage m_mdoLibrary;
    private MdObjectStore m_store;

    public Library(String sRepositoryID, DeployedDataPackage mdoLibrary, MdObjectStore store)
    {
        m_sRepositoryID = sRepositoryID;
        m_mdoLibrary = mdoLibrary;
        m_store = store;
    }

    public DeployedDataPackage getDeployedDataPackage()
    {
        return m_mdoLibrary;
    }

    public MdObjectStore getObjectStore()
    {
        return m_store;
    }

    public String getRepositoryID()
    {
        return m_sRepositoryID;
    }
}
