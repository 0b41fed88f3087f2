// Stand-in for the ETL model framework: IFixedWidthExternalFile.
package com.ralnoro.etl.models.data.externalfile;

public interface IFixedWidthExternalFile extends IStructuredExternalFile
{
    boolean isOverlapEnabled();
    void setOverlapEnabled(boolean b);
    boolean isPadColumnValuesEnabled();
    void setPadColumnValuesEnabled(boolean b);
    boolean isTruncoverEnabled();
    void setTruncoverEnabled(boolean b);
}
