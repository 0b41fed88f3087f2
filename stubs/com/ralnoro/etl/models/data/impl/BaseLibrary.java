// Stand-in for the ETL model framework: BaseLibrary, the model object behind ILibrary.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.IDirectory;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.dbmstypes.BaseDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;

public class BaseLibrary extends BaseDataObject implements ILibrary
{
    public BaseLibrary(String sID, IModel model) { super(sID, model); }
    /** A library is stored as a SASLibrary. */
    public String getOMRType() { return "SASLibrary"; }

    /** Writes the library (a public Library when it is in a folder) with its libref, engine and directories. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        if (isPublicObject())
            mdo.mdSet("PublicType", getPublicType());
        mdo.mdSet("Libref", getLibref());
        mdo.mdSet("Engine", getEngine());
        java.util.List lPackages = mdo.mdList("UsingPackages");
        for (IDirectory directory : getDirectories()) {
            directory.saveToOMR(omr);
            Object mdoDirectory = omr.acquireOMRObject(directory);
            if (!lPackages.contains(mdoDirectory))
                lPackages.add(mdoDirectory);
        }
    }

    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        if (mdo == null)
            return;
        put("Libref", mdo.mdGet("Libref", String.class));
        put("Engine", mdo.mdGet("Engine", String.class));
        // the directories
        readWithoutUndo(() -> {
            java.util.List lDirectories = list("Library", "Directory", IDirectory.class);
            for (Object o : mdo.mdList("UsingPackages")) {
                Object directory = omr.acquireObject((com.ralnoro.metadata.remote.Root) o);
                if (directory instanceof IDirectory && !lDirectories.contains(directory))
                    lDirectories.add(directory);
            }
        });
        setChanged(false);
    }
    public String getLibref() { return getString("Libref"); }
    public void setLibref(String s) { set("Library", "Libref", s); }
    public String getEngine() { return getString("Engine"); }
    public void setEngine(String s) { set("Library", "Engine", s); }
    public IDirectory[] getDirectories() { return (IDirectory[]) list("Library", "Directory", IDirectory.class).toArray(new IDirectory[0]); }
    public void addDirectory(IDirectory o) { list("Library", "Directory", IDirectory.class).add(o); }
    public IServer[] getServers() { return (IServer[]) list("Library", "Server", IServer.class).toArray(new IServer[0]); }
    public IDatabaseSchema getDatabaseSchema() { return (IDatabaseSchema) get("DatabaseSchema"); }
    public void setDatabaseSchema(IDatabaseSchema schema) { set("Library", "DatabaseSchema", schema); }
    public IDBMSType getDBMSType() { return BaseDBMSType.forEngine(getEngine()); }
    public String getDBMSProductName() { return getDBMSType() == null ? null : getDBMSType().getProductName(); }
    public boolean isClientLibrary() { return getBoolean("ClientLibrary"); }
    public boolean isPreAssigned() { return getBoolean("PreAssigned"); }
    public void setIsPreAssigned(boolean b) { set("Library", "PreAssigned", b); }
    public boolean isDBMSLibname() { return getBoolean("DBMSLibname"); }
    public void setIsDBMSLibname(boolean b) { set("Library", "DBMSLibname", b); }
    public ISASClientConnection getLibraryConnection() { return (ISASClientConnection) get("LibraryConnection"); }
    public void setLibraryConnection(ISASClientConnection o) { set("Library", "LibraryConnection", o); }
    /** The library's option of that property name, or null. */
    public com.ralnoro.etl.models.other.IProperty findOption(String sName)
    {
        for (Object o : list("Library", "Option", com.ralnoro.etl.models.other.IProperty.class))
            if (sName.equalsIgnoreCase(((com.ralnoro.etl.models.other.IProperty) o).getPropertyName()))
                return (com.ralnoro.etl.models.other.IProperty) o;
        return null;
    }
    /**
     * The LIBNAME statement, without its semicolon, that assigns the library: engine, directories
     * and schema. A preassigned library needs none unless bIncludePreassigned.
     */
    public StringBuffer getAccessPath(com.ralnoro.etl.models.job.ICodeGenerationEnvironment env, boolean bIncludePreassigned, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException
    {
        StringBuffer sb = new StringBuffer();
        if (isPreAssigned() && !bIncludePreassigned)
            return sb;
        sb.append("libname ").append(getLibref()); //$NON-NLS-1$
        if (getEngine() != null && getEngine().length() > 0)
            sb.append(' ').append(getEngine());
        IDirectory[] aDirs = getDirectories();
        if (aDirs.length > 1)
            sb.append(" ("); //$NON-NLS-1$
        for (int i = 0; i < aDirs.length; i++)
            sb.append(i > 0 || aDirs.length == 1 ? " " : "").append('"').append(aDirs[i].getDirectoryName()).append('"'); //$NON-NLS-1$ //$NON-NLS-2$
        if (aDirs.length > 1)
            sb.append(')');
        if (getDatabaseSchema() != null && getDatabaseSchema().getSchemaName() != null)
            sb.append(" schema=").append(getDatabaseSchema().getSchemaName()); //$NON-NLS-1$
        return sb;
    }
}
