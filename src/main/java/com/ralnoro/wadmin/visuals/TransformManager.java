/*
 * Keeps one shared registry of transformation types and feeds them to a tree model for display.
 * The constructor fills it in a fixed order: shipped types built from resource-bundle entries,
 * then types from TransformInterface plugins, then types from visuals-factory plugins, then
 * generated transformations read from metadata. The map m_transforms and the tree model are
 * changed together through addTransformation and removeTransformation, except that hidden
 * TransformationTypeImpl entries go only into the map. Metadata create and modify notifications
 * lead to updateTransformations, which loads each Prototype in a temporary store and, on the Swing
 * event thread, replaces its registry entry with a MacroPlugin. Two static helpers rewrite the
 * Name and Desc attributes inside a prototype's GetXML text and write strings to files.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.job.transforms.AppendTransformModel;
import com.ralnoro.etl.models.job.transforms.DataTransferTransformModel;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.FileReaderTransformModel;
import com.ralnoro.etl.models.job.transforms.FileWriterTransformModel;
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
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.model.tree.TransformationsTreeModel;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The TransformManager is a singleton that supports the transformation tree model. It is
 * responsible for creating all of the default transformations (shipped with the product) as well
 * as the plugin and generated transformations.
 *
 */
public class TransformManager {

    /**
     * Always builds a new instance and overwrites s_instance, so calling it again re-runs the
     * whole registration sequence. Any caller still holding the previous instance keeps its old
     * map and tree model.
     */
    public static TransformManager createInstance() {
        s_instance = new TransformManager();
        return s_instance;
    }

    /**
     * Creates the instance lazily on the first call; later calls return the same object until
     * createInstance is called again.
     */
    public static TransformManager getInstance() {
        if (s_instance == null) {
            return createInstance();
        }
        return s_instance;
    }

