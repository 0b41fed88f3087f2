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
}
