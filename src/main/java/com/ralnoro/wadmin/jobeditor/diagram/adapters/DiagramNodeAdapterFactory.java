/*
 * Picks the diagram node adapter that shows a job model object (a transform or a data object) in
 * the job editor diagram. createAdapter is the single entry point, reached through the lazily
 * created shared instance. Transforms go first to visuals-factory plugins, then to a fixed chain
 * of built-in type-ID checks, then to transform-adapter plugins keyed by type. Anything else that
 * is an IDataObject goes to data-object visuals plugins first. Every object that gets past those
 * steps is then matched by interface against the built-in data adapters. An object that nothing
 * matches raises UnsupportedOperationException rather than returning null.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IMessageQueue;
import com.ralnoro.etl.models.data.IMessageQueueMS;
import com.ralnoro.etl.models.data.IMessageQueueWS;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.AppendTransformModel;
import com.ralnoro.etl.models.job.transforms.DataTransferTransformModel;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.FileReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.FileWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.GeneratedTransformModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.etl.models.job.transforms.LibraryContentsTransformModel;
import com.ralnoro.etl.models.job.transforms.OracleBulkTableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.ReturnCodeCheckerTransformModel;
import com.ralnoro.etl.models.job.transforms.SPDSTableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.SortTransformModel;
import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.TeradataTableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.UserWrittenTransformModel;
import com.ralnoro.etl.models.job.transforms.XMLWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.cas.CASTransferTransformModel;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.comparetables.impl.CompareTablesTransformModel;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalEndTransformModel;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkEndTransformModel;
import com.ralnoro.etl.models.job.transforms.fork.impl.ForkTransformModel;
import com.ralnoro.etl.models.job.transforms.hpa.LASRLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.hpa.LASRUnloaderTransformModel;
import com.ralnoro.etl.models.job.transforms.hpa.SASHadoopDataLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.hpa.SASHadoopDataUnloaderTransformModel;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopEndTransformModel;
import com.ralnoro.etl.models.job.transforms.loop.impl.LoopTransformModel;
import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.etl.models.job.transforms.queues.impl.IBMWSQReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.queues.impl.IBMWSQWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.queues.impl.MSMQReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.queues.impl.MSMQWriterTransformModel;
import com.ralnoro.etl.models.job.transforms.rank.RankTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.KEDTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1TransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType2TransformModel;
import com.ralnoro.etl.models.job.transforms.splitter.SplitterTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLSetOperatorsTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.waitforcompletion.WaitForCompletionTransformModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.DocumentAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.ExternalTableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.LibraryAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.MessageQueueAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.MessageQueueAdapterMS;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.MessageQueueAdapterWS;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.PhysicalTableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.data.WorkTableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AppendTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.BusinessRuleTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.CASLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.CASTransferTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.CompareTablesTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ConditionalEndTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ConditionalStartTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.DataLoaderDirectiveTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.DataTransferTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.DataValidationTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.EDMFlowTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ExtractTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.FactTableTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.FileReaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.FileWriterTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ForkEndTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ForkTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.GeneratedTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.HPFTransformationAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IBMWSQReaderTranformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IBMWSQWriterTranformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobAdapterTransformPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.JobTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.KEDTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LASRLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LASRUnloaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LibraryContentsTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LookupTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LoopEndTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.LoopTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.MSMQReaderTranformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.MSMQWriterTranformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.MiningResultsTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.OracleBulkTableLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.RankTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ReturnCodeCheckerTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SASHadoopDataLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SASHadoopDataUnloaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SCDType1TransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SCDType2TransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SPDSTableLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SQLJoinTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SQLSetOperatorsTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SortTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.SplitterTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.TableLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.TableMaintenanceTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.TeradataTableLoaderTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.UserWrittenTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.WaitForCompletionTransformAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.XMLWriterTransformAdapter;
import com.ralnoro.workspace.Workspace;

import java.util.List;

/**
 * Holds no state apart from the shared instance, so each createAdapter call depends only on its
 * argument and on the plugins the workspace reports at that moment.
 */
