// Stand-in for the ETL model framework: BaseFormatFileColumnImport, the model object behind IFormatFileColumnImport.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseFormatFileColumnImport extends BaseObject implements IFormatFileColumnImport
{
    public BaseFormatFileColumnImport(String sID, IModel model) { super(sID, model); }
    public IFile getSource() { return (IFile) get("Source"); }
    public void setSource(IFile file) { set("FormatFileColumnImport", "Source", file); }
    public IExternalTable getTarget() { return (IExternalTable) get("Target"); }
    public void setTarget(IExternalTable table) { set("FormatFileColumnImport", "Target", table); }
}
