// Stand-in for the ETL model framework: BaseDelimitedExternalFile, the model object behind IDelimitedExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;

public class BaseDelimitedExternalFile extends BaseStructuredExternalFile implements IDelimitedExternalFile
{
    private static final String[][] ATTRIBUTES = { { "Delimiter", "Delimiters", "s" }, { "OverrideDelimiter", "OverrideDelimiter", "s" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        { "ConsecutiveDelimiters", "ConsecutiveDelimiterSkipping", "b" }, { "MultiplePerLine", "MultipleRecordsPerLine", "b" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    public BaseDelimitedExternalFile(String sID, IModel model) { super(sID, model); }
    protected String[][] getFileAttributes() { return join(super.getFileAttributes(), ATTRIBUTES); }
    public String getDelimiters() { return getString("Delimiters"); }
    public void setDelimiters(String s) { set("ExternalTable", "Delimiters", s); }
    public String getOverrideDelimiter() { return getString("OverrideDelimiter"); }
    public void setOverrideDelimiter(String s) { set("ExternalTable", "OverrideDelimiter", s); }
    public boolean isConsecutiveDelimiterSkippingEnabled() { return getBoolean("ConsecutiveDelimiterSkipping"); }
    public void setConsecutiveDelimiterSkippingEnabled(boolean b) { set("ExternalTable", "ConsecutiveDelimiterSkipping", b); }
    public boolean isMultipleRecordsPerLineEnabled() { return getBoolean("MultipleRecordsPerLine"); }
    public void setMultipleRecordsPerLineEnabled(boolean b) { set("ExternalTable", "MultipleRecordsPerLine", b); }
    public boolean isRecordWrappingEnabled() { return getBoolean("RecordWrapping"); }
    public void setRecordWrappingEnabled(boolean b) { set("ExternalTable", "RecordWrapping", b); }
}