public class DiagramNodeAdapterFactory
{
    /**
     * Shared instance, left null until getInstance is first called and then reused for every later
     * call.
     */
    private static DiagramNodeAdapterFactory s_instance;

    /**
     * Protected, so callers outside the package and its subclasses must go through getInstance.
     * Subclasses can still be constructed directly, but getInstance always builds this base class.
     */
    protected DiagramNodeAdapterFactory()
    {
    }

    /**
     * Returns the single shared factory, creating it on the first call. There is no
     * synchronization here, so the null check and the assignment are not atomic.
     */
    public static DiagramNodeAdapterFactory getInstance()
    {
        // The instance is created on demand and not at class load, so nothing is built until an
        // adapter is first needed.
        if (s_instance == null)
        {
            s_instance = new DiagramNodeAdapterFactory();
        }
        return s_instance;
    }

    /**
     * Builds a new adapter for the given model object on every call, with no caching. The result
     * is never null: each path either returns an adapter or throws UnsupportedOperationException.
     * A null argument fails every instanceof test and so ends in that exception. Plugins are
     * looked up from the current workspace on each call, so plugins registered later take part in
     * the next call.
     */
    public IDiagramNodeAdapter createAdapter(IObject object)
    {
        // The transform branch always returns or throws, so a transform never reaches the
        // data-object checks below, even if it also implements one of those interfaces.
        if (object instanceof ITransform)
        {
            // Downcast once so the plugin calls and the type lookup below can use the transform
            // interface.
            ITransform transform = (ITransform)object;

            // Check to see if the plugin can create a node adapter first...
            List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(TransformationVisualsFactoryPluginInterface.class);
            // Plugins are asked in the order the loader returns them, and the first non-null
            // adapter wins. The built-in adapters below are only used when every visuals plugin
            // declines.
            for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++)
            {
                // The loader returns a raw List, so each entry is cast to the plugin interface it
                // was requested for.
                TransformationVisualsFactoryPluginInterface plugin = (TransformationVisualsFactoryPluginInterface)lPlugins.get(iPlugin);
                // A plugin signals that it does not handle this transform by returning null.
                IDiagramNodeAdapter nodeAdapterFromPlugin = plugin.createNodeAdapter(transform);
                // Returning at once means a plugin can replace the built-in adapter for any
                // transform type, including the ones listed below.
                if (nodeAdapterFromPlugin != null)
                    return nodeAdapterFromPlugin;
            }

            // if the plugin didn't create a node adapter, proceed as per normal...
            String sType = transform.getType();
            // Each check compares the type string with one model class's type ID, and the first
            // match returns. For example, a transform whose type equals SortTransformModel's ID
            // passes the TableLoader, SPDS and UserWritten checks without matching, then returns a
            // SortTransformAdapter. These early checks use ==, which matches only when both sides
            // are the very same String instance.
            if (sType == TableLoaderTransformModel.getTransformTypeID())
            {
                // The cast assumes a transform reporting this type ID is an instance of this model
                // class. If it were not, the cast would throw ClassCastException instead of
                // falling through to later checks.
                return new TableLoaderTransformAdapter((TableLoaderTransformModel)transform);
            }
            // The order of these checks decides which adapter wins only if two model classes share
            // an ID. Otherwise each type string matches at most one branch.
            if (sType == SPDSTableLoaderTransformModel.getTransformTypeID())
            {
                return new SPDSTableLoaderTransformAdapter((SPDSTableLoaderTransformModel)transform);
            }
            if (sType == UserWrittenTransformModel.getTransformTypeID())
            {
                return new UserWrittenTransformAdapter((UserWrittenTransformModel)transform);
            }
            if (sType == SortTransformModel.getTransformTypeID())
            {
                return new SortTransformAdapter((SortTransformModel)transform);
            }
            if (sType == RankTransformModel.getTransformTypeID())
            {
                return new RankTransformAdapter((RankTransformModel)transform);
            }
            // Like the checks before it, this one compares references with ==, so a type string
            // with equal content but built separately would not match here.
            if (sType == LibraryContentsTransformModel.getTransformTypeID())
            {
                return new LibraryContentsTransformAdapter((LibraryContentsTransformModel)transform);
            }
            if (sType == ExtractTransformModel.getTransformTypeID())
            {
                return new ExtractTransformAdapter((ExtractTransformModel)transform);
            }
            if (sType == SQLJoinTransformModel.getTransformTypeID())
            {
                return new SQLJoinTransformAdapter((SQLJoinTransformModel)transform);
            }
            if (sType == SplitterTransformModel.getTransformTypeID())
            {
                return new SplitterTransformAdapter((SplitterTransformModel)transform);
            }
            if (sType == LookupTransformModel.getTransformTypeID())
            {
                return new LookupTransformAdapter((LookupTransformModel)transform);
            }
            if (sType == AppendTransformModel.getTransformTypeID())
            {
                return new AppendTransformAdapter((AppendTransformModel)transform);
            }
            if (sType == FileReaderTransformModel.getTransformTypeID())
            {
                return new FileReaderTransformAdapter((FileReaderTransformModel)transform);
            }
            if (sType == FileWriterTransformModel.getTransformTypeID())
            {
                return new FileWriterTransformAdapter((FileWriterTransformModel)transform);
            }
            if (sType == XMLWriterTransformModel.getTransformTypeID())
            {
                return new XMLWriterTransformAdapter((XMLWriterTransformModel)transform);
            }
            if (sType == DataTransferTransformModel.getTransformTypeID())
            {
                return new DataTransferTransformAdapter((DataTransferTransformModel)transform);
            }
            if (sType == CASTransferTransformModel.getTransformTypeID())
            {
                return new CASTransferTransformAdapter((CASTransferTransformModel)transform);
            }
            // Same pattern as the other branches: the model is cast to its concrete class and
            // wrapped in the matching adapter.
            if (sType == CASLoaderTransformModel.getTransformTypeID())
            {
            	return new CASLoaderTransformAdapter((CASLoaderTransformModel) transform);
            }
            if (sType == DataValidationTransformModel.getTransformTypeID())
            {
                return new DataValidationTransformAdapter((DataValidationTransformModel)transform);
            }
            // The queue reader and writer transforms each have their own model class and adapter,
            // checked one after the other here.
            if (sType == IBMWSQWriterTransformModel.getTransformTypeID())
            {
                return new IBMWSQWriterTranformAdapter((IBMWSQWriterTransformModel)transform);
            }
            if (sType == IBMWSQReaderTransformModel.getTransformTypeID())
            {
                return new IBMWSQReaderTranformAdapter((IBMWSQReaderTransformModel)transform);
            }
            if (sType == MSMQWriterTransformModel.getTransformTypeID())
            {
                return new MSMQWriterTranformAdapter((MSMQWriterTransformModel)transform);
            }
            if (sType == MSMQReaderTransformModel.getTransformTypeID())
            {
                return new MSMQReaderTranformAdapter((MSMQReaderTransformModel)transform);
            }
            if (sType == GeneratedTransformModel.getTransformTypeID())
            {
                return new GeneratedTransformAdapter((GeneratedTransformModel)transform);
            }
            if (sType == JobTransformModel.getTransformTypeID())
            {
                return new JobTransformAdapter((JobTransformModel)transform);
            }
            // The loop and fork start transforms are matched here. Their end counterparts are
            // checked further down, but each is still a separate type ID with its own adapter.
            if (sType == LoopTransformModel.getTransformTypeID())
            {
                return new LoopTransformAdapter((LoopTransformModel)transform);
            }
            if (sType == ForkTransformModel.getTransformTypeID())
            {
                return new ForkTransformAdapter((ForkTransformModel)transform);
            }
            if (sType == SCDType2TransformModel.getTransformTypeID())
            {
                return new SCDType2TransformAdapter((SCDType2TransformModel)transform);
            }
            if (sType == KEDTransformModel.getTransformTypeID())
            {
                return new KEDTransformAdapter((KEDTransformModel)transform);
            }
            if (sType == ReturnCodeCheckerTransformModel.getTransformTypeID())
            {
                return new ReturnCodeCheckerTransformAdapter((ReturnCodeCheckerTransformModel)transform);
            }
            if (sType == MiningResultsTransformModel.getTransformTypeID())
            {
                return new MiningResultsTransformAdapter((MiningResultsTransformModel)transform);
            }
            if (sType == FactTableTransformModel.getTransformTypeID())
            {
                return new FactTableTransformAdapter((FactTableTransformModel)transform);
            }
            // End markers for loops and forks get their own adapters, separate from the start
            // transforms matched above.
            if (sType == LoopEndTransformModel.getTransformTypeID())
            {
                return new LoopEndTransformAdapter((LoopEndTransformModel)transform);
            }
            if (sType == ForkEndTransformModel.getTransformTypeID())
            {
                return new ForkEndTransformAdapter((ForkEndTransformModel)transform);
            }
            // From this check on, most comparisons call equals on the model's ID, so content
            // equality is enough, and a null type string simply fails the check instead of
            // throwing.
            if (TeradataTableLoaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new TeradataTableLoaderTransformAdapter((TeradataTableLoaderTransformModel)transform);
            }
            if (OracleBulkTableLoaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new OracleBulkTableLoaderTransformAdapter((OracleBulkTableLoaderTransformModel)transform);
            }
            // This check goes back to reference comparison with ==, unlike its neighbours that use
            // equals.
            if (sType == HPFTransformModel.getTransformTypeID())
            {
                return new HPFTransformationAdapter((HPFTransformModel)transform);
            }
            // Matched by string content through equals on the model's type ID.
            if (SQLSetOperatorsTransformModel.getTransformTypeID().equals(sType))
            {
                return new SQLSetOperatorsTransformAdapter((SQLSetOperatorsTransformModel)transform);
            }
            if (CompareTablesTransformModel.getTransformTypeID().equals(sType))
            {
                return new CompareTablesTransformAdapter((CompareTablesTransformModel)transform);
            }
            if (SCDType1TransformModel.getTransformTypeID().equals(sType))
            {
                return new SCDType1TransformAdapter((SCDType1TransformModel)transform);
            }
            if (BusinessRuleTransformModel.getTransformTypeID().equals(sType))
            {
                return new BusinessRuleTransformAdapter((BusinessRuleTransformModel)transform);
            }
            if (EDMFlowTransformModel.getTransformTypeID().equals(sType))
            {
                return new EDMFlowTransformAdapter((EDMFlowTransformModel)transform);
            }
            if (WaitForCompletionTransformModel.getTransformTypeID().equals(sType))
            {
                return new WaitForCompletionTransformAdapter((WaitForCompletionTransformModel)transform);
            }
            // The loader and unloader models are distinct types, each mapped to its own adapter.
            if (LASRLoaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new LASRLoaderTransformAdapter((LASRLoaderTransformModel)transform);
            }
            if (LASRUnloaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new LASRUnloaderTransformAdapter((LASRUnloaderTransformModel)transform);
            }
            if (SASHadoopDataLoaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new SASHadoopDataLoaderTransformAdapter((SASHadoopDataLoaderTransformModel)transform);
            }
            if (SASHadoopDataUnloaderTransformModel.getTransformTypeID().equals(sType))
            {
                return new SASHadoopDataUnloaderTransformAdapter((SASHadoopDataUnloaderTransformModel)transform);
            }
            // The conditional start and end transforms are matched by content equality, each to
            // its own adapter.
            if (ConditionalStartTransformModel.getTransformTypeID().equals(sType))
            {
                return new ConditionalStartTransformAdapter((ConditionalStartTransformModel) transform);
            }
            if (ConditionalEndTransformModel.getTransformTypeID().equals(sType))
            {
                return new ConditionalEndTransformAdapter((ConditionalEndTransformModel) transform);
            }
            if (DataLoaderDirectiveTransformModel.getTransformTypeID().equals(sType))
            {
                return new DataLoaderDirectiveTransformAdapter((DataLoaderDirectiveTransformModel)transform);
            }
            if (TableMaintenanceTransformModel.getTransformTypeID().equals(sType))
            {
                // This is the last built-in transform type. A type that matches none of the checks
                // above falls through to the type-keyed plugins below.
                return new TableMaintenanceTransformAdapter((TableMaintenanceTransformModel)transform);
            }
            
            // Allow plugin to create an adapter from type if built in adapter creation failed
            List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins(JobAdapterTransformPluginInterface.class);

            // This second plugin pass runs only after every built-in check has failed. Plugins
            // here receive the type string as well as the transform, and again the first non-null
            // result is returned.
            for (int i = 0; i < plugins.size(); i++)
            {
                JobAdapterTransformPluginInterface p = (JobAdapterTransformPluginInterface)plugins.get(i);

                // The already-read type string is passed so the plugin can decide from it without
                // querying the transform again.
                IDiagramNodeAdapter pluginTransform = p.createTransformAdapter(sType, transform);
                // A null result means this plugin does not know the type, so the loop moves on to
                // the next plugin.
                if (pluginTransform != null)
                    return pluginTransform;
            }  

            // Reached when no plugin and no built-in check claims the transform. The message
            // includes the object's string form to identify it.
            throw new UnsupportedOperationException("An adapter cannot be created for this object: " + object);
        }

