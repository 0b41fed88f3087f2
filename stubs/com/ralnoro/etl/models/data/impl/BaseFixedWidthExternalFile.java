// Stand-in for the ETL model framework: BaseFixedWidthExternalFile, the model object behind IFixedWidthExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;

public class BaseFixedWidthExternalFile extends BaseStructuredExternalFile implements IFixedWidthExternalFile
{
    private static final String[][] ATTRIBUTES = { { "OverlapColumns", "Overlap", "b" }, { "FixedPad", "PadColumnValues", "b" }, { "FixedTruncover", "Truncover", "b" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

    public BaseFixedWidthExternalFile(String sID, IModel model) { super(sID, model); }
    protected String[][] getFileAttributes() { return join(super.getFileAttributes(), ATTRIBUTES); }
    public boolean isOverlapEnabled() { return getBoolean("Overlap"); }
    public void setOverlapEnabled(boolean b) { set("ExternalTable", "Overlap", b); }
    public boolean isPadColumnValuesEnabled() { return getBoolean("PadColumnValues"); }
    public void setPadColumnValuesEnabled(boolean b) { set("ExternalTable", "PadColumnValues", b); }
    public boolean isTruncoverEnabled() { return getBoolean("Truncover"); }
    public void setTruncoverEnabled(boolean b) { set("ExternalTable", "Truncover", b); }
}
