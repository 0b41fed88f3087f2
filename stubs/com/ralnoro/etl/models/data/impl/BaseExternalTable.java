// Stand-in for the ETL model framework: BaseExternalTable, the model object behind IExternalTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.other.IServer;

public class BaseExternalTable extends BasePhysicalTable implements IExternalTable
{
    public BaseExternalTable(String sID, IModel model) { super(sID, model); }
    public IFile getFile() { return (IFile) get("File"); }
    public String getAccessMethodFileName(String sServer) { return getFile() == null ? null : getFile().getFileName(); }
    public IServer getServer() { return (IServer) get("Server"); }
    public boolean isDelimited() { return this instanceof IDelimitedExternalFile; }
    public boolean isFixedWidth() { return this instanceof IFixedWidthExternalFile; }
    public String getUserWrittenCode() { return getString("UserWrittenCode"); }
    public boolean isUsingUserWrittenCode() { return getUserWrittenCode() != null; }
    public String getAccessMethodNickName() { return getString("AccessMethodNickName"); }
    public String getAccessMethodOptions(String sServer) { return getString("AccessMethodOptions"); }
    public String getAccessMethodPreCode(String sServer) { return getString("AccessMethodPreCode"); }
    public String getInfileEncodingTextQuoted() { return getString("InfileEncodingTextQuoted"); }
    public String getInfileStatement() { return getString("InfileStatement"); }
    public IFormatFileColumnImport getFormatFileColumnImport() { return (IFormatFileColumnImport) get("FormatFileColumnImport"); }
    public void setFormatFileColumnImport(IFormatFileColumnImport o) { set("ExternalTable", "FormatFileColumnImport", o); }
    public void setIsImporting(boolean b) { set("ExternalTable", "Importing", b); }
}
