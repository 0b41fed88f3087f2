// Stand-in for the ETL model framework: BaseFixedWidthExternalFile, the model object behind IFixedWidthExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;

public class BaseFixedWidthExternalFile extends BaseStructuredExternalFile implements IFixedWidthExternalFile
{
    public BaseFixedWidthExternalFile(String sID, IModel model) { super(sID, model); }
    public boolean isOverlapEnabled() { return getBoolean("Overlap"); }
    public void setOverlapEnabled(boolean b) { set("ExternalTable", "Overlap", b); }
    public boolean isPadColumnValuesEnabled() { return getBoolean("PadColumnValues"); }
    public void setPadColumnValuesEnabled(boolean b) { set("ExternalTable", "PadColumnValues", b); }
    public boolean isTruncoverEnabled() { return getBoolean("Truncover"); }
    public void setTruncoverEnabled(boolean b) { set("ExternalTable", "Truncover", b); }
}
