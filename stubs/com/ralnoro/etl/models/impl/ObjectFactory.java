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
import com.ralnoro.etl.models.data.*;
import com.ralnoro.etl.models.data.externalfile.ICobolCopybook;
import com.ralnoro.etl.models.data.externalfile.IFormatFileColumnImport;
import com.ralnoro.etl.models.job.*;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.etl.models.job.impl.CodeGeneratorObject;
import com.ralnoro.etl.models.job.impl.CodeSource;
import com.ralnoro.etl.models.job.transforms.*;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.cas.CASTransferTransformModel;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.comparetables.impl.CompareTablesTransformModel;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalEndTransformModel;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkEndTransformModel;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkTransformModel;
import com.ralnoro.etl.models.job.transforms.hpa.*;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopEndTransformModel;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopTransformModel;
import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.etl.models.job.transforms.proxy.ProxyTransformModel;
import com.ralnoro.etl.models.job.transforms.queues.impl.*;
import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.*;
import com.ralnoro.etl.models.job.transforms.splitter.SplitterTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.*;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLSetOperatorsTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.waitforcompletion.WaitForCompletionTransformModel;
import com.ralnoro.etl.models.other.*;
import com.ralnoro.metadata.remote.CMetadata;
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
        String sID, sType, sPublicType;
        try {
            sID = mdo.getFQID();
            sType = mdo.getCMetadataType();
            sPublicType = mdo.getPublicType();
        }
        catch (Exception e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        switch (sType) {
            case "Column": return new BaseColumn(sID, m_model); //$NON-NLS-1$
            case "PhysicalTable": return new BasePhysicalTable(sID, m_model); //$NON-NLS-1$
            case "WorkTable": return new BaseWorkTable(sID, m_model); //$NON-NLS-1$
            case "RelationalTable": return new BaseRelationalTable(sID, m_model); //$NON-NLS-1$
            case "ExternalTable": return externalTable(sID, mdo); //$NON-NLS-1$
            case "SASLibrary": return new BaseLibrary(sID, m_model); //$NON-NLS-1$
            case "Document": return "Note".equals(sPublicType) ? new BaseNote(sID, m_model) : new BaseDocument(sID, m_model); //$NON-NLS-1$ //$NON-NLS-2$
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
            case "Extension": return new BaseExtendedAttribute(sID, m_model); //$NON-NLS-1$
            case "TransformationStep": return step(mdo, sID); //$NON-NLS-1$
            case "FeatureMap": return new com.ralnoro.etl.models.job.impl.BaseMapping(sID, m_model); //$NON-NLS-1$
            case "ServerContext": //$NON-NLS-1$
            case "ServerComponent": //$NON-NLS-1$
            case "DeployedComponent": return new BaseServer(sID, m_model); //$NON-NLS-1$
            default:
                for (Class c : TRANSFORM_CLASSES)
                    if (c.getSimpleName().equals(sType))
                        try {
                            return (IObject) c.getConstructor(String.class, IModel.class).newInstance(sID, m_model);
                        }
                        catch (ReflectiveOperationException e) {
                            throw new ObjectFactoryException(e.getMessage());
                        }
                return new BaseObject(sID, m_model);
        }
    }

    /** The step classes, found by their type ID (the class's simple name). */
    private static final Class[] TRANSFORM_CLASSES = {
        AppendTransformModel.class, BusinessRuleTransformModel.class, CASLoaderTransformModel.class, CASTransferTransformModel.class,
        CompareTablesTransformModel.class, ConditionalEndTransformModel.class, ConditionalStartTransformModel.class,
        DataLoaderDirectiveTransformModel.class, DataTransferTransformModel.class, DataValidationTransformModel.class,
        EDMFlowTransformModel.class, ExtractTransformModel.class, FactTableTransformModel.class, FileReaderTransformModel.class,
        FileWriterTransformModel.class, ForkEndTransformModel.class, ForkTransformModel.class, GeneratedTransformModel.class,
        HPFTransformModel.class, IBMWSQReaderTransformModel.class, IBMWSQWriterTransformModel.class, JobTransformModel.class,
        KEDTransformModel.class, LASRLoaderTransformModel.class, LASRUnloaderTransformModel.class, LibraryContentsTransformModel.class,
        LookupTransformModel.class, LoopEndTransformModel.class, LoopTransformModel.class, MSMQReaderTransformModel.class,
        MSMQWriterTransformModel.class, MiningResultsTransformModel.class, OracleBulkTableLoaderTransformModel.class,
        ProxyTransformModel.class, RankTransformModel.class, ReturnCodeCheckerTransformModel.class, SASHadoopDataLoaderTransformModel.class,
        SASHadoopDataUnloaderTransformModel.class, SCDType1TransformModel.class, SCDType2TransformModel.class,
        SPDSTableLoaderTransformModel.class, SQLJoinTransformModel.class, SQLSetOperatorsTransformModel.class, SortTransformModel.class,
        SplitterTransformModel.class, TableLoaderTransformModel.class, TableMaintenanceTransformModel.class,
        TeradataTableLoaderTransformModel.class, UserWrittenTransformModel.class, WaitForCompletionTransformModel.class,
        XMLWriterTransformModel.class };

    /** The step of the class that the step's TransformRole names, with the step's ID. */
    private IObject step(Root mdo, String sID)
    {
        String sRole = mdo.mdGet("TransformRole", String.class);
        for (Class c : TRANSFORM_CLASSES)
            if (c.getSimpleName().equals(sRole))
                try {
                    return (IObject) c.getConstructor(String.class, IModel.class).newInstance(sID, m_model);
                }
                catch (ReflectiveOperationException e) {
                    throw new ObjectFactoryException(e.getMessage());
                }
        return new GeneratedTransformModel(sID, m_model);
    }

    /** A new step of the type for the job, which the caller adds to the job's steps: a type ID, one of the kinds above, or a class name; any other is a generated step, of the plug-in that the type names. */
    public ITransform createNewTransform(String sType, String sJobID)
    {
        String sName = SQL_TRANSFORM.equals(sType) ? "SQLJoinTransformModel" : SORT_TRANSFORM.equals(sType) ? "SortTransformModel" //$NON-NLS-1$ //$NON-NLS-2$
            : EXTRACT_TRANSFORM.equals(sType) ? "ExtractTransformModel" : USER_WRITTEN_TRANSFORM.equals(sType) ? "UserWrittenTransformModel" //$NON-NLS-1$ //$NON-NLS-2$
            : sType != null ? sType.substring(sType.lastIndexOf('.') + 1) : ""; //$NON-NLS-1$
        Class type = GeneratedTransformModel.class;
        for (Class c : TRANSFORM_CLASSES)
            if (c.getSimpleName().equals(sName))
                type = c;
        ITransform transform;
        try {
            transform = (ITransform) type.getConstructor(String.class, IModel.class).newInstance(m_model.createIDForNewObject(sJobID), m_model);
        }
        catch (ReflectiveOperationException e) {
            throw new ObjectFactoryException(e.getMessage());
        }
        if (type == GeneratedTransformModel.class && !"TransformationStep2".equals(sType)) // a plug-in's step keeps the plug-in's class, which its Class property names //$NON-NLS-1$
            ((BaseObject) transform).put("Class", sType); //$NON-NLS-1$
        IObject job = m_model.getObject(sJobID);
        if (job instanceof IJob && transform instanceof CodeGeneratorObject)
            ((CodeGeneratorObject) transform).setJob((IJob) job);
        return transform;
    }

    public ICodeSource createCodeFragment(String sID) { return new CodeSource(sID, m_model); }
    public ICodeSource createNewCodeFragment(String sParentID) { return new CodeSource(m_model.createIDForNewObject(sParentID), m_model); }

    /** A data object of the public type for the metadata object with the ID. */
    public IDataObject createDataObjectForPublicType(String sPublicType, String sID)
    {
        if ("ExternalFile".equals(sPublicType) || "ExternalTable".equals(sPublicType)) return externalTable(sID, null); //$NON-NLS-1$ //$NON-NLS-2$
        if ("WorkTable".equals(sPublicType)) return new BaseWorkTable(sID, m_model); //$NON-NLS-1$
        if ("RelationalTable".equals(sPublicType)) return new BaseRelationalTable(sID, m_model); //$NON-NLS-1$
        if ("MessageQueue".equals(sPublicType)) return new BaseMessageQueue(sID, m_model); //$NON-NLS-1$
        return new BasePhysicalTable(sID, m_model);
    }

    public IDocument createDocument(String sID) { return new BaseDocument(sID, m_model); }
    public IExternalTable createExternalTable(String sID) { return externalTable(sID, null); }

    /** An external file's model object: a delimited or fixed width file as its metadata (or the repository's object of the ID) says, else the table alone. */
    private BaseExternalTable externalTable(String sID, Root mdo)
    {
        try {
            CMetadata file = mdo != null ? mdo : com.ralnoro.workspace.Workspace.getMdFactory().getObject(sID);
            if (file != null && "true".equals(file.mdGet("IsDelimited", String.class))) //$NON-NLS-1$ //$NON-NLS-2$
                return new BaseDelimitedExternalFile(sID, m_model);
            if (file != null && "true".equals(file.mdGet("IsFixedWidth", String.class))) //$NON-NLS-1$ //$NON-NLS-2$
                return new BaseFixedWidthExternalFile(sID, m_model);
        }
        catch (Exception e) {
            // an unreadable object is taken as the table alone
        }
        return new BaseExternalTable(sID, m_model);
    }
    public IFolder createFolder(String sID) { return (IFolder) load(new BaseFolder(sID, m_model)); }
    public IGeneratedTransformDefinition createGeneratedTransformDefinition(String sID) { return ModelObjects.create(IGeneratedTransformDefinition.class, sID, m_model); }
    public IJob createJob(String sID) { return new BaseJob(sID, m_model); }
    public ILibrary createLibrary(String sID) { return (ILibrary) load(new BaseLibrary(sID, m_model)); }

    /** The model object of an existing metadata object, read from it, so that saving the model does not write it anew. */
    private BaseObject load(BaseObject obj)
    {
        try {
            OMRAdapter omr = new OMRAdapter(m_model, com.ralnoro.workspace.Workspace.getMdFactory(), "load"); //$NON-NLS-1$
            try {
                obj.loadFromOMR(omr);
            }
            finally {
                omr.dispose();
            }
        }
        catch (java.rmi.RemoteException e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        return obj;
    }

    public IMessageQueue createMessageQueue(Root mdo)
    {
        try {
            return new BaseMessageQueue(mdo.getFQID(), m_model);
        }
        catch (Exception e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
    }

    public IServer createServer(String sID) { return new BaseServer(sID, m_model); }
    public ISASClientConnection createSASClientConnection(String sID) { return new BaseSASClientConnection(sID, m_model); }

    private String newID(String sParentID) { return m_model.createIDForNewObject(sParentID); }

    public IBooleanExpression createNewBooleanExpression(String sParentID) { return ModelObjects.create(IBooleanExpression.class, newID(sParentID), m_model); }
    public ICobolCopybook createNewCobolCopybook(String sParentID) { return new BaseCobolCopybook(newID(sParentID), m_model); }

    /** A condition made after the template, in the set. */
    public ICondition createNewConditionInstance(String sParentID, IConditionActionSet set, ICondition template)
    {
        BaseCondition condition = new BaseCondition(newID(sParentID), m_model);
        if (template != null) {
            condition.setName(template.getName());
            condition.setDescription(template.getDescription());
        }
        return condition;
    }

    /** An action made after the template, in the set. */
    public IConditionAction createNewConditionActionInstance(String sParentID, IConditionActionSet set, IConditionAction template)
    {
        BaseConditionAction action = new BaseConditionAction(newID(sParentID), m_model);
        if (template != null) {
            action.setName(template.getName());
            action.setDescription(template.getDescription());
        }
        return action;
    }

    public IConditionActionSet createNewConditionActionSetInstance(String sParentID) { return new BaseConditionActionSetInstance(newID(sParentID), m_model); }
    public IDatabaseSchema createNewDatabaseSchema(String sParentID) { return new BaseDatabaseSchema(newID(sParentID), m_model); }
    public IDirectory createNewDirectory(String sParentID) { return new BaseDirectory(newID(sParentID), m_model); }
    public IExtendedAttribute createNewExtendedAttribute(String sParentID) { return new BaseExtendedAttribute(newID(sParentID), m_model); }
    public IFile createNewFile(String sParentID) { return new BaseFile(newID(sParentID), m_model); }
    public IForeignKey createNewForeignKey(String sParentID) { return new BaseForeignKey(newID(sParentID), m_model); }
    public IFormatFileColumnImport createNewFormatFileColumnImport(String sParentID) { return new BaseFormatFileColumnImport(newID(sParentID), m_model); }
    public IKey createNewKey(String sParentID) { return new BaseKey(newID(sParentID), m_model); }
    public ILibrary createNewLibrary(String sParentID) { return new BaseLibrary(newID(sParentID), m_model); }
    public IResponsibleParty createNewResponsibleParty() { return new BaseResponsibleParty(newID(null), m_model); }
    public ICaseExpression createNewSQLCaseExpression(String sParentID, ICaseStatement statement) { return ModelObjects.create(ICaseExpression.class, newID(sParentID), m_model); }
    public ICaseStatement createNewSQLCaseStatement(String sParentID, IQuery query) { return ModelObjects.create(ICaseStatement.class, newID(sParentID), m_model); }
    public IGroupBy createNewSQLGroupBy(String sParentID) { return new com.ralnoro.etl.models.job.transforms.common.impl.BaseSorting.GroupBy(newID(sParentID), m_model); }
    public IHaving createNewSQLHaving(String sParentID) { return new com.ralnoro.etl.models.job.transforms.sql.impl.SQLBooleanExpressionClause.Having(newID(sParentID), m_model); }
    public IJoin createNewSQLJoin(String sParentID) { return new com.ralnoro.etl.models.job.transforms.sql.impl.SQLBooleanExpressionClause.Join(newID(sParentID), m_model); }
    public IOrderBy createNewSQLOrderBy(String sParentID) { return new com.ralnoro.etl.models.job.transforms.common.impl.BaseSorting.OrderBy(newID(sParentID), m_model); }
    public ISourceTable createNewSQLSourceTable(String sParentID) { return ModelObjects.create(ISourceTable.class, newID(sParentID), m_model); }
    public ISubquery createNewSQLSubquery(String sParentID) { return new com.ralnoro.etl.models.job.transforms.sql.impl.Subquery(newID(sParentID), m_model); }
    public IWhere createNewSQLWhere(String sParentID) { return new com.ralnoro.etl.models.job.transforms.sql.impl.SQLBooleanExpressionClause.Where(newID(sParentID), m_model); }
    public ITextExpression createNewSQLTextExpression(String sParentID, IQuery query) { return new com.ralnoro.etl.models.job.impl.TextExpression(newID(sParentID), m_model); }
    public ITextOperand createNewSQLTextOperand(String sParentID, IQuery query) { return ModelObjects.create(ITextOperand.class, newID(sParentID), m_model); }
    public ITextExpression createNewTextExpression(String sParentID) { return new com.ralnoro.etl.models.job.impl.TextExpression(newID(sParentID), m_model); }
    public ITextOperand createNewTextOperand(String sParentID) { return ModelObjects.create(ITextOperand.class, newID(sParentID), m_model); }
}
