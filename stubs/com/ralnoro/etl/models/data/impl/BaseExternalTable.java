// Stand-in for the ETL model framework: BaseExternalTable, the model object behind IExternalTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;
import com.ralnoro.etl.models.data.externalfile.IFixedWidthExternalFile;
import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.impl.UserWrittenCodeContainer;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.MdException;

public class BaseExternalTable extends BaseTable implements IExternalTable
{
    private IUserWrittenCodeContainer m_userWritten;

    public BaseExternalTable(String sID, IModel model) { super(sID, model); }
    /** An external file is stored as an ExternalTable. */
    public String getOMRType() { return "ExternalTable"; } //$NON-NLS-1$
    public IStructuredExternalFile getFile() { return (IStructuredExternalFile) get("File"); }

    /** Reads the table and, for a file that code of the user's reads, that code; loading is no edit to undo. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        Object code = mdo == null ? null : mdo.mdGet("SourceCode", Object.class); //$NON-NLS-1$
        if (!(code instanceof com.ralnoro.metadata.remote.TextStore))
            return;
        readWithoutUndo(() -> getUserWrittenCode().setUserWrittenCode(((com.ralnoro.metadata.remote.TextStore) code).getStoredText()));
    }
    public boolean isCaseSensitive() { return getBoolean("CaseSensitiveColumnNames"); }
    public void setCaseSensitive(boolean b) { set("ExternalTable", "CaseSensitiveColumnNames", b); }
    public boolean isSpecialCharacters() { return getBoolean("SpecialCharactersInColumnNames"); }
    public void setSpecialCharacters(boolean b) { set("ExternalTable", "SpecialCharactersInColumnNames", b); }
    public boolean isView() { return getBoolean("CreateView"); }
    public void setView(boolean b) { set("BaseExternalTable", "CreateView", b); }
    public String getAccessMethodFileName(String sServer) { return getFile() == null ? null : getFile().getFileName(); }
    public IServer getServer() { return (IServer) get("Server"); }
    public boolean isDelimited() { return getFile() instanceof IDelimitedExternalFile; }
    public boolean isFixedWidth() { return getFile() instanceof IFixedWidthExternalFile; }
    public IUserWrittenCodeContainer getUserWrittenCode()
    {
        if (m_userWritten == null)
            m_userWritten = new UserWrittenCodeContainer(this, getModel());
        return m_userWritten;
    }
    public boolean isUsingUserWrittenCode() { return m_userWritten != null && m_userWritten.isActive(); }
    public String getAccessMethodNickName() { return getString("AccessMethodNickName"); }
    public String getAccessMethodOptions(String sServer) { return getString("AccessMethodOptions"); }
    public String getAccessMethodPreCode(String sServer) { return getString("AccessMethodPreCode"); }
    public String getInfileEncodingTextQuoted() { return getString("InfileEncodingTextQuoted"); }
    public String getInfileStatement() { return getString("InfileStatement"); }
    public IFormatFileColumnImport getFormatFileColumnImport() { return (IFormatFileColumnImport) get("FormatFileColumnImport"); }
    public void setFormatFileColumnImport(IFormatFileColumnImport o) { set("ExternalTable", "FormatFileColumnImport", o); }
    public void setIsImporting(boolean b) { set("ExternalTable", "Importing", b); }
    /**
     * A DATA step that reads the file into sTableName (work.etls_EFITable when empty), with
     * sOptions as data set options and as a view when bView; the user-written code when in use,
     * nothing when no file is defined.
     */
    public StringBuffer getDataStepCodeToCreateTable(ICodeGenerationEnvironment env, String sTableName, boolean bQuoted, String sOptions, boolean bView)
        throws java.rmi.RemoteException, MdException, CodegenException
    {
        StringBuffer sb = new StringBuffer();
        if (isUsingUserWrittenCode())
            return sb.append(getUserWrittenCode().getCode()).append('\n');
        IStructuredExternalFile file = getFile();
        if (file == null || file.getFileName() == null)
            return sb;
        String sTable = sTableName == null || sTableName.length() == 0 ? "work.etls_EFITable" : sTableName; //$NON-NLS-1$
        String sOut = sOptions == null || sOptions.length() == 0 ? sTable : sTable + "(" + sOptions + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("data ").append(sOut).append(bView ? " / view=" + sTable : "").append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        sb.append("   infile '").append(file.getFileName()).append('\''); //$NON-NLS-1$
        if (file instanceof IDelimitedExternalFile && ((IDelimitedExternalFile) file).getDelimiters() != null)
            sb.append(" dlm='").append(((IDelimitedExternalFile) file).getDelimiters()).append("' dsd"); //$NON-NLS-1$ //$NON-NLS-2$
        if (file.getRecordLength() > 0)
            sb.append(" lrecl=").append(file.getRecordLength()); //$NON-NLS-1$
        if (file.getStartingRecordNumber() != null && file.getStartingRecordNumber().length() > 0)
            sb.append(" firstobs=").append(file.getStartingRecordNumber()); //$NON-NLS-1$
        if (file.getNumberOfRecords() != null && file.getNumberOfRecords().length() > 0)
            sb.append(" obs=").append(file.getNumberOfRecords()); //$NON-NLS-1$
        if (file.getInfileEncodingOptions() != null && file.getInfileEncodingOptions().length() > 0)
            sb.append(" encoding=").append(file.getInfileEncodingOptions()); //$NON-NLS-1$
        if (file.getAdditionalInfileOptions() != null && file.getAdditionalInfileOptions().length() > 0)
            sb.append(' ').append(file.getAdditionalInfileOptions());
        sb.append(";\n   input"); //$NON-NLS-1$
        for (IColumn column : getColumns()) {
            sb.append("\n      "); //$NON-NLS-1$
            if (file instanceof IFixedWidthExternalFile && column.getBeginPosition() > 0)
                sb.append('@').append(column.getBeginPosition()).append(' ');
            sb.append(column.getColumnName(bQuoted));
            if (column.getInformat() != null && column.getInformat().length() > 0)
                sb.append(" : ").append(column.getInformat()); //$NON-NLS-1$
            else if (column.getType() == 0)
                sb.append(" $").append(column.getLength() > 0 ? String.valueOf(column.getLength()) : ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sb.append(";\nrun;\n"); //$NON-NLS-1$
    }
}
