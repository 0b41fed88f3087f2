// Stand-in for the ETL model framework: IDelimitedExternalFile.
package com.ralnoro.etl.models.data.externalfile;

public interface IDelimitedExternalFile extends IStructuredExternalFile
{
    String getDelimiters();
    void setDelimiters(String s);
    String getOverrideDelimiter();
    void setOverrideDelimiter(String s);
    boolean isConsecutiveDelimiterSkippingEnabled();
    void setConsecutiveDelimiterSkippingEnabled(boolean b);
    boolean isMultipleRecordsPerLineEnabled();
    void setMultipleRecordsPerLineEnabled(boolean b);
    boolean isRecordWrappingEnabled();
    void setRecordWrappingEnabled(boolean b);
}
