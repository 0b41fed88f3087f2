// Stand-in for the ETL model framework: BaseStructuredExternalFile, the model object behind IStructuredExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IServer;

public class BaseStructuredExternalFile extends BaseExternalTable implements IStructuredExternalFile
{
    public BaseStructuredExternalFile(String sID, IModel model) { super(sID, model); }
    public void setServer(IServer server) { set("ExternalTable", "Server", server); }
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
    public String getFileName() { return getFile() == null ? null : getFile().getFileName(); }
    public String getRecordLength() { return getString("RecordLength"); }
}
