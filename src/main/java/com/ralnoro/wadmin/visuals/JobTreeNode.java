package com.ralnoro.wadmin.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.jobeditor.JobEditorView;
import com.ralnoro.wadmin.model.tree.TempLogicalObjectNode;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsCheckToIgnoreDialog;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsRepositoryUtil;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.SubmitType;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A job in the tree view.
 */
public class JobTreeNode extends TempLogicalObjectNode {
    private static WAdminResource bundle =
        WAdminResource.getBundle(JobTreeNode.class);

    //
    // Static Data Members
    //

    /**
     * Standard application wide icons for the tree node.
     * The 'deployed' and 'parameters' state are displayed as decorations
     * to the tree icon. A job can have more than one decoration.
     */
    private static final Icon ICON_NORMAL = WAdminResource.getTypeIcon("Job", true);
    private static final Icon ICON_PARAMSDEPLOYED = bundle.getIcon("JobTreeNode.ParameterDeployedJob.image");
    private static final Icon ICON_DEPLOYED = bundle.getIcon("JobTreeNode.DeployedJob.image");
    private static final Icon ICON_PARAMS = bundle.getIcon("JobTreeNode.ParameterJob.image");

    //
    // Data Members
    //

    /**
     * The 'Run Job' action
     */
    protected WsAbstractAction      m_actSubmitJob = createSubmitJobAction();

    /**
     * The 'View Job' action
     */
    protected WsAbstractAction      m_actViewJob = createViewJobAction();

    /**
     * The 'View Source' action
     */
    protected WsAbstractAction      m_actViewSource = createViewSourceAction();

    private WsAbstractAction m_actOpen = new OpenAction();

    //
    // Constructor(s)
    //

    /**
     * Creates a node to display a job object
     *
     * @param oJob the job object
     */
    public JobTreeNode(CMetadata oJob) {
        super(oJob);
        updateIcon();
    }

    //
    // Methods
    //

    /**
     * @return A pop-up menu for the job node
     */
    public JPopupMenu getPopupMenu(WAdminResource bdl) {
        m_actSubmitJob.setEnabled( !isJobRunning() );
        JPopupMenu menuPopup = super.getPopupMenu(bdl);
        menuPopup.add(m_actOpen);
        menuPopup.add(m_actViewJob);
        menuPopup.add(m_actViewSource);
        menuPopup.addSeparator();
        menuPopup.add(m_actSubmitJob);
        return menuPopup;
    }

    /**
	 * Checks if the job is running on server.
	 *
	 * @return true if the job is running on server, otherwise false.
	 */
    public boolean isJobRunning() {
        String sStatus = WsJobSubmissionManager.getInstance().getWsServerRequestStatus(getFQID());
        return WsServerRequest.JOBRUNNING.equals(sStatus);
    }

