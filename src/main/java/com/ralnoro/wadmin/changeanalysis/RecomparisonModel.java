package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Connection;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASClientConnection;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JOptionPane;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.omg.CORBA.StringHolder;

public class RecomparisonModel {

	private static WAdminResource bundle = WAdminResource
    .getBundle(RecomparisonModel.class);

    public static final String CWMFormat = "CWM";

    private Root m_repository;
    private String m_fileName;
    private String m_fileServerFQID;
    private Tree m_group;
    private String m_appServerFQID;
    private Root m_target;
    private SASLibrary m_shareLibrary;
    private String m_bridgeName;
    private BridgeConversionModel m_bridgeConversionModel;
    private LinkedHashMap m_bridgeOptions;
    private String m_localFileName;
    private MdObjectStore m_store;

    /**
     * @return the repository
     */
    public Root getRepository() {
        return m_repository;
    }

    /**
     * @param repository
     *            the repository to set
     */
    public void setRepository(Root repository) {
        m_repository = repository;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return m_fileName;
    }

    /**
     * @param fileName
     *            the fileName to set
     */
    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    /**
     * @return the file server FQID
     */
    public String getFileServerFQID() {
        return m_fileServerFQID;
    }

    /**
     * @param fileServerFQID
     *            the file server FQID to set
     */
    public void setFileServerFQID(String fileServerFQID) {
        m_fileServerFQID = fileServerFQID;
    }

    /**
     * @return the target
     */
    public Root getTarget() {
        return m_target;
    }

    /**
     * @param target
     *            the target to set
     */
    public void setTarget(Root target) {
        // Only these two target kinds are handled by convertCWMToOMI. A null target throws a
        // NullPointerException from getClass instead of the IllegalArgumentException.
        if (!(target instanceof SASLibrary ||
              target instanceof DeployedComponent)) {
            throw new IllegalArgumentException(
                "Expecting SASLibrary or DeployedComponent, got: " +
                target.getClass().getName());
        }
        m_target = target;
    }

    /**
     * @return the group
     */
    public Tree getGroup() {
        return m_group;
    }

    /**
     * @param group
     *            the group to set
     */
    public void setGroup(Tree group) {
        m_group = group;
    }

    /**
     * @return the app server FQID
     */
    public String getAppServerFQID() {
        return m_appServerFQID;
    }

    /**
     * @param appServerFQID
     *            the app server FQID to set
     */
    public void setAppServerFQID(String appServerFQID) {
        m_appServerFQID = appServerFQID;
    }

    /**
     * @return the shareLib
     */
    public SASLibrary getShareLibrary() {
        return m_shareLibrary;
    }

    /**
     * @param shareLibrary
     *            the SASLibrary to set
     */
    public void setShareLibrary(SASLibrary shareLibrary) {

        m_shareLibrary = shareLibrary;

    }

    /**
     * @return the bridgeOptions
     */
    public LinkedHashMap getBridgeOptions() {
        return m_bridgeOptions;
    }

    /**
     * @param bridgeOptions the bridgeOptions to set
     */
    public void setBridgeOptions(LinkedHashMap bridgeOptions) {
        m_bridgeOptions = bridgeOptions;
    }

    /**
     * Retrieves the OMI XML converted from the source file, either by
     * the bridge conversion model or by the cwm_to_oma10.xsl stylesheet.
     *
     * @return the xml
     * @throws CWMConversionException
     * @throws RemoteException
     * @throws MdException
     * @throws BridgeAPIException
     */
    public String getWriteXML() throws CWMConversionException, MdException,
        RemoteException, BridgeAPIException {
        // Make the source file available locally
        if (!transferRemoteFile())
            return null;

        // Once a bridge name other than CWM is set, the bridge model does the conversion and the
        // CWM schema check below is skipped.
        if (m_bridgeName != null && !m_bridgeName.equalsIgnoreCase(CWMFormat)) {
            if (m_bridgeConversionModel == null)
                m_bridgeConversionModel = new BridgeConversionModel(this);
            return (m_bridgeConversionModel.getWriteXML());
        }
        // Check CWM file content
        String schemaResult = isSchemaInFile();
        Workspace.getDefaultLogger().debug(schemaResult);

        // The schema stylesheet writes literally "true" or "false"; comparing with equals means
        // extra whitespace in its output ends up in the error branch.
        if (schemaResult.equals("true")) {
            // Continue to the import process
            String inXML = convertCWMToOMI(getLocalFileName());
            return inXML;
        }

        else if (schemaResult.equals("false")) {
            throw new CWMConversionException(bundle
                .getString("RecomparisonModel.NoSchema.Error.txt"));
        }

        else {
            throw new CWMConversionException(schemaResult);
        }
    }

