// Stand-in for the ETL model framework: BaseFolder, the model object behind IFolder.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseFolder extends BaseObject implements IFolder
{
    public BaseFolder(String sID, IModel model) { super(sID, model); }
    /** The folder's path from the top folder: "/A/B". */
    public com.ralnoro.services.information.metadata.PathUrl getPathUrl() { return new com.ralnoro.services.information.metadata.PathUrl(getFolder() == null ? "/" + getName() : getFolder().getPathUrl().getDisplayPath() + "/" + getName()); }
}
