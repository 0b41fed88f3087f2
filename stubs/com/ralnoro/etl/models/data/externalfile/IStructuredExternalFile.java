// Stand-in for the ETL model framework: IStructuredExternalFile.
package com.ralnoro.etl.models.data.externalfile;

import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.other.IServer;

public interface IStructuredExternalFile extends IExternalTable
{
    void setServer(IServer server);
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
    String getFileName();
    String getRecordLength();
}
