// Stand-in for the ETL model framework: BaseStructuredExternalFile, the model object behind IStructuredExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IFileAccessServer;
import com.ralnoro.workspace.WsAppServer;

public class BaseStructuredExternalFile extends BaseFile implements IStructuredExternalFile
{
    public BaseStructuredExternalFile(String sID, IModel model) { super(sID, model); }
    public String getAdditionalInfileOptions() { return getString("AdditionalInfileOptions"); }
    public void setAdditionalInfileOptions(String s) { set("ExternalTable", "AdditionalInfileOptions", s); }
    public String getInfileEncodingOptions() { return getString("InfileEncodingOptions"); }
    public void setInfileEncodingOptions(String s) { set("ExternalTable", "InfileEncodingOptions", s); }
    public boolean getInfileOverrideFlag() { return getBoolean("InfileOverrideFlag"); }
    public void setInfileOverrideFlag(boolean b) { set("ExternalTable", "InfileOverrideFlag", b); }
    public String getInfileOverrideText() { return getString("InfileOverrideText"); }
    public void setInfileOverrideText(String s) { set("ExternalTable", "InfileOverrideText", s); }
    public String getNumberOfRecords() { return getString("NumberOfRecords"); }
    public void setNumberOfRecords(String s) { set("ExternalTable", "NumberOfRecords", s); }
    public String getNumericMissingValue() { return getString("NumericMissingValue"); }
    public void setNumericMissingValue(String s) { set("ExternalTable", "NumericMissingValue", s); }
    public String getSpecialMissingValue() { return getString("SpecialMissingValue"); }
    public void setSpecialMissingValue(String s) { set("ExternalTable", "SpecialMissingValue", s); }
    public String getStartingRecordNumber() { return getString("StartingRecordNumber"); }
    public void setStartingRecordNumber(String s) { set("ExternalTable", "StartingRecordNumber", s); }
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
        set("ExternalTable", "LogicalFilename", sName == null ? null : appServer.getFileFullPath(appServer.getParentDirectory(sName), getShortFileName()));
    }
    public int getRecordLength() { return getInt("RecordLength"); }
    public void setRecordLength(int n) { set("ExternalTable", "RecordLength", n); }
}
