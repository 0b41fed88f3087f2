// Stand-in for the ETL model framework: BaseFixedWidthExternalFile, the model object behind IFixedWidthExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;

public class BaseFixedWidthExternalFile extends BaseStructuredExternalFile implements IFixedWidthExternalFile
{
    public BaseFixedWidthExternalFile(String sID, IModel model) { super(sID, model); }
    public boolean isOverlapEnabled() { return getBoolean("OverlapEnabled"); }
    public void setOverlapEnabled(boolean b) { set("ExternalTable", "OverlapEnabled", b); }
    public boolean isPadColumnValuesEnabled() { return getBoolean("PadColumnValuesEnabled"); }
    public void setPadColumnValuesEnabled(boolean b) { set("ExternalTable", "PadColumnValuesEnabled", b); }
    public boolean isTruncoverEnabled() { return getBoolean("TruncoverEnabled"); }
    public void setTruncoverEnabled(boolean b) { set("ExternalTable", "TruncoverEnabled", b); }
}
