// Stand-in for the ETL model framework: BaseDirectory, the model object behind IDirectory.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDirectory;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseDirectory extends BaseObject implements IDirectory
{
    public BaseDirectory(String sID, IModel model) { super(sID, model); }
    public String getDirectoryName() { return getString("DirectoryName"); }
    public void setDirectoryName(String s) { set("Directory", "DirectoryName", s); }
    public String getDirectoryRole() { return getString("DirectoryRole"); }
    public void setDirectoryRole(String s) { set("Directory", "DirectoryRole", s); }

    /** Writes the directory with its path and role. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        mdo.mdSet("DirectoryName", getDirectoryName());
        mdo.mdSet("DirectoryRole", getDirectoryRole());
    }

    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        if (mdo != null) {
            put("DirectoryName", mdo.mdGet("DirectoryName", String.class));
            put("DirectoryRole", mdo.mdGet("DirectoryRole", String.class));
        }
    }
}
