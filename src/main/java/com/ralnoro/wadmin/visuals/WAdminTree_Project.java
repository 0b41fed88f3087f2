package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.promotion.visuals.ImportWizard;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.model.tree.DefaultInventoryNodeFactory;
import com.ralnoro.wadmin.model.tree.LogicalObjectNode;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WAdminTree_Project extends WAdminTree_Warehouse
{
    private static WAdminResource bundle = WAdminResource.getBundle(WAdminTree_Project.class);
    protected String m_changeName=null;
    protected String m_changeDesc=null;
    protected WorkspaceTreeModel m_model;
    protected WsAbstractAction m_actDestroy;
    protected Vector  checkedInObjects;
    protected boolean m_bkeepCheckedOut;
    protected boolean m_fUndoCheckout=false;
    protected List m_lTSSteps;



    /** 
     * Creates the project tree with its cell renderer.
     * 
     */
    public WAdminTree_Project()
    {
        setCellRenderer(new cProjectTreeCellRenderer() );
        m_lTSSteps = new ArrayList();
    }    

    /**
     * Returns the currently selected project repository object
     *
     * @return   The currently selected project repository object 
     */
    public CMetadata getSelectedProjectRepository()
    {
        return Workspace.getWorkspace().getProjectRepository();
    }

    /**
     * Executes any initialization code prior to the display of the tree and
     * configures the project tree model.
     *
     */
    public void initialize()
    {
        super.initialize();
        m_model = (WorkspaceTreeModel )getModel();
        // Creation events are not handled by the model here. objectsCreated filters new objects by
        // project instead.
        m_model.setHandleObjectsCreatedMetadataEvent(false);
        m_model.setName("Project");        
    }


    /**
     * Creates the project tree action items. 
     *  
     */
    protected void createActions()
    {
        super.createActions();
        // Check-out and fetch start disabled in the project tree.
        m_actCheckout.setEnabled(false);
        m_actFetch.setEnabled(false);
        m_actDestroy = createDestroyAction();
    }

    /**
     * Creates an action object to handle the destroy event
     * 
     *
     *  @return an action object for handling destroy events
     */
    protected WsAbstractAction createDestroyAction()
    {
        return new cDestroyAction();
    }

    /**
     * Creates the listener that is called whenever a selection changes
     * 
     */    
    protected TreeSelectionListener createSelectionListener()
    {
        return new cProjectSelectionListener();
    }

    /**
     * Creates the root node for the current project repository 
     * 
     *  @return   The project repository node object
     */
    protected WsTreeNode createRootNode()
    {
        CMetadata repos = Workspace.getWorkspace().getProjectRepository();
        return new cProjectRepositoryNode(repos);
    }

    /**
     * Updates the UI of action components of the workspace. If the component is 
     * not currently active, it will be dimmed out. 
     *
     *  @param  bActive - Boolean flag specifying whether or not it is currently active.     
     */ 
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actDestroy.setActive(bActive);
    }


    /**
     * This event is called whenever add is selected. Creates 
     * a new project wizard dialog to invoke the creation of a new project 
     * object.
     * 
     */
    public void onAdd()
    {
        NewProjectWizard dlgNewProject = new NewProjectWizard(Workspace.getWorkspace(), bundle.getString("NewProjectWizard.Title.txt"));
        dlgNewProject.show();
    }

    /**
     * This event is called whenever the new object activity is selected. Creates 
     * a new wizard for creating a specific project object.
     * 
     */
    public void onNewObject()
    {
        NewObjectWizard wizard = new NewObjectWizard(Workspace.getWorkspace(), bundle.getString("NewObjectWizard.tab1Title.txt"));
        wizard.show();
        wizard.handleGlobals();
    }


    /**
     * This event is called whenever an object is to be imported. Creates a new import wizard dialog 
     * to process importing an object.
     * 
     */
    public void onImport()
    {
        try
        {
            WsTreeNode[] aNodes = getSelectedNodes();
            WsTreeNode treeNode = aNodes[0];
            if (treeNode != null)
            {
                String sWizardTitle = bundle.getString("WAdminTree_ChangeManagement.ImportWizardTitle.txt");
                TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();

               
                MdObjectStore  mdStore = Workspace.getMdFactory().createObjectStore(null,"WAdminTree_Project.onImport");
                try
                {
                    ImportWizard wizard;
                    // For INSTANCE-level import, we don't want to change the model (i.e. the
                    // INVENTORY-level folder), so create our own tree model for the INSTANCE-level folder.
                    if (treeNode instanceof TreeTreeNode)
                    {
                        CMetadata mdNode = treeNode.getMetadata();
                        Tree mdTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(mdStore, mdNode.getName(), mdNode.getCMetadataType(), mdNode.getFQID());
                        wizard = new ImportWizard(mdTree, aSupportedTypes, sWizardTitle);
                    }
                    else
                    {
                        String sCheckinReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();

                        Tree mdTree = com.ralnoro.wadmin.model.tree.CustomTreeModel.getDISCustomTreeRootFolder(sCheckinReposID, mdStore);
                        wizard = new ImportWizard(mdTree, aSupportedTypes, sWizardTitle);
                    }
                    // Imported objects are directed to the project repository, whatever the target
                    // folder is.
                    wizard.changeRepositoryID(Workspace.getWorkspace().getProjectRepository().getFQID());
                    wizard.show();

                    if (wizard.objectsWereImported())
                    {
                        generateObjectsModifiedEvent(wizard.getTargetObjectIDs());
                    }
                }
                catch (MdException mde)
                {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                }
                catch (java.rmi.RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
                finally
                {
                      // The temporary store is always disposed, including after errors.
                      mdStore.dispose();
                }
            }
        }
        catch (LogicalTypeException ex) {MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);}
        catch (RemoteException e)       {Workspace.handleRemoteException(e);}
    }

    /**
     * This event is called whenever the paste activity is selected. Pastes the 
     * selected activity object into the location specified by the end user.
     * 
     */
    public void onPaste()
    {
        try
        {
            WsTreeNode[] aNodes = getSelectedNodes();
            WsTreeNode treeNode = aNodes[0];
            if (treeNode != null)
            {
                MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null,"WAdminTree_Project:onPaste");
                try
                {
                    FolderInterface folder = null;

                    // The paste target is picked the same way as in onImport.
                    if (treeNode instanceof TreeTreeNode)
                    {
                        CMetadata mdNode = treeNode.getMetadata();
                        Tree mdTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(mdStore, mdNode.getName(), mdNode.getCMetadataType(), mdNode.getFQID());
                        folder = (FolderInterface) Factory.getInstance().getObject(mdTree);
                    }
                    else
                    {
                        String sCheckinReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();
                        Tree mdTree = com.ralnoro.wadmin.model.tree.CustomTreeModel.getDISCustomTreeRootFolder(sCheckinReposID, mdStore);
                        folder = (FolderInterface) Factory.getInstance().getObject(mdTree);
                    }
                    CopyPasteUtil.paste(folder, Factory.getInstance().getTypesSupported(),Workspace.getWorkspace().getProjectRepository().getFQID());
                    
                    if (CopyPasteUtil.objectsWerePasted())
                    {
                        generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
                    }
                }
                catch (MdException mde)
                {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                }
                catch (java.rmi.RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
                catch (LogicalTypeException lte)
                {
                    lte.printStackTrace();    
                }
                finally
                {
                    mdStore.dispose();
                }
            }
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    /**
     * This event is called whenever the paste as activity is selected. Pastes the 
     * selected activity object into the location specified by the end user.
     * 
     */
    public void onPasteSpecial()
    {
        try
        {
            WsTreeNode[] aNodes = getSelectedNodes();
            WsTreeNode treeNode = aNodes[0];
            if (treeNode != null)
            {
                MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null,"WAdminTree_Project:onPasteSpecial");
                try
                {
                    FolderInterface folder = null;

                    if (treeNode instanceof TreeTreeNode)
                    {
                        CMetadata mdNode = treeNode.getMetadata();
                        Tree mdTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(mdStore, mdNode.getName(), mdNode.getCMetadataType(), mdNode.getFQID());
                        folder = (FolderInterface) Factory.getInstance().getObject(mdTree);
                    }
                    else
                    {
                        String sCheckinReposID = Workspace.getWorkspace().getCheckinRepository().getFQID();
                        Tree mdTree = com.ralnoro.wadmin.model.tree.CustomTreeModel.getDISCustomTreeRootFolder(sCheckinReposID, mdStore);
                        folder = (FolderInterface) Factory.getInstance().getObject(mdTree);
                    }
                    CopyPasteUtil.pasteSpecial(folder, Factory.getInstance().getTypesSupported(),Workspace.getWorkspace().getProjectRepository().getFQID());

                    if (CopyPasteUtil.objectsWerePasted())
                    {
                        generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
                    }
                }
                catch (MdException mde)
                {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                }
                catch (java.rmi.RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
                catch (LogicalTypeException lte)
                {
                    lte.printStackTrace();
                }
                finally
                {
                    mdStore.dispose();
                }
            }
        }
        catch (java.rmi.RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    public void onDelete()
    {        
        try
        {
        	m_objectArray.clear();
        	m_store = null;
        	
            TreePath[] paths = getSelectionPaths();
            // Nothing happens when the selection is empty.
            if (paths.length == 0) return;
            WsTreeNode[] aNodes = getSelectedNodes();
            //  Determine if any of the nodes are in use by another user.  If any are then notify the user
            //  that we cannot proceed with this operation.
            if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoDelete.Text.fmt")) return;
            if (!areNodesReallyCMDeleteable(aNodes)) return;
            
            //  Build a list of object names to display to the user
            StringBuffer sNames = new StringBuffer();
            if (aNodes.length == 1) sNames.append(aNodes[0].getName());
            else if (aNodes.length == 2)
            {
                sNames.append(bundle.formatString("Common.TwoNames.fmt", aNodes[0].getName(), aNodes[1].getName()));
            }
            else
            {
                int nNodes = aNodes.length;
                int iNode;
                // After the loop, iNode equals nNodes-1, so the last name follows the word for
                // "and".
                for (iNode = 0; iNode < nNodes-1; iNode++)
                {
                    sNames.append(aNodes[iNode].getName());
                    sNames.append(", ");
                }
                sNames.append(bundle.getString("Common.and.txt"));
                sNames.append(" ");
                sNames.append(aNodes[iNode].getName());
            }
            //  Confirm that the user really wants to delete the selected objects
            int eAnswer = MessageUtil.displayMessage(bundle.formatString("Common.ConfirmDelete.Text.txt", sNames), bundle.getString("Common.ConfirmDelete.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            //  If the user chose Yes then delete the selected objects and then refresh the project tree.
            if (eAnswer == JOptionPane.YES_OPTION)
            {
            	// define whether we have to undocheckout those objects           
            	m_fUndoCheckout = false;
            	int iNewObjects = 0;
            	for (int i=0; i < paths.length; i++) 
            	{
            		TreePath path = paths[i];
            		WsTreeNode node = (WsTreeNode)path.getLastPathComponent();
            		CMetadata object2 = node.getMetadata();                				
                    //determine if the root object was created in this project (New Object)                        
                    String sChangeState = ((Root)object2).getChangeState();
                    // An empty or null change state marks an object created in this project. Only
                    // such objects are deleted here. Checked-out ones go through undo checkout
                    // instead.
                    if (sChangeState==null || sChangeState.length() ==0)
                    { 
                    	// In project repository  
                    	  iNewObjects =iNewObjects + 1;
                    }
                }
            	// This total is shown as the denominator in the per-object progress message.
            	final Integer iNumberOfNewObjects = new Integer(iNewObjects);            	               	               
            	if (iNewObjects >0)
            	{
                  Integer i = new Integer(iNewObjects);
                  OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),bundle.formatString("WAdminTree_Project.DeleteProgressIndicator.Message.fmt.txt",i,i),bundle.getString("WAdminTree_Project.DeleteProgressIndicator.Title.txt"));                  
                  request.setDelayBeforeProgressCancelDialog(200);
                  
                  Runnable runDelete = new Runnable() 
                  {
                    public void run()
                    {
                	  OperationUserInteractionInterface op = new OperationUIAdapter(request);	
                  	  int nNodes = aNodes.length;
                  	  // keeping track of the # of objects we did delete
                  	  int iCounter =0;
                      for (int iNode = 0; iNode < nNodes; iNode++)
                      {                              	
                        try
                        {                            	  	
                            WsTreeNode treeNode = aNodes[iNode];                            	
                            CMetadata object = treeNode.getMetadata();
                            String sChangeState = ((Root)object).getChangeState();
                            if (sChangeState != null && sChangeState.length()!=0)
                            {
                            	// row is checkedout - skip this
                            	m_fUndoCheckout = true;
                            	continue;                            	
                            }
                            iCounter = iCounter+1;
                            request.setMessage(bundle.formatString("WAdminTree_Project.DeleteProgressIndicator.Message.fmt.txt",new Integer(iCounter),iNumberOfNewObjects)); 
                            if (aNodes[iNode] instanceof LogicalObjectNode)
                            {
                            	((LogicalObjectNode)aNodes[iNode]).delete(op);
                            }
                            else
                            {
                            	treeNode.delete();
                            }                            		
                        }
                        catch (RemoteException e)
                        {
                            Workspace.handleRemoteException(e);
                        }
                      }
                    }
                 };
                  		request.execute(runDelete);	
            	}
            	else
            	{
            		// all are checkedout - we need to undocheckout
            		m_fUndoCheckout = true;               		
            	}
            	
            	// in case we have to undo checkout
              if (m_fUndoCheckout)
            	{
            	  onUndoCheckout();	   
              	}        	
              if (paths.length > 0)
            	{
              	  refresh();
            	}
              	// The flag is reset so that a later plain undo checkout shows its own progress
              	// text.
              	m_fUndoCheckout = false;
                        	
            }
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
    
    public void onUndoCheckout()
    {
        TreePath[] paths = getSelectionPaths();
        if (paths.length == 0) return;
        WsTreeNode[] aNodes = getSelectedNodes();
        //  Determine if any of the nodes are in use by another user.  If any are then notify the user
        //  that we cannot proceed with this operation.
        if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoUndoCheckout.Text.fmt")) return;

        
        Integer nNewAndCheckedout = new Integer(paths.length);
        
           try
           {
               //  Bring up the progress indicator and execute the undo checkout
               //  request in a separate thread
               String sMessage;
               String sTitle;

               sMessage = bundle.getString("UndoCheckoutMetadataProgressIndicator.Msg.Message");
               sTitle = bundle.getString("UndoCheckoutMetadataProgressIndicator.Msg.Title");
               // During a delete, the progress dialog reuses the delete message and counts every
               // selected path.
               if(m_fUndoCheckout==true){
               	sMessage = bundle.formatString("DeleteMetadataProgressIndicator.Msg.Message.fmt.txt", nNewAndCheckedout);
                sTitle = bundle.getString("DeleteMetadataProgressIndicator.Msg.Title");           	
               }
               
               OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle);
               request.setDelayBeforeProgressCancelDialog(200);

               Runnable runUndoCheckout = new Runnable()               // define what needs run
               {
                   public void run()
                   {
                       doThreadedUndocheckout();
                   }
               };

               request.execute(runUndoCheckout);

               Workspace.getDefaultLogger().debug("Finished waiting on undocheckout");

           }
           catch (Exception ge)
           {
               Workspace.getDefaultLogger().error("Error encountered while undo checkout data" + ge.getMessage());
           }
    }
    
    
     /**
     * This event is called whenever the destroy activity is selected.
     * Destroys the selected object. All of the object's change history details will be destroyed. 
     * 
     */    
    public void onDestroy()
    {
        try
        {    
        	m_lTSSteps.clear();
        	List lnewTSSteps = new ArrayList();
            TreePath[] paths = getSelectionPaths();
            if (paths.length == 0) return;
            WsTreeNode[] aNodes = getSelectedNodes();
            //  Determine if any of the nodes are in use by another user.  If any are then notify the user
            //  that we cannot proceed with this operation.
            if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoDestroy.Text.fmt")) return;
            if (!areNodesReallyDestroyable(aNodes)) return;
            boolean b_needJobMessage = false;
            StringBuffer sJobCheckOutMessage = new StringBuffer();

            MdObjectStore mdStore = Workspace.getMdFactory().createObjectStore(null,"WadminTree_Project:onDestroy");
            try {

                int n = aNodes.length;
                for (int i=0;i<n;i++)
                {

                    CMetadata object = aNodes[i].getMetadata();
                    String sType = object.getCMetadataType();
                    if (sType.equals("Job"))
                    {
                        Job mdJob = (Job) Workspace.getMdFactory().createComplexMetadataObject(mdStore, object);
                        List lSteps = (List) mdJob.getSteps();
                        int nSteps = lSteps.size();
                        boolean b_resetJobMessage = true;
                        for (int iStep = 0; iStep < nSteps; iStep++)
                        {
                            TransformationStep tsStep = (TransformationStep)lSteps.get(iStep);
                            // A step whose FQID prefix differs from the project repository id
                            // lives outside the project. Its job must be checked out before the
                            // destroy can go ahead, so the job names are collected for the
                            // message.
                            if(!(Workspace.getWorkspace().getProjectRepositoryId().equals(tsStep.getFQID().substring(0,8)))){
                                b_needJobMessage=true;
                                // The heading for a job is appended once, before its first outside
                                // step.
                                if(b_resetJobMessage){
                                    sJobCheckOutMessage.append(bundle.formatString("WAdminTree_Project.CheckOutContainingJobs.Message.fmt",mdJob.getName())).append("\n");
                                    b_resetJobMessage = false;

                                }
                                List l_activities = tsStep.getActivities();
                                // Only the first activity and its first job are used to name the
                                // containing job.
                                TransformationActivity ta = (TransformationActivity) l_activities.get(0);
                                List l_jobs = ta.getJobs();
                                if(l_jobs!=null && l_jobs.size()>0){
                                    Job oJob = (Job) l_jobs.get(0);
                                    sJobCheckOutMessage.append(oJob.getName()).append("\n");
                                }
                            }else if(!b_needJobMessage){

                                // Checked-out steps (non-empty change state) go to m_lTSSteps for
                                // doThreadedDestroy. New steps are deleted outright before the
                                // destroy runs.
                                if(tsStep.getChangeState()!=null && tsStep.getChangeState().length()>0){
                                    m_lTSSteps.add(tsStep);
                                }else{
                                    lnewTSSteps.add(tsStep);
                                }
                            }
                        }
                    }
                    sJobCheckOutMessage.append("\n");
                }
                if(b_needJobMessage){
                    MessageUtil.displayMessage(sJobCheckOutMessage.toString(),
                                      bundle.getString("WAdminTree_Project.CheckOutContainingJobs.Message.Title.txt"),
                                      JOptionPane.WARNING_MESSAGE);
                    // Both step lists are emptied so that a cancelled destroy leaves nothing
                    // behind for the next run.
                    m_lTSSteps.clear();
                    lnewTSSteps.clear();
                    return;
                }
                //  Build a list of object names to display to the user
                StringBuffer sNames = new StringBuffer();
                if (aNodes.length == 1) sNames.append(aNodes[0].getName());
                else {

                    int nNodes = aNodes.length;
                    int iNode;
                    // Two names are also joined with a comma here, unlike onDelete, which uses the
                    // two-name format.
                    for (iNode = 0; iNode < nNodes-1; iNode++)
                    {
                        sNames.append(aNodes[iNode].getName());
                        sNames.append(", ");
                    }
                    sNames.append(bundle.getString("Common.and.txt"));
                    sNames.append(" ");
                    sNames.append(aNodes[iNode].getName());
                }
            //  Confirm that the user really wants to destroy the selected objects
            int eAnswer = MessageUtil.displayMessage(bundle.formatString("Common.ConfirmDestroy.Text.txt", sNames), bundle.getString("Common.ConfirmDestroy.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                    //  If the user chose Yes then destroy the selected objects.
                    if (eAnswer == JOptionPane.YES_OPTION)
                    {
                        // New steps are deleted first, in their own request, and the checked-out
                        // objects are destroyed after that.
                        if(lnewTSSteps.size()>0){
                            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), bundle.getString("DestroyMetadataProgressIndicator.Msg.Message"), bundle.getString("DestroyMetadataProgressIndicator.Msg.Title"));
                            request.setDelayBeforeProgressCancelDialog(200);

                            // A final copy is taken so the anonymous Runnable can read the list.
                            final List l_finalNewTSSteps = lnewTSSteps;

                            Runnable runDelete = new Runnable()
                            {
                                public void run()
                                {
                                    int i_numNewSteps = l_finalNewTSSteps.size();
                                    for (int i_newStep=0;i_newStep<i_numNewSteps;i_newStep++)
                                    {
                                        CMetadata object = (CMetadata)l_finalNewTSSteps.get(i_newStep);
                                        try
                                        {
                                            Workspace.getMdFactory().deleteMetadataObject(object);
                                        }
                                        catch (MdException mde)
                                        {
                                            MessageUtil.displayMetadataExceptionMessage(mde, "Deleting");
                                        }
                                        catch (java.rmi.RemoteException rme)
                                        {
                                            Workspace.handleRemoteException(rme);
                                        }
                                    }
                                }
                            };
                            request.execute(runDelete);

                        }

                        try {

                            String sMessage;
                            String sTitle;

                            sMessage = bundle.getString("DestroyMetadataProgressIndicator.Msg.Message");
                            sTitle = bundle.getString("DestroyMetadataProgressIndicator.Msg.Title");

                    
                            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle);
                            request.setDelayBeforeProgressCancelDialog(200);

                            Runnable runDestroy = new Runnable()               // define what needs run
                            {
                                public void run()
                                {
                                    doThreadedDestroy();
                                }
                            };

                            request.execute(runDestroy);

                            Workspace.getDefaultLogger().debug("Finished waiting on destroy");

                        }
                        catch (Exception ge)
                        {
                            Workspace.getDefaultLogger().error("Error encountered while destroy" + ge.getMessage());
                        }
                    }
                }
                catch (MdException e)
                {
                    MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                }
                finally {
                    if (mdStore!=null) {
                        mdStore.dispose();                        
                    }
                }
            
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    /**
     * This event is called whenever the check in activity is selected. Checks 
     * in any selected objects that were previously checked out. 
     * 
     */
    public void onCheckin()
    {
        try
        {


            //  Determine if any of the nodes are in use by another user
            if (getRowCount() > 1) {
                TreePath aPaths[] = getPathBetweenRows(1, getRowCount()-1);
                int nPaths = (aPaths == null ? 0 : aPaths.length);
                WsTreeNode[] aNodes = new WsTreeNode[nPaths];
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                MdObjectStore store = factory.createObjectStore();
                for (int iPath = 0; iPath < nPaths; iPath++)
                {
                    WsTreeNode thisone = (WsTreeNode)aPaths[iPath].getLastPathComponent();
                    // The object is copied into a temporary store so that the deep read below does
                    // not load into the node's own metadata.
                    CMetadata oData = factory.createComplexMetadataObject(store, thisone.getMetadata());
                    if (!oData.getCMetadataType().equals("Environment")) {
                        try {
                            if (oData != null ) {
                                // Environment objects are not read in depth. The depth is 8.
                                // Failures are printed and the loop goes on with a shallow object.
                                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oData,null,null,null,8);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    int cmState = oData.getChangeManagementState();
                    // Nodes in change-management state 2, the state the renderer marks as fetched,
                    // stay null in aNodes and are left out of the in-use check.
                    if (cmState != 2) {
                        
                            aNodes[iPath] = (WsTreeNode)aPaths[iPath].getLastPathComponent();
                    }
                }
                store.dispose();

                if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoCheckin.Text.fmt")) return;
            }

            String m_strTitle = bundle.getString("CheckInDialog.Title.txt");
            CheckInDialog newDlg = new CheckInDialog(Workspace.getWorkspace(), m_strTitle);
            newDlg.show();
            // When the dialog returns CANCEL, nothing is checked in.
            if (newDlg.getReturnValue() == WAStandardDialog.CANCEL)
            {
                newDlg.dispose();
                return;
            }
            m_changeName =	 newDlg.getChangeName();
            m_changeDesc =	 newDlg.getChangeDesc();
            m_bkeepCheckedOut=newDlg.getKeepCheckedOut();
            newDlg.dispose();

            try
            {
                
                String sMessage = bundle.getString("CheckinMetadataProgressIndicator.Msg.Message");
                String sTitle = bundle.getString("CheckinMetadataProgressIndicator.Msg.Title");

                 
                OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle);
                request.setDelayBeforeProgressCancelDialog(200);
                  
                  
                // Check-in runs first and CheckOutAgain after it. The second step relies on
                // checkedInObjects, which the first step sets.
                request.execute(new InitializeCheckIn(),new CheckOutAgain());

                Workspace.getDefaultLogger().debug("Finished waiting on checkin/checkout");

            }
            catch (Exception ge)
            {
                Workspace.getDefaultLogger().error("Error encountered while checking in data" + ge.getMessage());
            } 		
             
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }

    /**
     * Performs a threaded checkin method
     * 
     */
    public void doThreadedCheckin()
    {
        Workspace.getDefaultLogger().debug("Starting checkin");
        
        try
        {
            WsTreeNode nodeSelected = getSelectedNode();
            //  If the user chose to check the entire project in, then determine the first -real- node.
            if (nodeSelected instanceof cProjectRepositoryNode)
            {
                WsTreeNode nodeFound = m_model.getFirstMetadataObjectNode(nodeSelected);
                if (nodeFound == null) return;
                nodeSelected = nodeFound;
            }
            CMetadata projectRepos = Workspace.getWorkspace().getDefaultRepository();
            
            checkedInObjects=ProjectUtil.checkIn(projectRepos,m_changeName,m_changeDesc);
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("", e);
            MessageUtil.displayMessage(bundle.getString("Common.ErrorCheckinginMetadata.txt") + e.getLocalizedMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
        }
        Workspace.getDefaultLogger().debug("Finished checkin");
    }
    
    /**
     * Performs a threaded clear project method called from the onclearProject method
     * 
     */
    public void doThreadedClearProject()
    {
        
    
        // The project repository is resolved lazily if it was not set beforehand.
        if (m_projectRepository == null)
        {
               m_projectRepository=Workspace.getWorkspace().getProjectRepository();                
        }

        try
        {
           ProjectUtil.clearProject(m_projectRepository.getFQID());
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "ClearProject");
        }
        catch (java.rmi.RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        
        
        Workspace.getDefaultLogger().debug("disposing of store");
        // This disposes the store that onClearProject created for this operation.
        if (m_store != null)
        {

            try
            {
                m_store.dispose();
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
        }
        Workspace.getDefaultLogger().debug("Finished ClearProject");
    }
    
    /**
     * Performs a threaded undocheckout method
     * 
     */
    public void doThreadedUndocheckout()
    {
        try
        {
            Workspace.getDefaultLogger().debug("Starting undocheckout");
            //  Create an object store for this operation so that the undo checkout process
            //  can use the same store for the children of an object
            MdObjectStore store = Workspace.getMdFactory().createObjectStore();
            try
            {
                TreePath[] paths = getSelectionPaths();
                Vector m_allObjects = new Vector();
                for (int i = 0; i < paths.length; i++)
                {
                    TreePath path = paths[i];
                    WsTreeNode node = (WsTreeNode)path.getLastPathComponent();
                    CMetadata undoObject = node.getMetadata();                         
                    // Only objects with a non-empty change state are undone. New objects are
                    // skipped.
                    if (((Root)undoObject).getChangeState()!= null && ((Root)undoObject).getChangeState().length()!=0){    
	                    // Each object is reread into this operation's store so that undo checkout
	                    // can reach its children in the same store.
	                    CMetadata detailObject = Workspace.getMdFactory().createComplexMetadataObject(store,null, undoObject.getName(), undoObject.getCMetadataType(), undoObject.getFQID(), null);
	                    m_allObjects.add(detailObject);                  	
                    }
                }
                CMetadata projectRepos = Workspace.getWorkspace().getProjectRepository();
                ProjectUtil.undocheckoutMetadata(m_allObjects, projectRepos);
            }
            catch (Exception e)
            {
                Workspace.getDefaultLogger().error("", e);
                String message;
                if (e.getLocalizedMessage()==null)
                {
                    message = bundle.getString("Common.ErrorNullException.txt");
                }
                else
                {
                    message = e.getLocalizedMessage();
                }           
                MessageUtil.displayMessage(bundle.getString("Common.ErrorUndoCheckoutMetadata.txt") + message, bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                if (store != null)
                {
                    store.dispose();
                    store = null;
                }
            }
            Workspace.getDefaultLogger().debug("Finished checkundocheckout");
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
    
    /**
     * Performs a threaded destroy method
     * 
     */
    public void doThreadedDestroy()
    {
        try
        {
            Workspace.getDefaultLogger().debug("Starting destroy");
            //  Create an object store for this operation so that the destroy process
            //  can use the same store for the children of an object
            MdObjectStore store = Workspace.getMdFactory().createObjectStore();
            try
            {
                TreePath[] paths = getSelectionPaths();
                Vector m_allObjects = new Vector();
                // Steps collected by onDestroy are destroyed together with the selected
                // checked-out objects.
                for (int s=0;s<m_lTSSteps.size();s++ )
                {
                    CMetadata object = (CMetadata)m_lTSSteps.get(s);
                    m_allObjects.add(object);
                }
                for (int i = 0; i < paths.length; i++)
                {
                    TreePath path = paths[i];
                    WsTreeNode node = (WsTreeNode)path.getLastPathComponent();
                    CMetadata undoObject = node.getMetadata();                         
                    // Only selected objects with a non-empty change state, meaning checked out,
                    // are passed to destroy.
                    if (((Root)undoObject).getChangeState()!= null && ((Root)undoObject).getChangeState().length()!=0){    
                      
                        m_allObjects.add(undoObject);                  	
                    }
                }                
                CMetadata projectRepos = Workspace.getWorkspace().getProjectRepository();
                ProjectUtil.destroy(m_allObjects,projectRepos);
            }
            catch (Exception e)
            {
                Workspace.getDefaultLogger().error("", e);
                MessageUtil.displayMessage(bundle.getString("Common.ErrorDeletingMetadata.txt") + e.getLocalizedMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                if (store != null)
                {
                    store.dispose();
                    store = null;
                }
                // The step list is cleared even when destroy fails, so steps never carry over to a
                // later destroy.
                m_lTSSteps.clear();
            }
            Workspace.getDefaultLogger().debug("Finished destroy");
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
    

    /**
     * Method for creating the change management menu
     * 
     *  @return   The menu item for managing changes      
     */
    protected JMenu createChangeManagementMenu()
    {
        JMenu menuChgMgmt = new JMenu(m_actChangeManagement);
        menuChgMgmt.add(new JMenuItem(m_actUndoCheckout));


        menuChgMgmt.add(new JMenuItem(m_actDestroy));
        menuChgMgmt.add(new JMenuItem(m_actHistory));
        return menuChgMgmt;
    }


    /**
     * While set, updateActions leaves the actions unchanged
     * 
     */
    protected boolean m_bHoldUpdates = false;
    protected void holdUpdates(boolean bHoldUpdates)
    {
        m_bHoldUpdates = bHoldUpdates;
        // Releasing the hold recomputes the actions at once, so changes made while held take
        // effect.
        if (!bHoldUpdates) updateActions();
    }

    /**
     * Updates the list of actions pertaining to a project tree object
     * 
     */
    protected void updateActions()
    {
        // Listeners are notified even while updates are held. Only the action states below are
        // frozen.
        if (isNewStyleActions())
        {
            fireSelectionChangedEvent();
        }

        try
        {
            //  If we should hold off on updates to the actions, then don't do anything.
            if (m_bHoldUpdates) return;

            //  Assume that we have selected valid nodes until we find out otherwise
            boolean bAllData = true;
            boolean bSingleNode = false;
            //  Assume that all of the objects are checked out until we find otherwise
            boolean bAllCheckedOut = true;
            //  Assume that all of the objects are not fetched until we find otherwise
            boolean bFetched = false;
            //  Assume that all of the objects are exportable until we find otherwise
            boolean bAllExportable = true;
            //  Assume that no nodes are folder nodes until we find out otherwise
            boolean bFolderNode = false;
            //  Assume that no nodes are repository nodes until we find out otherwise
            boolean bRepositoryNode = false;
            //  Assume that node is not renameable until proven otherwise
            boolean bRenameable = false;
            //  Assume that none of the nodes are "root" folders
            boolean bNoRootFolders = true;
            //  Assume that node is not CM_ClearProject until proven otherwise
            boolean bCMForClearProject = false;
            
            //  Check each of the selected nodes to make sure they are valid
            WsTreeNode[] aNodes = getSelectedNodes();
            int nNodes = aNodes.length;
            for (int iNode = 0; iNode < nNodes; iNode++)
            {
                // Clear Project is offered only when the repository root is the single selection
                // and the server reports a version number above 0.
                if (nNodes == 1 && aNodes[iNode] instanceof cProjectRepositoryNode){
                    if(Workspace.getMetadataServerVersionNumber()>0)bCMForClearProject = true;
                }
                // Any selected inventory node disables all data actions and stops the scan.
                if (aNodes[iNode] instanceof InventoryTreeNode)
                {
                    bAllData = false;
                    bRepositoryNode = true;
                    break;
                }
                CMetadata mdo = aNodes[iNode].getMetadata();
                if (mdo.getChangeManagementState() == 2)
                {
                    bFetched = true;
                }
                if (!mdo.isCheckedOut())
                {
                    bAllCheckedOut = false;
                }

                //  Determine if we have root folders selected.  In addition we need to make 
                //  sure that all of the selected nodes can be exported.                
                String sType = mdo.getCMetadataType();
                if (sType.equals("Tree"))
                {
                    bFolderNode = true;
                    if (aNodes[iNode] instanceof TreeTreeNode && bNoRootFolders)
                    {
                        // Once any root folder is seen, bNoRootFolders stays false, and grouping
                        // is then disabled.
                        bNoRootFolders = !((TreeTreeNode)aNodes[iNode]).isRootFolder();
                    }
                }
                else if (aNodes[iNode] instanceof LogicalObjectNode)
                {
                    LogicalObjectNode node = (LogicalObjectNode)aNodes[iNode];
                    if(!node.isExportable()) bAllExportable = false;
                }
                else
                {
                    bAllExportable = false;
                }
            }
            // An empty selection enables no data action.
            if (nNodes == 0) bAllData = false;
            //  If we have a single node then set the active node and determine if the 
            //  node is renameable or not.  Not all nodes are renameable
            if (nNodes == 1)
            {
                bSingleNode = true;

                setActiveNode(aNodes[0]);
                bRenameable = m_nodeActive.isRenameable();
            }
            else
            {
                setActiveNode(null);
            }

            m_actCopy.setEnabled(bAllData && bAllExportable);
            m_actExport.setEnabled(bAllData && bAllExportable);
            m_actPaste.setEnabled((bFolderNode || bRepositoryNode) && bSingleNode && CopyPasteUtil.isPasteAllowed());
            m_actPasteSpecial.setEnabled((bFolderNode || bRepositoryNode) && bSingleNode && CopyPasteUtil.isPasteAllowed() );
            m_actImport.setEnabled((bFolderNode || bRepositoryNode) && bSingleNode);
            m_actRename.setEnabled(bAllData && bSingleNode && bRenameable);
            m_actDelete.setEnabled(bAllData);
            m_actUndoCheckout.setEnabled(bAllData && bAllCheckedOut);
            m_actGroup.setEnabled(bAllData && !bFetched && bNoRootFolders);
            m_actDestroy.setEnabled(bAllData && bAllCheckedOut);
            m_actHistory.setEnabled(bAllData);
            m_actClearProject.setEnabled(bCMForClearProject);
        
        }   
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }

    }
    
    /**
     * Controls what happens after the end user has selected a 
     * new project object. 
     * 
     * 
     */
    protected class cProjectSelectionListener extends WorkspaceTree.cSelectListener
    {
        protected cProjectSelectionListener()
        {
            super();
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            updateActions();
        }
    }
    /**
     *  Finds the project repository on the path from the supplied node to the root
     *  
     *  @param object the node to start from
     *  @return  the project repository, or null if none is found
     *         
     */
    public CMetadata findProjectRepository(TreeNode object) {

        WorkspaceTreeModel myModel = m_model;
        TreeNode[] treeNodeArray = myModel.getPathToRoot(object);
        CMetadata projectRepository = null;

        // find the first projectModel returned from the node tree model
        for (int i = 0; i< treeNodeArray.length;i++) {

            if(((WsTreeNode)treeNodeArray[i]).getMetadata()!= null) {
                try {
                    // This returns the first node on the path from the root whose FQID contains
                    // the fixed marker, or null if none does. Nodes without metadata are skipped.
                    if (((WsTreeNode)treeNodeArray[i]).getMetadata().getFQID().indexOf("A0000001") > -1 ) {
                    projectRepository =((WsTreeNode)treeNodeArray[i]).getMetadata();
                    return projectRepository;
                    }
                } catch (java.rmi.RemoteException e) {
                    Workspace.handleRemoteException(e);
                }
            }
        }

        return projectRepository;
    }

       /**
     * Returns the project repository of the workspace
     */
     public CMetadata getDefaultProjectRepository() throws MdException,RemoteException{

        return Workspace.getWorkspace().getProjectRepository();
    }


    protected class cProjectRepositoryNode extends MultiInventoryTreeNode
    {
        protected WsAbstractAction m_actAddToProject;
        protected WsAbstractAction m_actCheckin;
        protected WsAbstractAction m_actNewObject;
    
        public cProjectRepositoryNode(CMetadata oMetadata)
        {
            // The names start empty and are set from the metadata. If the remote call fails, the
            // node keeps the empty name.
            super("", "");
            try
            {
                setName(oMetadata.getName());
                setRepositoryFQID(oMetadata.getFQID()); // Determine what the repository for the source project tree is.
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            // These types are added before the supported logical types, so they are accepted even
            // when the lookup of supported types fails.
            addType("Cube", null);
            addType("Report", null);
            addType("ServerContext", null);
            addType("Tree", null);
            //  Allow all of the supported types
            try
            {
                TypeInterface[] aTypes = Factory.getInstance().getTypesSupported();
                for (int iType = 0; iType < aTypes.length; iType++)
                {
                    addType(aTypes[iType]);
                }
            }
            catch (LogicalTypeException ex) {MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);}
            catch (RemoteException ex) {Workspace.handleRemoteException(ex);}
            
            setIsEditable(false);
            setIcon(bundle.getImageIcon("WAdminTree_Project.Root.image"));

            m_actAddToProject = new cAddToProjectAction();
            m_actCheckin = new cCheckinAction();
            m_actNewObject = new cNewObjectAction();
        }    

        

        public void updateWorkspaceUIComponents(boolean bActive)
        {
            m_actAddToProject.setActive(bActive);
            m_actCheckin.setActive(bActive);
            m_actNewObject.setActive(bActive);
        }

        public JPopupMenu getPopupMenu(WAdminResource mBundle)
        {
            JPopupMenu menuPopup = new JPopupMenu();
            menuPopup.add(new JMenuItem(m_actAddToProject));
            menuPopup.add(new JMenuItem(m_actCheckin));
            menuPopup.add(new JMenuItem(m_actNewObject));
            if(Workspace.getMetadataServerVersionNumber() > 0) menuPopup.add(new JMenuItem(m_actClearProject));
            return menuPopup;
        }
    }
    
    /**
     * This class makes sure that the icon associated with a
     * project tree node is properly being rendered inside of the 
     * JTree object.
     */
    protected class cProjectTreeCellRenderer extends WorkspaceTree.cTreeCellRenderer
    {
        
        /**
         *  This defines the "new" icon overlay for objects created in the project.
         */
        protected Icon m_iconNew = bundle.getImageIcon("Common.CheckoutNew.image");
        protected Icon m_iconRoot = bundle.getImageIcon("WAdminTree_Project.Root.image");

        public cProjectTreeCellRenderer()
        {
            super();

        }


        protected Icon getNodeIcon(WsTreeNode node)
        {
            Icon icon = node.getIcon();
            if (icon == null)
            {
                if (node.isLeaf())
                {
                    icon = m_iconLeaf;
                }
                else if (node.isExpanded())
                {
                    icon = m_iconOpen;
                }
                else
                {
                    icon = m_iconClosed;
                }
            }

            //  Determine if the icon has any additional information to pass along,
            //  such as being checked out, fetched etc.
            CMetadata oData = node.getMetadata();

            if (oData == null)
            {
                icon = createCompoundIcon(m_iconEmptyFiller, icon);
                return icon;
            }
            try
            {
                // State 1 gets the checked-out overlay, 2 the fetched overlay and 3 the new
                // overlay. Every other state and every node without metadata gets the filler, so
                // all icons keep the same width.
                int iState = ((Root)oData).getChangeManagementState();
                if (iState == 1)
                {
                    icon = createCompoundIcon(m_iconCheckedOut,icon);
                }
                else if (iState == 2)
                {
                    icon = createCompoundIcon(m_iconFetched, icon);
                }
                else if (iState == 3)
                {
                    icon = createCompoundIcon(m_iconNew,icon);
                }
                else
                {

                    icon = createCompoundIcon(m_iconEmptyFiller, icon);
                }
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
            return icon;
        }
    }
    /**
     * This is called when a drag and drop activity occurs.
     * Drops are not accepted by the project tree.
     * 
     *  @param dtde - the drag and drop event object
     * 
     */

    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            //Get the transferable
            Transferable transfer = dtde.getTransferable();

            //See if the transferable supports the flavor
            if (!transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
            {
                Workspace.getDefaultLogger().debug("No transfer data obtained: wrong flavor");
                dtde.dropComplete(false);
                return;
            }

            //Try to get the transfer data
            Object content;
            try
            {
                Vector contentVector = (Vector)transfer.getTransferData(DNDObject.dndObjectDataFlavor);
                content = contentVector.get(0);
            }
            catch (Exception ex)
            {
                Workspace.getDefaultLogger().error("No transfer data obtained: " + ex.getMessage());
                ex.printStackTrace();
                dtde.dropComplete(false);
                return;
            }

            CMetadata object = null;

            //Figure out if the node should be allowed to be dropped
            if (!(content instanceof CMetadata))
            {
                // Content that is not metadata returns without calling dropComplete.
                return;
            }

            object = (CMetadata)content;

            String strType  = object.getCMetadataType();

            //Handle the physical table

            if (strType.compareTo("PhysicalTable") != 0)
            {
                dtde.dropComplete(false);
                return;
            }



            dtde.dropComplete(false);
            return;
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("", e);
            dtde.dropComplete(false);
            return;
        }
    }


    protected class cDestroyAction extends WsAbstractAction
    {
        public cDestroyAction()
        {
            super(bundle, "Tree.ChangeManagement.Destroy");
            setMenuSupportId("destroy");
        }
        public void actionPerformed(ActionEvent e)
        {
            onDestroy();
        }
    }

    /**
     * Controls what happens when the add action has been selected.
     *
     */    
    protected class cAddToProjectAction extends WsAbstractAction
    {
        public cAddToProjectAction()
        {
            super(bundle, "Tree.ChangeManagement.AddToProject");
            setMenuSupportId("addtoproject");
        }
        public void actionPerformed(ActionEvent e)
        {
            onAdd();
        }
    }
    /**
     * Controls what happens when the new object action has been selected.
     *
     */    
    protected class cNewObjectAction extends WsAbstractAction
    {
        public cNewObjectAction()
        {
            super(bundle, "Tree.PopupMenu.NewObject");
        }
        public void actionPerformed(ActionEvent e)
        {
            onNewObject();
        }
    }

    /**
     * Controls what happens when the check in action has been selected.
     *
     */
    protected class cCheckinAction extends WsAbstractAction
    {
        public cCheckinAction()
        {
            super(bundle, "Tree.ChangeManagement.Checkin");
            setMenuSupportId("checkin");
        }
        public void actionPerformed(ActionEvent e)
        {
            onCheckin();
        }
    }

    /**
     * Builds an XML request for the supplied project tree objects (and the objects
     * their change state refers to) and reads them into the default metadata store.
     * 
     *  @param alObjects - An array list object containing the list of objects to be populated on the tree
     * 
     */
    protected void populateObjects(ArrayList alObjects)
    {
        try
        {
            StringBuffer sbXML = new StringBuffer();
            int nObjects = alObjects.size();
            for (int iObject = 0; iObject < nObjects; iObject++)
            {
                Root oObject = (Root)alObjects.get(iObject);
                if (oObject != null)
                {
                //  Build an XML element for the object based on its type.
                sbXML.append("<");
                sbXML.append(oObject.getCMetadataType());
                sbXML.append(" Id=\"");
                // Each object adds one empty-attribute element, so the server fills in Name, Desc,
                // LockedBy and ChangeState. A checked-out object also adds a second element for
                // the id named in its change state, so the object it refers to is read as well.
                sbXML.append(oObject.getFQID());
                sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
                // Only Tree objects ask for ParentTree in addition to Trees.
                if(oObject.getCMetadataType().equals("Tree")) sbXML.append("<ParentTree/>");
                sbXML.append("</");
                sbXML.append(oObject.getCMetadataType());
                sbXML.append(">");
                
                if(oObject.getChangeState()!=null && oObject.getChangeState().length()>0)
                {
                	sbXML.append("<");
                	sbXML.append(oObject.getCMetadataType());
                	sbXML.append(" Id=\"");
                	String strChangeState = oObject.getChangeState();
                	// The change state is read as "<prefix>: <id>". The id starts two characters
                	// past the colon, which skips the colon and one space. For "abc: X1", indexOf
                	// gives 3, so the id starts at 5 and is "X1". With no colon, indexOf gives -1
                	// and the id starts at 1.
                	int index = strChangeState.indexOf(':');
                	index+=2;
                	String strWarehouseID = strChangeState.substring(index, strChangeState.length());
                	sbXML.append(strWarehouseID);
                	sbXML.append("\" Name=\"\" Desc=\"\" LockedBy = \"\" ChangeState=\"\" ><Trees/>");
                	if(oObject.getCMetadataType().equals("Tree")) sbXML.append("<ParentTree/>");
                	sbXML.append("</");
                	sbXML.append(oObject.getCMetadataType());
                	sbXML.append(">");
                }
                }
            try
            {
                // Every element goes into one request against the default store. An empty list
                // sends an empty string.
                Workspace.getMdFactory().getOMIUtil().getMetadataObjects(Workspace.getMdFactory().getStore(), sbXML.toString(), "", 256);
            }
            catch (MdException eMeta)
            {
                eMeta.printStackTrace();
            }
         




            }

        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
    /**
     * Creates the model of the project tree.
     * 
     *  @param nodeRoot - The root node of the tree        
     * 
     */
    protected WorkspaceTreeModel createModel(WsTreeNode nodeRoot)
    {
        return new cProjectTreeModel(nodeRoot);
    }

    protected class cProjectTreeModel extends WAdminTree_Warehouse.cWarehouseTreeModel
    {
        private Map m_mapRequiredAttributeNames;

        public cProjectTreeModel(WsTreeNode nodeRoot)
        {
            super(nodeRoot);
            setName("Project");
            setNodeFactory(new DefaultInventoryNodeFactory());
        }

        public ArrayList findNodes(WsTreeNode nodeStart, CMetadata oMetadata)
        {
            try
            {
                return findNodes(nodeStart, oMetadata.getFQID());
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
                return null;
            }
        }
        
        
        public ArrayList findNodesByChangeState(WsTreeNode nodeStart, String sFQID){
                
            //  Search through all of the nodes that we currently have populated and collect
            //  those without a change state or whose change state refers to the supplied id.
            ArrayList alNodes = new ArrayList();
            Enumeration enumNodes = nodeStart.breadthFirstEnumeration();
            while (enumNodes.hasMoreElements())
            {
                WsTreeNode nodeCurr = (WsTreeNode)enumNodes.nextElement();
                String sFQIDCurr = nodeCurr.getFQID();
                // Nodes without an FQID are skipped. Every other node is cast to WsDataTreeNode.
                if (sFQIDCurr != null) 
                {
                    try
                    {
                        WsDataTreeNode dataNode = (WsDataTreeNode)nodeCurr;
                    	String strChangeState = ((Root)dataNode.getMetadata()).getChangeState();
                    	if(strChangeState!=null && strChangeState.length()>0)
                    	{
                    		// This uses the same "<prefix>: <id>" parsing as populateObjects. The
                    		// match ignores case. Nodes with no change state are always collected,
                    		// so objectsCheckedIn removes them for every object checked in.
                    		int middleIndex = strChangeState.indexOf(":");
                    		String strFQIDToFind = strChangeState.substring(middleIndex+2,strChangeState.length());
                    		if(sFQID.compareToIgnoreCase(strFQIDToFind)==0)
                    			alNodes.add(nodeCurr);
                    	}
                    	else
                    		alNodes.add(nodeCurr);
                    	                    	
                    }
                    catch (RemoteException e)
                    {
                        Workspace.handleRemoteException(e);
                    }
                }
            }
            return alNodes;
        	
        }

        /**
         * Once an object(s) has been checked in, this function removes the temporary objects from the 
         * project tree and refreshes based on the temporary object(change state managed) object.
         * 
         *  @param alObjects - An array list of objects to be checked in        
         * 
         */
        
        
        public void objectsCheckedIn(ArrayList alObjects)
        {
            WsTreeNode nodeRoot = (WsTreeNode)getRoot();

            //  Go through the selected objects and remove their refernces from the Project tree
            for (int i = 0; i < alObjects.size(); i++)
            {
                try{
                    CMetadata object = (CMetadata)alObjects.get(i);
                    
                       	ArrayList alNodes = findNodesByChangeState(nodeRoot,object.getFQID());
                       	
                        int nNodes = alNodes.size();
                        for (int iNode = 0; iNode < nNodes; iNode++)removeChild((WsTreeNode)alNodes.get(iNode)); 		
                	
                }catch(RemoteException e){
                	Workspace.handleRemoteException(e);
                }
            	
            }
        }

         /**
           * Once an object(s) has had its checkout undone, its nodes are removed from the project tree.
           *  @param alObjects - An array list of objects whose checkout was undone        
           */
           public void objectsUndoCheckout(ArrayList alObjects)
           {
        	  
              //  Hold off on updating the tree controls until we are done
              //  with the update of the project tree.
              holdUpdates(true);

              WsTreeNode nodeRoot = (WsTreeNode)getRoot();
              for (int i = 0; i < alObjects.size(); i++)
              {
                  try
                  {
                      CMetadata object = (CMetadata)alObjects.get(i);
                      ArrayList alNodes = findNodes(nodeRoot, object.getFQID());
                      int nNodes = alNodes.size();
                      
                      for (int iNode = 0; iNode < nNodes; iNode++)removeChild((WsTreeNode)alNodes.get(iNode));   
                  	
                  }catch(RemoteException e)
                  {
                  	  Workspace.handleRemoteException(e);
                  }
              }
              holdUpdates(false);   
              
           }
           
           /**
            * Once an object(s) has been cleared from a Project, this function removes the object
            * from the project tree.
            *  
            *  @param alObjects - An array list of objects to be cleared 
            */
           public void objectsClearProject(ArrayList alObjects)
           {
               //  Hold off on updating the tree controls until we are done
               //  with the update of the project tree.
               holdUpdates(true);

               WsTreeNode nodeRoot = (WsTreeNode)getRoot();
               for (int i = 0; i < alObjects.size(); i++)
               {
                   try
                   {
                	   CMetadata object = (CMetadata)alObjects.get(i); 
                	   ArrayList alNodes = findNodes(nodeRoot, object.getFQID()); 
                	   int nNodes = alNodes.size();
                       for (int iNode = 0; iNode < nNodes; iNode++)removeChild((WsTreeNode)alNodes.get(iNode));	            	
                   }
                   catch(RemoteException e)
                   {
                    	   Workspace.handleRemoteException(e);
                   }		  
                  }
               	holdUpdates(false);       	   
            }
           
           
        protected void populateUncheckedOutObjects(ArrayList alObjects)
        {
        }

        protected void populateClearedObjects(ArrayList alObjects){
            
        }




        /**
         * Once an object(s) has been checked out, the object node's properties that indicate the
         * object should be included in the project tree will be refreshed.
         * 
         *  @param alObjects - An array list of objects to be checked out        
         * 
         */
        public void doObjectsCheckedOut(ArrayList alObjects)
        {
            doObjectsCopied(alObjects);
        }

        /**
         * This function refreshes the object(s) to be fetched and that can be duplicated.
         * 
         *  @param alObjects - An array list of project tree objects to be fetched 
         */
        public void doObjectsFetched(ArrayList alObjects)
        {
            doObjectsCopied(alObjects);
        }

        /**
         * This function refreshes the supplied object(s) to be copied..
         * 
         *  @param alObjects - An array list of project tree objects to be copied
         */
        public void doObjectsCopied(ArrayList alObjects)
        {
            try
            {
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,"WAdminTree_Project:doObjectsCopied");
                try
                {
                    populateStore(store, alObjects); 

                    for (int iObject = 0; iObject < alObjects.size(); iObject++)
                    {
                        CMetadata oObject = (CMetadata)alObjects.get(iObject);
                        if (oObject == null) continue;
                        
                        String sFQID = oObject.getFQID();
                        // An object belongs to this project when its first 8 FQID characters equal
                        // the repository FQID from index 9 on. For a repository FQID
                        // "AAAAAAAA.BBBBBBBB", an object id must start with "BBBBBBBB". Shorter
                        // ids throw StringIndexOutOfBoundsException.
                        if (sFQID.substring(0,8).equals((getSelectedProjectRepository().getFQID()).substring(9)))
                        {
                            Root mdo = (Root)store.getObject(sFQID);
                            createNodesFor((WsTreeNode)getRoot(), mdo);
                        }
                    }
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                finally
                {
                    store.dispose();
                }
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
        }

        /**
         * This function handles the creation of computed objects belonging to a project tree. 
         * 
         *  @param e - The event passed contains the computed objects to be created.
         *  @param lFQIDs - This variable contains the computed key values of the new project tree object
         */
        public void objectsCreated(MdEvent e, List lFQIDs)
        {
            try
            {
                ArrayList alObjects = getObjects(lFQIDs);
                populateObjects(alObjects);
                CMetadata projectRepository = getSelectedProjectRepository();      
                int nObjects = alObjects.size();
                for (int iObject = 0; iObject < nObjects; iObject++)
                {
                    CMetadata oObject = (CMetadata)alObjects.get(iObject);
                    if (oObject == null) continue;
                    // This is the same project-membership test as in doObjectsCopied and
                    // isValidNewObject.
                    if ((projectRepository.getFQID()).substring(9).equals(oObject.getFQID().substring(0,8))){
                    createNodesFor((WsTreeNode)getRoot(), oObject);}
                }
            }
            catch (RemoteException e1)
            {
                Workspace.handleRemoteException(e1);
            }
        }

        protected boolean isValidNewObject(CMetadata mdoObject)
        {
            try
            {
                // An object counts as new to this tree only if its 8-character id prefix matches
                // the project repository id after index 9.
                return ((getSelectedProjectRepository()).getFQID()).substring(9).equals(mdoObject.getFQID().substring(0, 8));
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
                return false;
            }
        }

        /**
         * Carries out the populate objects process of the event and generates an object source list.
         * 
         *  @param alObjects - The event passed contains the list of objects to be created.
         */
        public void objectsModified(List alObjects)
        {
            try
            {
                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null,"ProjectTree:objectsModified");
                try
                {
                    populateStore(store, alObjects);
                    List lObjectsInStore = new ArrayList(alObjects.size());
                    for (int iObject = 0; iObject < alObjects.size(); iObject++)
                    {
                        Root mdo = (Root)alObjects.get(iObject);
                        // Each object is replaced by its store copy before the tree is updated. An
                        // object missing from the store is added as null, and
                        // handleObjectsModified skips it.
                        lObjectsInStore.add(store.getObject(mdo.getFQID()));
                    }
                    handleObjectsModified(lObjectsInStore);
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                finally
                {
                    store.dispose();
                }
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
        }

        /**
         *Updates the object(s) properties and attributes. 
         * 
         *  @param alObjects - The event passed contains the object to be updated
         */
        protected void handleObjectsModified(List alObjects)
        {
            try
            {
                int nObjects = alObjects.size();
                for (int iObject = 0; iObject < nObjects; iObject++)
                {
                    CMetadata oObject = (CMetadata)alObjects.get(iObject);
                    if (oObject == null) continue;
                    ArrayList alNodes = findNodes(oObject);
                    int nNodes = alNodes.size();
                    for (int iNode = 0; iNode < nNodes; iNode++)
                    {
                        WsTreeNode nodeObject = (WsTreeNode)alNodes.get(iNode);
                        //  If we just deleted an object (that is highlighted in the tree) and we want to do something with its
                        //  parent then we need to make sure that we go up one more level in the hierarchy.
                        WsTreeNode nodeParent = (WsTreeNode)nodeObject.getParent();
                        
                        //determine if the root object was created in this project (New Object)                        
                        if(((Root)oObject).getChangeState()!= null && ((Root)oObject).getChangeState().length()>0){
                        	nodeObject.updateMetadata(oObject);
                        }
                        //determine if the selected project metadata is contained in parent
                        else if (!nodeParent.isValidParentFor(oObject))
                        {
                            removeChild(nodeObject);
                            createNodesFor((WsTreeNode)getRoot(), oObject);
                        }
                        else
                        {
                            nodeObject.updateMetadata(oObject);
                        }                        
                    }
                    // An object with no node yet gets new nodes created under the root.
                    if(nNodes==0){
                    	createNodesFor((WsTreeNode)getRoot(), oObject);                                                
                    }
                }
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
        }
        
        protected void handleObjectsCleared(List alObjects){
            
            int nObjects = alObjects.size();
            for (int iObject = 0; iObject < nObjects; iObject++)
            {
                CMetadata oObject = (CMetadata)alObjects.get(iObject);
                if (oObject == null) continue;
                ArrayList alNodes = findNodes(oObject);
                int nNodes = alNodes.size();
                for (int iNode = 0; iNode < nNodes; iNode++)
                {
                    try
                    {
                       
                        WsTreeNode nodeObject = (WsTreeNode)alNodes.get(iNode);
                        //  If we just deleted an object (that is highlighted in the tree) and we want to do something with its
                        //  parent then we need to make sure that we go up one more level in the hierarchy.
                        WsTreeNode nodeParent = (WsTreeNode)nodeObject.getParent();

                        //determine if the root object was created in this project (New Object)
                        if(((Root)oObject).getChangeState()!= null && ((Root)oObject).getChangeState().length()>0){
                            nodeObject.updateMetadata(oObject);
                        }
                        //determine if the selected project metadata is contained in parent
                        else if (!nodeParent.isValidParentFor(oObject))
                        {
                            removeChild(nodeObject);
                            createNodesFor((WsTreeNode)getRoot(), oObject);
                        }
                        else
                        {
                            nodeObject.updateMetadata(oObject);
                        }
                    }
                    catch (RemoteException e)
                    {
                        Workspace.handleRemoteException(e);
                    }

                }
            }
        }


        /**
         * Takes given the list of objects to be updated and populates those into the XML list.
         * 
         *  @param store - This is the object store source list represented in the tree
         *  @param lObjects - This represents an array of all project tree objects
         */
        private void populateStore(MdObjectStore store, List lObjects) throws MdException, RemoteException
        {
            StringBuffer sbXML = new StringBuffer();
            // 256 is the same read flag that populateObjects uses.
            int fFlags = 256;
            for (int iObject = 0; iObject < lObjects.size(); iObject++)
            {
                Root mdo = (Root)lObjects.get(iObject);
                if (mdo == null) continue;
                String sType = mdo.getCMetadataType();
                //  Build an XML element for the object based on its type.
                sbXML.append("<");
                sbXML.append(sType);
                sbXML.append(" Id=\"");
                sbXML.append(mdo.getFQID());
                // Each element requests Name, ChangeState, LockedBy and PublicType. Null entries
                // are skipped.
                sbXML.append("\" Name=\"\" ChangeState=\"\" LockedBy = \"\" PublicType=\"\" >");
                sbXML.append("</");
                sbXML.append(sType);
                sbXML.append(">");
            }
            Workspace.getMdFactory().getOMIUtil().getMetadataObjects(store, sbXML.toString(), "", fFlags);
        }


    }

    
    /**
     * Function to determine if nodes can be destroyed according to the metadata deletion rules
     * 
     *  @param aNodes 
     */
	public boolean areNodesReallyDestroyable(WsTreeNode[] aNodes)
	{
        int nNodes = aNodes.length;
		for (int iNode = 0; iNode < nNodes; iNode++)
		{
			if (!aNodes[iNode].isReallyDestroyable() ) return false;
		}
		
		return true;
	}
	
	   /**
     * Function to determine if nodes can be deleted according to the metadata deletion rules
     * 
     *  @param aNodes 
     */
    public boolean areNodesReallyCMDeleteable(WsTreeNode[] aNodes)
    {
        int nNodes = aNodes.length;
        for (int iNode = 0; iNode < nNodes; iNode++)
        {
            if (!aNodes[iNode].isReallyCMDeleteable()) return false;
        }
        
        return true;
    }
    
   
    public class InitializeCheckIn implements Runnable
    {
        public void run()
        {
                Workspace.getDefaultLogger().debug("Starting checkin");
                try
                {
                    WsTreeNode nodeSelected = getSelectedNode();
                    if (nodeSelected instanceof cProjectRepositoryNode)
                    {
                    }
                    CMetadata projectRepos = Workspace.getWorkspace().getDefaultRepository();
                    // The objects are checked in from the default repository, not from the
                    // selected node.
                    checkedInObjects=ProjectUtil.checkIn(projectRepos,m_changeName,m_changeDesc);
                }
                catch (Exception e)
                {
                    Workspace.getDefaultLogger().error("", e);
                    MessageUtil.displayMessage(bundle.getString("Common.ErrorCheckinginMetadata.txt") + e.getLocalizedMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
                }
            Workspace.getDefaultLogger().debug("Finished checkin");
        }
    }

    public class CheckOutAgain implements Runnable
    {
        public void run()
        {
            
           try
           {
               // This returns when check-in failed or produced nothing.
               if(checkedInObjects==null){
                   return;   
               }
               if(m_bkeepCheckedOut==true){
                   checkoutItems(checkedInObjects);
               }
               // The store of the first checked-in object is disposed, which assumes all the
               // checked-in objects share that store.
               if (checkedInObjects.size()>0)
                      {
                        CMetadata myObject  = (CMetadata)checkedInObjects.elementAt(0);
                        MdStore store = myObject.getObjectStore();             
                        if (store != null){
                            store.dispose();
                         }
                       }
           }
           catch(RemoteException e)
           {
               Workspace.handleRemoteException(e);
           }
        }
    }
    
    public void onClearProject(){
        
        //  Determine if any of the nodes are in use by another user
        if (getRowCount() > 1) {
            // This is the same in-use check over rows below the root as in onCheckin, without
            // filtering by state.
            TreePath aPaths[] = getPathBetweenRows(1, getRowCount()-1);
            int nPaths = (aPaths == null ? 0 : aPaths.length);
            WsTreeNode[] aNodes = new WsTreeNode[nPaths];
            for (int iPath = 0; iPath < nPaths; iPath++){
                aNodes[iPath] = (WsTreeNode)aPaths[iPath].getLastPathComponent();
            }
            
            if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoClear.Text.fmt")) return;
        }
        
        int eAnswer = MessageUtil.displayMessage(bundle.getString("WAdminTree_Project.ClearProjectWarning.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        
        if (eAnswer == JOptionPane.YES_OPTION)
        {
            try{
                // The store is kept in m_store so that doThreadedClearProject can dispose it when
                // it finishes.
                m_store = Workspace.getMdFactory().createObjectStore();
                try {
                    
                    
                    String sMessage = bundle.getString("ClearProjectProgressIndicator.Msg.Message");
                    String sTitle = bundle.getString("ClearProjectProgressIndicator.Msg.Title");
                    
                    
                    OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle);
                    request.setDelayBeforeProgressCancelDialog(200);
                    
                    Runnable runClearProject = new Runnable()               // define what needs run
                    {
                        public void run()
                        {
                            doThreadedClearProject();
                        }
                    };
                    
                    request.execute(runClearProject);
                    
                    Workspace.getDefaultLogger().debug("Finished waiting on Clear Project");
                    
                }
                catch (Exception ge)
                {
                    Workspace.getDefaultLogger().error("", ge);
                    MessageUtil.displayMessage(bundle.getString("WAdminTree_ChangeManagement.ClearProjectError.txt") + " " + ge.getMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }
        }
    }
}