        // Only IDataObject instances are offered to the data-object visuals plugins. When no
        // plugin returns an adapter, control falls through to the interface checks below, which
        // every non-transform object reaches.
        if (object instanceof IDataObject)
        {
            IDataObject dataObj = (IDataObject)object;

            // Check to see if the plugin can create a node adapter first...
            List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(DataObjectVisualsFactoryPluginInterface.class);
            // As with transforms, plugins are asked in list order and the first non-null adapter
            // overrides the built-in ones.
            for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++)
            {
                DataObjectVisualsFactoryPluginInterface plugin = (DataObjectVisualsFactoryPluginInterface)lPlugins.get(iPlugin);
                IDiagramNodeAdapter nodeAdapterFromPlugin = plugin.createNodeAdapter(dataObj);
                // Returning here skips every built-in data adapter for this object.
                if (nodeAdapterFromPlugin != null)
                    return nodeAdapterFromPlugin;
            } 
        }

        // These checks run in order and the first interface the object implements wins. An object
        // implementing both IWorkTable and IPhysicalTable, for example, gets a WorkTableAdapter.
        if (object instanceof IWorkTable)
        {
            return new WorkTableAdapter((IWorkTable)object);
        }
        // Reached only by objects that are not IWorkTable, because of the return above.
        if (object instanceof IPhysicalTable)
        {
            return new PhysicalTableAdapter((IPhysicalTable)object);
        }     
        // Only objects that matched neither table interface above reach this check.
        if (object instanceof IExternalTable)
        {
            return new ExternalTableAdapter((IExternalTable)object);
        }
        // Checked after the three table interfaces, so a library object that also implemented one
        // of them would get that table's adapter instead.
        if (object instanceof ILibrary)
        {
            return new LibraryAdapter((ILibrary)object);
        }
        if (object instanceof IDocument)
        {
            return new DocumentAdapter((IDocument)object);
        }     
        // The two specific queue interfaces are tested before the general IMessageQueue. An object
        // implementing IMessageQueueMS and IMessageQueue, with no plugin adapter, skips the table,
        // library and document checks, then matches here and gets the MS adapter.
        if (object instanceof IMessageQueueMS)
        {
            return new MessageQueueAdapterMS((IMessageQueueMS)object);
        }
        if (object instanceof IMessageQueueWS)
        {
            return new MessageQueueAdapterWS((IMessageQueueWS)object);
        }
        // The general queue adapter applies only to queue objects that implement neither of the
        // two specific queue interfaces above.
        if (object instanceof IMessageQueue)
        {
            return new MessageQueueAdapter((IMessageQueue)object);
        }      
        // Covers non-transform objects that no data plugin and no built-in interface check
        // handled, including null. Callers must be ready for this exception, since this method
        // never returns null.
        throw new UnsupportedOperationException("An adapter cannot be created for this object: " + object);
    }
}
