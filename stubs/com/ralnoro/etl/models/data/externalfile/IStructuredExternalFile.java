// Stand-in for the ETL model framework: IStructuredExternalFile.
package com.ralnoro.etl.models.data.externalfile;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.other.IFileAccessServer;
import com.ralnoro.workspace.WsAppServer;

public interface IStructuredExternalFile extends IExternalTable, com.ralnoro.etl.models.data.IFile
{
    void setServer(IServer server);
    String getFileName();
    void setFileName(String sFileName);
    String getAdditionalInfileOptions();
    void setAdditionalInfileOptions(String s);
    String getInfileEncodingOptions();
    void setInfileEncodingOptions(String s);
    boolean getInfileOverrideFlag();
    void setInfileOverrideFlag(boolean b);
    String getInfileOverrideText();
    void setInfileOverrideText(String s);
    String getNumberOfRecords();
    void setNumberOfRecords(String s);
    String getNumericMissingValue();
    void setNumericMissingValue(String s);
    String getSpecialMissingValue();
    void setSpecialMissingValue(String s);
    String getStartingRecordNumber();
    void setStartingRecordNumber(String s);
    boolean isDoubleQuoteFilename();
    void setDoubleQuoteFilename(boolean b);
    boolean isNoQuoteFilename();
    void setNoQuoteFilename(boolean b);
    IFileAccessServer getAccessServer();
    void setAccessServer(IFileAccessServer server);
    String getLogicalFilename();
    void setLogicalFilename(WsAppServer appServer);
    int getRecordLength();
    void setRecordLength(int n);
}
