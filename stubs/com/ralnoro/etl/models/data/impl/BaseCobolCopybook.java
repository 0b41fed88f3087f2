// Stand-in for the ETL model framework: BaseCobolCopybook, the model object behind ICobolCopybook.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.externalfile.ICobolCopybook;
import com.ralnoro.etl.models.impl.BaseObject;

public class BaseCobolCopybook extends BaseObject implements ICobolCopybook
{
    public BaseCobolCopybook(String sID, IModel model) { super(sID, model); }
    public IFile getSource() { return (IFile) get("Source"); }
    public void setSource(IFile file) { set("CobolCopybook", "Source", file); }
    public IFile getTarget() { return (IFile) get("Target"); }
    public void setTarget(IFile file) { set("CobolCopybook", "Target", file); }
}