    /**
     * Updates the state of UI components based on the active state of Workspace.
     */
    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);
        m_actSubmitJob.setActive(bActive);
        m_actViewJob.setActive(bActive);
        SubmitType.getInstance().setActive(bActive);
        m_actViewSource.setActive(bActive);
    }

    /**
     * Performs the default action for a job node.
     */
    public void doDefaultAction() {
        open();
    }

    /**
     * Forwards the delete action to the superclass, reporting
     * through the status bar.
     */
    public void delete() {
        OperationUserInteractionInterface opUI = new OperationUIAdapter(Workspace.getWorkspace().getStatusBar());
        delete(opUI);
    }

    /**
     * Submit the job to the application server.
     */
    public void onSubmitJob() {
        WsEditorOMAView view = showProcessView();
        if (view != null) {
            view.getEditorTab().submitCode();
        }
    }

    /**
     * Opens the job editor.
     */
    private void open() {
        WsViewFactory.showNewView(getFQID(), getType(), getName(), JobEditorView.class);
    }

    /**
     * View the job as a Wizard process flow.
     */
    public void onViewJob() {
        showProcessView();
    }

    /**
     * Opens the source code of a metadata job object.
     */
    public void onViewSource() {
        WsEditorOMAView view = showProcessView();
        if (view != null) {
            view.showEditorTab();
        }
    }

    /**
     * Shows Job in a process flow view.
     *
     * @return the process flow view
     */
    protected WsEditorOMAView showProcessView() {
        Job oJob = createJobObject(m_oMetadata, "ProcessView");
        try {
            // Returns null when the job can't be read or the user declines the transform update.
            // Callers such as onSubmitJob and onViewSource must therefore check for null before
            // using the view.
            if (!Workspace.isJobReadableByApplicationVersion(oJob)) {
                return null;
            }

            if ((!MacroPluginUtilities.isJobUpToDate(m_oMetadata)) && (!MacroPluginUtilities.promptToUpdateTransformsInJob(m_oMetadata))) {
                return null;
            }
        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing"); //$NON-NLS-1$
        } catch(RemoteException re) {
             Workspace.handleRemoteException(re);
        }

        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Only one process flow view is kept per job. If one is already open, it is brought to
        // front and the new job copy is not used.
        WsEditorOMAView view = (WsEditorOMAView) WsViewFactory.findExistingView(oJob, WAPFDEditorOMAView.class.getName());
        if (view != null) {
            try {
                // The job was loaded into its own object store by createJobObject. When an
                // existing view is reused, that store is disposed so it is not left open.
                oJob.getObjectStore().dispose();
            } catch (RemoteException ex) {
	             Workspace.handleRemoteException(ex);
            }
            WsViewFactory.showExistingView(view);
            // The wait cursor set above has to be reset on every return path after it. An
            // exception thrown between the two setCursor calls would leave the wait cursor
            // showing.
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return view;
        }

        view = new WAPFDEditorOMAView(oJob);
        WASplittablePropertyFrame frame = new WASplittablePropertyFrame(oJob, "");
        WsViewFactory.attachViewToFrame(oJob, view, frame);


        // The cursor is reset before the archived-transform dialog so that the wait cursor does
        // not stay on while the modal prompt is open.
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        List archivedSteps;
        try {
            // The archived-transform check runs only for a newly created view. It is skipped when
            // an existing view is reused.
            archivedSteps = MacroPluginUtilities.getArchivedTransforms(oJob);
            if (!archivedSteps.isEmpty()) {
                showCheckToIgnoreDialog(false, bundle.getString("JobTreeNode.TransformsArchived.Title.txt"), bundle.getString("JobTreeNode.TransformsArchived.txt"), "Workspace.ArchivedTransformWarningDialog.show"/*NON-NLS-1*/, archivedSteps);
            }
        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing"); //$NON-NLS-1$
        } catch(RemoteException re) {
             Workspace.handleRemoteException(re);
        }
        return view;
    }

    /**
     * Shows a property view.
     *
     * @return property view just created.
     */
    public WsOMAView onProperties() {
        WsOMAView newView = getPropertyView(m_oMetadata, m_sViewPrefix, m_sViewPostfix, getClass().getClassLoader());
        if (newView == null) {
            return super.onProperties();
        } else {
            return newView;
        }
    }

    /**
     * Shows a property view.
     *
     * @param oMetadata metadata for which property view should be shown
     * @param viewPrefix prefix of the view class name
     * @param viewPostfix postfix of the view class name
     * @param classLoader classloader to use
     * @return property view just created.
     */
    private WsOMAView getPropertyView(CMetadata oMetadata, String viewPrefix, String viewPostfix, ClassLoader classLoader) {
        try {
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            MdObjectStore store = factory.createObjectStore();
            try {
                CMetadata oDetail = factory.createComplexMetadataObject(store, null, oMetadata.getName(), oMetadata.getCMetadataType(), oMetadata.getId(), null);
                WsEditorOMAView view = (WsEditorOMAView) WsViewFactory.findExistingView(oDetail, WAPFDEditorOMAView.class.getName());
                if (view != null) {
                    // Show property view
                    oDetail = view.getMetadata();
                    // This child store is not disposed here. Only the outer temporary store is
                    // released in the finally block.
                    MdObjectStore store2 = factory.createObjectStore(oDetail.getObjectStore());
                    CMetadata oDetail2 = factory.createComplexMetadataObject(store2, null, oMetadata.getName(), oMetadata.getCMetadataType(), oMetadata.getId(), null );
                    return WsViewFactory.showPropertyView(oDetail2, viewPrefix, viewPostfix, classLoader);
                }
            } finally {
                // The temporary lookup store is always disposed, even when a view is returned or
                // an exception is thrown.
                store.dispose();
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        // Unable to find job view, use default one
        return null;
    }

    /**
     * Shows Job in a process flow view
     *
     * @param object the job metadata object to display.
     * @return the process flow view
     */
    public static WsEditorOMAView showProcessView(CMetadata object) {
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Job oJob = createJobObject(object, "ProcessView");
        WsEditorOMAView view = (WsEditorOMAView) WsViewFactory.findExistingView(oJob, WAPFDEditorOMAView.class.getName());
        if (view != null) {
            try {
                oJob.getObjectStore().dispose();
            } catch (RemoteException ex) {
	             Workspace.handleRemoteException(ex);
            }
            WsViewFactory.showExistingView(view);
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return view;
        }

        view = new WAPFDEditorOMAView(oJob);
        WsViewFactory.attachViewToFrame(oJob, view, new WASplittablePropertyFrame(oJob, ""));
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return view;
    }


    /**
     * Shows Job in a new process flow view
     *
     * @param object the job metadata object to display.
     * @return the process flow view
     */
    public static WsEditorOMAView showNewProcessView(CMetadata object) {
        Job oJob = createJobObject(object, "ProcessView");
        WsEditorOMAView view = new WAPFDEditorOMAView(oJob);
        WsViewFactory.attachViewToFrame(oJob, view, new WASplittablePropertyFrame(oJob, ""));
        return view;
    }


    /**
     * Shows Job in a new process flow view
     *
     * @param object the job metadata object to display.
     * @param strObjectStoreName objectstore name
     * @return the process flow view
     */
    public static WsEditorOMAView showNewProcessView(CMetadata object, String strObjectStoreName) {
        Job oJob = createJobObject(object, strObjectStoreName );
        WsEditorOMAView view = new WAPFDEditorOMAView(oJob);
        WsViewFactory.attachViewToFrame(oJob, view, new WASplittablePropertyFrame(oJob, ""));
        return view;
    }


    /**
     * Shows custom Job in a new process flow view
     *
     * @param object the job metadata object to display.
     * @param tables List of containing the name of the datasets to be filled in the job
     * @return the process flow view
     */
    public static WsEditorOMAView showNewProcessView(CMetadata object, ArrayList tables) {
        Job oJob = createJobObject(object, "ProcessView");
        WAPFDEditorOMAView view = new WAPFDEditorOMAView(oJob, tables);
        WsViewFactory.attachViewToFrame(oJob, view, new WASplittablePropertyFrame(oJob, ""));
        return view;
    }

    /*
     * Create Job using given Metadata
     */
    private static Job createJobObject(CMetadata oMetadata, String storeName) {
        Job oJob = null;
        try {
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            MdObjectStore store = factory.createObjectStore(null, storeName);
            // Objects are not copied from a parent store on creation, so the job copy starts with
            // no parent-store objects.
            store.setIsObjectCopiedFromParentOnCreation(false);
            oJob = (Job) factory.createComplexMetadataObject(store, oMetadata);
        } catch (RemoteException ex) {
	          Workspace.handleRemoteException(ex);
        }
        return oJob;
    }

    /**
     * Update the icon so that it shows the correct decorations in the icon.
     */
    private void updateIcon() {
        setIcon(getDecoratedIcon());
    }

    /**
     * Get the decorated icon to display for the job node.
     *
     * @return decorated icon to display for the job node.
     */
    private Icon getDecoratedIcon() {
        Icon icon = ICON_NORMAL;
        try {
            MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
            MdObjectStore store = factory.createObjectStore();
            try {
                Job job = (Job) Workspace.getMdFactory().createComplexMetadataObject(store, m_oMetadata);

                // Get the JFJobs association and set 'bDeployed' flag accordingly
                String template = "<Templates><Job><JFJobs/><SourceTransformations/><TransformationSources/></Job><ClassifierMap TransformRole=\"\"></ClassifierMap></Templates>";
                // One template fetches the JFJobs, SourceTransformations and TransformationSources
                // associations, along with ClassifierMap roles, in a single server call.
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( job, null, null, template, 8452 );
                boolean bDeployed = ! job.getJFJobs().isEmpty();

                // If the job didn't have any regular scheduled triggers, look for cube scheduled triggers.
                if(!bDeployed) {
                    List lSources = job.getTransformationSources();
                    for(int iSource = 0; iSource < lSources.size(); iSource++) {
                        if(lSources.get(iSource) instanceof ClassifierMap) {
                            bDeployed = true;
                            break;
                        }
                    }
                }

                ParametersModel parmModel = new ParametersModel(job);
                boolean bParameters = parmModel.isParameterizedObject();

                if (bDeployed && bParameters) {
                    icon = ICON_PARAMSDEPLOYED;
                } else if (bDeployed) {
                    icon = ICON_DEPLOYED;
                } else if (bParameters) {
                    icon = ICON_PARAMS;
                }
            } catch (MdException me) {
                MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
            } finally {
                // The temporary store used for the icon lookup is disposed on every path.
                store.dispose();
            }
        } catch (RemoteException re) {
             Workspace.handleRemoteException(re);
        }
        return icon;
    }

    /**
     *  Responsible for updating the tree node's icon
     */
    private class SetIconRunnable implements Runnable {
        private Icon m_icon;

        /**
         * Constructor for SetIconRunnable
         *
         * @param icon icon to set
         */
        public SetIconRunnable(Icon icon) {
            m_icon =icon;
        }

        public void run() {
            setIcon(m_icon);
        }

    }

    /**
     * Updates the job icon to reflect deployed and parameter modifiers.
     *  @param oMetadata metadata object
     */
    public void updateMetadata(CMetadata oMetadata) {
        updateIcon();
        super.updateMetadata(oMetadata);
    }

    //
    // Actions
    //

    /**
     * Action that submits the job to the application server.
     *
     */
    protected class cSubmitJobAction extends WsAbstractAction {

        /**
         * Construct an instance of the action.
         */
        public cSubmitJobAction() {
            super(bundle, "Tree.PopupMenu.SubmitJob", true); //$NON-NLS-1$

            setMenuSupportId("submit"); //$NON-NLS-1$
            setHidable(true);
        }

        /**
         * Submits the job to the application server.
         */
        public void actionPerformed(ActionEvent e) {
            onSubmitJob();
        }
    }

    /**
     * Action that opens and gives focus to the job view.
     *
     */
    protected class cViewJobAction extends WsAbstractAction {

        /**
         * Construct an instance of the action.
         */
        public cViewJobAction() {
            super(bundle, "Tree.PopupMenu.ViewJob"); //$NON-NLS-1$

            setMenuSupportId("viewjob"); //$NON-NLS-1$
            setHidable(true);
        }

        /**
         * Opens and gives focus to the job view.
         */
        public void actionPerformed(ActionEvent e) {
            onViewJob();
        }
    }

    /**
     * Action that opens the job source code.
     */
    protected class cViewSourceAction extends WsAbstractAction {

        /**
         * Construct an instance of the action.
         */
        public cViewSourceAction() {
            super(bundle, "Tree.PopupMenu.ViewSource"); //$NON-NLS-1$

            // NOTE:  We use a different menu support id so the explorer manager menu for job
            // has a unique id as well!
            setMenuSupportId("viewjobsource"); //$NON-NLS-1$
            setHidable(true);
        }

        /**
         * Opens a view pointing to the metadata job source code.
         */
        public void actionPerformed(ActionEvent e) {
            onViewSource();
        }
    }

    private class OpenAction extends WsAbstractAction {

        /**
         * Construct an instance of the action.
         */
        public OpenAction() {
            setText("Open new Job Editor");
            setMnemonic('o');
        }

        /**
         * Opens a new job editor.
         */
        public void actionPerformed(ActionEvent e) {
            open();
        }
    }
    /**
    * Determines if this is a Metadata Object coming from a Metadata Project.
    *
    *  @param iObject object to use
    *  @return whether or not the object is contained within a Metadata project repository
    *
    */
   protected boolean isProjectObject(CMetadata iObject) {
       try {
           // assume the repository will always be A0000001
           String sReposID = "A0000001." + iObject.getId().substring(0,8);
           IOMI iOMI = Workspace.getWorkspace().getCMRHandle();
           String sReposType = WsRepositoryUtil.getRepositoryType(iOMI, sReposID);
           return sReposType.equals("PROJECT");
       }
       catch (RemoteException ex) {
           Workspace.handleRemoteException(ex);
       }

       return false;
   }

   /**
    * Determines if this is a Metadata Object containing a Cube.  Get through
    * the nesting levels.
    *
    *  @return whether or not the Job contains a Cube
    *
    */
   protected boolean isCubeJob() {
       try {
           MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
           MdObjectStore store = factory.createObjectStore();
           try {
               try {
               Job  oData = (Job) factory.createComplexMetadataObject(store, m_oMetadata);

                   Vector inSimpleAttr = new Vector();
                   Vector inXMLComplex = new Vector();
                   String temp = "";
                   inXMLComplex.add("JobActivities");
                   temp ="<Templates><TransformationActivity><Steps/></TransformationActivity><TransformationStep><Transformations/></TransformationStep><ClassifierMap><ClassifierTargets/></ClassifierMap></Templates>";

                   // The fetch uses the JobActivities association together with a template that
                   // walks from activities to steps to transformations and classifier targets.
                   Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oData, inSimpleAttr, inXMLComplex, temp, 28 );
                   AssociationList jobActivities = oData.getJobActivities( false );

                     if ( jobActivities.size() > 0 )
                     {
                         TransformationActivity transActivities = (TransformationActivity)jobActivities.get(0);
                               AssociationList iSteps = transActivities.getSteps(false);
                               if ( iSteps.size() > 0 ) {
                                   TransformationStep step = (TransformationStep)iSteps.get(0);
                                       AssociationList iTrans = step.getTransformations(false);
                                       if ( iTrans.size() > 0 ){
                                              Transformation iCMaps = (Transformation)iTrans.get(0);
                                              if (!(iCMaps instanceof ClassifierMap)){
                                                  return false;
                                              }

                                              AssociationList ctargets = ((ClassifierMap)iCMaps).getClassifierTargets( false );
                                              if ( ctargets.size() >0 ){
                                                  CMetadata object = (CMetadata)ctargets.get(0);
                                                  if ( object.getCMetadataType().equals("Cube"))
                                                      return true;
                                              }
                                       }
                               }
                     }
               } catch (MdException e) {
                   com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(e, "Reading");
               }
           } finally {
               store.dispose();
           }
       } catch (RemoteException ex) {
           Workspace.handleRemoteException(ex);
       }

       return false;
   }

   /**
    * Tests to see if this job is part of another job.
    *
    *  @param sMessageKey the resource string to use in message dialog
    *  @return whether the delete should proceed
    *
    */
   protected boolean isAnyJobInJob(String sMessageKey) {
       try {
           MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
           MdObjectStore store = factory.createObjectStore();
           try {
               Job  oData = (Job) factory.createComplexMetadataObject(store, m_oMetadata);
                   Vector inSimpleAttr = new Vector();
                   Vector inXMLComplex = new Vector();
                   String temp = "";
                   inXMLComplex.add("Steps");
                   temp = "<Templates></Templates>";

                   factory.getOMIUtil().getMetadataAllDepths(oData, inSimpleAttr, inXMLComplex, temp, 28 );
                   if (oData.getSteps().isEmpty()){ // Not used as a step in any job
                       return true;
                   }
                   String message = null;
                   // When the job has no name, a message without a name is used so that
                   // formatString is never given an empty name.
                   if ( oData.getName().length() == 0) {
                       message = bundle.getString("Common.JobUseInJobNoDelete.Text");
                   }
                   else {
                       message = bundle.formatString(sMessageKey, oData.getName());
                   }
                   com.ralnoro.workspace.MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);

           } catch (MdException me) {
               MessageUtil.displayMetadataExceptionMessage(me, "Reading"); //$NON-NLS-1$
           } finally {
               store.dispose();
           }
       } catch (RemoteException ex) {
           Workspace.handleRemoteException(ex);
       }

       return false;
   }

   /**
    * During a delete, we want to warn users that deleting a Cube Scheduled
    * Job is all wrong and we can't guarantee that either the job nor the Cube
    * will work after deletion.
    *  @return whether the delete should proceed
    *
    */
   public boolean isReallyDeleteable() {
       // Cube jobs go through a confirmation prompt, and answer 0 means yes. The job-in-job check
       // runs only when the job is not a cube job, or when the prompt throws a RemoteException.
       if (isCubeJob()) {
           try {
           int eAnswer = com.ralnoro.workspace.MessageUtil.displayMessage(
                   bundle.formatString("JobTreeNode.CubeDeleteWarning.fmt",
                                                                     m_oMetadata.getName()),
                   JOptionPane.WARNING_MESSAGE,
                   JOptionPane.YES_NO_OPTION);

           if (eAnswer != JOptionPane.YES_OPTION) { // != Yes
               return false;
           }
           return true;
           }
           catch(RemoteException re) {
                Workspace.handleRemoteException(re);
           }
       }
       return isAnyJobInJob("Common.JobUseInJobNoDelete.Text.fmt");
   }

   /**
    * During a delete CM, we want to warn users that deleting a Cube Scheduled
    * Job is all wrong and we can't guarantee that either the job nor the Cube
    * will work after deletion.  However, if the job is going to be deleted more
    * then once, then there is no need to check multiple times.
    */
  public boolean isReallyCMDeleteable() {
    if (isCubeJob()) {
        try {
            // A non-empty change state means the object was already dropped once in this
            // change-management session, so the cube warning is not shown again. This assumes
            // m_oMetadata is a Root and that getChangeState does not return null.
            String sChangeState = ((Root) m_oMetadata).getChangeState();
             if(!sChangeState.equals("")){
                return true;  // Already dropped once before
            }

            int eAnswer = com.ralnoro.workspace.MessageUtil.displayMessage(
                bundle.formatString("JobTreeNode.CubeDeleteWarning.fmt",
                                                                   m_oMetadata.getName()),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION);

            if (eAnswer != JOptionPane.YES_OPTION) { // != Yes
                return false;
            }
            return true;
        }
        catch(RemoteException re) {
            Workspace.handleRemoteException(re);
            return false;
        }

    }
    return true;
}
   /**
    * When performing a destroy operation, we want to warn users that deleting a Cube Scheduled
    * Job is all wrong and we can't guarantee that either the job nor the Cube
    * will work after deletion etc.
    *  @return whether the destroy should proceed
    *
    */
   public boolean isReallyDestroyable() {
       // The warning is for information only, and the destroy always proceeds.
       if (isCubeJob()) {
           try {
           com.ralnoro.workspace.MessageUtil.displayMessage(
                   bundle.formatString("JobTreeNode.CMDestroyWarning.fmt",
                                                                     m_oMetadata.getName()),
                   JOptionPane.WARNING_MESSAGE,
                   JOptionPane.DEFAULT_OPTION);
           }
           catch(RemoteException re){
               Workspace.handleRemoteException(re);
           }

       }
       return true;
   }
   /**
    * Creates and returns an action object for submitting a job.
    *
    *  @return submit job action.
    */
   protected WsAbstractAction createSubmitJobAction() {
       return new cSubmitJobAction();
   }

   /**
    * Creates and returns an action object for viewing a job.
    *
    *  @return view job action.
    */
   protected WsAbstractAction createViewJobAction() {
       return new cViewJobAction();
   }

   /**
    * Creates and returns an action object for viewing job source code.
    *
    *  @return view source action.
    */
   protected WsAbstractAction createViewSourceAction() {
       return new cViewSourceAction();
   }
   private class cArchivedTransformDialog extends WsCheckToIgnoreDialog
    {
        private List m_steps;
        public cArchivedTransformDialog(Frame frmOwner, String sTitle, String sMessageText, String sKey, List steps)
        {
            super(frmOwner, sTitle, sMessageText, sKey);
            m_steps = steps;
        }

        /**
         * Perform initializations.  This implementation:
         * <UL>
         *  <LI>passes the archived steps to the main panel.</LI>
         * </UL>
         */
        protected void initialize()
        {
            super.initialize();
			((cPanel)getMainPanel()).setArchivedSteps(m_steps);
        }

        /**
         *  Creates the dialog's main panel.
         *
         *  @return a new main panel
         */
        protected WAPanel createMainPanel()
        {
			return new cPanel();
        }

		protected class cPanel extends cMainPanel
		{
            private WsTable m_table;
            private cArchivedTableModel m_model;
            private JScrollPane scroller;

			protected cPanel()
			{
				super(cArchivedTransformDialog.this);
            }

			protected void initialize()
            {
                super.initialize();


				m_model = new cArchivedTableModel();

                m_table = new WsTable(m_model);
                m_table.setColumnHeaderVisible(true);
                m_table.setColumnHeaderPopupMenuEnabled(false);
                m_table.setColumnsReorderable(false);
                m_table.setRowHeaderVisible(false);
                setPreferredSize(new Dimension(500,300));
                m_table.restoreSettings("JobTreeNode.ArchiveTransformTable");
            }

            protected void layoutWidgets()
            {
                 scroller = new JScrollPane(m_table);
                 scroller.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
                 setLayout(new GridBagLayout());
                 add(m_fullText, new GridBagConstraints(0,0,1,1,1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
                 add(scroller,new GridBagConstraints(0,1,1,1,1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH,  new Insets(0,0,0,0), 0, 0));
                add(m_ckbDisable, new GridBagConstraints(0,2,1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5,0,0,0), 0, 0));
            }

			public void setArchivedSteps(List steps)
			{
                m_model.setArchivedSteps(steps);
                m_model.moveDataToModel();
				
			}
			public void saveSettingsAndCleanUp()
			{
				m_table.saveSettings("JobTreeNode.ArchiveTransformTable");
				super.saveSettingsAndCleanUp();
			}

			private class cArchivedTableModel extends WsAbstractTableModel
			{
				public cArchivedTableModel()
				{
					createColumnDefinitions();
				}
				public void setArchivedSteps(List steps)
				{
					m_steps = steps;
				}

                /**
                 * Create column definitions for the ArchivedTransforms table
                 *
                 * Columns are (in this order):
                 *    Step in job
                 *    New transform name
                 *    New transform location
                 */
                public void createColumnDefinitions()
                {
                    // The column array is sized from the visible and hidden column counts: 3 + 0 =
                    // 3. The indexes used below must stay within that size.
                    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

                    WsStringTableColumn oldTStep_Col = new WsStringTableColumn(0, bundle.getString("cArchivedTableModel.StepInJob.txt"), 110 );
                    oldTStep_Col.setEditable(false);
                    m_aColumns[0] = oldTStep_Col;

                    WsStringTableColumn newTransform_Col = new WsStringTableColumn(1, bundle.getString("cArchivedTableModel.NewTransformName.txt"), 110 );
                    newTransform_Col.setEditable(false);
                    m_aColumns[1] = newTransform_Col;

                    WsStringTableColumn newTransformLocation_Col = new WsStringTableColumn(2, bundle.getString("cArchivedTableModel.NewTransformLocation.txt"), 240 );
                    newTransformLocation_Col.setEditable(false);
                    m_aColumns[2] = newTransformLocation_Col;
                }

               /**
                 * Returns the number of visible columns in the table.
                 */
                 public int getColumnCount()
                {
                    return 3;
                }

                /**
                 * Returns the number of hidden columns in the table.
                 */
                public int getHiddenColumnCount()
                {
                    return 0;
                }

                public void moveDataToStore()
                {
                }

                public void moveDataToModel()
                {
                    // Existing rows are cleared and announced as deleted before the model is
                    // refilled. For example, 4 old rows fire rows-deleted for rows 0 through 3.
                    int nRows = m_lData.size();

                    if (nRows > 0)
                    {
                        m_lData.clear();
                        fireTableRowsDeleted(0, nRows - 1);
                    }
                    nRows = 0;
					for (int iKey = 0; iKey < m_steps.size(); iKey++)
                    {
                        // A step whose replacing transform lookup fails is skipped, and the
                        // remaining steps are still added. nRows counts only the rows that were
                        // actually added.
                        try {
								TransformInterface replacement =
													MacroPluginUtilities.getReplacingTransformInterface((TransformationStep)m_steps.get(iKey));

                                // One row per archived step: the step and its replacing transform
                                ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

                                alRow.add( m_steps.get(iKey));
                                alRow.add( replacement.getName());
                                alRow.add( replacement.getCategory());

                                m_lData.add(alRow);
                                nRows++;
						} catch (MdException exc) {
							MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
						} catch(RemoteException re) {
							Workspace.handleRemoteException(re);
						}
					}

                    if (nRows > 0) {
                        // One insert event is fired covering all added rows. If no rows were
                        // added, no event is fired.
                        fireTableRowsInserted(0, nRows - 1);
                    }

                    m_nRowInstances = nRows;
                }

                public void populateStore()
                {
                }
            }
        }
    }
public void showCheckToIgnoreDialog(boolean bIgnoreSetting, String sTitle, String sMessageText, String sKey, List steps)
    {
        // When bIgnoreSetting is false, the saved "don't show again" setting under sKey can
        // suppress the dialog. A missing setting defaults to showing it.
        if(!bIgnoreSetting)
        {
            WorkspaceFile AppDefs = Workspace.getWorkspace().getAppDefaultsFile();
            if(!AppDefs.getPropertyBoolean(sKey, true))
            {
                return;
            }
        }

        cArchivedTransformDialog s_dlgCheckBoxMessage = new cArchivedTransformDialog(null, sTitle, sMessageText, sKey, steps); 
        s_dlgCheckBoxMessage.doShow(bIgnoreSetting);
    }
}
