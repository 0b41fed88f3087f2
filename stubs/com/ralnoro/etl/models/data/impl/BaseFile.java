// Stand-in for the ETL model framework: BaseFile, the model object behind IFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IServer;

public class BaseFile extends BaseObject implements IFile
{
    public BaseFile(String sID, IModel model) { super(sID, model); }
    public String getFileName() { return getString("FileName"); }
    public void setFileName(String s) { set("IFile", "FileName", s); }
    public String getPath() { return getFileName(); }
    public String getShortFileName() { return getFileName() == null ? null : new java.io.File(getFileName()).getName(); }
    public IServer getServer() { return (IServer) get("Server"); }
    public void setServer(IServer server) { set("IFile", "Server", server); }
    public String getTextRole() { return getString("TextRole"); }
    public void setTextRole(String s) { set("IFile", "TextRole", s); }
    public String getTextType() { return getString("TextType"); }
    public void setTextType(String s) { set("IFile", "TextType", s); }
    public String getCode() { return getString("Code"); }
    public void setCode(String s) { set("IFile", "Code", s); }
    public String getFileExtension() { return getString("FileExtension"); }
    public void setFileExtension(String s) { set("IFile", "FileExtension", s); }
}
