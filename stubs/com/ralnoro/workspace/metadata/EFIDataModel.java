// Stand-in for the host framework's metadata package: EFIDataModel.
package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.workspace.WsAppServer;

import java.rmi.RemoteException;
import java.util.List;

/** The settings of an external file table: how the file is reached, quoting and column name rules. */
public class EFIDataModel
{
    private ExternalTable m_table;
    private boolean m_bCreateNew;
    private boolean m_bUserWritten;
    private Text m_txtUserWritten;
    private String m_sAccessMethod = "DEFAULT"; //$NON-NLS-1$
    private DeployedComponent m_ftpServer;
    private DeployedComponent m_httpServer;
    private DeployedComponent m_hadoopServer;
    private boolean m_bDoubleQuotes;
    private boolean m_bNoQuotes;
    private boolean m_bCreateView;
    private WsAppServer m_appServer;

    /** A legacy external table is one that names no file to read (it was made by the old wizard). */
    public static boolean isLegacyEFIObject(ExternalTable table)
    {
        return table == null || MetadataQueries.attribute(table, "File") == null; //$NON-NLS-1$
    }

    public ExternalTable getExternalTable()
    {
        return m_table;
    }

    public void setExternalTable(ExternalTable table)
    {
        m_table = table;
    }

    /** Whether the table's code makes a view over the file rather than reading it into a table. */
    public boolean isCreateView()
    {
        return m_bCreateView;
    }

    public void setCreateView(boolean b)
    {
        m_bCreateView = b;
    }

    public void setCreateNewTable(boolean b)
    {
        m_bCreateNew = b;
    }

    public boolean isUserWritten()
    {
        return m_bUserWritten;
    }

    public void setUserWritten(boolean b)
    {
        m_bUserWritten = b;
    }

    public Text getUserWrittenSourceCodeText()
    {
        return m_txtUserWritten;
    }

    public void setUserWrittenSourceCodeText(Text txt)
    {
        m_txtUserWritten = txt;
    }

    public boolean isDefaultAccessMethod()
    {
        return "DEFAULT".equals(m_sAccessMethod); //$NON-NLS-1$
    }

    public void setDefaultAccessMethod(boolean b)
    {
        if (b)
            m_sAccessMethod = "DEFAULT"; //$NON-NLS-1$
    }

    public boolean isFtpAccessMethod()
    {
        return "FTP".equals(m_sAccessMethod); //$NON-NLS-1$
    }

    public void setFtpAccessMethod(boolean b)
    {
        setAccessMethod("FTP", b); //$NON-NLS-1$
    }

    public boolean isHttpAccessMethod()
    {
        return "HTTP".equals(m_sAccessMethod); //$NON-NLS-1$
    }

    public void setHttpAccessMethod(boolean b)
    {
        setAccessMethod("HTTP", b); //$NON-NLS-1$
    }

    public boolean isHadoopAccessMethod()
    {
        return "HADOOP".equals(m_sAccessMethod); //$NON-NLS-1$
    }

    public void setHadoopAccessMethod(boolean b)
    {
        setAccessMethod("HADOOP", b); //$NON-NLS-1$
    }

    public boolean isPipeAccessMethod()
    {
        return "PIPE".equals(m_sAccessMethod); //$NON-NLS-1$
    }

    public void setPipeAccessMethod(boolean b)
    {
        setAccessMethod("PIPE", b); //$NON-NLS-1$
    }

    private void setAccessMethod(String sMethod, boolean b)
    {
        if (b)
            m_sAccessMethod = sMethod;
        else if (sMethod.equals(m_sAccessMethod))
            m_sAccessMethod = "DEFAULT"; //$NON-NLS-1$
    }

    public List getFtpServers()
    {
        return MetadataQueries.objectsOfType(null, "FTPServer"); //$NON-NLS-1$
    }

    public List getHttpServers()
    {
        return MetadataQueries.objectsOfType(null, "HTTPServer"); //$NON-NLS-1$
    }

    public List getHadoopServers()
    {
        return MetadataQueries.objectsOfType(null, "HadoopServer"); //$NON-NLS-1$
    }

    public DeployedComponent getFtpServer()
    {
        return m_ftpServer;
    }

    public void setFtpServer(DeployedComponent server)
    {
        m_ftpServer = server;
    }

    public DeployedComponent getHttpServer()
    {
        return m_httpServer;
    }

    public void setHttpServer(DeployedComponent server)
    {
        m_httpServer = server;
    }

    public DeployedComponent getHadoopServer()
    {
        return m_hadoopServer;
    }

    public void setHadoopServer(DeployedComponent server)
    {
        m_hadoopServer = server;
    }

    public boolean isDoubleQuotesEnabled()
    {
        return m_bDoubleQuotes;
    }

    public void setDoubleQuotesEnabled(boolean b)
    {
        m_bDoubleQuotes = b;
        if (b)
            m_bNoQuotes = false;
    }

    public boolean isNoQuotesEnabled()
    {
        return m_bNoQuotes;
    }

    public void setNoQuotesEnabled(boolean b)
    {
        m_bNoQuotes = b;
        if (b)
            m_bDoubleQuotes = false;
    }

    /** Column names may hold special characters when the table asks for literal names. */
    public boolean isSpecialCharactersInColumnNamesEnabled()
    {
        return "ANY".equalsIgnoreCase(String.valueOf(MetadataQueries.attribute(m_table, "ValidVarName"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean isCaseSensitiveColumnNamesEnabled()
    {
        return isSpecialCharactersInColumnNamesEnabled();
    }

    /** The server context the table's file is read on. */
    public Object getAppServerDC()
    {
        return MetadataQueries.attribute(m_table, "ServerContext"); //$NON-NLS-1$
    }

    /** A session on the server context the table's file is read on; the default server when the table names none. */
    public WsAppServer getAppServer()
    {
        if (m_appServer == null)
        {
            Object context = getAppServerDC();
            m_appServer = context instanceof ServerContext ? WsAppServer.createAppServer((ServerContext) context) : WsAppServer.createDefaultAppServer(false);
        }
        return m_appServer;
    }

    /** A DATA step that reads the table's file into a data set of the table's name. */
    public StringBuffer getDataStep(String sIndent)
    {
        String sName = MetadataQueries.name(m_table);
        Object file = MetadataQueries.attribute(m_table, "File"); //$NON-NLS-1$
        String sFile = file == null ? "" : String.valueOf(MetadataQueries.attribute(file, "FileName")); //$NON-NLS-1$ //$NON-NLS-2$
        StringBuffer sb = new StringBuffer();
        sb.append(sIndent).append("data ").append(sName).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append(sIndent).append("   infile '").append(sFile).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
        if (isFtpAccessMethod() || isHttpAccessMethod())
            sb.append(" ").append(m_sAccessMethod.toLowerCase()); //$NON-NLS-1$
        if (m_bDoubleQuotes)
            sb.append(" dsd"); //$NON-NLS-1$
        sb.append(";\n").append(sIndent).append("   input;\n").append(sIndent).append("run;\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return sb;
    }

    /** Writes the settings into the table's metadata. */
    public void populateStore() throws MdException, RemoteException
    {
        if (m_table == null)
            return;
        MetadataQueries.setAttribute(m_table, "AccessMethod", m_sAccessMethod); //$NON-NLS-1$
        if (m_bUserWritten && m_txtUserWritten != null)
            MetadataQueries.setAttribute(m_table, "SourceCode", m_txtUserWritten); //$NON-NLS-1$
    }
}
