// Stand-in for the ETL model framework: BaseStructuredExternalFile, the model object behind IStructuredExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IFileAccessServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.workspace.WsAppServer;

public class BaseStructuredExternalFile extends BaseExternalTable implements IStructuredExternalFile
{
    public BaseStructuredExternalFile(String sID, IModel model) { super(sID, model); }
    public void setServer(IServer server) { set("ExternalTable", "Server", server); }
    public String getFileName() { return getString("FileName"); }
    public void setFileName(String sFileName) { set("ExternalTable", "FileName", sFileName); }
    public String getPath() { return getFileName(); }
    public String getShortFileName() { return getFileName() == null ? null : new java.io.File(getFileName()).getName(); }
    public String getTextRole() { return getString("TextRole"); }
    public void setTextRole(String s) { set("ExternalTable", "TextRole", s); }
    public String getTextType() { return getString("TextType"); }
    public void setTextType(String s) { set("ExternalTable", "TextType", s); }
    public String getCode() { return getString("Code"); }
    public void setCode(String s) { set("ExternalTable", "Code", s); }
    public String getFileExtension() { return getString("FileExtension"); }
    public void setFileExtension(String s) { set("ExternalTable", "FileExtension", s); }
    /** The structured file is the table's own file. */
    public IStructuredExternalFile getFile() { return this; }
    public String getAdditionalInfileOptions() { return getString("AdditionalInfileOptions"); }
    public void setAdditionalInfileOptions(String s) { set("ExternalTable", "AdditionalInfileOptions", s); }
    public String getInfileEncodingOptions() { return getString("InfileEncoding"); }
    public void setInfileEncodingOptions(String s) { set("ExternalTable", "InfileEncoding", s); }
    public boolean getInfileOverrideFlag() { return getBoolean("InfileOverride"); }
    public void setInfileOverrideFlag(boolean b) { set("ExternalTable", "InfileOverride", b); }
    public String getInfileOverrideText() { return getString("InfileOverrideText"); }
    public void setInfileOverrideText(String s) { set("ExternalTable", "InfileOverrideText", s); }
    public String getNumberOfRecords() { return getString("NumberOfRecords"); }
    public void setNumberOfRecords(String s) { set("ExternalTable", "NumberOfRecords", s); }
    public String getNumericMissingValue() { return getString("MissingNumericValue"); }
    public void setNumericMissingValue(String s) { set("ExternalTable", "MissingNumericValue", s); }
    public String getSpecialMissingValue() { return getString("MissingSpecialValue"); }
    public void setSpecialMissingValue(String s) { set("ExternalTable", "MissingSpecialValue", s); }
    public String getStartingRecordNumber() { return getString("StartingRecord"); }
    public void setStartingRecordNumber(String s) { set("ExternalTable", "StartingRecord", s); }
    public boolean isDoubleQuoteFilename() { return getBoolean("DoubleQuoteFilename"); }
    public void setDoubleQuoteFilename(boolean b) { set("ExternalTable", "DoubleQuoteFilename", b); }
    public boolean isNoQuoteFilename() { return getBoolean("NoQuoteFilename"); }
    public void setNoQuoteFilename(boolean b) { set("ExternalTable", "NoQuoteFilename", b); }
    public IFileAccessServer getAccessServer() { return (IFileAccessServer) get("AccessServer"); }
    public void setAccessServer(IFileAccessServer server) { set("ExternalTable", "AccessServer", server); }
    public String getLogicalFilename() { return getString("LogicalFilename"); }
    /** Names the file for reads on the given server: its full path there. */
    public void setLogicalFilename(WsAppServer appServer)
    {
        String sName = getFileName();
        set("ExternalTable", "LogicalFilename", sName == null ? null : appServer.getFileFullPath(appServer.getParentDirectory(sName), new java.io.File(sName).getName()));
    }
    public int getRecordLength() { return getInt("RecordLength"); }
    public void setRecordLength(int n) { set("ExternalTable", "RecordLength", n); }
}