    /**
     * The tree model must exist before the first addTransformation call, because that method adds
     * non-hidden types to it. The static bundle is already set when this runs, since static fields
     * are initialized at class load before any instance is built.
     */
    private TransformManager() {
        m_transformationsTreeModel = new TransformationsTreeModel(Workspace.getWorkspace().getUserContext());

        // These localized labels are the category strings stored on each shipped type, so the tree
        // groups types by this translated text.
        String sAccess = bundle.getString("TransformManager.Category.Access.txt");
        String sArchived = bundle.getString("TransformManager.Category.Archived.txt");
        String sControl = bundle.getString("TransformManager.Category.Control.txt");
        String sData = bundle.getString("TransformManager.Category.Data.txt");
        String sAnalysis = bundle.getString("TransformManager.Category.Analysis.txt");
        String sSQL = bundle.getString("TransformManager.Category.SQL.txt");
        String sHPA = bundle.getString("TransformManager.Category.HPA.txt");
        String sHadoop = bundle.getString("TransformManager.Category.Hadoop.txt");

        Workspace.getDefaultLogger().debug("Creating shipped transformations...");
        // Each shipped type reads its display name, tooltip, 16 and 24 pixel icons, and icon URLs
        // from bundle keys of the form TransformManager.Transformation.<resource name>.<suffix>.
        // Its ID comes from the model class's static getTransformTypeID, and that ID is the
        // registry key.
        addTransformation(new TransformationTypeImpl("FileReader", sAccess,
                FileReaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("FileWriter", sAccess,
                FileWriterTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("LibraryContents", sAccess,
                LibraryContentsTransformModel.getTransformTypeID()));
        // The queue reader and writer types, like FactTableLookup, are still registered and still
        // shown in the tree; they are only filed under the archived category.
        addTransformation(new TransformationTypeImpl("MicrosoftQueueReader", sArchived,
                MSMQReaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("MicrosoftQueueWriter", sArchived,
                MSMQWriterTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SPDServerTableLoader", sAccess,
                SPDSTableLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("TableLoader", sAccess,
                TableLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("WebsphereQueueReader", sArchived,
                IBMWSQReaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("WebsphereQueueWriter", sArchived,
                IBMWSQWriterTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("XMLWriter", sAccess, XMLWriterTransformModel.getTransformTypeID()));

        // The hidden flag must be set before addTransformation, because the hidden check runs only
        // at insertion. Set afterwards, the type would already be in the tree. It remains
        // reachable by ID through getTransform and getTransformationType.
        TransformationTypeImpl castransfer = new TransformationTypeImpl("CASTransfer", sAccess,
                CASTransferTransformModel.getTransformTypeID());
        castransfer.m_bHidden = true;
        addTransformation(castransfer);

        addTransformation(new TransformationTypeImpl("CASLoader", sAccess, CASLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("TableMaintenance", sAccess,
                TableMaintenanceTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("FactTableLookup", sArchived,
                FactTableTransformModel.getTransformTypeID()));

        addTransformation(new TransformationTypeImpl("Loop", sControl, LoopTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("LoopEnd", sControl, LoopEndTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Fork", sControl, ForkTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("ForkEnd", sControl, ForkEndTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("WaitForCompletion", sControl,
                WaitForCompletionTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("ReturnCodeCheck", sControl,
                ReturnCodeCheckerTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("ConditionalStart", sControl,
                ConditionalStartTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("ConditionalEnd", sControl,
                ConditionalEndTransformModel.getTransformTypeID()));

        addTransformation(new TransformationTypeImpl("Append", sData, AppendTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("DataTransfer", sData,
                DataTransferTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("DataValidation", sData,
                DataValidationTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("KeyEffectiveDate", sData, KEDTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Lookup", sData, LookupTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("MiningResults", sData,
                MiningResultsTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Rank", sData, RankTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Sort", sData, SortTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Splitter", sData, SplitterTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SCDType2Loader", sData,
                SCDType2TransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("UserWrittenCode", sData,
                UserWrittenTransformModel.getTransformTypeID()));
        // The category string, not the position in this list, decides which group a type appears
        // under. This loader goes under the access category although it sits among the data types.
        addTransformation(new TransformationTypeImpl("TeradataTableLoader", sAccess,
                TeradataTableLoaderTransformModel.getTransformTypeID()));

        addTransformation(new TransformationTypeImpl("HPF", sAnalysis, HPFTransformModel.getTransformTypeID()));

        addTransformation(new TransformationTypeImpl("OracleBulkTableLoader", sAccess,
                OracleBulkTableLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("CompareTables", sData,
                CompareTablesTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SCDType1", sData, SCDType1TransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("Extract", sSQL, ExtractTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SQLJoin", sSQL, SQLJoinTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SetOperator", sSQL,
                SQLSetOperatorsTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("BusinessRules", sData,
                BusinessRuleTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("EDMFlow", sData, EDMFlowTransformModel.getTransformTypeID()));

        addTransformation(new TransformationTypeImpl("DataLoaderDirective", sHadoop,
                DataLoaderDirectiveTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("LASRLoader", sHPA, LASRLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("LASRUnloader", sHPA,
                LASRUnloaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SASHadoopLoader", sHPA,
                SASHadoopDataLoaderTransformModel.getTransformTypeID()));
        addTransformation(new TransformationTypeImpl("SASHadoopUnloader", sHPA,
                SASHadoopDataUnloaderTransformModel.getTransformTypeID()));

        // Add the plugin transformations
        Workspace.getDefaultLogger().debug("Loading plugin transformation...");
        // Each plugin is copied into a TransformationTypeImpl wrapper, so the registry holds the
        // wrapper and not the plugin object. A plugin whose transform class equals an ID
        // registered earlier replaces that map entry, while the tree model receives both adds.
        List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins(TransformInterface.class);
        for (int i = 0; i < plugins.size(); i++) {
            addTransformation(new TransformationTypeImpl((TransformInterface) plugins.get(i)));
        }

        // Add any other visuals transformations
        List lPlugins = Workspace.getWorkspace().getPluginLoader().
                getPlugins(TransformationVisualsFactoryPluginInterface.class);
        for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
            TransformationVisualsFactoryPluginInterface plugin = (TransformationVisualsFactoryPluginInterface) lPlugins.
                    get(iPlugin);
            // A factory that returns null contributes no types. Each returned type is copied into
            // a wrapper whose hidden flag stays false, so all of them are added to the tree.
            TransformationType[] aTypes = plugin.getTransformationTypes();

            if (aTypes != null) {
                for (int iType = 0; iType < aTypes.length; ++iType) {
                    addTransformation(new TransformationTypeImpl(aTypes[iType]));
                }
            }
        }

        Workspace.getDefaultLogger().debug("Loading Generated Transformations...");
        // Generated transformations load last. One whose GUID matches an existing key therefore
        // replaces that entry, through the remove-then-add in updateTransformation.
        loadGeneratedTransformations();
        Workspace.getWorkspace().clearStatusText();
    }

    /**
     * Registers a transformation by its transform class and adds it to the transformations tree
     * unless it is hidden.
     *
     * @param transformation
     */
    private void addTransformation(TransformInterface transformation) {

        // Logs each registration as class=name in category at debug level, which helps trace key
        // collisions between shipped, plugin and generated types.
        Workspace.getDefaultLogger().debug(transformation.getTransformClass() + "=" + transformation.getName()
                + " in " + transformation.getCategory());
        // HashMap.put replaces any previous entry with the same transform class, so the most
        // recent registration wins lookups.
        m_transforms.put(transformation.getTransformClass(), transformation);

        // Entries that are not TransformationTypeImpl, such as MacroPlugin instances, always go
        // into the tree. TransformationTypeImpl entries go in only when not hidden.
        if (!(transformation instanceof TransformationTypeImpl) || !((TransformationTypeImpl) transformation).isHidden()) {
            m_transformationsTreeModel.addTransformation(transformation);
        }
    }

    /**
     * The map removal is by transform class key and removes whatever object is stored under it.
     * The tree removal is given the passed object itself.
     */
    public void removeTransformation(TransformInterface transformation) {
        m_transforms.remove(transformation.getTransformClass());
        m_transformationsTreeModel.removeTransformation(transformation);
    }

    /**
     * Looks up by transform class string and returns null when no type is registered under that
     * key.
     */
    public TransformInterface getTransform(String transformRole) {
        return (TransformInterface) m_transforms.get(transformRole);
    }

    /**
     * Reads the same map as getTransform. The cast succeeds only for entries that implement
     * TransformationType, which TransformationTypeImpl entries do; a missing key gives null.
     */
    public TransformationType getTransformationType(String sTransformationTypeID) {
        return (TransformationType) m_transforms.get(sTransformationTypeID);
    }

    /**
     * Scans every registered value and builds a new list on each call. The order follows HashMap
     * iteration, not registration order.
     */
    public ArrayList getProcessEventListenerTransforms() {
        ArrayList list = new ArrayList();
        Iterator iter = m_transforms.values().iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof ProcessEventListener) {
                ProcessEventListener processEventListener = (ProcessEventListener) object;
                list.add(processEventListener);
            }
        }
        return list;
    }

    /**
     * Works the same as getProcessEventListenerTransforms but selects entries that implement
     * ProcessDetailEventListener.
     */
    public ArrayList getProcessDetailEventListenerTransforms() {
        ArrayList list = new ArrayList();
        Iterator iter = m_transforms.values().iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof ProcessDetailEventListener) {
                ProcessDetailEventListener processDetailEventListener = (ProcessDetailEventListener) object;
                list.add(processDetailEventListener);
            }
        }
        return list;
    }

    /**
     * Always returns null; no process tree model is built here.
     */
    public ProcessTreeModel getProcessTreeModel() {
        return null;
    }

    /**
     * Carries one prototype onto the event thread for invokeAndWait. run reports the checked
     * exceptions itself, because Runnable.run cannot throw them.
     */
    private class cUpdateTransformationRunnable implements Runnable {

        private Prototype m_mdoTransformation;

        public cUpdateTransformationRunnable(Prototype mdoTransformation) {
            m_mdoTransformation = mdoTransformation;
        }

        @Override
        public void run() {
            try {
                updateTransformation(m_mdoTransformation);
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }

    /**
     * Returns the same model instance that addTransformation and removeTransformation change, so
     * views bound to it see later registry updates.
     */
    public TransformationsTreeModel getTransformationsTreeModel() {
        return m_transformationsTreeModel;
    }

    /**
     * Keeps only created objects that GeneratedTransformationUtilities recognizes as generated
     * transformations and passes their FQIDs on. Nothing is loaded when none qualify.
     */
    public void objectsCreated(List lObjects) {
        try {
            List lTransformsToCreate = new ArrayList();

            for (int iObject = 0; iObject < lObjects.size(); ++iObject) {
                Root mdoObject = (Root) lObjects.get(iObject);

                if (GeneratedTransformationUtilities.isGeneratedTransformation(mdoObject)) {
                    lTransformsToCreate.add(mdoObject.getFQID());
                }
            }

            if (!lTransformsToCreate.isEmpty()) {
                updateTransformations(lTransformsToCreate);
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Collects the FQIDs of prototypes affected by a change. A modified object counts either
     * because it is a Prototype itself or because it is a tree-path extension whose owner is a
     * Prototype.
     */
    public void objectsModified(List lObjects) {
        try {
            List lTransformsToUpdate = new ArrayList();
            Root mdoOwningTransformation;
            Root mdoObject;

            for (int iObject = 0; iObject < lObjects.size(); ++iObject) {
                mdoObject = (Root) lObjects.get(iObject);

                if (mdoObject == null) {
                    return;
                }
                // The metadata type name is compared exactly, so only objects reporting Prototype
                // are treated as transformations here. The same FQID can be collected twice, which
                // simply updates that transformation twice.
                if (mdoObject.getCMetadataType().equals("Prototype")) {
                    lTransformsToUpdate.add(mdoObject.getFQID()); // The object is a transformation
                } else if (GeneratedTransformationUtilities.isTreePathExtension(mdoObject)) {
                    // A tree path extension changed, so update the transformation that owns it
                    mdoOwningTransformation = ((Extension) mdoObject).getOwningObject();

                    if ((mdoOwningTransformation != null)
                            && mdoOwningTransformation.getCMetadataType().equals("Prototype")) {
                        lTransformsToUpdate.add(mdoOwningTransformation.getFQID());
                    }
                }
            }

            if (!lTransformsToUpdate.isEmpty()) {
                updateTransformations(lTransformsToUpdate);
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Loads each FQID into one temporary store, populates it, and re-checks that it is a generated
     * transformation before updating. The store is disposed in finally, even after an MdException,
     * and such an exception ends the loop for the remaining FQIDs.
     */
    private void updateTransformations(List lTransformationFQIDs) {
        try {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                    "TransformManager:CreateTransformsRunnable");
            try {
                for (int iFQID = 0; iFQID < lTransformationFQIDs.size(); ++iFQID) {
                    String sFQID = (String) lTransformationFQIDs.get(iFQID);
                    // An empty string is passed as the second argument and the object is requested
                    // as type Prototype by its FQID; the cast assumes the factory returns a
                    // Prototype for that type name.
                    Prototype mdoTransform = (Prototype) Workspace.getMdFactory().createComplexMetadataObject(store,
                            "", "Prototype", sFQID);

                    GeneratedTransformationUtilities.populateGeneratedTransformation(mdoTransform);

                    if (GeneratedTransformationUtilities.isGeneratedTransformation(mdoTransform)) {
                        // Registry and tree changes run on the Swing event thread. invokeAndWait
                        // blocks until the update finishes, so the prototype is still backed by a
                        // live store when the runnable reads it, before finally disposes that
                        // store.
                        if (SwingUtilities.isEventDispatchThread()) {
                            updateTransformation(mdoTransform);
                        } else {
                            try {
                                SwingUtilities.invokeAndWait(new cUpdateTransformationRunnable(mdoTransform));
                            } catch (InterruptedException e) {
                                Workspace.getDefaultLogger().error("", e);
                            } catch (InvocationTargetException e) {
                                Workspace.getDefaultLogger().error("", e);
                            }
                        }
                    }
                }
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            } finally {
                store.dispose();
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }
    /**
     * Static so the static helpers can use it too; it resolves both the category labels and each
     * shipped type's resources.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(TransformManager.class);

    /**
     * Needs both the GetXML text and the GUID from the prototype; if either is null it returns
     * without changing the registry. An existing entry under the GUID is removed first, so the
     * tree does not keep the stale version beside the new MacroPlugin. Any exception in the body
     * is caught and logged at debug level, which can leave the old entry removed with no
     * replacement.
     */
    private void updateTransformation(Prototype mdoTransformation) throws MdException, RemoteException {
        try {
            String strGetXML = MacroPluginUtilities.getGetXML(mdoTransformation);
            if (strGetXML == null) {
                return;
            }

            String strGUID = MacroPluginUtilities.getGuid(mdoTransformation);
            if (strGUID == null) {
                return;
            }

            TransformInterface transformation = getTransform(strGUID);
            if (transformation != null) {
                // The transformation has been modified so we will remove the old one here.
                removeTransformation(transformation);
            }

            // Add updated/new transformation
            TransformInterface macro = new MacroPlugin(mdoTransformation, strGetXML,
                    GeneratedTransformationUtilities.getProcessTreePath(mdoTransformation));
            addTransformation(macro);
        } catch (Exception e) {
            Workspace.getDefaultLogger().debug("Error importing a plugin moving on");
        }
    }

    /**
     * Public, so it can be called again after construction; each call re-adds every generated
     * transformation found in the default repository, replacing entries with matching GUIDs.
     */
    public void loadGeneratedTransformations() {
        try {
            MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,
                    "TransformManager:LoadGeneratedTransformation");

            try {
                // An MdException during loading or updating is logged and the loop stops, but the
                // store is still disposed in finally.
                List lPrototypes = GeneratedTransformationUtilities.loadGeneratedTransformations(Workspace.getWorkspace().
                        getDefaultRepository(), store);

                for (int i = 0; i < lPrototypes.size(); i++) {
                    updateTransformation((Prototype) lPrototypes.get(i));
                }
            } catch (MdException ex) {
                Workspace.getDefaultLogger().error("", ex);
            } finally {
                store.dispose();

            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }

    /**
     * Writes the Prototype object name and description into the XML stored in the GetXML property.
     */
    public static void updateTransformNameAndDescription(Prototype mdoTransformation) throws MdException,
            RemoteException {

        // Rewrites the Name and Desc attribute values of the first TransformationStep element
        // inside the GetXML property text, then stores the result back into the same TextStore.
        AssociationList properties = mdoTransformation.getProperties();
        TextStore storedText = null;
        String strGetXML = null;
        int beg, end;
        String subString1;
        String subString2;

        // Stops at the first property whose name matches GetXML, ignoring case. Text that is empty
        // or lacks PropertyName="Class" is left unchanged.
        for (int k = 0; k < properties.size(); k++) {
            Property property = (Property) properties.elementAt(k);
            if (property.getPropertyName().equalsIgnoreCase("GetXML") == false) {
                continue;
            }

            storedText = (TextStore) property.getStoredConfiguration();
            strGetXML = storedText.getStoredText();
            if (strGetXML.length() == 0 || strGetXML.indexOf("PropertyName=\"Class\"") == -1) {
                return;
            }
            break;
        }

        // Relies on Name= coming before a Desc attribute in the step element. For example, in
        // <TransformationStep Name="Old" Desc="d" IsActive="1">, beg lands on Name=, and end lands
        // on the quote before Desc=.
        beg = strGetXML.indexOf("<TransformationStep");
        beg = strGetXML.indexOf("Name=", beg);
        end = strGetXML.indexOf("\" Desc=", beg);
        // Adds 6, the length of Name=", so subString1 ends just after the opening quote.
        // Continuing the example, the rebuilt text reads Name="New" Desc="d" IsActive="1", where
        // New is the cleaned prototype name.
        beg += 6;
        subString1 = strGetXML.substring(0, beg);
        subString2 = strGetXML.substring(end);

        StringBuffer newXMLBuffer = new StringBuffer();
        newXMLBuffer.append(subString1); // grab string up to position in xml for the name
        // insert the transformation's name
        newXMLBuffer.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(mdoTransformation.getName()));
        newXMLBuffer.append(subString2); // grab rest of the string that came after node name attribute
        String newXML2 = newXMLBuffer.toString();

        // Searches again in the rebuilt string, because replacing the name shifts every later
        // offset. Here Desc=" is also 6 characters, and the value ends at the quote before
        // IsActive=, so Desc must be followed directly by IsActive.
        beg = newXML2.indexOf("<TransformationStep");
        beg = newXML2.indexOf("Desc=\"", beg);
        end = newXML2.indexOf("\" IsActive=", beg);
        beg += 6;
        subString1 = newXML2.substring(0, beg);
        subString2 = newXML2.substring(end);

        StringBuffer newXML2Buffer = new StringBuffer();
        newXML2Buffer.append(subString1); // grab string up to position in xml for the Desc
        // insert the transformation's description
        newXML2Buffer.append(Workspace.getMdFactory().getOMIUtil().cleanStringForXML(mdoTransformation.getDesc()));
        newXML2Buffer.append(subString2); // grab rest of the string that came after node Desc attribute
        storedText.setStoredText(newXML2Buffer.toString());
    }

    /**
     * Writes the value to a file using UTF-8 encoding.
     *
     * @param fileName
     * @param value
     * @return boolean
     */
    public static boolean exportSourcetoFile(String fileName, String value) {
        // Delegates with UTF-8 as the encoding.
        return exportSourcetoFile(fileName, value, "UTF-8");
    }

    /**
     * A null encoding uses the platform default. An unsupported encoding name raises
     * UnsupportedEncodingException, which is an IOException, so it shows the error dialog and
     * returns false. An existing file at fileName is overwritten.
     */
    public static boolean exportSourcetoFile(String fileName, String value, String encoding) {
        try {
            FileOutputStream file = new java.io.FileOutputStream(fileName);
            OutputStreamWriter writer = null;
            if (encoding == null) {
                // use default platform encoding
                writer = new OutputStreamWriter(file);
            } else {
                // specific encoding
                writer = new OutputStreamWriter(file, encoding);
            }

            // Closing the writer flushes the encoded characters to the stream; the method returns
            // true only when the write and both closes succeed.
            writer.write(value, 0, value.length());
            writer.close();
            file.close();
        } catch (IOException ex) {
            MessageUtil.displayMessage(bundle.formatString("TransformExporterDialog.fileerror.txt", ex.getMessage()),
                    JOptionPane.ERROR_MESSAGE);
            Workspace.getDefaultLogger().warn("", ex);
            return false;
        }

        return true;
    }

    /**
     * Holds fixed metadata for a registered type and implements both lookup interfaces. getTypeID
     * and getTransformClass return the same ID, so either lookup finds it. Its behavioral methods
     * do nothing or return null or false.
     */
    private static class TransformationTypeImpl implements TransformInterface, TransformationType {

        /**
         * Resource names are only used to build bundle keys; the ID is passed separately, so the
         * two need not match.
         */
        public TransformationTypeImpl(String sResourceName, String sCategoryName, String sID) {
            m_sID = sID;
            m_sCategory = sCategoryName;
            m_sName = bundle.getString("TransformManager.Transformation." + sResourceName + ".txt");
            m_sDescription = bundle.getString("TransformManager.Transformation." + sResourceName + ".tip");
            m_icon16 = bundle.getIcon("TransformManager.Transformation." + sResourceName + ".16.image");
            m_icon24 = bundle.getIcon("TransformManager.Transformation." + sResourceName + ".24.image");
            // URL versions of the icons
            m_url16 = bundle.getIconURL("TransformManager.Transformation." + sResourceName + ".16.image");
            m_url24 = bundle.getIconURL("TransformManager.Transformation." + sResourceName + ".24.image");
        }

        /**
         * Copies only name, tooltip, transform class, category and the single icon. The 24 pixel
         * icon and both URLs stay null, and the type is hidden when the plugin implements
         * TransformHiddenInterface.
         */
        public TransformationTypeImpl(TransformInterface xfm) {
            m_sName = xfm.getName();
            m_sDescription = xfm.getToolTip();
            m_sID = xfm.getTransformClass();
            m_sCategory = xfm.getCategory();
            m_icon16 = xfm.getIcon();
            m_bHidden = xfm instanceof TransformHiddenInterface;

        }

        /**
         * Copies both icon sizes and URLs from the factory type. m_bHidden keeps its default of
         * false.
         */
        public TransformationTypeImpl(TransformationType type) {
            m_sName = type.getName();
            m_sDescription = type.getDescription();
            m_sID = type.getTypeID();
            m_sCategory = type.getCategory();
            m_icon16 = type.getIcon(16);
            m_icon24 = type.getIcon(24);
            // URL versions of the icons
            m_url16 = type.getIconURL(16);
            m_url24 = type.getIconURL(24);
        }

        @Override
        public String getName() {
            return m_sName;
        }

        @Override
        public String getDescription() {
            return m_sDescription;
        }

        /**
         * Returns the description, so the tooltip and the description always match.
         */
        @Override
        public String getToolTip() {
            return m_sDescription;
        }

        @Override
        public String getTypeID() {
            return m_sID;
        }

        @Override
        public String getTransformClass() {
            return m_sID;
        }

        @Override
        public String getCategory() {
            return m_sCategory;
        }

        /**
         * The no-argument form returns the 16 pixel icon.
         */
        @Override
        public Icon getIcon() {
            return m_icon16;
        }

        /**
         * Accepts only 16 and 24. For example, getIcon(32) throws IllegalArgumentException rather
         * than returning null.
         */
        @Override
        public Icon getIcon(int eSize) {
            if (eSize == 16) {
                return m_icon16;
            } else if (eSize == 24) {
                return m_icon24;
            } else {
                throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
            }
        }

        /**
         * Follows the same size rule as getIcon; a size that was not supplied gives null for 16 or
         * 24.
         */
        @Override
        public URL getIconURL(int eSize) {
            if (eSize == 16) {
                return m_url16;
            } else if (eSize == 24) {
                return m_url24;
            } else {
                throw new IllegalArgumentException("Size must be SIZE_16 or SIZE_24");
            }
        }

        /**
         * Read by addTransformation only when the type is registered; changing the flag later does
         * not affect the tree.
         */
        public boolean isHidden() {
            return m_bHidden;
        }
        private String m_sName;
        private String m_sDescription;
        private String m_sID;
        private String m_sCategory;
        private Icon m_icon16;
        private Icon m_icon24;
        private URL m_url16;
        private URL m_url24;
        /**
         * Set by the plugin-copy constructor, or directly by TransformManager for CASTransfer,
         * since the outer class can reach this nested class's private fields.
         */
        private boolean m_bHidden = false;

        /**
         * Both drop hooks return false and do nothing with the store.
         */
        @Override
        public boolean onBeforeDrop(MdObjectStore store) {
            return false;
        }

        @Override
        public boolean onAfterDrop(MdObjectStore store) {
            return false;
        }

        /**
         * The methods below return null or false, and the empty ones do nothing; the type carries
         * no drop targets, XML or property frame of its own.
         */
        @Override
        public ArrayList getValidDropTargets() {
            return null;
        }

        @Override
        public String getCopyXML() {
            return null;
        }

        @Override
        public String getRemoveXML() {
            return null;
        }

        @Override
        public boolean isRunnable(CMetadata step) {
            return false;
        }

        @Override
        public JInternalFrame displayProperties(CMetadata metadataObject) {
            return null;
        }

        @Override
        public void processCommand(XMLCommandEvent e) {
        }

        public void initPlugin() {
        }

        public void dispose() {
        }

        @Override
        public String getXML() {
            return null;
        }

        @Override
        public String getXMLPopupMenu() {
            return null;
        }
    }

    // Singleton instance returned by getInstance()
    private static TransformManager s_instance;
    // Transformations keyed by their transform class (type ID)
    HashMap m_transforms = new HashMap(10);
    // Purpose is for creating the tree
    protected TransformationsTreeModel m_transformationsTreeModel;
}
