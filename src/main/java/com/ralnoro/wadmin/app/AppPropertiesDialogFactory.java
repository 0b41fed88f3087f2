/*
 * Opens a properties dialog for a workspace object and returns the dialog's result, or -1 when no
 * dialog could be shown. For Table, ExternalFile and Job objects, the public SimpleObject overload
 * builds a fresh BaseModel, loads it from the metadata server through OpRequestUI and
 * LoadRunnable, and builds a tabbed panel for the model's type. It then shows a PropertiesDialog
 * that saves the model through SaveRunnable when the data changed, and finally disposes the model.
 * Every other type goes the old way: either a smart-object dialog backed by a child
 * metadata-server transaction, or a temporary MdObjectStore whose view supplies the tabs. The
 * model overload works on a model the caller already holds: it swaps in a fresh undo manager for
 * the dialog's edits, then merges them into the old manager or rolls them back. User preferences
 * kept in the app defaults file decide whether advanced tabs appear and set the undo limit of
 * newly created models.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.job.IConditionActionSetContainer;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SmartObjectFactoryInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.unknown.UnknownType;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.actions.UpgradeLogicalObjectAction;
import com.ralnoro.wadmin.efi2.ExternalFileParametersTab2;
import com.ralnoro.wadmin.efi2.ExternalFileTab2;
import com.ralnoro.wadmin.efi2.ExternalTableColumnsTab;
import com.ralnoro.wadmin.efi2.UserWrittenExternalTablePanel2;
import com.ralnoro.wadmin.visuals.DocumentView;
import com.ralnoro.wadmin.visuals.ExternalTableView;
import com.ralnoro.wadmin.visuals.FolderPropertiesView;
import com.ralnoro.wadmin.visuals.JobView;
import com.ralnoro.wadmin.visuals.LogicalObjectPropertiesView;
import com.ralnoro.wadmin.visuals.MacroPluginPropertiesView;
import com.ralnoro.wadmin.visuals.PhysicalTableView;
import com.ralnoro.wadmin.visuals.SASLibraryView;
import com.ralnoro.wadmin.visuals.TextStoreView;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.IndexesTab;
import com.ralnoro.wadmin.visuals.common.KeysTab;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PhysicalStorageTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;
import com.ralnoro.workspace.plugins.PluginViewInterface;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The class keeps no instance fields, so every instance behaves the same; callers reach one
 * through getInstance once setInstance has been called.
 */
public class AppPropertiesDialogFactory {
    /**
     * Supplies the dialog titles and the loading, saving and locked-transformation messages used
     * below.
     */
    private static final WAdminResource s_resource = WAdminResource.getBundle(AppPropertiesDialogFactory.class);

    //
    // App defaults keys.
    //

    private static final String SHOW_ADVANCED_TABS_KEY = "Workspace.ShowAdvancedPropertyTabs";
    /**
     * Both preference keys are read afresh on each call, so a changed preference only affects
     * dialogs built after the change.
     */
    private static final String MAXIMUM_UNDOS_KEY = "AppPropertiesDialogFactory.MaximumUndos";

    //
    // User preferences.
    //

    public static void setUserPreferenceToShowAdvancedTabs(boolean bShowAdvancedTabs) {
        // The value is written to the app defaults file, so it persists beyond this dialog.
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(SHOW_ADVANCED_TABS_KEY, bShowAdvancedTabs);
    }

