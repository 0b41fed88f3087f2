// Stand-in for the ETL model framework: BaseFolder, the model object behind IFolder.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseFolder extends BaseObject implements IFolder
{
    public BaseFolder(String sID, IModel model) { super(sID, model); }
    public String getPathUrl() { return getFolder() == null ? "/" + getName() : getFolder().getPathUrl() + "/" + getName(); }
}