    /**
     * Get the arguments for the conversion.
     *
     * @param fileName
     *            the file to convert
     * @throws CWMConversionException
     * @throws RemoteException
     * @throws MdException
     */
    public Object[] getConvertArgs(String fileName) throws
        CWMConversionException, MdException, RemoteException {

        MdFactory objFactory = Workspace.getMdFactory();
        // Each call makes a new store and replaces the one getStore returns.
        m_store = objFactory.createObjectStore();
        String reposid = m_repository.getFQID();
        String g_specchar = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
        String g_case = DBMSNamesPropertyHandler.getGlobalCaseValue();
        // The cast makes a DeployedComponent target fail here, because the bridge arguments accept
        // only a SASLibrary.
        Object [] obj = {fileName, m_store, reposid, m_group, g_specchar, g_case, (SASLibrary)m_target};
        return obj;
    }

    public MdObjectStore getStore() {
        return(m_store);
    }

    /**
     * Converting the CWM file format to OMI using the CWM stylesheet.
     *
     * @param fileName
     *            the file to convert
     * @throws CWMConversionException
     * @throws RemoteException
     * @throws MdException
     */
    public String convertCWMToOMI(String fileName) throws
        CWMConversionException, MdException, RemoteException {

        String inXML = "";

        // Locate the stylesheet
        String xslfile = "com/ralnoro/wadmin/changeanalysis/res/cwm_to_oma10.xsl";

        InputStream fileStream = this.getClass().getClassLoader()
            .getResourceAsStream(xslfile);

        try {
            StringWriter outWriter = new StringWriter();

            TransformerFactory factory = TransformerFactory.newInstance();

            Transformer transformer = factory.newTransformer(new StreamSource(
                fileStream));

            transformer.setParameter("appid", m_appServerFQID);
            transformer.setParameter("apptype", "ServerContext");

            if (m_target instanceof DeployedComponent) {
                DeployedComponent server = (DeployedComponent) m_target;
                transformer.setParameter("dbid", server.getId());
                List connections = server.getSourceConnections();
                // Only the first source connection of the server is used, so a server with no
                // source connections makes this get fail instead of raising a conversion error.
                Connection connection = (Connection) connections.get(0);
                transformer.setParameter("connid", connection.getId());
                if (connection instanceof SASClientConnection)
                    transformer.setParameter("conntype",
                        "SASClientConnection");
                else
                    transformer.setParameter("conntype",
                        "TCPIPConnection");
                // DB2 class identifiers are cut to the family name "DB2" for the engine parameter;
                // classid is read again below to keep the full identifier for the SHARE test.
                String engine = server.getClassIdentifier();
                if (engine.startsWith("DB2"))
                    engine = "DB2";
                String classid = server.getClassIdentifier();
                // A SHARE server gets neither an importType nor an engine parameter, so the
                // stylesheet's own defaults apply to it.
                if (!classid.equalsIgnoreCase("SHARE")) {
                    transformer.setParameter("importType", "DBMS");
                    transformer.setParameter("engine", engine);
                }
            }
            else if (m_target instanceof SASLibrary) {
                transformer.setParameter("engine", "BASE");
                transformer.setParameter("importType", "SAS");
                SASLibrary library = (SASLibrary) m_target;
                String saslibid = library.getId();
                String libengine = library.getEngine();
                // A REMOTE library points at the library it uses; the libid and schematype passed
                // on come from that used package, not from this library.
                if (libengine.equalsIgnoreCase("REMOTE")) {

                    AssociationList packages = library.getUsingPackages();
                    // Only the first using package is consulted. An empty list means the remote
                    // library cannot be resolved, which is reported as a conversion error.
                    if (packages.size() > 0) {
                        DeployedDataPackage dpackage =
                            (DeployedDataPackage)packages.get(0);
                        // A first package that is not a SASLibrary sets neither libid nor
                        // schematype, so the stylesheet's defaults are used for them.
                        if (dpackage instanceof SASLibrary) {
                            int isDB = ((SASLibrary)dpackage).
                                getIsDBMSLibname();
                            // A DBMS libname goes one level further down to its own first using
                            // package, which is usually the database schema.
                            if (isDB == 1) {
                                AssociationList dbpackages =
                                    dpackage.getUsingPackages();
                                if (dbpackages.size() > 0) {
                                    DeployedDataPackage dbpackage =
                                        (DeployedDataPackage)dbpackages.get(0);
                                    transformer.setParameter("libid",
                                        dbpackage.getId());
                                    if (dbpackage instanceof
                                        DatabaseSchema) {
                                        transformer.setParameter("schematype",
                                            "DatabaseSchema");
                                    }
                                    else {
                                        transformer.setParameter("schematype",
                                            "SASLibrary");
                                    }
                                }
                                else {
                                    transformer.setParameter("libid",
                                        saslibid);
                                    transformer.setParameter("schematype",
                                        "SASLibrary");
                                }
                            }
                            else {
                                // This branch passes the FQID, while the other branches pass a
                                // plain id.
                                transformer.setParameter("libid",
                                    dpackage.getFQID());
                                transformer.setParameter("schematype",
                                    "SASLibrary");
                            }
                        }
                    }
                    else {
                        throw new CWMConversionException(bundle
                        .getString("RecomparisonModel.InvalidRemoteLibrary.txt"));
                    }
                }
                else {
                    transformer.setParameter("libid", saslibid);
                    transformer.setParameter("schematype",
                        "SASLibrary");
                }
            }

            transformer.setParameter("repid", m_repository.getFQID());
            if (m_group != null) {
                transformer.setParameter("treeid", m_group.getFQID());
            }
            else {
                // The stylesheet always gets a treeid; an empty string stands for "no group".
                transformer.setParameter("treeid", "");
            }
            String g_specchar = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
            String g_case = DBMSNamesPropertyHandler.getGlobalCaseValue();
            transformer.setParameter("case", g_case);
            transformer.setParameter("specchar", g_specchar);

            // fileName is handed to StreamSource as a system id, so it must be a path or URI the
            // transformer can resolve; the local copy made by transferRemoteFile is the usual
            // input.
            transformer.transform(new StreamSource(fileName),
                new StreamResult(outWriter));

            inXML = outWriter.toString();

            transformer = null;

            factory = null;

        }
        catch (TransformerConfigurationException e) {
            throw new CWMConversionException(e.getLocalizedMessage());
        }
        catch (TransformerException e) {
            throw new CWMConversionException(e.getLocalizedMessage());
        }
        finally {
            try {
                // fileStream is closed without a null check, so a missing stylesheet resource
                // fails here as well as in newTransformer.
                fileStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return inXML;
    }

    /**
     * Determine if the CWM file has the schema (definition of the foreign
     * keys) by running the schema stylesheet over the local file.
     *
     * @return "true", "false" or an error message
     */
    protected String isSchemaInFile() {

        // Locate the stylesheet
        String xslfile = "com/ralnoro/wadmin/changeanalysis/res/schema.xsl";

        InputStream fileStream = this.getClass().getClassLoader()
            .getResourceAsStream(xslfile);

        String inXML;

        try {

            TransformerFactory factory = TransformerFactory.newInstance();

            Transformer transformer = factory.newTransformer(new StreamSource(
                fileStream));

            StringWriter outWriter = new StringWriter();

            transformer.transform(new StreamSource(m_localFileName),
                new StreamResult(outWriter));

            inXML = outWriter.toString();
        }

        catch (TransformerException e) {

            String errorMessage = e.getMessage();
            // A missing DTD gets its own message

            if (errorMessage.indexOf(".dtd\" not found") > 0) {
                return (bundle
                    .getString("RecomparisonModel.NoDtd.Error.txt"));
            }

            // The raw message is returned as the result; getWriteXML treats any value other than
            // "true" or "false" as an error text to show.
            return (errorMessage);
        }

        finally {
            try {
                if (fileStream != null)
                    fileStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return inXML;
    }

    /**
     * @return the m_bridgeName
     */
    public String getBridgeName() {
        return m_bridgeName;
    }

    /**
     * @param bridgeName
     *            the bridge name to set
     * @throws BridgeAPIException
     */
    public void setBridgeName(String bridgeName) throws BridgeAPIException {
        m_bridgeName = bridgeName;
        // The CWM format needs no bridge model; m_bridgeName is still set, and getWriteXML
        // uses the CWM stylesheet for it. A null name throws
        // here.
        if (bridgeName.equalsIgnoreCase(CWMFormat))
            return;
        if (m_bridgeConversionModel == null)
            m_bridgeConversionModel = new BridgeConversionModel(this);
    }

    /**
     * transferRemoteFile. Transfers the file from the remote file server
     * into a local temporary file; a local file is used as it is.
     *
     * @return Success or failure
     */
    public boolean transferRemoteFile() {
        // No file server, or the Local entry, means the file is read where it is and nothing is
        // copied.
        if (m_fileServerFQID == null
            || m_fileServerFQID.equalsIgnoreCase(WsAppServerPanel.Local)) {
            m_localFileName = m_fileName;
            return true;
        }

        // Get file suffix to be appended to the name of the temporary
        // file.
        int suffixPosition = m_fileName.lastIndexOf('.');
        String suffix = "";
        // The suffix keeps the extension of the remote name so the temp file has the same one, for
        // example "a.xml" gives "MIm…xml". A dot in first or last position is ignored.
        if (suffixPosition > 0 && suffixPosition < m_fileName.length() - 1)
            suffix = m_fileName.substring(suffixPosition);

        WsAppServer appServer = null;
        try {
            // Create a local temporary file
            File localFile = File.createTempFile("MIm", suffix);
            m_localFileName = localFile.getAbsolutePath();
            // The temp copy is removed only when the JVM exits, so each remote import leaves one
            // more file until then.
            localFile.deleteOnExit();

            // Create and Open Workspace App Server
            appServer = WsAppServer.createAppServer(m_fileServerFQID);

            if (appServer == null)
                return false;

            if (!appServer.isOpen())
                appServer.open();

            // Assigns a fileref on the app server
            String encoding = "";
            String options;
            if (!encoding.equals("")) {
                options = "encoding=" + encoding;
            }
            else {
                options = "";
            }

            IWorkspace workspace = appServer.getWorkspace();
            IFileService fileService = workspace.FileService();
            IFileref fileRef = fileService.AssignFileref("TempRef", "DISK",
                m_fileName, options, new StringHolder());

            // Open a read stream on the file specified by the fileref
            IBinaryStream binaryStream = fileRef
                .OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
            OctetSeqHolder binaryData = new OctetSeqHolder();

            DataOutputStream out = new DataOutputStream(
                new FileOutputStream(localFile));

            try {
                // Read data from the stream and write to
                // the local file.
                binaryStream.Read(1024, binaryData);
                // The end of the stream is signalled by an empty read. Each read asks for up to
                // 1024 bytes.
                while (binaryData.value.length > 0) {
                    out.write(binaryData.value);
                    binaryStream.Read(1024, binaryData);
                }
            }
            finally {
                out.flush();
                out.close();
                try {
                    // A failure to close the remote stream is ignored so that the data already
                    // copied is still used.
                    binaryStream.Close();
                }
                catch (GenericError e) {
                }
            }
        }
        catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (GenericError e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (WsAppServerFailException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally {
            // The app server is disposed on every exit path, including the early return when
            // creation yields null.
            if (appServer != null)
                appServer.dispose();
        }

        return true;
    }

    /**
     * getLocalFileName. Returns the name of the source file or a local copy
     * after the file is transferred from the file server.
     *
     * @return String
     */
    protected String getLocalFileName() {
        // An empty local name is treated like an unset one and falls back to the original file
        // name.
        if (m_localFileName != null && m_localFileName.length() > 0)
            return m_localFileName;
        return (m_fileName);
    }

}
