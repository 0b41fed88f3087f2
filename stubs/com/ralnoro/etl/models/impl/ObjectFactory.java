// Stand-in for the ETL model framework: ObjectFactory, makes the model objects of a model, new or for a metadata object.
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.impl.*;
import com.ralnoro.etl.models.other.INote;
import com.ralnoro.etl.models.other.impl.*;
import com.ralnoro.metadata.remote.Root;

public class ObjectFactory implements IObjectFactory
{
    /** Transform kinds for createNewTransform. */
    public static final String SQL_TRANSFORM = "SQL"; //$NON-NLS-1$
    public static final String SORT_TRANSFORM = "Sort"; //$NON-NLS-1$
    public static final String EXTRACT_TRANSFORM = "Extract"; //$NON-NLS-1$
    public static final String USER_WRITTEN_TRANSFORM = "UserWritten"; //$NON-NLS-1$

    private final IModel m_model;

    public ObjectFactory(IModel model) { m_model = model; }

    /** Whether a data object of this public type can be made. */
    public static boolean isDataObjectSupportedForPublicType(String sType)
    {
        return "PhysicalTable".equals(sType) || "WorkTable".equals(sType) || "RelationalTable".equals(sType) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            || "ExternalFile".equals(sType) || "ExternalTable".equals(sType) || "MessageQueue".equals(sType) || "Table".equals(sType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public IColumn createNewColumn(String sParentID) { return new BaseColumn(m_model.createIDForNewObject(sParentID), m_model); }
    public IColumn createColumn(String sID) { return new BaseColumn(sID, m_model); }
    public IPhysicalTable createNewPhysicalTable(String sParentID) { return new BasePhysicalTable(m_model.createIDForNewObject(sParentID), m_model); }
    public IPhysicalTable createPhysicalTable(String sID) { return new BasePhysicalTable(sID, m_model); }
    public IWorkTable createNewWorkTable(String sParentID) { return new BaseWorkTable(m_model.createIDForNewObject(sParentID), m_model); }
    public INote createNote(String sID) { return new BaseNote(sID, m_model); }

    /** The model object for a metadata object, by its metadata type; its ID is the metadata object's. */
    public IObject createObjectFromOMRObject(Root mdo)
    {
        String sID, sType;
        try {
            sID = mdo.getFQID();
            sType = mdo.getMetadataType();
        }
        catch (Exception e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        switch (sType) {
            case "Column": return new BaseColumn(sID, m_model); //$NON-NLS-1$
            case "PhysicalTable": return new BasePhysicalTable(sID, m_model); //$NON-NLS-1$
            case "WorkTable": return new BaseWorkTable(sID, m_model); //$NON-NLS-1$
            case "RelationalTable": return new BaseRelationalTable(sID, m_model); //$NON-NLS-1$
            case "ExternalTable": return new BaseExternalTable(sID, m_model); //$NON-NLS-1$
            case "SASLibrary": return new BaseLibrary(sID, m_model); //$NON-NLS-1$
            case "Document": return new BaseDocument(sID, m_model); //$NON-NLS-1$
            case "TextStore": return new BaseNote(sID, m_model); //$NON-NLS-1$
            case "Tree": return new BaseFolder(sID, m_model); //$NON-NLS-1$
            case "Directory": return new BaseDirectory(sID, m_model); //$NON-NLS-1$
            case "File": return new BaseFile(sID, m_model); //$NON-NLS-1$
            case "DatabaseSchema": return new BaseDatabaseSchema(sID, m_model); //$NON-NLS-1$
            case "UniqueKey": return new BaseKey(sID, m_model); //$NON-NLS-1$
            case "ForeignKey": return new BaseForeignKey(sID, m_model); //$NON-NLS-1$
            case "Index": return new BaseIndex(sID, m_model); //$NON-NLS-1$
            case "ResponsibleParty": return new BaseResponsibleParty(sID, m_model); //$NON-NLS-1$
            case "Property": return new BaseProperty(sID, m_model); //$NON-NLS-1$
            case "ServerComponent": //$NON-NLS-1$
            case "DeployedComponent": return new BaseServer(sID, m_model); //$NON-NLS-1$
            default: return new BaseObject(sID, m_model);
        }
    }
}
