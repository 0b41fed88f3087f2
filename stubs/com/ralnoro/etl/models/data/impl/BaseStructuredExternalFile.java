// Stand-in for the ETL model framework: BaseStructuredExternalFile, the model object behind IStructuredExternalFile.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IFileAccessServer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WsAppServer;

import java.util.Arrays;
import java.util.stream.Stream;

public class BaseStructuredExternalFile extends BaseExternalTable implements IStructuredExternalFile
{
    /** The file's settings as the external file wizards write them on the ExternalTable: attribute, model key, kind (s text, i number, b yes/no, n a count where 0 is none). */
    private static final String[][] ATTRIBUTES = { { "FileName", "FileName", "s" }, { "LogicalFilename", "LogicalFilename", "s" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        { "StartRecord", "StartingRecord", "s" }, { "NumberObservations", "NumberOfRecords", "n" }, { "LogicalRecordLength", "RecordLength", "i" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
        { "InfileOptions", "AdditionalInfileOptions", "s" }, { "InfileEncoding", "InfileEncoding", "s" }, { "InfileOverride", "InfileOverride", "b" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
        { "InfileOverrideText", "InfileOverrideText", "s" }, { "MissingValuesNumeric", "MissingNumericValue", "s" }, { "MissingValuesSpecial", "MissingSpecialValue", "s" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

    public BaseStructuredExternalFile(String sID, IModel model) { super(sID, model); }

    /** The settings of this kind of file; the kinds add theirs. */
    protected String[][] getFileAttributes() { return ATTRIBUTES; }

    protected static String[][] join(String[][] first, String[][] second) { return Stream.concat(Arrays.stream(first), Arrays.stream(second)).toArray(String[][]::new); }

    /** Reads the table, the file's settings and its server. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        if (mdo == null)
            return;
        for (String[] a : getFileAttributes()) {
            String s = mdo.mdGet(a[0], String.class);
            put(a[1], s == null || ("n".equals(a[2]) && "0".equals(s)) ? null : "b".equals(a[2]) ? (Object) Boolean.valueOf(s) : "i".equals(a[2]) ? (Object) Integer.valueOf(s) : s); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        put("Server", omr.acquireObject(mdo.mdGet("ServerContext", Root.class))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Writes the table, the file's settings and its server, and the name of the file it owns. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        for (String[] a : getFileAttributes())
            mdo.mdSet(a[0], get(a[1]) == null ? ("n".equals(a[2]) ? "0" : null) : String.valueOf(get(a[1]))); //$NON-NLS-1$ //$NON-NLS-2$
        if (getServer() != null)
            mdo.mdSet("ServerContext", omr.acquireOMRObject(getServer())); //$NON-NLS-1$
        if (mdo instanceof com.ralnoro.metadata.remote.ExternalTable && ((com.ralnoro.metadata.remote.ExternalTable) mdo).getOwningFile() != null)
            ((com.ralnoro.metadata.remote.ExternalTable) mdo).getOwningFile().setFileName(getFileName());
    }
    public void setServer(IServer server) { set("ExternalTable", "Server", server); }
    public String getFileName() { return getString("FileName"); }
    public void setFileName(String sFileName) { set("ExternalTable", "FileName", sFileName); }
    public String getPath() { return getFileName(); }
    public String getShortFileName() { return getFileName() == null ? null : new java.io.File(getFileName()).getName(); }
    public String getTextRole() { return getString("TextRole"); }
    public void setTextRole(String s) { set("ExternalTable", "TextRole", s); }
    public String getTextType() { return getString("TextType"); }
    public void setTextType(String s) { set("ExternalTable", "TextType", s); }
    public String getCode() { return getString("Code"); }
    public void setCode(String s) { set("ExternalTable", "Code", s); }
    public String getFileExtension() { return getString("FileExtension"); }
    public void setFileExtension(String s) { set("ExternalTable", "FileExtension", s); }
    /** The structured file is the table's own file. */
    public IStructuredExternalFile getFile() { return this; }
    public String getAdditionalInfileOptions() { return getString("AdditionalInfileOptions"); }
    public void setAdditionalInfileOptions(String s) { set("ExternalTable", "AdditionalInfileOptions", s); }
    public String getInfileEncodingOptions() { return getString("InfileEncoding"); }
    public void setInfileEncodingOptions(String s) { set("ExternalTable", "InfileEncoding", s); }
    public boolean getInfileOverrideFlag() { return getBoolean("InfileOverride"); }
    public void setInfileOverrideFlag(boolean b) { set("ExternalTable", "InfileOverride", b); }
    public String getInfileOverrideText() { return getString("InfileOverrideText"); }
    public void setInfileOverrideText(String s) { set("ExternalTable", "InfileOverrideText", s); }
    public String getNumberOfRecords() { return getString("NumberOfRecords"); }
    public void setNumberOfRecords(String s) { set("ExternalTable", "NumberOfRecords", s); }
    public String getNumericMissingValue() { return getString("MissingNumericValue"); }
    public void setNumericMissingValue(String s) { set("ExternalTable", "MissingNumericValue", s); }
    public String getSpecialMissingValue() { return getString("MissingSpecialValue"); }
    public void setSpecialMissingValue(String s) { set("ExternalTable", "MissingSpecialValue", s); }
    public String getStartingRecordNumber() { return getString("StartingRecord"); }
    public void setStartingRecordNumber(String s) { set("ExternalTable", "StartingRecord", s); }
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
        set("ExternalTable", "LogicalFilename", sName == null ? null : appServer.getFileFullPath(appServer.getParentDirectory(sName), new java.io.File(sName).getName()));
    }
    public int getRecordLength() { return getInt("RecordLength"); }
    public void setRecordLength(int n) { set("ExternalTable", "RecordLength", n); }
}