    /**
     * When the key has never been stored, advanced tabs are shown.
     */
    public static boolean isUserPreferenceToShowAdvancedTabs() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_ADVANCED_TABS_KEY, true); // Default to true.
    }

    /**
     * The stored value is only applied in createModelObject; the undo manager that the model
     * overload of showPropertiesDialog creates gets no limit from it.
     */
    public static void setUserPreferenceForUndoLimit(int nUndos) {
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(MAXIMUM_UNDOS_KEY, nUndos);
    }

    /**
     * When no value is stored, models created by createModelObject keep up to 50 undoable edits.
     */
    public static int getUserPreferenceForUndoLimit() {
        return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(MAXIMUM_UNDOS_KEY, 50); // Default to 50.
    }

    //
    // Singleton methods.
    //

    private static AppPropertiesDialogFactory s_instance;

    /**
     * No check is made here; getInstance returns null until this has been called, and a later call
     * replaces the earlier instance.
     */
    public static void setInstance(AppPropertiesDialogFactory instance) {
        s_instance = instance;
    }

    public static AppPropertiesDialogFactory getInstance() {
        return s_instance;
    }

    //
    // Creation methods.
    //

    /**
     * Shows a properties dialog of the appropriate type for the given object.
     * @return tells what the user did in the dialog, or -1 if it could not be shown.
     */
    public int showPropertiesDialog(Window wdwParent, SimpleObject object) {
        // The public type string picks the dialog path and is compared exactly, so case or
        // spelling differences send an object to the old-style dialog.
        String sType = object.getPublicType();
        
        // An unsupported version yields -1 without any dialog, the same value callers get when
        // loading fails.
        if (!UpgradeLogicalObjectAction.isVersionSupported(object)){
        	return -1;
        }

        // Only these three types have model-based dialogs; each must also be handled in
        // createModelObject and createMainPanel, which throw UnsupportedOperationException for
        // anything else.
        if ("Table".equals(sType) || "ExternalFile".equals(sType) || "Job".equals(sType)){
            return showNewPropertiesDialog(wdwParent, object);
        } else {
            return showOldPropertiesDialog(wdwParent, object);
        }
    }

    /**
     * Shows a properties dialog for the given model object.
     */
    public int showPropertiesDialog(
            Window wdwParent,
            IModel model,
            IComplexPersistableObject object) {
        String publicType = object.getPublicType();
        if (!UpgradeLogicalObjectAction.isVersionSupported(publicType, object)) {
            return -1;
        }
        // The caller's undo manager is kept so the finally block can put it back even if the
        // dialog throws.
        UndoManager mgrOld = model.getUndoManager();
        // A fresh manager collects only the edits made in this dialog, so they can be kept or
        // dropped as one unit.
        UndoManager mgrNew = new ModelUndoManager();

        // Set the new UndoManager in the model so that the
        // dialog tabs can make their edits to it.
        model.setUndoManager(mgrNew);
        int eRC;
        try {
            // bPrimary is false here, so the dialog never saves the model itself and its
            // editability comes from Workspace.isObjectEditable.
            eRC = showModelPropertiesDialog(wdwParent, object, false);
            // Ending the manager turns it into a closed compound edit, so adding it to the old
            // manager or undoing it treats all the dialog's edits as one step.
            mgrNew.end();
            // With no edits recorded there is nothing to merge or roll back, and the old manager
            // is left untouched.
            if (mgrNew.canUndo()) {
                // Only a return value of OK keeps the edits: they become a single undoable step in
                // the caller's undo history. Any other result rolls them back so the model matches
                // its state before the dialog.
                if (eRC == WAStandardDialog.OK) {
                    mgrOld.addEdit(mgrNew);
                }
                else {
                    mgrNew.undo();
                }
            }
            return eRC;
        }
        finally {
            // Restoring the caller's manager runs on every exit, including when
            // showModelPropertiesDialog throws.
            model.setUndoManager(mgrOld);
        }
    }

    //
    // Private methods.
    //

    private int showNewPropertiesDialog(Window wdwParent, SimpleObject object) {
        // The wait cursor covers both building and loading the model; the outer finally restores
        // the default cursor on every path.
        wdwParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // Throws UnsupportedOperationException for types other than Table, ExternalFile and
            // Job.
            IObject obj = createModelObject(object);
            try {
                // A false result means LoadRunnable already showed its error; control then falls
                // through to return -1 after the model is disposed.
                if (loadModelObject(obj)) {
                    // True makes the PropertiesDialog save the model to the metadata server when
                    // OK is pressed and the data changed.
                    boolean bSaveModel = true;
                    IComplexPersistableObject cpo = (IComplexPersistableObject)obj;
                    return showModelPropertiesDialog(wdwParent, cpo, bSaveModel);
                }
            }
            finally {
                // The model is created and owned here, so it is disposed once the dialog closes or
                // the load fails.
                obj.getModel().dispose();
            }
        }
        finally {
            wdwParent.setCursor(Cursor.getDefaultCursor());
        }
        // Reached only when the load failed.
        return -1;
    }

    private int showModelPropertiesDialog(
            Window wdwParent,
            IComplexPersistableObject object,
            boolean bPrimary) {
        // For a Job whose options model could not be read, the panel is null and no dialog is
        // shown.
        WAPanel pnlMain = createMainPanel(object);
        if (pnlMain != null) {
            WAStandardDialog dlg;
            // A JFrame parent uses the frame constructor; any other window is cast to JDialog.
            dlg = (wdwParent instanceof JFrame)
                    ? new PropertiesDialog((JFrame)wdwParent, object, pnlMain, bPrimary)
                    : new PropertiesDialog((JDialog)wdwParent, object, pnlMain, bPrimary);
            dlg.setResizable(true);
            dlg.setMainPanel(pnlMain);
            // The dialog shares the model's undo manager: the one from createModelObject on the
            // SimpleObject path, or the fresh manager from the model overload.
            dlg.setUndoManager(object.getModel().getUndoManager());
            dlg.setSettingsName(object.getPublicType());
            // Make sure to mark the primary dialog for this object as non-editable if it's being edited elsewhere.
            boolean bEditable = bPrimary
                    ? object.getModel().isEditable() &&
                      (!"Job".equals(object.getPublicType()) || !WsLockManager.getInstance().isLocked(object.getID()))
                    : object.getModel().isEditable() && Workspace.isObjectEditable(object);
            // For example, a primary Job dialog is read-only when WsLockManager holds a lock on
            // its ID, even if the model is editable; a primary Table or ExternalFile dialog
            // ignores locks.
            dlg.setEditable(bEditable);
            // The dialog is constructed modal, and its return value is read after show.
            dlg.show();
            return dlg.getReturnValue();
        }
        return -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Model stuff.
    //
    ///////////////////////////////////////////////////////////////////////////
    
    private IComplexPersistableObject createModelObject(SimpleObject obj) {
        // Editability sets both the model's editable flag and whether it records undo history, so
        // a read-only model keeps none.
        boolean bEditable = Workspace.isObjectEditable(obj);
        BaseModel mdl = new BaseModel();
        // The debug name is the object name with a suffix; an object named Sales gives "Sales
        // Properties".
        mdl.setDebugName(obj.getName() + " Properties");
        mdl.setEditable(bEditable);
        mdl.setUndoSupported(bEditable);

        String sType = obj.getPublicType();

        IComplexPersistableObject object;

        // Only the ID and name are copied from the SimpleObject; the remaining content arrives
        // later through loadModelObject.
        if ("Table".equals(sType)) {
            object = mdl.getObjectFactory().createPhysicalTable(obj.getID());
        }
        else if ("ExternalFile".equals(sType)) {
            object = mdl.getObjectFactory().createExternalTable(obj.getID());
        }
        else if ("Job".equals(sType)){
        	object = mdl.getObjectFactory().createJob(obj.getID());
        }
        else {
            // showPropertiesDialog routes only the three supported types here, so this is reached
            // only by other callers.
            throw new UnsupportedOperationException("Unsupported type for createModel: " + sType);
        }
        object.setName(obj.getName());
        // Clearing the changed flag keeps the name set just above from counting as a user edit.
        object.setChanged(false);
        mdl.setMainObject(object);
        // The undo limit comes from the user preference, 50 by default.
        mdl.setUndoManager(new ModelUndoManager());
        mdl.getUndoManager().setLimit(getUserPreferenceForUndoLimit());
        return object;
    }
    
    private boolean loadModelObject(IObject obj) {
        //
        // Disable model events while loading.
        //

        IModel mdl = obj.getModel();
        // Events stay off while the model is filled, so listeners are not notified of each loaded
        // piece; the finally block turns them back on even if execute throws.
        mdl.setModelEventsEnabled(false);
        try {
            // The runnable records success in a flag, because it handles its own RemoteException
            // and MdException instead of letting them propagate.
            LoadRunnable run = new LoadRunnable(mdl);
            OpRequestUI op = new OpRequestUI();
            op.setTitle(obj.getName());
            op.setMessage(s_resource.getString("AppPropertiesDialogFactory.Loading.Title.txt"));
            op.execute(run);
            // False when loadFromOMR threw one of the exceptions LoadRunnable handles.
            return run.wasSuccessful();
        }
        finally {
            mdl.setModelEventsEnabled(true);
        }
    }

    /**
     * Dispatches on the loaded object's interface; the order of checks only matters for an object
     * that implements more than one of them.
     */
    private WAPanel createMainPanel(IObject obj) {
        if (obj instanceof IPhysicalTable) {
            return createPhysicalTableMainPanel((IPhysicalTable)obj);
        }
        else if (obj instanceof IExternalTable) {
            return createExternalTableMainPanel((IExternalTable)obj);
        }
        else if (obj instanceof IJob) {
        	return createJobMainPanel( (IJob)obj);
        }
        else {
            throw new UnsupportedOperationException("Unsupported type for createMainPanel: " + obj + " (" + obj.getClass() + ")");
        }
    }

    private WAPanel createJobMainPanel(IJob job) {
    	// The options model backs the job's options tab; without it no panel is shown.
    	IPromptModel mdlOptions = null;
    	// Each checked exception is reported to the user and leaves mdlOptions null;
    	// ServiceException goes through its own display method instead of showing its localized
    	// message.
    	try {
    		mdlOptions = job.getOptionModel();
    	}
		catch (FileNotFoundException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (RemoteException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (ServiceException ex) {
			MessageUtil.displayServiceExceptionMessage(ex);
		} catch (ServerConnectionException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (IOException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (ParserConfigurationException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (SAXException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		} catch (MdException ex) {
			MessageUtil.displayMessage(ex.getLocalizedMessage());
		}
		// A null panel makes showModelPropertiesDialog return -1 without opening a dialog.
		if (mdlOptions == null) return null;
    	
    	// A plain WATabbedPanel is used here, unlike the physical table panel, so tab population
    	// errors are not caught by PropertyTabsPanel.
    	WATabbedPanel pnlTabs = new WATabbedPanel();
        pnlTabs.setUndoManager(job.getModel().getUndoManager());

        // Tabs appear in the order added; advanced and plugin tabs are always appended after
        // these.
        pnlTabs.addTab(new GeneralTab(job, true, true));
        pnlTabs.addTab(new ProcessTab(job, false, false));
        pnlTabs.addTab(new PrePostCodeTab(job));
        // The cast requires every IJob reaching here to implement IConditionActionSetContainer.
        pnlTabs.addTab(new ConditionActionsTab((IConditionActionSetContainer) job));
        pnlTabs.addTab(new ParameterTab(job, true,  ParameterTab.DEFAULT_PARAMETER_HELPID, null));
        pnlTabs.addTab(new OptionsTab(mdlOptions,"options_tab_job",false));
        pnlTabs.addTab(new NotesTab(job));
        
        addAdvancedTabs(pnlTabs, job);
        addPluginTabs(pnlTabs, job);
        return pnlTabs;
    }
    
    private WAPanel createPhysicalTableMainPanel(IPhysicalTable table) {
        // PropertyTabsPanel reports RemoteException and MdException raised while a tab populates,
        // rather than letting them propagate.
        WATabbedPanel pnlTabs = new PropertyTabsPanel();
        pnlTabs.setUndoManager(table.getModel().getUndoManager());

        pnlTabs.addTab(new GeneralTab(table, true, true));
        pnlTabs.addTab(new ColumnsTab(table));
        pnlTabs.addTab(new IndexesTab(table));
        pnlTabs.addTab(new KeysTab(table));
        pnlTabs.addTab(new ParameterTab(table));
        pnlTabs.addTab(new PhysicalStorageTab(table));
        pnlTabs.addTab(new TableOptionsTab(table));
        pnlTabs.addTab(new NotesTab(table));

        addAdvancedTabs(pnlTabs, table);
        addPluginTabs(pnlTabs, table);
        return pnlTabs;
    }

    private WAPanel createExternalTableMainPanel(IExternalTable table) {
        WATabbedPanel pnlTabs = new WATabbedPanel();
        pnlTabs.setUndoManager(table.getModel().getUndoManager());

        pnlTabs.addTab(new GeneralTab(table, true, true));

        // The user-written-code flag chooses the middle tabs: false gives the file and
        // file-parameters tabs, true gives the single user-written panel, so a true table shows
        // General, user-written, Columns, Parameters and Notes.
        if (table.isUsingUserWrittenCode() == false){
            pnlTabs.addTab(new ExternalFileTab2(table));
            pnlTabs.addTab(new ExternalFileParametersTab2(table));
        }
        else {
            pnlTabs.addTab(new UserWrittenExternalTablePanel2(table));
        }
        pnlTabs.addTab(new ExternalTableColumnsTab(table));
        pnlTabs.addTab(new ParameterTab(table));
        pnlTabs.addTab(new NotesTab(table));

        addAdvancedTabs(pnlTabs, table);
        addPluginTabs(pnlTabs, table);
        return pnlTabs;
    }

    /**
     * Reports load success through a flag, since OpRequestUI only receives a Runnable;
     * RemoteException and MdException are handled inside run.
     */
    private static class LoadRunnable extends AbstractWasSuccessfulRunnable {
        private IModel m_mdl;

        public LoadRunnable(IModel mdl) {
            super();
            m_mdl = mdl;
        }

        public void run() {
            // Clearing the flag first means any exception before the next line's success leaves
            // the load marked as failed.
            setSuccessful(false);
            try {
                m_mdl.loadFromOMR(Workspace.getMdFactory());
                setSuccessful(true);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                // The caught exception is wrapped in a new MdException before it is shown with the
                // "Reading" access label.
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Reading");
            }
        }
    }

    /**
     * Mirrors LoadRunnable for saving; saveModelObject reads its flag to decide whether the
     * dialog's data exchange succeeded.
     */
    private static class SaveRunnable extends AbstractWasSuccessfulRunnable {
        private IModel m_mdl;

        public SaveRunnable(IModel mdl) {
            super();
            m_mdl = mdl;
        }

        public void run() {
            setSuccessful(false);
            try {
                m_mdl.saveToOMR(Workspace.getMdFactory());
                setSuccessful(true);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Writing");
            }
        }
    }

    /**
     * The flag starts false, so a runnable that never ran also reports failure.
     */
    private static abstract class AbstractWasSuccessfulRunnable implements Runnable {
        private boolean m_bSuccessful;

        public boolean wasSuccessful() {
            return m_bSuccessful;
        }

        protected void setSuccessful(boolean bSuccessful) {
            m_bSuccessful = bSuccessful;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Old-style stuff.
    //
    ///////////////////////////////////////////////////////////////////////////

    private int showOldPropertiesDialog(Window wdwParent, SimpleObject object) {
        // The title is a resource format filled with the object's name; the same format titles the
        // new-style PropertiesDialog.
        String sTitle = s_resource.formatString("AppPropertiesDialogFactory.PropertiesDialog.Title.fmt", object.getName());
        WAPropertyDialog dlg;
        // Modal dialog; as in showModelPropertiesDialog, any non-JFrame parent is cast to JDialog.
        dlg = (wdwParent instanceof JFrame)
                ? new WAPropertyDialog((JFrame)wdwParent, sTitle, true)
                : new WAPropertyDialog((JDialog)wdwParent, sTitle, true);
        dlg.setResizable(true);
        wdwParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The converter may return null; then the smart-object path is skipped and the final
            // else branch makes an unknown-type object.
            LogicalObjectInterface lob = ObjectConverter.getInstance().convertToLogicalObject(object);
            if (lob != null && Factory.getInstance().isSmartObjectBasedDialog(lob)) {
                SmartObjectFactoryInterface factory = (SmartObjectFactoryInterface)lob.getTypeInterface().getObjectFactory();
                // A new child transaction of the metadata server is opened; the property tabs
                // receive it so they can read and write through it.
                ChildServerInterface transaction = Workspace.getWorkspace().getConnectionManager().getMetadataServer().newChild(true);
                try {
                    // The fetch key joins the object ID and the metadata type with a slash, so an
                    // ID of abc with type Job gives abc/Job.
                    String sKey = lob.getID() + "/" + lob.getTypeInterface().getMetadataType();
                    MetadataInterface mdiObject = (MetadataInterface)transaction.fetch(sKey, true);
                    dlg.setMetadataServiceObject(mdiObject);
                    dlg.setMainPanel(createMetadataServiceObjectMainPanel(lob, factory, mdiObject, transaction));
                    dlg.setSettingsName(lob.getTypeInterface().getPublicType());
                    dlg.show();
                    // Clearing the reference after show keeps the finally block from destroying
                    // the transaction; it is destroyed here only when an exception occurs before
                    // the dialog is shown.
                    transaction = null;
                    return dlg.getReturnValue();
                }
                finally {
                    if (transaction != null) {
                        transaction.destroy();
                    }
                }
            }
            else {
                // A temporary store holds the converted metadata object only for this dialog; it
                // is disposed in the finally block.
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, sTitle);
                try {
                    Root mdo = ObjectConverter.getInstance().convertToJOMAObject(store, object);
                    dlg.setMetadataObject(mdo);

                    String sType = object.getPublicType();
                    if ("Table".equals(sType)) {
                        addTabsFromView(dlg, new PhysicalTableView(), mdo);
                    }
                    else if ("Job".equals(sType)) {
                        addTabsFromView(dlg, new JobView(), mdo);
                    }
                    else if ("ExternalFile".equals(sType)) {
                        addTabsFromView(dlg, new ExternalTableView(), mdo);
                    }
                    else if ("Library".equals(sType)) {
                        addTabsFromView(dlg, new SASLibraryView(), mdo);
                    }
                    else if ("Note".equals(sType)) {
                        addTabsFromView(dlg, new TextStoreView(), mdo);
                    }
                    else if ("Document".equals(sType)) {
                        addTabsFromView(dlg, new DocumentView(), mdo);
                    }
                    else if ("GeneratedTransform".equals(sType)) {
                        // A generated transformation stays editable only if the dialog already was
                        // and no lock is held on it; a locked one also shows a message.
                        dlg.setEditable(dlg.isEditable() && isOKToEditGeneratedTransformation(object));
                        addTabsFromView(dlg, new MacroPluginPropertiesView(), mdo);
                    }
                    else if ("Folder".equals(sType)) {
                        LogicalObjectPropertiesView view = new FolderPropertiesView();
                        view.setMetadata(mdo);
                        view.setLogicalObject(lob);
                        dlg.setMainPanel(view.createMainPanel());
                        addPluginTabs(dlg, mdo);
                    }
                    else {
                        // When no logical object could be made, one is created from the metadata
                        // object through the unknown type's factory, so the generic view always
                        // has one.
                        if (lob == null) {
                            TypeInterface unknown = UnknownType.getInstance(Factory.getInstance());
                            lob = unknown.getObjectFactory().createItemFromMetadataObject(mdo);
                        }
                        LogicalObjectPropertiesView view = new LogicalObjectPropertiesView();
                        view.setMetadata(mdo);
                        view.setLogicalObject(lob);
                        dlg.setMainPanel(view.createMainPanel());
                        addPluginTabs(dlg, mdo);
                    }
                    dlg.setSettingsName(sType);
                    dlg.show();
                    return dlg.getReturnValue();
                }
                finally {
                    store.dispose();
                    // Runs after every old-style dialog on this branch, whether it closed normally
                    // or threw.
                    Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
                }
            }
        }
        catch (MdException ex) {
            // Errors are shown to the user; control then restores the cursor and returns -1.
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
        catch (LogicalTypeException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (ServiceException ex) {
            Workspace.handleServiceException(ex);
        }
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        finally {
            wdwParent.setCursor(Cursor.getDefaultCursor());
        }
        return -1;
    }

    /**
     * The smart object's factory supplies the tabs, all sharing the given transaction and metadata
     * object.
     */
    private WAPanel createMetadataServiceObjectMainPanel(
            LogicalObjectInterface lob,
            SmartObjectFactoryInterface factory,
            MetadataInterface mdiObject,
            ChildServerInterface transaction) throws ServiceException, RemoteException, MdException {
        WATabbedPanel pnlTabs = new PropertyTabsPanel();
        Root mdoOjbect = (Root)mdiObject.getRepositoryEntity();
        List<? extends WAPropertyTab> tabs = factory.getPropertyTabs(lob, transaction, mdiObject, mdoOjbect, null);
        for (WAPropertyTab tab : tabs) {
            // With advanced tabs turned off, the generic general tab and the extended attribute
            // tab are left out; every other tab is added under its own name.
            if (isUserPreferenceToShowAdvancedTabs() == false &&
                    (tab instanceof WsGenericGeneralPropertyTab || tab instanceof WAExtAttrPropertyTab)) {
                // Don't add.
            }
            else {
                pnlTabs.addTab(tab.getName(), tab);
            }
        }
        // The authorization tab is likewise shown only when the advanced tabs preference is on.
        if (isUserPreferenceToShowAdvancedTabs()) {
            addAuthorizationPluginTab(pnlTabs, mdoOjbect);
        }
        return pnlTabs;
    }

    /**
     * Copies each tab of the view's group into the dialog by index, keeping its title, then
     * appends the metadata visuals plugin tabs.
     */
    private void addTabsFromView(WAPropertyDialog dlg, WorkspaceOMAView view, Root mdo) {
        view.setMetadata(mdo);
        WAPropertyTabGroup tabs = view.createView();

        for (int iTab = 0;  iTab < tabs.getTabCount();  iTab++) {
            dlg.addTab(tabs.getTitleAt(iTab), tabs.getTabAt(iTab));
        }
        addPluginTabs(dlg, mdo);
    }

    /**
     * This WAPropertyDialog overload takes tabs from MetadataVisualsPluginInterface plugins for a
     * metadata Root, unlike the public WATabbedPanel overload below, which uses
     * PropertyTabFactoryPluginInterface.
     */
    private void addPluginTabs(WAPropertyDialog dlg, Root mdo) {
        //
        // Add the tabs of all metadata visuals plugins.
        //

        List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(MetadataVisualsPluginInterface.class);
        for (int iPlugin = 0;  iPlugin < lPlugins.size();  iPlugin++) {
            MetadataVisualsPluginInterface plugTabs = (MetadataVisualsPluginInterface)lPlugins.get(iPlugin);
            List lTabs = plugTabs.getPropertyTabs(mdo);
            // A plugin returning null contributes no tabs; each tab keeps its own title, icon and
            // tooltip.
            if (lTabs != null) {
                for (int iTab = 0;  iTab < lTabs.size();  iTab++) {
                    WAPropertyTab tab = (WAPropertyTab)lTabs.get(iTab);
                    dlg.addTab(tab.getTitle(), tab.getIcon(), tab, tab.getToolTipText());
                }
            }
        }
    }

    private boolean isOKToEditGeneratedTransformation(SimpleObject transform) {
        // A held lock means the transformation is being edited elsewhere, so the user is told and
        // the dialog is opened read-only.
        if (WsLockManager.getInstance().isLocked(transform.getID())) {
            String sName = transform.getName();
            String sMessage = s_resource.formatString("AppPropertiesDialogFactory.Message.GeneratedTransformation.fmt.txt", sName);
            MessageUtil.displayMessage(sMessage, sName, JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        else {
            return true;
        }
    }

    //
    // Inner classes.
    //

    private static class PropertyTabsPanel extends WATabbedPanel {

        /**
         * If populateStore throws, moveTabDataToView is skipped and the error is reported instead
         * of propagating.
         */
        protected void populateStoreWrapper(WAPropertyTab tab) {
            try {
                tab.populateStore();
                moveTabDataToView(tab);
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
        }
    }

    /**
     * m_bSaveModel is the bPrimary argument: true only on the SimpleObject path, where the dialog
     * owns the model and must save it.
     */
    private static class PropertiesDialog extends WAStandardDialog {
        private IObject m_object;
        private boolean m_bSaveModel;

        public PropertiesDialog(Dialog dlgOwner, IObject object, WAPanel pnlMain, boolean bPrimary) {
            super(dlgOwner, s_resource.formatString("AppPropertiesDialogFactory.PropertiesDialog.Title.fmt", object.getName()), true, pnlMain);
            m_object = object;
            m_bSaveModel = bPrimary;
        }

        public PropertiesDialog(Frame frmOwner, IObject object, WAPanel pnlMain, boolean bPrimary) {
            super(frmOwner, s_resource.formatString("AppPropertiesDialogFactory.PropertiesDialog.Title.fmt", object.getName()), true, pnlMain);
            m_object = object;
            m_bSaveModel = bPrimary;
        }

        /**
         * With bSaveToModel true, view data goes to the store and may be saved; otherwise the
         * store is populated from the model and then shown. Any failure returns false.
         */
        protected boolean doDataExchange(boolean bSaveToModel) {
            try {
                if (bSaveToModel) {
                    getMainPanel().moveDataToStore();
                    // Dialogs that don't own their model, or whose data didn't change, skip the
                    // save and leave the edits in the model.
                    if (hasDataChanged() && m_bSaveModel) {
                        if (!saveModelObject()) {
                            return false;
                        }
                    }
                }
                else {
                    getMainPanel().populateStore();
                    getMainPanel().moveDataToView();
                }
                return true;
            }
            catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex) {
                String sAccess = bSaveToModel ? "Writing" : "Reading";
                MessageUtil.displayMetadataExceptionMessage(ex, sAccess);
            }
            return false;
        }

        private boolean saveModelObject() {
            SaveRunnable run = new SaveRunnable(m_object.getModel());
            OpRequestUI op = new OpRequestUI();
            op.setTitle(m_object.getName());
            op.setMessage(s_resource.getString("AppPropertiesDialogFactory.Saving.Title.txt"));
            op.execute(run);
            // A failed save has already shown its message; doDataExchange then reports the
            // exchange as failed.
            return run.wasSuccessful();
        }
    }

    /**
     * Adds the extended attributes and authorization tabs when the user
     * preference asks for advanced tabs.
     */

    private void addAdvancedTabs(WATabbedPanel pnlTabs, IComplexPersistableObject obj) {
        // When the preference is off, neither the extended attributes tab nor the authorization
        // tab is added.
        if (!isUserPreferenceToShowAdvancedTabs()) {
            return;
        }

        pnlTabs.addTab(new ExtendedAttributesTab(obj));
        // This goes through the persistable-object overload, which first obtains the metadata Root
        // from the model.
        addAuthorizationPluginTab(pnlTabs, obj);
    }
    
    /**
     * Adds tabs from all PropertyTabFactoryPlugins.
     */
    public void addPluginTabs(WATabbedPanel pnlTabs, IComplexPersistableObject obj) {
        // A plugin returning a null array contributes no tabs; the rest are appended in plugin
        // order.
        List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins(PropertyTabFactoryPluginInterface.class);
        for (int iPlugin = 0;  iPlugin < lPlugins.size();  iPlugin++) {
            PropertyTabFactoryPluginInterface plugin = (PropertyTabFactoryPluginInterface)lPlugins.get(iPlugin);
            WAPropertyTab[] aTabs = plugin.createTabs(obj);
            if (aTabs != null) {
                for (int iTab = 0;  iTab < aTabs.length;  iTab++) {
                    pnlTabs.addTab(aTabs[iTab]);
                }
            }
        }
    }

    private void addAuthorizationPluginTab(WATabbedPanel pnlTabs, IPersistableObject obj) {
        try {
            // The cast requires the object's model to be a BaseModel; a RemoteException is handled
            // and no authorization tab is added.
            Root mdo = ((BaseModel)obj.getModel()).getOMRObject(obj, Workspace.getMdFactory());
            addAuthorizationPluginTab(pnlTabs, mdo);
        } catch (RemoteException e){
            Workspace.handleRemoteException(e);
        }
    }

    private void addAuthorizationPluginTab(WATabbedPanel pnlTabs, Root mdo) {
        // Plugins are looked up by interface name as a string, and each one found is cast to
        // PluginViewInterface; null tab lists are skipped.
        List lPlugins = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.wadmin.plugins.authtab.AuthorizationTabPluginInterface", true);
        for (int iPlugin = 0; iPlugin < lPlugins.size(); iPlugin++) {
            PluginViewInterface plugin = (PluginViewInterface)lPlugins.get(iPlugin);
            List lTabs = plugin.getPropertyTabs(mdo);

            if (lTabs != null) {
                for (int iTab = 0; iTab < lTabs.size(); iTab++) {
                    pnlTabs.addTab((WAPropertyTab)lTabs.get(iTab));
                }
            }
        }
    }
}
