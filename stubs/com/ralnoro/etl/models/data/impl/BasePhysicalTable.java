// Stand-in for the ETL model framework: BasePhysicalTable, the model object behind IPhysicalTable.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IIndex;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.prompts.IPromptModelCollection;
import java.util.List;

public class BasePhysicalTable extends BaseTable implements IPhysicalTable
{
    public BasePhysicalTable(String sID, IModel model) { super(sID, model); }
    /** A table is stored as a PhysicalTable. */
    public String getOMRType() { return "PhysicalTable"; }
    /** A table's public type is Table; the kinds of table made from it keep their own. */
    public String getPublicType() { return getClass() == BasePhysicalTable.class ? "Table" : super.getPublicType(); } //$NON-NLS-1$

    /** Writes the table (a public Table when it is in a folder), its name in its library, its columns and its library. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        omr.acquireOMRObject(this).mdSet("SASTableName", getSASTableName());
        if (isPublicObject())
            omr.acquireOMRObject(this).mdSet("PublicType", "Table");
        if (getLibrary() != null)
            ((com.ralnoro.metadata.remote.PhysicalTable) omr.acquireOMRObject(this)).setTablePackage(omr.acquireOMRObject(getLibrary()));
    }

    /** Reads the table, its name in its library, its columns and its library. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        com.ralnoro.metadata.remote.Root mdo = omr.acquireOMRObject(this);
        if (mdo != null)
            put("SASTableName", mdo.mdGet("SASTableName", String.class));
        java.util.List l = mdo == null ? java.util.Collections.EMPTY_LIST : mdo.mdList("TablePackages");
        if (!l.isEmpty())
            put("Library", omr.acquireObject((com.ralnoro.metadata.remote.Root) l.get(0)));
    }
    public ILibrary getLibrary() { return (ILibrary) get("Library"); }
    public void setLibrary(ILibrary library) { set("PhysicalTable", "Library", library); }
    public String getSASTableName() { return getString("SASTableName"); }
    public void setSASTableName(String s) { set("PhysicalTable", "SASTableName", s); }
    /** Where the table is: a table's own library ("Physical") unless the location was set otherwise. */
    public String getLocationType() { return get("LocationType") != null ? getString("LocationType") : "Physical"; } //$NON-NLS-1$ //$NON-NLS-2$
    public void setLocationType(String s) { set("PhysicalTable", "LocationType", s); }
    public IKey[] getKeys() { return (IKey[]) list("PhysicalTable", "Key", IKey.class).toArray(new IKey[0]); }
    public List getKeysList() { return list("PhysicalTable", "Key", IKey.class); }
    public IForeignKey[] getForeignKeys() { return (IForeignKey[]) list("PhysicalTable", "ForeignKey", IForeignKey.class).toArray(new IForeignKey[0]); }
    public List getForeignKeysList() { return list("PhysicalTable", "ForeignKey", IForeignKey.class); }
    public IIndex[] getIndexes() { return (IIndex[]) list("PhysicalTable", "Index", IIndex.class).toArray(new IIndex[0]); }
    public List getIndexesList() { return list("PhysicalTable", "Index", IIndex.class); }
    public IKey getPrimaryKey() { for (IKey key : getKeys()) if (key.isPrimary()) return key; return null; }
    public IIndex createNewIndex() { IIndex index = new BaseIndex(getModel() == null ? getID() + ".index" + getIndexesList().size() : getModel().createIDForNewObject(getID()), getModel()); getIndexesList().add(index); return index; }
    public IDBMSType getDBMSType() { return getLibrary() != null ? getLibrary().getDBMSType() : null; }
    public String getDBMSProductName() { return getLibrary() != null ? getLibrary().getDBMSProductName() : null; }
    public String getDBMSTableName(boolean bQuoted) { return getTableName(bQuoted); }
    public IServer getDatabaseServer() { return getLibrary() != null && getLibrary().getServers().length > 0 ? getLibrary().getServers()[0] : null; }
    public IServer getServer(IServer defaultServer) { IServer server = getDatabaseServer(); return server != null ? server : defaultServer; }
    public ILibrary getClientLibrary(IServer server) { return getLibrary() != null && getLibrary().isClientLibrary() ? getLibrary() : null; }
    public ILibrary getLibraryForUseInJob() { return getLibrary(); }
    public String getLibref(IServer server) { return getLibrary() != null ? getLibrary().getLibref() : null; }
    public String getSBIPUrl(boolean bEncoded) { return getLibrary() != null ? getLibrary().getSBIPUrl(bEncoded) + "/" + getName() : super.getSBIPUrl(bEncoded); }
    public String getReadTableOptions(boolean bQuoted) throws java.rmi.RemoteException { return getString("ReadTableOptions"); }
    public boolean isWebStream() { return getBoolean("WebStream"); }
    public IPromptModelCollection getTableOptionCollection() { return new PhysicalTablePromptModelCollection(this); }
    public boolean isColumnUsedInConstraint(IColumn column) { for (IKey key : getKeys()) if (key.getColumnsList().contains(column)) return true; for (IIndex index : getIndexes()) if (index.getColumnsList().contains(column)) return true; return false; }
    public boolean isIndexNameUnique(String sName) { for (IIndex index : getIndexes()) if (sName.equalsIgnoreCase(index.getName())) return false; return true; }
    public String getFullNameQuotedAsNeeded(IServer server, boolean bQuoted, boolean bPassThru) { String sLibref = getLibref(server); return sLibref == null ? getTableName(bQuoted) : sLibref + "." + getTableName(bQuoted); }
    public boolean indexMatchesUniqueKey(IIndex index, IKey key) { return index.getColumnsList().equals(key.getColumnsList()); }
    /** The table's parameter defaults when asked for, then the statement that assigns its library. */
    public StringBuffer getAccessPath(com.ralnoro.etl.models.job.ICodeGenerationEnvironment env, boolean bGenParameterDefaults, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException
    {
        StringBuffer sb = new StringBuffer();
        if (bGenParameterDefaults && getDefaultParameterCode().length() > 0)
            sb.append(getDefaultParameterCode()).append('\n');
        if (getLibrary() != null)
            sb.append(getLibrary().getAccessPath(env, false, server));
        return sb;
    }

    /** Adds the access path, as statements indented nIndents levels, to the code segment. */
    public void genAccessPath(com.ralnoro.etl.models.job.ICodeSegment cs, boolean bGenParameterDefaults, int nIndents, IServer server)
        throws java.rmi.RemoteException, com.ralnoro.metadata.MdException, com.ralnoro.etl.models.job.impl.CodegenException
    {
        StringBuffer sb = getAccessPath(null, bGenParameterDefaults, server);
        if (sb.length() == 0)
            return;
        for (int i = 0; i < nIndents; i++)
            cs.indent();
        cs.addSourceCode(sb).addSourceCode(";\n\n"); //$NON-NLS-1$
        cs.unIndent(nIndents);
    }
}
